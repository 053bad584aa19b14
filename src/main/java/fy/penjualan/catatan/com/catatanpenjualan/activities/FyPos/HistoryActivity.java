/*
 * Shows sales history in pages of 15, either flat or grouped by day or customer, optionally
 * filtered by payment status, with pull-to-refresh and scroll-driven paging. loadPosList is the
 * central routine. It reads one page from SalesDao according to groupBy, filterStatus, limit and
 * offset, and turns the rows into POS items, adding section header items for groups. It then
 * either builds a fresh PosAdapter or, when reloading is true, appends to the existing one. The
 * group and filter dialogs reset the paging state before reloading. The adapter's load-more
 * callback advances offset and calls loadMore, which reloads after a delay. Tapping a sale opens
 * HistoryDialog, and a deletion there reloads the list.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities.FyPos;

import android.app.Dialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.adapter.pos.PosAdapter;
import fy.penjualan.catatan.com.catatanpenjualan.database.SalesDao;
import fy.penjualan.catatan.com.catatanpenjualan.forms.HistoryDialog;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPos.POS;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends AppCompatActivity {

    private LinearLayout emptyLayout, categoryLayout, filterLayout;
    private TextView categoryText, filterText;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private Context context;
    private SalesDao posDatabase;
    private PosAdapter adapter;
    private List<POS> posList = new ArrayList<>();
    private POS selectedPos = new POS(false);
    /**
     * groupBy is one of "none", "tgl" or "nama" and selects a branch in loadPosList. filterStatus
     * is "none" or one of the status labels, and is passed unchanged to every DAO query.
     */
    private String sortOrder = "id desc", groupBy = "none", filterStatus = "none";
    private SearchView searchView = null;
    private ArrayList rows;
    /**
     * Page size: each DAO page call asks for at most this many rows, or this many groups in
     * grouped mode.
     */
    private Integer limit = 15;
    /**
     * Start of the current page. It grows by limit on each load-more (0, 15, 30, ...) and returns
     * to 0 when the grouping or filter changes.
     */
    private Integer offset = 0;
    /**
     * Counts load-more pages and is set back to 0 after a deletion.
     */
    private Integer pageIndex = 0;
    /**
     * Chooses between appending to the current adapter (true) and rebuilding it (false). It is set
     * true only in loadMore and set false by the two dialogs.
     */
    private Boolean reloading = false;

    /**
     * Wires the views and both dialogs, creates the DAO, and performs the first load. posDatabase
     * must exist before loadPosList runs.
     */
    private void initViews() {
        context = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);

            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        emptyLayout = findViewById(R.id.layEmpty);
        recyclerView = findViewById(R.id.recycler_view);
        swipeRefreshLayout = findViewById(R.id.swipeRefresh);
        categoryText = findViewById(R.id.kategori);
        filterText = findViewById(R.id.filter);
        categoryLayout = findViewById(R.id.layCategory);
        filterLayout = findViewById(R.id.layFilter);

        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFilterDialog();
            }
        });

        categoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showGroupByDialog();
            }
        });


        posDatabase = new SalesDao(context);

        loadPosList();

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh rebuilds the list from the first page instead of appending.
                reloading = false; offset = 0;
                loadPosList();
            }
        });

        // With no history to show, tapping the empty view opens TransactionActivity and finishes
        // this screen.
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, TransactionActivity.class));
                finish();
            }
        });
    }

    /**
     * List index 0 means no grouping, 1 groups by day ("tgl"), and 2 groups by customer ("nama").
     */
    private void showGroupByDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_category);
        // Integer division rounds the screen width down to a multiple of 100; for example, 1080 /
        // 100 * 100 gives 1000.
        dialog.getWindow().setLayout(AppUtils.getScreenWidth(this) / 100 * 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        final ListView listView = dialog.findViewById(R.id.listView);
        ((TextView) dialog.findViewById(R.id.dialogTitle)).setText("Group By");
        dialog.findViewById(R.id.iconAdd).setVisibility(View.GONE);
        ArrayList<String> list = new ArrayList<>();
        list.add("None");
        list.add("Tanggal");
        list.add("Nama Pelanggan");
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.list_item, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                // groupBy and the label are reset first, so index 0 ends as "none" with the label
                // "Group By". Paging and reloading are reset so the reload rebuilds the adapter
                // from the first page.
                String kategori = "Group By";
                groupBy = "none";
                if (index == 1) {
                    groupBy = "tgl";
                    kategori = "Tanggal";
                }
                if (index == 2) {
                    groupBy = "nama";
                    kategori = "Nama Pelanggan";
                }
                categoryText.setText(kategori);
                reloading = false;
                limit = 15; offset = 0;
                loadPosList();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Same dialog layout as the group-by picker. Here indices 1 to 3 store the list label itself
     * as filterStatus, and index 0 keeps "none".
     */
    private void showFilterDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_category);
        dialog.getWindow().setLayout(AppUtils.getScreenWidth(this) / 100 * 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        final ListView listView = dialog.findViewById(R.id.listView);
        TextView dialogTitle = dialog.findViewById(R.id.dialogTitle);
        dialogTitle.setText("Filter By");
        dialog.findViewById(R.id.iconAdd).setVisibility(View.GONE);
        ArrayList<String> list = new ArrayList<>();
        list.add("None");
        list.add("Lunas");
        list.add("Belum Lunas");
        list.add("Bayar Sebagian");
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.list_item, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                String filter = "Filter";
                filterStatus = "none";
                reloading = false;
                limit = 15; offset = 0;
                if (index == 1) {
                    filterStatus = "Lunas";
                    filter = "Lunas";
                }
                if (index == 2) {
                    filterStatus = "Belum Lunas";
                    filter = "Belum Lunas";
                }
                if (index == 3) {
                    filterStatus = "Bayar Sebagian";
                    filter = "Bayar Sebagian";
                }
                filterText.setText(filter);
                loadPosList();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Always starts from a new posList. Exactly one of the three groupBy branches fills it,
     * because each test compares against a plain word with no regex metacharacters, so matches
     * acts as equality.
     */
    private void loadPosList() {
        posList = new ArrayList<>();
        ArrayList<String[]> groupList = new ArrayList<>();

        swipeRefreshLayout.setRefreshing(false);
        // dbFormat reads stored day strings and dateFormat renders them as "dd MMM yyyy" for
        // display.
        SimpleDateFormat dbFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");

        if (groupBy.matches("tgl")) {
            // Each group row holds the stored day in arr[0] and its total in arr[1]. Only the
            // groups are paged: every sale of a listed day is fetched by getSalesByDate and placed
            // under that day's header item.
            groupList = posDatabase.getDailySummaryPage(filterStatus, limit , offset);
            for (int i = 0; i < groupList.size(); i++) {
                String[] arr = groupList.get(i);
                POS section = new POS(false);
                section.section = true;
                // If the day cannot be parsed, the error is printed and the header's date stays
                // unset.
                try {
                    section.date = dateFormat.format(dbFormat.parse(arr[0]));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                section.total = arr[1];
                posList.add(section);

                rows = posDatabase.getSalesByDate(arr[0], filterStatus);
                for (int j = 0; j < rows.size(); j++) {
                    String[] row = (String[]) rows.get(j);
                    POS pos = new POS(false);
                    pos.id = row[0];
                    pos.nama_pelanggan = row[1];
                    pos.pelanggan_id = row[2];
                    pos.qty = row[3];
                    pos.harga = row[4];
                    pos.harga_beli = row[5];
                    pos.uang_bayar = row[6];
                    pos.tipe_pembayaran = row[7];
                    pos.status = row[8];
                    pos.nama_pegawai = row[9];
                    pos.ket = row[10];
                    pos.date_time = row[11];
                    pos.harga_sb_pajak = row[13];
                    // In day grouping the time field comes straight from the time column (15, after
                    // the 14 POS columns and date_only), not from reformatting column 11.
                    pos.time = row[15];
                    pos.section = false;
                    posList.add(pos);
                }
            }
        }

        if (groupBy.matches("nama")) {
            // For customers, arr[0] is shown in the header's date field, arr[1] is the key for
            // getSalesByCustomer, and arr[2] is the header total.
            groupList = posDatabase.getCustomerSummaryPage(filterStatus, limit , offset);

            swipeRefreshLayout.setRefreshing(false);
            posList.clear();
            for (int i = 0; i < groupList.size(); i++) {
                String[] arr = groupList.get(i);
                POS section = new POS(false);
                section.section = true;
                section.date = arr[0];
                section.total = arr[2];
                posList.add(section);

                rows = posDatabase.getSalesByCustomer(arr[1], filterStatus);
                for (int j = 0; j < rows.size(); j++) {
                    String[] row = (String[]) rows.get(j);
                    POS pos = new POS(false);
                    pos.id = row[0];
                    pos.nama_pelanggan = row[1];
                    pos.pelanggan_id = row[2];
                    pos.qty = row[3];
                    pos.harga = row[4];
                    pos.harga_beli = row[5];
                    pos.uang_bayar = row[6];
                    pos.tipe_pembayaran = row[7];
                    pos.status = row[8];
                    pos.nama_pegawai = row[9];
                    pos.ket = row[10];
                    pos.date_time = row[11];
                    pos.harga_sb_pajak = row[13];

                    try {
                        // SimpleDateFormat.parse reads only the leading yyyy-MM-dd part of
                        // date_time, so this shows the sale's day in display form.
                        pos.time = dateFormat.format(dbFormat.parse(row[11]));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    pos.section = false;
                    posList.add(pos);
                }
            }
        }

        if (groupBy.matches("none")) {
            // Without grouping, limit and offset apply directly to sales and each row becomes one
            // list item.
            groupList = posDatabase.getSalesPage(filterStatus, limit , offset);
            for (int i = 0; i < groupList.size(); i++) {
                String[] row = groupList.get(i);
                POS pos = new POS(false);
                pos.id = row[0];
                pos.nama_pelanggan = row[1];
                pos.pelanggan_id = row[2];
                pos.qty = row[3];
                pos.harga = row[4];
                pos.harga_beli = row[5];
                pos.uang_bayar = row[6];
                pos.tipe_pembayaran = row[7];
                pos.status = row[8];
                pos.nama_pegawai = row[9];
                pos.ket = row[10];
                pos.date_time = row[11];
                pos.harga_sb_pajak = row[13];

                try {
                    pos.time = dateFormat.format(dbFormat.parse(row[11]));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                pos.section = false;
                posList.add(pos);
            }
        }

        // When paging, append the next page to the existing adapter instead of rebuilding it
        if (reloading) {
            // In paging mode a non-empty page is appended; in grouped mode that page includes its
            // header items. An empty page only removes the progress indicator, which ends the
            // scroll loading for now.
            if (posList.size() > 0) {
                adapter.appendItems(posList);
            } else if (adapter != null) {
                adapter.removeProgress();
            }
        }else {
            // A rebuild replaces the adapter and layout manager (a one-column vertical staggered
            // grid) and attaches a new load-more listener.
            adapter = new PosAdapter(context, posList);

            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(staggeredGridLayoutManager);
            recyclerView.setAdapter(adapter);

            adapter.setLoadMoreListener(new PosAdapter.LoadMoreListener() {
                @Override
                public void onLoadMore(int position) {
                    // Position 0 never triggers paging. Otherwise the offset advances by one page,
                    // for example from 0 to 15, before loadMore runs.
                    if (position > 0) {
                        offset += limit;
                        pageIndex++;
                        loadMore();
                    }
                }
            });


            // The empty or list visibility is decided only on a rebuild; appending leaves it as it
            // was.
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            if (posList.size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }

        // Reattached on every load so it targets the current adapter. The tapped sale is passed to
        // HistoryDialog as Gson JSON under "pos".
        adapter.setItemClickListener(new PosAdapter.PosClickListener() {
            @Override
            public void onItemClick(View view, POS pos, int position) {
                FragmentManager fm = getSupportFragmentManager();
                HistoryDialog historyDialog = new HistoryDialog();
                historyDialog.setPosition(300);
                FragmentTransaction ft = fm.beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

                Bundle dataBundle = new Bundle();
                dataBundle.putString("pos", new Gson().toJson(pos));
                historyDialog.setArguments(dataBundle);
                ft.add(android.R.id.content, historyDialog).addToBackStack(null).commit();
                historyDialog.setOnDeletedListener(new HistoryDialog.OnDeletedListener() {
                    @Override
                    public void onDeleted(int result) {
                        // After a deletion, the paging is reset and the list is loaded again from
                        // the first page.
                        pageIndex = 0;
                        reloading = false; offset = 0;
                        loadPosList();
                    }

                });
            }
        });
    }

    /**
     * Adds the progress item at once. After 500 ms, the Runnable posted on this thread's Handler
     * sets reloading and loads the page at the offset that the listener just advanced.
     */
    private void loadMore() {
        adapter.addProgress();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                reloading = true;
                loadPosList();
            }
        }, 500);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_pos);

        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.filter_produk, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();

        SearchableInfo info = searchManager.getSearchableInfo(getComponentName());
        searchView.setSearchableInfo(info);
        searchView.setMaxWidth(Integer.MAX_VALUE);
        // Both query callbacks only return a value; nothing filters the history list.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        selectedPos = new POS(false);
        // Back first collapses an expanded SearchView and stops there; a second back leaves the
        // screen. selectedPos is reset in both cases.
        if (!searchView.isIconified()) {
            searchView.setIconified(true);
            return;
        }
        super.onBackPressed();
    }
}
