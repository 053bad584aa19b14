/*
 * Shows inventory history from InventoryRepository as a paged list, either flat or grouped under
 * section headers by date or by supplier name, optionally filtered by movement type. The group and
 * filter dialogs set groupBy and filterBy, reset paging and call loadInventory. loadInventory
 * rebuilds items from the matching query and then either builds a new InventoryAdapter or appends
 * to the current one, depending on keepAdapter. When the adapter asks for more, offset advances by
 * pageSize and loadNextPage reloads with keepAdapter set to true, so the new page is appended.
 * Tapping a row opens InventoryDetailDialog with that row serialized as JSON.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities.FyInventory;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.adapter.inventory.InventoryAdapter;
import fy.penjualan.catatan.com.catatanpenjualan.database.repository.InventoryRepository;
import fy.penjualan.catatan.com.catatanpenjualan.dialog.InventoryDetailDialog;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyInventory.Inventory;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private InventoryAdapter adapter;
    private SearchView searchView;
    private LinearLayout emptyLayout;
    /**
     * Holds only the rows fetched by the latest load, with section headers placed directly before
     * their detail rows. It is reassigned at the start of every loadInventory call.
     */
    private List<Inventory> items = new ArrayList<>();
    private Inventory placeholder = new Inventory(false);
    private String sortOrder = "id desc";
    private InventoryRepository repository;
    private Context context;
    /**
     * Takes one of "none", "tgl" or "nama". loadInventory compares it with matches, and that
     * result decides which repository query runs.
     */
    private String groupBy = "none";
    private LinearLayout categoryLayout;
    private LinearLayout filterLayout;
    /**
     * pageSize and offset go to the paged queries. offset grows by pageSize for each extra page
     * (0, 15, 30, ...), and the dialogs reset it to 0.
     */
    private Integer pageSize = 15;
    private Integer offset = 0;
    private Integer pageIndex = 0;
    /**
     * When false, the next load replaces the adapter and re-evaluates the empty state. When true,
     * it appends to the existing adapter. Only loadNextPage sets it to true, and the two dialogs
     * set it back to false.
     */
    private Boolean keepAdapter = false;
    /**
     * Holds "none" or the exact label "Barang Masuk" or "Barang Keluar". This string is passed
     * unchanged to every repository query.
     */
    private String filterBy = "none";
    private TextView categoryText;
    private TextView filterText;
    /**
     * Holds the String[] detail rows for the section header being built. It is reassigned for each
     * header.
     */
    private ArrayList detailRows;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_pos);
        initViews();
    }

    /**
     * context must be assigned first, because the repository and the click listeners use it. The
     * repository is created before the first loadInventory call, which needs it.
     */
    private void initViews() {
        context = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        emptyLayout = (LinearLayout) findViewById(R.id.layEmpty);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        categoryText = findViewById(R.id.kategori);
        filterText = findViewById(R.id.filter);
        categoryLayout = (LinearLayout) findViewById(R.id.layCategory);
        filterLayout = (LinearLayout) findViewById(R.id.layFilter);
        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterDialog();
            }
        });
        categoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGroupDialog();
            }
        });
        repository = new InventoryRepository(context);
        loadInventory();
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh rebuilds the list from the first page instead of appending.
                keepAdapter = false; offset = 0;
                loadInventory();
            }
        });
        // The empty-state view opens the FyPos TransactionActivity and finishes this screen, so
        // pressing back from there does not return to the empty list.
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, fy.penjualan.catatan.com.catatanpenjualan.activities.FyPos.TransactionActivity.class));
                finish();
            }
        });
    }

    /**
     * Maps the tapped position to groupBy: 0 gives "none", 1 gives "tgl" and 2 gives "nama". Any
     * other position keeps the "none" default set first. Paging is reset so the new grouping loads
     * from the first page into a fresh adapter.
     */
    private void showGroupDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_category);
        // Integer division rounds the width down to a multiple of 100, so a 1080-pixel screen
        // gives a 1000-pixel dialog.
        dialog.getWindow().setLayout(AppUtils.getScreenWidth(this) / 100 * 100, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        ListView listView = (ListView) dialog.findViewById(R.id.listView);
        TextView title = (TextView) dialog.findViewById(R.id.dialogTitle);
        title.setText("Group By");
        dialog.findViewById(R.id.iconAdd).setVisibility(View.GONE);
        ArrayList<String> group = new ArrayList<>();
        group.add("None");
        group.add("Tanggal");
        group.add("Nama Supplier");

        listView.setAdapter(new ArrayAdapter<>(this, R.layout.list_item, group));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                groupBy = "none";
                String val = "Group By";
                if (position == 1) {
                    groupBy = "tgl";
                    val = "Tanggal";
                }
                if (position == 2) {
                    groupBy = "nama";
                    val = "Nama Supplier";
                }
                categoryText.setText(val);
                keepAdapter = false;
                pageSize = 15;
                offset = 0;
                loadInventory();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Works like showGroupDialog, but filterBy takes the visible label itself, so the repository
     * receives "Barang Masuk" or "Barang Keluar" as the filter value.
     */
    private void showFilterDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_category);
        dialog.getWindow().setLayout(AppUtils.getScreenWidth(this) / 100 * 100, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        ListView listView = (ListView) dialog.findViewById(R.id.listView);
        TextView title = (TextView) dialog.findViewById(R.id.dialogTitle);
        title.setText("Filter By");
        dialog.findViewById(R.id.iconAdd).setVisibility(View.GONE);
        ArrayList<String> group = new ArrayList<>();
        group.add("None");
        group.add("Barang Masuk");
        group.add("Barang Keluar");

        listView.setAdapter(new ArrayAdapter<>(this, R.layout.list_item, group));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                filterBy = "none";
                keepAdapter = false;
                pageSize = 15;
                offset = 0;
                String val = "Filter";
                if (position == 1) {
                    filterBy = "Barang Masuk";
                    val = "Barang Masuk";
                }
                if (position == 2) {
                    filterBy = "Barang Keluar";
                    val = "Barang Keluar";
                }
                filterText.setText(val);

                loadInventory();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Clears the refresh spinner at once, because the queries run synchronously on this thread.
     * Repository dates come as yyyy-MM-dd and are reformatted for display as day, short month name
     * and year.
     */
    private void loadInventory() {
        items = new ArrayList<>();
        ArrayList<String[]> rows = new ArrayList<>();
        swipeRefresh.setRefreshing(false);
        SimpleDateFormat form = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat formdt = new SimpleDateFormat("dd MMM yyyy");

        // Paging applies to the groups, not to the rows. getHistoryGroupedByDate returns up to
        // pageSize dates with their totals, and getHistoryByDate then adds every detail row for
        // each date without any limit.
        if (groupBy.matches("tgl")) {
            rows = repository.getHistoryGroupedByDate(filterBy, pageSize, offset);
            for (int i = 0; i < rows.size(); i++) {
                String[] row = rows.get(i);
                Inventory a = new Inventory(false);
                a.section = true;
                try {
                    a.date = formdt.format(form.parse(row[0]));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                a.total = row[1];
                items.add(a);
                detailRows = repository.getHistoryByDate(row[0], filterBy);
                for (int j = 0; j < detailRows.size(); j++) {
                    // Detail columns arrive in this order: id, supplier name, supplier id, qty,
                    // type, employee name, date_time, time.
                    String[] r = (String[]) detailRows.get(j);
                    Inventory x = new Inventory(false);
                    x.id = r[0];
                    x.namaSupplier = r[1];
                    x.supplierId = r[2];
                    x.qty = r[3];
                    x.type = r[4];
                    x.namaPegawai = r[5];
                    x.date_time = r[6];
                    x.time = r[7];
                    x.section = false;
                    items.add(x);
                }
            }
        }
        // A supplier group row carries the header label in row[0], the key passed to
        // getHistoryBySupplier in row[1] and the total in row[2]. The label is stored in the
        // header's date field, which serves as its display text.
        if (groupBy.matches("nama")) {
            rows = repository.getHistoryGroupedBySupplier(filterBy, pageSize, offset);
            swipeRefresh.setRefreshing(false);
            items.clear();
            for (int i = 0; i < rows.size(); i++) {
                String[] row = rows.get(i);
                Inventory a = new Inventory(false);
                a.section = true;
                a.date = row[0];
                a.total = row[2];
                items.add(a);
                detailRows = repository.getHistoryBySupplier(row[1], filterBy);
                for (int k = 0; k < detailRows.size(); k++) {
                    String[] r = (String[]) detailRows.get(k);
                    Inventory x = new Inventory(false);
                    x.id = r[0];
                    x.namaSupplier = r[1];
                    x.supplierId = r[2];
                    x.qty = r[3];
                    x.type = r[4];
                    x.namaPegawai = r[5];
                    x.date_time = r[6];
                    x.time = r[7];
                    try {
                        // time is overwritten with the date part of date_time, reformatted. If
                        // parsing fails, the raw r[7] value set just above is kept.
                        x.time = formdt.format(form.parse(r[6]));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    x.section = false;
                    items.add(x);
                }
            }
        }
        // Without grouping, each row becomes a plain detail item, and pageSize and offset page the
        // rows directly.
        if (groupBy.matches("none")) {
            rows = repository.getHistory(filterBy, pageSize, offset);
            for (int i = 0; i < rows.size(); i++) {
                String[] row = rows.get(i);
                Inventory x = new Inventory(false);
                x.id = row[0];
                x.namaSupplier = row[1];
                x.supplierId = row[2];
                x.qty = row[3];
                x.type = row[4];
                x.namaPegawai = row[5];
                x.date_time = row[6];
                x.time = row[7];
                try {
                    x.time = formdt.format(form.parse(row[6]));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                x.section = false;
                items.add(x);
            }
        }
        // An empty appended page removes the progress footer that loadNextPage added, which ends
        // the paging. A non-empty page is added after the existing rows.
        if (keepAdapter) {
            if (items.size() > 0) {
                adapter.addItems(items);
            } else if (adapter != null) {
                adapter.removeProgress();
            }
        } else {
            adapter = new InventoryAdapter(context, items);
            // A staggered grid with one span lays the rows out as a single vertical column.
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, OrientationHelper.VERTICAL));
            recyclerView.setAdapter(adapter);
            adapter.setOnLoadMoreListener(new InventoryAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMore(int numOfItem) {
                    // The offset only advances when the adapter reports a positive count, so a
                    // report of zero loads nothing more.
                    if (numOfItem > 0) {
                        offset += pageSize;
                        pageIndex++;
                        loadNextPage();
                    }
                }
            });

            // The empty state is decided only on a fresh load. An appended page that comes back
            // empty never shows it.
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            if (items.size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }
        // The row click is wired after every load, both for a fresh adapter and for an appended
        // one. The tapped Inventory is serialized with Gson and passed in the fragment's arguments
        // under the key "inv".
        adapter.setOnItemClickListener(new InventoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Inventory obj, int pos) {
                FragmentManager fm = getSupportFragmentManager();
                InventoryDetailDialog editNameDialogFragment = new InventoryDetailDialog();
                editNameDialogFragment.setPosition(300);
                FragmentTransaction ft = fm.beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                Bundle arg = new Bundle();
                Gson gson = new Gson();
                String json = gson.toJson(obj);
                arg.putString("inv", json);
                editNameDialogFragment.setArguments(arg);
                // Display the dialog
                ft.add(android.R.id.content, editNameDialogFragment).addToBackStack(null).commit();
                editNameDialogFragment.setListener(new InventoryDetailDialog.DetailCallback() {

                });
            }
        });
    }

    /**
     * Shows the adapter's progress footer, then reloads after a 500 ms delay. A Handler made with
     * no arguments posts to the current thread's looper, here the UI thread, so loadInventory runs
     * there.
     */
    private void loadNextPage() {
        adapter.showProgress();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                keepAdapter = true;
                loadInventory();
            }
        }, 500);
    }

    /**
     * If the search view is expanded, back only collapses it and the activity stays open.
     */
    @Override
    public void onBackPressed() {
        placeholder = new Inventory(false);
        if (!searchView.isIconified()) {
            searchView.setIconified(true);
            return;
        }
        super.onBackPressed();
    }

    /**
     * Sets up the toolbar search view from the activity's searchable info. Its query callbacks, a
     * and b, return fixed values and never change the list.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.filter_produk, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Integer.MAX_VALUE removes the width cap, so the expanded search field can span the
        // toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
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
        switch (item.getItemId()) {
            // The toolbar's home arrow goes through onBackPressed, so an open search view
            // collapses before the screen closes.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
