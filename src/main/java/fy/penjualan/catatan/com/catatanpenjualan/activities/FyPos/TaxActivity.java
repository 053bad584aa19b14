/*
 * Shows the stored tax records in a list, lets the user add or edit one through a TaxAddFragment
 * laid over the screen, and deletes one after a confirmation dialog. TaxDao returns rows as string
 * arrays. loadTaxes copies them into the taxes list that TaxAdapter was built with, clearing and
 * refilling that same list on each load. selectedTax links list taps to the form: a tap stores the
 * tapped Tax, and the form receives it as JSON. A successful save or a back press resets
 * selectedTax to an empty Tax, so the next add starts blank.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities.FyPos;

import android.app.SearchManager;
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
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.adapter.pos.TaxAdapter;
import fy.penjualan.catatan.com.catatanpenjualan.database.TaxDao;
import fy.penjualan.catatan.com.catatanpenjualan.forms.TaxAddFragment;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPos.Tax;

import java.util.ArrayList;
import java.util.List;

public class TaxActivity extends AppCompatActivity {
    private LinearLayout emptyLayout;
    private TextView toolbarTitle;
    private RecyclerView recyclerView;
    private FloatingActionButton fab;
    private SearchView searchView;
    /**
     * Handed to the adapter once in initViews; loadTaxes mutates it in place instead of replacing
     * it, so the adapter keeps reading current data.
     */
    private List<Tax> taxes;
    private TaxAdapter adapter;
    private Context context;
    /**
     * Raw result of TaxDao.getAllTaxes; each element is cast to String[] holding id, nama, jumlah
     * and a boolean as text at indices 0 to 3.
     */
    private ArrayList taxRows;
    private TaxDao taxDao;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Record sent to the form. An empty Tax opens the form for a new record, while a tapped item
     * opens it for editing.
     */
    private Tax selectedTax ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tax_pos);
        taxes = new ArrayList<>();
        // Starts empty so that the first form opened from the button or the empty view carries no
        // existing record.
        selectedTax = new Tax();
        initViews();
    }
    private void initViews(){
        context = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.textToolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbarTitle.setText("Pajak");

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        emptyLayout = (LinearLayout) findViewById(R.id.layEmpty);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        // The DAO and adapter must exist before loadTaxes runs below, because loadTaxes reads from
        // the DAO and fills the list the adapter was built with.
        taxDao = new TaxDao(context);
        adapter = new TaxAdapter(context, taxes);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        loadTaxes();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadTaxes();
            }
        });
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTaxForm("Tambah Pajak");
            }
        });

        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTaxForm("Tambah Pajak");
            }
        });
    }
    /**
     * Rereads every tax from the database and rebuilds the list, and always stops the
     * pull-to-refresh spinner. It runs on start, on refresh, after a save and after a delete.
     */
    private void loadTaxes(){
        taxRows = taxDao.getAllTaxes();
        // Visibility is reset first so that a non-empty result shows the list even if an earlier
        // load showed the empty view. With zero rows, the empty view, which also opens the add
        // form when tapped, takes the list's place.
        emptyLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        if(taxRows.size()==0){
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        swipeRefreshLayout.setRefreshing(false);
        taxes.clear();
        for (int i=0; i < taxRows.size(); i++) {
            String[] tempList;
            // Columns are read by position, so each row must hold at least four entries.
            // Boolean.parseBoolean gives true only for the text true, ignoring case, so a stored 1
            // becomes false.
            tempList = (String[]) taxRows.get(i);
            Tax tax = new Tax();
            tax.id = tempList[0];
            tax.nama = tempList[1];
            tax.jumlah = tempList[2];
            tax.isDefault = Boolean.parseBoolean(tempList[3]);
            taxes.add(tax);
        }

        adapter.notifyDataSetChanged();
        // Listeners are set again on every load. A tap stores the item as selectedTax before
        // opening the form with the edit title. A long press asks to delete by id and shows nama
        // in the prompt.
        adapter.setOnItemClickListener(new TaxAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Tax obj, int position) {
                selectedTax = obj;
                openTaxForm("Edit Pajak");
            }
        });
        adapter.setOnItemLongClickListener(new TaxAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, Tax obj, int pos) {
                confirmDelete(obj.id, obj.nama);
            }
        });
    }
    /**
     * Creates a new TaxAddFragment on every call and passes it the title and selectedTax
     * serialized by Gson. It adds the fragment over the whole content area with a back-stack
     * entry, so Back removes the form.
     */
    private void openTaxForm(String title){
        FragmentManager fragmentManager = getSupportFragmentManager();
        TaxAddFragment fragmentDemo = new TaxAddFragment();
        // The same value 300 is the result that the save listener below checks for.
        fragmentDemo.setPosition(300);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("tax",new Gson().toJson(selectedTax));
        fragmentDemo.setArguments(bundle);
        fragmentTransaction.add(android.R.id.content, fragmentDemo)
                .addToBackStack(null).commit();
        // Only on a result of 300 is the list reloaded, selectedTax cleared for the next add, and
        // RESULT_OK set so that whoever started this activity sees a change. Any other result
        // leaves the screen as it was.
        fragmentDemo.setListener(new TaxAddFragment.OnSaveListener() {
            @Override
            public void onSaved(int result) {
                if(result == 300){
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    loadTaxes();
                    Intent intent = new Intent();
                    selectedTax = new Tax();
                    setResult(RESULT_OK, intent);
                }
            }
        });
    }
    /**
     * On Ya, the row with this id is deleted and loadTaxes rebuilds the list from the database;
     * Tidak only dismisses. The message TextView is fetched from the resulting dialog so its text
     * size can be set to 12.
     */
    private void confirmDelete(final String id, final String name) {
        TextView msg = (TextView) new AlertDialog.Builder(context).setCancelable(true).setMessage("Hapus Pajak " + name + " ?").setPositiveButton("Ya", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                taxDao.deleteTax(id);
                adapter.notifyDataSetChanged();
                loadTaxes();
            }
        }).setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show().findViewById(android.R.id.message);
        msg.setTextSize(12);
    }
    @Override
    public void onBackPressed() {
        // Clearing here makes the next form open blank even after leaving an edit form. While the
        // search field is expanded, Back only collapses it; the activity handles Back normally
        // once search is iconified.
        selectedTax = new Tax();
        if (!searchView.isIconified()) {
            searchView.setIconified(true);

        } else {
            super.onBackPressed();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The search field from the filter_produk menu is kept in searchView so onBackPressed can
        // collapse it.
        getMenuInflater().inflate(R.menu.filter_produk, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The typed text goes straight to the adapter's filter, so which taxes stay
                // visible is decided by TaxAdapter.
                adapter.getFilter().filter(newText);
                adapter.notifyDataSetChanged();
                try {
                    Thread.sleep(50);
                } catch (InterruptedException ignored) {
                    ignored.printStackTrace();
                }
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through onBackPressed, so it also clears selectedTax and
        // collapses search first.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
