/*
 * Lists customers from a local DAO in a RecyclerView, with an empty-state panel, pull-to-refresh,
 * a toolbar search filter, a dialog for adding or editing, and a long-press delete. loadCustomers
 * is the one refresh path: it rereads all rows, refills the shared customers list, switches the
 * empty panel and sets the row listeners again. The customer being edited lives in
 * selectedCustomer, which showCustomerForm sends to the dialog as JSON. A save reloads the list,
 * resets selectedCustomer to a blank Customer and sets RESULT_OK for the calling screen.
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

import com.google.gson.Gson;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.adapter.pos.CustomerAdapter;
import fy.penjualan.catatan.com.catatanpenjualan.database.CustomerDao;
import fy.penjualan.catatan.com.catatanpenjualan.forms.CustomerDialog;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPos.Customer;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomerActivity extends AppCompatActivity {

    private FloatingActionButton addButton;
    private Context context;
    private RecyclerView recyclerView;
    private CustomerAdapter adapter;
    /**
     * Raw rows from getAllCustomers. Each is a String[] of five columns: id, name, hp, alamat and
     * catatan, in that order.
     */
    private ArrayList customerRows;
    private CustomerDao database;
    /**
     * This list instance is given to the adapter once. loadCustomers clears and refills it instead
     * of replacing it.
     */
    private List<Customer> customers = new ArrayList<>();
    private SwipeRefreshLayout refreshLayout;
    /**
     * A blank Customer stands for "no selection". In that case the add form receives the JSON of
     * an empty object, never a null.
     */
    private Customer selectedCustomer = new Customer();
    private LinearLayout emptyLayout;
    private SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_pos);

        // initViews runs the first load as well, so it has to come after setContentView.
        initViews();
    }

    /**
     * The whole selected customer is sent as one JSON string under "customer". Edit mode therefore
     * depends on selectedCustomer being set before this call.
     */
    private void showCustomerForm(String title) {
        FragmentManager manager = getSupportFragmentManager();
        CustomerDialog newFragment = new CustomerDialog();
        newFragment.setPosition(300);
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        Bundle args = new Bundle();
        args.putString("title", title);
        Gson gson = new Gson();
        // The object is serialized when the form opens, so reassigning selectedCustomer later does
        // not change what this dialog received.
        args.putString("customer", gson.toJson(selectedCustomer));
        newFragment.setArguments(args);

        transaction.add(android.R.id.content, newFragment).addToBackStack(null).commit();

        newFragment.setListener(new CustomerDialog.OnSavedListener() {
            @Override
            public void onSaved(int position) {
                // Only a save tagged with the 300 given above clears the selection, reloads the
                // list and reports RESULT_OK.
                if (position == 300) {
                    selectedCustomer = new Customer();
                    refreshLayout.setVisibility(View.VISIBLE);
                    loadCustomers();

                    Intent data = new Intent();
                    CustomerActivity.this.setResult(Activity.RESULT_OK, data);
                }
            }
        });
    }

    /**
     * Shows a Ya/Tidak prompt naming the customer. Only Ya reaches the delete path.
     */
    private void confirmClearCustomer(final String customerId, final String customerName) {
        TextView messageText = (TextView) new AlertDialog.Builder(context)
                .setCancelable(true)
                .setMessage("Kosongkan Pelanggan " + customerName + " ?")
                .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Unlike the category screen, the sales count is looked up by the trimmed
                        // customer id. Any result other than exactly "0" (for example "2") shows
                        // the error toast and keeps the customer.
                        if (!database.countSalesByCustomer(customerId.trim()).matches("0")) {
                            // customer has sales
                            new AppUtils(context).showErrorToast("Gagal, ada penjualan atas nama " + customerName);
                            return;
                        }

                        // Deletion uses the untrimmed id passed in. The list is then reread to
                        // drop the row.
                        database.deleteCustomer(customerId);
                        adapter.notifyDataSetChanged();
                        loadCustomers();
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
        // The prompt's message text is set to size 12 sp once the dialog has been built.
        messageText.setTextSize(12);
    }

    private void initViews () {
        context = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar title comes from this TextView, and "Pelanggan" is set before the toolbar
        // check below.
        TextView title = (TextView) findViewById(R.id.textToolbar);
        title.setText("Pelanggan");

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        recyclerView    = (RecyclerView) findViewById(R.id.recycler_view);
        refreshLayout   = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        emptyLayout     = (LinearLayout) findViewById(R.id.layEmpty);
        addButton       = (FloatingActionButton) findViewById(R.id.fab);
        // The DAO and the adapter must exist before loadCustomers runs, because that method uses
        // both.
        database        = new CustomerDao(context);
        adapter         = new CustomerAdapter(context, customers);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        loadCustomers();

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCustomers ();
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustomerForm("Tambah Pelanggan");
            }
        });

        // Tapping the empty panel gives the same add entry as the floating button.
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustomerForm("Tambah Pelanggan");
            }
        });
    }

    /**
     * Example: a row {"7","Budi","0812","Jl. Mawar",""} becomes a Customer with those five fields,
     * and the empty panel stays hidden. With no rows, the panel is shown and the list is hidden.
     */
    private void loadCustomers () {
        customerRows = database.getAllCustomers();
        emptyLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        if (customerRows.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        // Ends the refresh spinner, whether this load came from a swipe or not.
        refreshLayout.setRefreshing(false);

        customers.clear();
        for (int k = 0; k < customerRows.size(); k++) {
            String[] data = (String[]) customerRows.get(k);
            Customer customer = new Customer();
            customer.id       = data[0];
            customer.nama     = data[1];
            customer.hp       = data[2];
            customer.alamat   = data[3];
            customer.catatan  = data[4];
            customers.add(customer);
        }

        adapter.notifyDataSetChanged();
        adapter.setClickListener(new CustomerAdapter.CustomerClickListener() {
            @Override
            public void onItemClick(View view, Customer r, int position) {
                // The tapped row becomes the selection and goes straight into the edit form.
                selectedCustomer = r;
                showCustomerForm("Edit Pelanggan");
            }
        });

        adapter.setLongClickListener(new CustomerAdapter.CustomerLongClickListener() {
            @Override
            public void onItemLongClick(View view, Customer r, int position) {
                // The long-press delete needs both values: the id for the sales check and the
                // delete, and the name for the prompt and the error text.
                confirmClearCustomer(r.id, r.nama);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The selection is cleared before the search check, so even a back press that only
        // collapses search drops it.
        selectedCustomer = new Customer();
        if (!searchView.isIconified()) {
            searchView.setIconified(true);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow takes the same route as back, including collapsing the search
        // view.
        if(item.getItemId() == android.R.id.home)
            onBackPressed();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.filter_produk, menu);

        SearchManager manager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // searchView is set only here, after the options menu is inflated.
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
                // Each text change filters the adapter. Returning false keeps default query
                // handling.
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
