/*
 * Lists the sales rows for one name passed in by the caller, with totals, and lets the user open a
 * row for editing. onCreate calls initViews, which schedules the first load on the UI queue, and
 * then reads the extras; the posted load runs only after onCreate returns, so nama and status are
 * already set. loadData turns the helper's string arrays into Penjualan objects in the shared
 * penjualanList, rebinds the adapter and fills the totals. An edit that comes back with RESULT_OK
 * triggers a delayed reload and marks resultChanged, which is passed back to the caller when the
 * user leaves.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities.NewActivities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.adapter3.PenjualanAdapter2;
import fy.penjualan.catatan.com.catatanpenjualan.database.DatabaseHelper;
import fy.penjualan.catatan.com.catatanpenjualan.model.Penjualan;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;
import fy.penjualan.catatan.com.catatanpenjualan.utils.ItemClickSupport;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class DetailTransaksiActivity extends AppCompatActivity {

    private SwipeRefreshLayout swipeRefresh;
    private Context context;
    private AppUtils formatter;
    private DatabaseHelper databaseHelper;
    private SQLiteDatabase database;
    private RecyclerView recyclerView;

    private PenjualanAdapter2 adapter;

    private String nama;
    /**
     * Read with getIntExtra, so it is 0 unless the caller supplied an int extra.
     */
    private Integer status;

    /**
     * Shared by loadData, which refills it, and the click listener, which serialises the entry at
     * the tapped position; the two stay aligned because the adapter is built from this same list.
     */
    private List<Penjualan> penjualanList = new ArrayList<>();

    private Calendar calendar = Calendar.getInstance();
    private String dateFormatPattern = "dd-MM-yyyy";
    private SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatPattern, Locale.US);
    private String timestampPattern = "dd-MMM-yyyy hh:mm:ss";
    private TextView toolbarText;
    private TextView totalSalesText;
    private TextView totalProfitText;
    private String filterId = "0";
    private String sortKey = "null";
    private String keyword = "";
    /**
     * Passed to getPenjualan as the limit/offset pair; no shown code changes them.
     */
    private Integer pageLimit = 100;
    private Integer pageOffset = 0;
    /**
     * Set only after an edit screen returns RESULT_OK, and checked in onBackPressed.
     */
    private Boolean resultChanged = false;
    private ProgressDialog progressDialog;

    /**
     * Initiate Views component
     */
    private void initViews() {
        progressDialog = new ProgressDialog(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_by_rp);
        toolbarText = (TextView) findViewById(R.id.textToolbar);
        totalSalesText = (TextView) findViewById(R.id.tTotPen);
        totalProfitText = (TextView) findViewById(R.id.tTotUn);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);

        context = this;
        formatter = new AppUtils(context);

        databaseHelper = new DatabaseHelper(context);
        database = databaseHelper.getWritableDatabase();

        // Runs before nama is read in onCreate, but the load is only posted to the UI thread, so
        // it runs after onCreate has set nama and status.
        loadDataAsync();

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadDataAsync();
            }
        });
    }

    /**
     * Start a thread that loads the data on the UI thread
     */
    private void loadDataAsync() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                DetailTransaksiActivity.this.runOnUiThread (new Runnable() {
                    @Override
                    public void run() {
                        loadData();
                    }
                });
            }
        });
        thread.start();
    }

    /**
     * Load data from SQLite database
     * to RecyclerView
     */
    private void loadData() {

        // Names carrying a currency label are reduced to bare digits; for example, "Rp 1.500"
        // loses the dots, commas, spaces and "Rp" and becomes "1500".
        if (nama.contains("Rp")) {
            nama = nama.replace(".", "").trim()
                    .replace(",", "").trim()
                    .replace(" ", "").trim()
                    .replace("Rp", "").trim();
        }

        // The first element of the helper's result is taken as the row list, where each String[]
        // is one sale with fixed column positions.
        ArrayList<String[]> penj = (ArrayList<String[]>) databaseHelper.getSales(status, 8, nama, "Id", pageLimit, pageOffset).get(0);

        // Clearing first means that a refresh rebuilds the list instead of adding duplicates.
        penjualanList.clear();

        Integer untung = 0;

        for (int i = 0; i < penj.size(); i++) {
            String[] penjualan = penj.get(i);

            // Profit is column 3 minus column 2, as integers; for example, 5000 and 3000 give
            // 2000. Both columns must hold plain integer text, or parseInt throws.
            untung = Integer.parseInt(penjualan[3]) - Integer.parseInt(penjualan[2]);

            // Columns 2, 3, the profit and column 8 are formatted for display, with an empty
            // column 8 treated as "0"; the other columns are passed through as raw strings.
            penjualanList.add(new Penjualan(penjualan[0], penjualan[1], formatter.formatNumber(penjualan[2]), formatter.formatNumber(penjualan[3]),  formatter.formatNumber(String.valueOf(untung)), penjualan[4], penjualan[5], penjualan[6], penjualan[7], formatter.formatNumber(penjualan[8].matches("") ? "0" : penjualan[8]), "",  penjualan[9], penjualan[10], penjualan[11], penjualan[12], penjualan[13]));
            // Columns 14 and 15 are set after construction through setters.
            penjualanList.get(penjualanList.size() - 1).setId_barang(penjualan[14]);
            penjualanList.get(penjualanList.size() - 1).setJumlah(penjualan[15]);
        }

        adapter = new PenjualanAdapter2(context, penjualanList, "Hide");
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);

        /* =============================== */
        /*         Calculate total         */
        /* =============================== */

        // Both totals come from the adapter's own sum over the list.
        totalSalesText.setText(formatter.formatNumber(adapter.getTotalSales()));
        totalProfitText.setText(formatter.formatNumber(adapter.getTotalProfit()));

        /* ========================================= */
        /*         Listen for click event            */
        /* ========================================= */
        ItemClickSupport.from(recyclerView).setOnItemClickListener (new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, int position, View v) {
                progressDialog.setMessage("Loading...");
                // The dialog stays up while the edit screen starts, and onResume dismisses it when
                // this screen comes back.
                progressDialog.show();

                Intent intent = new Intent(context, AddPenjualanActivity.class);
                intent.putExtra("obj", new Gson().toJson(penjualanList.get(position)));
                startActivityForResult(intent, 1);
            }
        });

        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if(resultCode == RESULT_OK){

                // The reload waits 500 ms before running; resultChanged is set at once so that a
                // quick back press still reports the edit.
                resultChanged = true;

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadData();

                    }
                }, 500);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The caller gets RESULT_OK only when at least one edit here came back successful.
        if (resultChanged)
            setResult(RESULT_OK, new Intent());
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_transaksi);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        initViews();

        Intent intent = getIntent();

        nama = intent.getStringExtra("nama");
        status = intent.getIntExtra("status", 0);

        toolbarText.setText("Detail Transaksi " + nama);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Closes the dialog opened by a row tap; the null check covers any onResume that runs
        // before initViews has created the dialog.
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        if (databaseHelper != null)
            databaseHelper.close();
        super.onDestroy();
    }
}
