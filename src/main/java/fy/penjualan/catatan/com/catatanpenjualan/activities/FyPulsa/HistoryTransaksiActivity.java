/*
 * Lists the signed-in user's pulsa transactions page by page, with pull-to-refresh. loadHistory
 * asks for pageSize rows from offset and passes a "success" reply to showTransactionList, which
 * builds a new adapter or, while reloading is true, appends to the current one. Reaching the list
 * end moves offset and page forward through refreshList. Any failed page, including a reply whose
 * message is not "success", rolls them back in cancelLoadMore. Tapping a row opens
 * DetailHistoryTransaksiActivity for a result, and RESULT_OK reloads from the first page.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities.FyPulsa;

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

import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.activities.LoginActivity;
import fy.penjualan.catatan.com.catatanpenjualan.adapter2.PulsaAdapter;
import fy.penjualan.catatan.com.catatanpenjualan.adapter2.TransactionListAdapter;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsa.Transaksi;
import fy.penjualan.catatan.com.catatanpenjualan.model.Pulsa;
import fy.penjualan.catatan.com.catatanpenjualan.model.Users;
import fy.penjualan.catatan.com.catatanpenjualan.network.ApiClient;
import fy.penjualan.catatan.com.catatanpenjualan.network.ApiService;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.util.List;

public class HistoryTransaksiActivity extends AppCompatActivity implements PulsaAdapter.ItemClickListener {
  private AppUtils sessionManager;
  private Users user;
  private Context context;
  private ProgressDialog progressDialog;

  private String transactionType = "REGULER";
  private String title = "History Transaksi";
  private String extra = "";
  /**
   * Rows per request and the step for offset: pages start at 0, 20, 40 and so on.
   */
  private Integer pageSize = 20;
  private Integer page = 0;
  private Integer offset = 0;
  /**
   * True only while a load-more request is pending; it decides between appending and replacing,
   * and whether a failure rolls offset back.
   */
  private Boolean reloading = false;

  private TextView titleView;
  private TextView premiumView;

  private LinearLayout noConnLayout;
  private SwipeRefreshLayout swipeRefresh;

  private RecyclerView recyclerView;
  private TransactionListAdapter adapter;
  private List<Transaksi.Data> transactionList;

  private Gson gson = new Gson();

  private void showTransactionList(List<Transaksi.Data> transactionList) {
    // An empty page only removes the progress row; on a first load with nothing returned no
    // adapter exists and the list stays blank.
    if (transactionList.size() > 0) {
      this.transactionList = transactionList;
      if (reloading) {
        // Safe to use the adapter here because reloading is set only after its load-more listener
        // fired.
        adapter.appendItems(this.transactionList);
      } else {
        // A new adapter drops earlier pages, which is what pull-to-refresh and the RESULT_OK
        // reload rely on.
        adapter = new TransactionListAdapter(context, this.transactionList);
        recyclerView.setLayoutManager(
            new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);

        adapter.setLoadMoreListener(new TransactionListAdapter.LoadMoreListener() {
          @Override
          public void onLoadMore(int last_position) {
            // E.g. at offset 20 and page 1 a further scroll makes them 40 and 2 and requests rows
            // 40 to 59.
            if (last_position > 0) {
              offset = offset + pageSize;
              page = page + 1;
              refreshList();
            }
          }
        });

        adapter.setOnItemClickListener(new TransactionListAdapter.ItemClickListener() {
          @Override
          public void onItemClick(View view, Transaksi.Data saldo, int position) {
            String obj = new Gson().toJson(saldo);
            Intent intent = new Intent(context, DetailHistoryTransaksiActivity.class);
            intent.putExtra("obj", obj);
            // Request code 1 lets onActivityResult tell this detail screen's result apart.
            startActivityForResult(intent, 1);
          }
        });
      }
    } else {
      if (adapter != null) {
        adapter.removeProgress();
      }
    }
  }

  private void cancelLoadMore() {
    // Undoes the step taken in onLoadMore, e.g. offset 40 back to 20, so the failed page is
    // requested again on the next scroll. A full reload has nothing to undo.
    if (reloading && adapter != null) {
      adapter.removeProgress();
      offset = offset - pageSize;
      page = page - 1;
    }
  }

  private void scheduleLoad() {
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        // Hides the no-connection view and shows the spinner before the first page loads from
        // offset 0, 100 ms later.
        noConnLayout.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(true);

        reloading = false;
        offset = 0;
        loadHistory();
      }
    }, 100);
  }

  private void loadHistory() {
    ApiClient.getCatatanRetrofit().create(ApiService.class)
        .getTransactionHistory(user.getId(), pageSize, offset).enqueue(new Callback<Transaksi>() {
      @Override
      public void onResponse(Call<Transaksi> call, Response<Transaksi> response) {
        swipeRefresh.setRefreshing(false);
        Transaksi transaksi = response.body();
        if (transaksi != null) {
          // Status 400 opens login and finishes this screen, then shows the server message.
          if (transaksi.getStatus() == 400) {
            Intent intent = new Intent(context, LoginActivity.class);
            startActivity(intent);
            finish();

            sessionManager.showErrorToast(transaksi.getMessage());
          } else {
            // Only a message that is exactly "success" is shown; any other text rolls back a
            // pending page and shows a generic connection error.
            if (transaksi.getMessage().matches("success")) {
              showTransactionList(transaksi.getData());
            } else {
              cancelLoadMore();
              sessionManager.showErrorToast("Gagal terhubung dengan server.");
            }
          }
        } else {
          // A null body, as Retrofit gives for a non-2xx reply, is treated as a failed page.
          cancelLoadMore();
        }
      }

      @Override
      public void onFailure(Call<Transaksi> call, Throwable throwable) {
        swipeRefresh.setRefreshing(false);
        cancelLoadMore();
        // Shows the no-connection view, which retries the first page when tapped.
        noConnLayout.setVisibility(View.VISIBLE);
      }
    });
  }

  private void refreshList() {
    // Adds the progress row at the list end; the code here removes it only on an empty or failed
    // page.
    adapter.addProgress();

    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        // Set inside the delayed run, just before the request, so the reply is appended to the
        // list.
        reloading = true;
        loadHistory();
      }
    }, 500);
  }

  @Override
  public void onItemClick(Pulsa.data data, Integer position) {
  }

  @Override
  public void finish() {
    super.finish();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // On RESULT_OK from the detail screen the list reloads from offset 0 after 500 ms, without the
    // refresh spinner.
    if (requestCode == 1) {
      if (resultCode == RESULT_OK) {
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            reloading = false;
            offset = 0;
            loadHistory();
          }
        }, 500);
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_pulsa);

    Toolbar toolbar = findViewById(R.id.toolbar);
    if (toolbar != null) {
      setSupportActionBar(toolbar);
      getSupportActionBar().setTitle("");
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    context = this;
    sessionManager = new AppUtils(context);
    // No stored email sends the user to login and ends this screen before any view or request is
    // set up.
    if (!sessionManager.hasEmail()) {
      startActivity(new Intent(context, LoginActivity.class));
      finish();
      return;
    }

    user = sessionManager.getUser();
    recyclerView = findViewById(R.id.recycler_view);
    titleView = findViewById(R.id.textToolbar);
    swipeRefresh = findViewById(R.id.swipeRefresh);
    noConnLayout = findViewById(R.id.noConn);
    premiumView = findViewById(R.id.txtPremium);

    premiumView.setVisibility(View.GONE);
    progressDialog = new ProgressDialog(context);

    swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // Pull-to-refresh reloads from offset 0 at once, with no delay.
        reloading = false;
        offset = 0;
        loadHistory();
      }
    });

    scheduleLoad();

    titleView.setText(title);

    noConnLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        scheduleLoad();
      }
    });
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == android.R.id.home) {
      onBackPressed();
    }
    return super.onOptionsItemSelected(item);
  }
}
