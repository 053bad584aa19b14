/*
 * Shows the signed-in user's transaction history as a paged list fetched from the server, twenty
 * records per page. onCreate checks the stored username, wires the views and starts refreshData,
 * which resets to the first page and calls loadTransactions. Each reply goes to showTransactions,
 * which either builds a fresh adapter or appends to the current one. The isRefreshing flag and the
 * offset and pageIndex fields are shared by these steps: loadMore sets the flag so the next reply
 * is appended, and cancelLoadMore undoes its paging step when that reply fails. Tapping a row
 * opens the detail screen, and an OK result from it reloads the first page.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities.FyPulsaH2H;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.adapter.pulsa.ProductH2HAdapter;
import fy.penjualan.catatan.com.catatanpenjualan.adapter.pulsa.TransaksiH2HAdapter;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsaH2H.ProductH2H;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsaH2H.TransaksiH2H;
import fy.penjualan.catatan.com.catatanpenjualan.model.Users;
import fy.penjualan.catatan.com.catatanpenjualan.network.ApiClient;
import fy.penjualan.catatan.com.catatanpenjualan.network.ApiService;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;
import fy.penjualan.catatan.com.catatanpenjualan.utils.PreferenceUtils;

import java.util.List;

public class HistoryTransaksiActivity extends AppCompatActivity implements ProductH2HAdapter.OnProductClickListener {
    private Context context;
    private Users users;
    private AppUtils appUtils;
    /**
     * Counts load-more pages; it rises with offset in onLoadMore and falls back with it in
     * cancelLoadMore.
     */
    private Integer pageIndex = 0;

    /**
     * Record offset sent to the server. It moves in steps of pageSize, so after two load-mores it
     * is 40, and every first-page reload sets it back to 0.
     */
    private Integer offset = 0;
    private Integer pageSize = 20;

    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private ProgressDialog progressDialog;
    private LinearLayout noConnLayout;
    private TextView titleText;
    private TextView premiumText;

    private String searchText = "";
    private String filterType = "REGULER";
    private String titleValue = "History Transaksi";

    private List<TransaksiH2H.Data> transaksiList;
    private TransaksiH2HAdapter adapter;
    private com.google.gson.Gson gson = new com.google.gson.Gson();
    private Boolean isRefreshing = false;

    /**
     * Takes one page of records. A non-empty page becomes transaksiList. An empty page changes no
     * list and only removes the load-more progress row, so an empty first page leaves the previous
     * rows on screen.
     */
    private void showTransactions(List<TransaksiH2H.Data> show) {
        if (show.size() > 0) {
            transaksiList = show;
            // isRefreshing is set true only by loadMore(); a pull-to-refresh, a retry or a return
            // from the detail screen resets it to false so the first page replaces the list.
            if (isRefreshing) {
                adapter.addItems(transaksiList);
            } else {
                adapter = new TransaksiH2HAdapter(context, transaksiList);
                StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);

                // The adapter reports the page it wants. Page 0 is ignored; any later page moves
                // offset forward one page, e.g. from 0 to 20, before loadMore fetches it.
                adapter.setOnLoadMoreListener(new TransaksiH2HAdapter.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore(int pageIndex) {
                        if (pageIndex > 0) {

                            offset += pageSize;

                            HistoryTransaksiActivity.this.pageIndex += 1;
                            HistoryTransaksiActivity.this.loadMore();
                        }
                    }
                });

                adapter.setOnItemClickListener(new TransaksiH2HAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, TransaksiH2H.Data obj, int position) {
                        // The clicked record travels to the detail screen as a JSON string under
                        // the key obj, and request code 1 is what onActivityResult checks before
                        // reloading.
                        com.google.gson.Gson gson = new com.google.gson.Gson();
                        String productStr = gson.toJson(obj);
                        Intent mIntent = new Intent(context, DetailHistoryTransaksiActivity.class);
                        mIntent.putExtra("obj", productStr);
                        startActivityForResult(mIntent, 1);
                    }
                });
            }
        } else {
            if (adapter != null) {
                adapter.removeProgress();
            }
        }
    }

    /**
     * After 100 ms, hides the no-connection view, shows the swipe spinner and loads the first
     * page; it runs at start-up and when the no-connection view is tapped.
     */
    private void refreshData() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                noConnLayout.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(true);
                isRefreshing = false;
                offset = 0;
                loadTransactions();
            }
        }, 100);
    }

    /**
     * Fetches one page using the current pageSize and offset fields, so callers set offset before
     * calling. A reply whose body is null stops the spinner and drops a pending load-more row.
     */
    private void loadTransactions() {
        ApiService service = ApiClient.getGcRetrofit().create(ApiService.class);
        Call<TransaksiH2H> callback = service.getTransactionHistoryH2H(pageSize, offset);
        callback.enqueue(new Callback<TransaksiH2H>() {
            @Override
            public void onResponse(Call<TransaksiH2H> call, Response<TransaksiH2H> response) {
                swipeRefresh.setRefreshing(false);
                TransaksiH2H data = response.body();
                if (data != null) {
                    if (data.success) {
                        showTransactions(data.getData());
                    } else {
                     cancelLoadMore();
                     appUtils.showErrorToast("Gagal terhubung dengan server.");
                    }
                } else {
                    cancelLoadMore();
                }
            }

            @Override
            public void onFailure(Call<TransaksiH2H> call, Throwable t) {
                // A network failure also rolls back a pending load-more, then shows the
                // no-connection view, whose tap retries through refreshData.
                swipeRefresh.setRefreshing(false);
                cancelLoadMore();
                noConnLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Undoes the paging step of a failed load-more. Only when isRefreshing is set does it remove
     * the progress row and move offset and pageIndex back one page, e.g. offset 60 back to 40.
     * First-page loads leave isRefreshing false, so their failures change nothing here.
     */
    private void cancelLoadMore() {
        if (isRefreshing && adapter != null) {
            adapter.removeProgress();
            offset = offset - pageSize;
            pageIndex = pageIndex - 1;
        }
    }

    /**
     * Shows the progress row at once, then after 500 ms marks the next reply as an append and
     * fetches the page at the current offset.
     */
    private void loadMore() {
        adapter.showProgress();
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isRefreshing = true;
                loadTransactions();
            }
        }, 500);
    }

    @Override
    public void onProductClick(ProductH2H.Data obj, Integer position) {
        // do nothing on Activity
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the detail screen started with request code 1 and finished with RESULT_OK triggers
        // a reload of the first page, after 500 ms, replacing the list.
        if (requestCode == 1) {
            if(resultCode == RESULT_OK){
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isRefreshing = false;
                        offset = 0;
                        loadTransactions();
                    }
                }, 500);
            }
        }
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
        appUtils = new AppUtils(context);

        // A stored username equal to 1 sends the user to the login screen and closes this one,
        // skipping all view setup below.
        if (PreferenceUtils.getUsername(context).matches("1")) {
            startActivity(new Intent(context, LoginActivity.class));
            finish();
        }else{

            users = appUtils.getUser();

            recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
            titleText = (TextView) findViewById(R.id.textToolbar);
            swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
            noConnLayout = (LinearLayout) findViewById(R.id.noConn);
            premiumText = (TextView) findViewById(R.id.txtPremium);
            premiumText.setVisibility(View.GONE);
            progressDialog = new ProgressDialog(context);

            // Pull-to-refresh reloads the first page at once; the spinner is already showing from
            // the pull, so only the paging state is reset.
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    isRefreshing = false;
                    offset = 0;
                    loadTransactions();
                }
            });
            refreshData();
            titleText.setText(this.titleValue);

            noConnLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshData();
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as the back button; the call still falls through to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
