/*
 * Shows the recorded history of one product, whose id comes from the "id" argument. The rows are
 * loaded from ProductHistoryDao and shown as a single-column list, or an empty-state layout
 * replaces the list when there are none. The close button backs out through the host activity.
 */
package fy.penjualan.catatan.com.catatanpenjualan.forms;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.adapter.pos.HistoryAdapter;
import fy.penjualan.catatan.com.catatanpenjualan.database.ProductHistoryDao;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPos.HistoryProduk;

import java.util.List;

public class HistoryProdukFragment extends android.support.v4.app.DialogFragment {

    private View rootView;
    private int resultCode = 0;
    /**
     * Holds the listener given to setResultListener; OnHistoryListener declares no methods.
     */
    public OnHistoryListener resultListener;
    public interface OnHistoryListener {
    }

    private com.google.gson.Gson gson = new com.google.gson.Gson();
    private RecyclerView recyclerView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_history_produk, container, false);
        ImageButton buttonClose = (ImageButton)rootView.findViewById(R.id.bt_close);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        Bundle bundle = getArguments();
        // Id of the product whose history is loaded; arguments must be set before the fragment is
        // shown.
        String id = bundle.getString("id");

        recyclerView = (RecyclerView)rootView.findViewById(R.id.recycler_view);
        ProductHistoryDao productHistoryDao = new ProductHistoryDao(getContext());
        List<HistoryProduk> list = productHistoryDao.getHistoryByProduct(id);

        // Both views are first reset to show the list, then switched to the empty layout when the
        // query returns no rows.
        recyclerView.setVisibility(View.VISIBLE);
        ((LinearLayout)rootView.findViewById(R.id.layEmpty)).setVisibility(View.GONE);
        if(list.size() == 0){
            recyclerView.setVisibility(View.GONE);
            ((LinearLayout)rootView.findViewById(R.id.layEmpty)).setVisibility(View.VISIBLE);
        }
        // The adapter is attached even for an empty list, while the RecyclerView stays hidden.
        HistoryAdapter adapter = new HistoryAdapter(getContext(), list);
        // One span in vertical orientation lays the items out as a plain vertical list.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);

        return rootView;
    }

    public void setResultListener(OnHistoryListener listener){
        this.resultListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // request a window without the title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    public void setResultCode(int code){
        resultCode = code;
    }

}
