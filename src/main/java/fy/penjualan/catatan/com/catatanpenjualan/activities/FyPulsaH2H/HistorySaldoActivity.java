/*
 * Lists the user's balance top-up history page by page, with pull-to-refresh and a retry view for
 * network failures. initViews sends logged-out users to the login screen and otherwise schedules
 * the first fetch. fetchHistory asks the server for pageSize records starting at offset and hands
 * them to showHistory. The shared reloading flag tells showHistory whether to append to the
 * adapter or build a new one, and offset and page move forward on load-more and back in
 * cancelLoadMore when a page fails. Tapping a record opens DetailSaldoActivity, and a RESULT_OK
 * from it reloads the list from the start.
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
import fy.penjualan.catatan.com.catatanpenjualan.activities.FyPulsa.DetailPulsaActivity;
import fy.penjualan.catatan.com.catatanpenjualan.adapter.pulsa.HistorySaldoAdapter;
import fy.penjualan.catatan.com.catatanpenjualan.adapter.pulsa.ProductH2HAdapter;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsaH2H.HistorySaldoH2H;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsaH2H.ProductH2H;
import fy.penjualan.catatan.com.catatanpenjualan.model.Users;
import fy.penjualan.catatan.com.catatanpenjualan.network.ApiClient;
import fy.penjualan.catatan.com.catatanpenjualan.network.ApiService;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;
import fy.penjualan.catatan.com.catatanpenjualan.utils.PreferenceUtils;

import java.util.List;

public class HistorySaldoActivity extends AppCompatActivity implements ProductH2HAdapter.OnProductClickListener
{
    private Context context;
    private String paymentType = "REGULER";
    private String title = "History Tambah Saldo";
    private String searchText = "";
    private com.google.gson.Gson gson = new com.google.gson.Gson();
    private Users user;
    private HistorySaldoAdapter adapter;
    private List<HistorySaldoH2H.Data> historyList;
    /**
     * Records per request; offset advances by this amount, giving 0, 20 and 40 for the first three
     * pages.
     */
    private Integer pageSize = 20;
    private Integer offset = 0;
    private Integer page = 0;
    /**
     * False for a first load or refresh, which builds a new adapter, and true for a load-more
     * page, which appends.
     */
    private Boolean reloading = false;
    private TextView titleView;
    private TextView premiumView;
    private RecyclerView recyclerView;
    private ProgressDialog progressDialog;
    private AppUtils sessionHelper;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout noConnView;

    /**
     * A non-empty list is appended on load-more and otherwise replaces the adapter, layout manager
     * and listeners; an empty list only removes the loading row, which ends paging.
     */
    private void showHistory(List<HistorySaldoH2H.Data> list)
    {

        if(list.size() > 0)
        {
            // historyList holds only the latest page received, not every loaded row.
            historyList = list;

            if(reloading)
            {
                adapter.addItems(historyList);
            }else{
                adapter = new HistorySaldoAdapter(context, historyList);
                // A one-column vertical staggered grid lays the records out as a plain list.
                StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(adapter);

                adapter.setLoadMoreListener(new HistorySaldoAdapter.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore(int position)
                    {
                        // Position 0 never triggers paging; any other position moves one page
                        // ahead, for example offset 0 to 20 with page 1.
                        if(position > 0)
                        {
                            // load next page
                            offset = offset + pageSize;
                            page++;
                            loadNextPage();
                        }
                    }
                });

                adapter.setItemClickListener(new HistorySaldoAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, HistorySaldoH2H.Data obj, int position)
                    {
                        com.google.gson.Gson gson = new com.google.gson.Gson();
                        String jsonStr = gson.toJson(obj);

                        Intent intent = new Intent(context, DetailSaldoActivity.class);
                        intent.putExtra("obj", jsonStr);
                        // Request code 1 is what onActivityResult checks before reloading after a
                        // confirmation.
                        startActivityForResult(intent, 1);
                    }
                });
            }
        }
        else
        {
            // offset and page keep their advanced values here; only the placeholder row goes away.
            if(adapter != null)adapter.removeLoadingItem();
        }
    }

    /**
     * Used for the first load and for the retry view: after 100 ms it hides the no-connection
     * view, shows the refresh spinner and fetches from offset 0 as a fresh load.
     */
    private void reloadDelayed()
    {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run()
            {
                noConnView.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(true);

                reloading = false;
                offset = 0;
                fetchHistory();
            }
        }, 100);
    }

    /**
     * Uses the current pageSize and offset, so callers set reloading and offset before calling it.
     */
    private void fetchHistory()
    {
        ApiService apiService = ApiClient.getGcRetrofit().create(ApiService.class);

        apiService.getSaldoHistoryH2H(pageSize, offset).enqueue(new Callback<
                HistorySaldoH2H>() {

            @Override
            public void onResponse(Call<HistorySaldoH2H> call, final
            Response<HistorySaldoH2H> response)
            {
                swipeRefresh.setRefreshing(false);
                // A null body rolls back a pending load-more and shows an error toast, while a
                // network failure shows the retry view instead.
                HistorySaldoH2H mainModel = response.body();
                if(mainModel != null)
                {
                    showHistory(mainModel.getDataHistory());
                }
                else
                {
                    cancelLoadMore();
                    sessionHelper.showErrorToast("Gagal terhubung dengan server.");
                }
            }

            @Override
            public void onFailure(Call<HistorySaldoH2H> call, Throwable t)
            {
                swipeRefresh.setRefreshing(false);
                noConnView.setVisibility(View.VISIBLE);
                cancelLoadMore();
            }
        });
    }

    /**
     * Only a load-more is rolled back: the loading row is removed and offset and page go back one
     * page, for example offset 40 to 20, so the next attempt asks for the same page.
     */
    private void cancelLoadMore()
    {
        if(reloading && adapter != null)
        {
            adapter.removeLoadingItem();
            offset = offset - pageSize;
            page--;
        }
    }

    /**
     * The loading row is added at once, but reloading is set only when the delayed fetch starts
     * 500 ms later.
     */
    private void loadNextPage()
    {
        adapter.addLoadingItem();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run()
            {
                reloading = true;
                fetchHistory();
            }
        }, 500);
    }

    private void initViews()
    {
        context = this;
        sessionHelper = new AppUtils(context);

        // detect if user is logged in
        if(PreferenceUtils.getUsername(context).matches("1"))
        {
            startActivity(new Intent(context, LoginActivity.class));
            finish();
            return;
        }

        user = sessionHelper.getUser();
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        titleView = (TextView) findViewById(R.id.textToolbar);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        noConnView = (LinearLayout) findViewById(R.id.noConn);
        premiumView = (TextView) findViewById(R.id.txtPremium);
        premiumView.setVisibility(View.GONE);
        progressDialog = new ProgressDialog(context);

        // Pull-to-refresh fetches again from offset 0 and rebuilds the adapter.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloading = false;
                offset = 0;
                fetchHistory();
            }
        });

        reloadDelayed();
        titleView.setText(title);

        noConnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                reloadDelayed();
            }
        });
    }

    /**
     * Passes the latest page of history as JSON, the clicked product's brand, the payment type and
     * the title to DetailPulsaActivity.
     */
    @Override
    public void onProductClick(ProductH2H.Data item, Integer position)
    {
        Intent intent = new Intent(context, DetailPulsaActivity.class);
        intent.putExtra("obj", gson.toJson(historyList));
        intent.putExtra("provider", item.brand);
        intent.putExtra("type", paymentType);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    @Override
    public void finish()
    {
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs only after DetailSaldoActivity reports a successful confirmation; after 500 ms it
        // reloads the first page into a new adapter without showing the spinner.
        if(requestCode == 1 && resultCode == RESULT_OK){

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run()
                {
                    reloading = false;
                    offset = 0;
                    fetchHistory();
                }
            }, 500);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must contain every id that initViews looks up, or initViews throws.
        setContentView(R.layout.activity_pulsa);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null)
        {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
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
