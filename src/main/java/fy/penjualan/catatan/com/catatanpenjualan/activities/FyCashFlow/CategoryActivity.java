/*
 * Lists the cash-flow categories (CategoryDao.findAll) with CategoryAdapter and a toolbar search
 * filter, the way FyPos.CategoryActivity lists product categories. The add button and a tapped
 * row open AddCategoryFragment; a long press asks before deleting, and only a category whose
 * can_delete is "1" and that no transaction uses is deleted.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities.FyCashFlow;

import android.content.DialogInterface;
import android.os.Bundle;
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
import android.widget.TextView;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.adapter.cashflow.CategoryAdapter;
import fy.penjualan.catatan.com.catatanpenjualan.database.cashflow.CategoryDao;
import fy.penjualan.catatan.com.catatanpenjualan.fragments.cashflow.AddCategoryFragment;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyCashFlow.CategoryCashFlow;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class CategoryActivity extends AppCompatActivity {
    private CategoryDao database;
    private CategoryAdapter adapter;
    /** The one list given to the adapter; loadCategories refills it in place. */
    private List<CategoryCashFlow> categories = new ArrayList<>();
    private SwipeRefreshLayout refreshLayout;
    private SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_pos);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        database = new CategoryDao(this);
        adapter = new CategoryAdapter(this, categories);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCategories();
            }
        });
        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "null" as the id makes CategoryDao.save insert a new row.
                showCategoryForm("Tambah Kategori", "null", "", "");
            }
        });
        adapter.setOnItemClickListener(new CategoryAdapter.CategoryClickListener() {
            @Override
            public void onItemClick(View v, CategoryCashFlow category, int position) {
                showCategoryForm("Edit Kategori", category.id, category.nama, category.type);
            }
        });
        adapter.setOnItemLongClickListener(new CategoryAdapter.CategoryLongClickListener() {
            @Override
            public void onItemLongClick(View v, CategoryCashFlow category, int position) {
                confirmDeleteCategory(category);
            }
        });
        loadCategories();
    }

    private void showCategoryForm(String title, String id, String name, String type) {
        AddCategoryFragment form = new AddCategoryFragment();
        form.setPosition(300);
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("id", id);
        args.putString("name", name);
        args.putString("type", type);
        form.setArguments(args);
        getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .add(android.R.id.content, form).addToBackStack(null).commit();
        form.setListener(new AddCategoryFragment.OnCategoryAddedListener() {
            @Override
            public void onCategoryAdded(int position) {
                if (position == 300) loadCategories();
            }
        });
    }

    private void confirmDeleteCategory(final CategoryCashFlow category) {
        TextView messageText = (TextView) new AlertDialog.Builder(this)
                .setCancelable(true)
                .setMessage("Hapus Kategori " + category.nama + " ?")
                .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppUtils utils = new AppUtils(CategoryActivity.this);
                        // The seeded categories are stored with can_delete "0".
                        if (!"1".equals(category.can_delete)) {
                            utils.showErrorToast("Gagal, kategori " + category.nama + " tidak dapat dihapus");
                        } else if (database.countByCategoryId(Integer.valueOf(category.id)) > 0) {
                            utils.showErrorToast("Gagal, ada transaksi yang menggunakan kategori " + category.nama);
                        } else {
                            database.delete(Integer.valueOf(category.id));
                            loadCategories();
                        }
                    }
                })
                .setNegativeButton("Tidak", null)
                .show()
                .findViewById(android.R.id.message);
        messageText.setTextSize(12);
    }

    private void loadCategories() {
        categories.clear();
        categories.addAll(database.findAll());
        refreshLayout.setRefreshing(false);
        adapter.notifyDataSetChanged();
        // A filtered adapter keeps its own list, so the current query is applied again.
        if (searchView != null) adapter.getFilter().filter(searchView.getQuery());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.filter_produk, menu);
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                adapter.getFilter().filter(newText);
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }
}
