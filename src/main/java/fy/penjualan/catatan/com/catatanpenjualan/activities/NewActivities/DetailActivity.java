/*
 * Lists buyers with unpaid, partly paid or outstanding amounts from the local SQLite database,
 * with a grand total, for one report chosen by the "type" intent extra. onCreate builds the views
 * through setupViews, then reads the type and sets the title and adapterMode. populateList picks
 * the matching DatabaseHelper queries, rebuilds the adapter and writes the formatted total. It
 * runs on first load, on pull to refresh, on a sort change and after a detail screen reports a
 * change. Tapping a row opens DetailTransaksiActivity for that buyer, and any change is passed
 * back to this screen's caller when the user leaves.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities.NewActivities;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.adapter3.BelumLunasAdapter;
import fy.penjualan.catatan.com.catatanpenjualan.database.DatabaseHelper;
import fy.penjualan.catatan.com.catatanpenjualan.model.BelumLunasByName;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.util.List;

public class DetailActivity extends AppCompatActivity implements BelumLunasAdapter.OnItemClickListener {
    private Context context;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private CardView unpaidCard;
    private TextView toolbarTitle;
    private TextView totalText;
    private AppUtils alertHelper;
    private DatabaseHelper dbHelper;
    private SQLiteDatabase database;
    /**
     * Read from the "type" extra, and 0 when absent. 1 and 2 are unpaid by amount and by quantity,
     * 3 and 4 are partial payment by quantity and by amount, and 6 is debt. Any other value
     * matches no query.
     */
    private Integer transactionType;
    /**
     * Set once a detail screen has returned RESULT_OK, so onBackPressed can report the change to
     * the caller.
     */
    private Boolean refreshNeeded = false;
    private ProgressDialog progressDialog;
    private RadioButton quantityRadio;
    private RadioButton nameRadio;
    private BelumLunasAdapter adapter;
    /**
     * Empty until a radio button is checked, then "Nama" or "Jumlah". It is passed unchanged to
     * every list query.
     */
    private String sortBy = "";
    private Integer adapterMode;
    private SearchView searchView;

    private void setupViews() {
        progressDialog = new ProgressDialog(this);
        recyclerView = findViewById(R.id.recycler_view_by_rp);
        unpaidCard = findViewById(R.id.cardBl);
        toolbarTitle = findViewById(R.id.textToolbar);
        totalText = findViewById(R.id.tTotPen);
        quantityRadio = findViewById(R.id.radJumlah);
        nameRadio = findViewById(R.id.radNama);
        swipeRefresh = findViewById(R.id.swipeRefresh);

        context = this;
        alertHelper = new AppUtils(context);
        dbHelper = new DatabaseHelper(context);
        // The database is opened before reloadData, because the deferred populateList queries
        // through dbHelper.
        database = dbHelper.getWritableDatabase();

        // This first load is queued to the main thread, so it runs only after onCreate returns and
        // transactionType has been read. Calling populateList directly here would compare a null
        // transactionType and throw.
        reloadData();

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadData();
            }
        });

        // Only the newly checked button reloads, so switching the sort triggers one query rather
        // than one per button.
        nameRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sortBy = "Nama";
                    reloadData();
                }
            }
        });

        quantityRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sortBy = "Jumlah";
                    reloadData();
                }
            }
        });
    }

    private void reloadData() {
        // The worker thread does no work itself. It only posts populateList and the refresh reset
        // back to the main thread, so the queries run on the UI thread after the current callback
        // finishes.
        Thread timerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        populateList();
                        swipeRefresh.setRefreshing(false);
                    }
                });
            }
        });

        timerThread.start();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        setupViews();
        transactionType = getIntent().getIntExtra("type", 0);

        // These defaults apply to any type not overridden below. For example, type 3 keeps this
        // quantity title but switches adapterMode to 4, while type 1 changes only the title and
        // keeps mode 3.
        toolbarTitle.setText("Detail Bayar Sebagian (Qty)");
        adapterMode = 3;

        if (transactionType == 3) {
            adapterMode = 4;
        }
        if (transactionType == 1) {
            toolbarTitle.setText("Detail Belum Lunas (Rp)");
        }

        if (transactionType == 2) {
            toolbarTitle.setText("Detail Belum Lunas (Qty)");
        }

        if (transactionType == 4) {
            adapterMode = 4;
            toolbarTitle.setText("Detail Bayar Sebagian (Rp)");
        }

        if (transactionType == 6) {
            adapterMode = 6;
            toolbarTitle.setText("Detail Piutang (Rp)");
        }
    }


    /**
     * Each branch loads both the total string and the row list for its report; when no type
     * matches, list stays null and TotRp stays empty. The adapter and layout manager are replaced
     * on every call, so the list always reflects the latest query and sort order.
     */
    private void populateList() {
        List<BelumLunasByName> list = null;
        String TotRp = "";

        if (transactionType == 1) {
            list = dbHelper.unpaidByTotal(100000, sortBy);
            TotRp = dbHelper.unpaidTotalRp();
        }

        if (transactionType == 2) {
            TotRp = dbHelper.unpaidTotalQty();
            list = dbHelper.unpaidByQuantity(100000, sortBy);
        }

        if (transactionType == 3) {
            TotRp = dbHelper.partialTotalQty();
            list = dbHelper.partialByQuantity(100000, sortBy);
        }
        if (transactionType == 4) {
            TotRp = dbHelper.partialTotalRp();
            list = dbHelper.partialByTotal(100000, sortBy);
        }

        if (transactionType == 6) {
            TotRp = dbHelper.debtTotal();
            list = dbHelper.debtByTotal(100000, sortBy);
        }

        adapter = new BelumLunasAdapter(context, list, "detail", this, adapterMode);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        totalText.setText(AppUtils.formatNumber(TotRp));
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.filter_detail, menu);

        final SearchManager searchManager = (SearchManager
                ) getSystemService(Context.SEARCH_SERVICE);

        MenuItem searchItem = menu.findItem(R.id.action_search);

        searchView = (SearchView) searchItem.getActionView();

        SearchableInfo info = searchManager.getSearchableInfo(getComponentName());

        searchView.setSearchableInfo(info);
        searchView.setMaxWidth(Integer.MAX_VALUE);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return true;
            }

            // Every text change goes to the adapter's Filter, which the platform runs
            // asynchronously. The calling thread then pauses for 50 milliseconds.
            @Override
            public boolean onQueryTextChange(String newText) {
                adapter.getFilter().filter(newText);
                adapter.notifyDataSetChanged();

                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onItemClick(BelumLunasByName item, Integer type) {
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        String nama = item.getNama();
        Intent intent = new Intent(context, DetailTransaksiActivity.class);
        intent.putExtra("nama", nama);
        intent.putExtra("status", type);
        startActivityForResult(intent, 1);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // refreshNeeded is set at once and the list is rebuilt after a 500 millisecond
                // delay. Other request codes and cancelled results leave the list as it is.
                refreshNeeded = true;
                final Handler handler = new Handler();

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        populateList();
                    }
                }, 500);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // An expanded search view is collapsed first and consumes the back press, so leaving the
        // screen takes a second press.
        if (searchView != null && !searchView.isIconified()) {
            searchView.setIconified(true);
            return;
        }

        // Only a screen that saw a change answers RESULT_OK; otherwise the default canceled result
        // is returned.
        if(refreshNeeded)
            setResult(RESULT_OK, new Intent());

        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        if (dbHelper != null) {
            dbHelper.close();
        }
        super.onDestroy();
    }
}
