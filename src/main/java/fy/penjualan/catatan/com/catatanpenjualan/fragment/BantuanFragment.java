/*
 * Help fragment for the navigation drawer. It sets the action bar title and reuses the
 * content_dokumen layout.
 */
package fy.penjualan.catatan.com.catatanpenjualan.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fy.penjualan.catatan.com.catatanpenjualan.R;

/**
 * The drawer's help page: the same content_dokumen page that DokumenActivity shows.
 */
public class BantuanFragment extends Fragment {

    public static BantuanFragment newInstance() {
        return new BantuanFragment();
    }

    /**
     * The host must be an AppCompatActivity with a support action bar; otherwise the cast or the
     * setTitle call fails.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Bantuan");
        View rootView = inflater.inflate(R.layout.content_dokumen, container, false);
        // The layout's own toolbar is hidden so that only the host's action bar shows.
        rootView.findViewById(R.id.toolbar).setVisibility(View.GONE);
        return rootView;
    }
}
