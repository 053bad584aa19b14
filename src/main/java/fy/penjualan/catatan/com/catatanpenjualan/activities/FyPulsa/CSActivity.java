/*
 * Shows a static Customer Service screen whose content comes from the activity_cs layout, with no
 * network calls. onCreate installs the toolbar with an up arrow, parses an optional "obj" extra
 * into a Header with Gson, then calls initViews, which binds the views and writes the screen title
 * into the textToolbar view.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities.FyPulsa;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsa.Header;
import fy.penjualan.catatan.com.catatanpenjualan.utils.PreferenceUtils;

import java.lang.reflect.Type;

public class CSActivity extends AppCompatActivity {
    private String title = "Customer Service";
    private com.google.gson.Gson gson = new com.google.gson.Gson();
    private Context context;
    private PreferenceUtils helper = new PreferenceUtils();
    private ProgressDialog progressDialog;
    private TextView toolbarTitle,agenStatusText;
    private Header header;
    private static Integer limit = 100;
    private WebView webView;


    /**
     * Must run after setContentView, because every findViewById here searches the activity_cs
     * layout.
     */
    private void initViews(){

        context = this;
        //get views
        toolbarTitle = (TextView) findViewById(R.id.textToolbar);
        webView=(WebView) findViewById(R.id.webView);
        agenStatusText=(TextView) findViewById(R.id.txtAgen);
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
        setContentView(R.layout.activity_cs);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // Cleared so that only the textToolbar view set in initViews shows a title.
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        String objectStr = this.getIntent().getStringExtra("obj");
        // A missing extra is skipped, and header then stays null.
        if (objectStr != null ) {
            Type type = new TypeToken<Header>() {}.getType();
            header = gson.fromJson(objectStr, type);

        }
        initViews();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate arrives as android.R.id.home and is handled like the
        // back key.
        if(item.getItemId()==android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
