/*
 * Shows the signed-in user's report list in a pull-to-refresh list, loaded from the server by user
 * id. onCreate wires the views and sends users with no stored email to LoginActivity; otherwise it
 * schedules a delayed first load. loadReport's response either rebuilds the list through
 * showReports or reveals the no-connection panel. Tapping that panel goes back through
 * scheduleReload, and a swipe calls loadReport directly. Both paths hide the panel first, so it
 * only reflects the latest attempt.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities.FyPulsa;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.adapter2.ReportAdapter;
import fy.penjualan.catatan.com.catatanpenjualan.activities.LoginActivity;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsa.Report;
import fy.penjualan.catatan.com.catatanpenjualan.model.Users;
import fy.penjualan.catatan.com.catatanpenjualan.network.ApiClient;
import fy.penjualan.catatan.com.catatanpenjualan.network.ApiService;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.util.List;

public class LaporanActivity extends AppCompatActivity implements ReportAdapter.ItemClickListener{

    private Context context;
    private RecyclerView recyclerView;
    private ReportAdapter adapter;
    private TextView titleView,premiumView;
    private Users user;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout noConnLayout;

    private ProgressDialog progressDialog;

    private String type,title,extra,value;

    private AppUtils appUtils;
    private List<Report> reports;

    private Gson gson = new Gson();

    /**
     * Defaults for the screen; of these, title is the one written into the toolbar text view in
     * onCreate.
     */
    public LaporanActivity(){
        type = "REGULER";
        title = "Laporan";
        extra = "";
        value = "";
    }

    // load report function
    private void loadReport(){

        // The request is keyed on the id of the user read from AppUtils in onCreate, so onCreate
        // must run before any load.
        ApiClient.getCatatanRetrofit().create(ApiService.class).getReports(user.getId())
                .enqueue(new Callback<List<Report>>(){

                    @Override
                    public void onResponse(Call<List<Report>> call, Response<List<Report>> response) {
                        // The spinner stops on every response, including ones with no body, so a
                        // swipe never leaves it spinning.
                        swipeRefresh.setRefreshing(false);
                        List<Report> obj = response.body();
                        // Retrofit gives a null body for unsuccessful responses; in that case the
                        // rows already shown stay as they were.
                        if(obj != null){
                            showReports(obj);
                        }
                    }


                    @Override
                    public void onFailure(Call<List<Report>> call, Throwable t) {
                        swipeRefresh.setRefreshing(false);
                        // Only a transport failure shows the no-connection panel; tapping it
                        // reschedules the load through scheduleReload.
                        noConnLayout.setVisibility(View.VISIBLE);
                    }

                });

    }

    private void scheduleReload(){
        // add delay
        Handler handler = new Handler();
        // Runs 100 ms later on the handler created here on the main thread. It hides the panel and
        // turns the spinner on before loading, since loadReport itself never turns the spinner on.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                noConnLayout.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(true);

                // load report
                loadReport();
            }
        }, 100);
    }

    private void showReports(List<Report> obj){

        // Each successful load builds a fresh adapter and layout manager over the new list, so an
        // empty result replaces the current rows with an empty list.
        reports = obj;
        adapter = new ReportAdapter(context, reports ,this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onItemClick(Report obj) {
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pulsa);


        // menaikkan tombol back
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar title is blanked because the screen title is shown in the separate
        // textToolbar view instead.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // init components
        context = this;
        recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        titleView = (TextView)findViewById(R.id.textToolbar);
        swipeRefresh = (SwipeRefreshLayout)findViewById(R.id.swipeRefresh);
        noConnLayout = (LinearLayout)findViewById(R.id.noConn);
        progressDialog = new ProgressDialog(context);
        appUtils = new AppUtils(context);
        user = appUtils.getUser();
        
        premiumView = (TextView)findViewById(R.id.txtPremium);
        premiumView.setVisibility(View.GONE); // display none

        // check email
        if (!appUtils.hasEmail()){
            startActivity(new Intent(context, LoginActivity.class));
            finish();
            return;
        }

        // add listener
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                noConnLayout.setVisibility(View.GONE);
                loadReport();
            }
        });

        // add delay when init for first time
        scheduleReload();
        titleView.setText(title);

        // reload
        noConnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scheduleReload();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow acts like the back button; the call then still falls through to the
            // superclass handler.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
