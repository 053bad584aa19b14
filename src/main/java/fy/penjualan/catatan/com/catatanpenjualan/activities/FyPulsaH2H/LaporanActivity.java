/*
 * Shows a summary report for the signed-in user, fetched from the server in one request and listed
 * with no paging. onCreate reads the user, checks the stored username, then starts refreshData,
 * which shows the spinner and calls loadReports. A reply with a body goes to showReports, which
 * rebuilds the list. A failed request shows the no-connection view, and tapping it runs the same
 * refresh again. Report taps reach onItemClick, which does nothing here.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities.FyPulsaH2H;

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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.adapter2.ReportAdapter;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsa.Report;
import fy.penjualan.catatan.com.catatanpenjualan.model.Users;
import fy.penjualan.catatan.com.catatanpenjualan.network.ApiClient;
import fy.penjualan.catatan.com.catatanpenjualan.network.ApiService;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;
import fy.penjualan.catatan.com.catatanpenjualan.utils.PreferenceUtils;

import java.util.List;

public class LaporanActivity extends AppCompatActivity implements ReportAdapter.ItemClickListener {
    private Context context;
    private Users users;
    private AppUtils appUtils;

    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private ProgressDialog progressDialog;
    private LinearLayout noConnLayout;
    private TextView titleText;
    private TextView premiumText;

    private String filterType = "REGULER";
    private String titleValue = "Laporan";
    private String startDate = "";
    private String endDate = "";

    private List<Report> reportList;
    private ReportAdapter adapter;
    private com.google.gson.Gson gson = new com.google.gson.Gson();

    /**
     * Replaces the whole list with a new adapter on each load, an empty result included.
     */
    private void showReports(List<Report> show) {
        reportList = show;
        adapter = new ReportAdapter(context, reportList, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Waits 100 ms, then hides the no-connection view, shows the spinner and calls loadReports;
     * the spinner stops in either callback.
     */
    private void refreshData() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                noConnLayout.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(true);
                loadReports();
            }
        }, 100);
    }

    /**
     * Asks for the summary of the current user's id, so users must be set before this runs. A
     * reply with no body only stops the spinner and keeps whatever list is on screen.
     */
    private void loadReports() {
        ApiService service = ApiClient.getGcRetrofit().create(ApiService.class);
        Call<List<Report>> callback = service.getTransactionSummary(users.getId());
        callback.enqueue(new Callback<List<Report>>() {
            @Override
            public void onResponse(Call<List<Report>> call, Response<List<Report>> response) {
                swipeRefresh.setRefreshing(false);
                List<Report> data = response.body();
                if (data != null) {
                    showReports(data);
                }
            }

            @Override
            public void onFailure(Call<List<Report>> call, Throwable t) {
                swipeRefresh.setRefreshing(false);
                noConnLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onItemClick(Report obj) {
        // do noting on activity
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pulsa);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        context = this;

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        titleText = (TextView) findViewById(R.id.textToolbar);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        noConnLayout = (LinearLayout) findViewById(R.id.noConn);
        progressDialog = new ProgressDialog(context);

        appUtils = new AppUtils(context);
        // The user is read before the username check below, so it is loaded even when the login
        // screen is about to open.
        users = appUtils.getUser();

        premiumText = (TextView) findViewById(R.id.txtPremium);
        premiumText.setVisibility(View.GONE);

        // A stored username equal to 1 opens the login screen and closes this one, so no listeners
        // are attached and no report is loaded.
        if (PreferenceUtils.getUsername(context).matches("1")) {
            startActivity(new Intent(context, LoginActivity.class));
            finish();
        }else{

            // Pull-to-refresh reloads directly, without the delay that refreshData() adds.
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    noConnLayout.setVisibility(View.GONE);
                    loadReports();
                }
            });
            refreshData();
            titleText.setText(this.titleValue);

            noConnLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retries the load, with the short delay, after the no-connection view is
                    // tapped; refreshData hides that view first.
                    refreshData();
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves as back; the call still goes on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
