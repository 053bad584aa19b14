/*
 * Lists the stored discounts and lets the user add or edit one through a dialog fragment, or
 * delete one after a yes/no confirmation. loadDiscounts is the single refresh path. It rereads
 * every row from DiscountDao into the shared discounts list the adapter was built with, switches
 * between the list and the empty view, and re-registers the item click handlers. selectedDiscount
 * carries the tapped item into the form as JSON. It is replaced with a blank Discount after a save
 * or on back, so a later form does not open with the earlier item's values.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities.FyPos;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.adapter.pos.DiscountAdapter;
import fy.penjualan.catatan.com.catatanpenjualan.database.DiscountDao;
import fy.penjualan.catatan.com.catatanpenjualan.forms.DiscountDialog;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPos.Discount;

import java.util.ArrayList;
import java.util.List;

public class DiscountActivity extends AppCompatActivity {

    private LinearLayout emptyLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView toolbarTitle;
    private FloatingActionButton addButton;
    private RecyclerView recyclerView;
    private Context context;
    private DiscountDao discountDatabase;
    private DiscountAdapter adapter;
    /**
     * Handed to the adapter once in initViews. loadDiscounts clears and refills this same instance
     * rather than assigning a new list.
     */
    private List<Discount> discounts = new ArrayList<>();
    /**
     * Starts blank, so the form opened from the add button gets an empty Discount unless an edit
     * left one here.
     */
    private Discount selectedDiscount = new Discount();
    private SearchView searchView = null;
    /**
     * Raw result of getAllDiscounts; each element is cast to String[] when read.
     */
    private ArrayList rows;

    /**
     * Builds the form with a title and the Gson JSON of selectedDiscount under "discount", then
     * shows it over android.R.id.content. The saved listener is attached after the transaction
     * call, so it is in place before the user can act on the form.
     */
    private void showDiscountForm(String title) {
        FragmentManager fm = getSupportFragmentManager();
        DiscountDialog discountDialog = new DiscountDialog();
        discountDialog.setPosition(300);
        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        Bundle dataBundle = new Bundle();
        dataBundle.putString("title", title);
        dataBundle.putString("discount", new Gson().toJson(selectedDiscount));
        discountDialog.setArguments(dataBundle);
        ft.add(android.R.id.content, discountDialog).addToBackStack(null).commit();
        discountDialog.setListener(new DiscountDialog.OnSavedListener() {
            @Override
            public void onSaved(int result) {
                // Only a result of 300, the same value passed to setPosition, counts as a save.
                // The list is then reloaded, the selection is cleared, and RESULT_OK is set with
                // an empty intent.
                if (result == 300) {
                    swipeRefreshLayout.setVisibility(View.VISIBLE);

                    loadDiscounts();

                    Intent intent = new Intent();
                    selectedDiscount = new Discount();

                    setResult(RESULT_OK, intent);
                }
            }

        });
    }

    /**
     * The id picks the row to delete; nama only appears in the question text. "Ya" deletes and
     * then reloads, so the empty view appears if that was the last discount, while "Tidak" just
     * dismisses.
     */
    private void confirmDelete(String id, String nama) {
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setCancelable(true)
                .setMessage("Hapus Diskon " + nama + " ?")
                .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int which) {
                        discountDatabase.deleteDiscount(id);
                        adapter.notifyDataSetChanged();
                        loadDiscounts();
                    }
                }).setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
        // Sets the message text of the dialog returned by the builder chain to size 12.
        TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
        textView.setTextSize(12);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diskon_pos);

        initViews();
    }

    /**
     * Must run after setContentView, since every view is looked up by id. The DAO and adapter are
     * created before the first loadDiscounts because that method uses both.
     */
    private void initViews() {
        context = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.textToolbar);
        // The toolbar is optional, but toolbarTitle is used without a null check below.
        if (toolbar != null) {
            setSupportActionBar(toolbar);

            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbarTitle.setText("Diskon");

        recyclerView = findViewById(R.id.recycler_view);
        swipeRefreshLayout = findViewById(R.id.swipeRefresh);
        emptyLayout = findViewById(R.id.layEmpty);
        addButton = findViewById(R.id.fab);

        discountDatabase = new DiscountDao(context);
        adapter = new DiscountAdapter(context, discounts);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);

        loadDiscounts();

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadDiscounts();
            }
        });

        // The add button and the empty view both open the form titled "Tambah Diskon" with
        // whatever selectedDiscount currently holds.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDiscountForm("Tambah Diskon");
            }
        });

        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDiscountForm("Tambah Diskon");
            }
        });
    }

    /**
     * When getAllDiscounts returns zero rows, the empty layout is shown and the list hidden;
     * otherwise the reverse. The refresh spinner is stopped either way.
     */
    private void loadDiscounts() {
        rows = discountDatabase.getAllDiscounts();
        emptyLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        if (rows.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        swipeRefreshLayout.setRefreshing(false);

        // Each row is {id, nama, jumlah}
        discounts.clear();
        for (int i = 0; i < rows.size(); i++) {
            String[] row = (String[]) rows.get(i);
            Discount discount = new Discount();
            discount.id = row[0];
            discount.nama = row[1];
            discount.jumlah = row[2];
            discounts.add(discount);
        }

        adapter.notifyDataSetChanged();

        // The listeners are set again on every load. A tap stores the tapped Discount and opens
        // "Edit Diskon"; a long press sends its id and nama to confirmDelete.
        adapter.setItemClickListener(new DiscountAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Discount discount, int position) {
                selectedDiscount = discount;
                showDiscountForm("Edit Diskon");
            }
        });

        adapter.setItemLongClickListener(new DiscountAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, Discount discount, int position) {
               confirmDelete(discount.id, discount.nama);
            }
        });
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
        // The first callback only returns true. The second passes the query text to the adapter's
        // filter before returning false.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                adapter.getFilter().filter(query);
                adapter.notifyDataSetChanged();
                try {
                    // Blocks the calling thread for 50 ms; an interrupt is only printed.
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
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        selectedDiscount = new Discount();
        // Back first collapses an expanded SearchView and stops there; only when the SearchView is
        // already iconified does back leave. selectedDiscount is cleared in both cases.
        if (!searchView.isIconified()) {
            searchView.setIconified(true);
            return;
        }
        super.onBackPressed();
    }
}
