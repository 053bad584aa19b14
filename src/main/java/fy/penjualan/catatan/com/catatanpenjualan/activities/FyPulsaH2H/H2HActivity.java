/*
 * Customer-service screen with a toolbar, an up arrow and a fixed title. onCreate reads an
 * optional JSON "obj" extra into a Header and then calls initViews. initViews looks up the title,
 * web and agent views and sets only the title text.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities.FyPulsaH2H;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.TextView;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsa.Header;
import fy.penjualan.catatan.com.catatanpenjualan.utils.PreferenceUtils;

import java.lang.reflect.Type;

public class H2HActivity extends AppCompatActivity
{
    private Context context;
    private static Integer defaultLimit = 100;
    private String title = "Customer Service";
    private Header header;
    private TextView titleView;
    private TextView agentView;
    private WebView webView;
    private com.google.gson.Gson gson = new com.google.gson.Gson();
    private PreferenceUtils loginStatus = new PreferenceUtils();
    private ProgressDialog progressDialog;




    /**
     * Must run after setContentView so that findViewById can find the views.
     */
    private void initViews()
    {
        context = this;

        titleView = (TextView) findViewById(R.id.textToolbar);
        webView = (WebView) findViewById(R.id.webView);
        agentView = (TextView) findViewById(R.id.txtAgen);
        titleView.setText(title);
        progressDialog = new ProgressDialog(this);
    }

    @Override
    public void finish()
    {
        super.finish();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h2h);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null)
        {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Without an "obj" extra, header stays null.
        Intent intent = getIntent();
        String dataJSON = intent.getStringExtra("obj");

        if (dataJSON != null)
        {
            // The TypeToken gives Gson Header as the type to build from the JSON string.
            Type type = new  com.google.gson.reflect.TypeToken< Header >() { }.getType();
            header = gson.fromJson(dataJSON, type);
        }

        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The toolbar's up arrow acts the same as the back key.
        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
