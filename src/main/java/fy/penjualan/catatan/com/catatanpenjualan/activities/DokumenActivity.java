/*
 * Displays the content_dokumen layout under a toolbar with an up arrow and an empty title, plus a
 * banner ad. The ad request is made only when AppUtils.isAdExpired() returns true; otherwise the
 * AdView gets no load call.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

public class DokumenActivity extends AppCompatActivity {

    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_dokumen);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // An empty title leaves the toolbar showing only the up arrow.
        getSupportActionBar().setTitle("");

        adView = (AdView) findViewById(R.id.adView);
        AppUtils appUtils = new AppUtils(this);

        if (appUtils.isAdExpired()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
