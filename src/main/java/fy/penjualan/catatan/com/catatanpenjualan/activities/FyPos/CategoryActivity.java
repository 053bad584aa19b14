/*
 * Lists sale categories from a local DAO in a RecyclerView, with an empty-state panel,
 * pull-to-refresh, a toolbar search filter, a dialog for adding or editing, and a long-press
 * delete. loadCategories is the one refresh path: it rereads every row, rebuilds the shared
 * categories list, toggles the empty panel and sets the row listeners again. A tapped row's name
 * and id are kept in selectedName and selectedId, which showCategoryForm hands to the dialog. Both
 * go back to their defaults after a save or on leaving, and a save sets RESULT_OK so the calling
 * screen can tell that categories changed.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities.FyPos;

import android.app.Activity;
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

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.adapter.pos.CategoryAdapter;
import fy.penjualan.catatan.com.catatanpenjualan.database.CategoryDao;
import fy.penjualan.catatan.com.catatanpenjualan.forms.CategoryDialog;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPos.Category;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class CategoryActivity extends AppCompatActivity {

    private FloatingActionButton addButton;
    private Context context;
    private RecyclerView recyclerView;
    private CategoryAdapter adapter;
    /**
     * Raw rows from getAllCategories. Each element is cast to String[], with the id at index 0 and
     * the name at index 1.
     */
    private ArrayList categoryRows;
    private CategoryDao database;
    /**
     * This is the one list instance given to the adapter's constructor. loadCategories clears and
     * refills it in place instead of assigning a new list, so the object the adapter was built
     * with stays the same one.
     */
    private List<Category> categories = new ArrayList<>();
    private SwipeRefreshLayout refreshLayout;
    /**
     * These defaults mean no row is selected. selectedId is the four-character string "null", not
     * a null reference, and that string is what the form receives as "id" when adding.
     */
    private String selectedName = "";
    private String selectedId   = "null";
    private LinearLayout emptyLayout;
    private SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_pos);

        // initViews also runs the first load, so it must follow setContentView: every view it
        // looks up comes from that layout.
        initViews();
    }

    /**
     * The title and the current selection are read at call time. A caller that wants edit mode
     * must set selectedName and selectedId first, as the row click does.
     */
    private void showCategoryForm(String title) {
        FragmentManager manager = getSupportFragmentManager();
        CategoryDialog newFragment = new CategoryDialog();
        // The same 300 is checked in onSaved below. A callback that carries any other position
        // changes nothing here.
        newFragment.setPosition(300);
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("name", selectedName);
        args.putString("id", selectedId);
        newFragment.setArguments(args);
        transaction.add(android.R.id.content, newFragment).addToBackStack(null).commit();

        newFragment.setListener(new CategoryDialog.OnSavedListener() {
            @Override
            public void onSaved(int position) {
                // On a save tagged 300, the list is reloaded and the selection cleared so the next
                // add starts blank. RESULT_OK is set with an empty Intent so the caller knows data
                // changed.
                if (position == 300) {
                    refreshLayout.setVisibility(View.VISIBLE);
                    loadCategories();

                    Intent data = new Intent();
                    selectedName = "";
                    selectedId   = "null";
                    CategoryActivity.this.setResult(Activity.RESULT_OK, data);
                }
            }
        });
    }

    /**
     * Shows a Ya/Tidak prompt naming the category. The delete itself runs only from the Ya
     * handler, and Tidak just dismisses.
     */
    private void confirmDeleteCategory(final String categoryId, final String categoryName) {
        TextView messageText = (TextView) new AlertDialog.Builder(context)
                .setCancelable(true)
                .setMessage("Hapus Kategori " + categoryName + " ?")
                .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The product count is looked up by the trimmed name, not by the id.
                        // matches("0") needs the whole string to be exactly "0", so a count of "3"
                        // shows the error toast and keeps the row, and any other text such as "00"
                        // also blocks the delete.
                        if (!database.countProductsByCategory(categoryName.trim()).matches("0")) {
                            //category has products
                            new AppUtils(context).showErrorToast("Gagal, ada produk yang menggunakan kategori " + categoryName);
                            return;
                        }

                        // Deletion goes by id. The list is then reread so the removed row and, if
                        // it was the last, the empty panel are reflected.
                        database.deleteCategory(categoryId);
                        adapter.notifyDataSetChanged();
                        loadCategories();
                    }
                })
                .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show()
                .findViewById(android.R.id.message);
        // The prompt's message TextView is looked up by android.R.id.message after the dialog is
        // built, then given a size of 12 (setTextSize without a unit uses sp).
        messageText.setTextSize(12);
    }

    /**
     * The DAO and the adapter must exist before loadCategories runs, because that method uses
     * both.
     */
    private void initViews () {
        context = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        emptyLayout     = (LinearLayout) findViewById(R.id.layEmpty);
        recyclerView    = (RecyclerView) findViewById(R.id.recycler_view);
        refreshLayout   = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        addButton       = (FloatingActionButton) findViewById(R.id.fab);
        database        = new CategoryDao(context);
        adapter         = new CategoryAdapter(context, categories);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // The first load runs before the listeners below are set.
        loadCategories();

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCategories ();
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCategoryForm("Tambah Kategori");
            }
        });

        // An empty list hides the add button's context, so tapping the empty panel opens the same
        // add form as the button.
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCategoryForm("Tambah Kategori");
            }
        });
    }

    /**
     * Example: rows {"1","Makanan"} and {"2","Minuman"} keep the empty panel hidden and turn
     * categories into two Category objects with those ids and names. Zero rows show the panel and
     * hide the list instead.
     */
    private void loadCategories () {
        categoryRows = database.getAllCategories();
        emptyLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        if (categoryRows.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        // Stops the pull-to-refresh spinner so that a swipe which started this load ends.
        refreshLayout.setRefreshing(false);

        categories.clear();
        for (int k = 0; k < categoryRows.size(); k++) {
            String[] data = (String[]) categoryRows.get(k);
            Category category = new Category();
            category.id     = data[0];
            category.nama   = data[1];
            categories.add(category);
        }

        adapter.notifyDataSetChanged();
        // The click and long-click listeners are set again on every load. A tap stores the row's
        // name and id before opening the form, so the form receives them as the values to edit.
        adapter.setClickListener(new CategoryAdapter.CategoryClickListener() {
            @Override
            public void onItemClick(View view, Category r, int position) {
                selectedName = r.nama;
                selectedId   = r.id;
                showCategoryForm("Edit Kategori");
            }
        });

        adapter.setLongClickListener(new CategoryAdapter.CategoryLongClickListener() {
            @Override
            public void onItemLongClick(View view, Category r, int position) {
                confirmDeleteCategory(r.id, r.nama);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While search is expanded, back only collapses it. A second press clears the selection
        // and leaves the screen.
        if (!searchView.isIconified()) {
            searchView.setIconified(true);
            return;
        }
        selectedName = "";
        selectedId   = "null";
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow goes through onBackPressed, so it also collapses search first.
        if(item.getItemId() == android.R.id.home)
            onBackPressed();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.filter_produk, menu);

        SearchManager manager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // searchView is assigned only here, once the options menu has been built.
        searchView = (SearchView) searchItem.getActionView();
        searchView.setSearchableInfo(manager.getSearchableInfo(getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every change to the text filters the adapter, so results follow each keystroke.
                // Returning false leaves default handling in place.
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
}
