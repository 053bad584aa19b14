/*
 * Shows a customer-service screen. onCreate inflates the layout and installs the toolbar with an
 * up arrow. It parses an optional "obj" JSON extra into a Header, then initViews looks up the
 * views and writes the fixed title into the toolbar's own TextView.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities.FyPulsaH2H;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsa.Header;
import fy.penjualan.catatan.com.catatanpenjualan.utils.PreferenceUtils;

import java.lang.reflect.Type;

public class CSActivity extends AppCompatActivity {

    private Context context;
    private Gson gson = new Gson();
    private ProgressDialog progressDialog;
    private static Integer defaultTimeout = 100;
    private WebView webView;
    private PreferenceUtils helper = new PreferenceUtils();
    private TextView agentText, toolbarTitle;
    private Header header;

    /**
     * Written into toolbarTitle by initViews, not into the action bar title.
     */
    private String title = "Customer Service";

    private void initViews() {

        context = this;
        toolbarTitle = findViewById(R.id.textToolbar);
        webView = findViewById(R.id.webView);
        agentText = findViewById(R.id.txtAgen);

        // The action bar title is blanked in onCreate, so this TextView is the only visible title.
        toolbarTitle.setText(title);

        progressDialog = new ProgressDialog(this);

    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cs_h2h);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // Cleared so the support action bar does not draw a second title next to the layout's
            // textToolbar view.
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        String obj = getIntent().getStringExtra("obj");
        // Without an "obj" extra, header stays null and the screen still opens.
        if (obj != null) {
            Type listType = new TypeToken<Header>() {
            }.getType();
            header = gson.fromJson(obj, listType);
        }

        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow (android.R.id.home) goes through onBackPressed, so it behaves like
        // the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

}
