/*
 * Shows the stored suppliers in a list and lets the user add, edit, delete and search them. Rows
 * come from the repository as string arrays and are copied into the suppliers list given to the
 * adapter. Every save, delete or swipe refresh reloads that list in full. Tapping a row stores it
 * in selectedSupplier and opens the same dialog used for adding, passing the supplier as JSON. A
 * long press asks before deleting by id, and the toolbar search view filters the adapter as the
 * text changes.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities.FyInventory;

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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.adapter.inventory.SupplierAdapter;
import fy.penjualan.catatan.com.catatanpenjualan.database.inventory.CustomerRepository;
import fy.penjualan.catatan.com.catatanpenjualan.dialog.CustomerEditDialog;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyInventory.Supplier;

import java.util.ArrayList;
import java.util.List;

public class SupplierActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;

    private LinearLayout emptyLayout;
    private FloatingActionButton fab;
    private SearchView searchView;
    private Context context;

    /**
     * Raw rows from the repository's getAll; each element is cast to a String array in
     * loadSuppliers, so the repository must keep returning that shape.
     */
    private ArrayList supplierRows;
    /**
     * Passed to the adapter once in initViews; afterwards it is only cleared and refilled in
     * place, never reassigned.
     */
    private List<Supplier> suppliers = new ArrayList<Supplier>();

    private CustomerRepository supplierDao;
    private SupplierAdapter adapter;
    /**
     * Supplier the form opens with; an empty Supplier means the form adds a new one, and it is
     * reset after a save and on every back press.
     */
    private Supplier selectedSupplier = new Supplier();

    /**
     * Adds the edit dialog over the activity's content view on the back stack, with the title and
     * the current selectedSupplier serialized by Gson under the key customer.
     */
    private void showSupplierForm(String title) {
        final FragmentManager fm = getSupportFragmentManager();
        CustomerEditDialog editNameDialog = new CustomerEditDialog();
        // request code the form reports back when saved
        editNameDialog.setPosition(300);

        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("customer", new Gson().toJson(selectedSupplier));
        editNameDialog.setArguments(bundle);
        ft.add(android.R.id.content, editNameDialog)
                .addToBackStack(null).commit();
        // Set after commit, which only schedules the transaction, so the listener is in place
        // before the dialog can report a save.
        editNameDialog.setListener(new CustomerEditDialog.SaveListener() {
            @Override
            public void onSaved(int position) {
                // Only a save reporting the same code acts: the selection is cleared so the next
                // form opens empty, the list reloads, and RESULT_OK tells a caller that started
                // this activity for a result that data changed.
                if (position == 300) {
                    selectedSupplier = new Supplier();
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    loadSuppliers();


                    Intent i = new Intent();
                    setResult(RESULT_OK, i);
                }
            }
        });
    }

    /**
     * id is what the repository deletes by; name only appears in the question shown to the user.
     */
    private void confirmDelete(final String id, final String name) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setMessage("Hapus Supplier " + name + " ?");
        builder.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // After deleting, the list is rebuilt from the repository so the rows and the
                // empty state match what is stored.
                supplierDao.delete(id);
                adapter.notifyDataSetChanged();
                loadSuppliers();
            }
        });

        builder.setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.show();
        // The message view is looked up after show() because the dialog's views are only built
        // once it is shown.
        TextView textView = (TextView) alert.findViewById(android.R.id.message);
        textView.setTextSize(12);
    }

    /**
     * Must run after setContentView, since every view is found by id; it wires the repository and
     * adapter, then loads once.
     */
    private void initViews() {
        context = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView tvTextToolbar = (TextView) findViewById(R.id.textToolbar);
        tvTextToolbar.setText("Supplier");
        // The action bar title is blanked because the toolbar's own text view shows the heading.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        emptyLayout = (LinearLayout) findViewById(R.id.layEmpty);
        fab = (FloatingActionButton) findViewById(R.id.fab);

        supplierDao = new CustomerRepository(context);

        adapter = new SupplierAdapter(context, suppliers);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);


        loadSuppliers();

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadSuppliers();
            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSupplierForm("Tambah Supplier");
            }
        });
        // The empty-state layout opens the add form too, so a user with no suppliers can tap it to
        // create the first one.
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSupplierForm("Tambah Supplier");
            }
        });

    }

    /**
     * Reads every row again on each call. With zero rows the empty layout shows and the list
     * hides; with three rows the list shows and holds three suppliers. The refresh spinner stops
     * in both cases.
     */
    private void loadSuppliers() {
        supplierRows = supplierDao.getAll();
        emptyLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        if (supplierRows.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        swipeRefreshLayout.setRefreshing(false);


        suppliers.clear();
        for (int i = 0; i < supplierRows.size(); i++) {
            // Columns are read by position, 0 id, 1 nama, 2 hp, 3 alamat, 4 catatan, so each row
            // needs at least five entries.
            String[] row = (String[]) supplierRows.get(i);

            Supplier cls = new Supplier();
            cls.id = row[0];
            cls.nama = row[1];
            cls.hp = row[2];
            cls.alamat = row[3];
            cls.catatan = row[4];

            suppliers.add(cls);
        }

        adapter.notifyDataSetChanged();
        // Listeners are set again on each reload; a tap edits the tapped supplier and a long press
        // asks to delete it.
        adapter.setClickListener(new SupplierAdapter.SupplierClickListener() {
            @Override
            public void onItemClick(View view, Supplier obj, int position) {

                selectedSupplier = obj;
                showSupplierForm("Edit Supplier");
            }
        });
        adapter.setLongClickListener(new SupplierAdapter.SupplierLongClickListener() {
            @Override
            public void onItemLongClick(View view, Supplier obj, int position) {
                confirmDelete(obj.id, obj.nama);
            }
        });
    }

    /**
     * Clears any selection, then collapses an expanded search view instead of leaving; only a back
     * press with the search collapsed finishes the activity.
     */
    public void onBackPressed() {
        selectedSupplier = new Supplier();

        if (!searchView.isIconified()) {
            searchView.setIconified(true);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supplier);
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.filter_produk, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // Kept in a field so onBackPressed can collapse it.
        searchView = (SearchView) searchItem.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                return true;
            }

            // Each text change runs the adapter's Filter with the new text; submit is consumed
            // with no further action.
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
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow behaves like back, so an open search collapses first.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
