/*
 * Shows the sales rows stored under one name as a list with two totals above it. The name comes
 * from the "param" extra of the launching intent. onCreate sets the layout and toolbar, then
 * initViews creates the database and formatting helpers, binds the views and calls loadData.
 * loadData reads the rows from DatabaseHelper, turns each into a Penjualan for PenjualanAdapter2,
 * and sums two figures into the total text views.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.adapter3.PenjualanAdapter2;
import fy.penjualan.catatan.com.catatanpenjualan.database.DatabaseHelper;
import fy.penjualan.catatan.com.catatanpenjualan.model.Penjualan;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class DetailBLActivity extends AppCompatActivity {

    private AppUtils helper;
    private RecyclerView recyclerView;
    private PenjualanAdapter2 adapter;
    private List<Penjualan> penjualanList = new ArrayList<>();
    private DatabaseHelper database;
    /**
     * Raw list from DatabaseHelper.getPenjualanByName; each element is cast to String[] and must
     * hold at least eight entries, indices 0 to 7.
     */
    private ArrayList rows;
    private TextView totalAmountText, totalUnpaidText;

    /**
     * Rebuilds the list contents and both totals from scratch, so repeated calls do not duplicate
     * rows; a new adapter and layout manager are created on every call.
     */
    private void loadData(String name) {
        rows = new ArrayList<>();
        rows = database.getPenjualanByName(name);
        // Empties the shared list in place before it is refilled from the new rows.
        penjualanList.removeAll(penjualanList);

        long totalPenjualan = 0;
        Integer totalBelumLunas = 0;

        for (int i = 0; i < rows.size(); i++) {
            String[] row = (String[]) rows.get(i);
            // Index 3 minus index 2: "3000" and "5000" give 2000. A value that is not a plain
            // integer, such as "5.000", makes parseInt throw NumberFormatException out of
            // loadData.
            Integer keuntungan = Integer.parseInt(row[3]) - Integer.parseInt(row[2]);

            // Indexes 2 and 3 and their difference go in formatted through AppUtils.formatNumber,
            // indexes 0, 1 and 4 to 7 go in as read, and the last seven text fields are empty
            // strings.
            Penjualan penjualan = new Penjualan(
                    row[0],
                    row[1],
                    helper.formatNumber(row[2]),
                    helper.formatNumber(row[3]),
                    helper.formatNumber(String.valueOf(keuntungan)),
                    row[4],
                    row[5],
                    row[6],
                    row[7],
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "");

            penjualanList.add(penjualan);

            // Strips commas and dots before parsing, so "5.000" counts as 5000, while the
            // difference computed above parses the raw text.
            totalPenjualan += Long.parseLong(row[3].replace(",", "").replace(".", ""));
            // Sums the per-row differences: rows 3000/5000 and 1000/4000 give 9000 in the first
            // total and 5000 in this one.
            totalBelumLunas += keuntungan;
        }

        totalAmountText.setText(helper.formatNumber(String.valueOf(totalPenjualan)));
        totalUnpaidText.setText(helper.formatNumber(String.valueOf(totalBelumLunas)));
        // The string "Hide" is passed to the adapter as its third argument.
        adapter = new PenjualanAdapter2(this, penjualanList, "Hide");
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(DetailBLActivity.this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void initViews() {
        rows = new ArrayList<>();
        database = new DatabaseHelper(this);
        helper = new AppUtils(this);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        totalAmountText = (TextView) findViewById(R.id.tTotPen);
        totalUnpaidText = (TextView) findViewById(R.id.tTotUn);

        // The name whose rows are listed; it is read once, when the views are set up.
        String param = getIntent().getStringExtra("param");

        loadData(param);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_bl);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        //setup toolbar
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("Detail Belum Lunas");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
