/*
 * Runs a point-of-sale screen: products from ProductDao, filtered by the chosen category, fill a
 * list or grid, and tapping one adds it to the cart stored by CartDao or raises its quantity by
 * one. refreshCart rereads every cart row, appends summary rows for subtotal, discount, tax and
 * total, and wires the checkout button to the current total. The chosen category, discount and
 * customer live in fields that the dialogs set and that loadProducts and refreshCart read.
 * onCreate must run initViews, which sets context and creates the DAOs and adapters, before any
 * load or refresh. onCreateOptionsMenu assigns searchView, which onBackPressed reads.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities.FyPos;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.adapter.pos.CartAdapter;
import fy.penjualan.catatan.com.catatanpenjualan.adapter.pos.ProdukAdapter;
import fy.penjualan.catatan.com.catatanpenjualan.database.CartDao;
import fy.penjualan.catatan.com.catatanpenjualan.database.CategoryDao;
import fy.penjualan.catatan.com.catatanpenjualan.database.CustomerDao;
import fy.penjualan.catatan.com.catatanpenjualan.database.DiscountDao;
import fy.penjualan.catatan.com.catatanpenjualan.database.ProductDao;
import fy.penjualan.catatan.com.catatanpenjualan.database.TaxDao;
import fy.penjualan.catatan.com.catatanpenjualan.forms.AddTagihanFragment;
import fy.penjualan.catatan.com.catatanpenjualan.forms.CustomerDialog;
import fy.penjualan.catatan.com.catatanpenjualan.forms.DiscountDialog;
import fy.penjualan.catatan.com.catatanpenjualan.forms.EditCartFragment;
import fy.penjualan.catatan.com.catatanpenjualan.forms.ProdukAddFragment;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPos.Cart;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPos.Category;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPos.Customer;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPos.Discount;
import fy.penjualan.catatan.com.catatanpenjualan.model.Produk;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;
import fy.penjualan.catatan.com.catatanpenjualan.utils.GridSpacingItemDecoration;
import fy.penjualan.catatan.com.catatanpenjualan.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class TransactionActivity extends AppCompatActivity {
    private RecyclerView productRecycler;
    private RecyclerView cartRecycler;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout categoryLayout;
    private LinearLayout listToggleLayout;
    private LinearLayout gridToggleLayout;
    private TextView totalItemsText;
    private SlidingUpPanelLayout slidingLayout;
    private LinearLayout emptyLayout;
    private TextView categoryText;
    private ImageView productImage;
    private ImageView discountImage;
    private ImageView customerImage;
    private Button checkoutButton;
    /**
     * The product adapters are built over this same list instance, and loadProducts clears and
     * refills it in place, so it must never be replaced by a new list.
     */
    private List<Produk> produkList = new ArrayList<>();
    private ProductDao produkHelper;
    private ArrayList produkRows;
    private ProdukAdapter productAdapter;
    /**
     * Serialized into the add-product form; it is replaced by a fresh Produk after a save and on
     * back press.
     */
    private Produk selectedProduk = new Produk();
    private Context context;
    /**
     * Passed unchanged to ProductDao.getProducts as the sort argument.
     */
    private String sortOrder = "id desc";
    /**
     * "Semua Kategori" is also the first entry of the category dialog, and the value is passed
     * unchanged to getProducts as the filter.
     */
    private String selectedCategory = "Semua Kategori";
    private ProgressDialog progressDialog;
    private CategoryDao categoryHelper;
    private List<Category> categories = new ArrayList<>();
    /**
     * Written by refreshCart, for example "3 Barang", and reused by the customer dialog to rebuild
     * the label.
     */
    private String itemCountText;
    private CartAdapter cartAdapter;
    private CartDao cartHelper;
    /**
     * Empty strings mean no customer; refreshCart adds the name suffix only when customerName is
     * empty-checked as false.
     */
    private String customerId = "";
    private String customerName = "";
    private boolean isBusy = false;
    /**
     * After refreshCart this holds subtotal minus discount plus tax, and the checkout handler
     * reads it when clicked.
     */
    private Double cartTotal = 0.0;
    /**
     * Rebuilt on every refresh, with the synthetic summary rows appended after the real cart rows.
     */
    private List<Cart> cartItems = new ArrayList<>();
    private SearchView searchView;
    /**
     * refreshCart applies a discount only when jumlah is non-null, and the clear option replaces
     * this with a new Discount.
     */
    Discount appliedDiscount = new Discount();
    /**
     * Convert dp to pixel
     */
    private int dpToPx(int dp) {
        // applyDimension multiplies by the display density for DIP units, so 8 dp on a density-2.0
        // screen gives 16 px after rounding.
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    private void initViews() {
        // Must be assigned first, because the DAOs, adapters and dialogs below all take this
        // context.
        context = this;

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading...");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        productRecycler = (RecyclerView) findViewById(R.id.recycler_view);
        cartRecycler = (RecyclerView) findViewById(R.id.recycler_view_cart);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        categoryLayout = (LinearLayout) findViewById(R.id.layCategory);
        listToggleLayout = (LinearLayout) findViewById(R.id.layLayout);
        gridToggleLayout = (LinearLayout) findViewById(R.id.layLayoutList);
        categoryText = (TextView) findViewById(R.id.kategori);
        totalItemsText = (TextView) findViewById(R.id.totBarang);
        slidingLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        checkoutButton = (Button) findViewById(R.id.btnTagih);
        productImage = (ImageView) findViewById(R.id.imgView);
        emptyLayout = (LinearLayout) findViewById(R.id.layEmpty);
        discountImage = (ImageView) findViewById(R.id.imgDiskon);
        customerImage = (ImageView) findViewById(R.id.imgPelanggan);

        // The DAOs are created before loadProducts and refreshCart, which both query them.
        produkHelper = new ProductDao(context);
        categoryHelper = new CategoryDao(context);
        cartHelper = new CartDao(context);

        // The screen starts with a linear layout; the false flag goes with the linear layout here,
        // while the grid path passes true.
        productAdapter = new ProdukAdapter(context, produkList, false);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        productRecycler.setLayoutManager(mLayoutManager);
        productRecycler.setAdapter(productAdapter);

        // Created once and held final so both toggle handlers remove the same instance, and
        // removing it before each add keeps it from being applied twice.
        final RecyclerView.ItemDecoration dec = new GridSpacingItemDecoration(ScreenUtils.getSpanCount(context) , dpToPx(8), true);

        // Clicking listToggleLayout switches to a grid whose column count comes from ScreenUtils,
        // then hides itself and shows gridToggleLayout as the way back.
        listToggleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                productRecycler.removeItemDecoration(dec);

                listToggleLayout.setVisibility(View.GONE);
                gridToggleLayout.setVisibility(View.VISIBLE);

                // A new adapter wraps the same produkList, and the field now points at it, so
                // later refreshes and search filtering reach the adapter that is on screen.
                productAdapter = new ProdukAdapter(context, produkList, true);
                GridLayoutManager mLayoutManager = new GridLayoutManager(context, ScreenUtils.getSpanCount(context));
                productRecycler.setLayoutManager(mLayoutManager);
                productRecycler.addItemDecoration(dec);
                productRecycler.setItemAnimator(new DefaultItemAnimator());
                productRecycler.setAdapter(productAdapter);
                // The product tap listener is set in loadProducts, so the new adapter gets it there.
                loadProducts();
            }
        });

        // Reverses the grid switch: it drops the spacing decoration and returns to a linear layout
        // with a non-grid adapter.
        gridToggleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                productRecycler.removeItemDecoration(dec);

                gridToggleLayout.setVisibility(View.GONE);
                listToggleLayout.setVisibility(View.VISIBLE);

                productAdapter = new ProdukAdapter(context, produkList, false);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
                productRecycler.setLayoutManager(mLayoutManager);
                productRecycler.setAdapter(productAdapter);
                loadProducts();
            }
        });

        // Products load before the cart is built; refreshCart also sets the item count label and
        // the checkout button.
        loadProducts();
        refreshCart();

        // Pull-to-refresh rereads products only; the cart is rebuilt only by refreshCart.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadProducts();
            }
        });

        categoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCategoryDialog();
            }
        });

        //Sliding Panel
        slidingLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {

            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {

            }
        });

        //Add Product
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened from the empty layout, which is visible only when getProducts returned no
                // rows; the form receives selectedProduk as JSON.
                FragmentManager fm = getSupportFragmentManager();
                ProdukAddFragment dialog = new ProdukAddFragment();
                dialog.setPosition(300);
                FragmentTransaction ft = fm.beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                Bundle arg = new Bundle();
                arg.putString("title", "Tambah Produk");
                arg.putString("produk", new Gson().toJson(selectedProduk));
                dialog.setArguments(arg);
                ft.add(android.R.id.content, dialog).addToBackStack(null).commit();
                dialog.setListener(new ProdukAddFragment.OnSaveListener() {
                    @Override
                    public void onSaved(int result) {
                        // Only a result of 300 triggers the reload.
                        if(result==300){
                            // Reset so the next form gets a fresh Produk rather than the product
                            // just saved.
                            selectedProduk = new Produk();
                            loadProducts();
                            Intent returnIntent = new Intent();
                            // RESULT_OK tells the starting activity that data changed once this
                            // one finishes.
                            setResult(Activity.RESULT_OK, returnIntent);
                        }
                    }
                });
            }
        });

        //Discount
        discountImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDiscountDialog();
            }
        });

        //Customer
        customerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustomerDialog();
            }
        });

    }

    /**
     * Builds a list where position 0 is "Semua Kategori" and position i+1 maps to
     * categories.get(i). For rows [A, B] the items are [Semua Kategori, A, B], and tapping
     * position 2 selects categories.get(1), which is B.
     */
    private void showCategoryDialog() {
        ArrayList rows = categoryHelper.getAllCategories();
        Dialog dialog = new Dialog(TransactionActivity.this);
        dialog.setContentView(R.layout.dialog_category);
        // Integer division then multiplication rounds the width down to a multiple of 100, so a
        // 1080 px screen gives a 1000 px dialog.
        dialog.getWindow().setLayout(AppUtils.getScreenWidth(TransactionActivity.this) / 100 * 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);

        ListView listView = (ListView) dialog.findViewById(R.id.listView);
        TextView dialogTitle = (TextView) dialog.findViewById(R.id.dialogTitle);
        dialogTitle.setText("Kategori");

        // The add icon is hidden, so categories cannot be created from this dialog.
        dialog.findViewById(R.id.iconAdd).setVisibility(View.GONE);

        ArrayList<String> items = new ArrayList<>();
        items.add("Semua Kategori");
        // Refilled on every opening, so list position - 1 is the category shown there.
        categories.clear();
        //Data
        for (int i = 0; i < rows.size(); i++) {
            // Each category row is a String[] with the id at index 0 and the name at index 1.
            String[] cols = (String[]) rows.get(i);
            Category category = new Category();
            category.id = cols[0];
            category.nama = cols[1];
            categories.add(category);

            //add to list
            items.add(category.nama);
        }
        final ArrayAdapter adp = new ArrayAdapter(this, R.layout.list_item, items);
        //set data to view
        listView.setAdapter(adp);

        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {

                if (position == 0) {
                    selectedCategory = "Semua Kategori";
                } else {
                    selectedCategory = categories.get(position - 1).nama;
                }

                categoryText.setText(selectedCategory);
                // Reloads products so the list reflects the newly chosen category filter.
                loadProducts();
                dialog.dismiss();
            }

        });

        dialog.show();
    }

    /**
     * Lists each discount as "name (jumlah%) " and appends "Kosongkan Diskon" only when at least
     * one discount exists, so that entry's position equals rows.size(). With 3 discounts,
     * positions 0 to 2 pick a discount and position 3 clears it.
     */
    private void showDiscountDialog() {
        DiscountDao discountHelper = new DiscountDao(context);
        ArrayList rows = discountHelper.getAllDiscounts();
        Dialog dialog = new Dialog(TransactionActivity.this);
        dialog.setContentView(R.layout.dialog_diskon);
        dialog.getWindow().setLayout(AppUtils.getScreenWidth(TransactionActivity.this) / 100 * 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);

        ListView listView = (ListView) dialog.findViewById(R.id.listView);
        TextView dialogTitle = (TextView) dialog.findViewById(R.id.dialogTitle);
        dialogTitle.setText("Diskon");

        //add discount
        dialog.findViewById(R.id.iconAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                FragmentManager fm = getSupportFragmentManager();
                DiscountDialog discountDialog = new DiscountDialog();
                discountDialog.setPosition(300);
                FragmentTransaction ft = fm.beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                Bundle arg = new Bundle();
                arg.putString("title", "Tambah Diskon");
                arg.putString("discount", new Gson().toJson(new Discount()));
                discountDialog.setArguments(arg);
                ft.add(android.R.id.content, discountDialog).addToBackStack(null).commit();
                discountDialog.setListener(new DiscountDialog.OnSavedListener() {
                    @Override
                    public void onSaved(int result) {
                        if(result == 300){
                            swipeRefresh.setVisibility(View.VISIBLE);
                            loadProducts();
                            Intent returnIntent = new Intent();
                            setResult(Activity.RESULT_OK, returnIntent);
                            showDiscountDialog();
                        }
                    }
                });
            }
        });

        ArrayList<String> items = new ArrayList<>();
        final List<Discount> list = new ArrayList<>();
        //Data
        for (int i = 0; i < rows.size(); i++) {
            // Column 2 is the percentage as a string; refreshCart parses it with
            // Double.parseDouble.
            String[] cols = (String[]) rows.get(i);
            Discount discount = new Discount();
            discount.id = cols[0];
            discount.nama = cols[1];
            discount.jumlah = cols[2];
            list.add(discount);

            //add to list
            items.add(discount.nama + " (" + discount.jumlah + "%) ");
        }
        if (rows.size() > 0) items.add("Kosongkan Diskon");
        final ArrayAdapter adp = new ArrayAdapter(this, R.layout.list_item, items);

        //set data to view
        listView.setAdapter(adp);
        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();

                // The position equal to the row count is the "Kosongkan Diskon" entry, which
                // removes the discount.
                if (position == rows.size()) {
                    appliedDiscount = new Discount();
                } else {
                    appliedDiscount = list.get(position);
                }
                // Recomputes the summary rows and the total with the new discount.
                refreshCart();

            }

        });

        dialog.show();
    }

    /**
     * Works like the discount dialog: one row per customer, then "Kosongkan Pelanggan" at position
     * rows.size() when any customer exists. A choice only sets the customer fields and the label;
     * no refresh is needed because totals do not depend on the customer.
     */
    private void showCustomerDialog() {
        final CustomerDao customerHelper = new CustomerDao(context);
        final ArrayList rows = customerHelper.getAllCustomers();
        final Dialog dialog = new Dialog(TransactionActivity.this);
        dialog.setContentView(R.layout.dialog_pelanggan);
        dialog.getWindow().setLayout(AppUtils.getScreenWidth(this) / 100 * 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);

        ListView listView = (ListView) dialog.findViewById(R.id.listView);
        TextView dialogTitle = (TextView) dialog.findViewById(R.id.dialogTitle);
        dialogTitle.setText("Pelanggan");

        //add customer
        dialog.findViewById(R.id.iconAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                FragmentManager fm = getSupportFragmentManager();
                CustomerDialog customerDialog = new CustomerDialog();
                customerDialog.setPosition(300);
                FragmentTransaction ft = fm.beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                Bundle arg = new Bundle();
                arg.putString("title", "Tambah Pelanggan");
                arg.putString("customer", new Gson().toJson(new Customer()));
                customerDialog.setArguments(arg);
                ft.add(android.R.id.content, customerDialog).addToBackStack(null).commit();
                customerDialog.setListener(new CustomerDialog.OnSavedListener() {
                    @Override
                    public void onSaved(int result) {
                        if(result == 300){
                            swipeRefresh.setVisibility(View.VISIBLE);
                            Intent returnIntent = new Intent();
                            setResult(Activity.RESULT_OK, returnIntent);
                            // Reopening rereads CustomerDao so the newly saved customer is listed.
                            showCustomerDialog();
                        }
                    }
                });
            }
        });

        ArrayList<String> items = new ArrayList<>();
        final List<Customer> list = new ArrayList<>();
        //Data
        for (int i = 0; i < rows.size(); i++) {
            String[] cols = (String[]) rows.get(i);
            Customer customer = new Customer();
            customer.id = cols[0];
            customer.nama = cols[1];
            list.add(customer);

            //list
            items.add(customer.nama);
        }
        if (rows.size() > 0) items.add("Kosongkan Pelanggan");
        final ArrayAdapter adp = new ArrayAdapter(this, R.layout.list_item, items);

        //set data to view
        listView.setAdapter(adp);

        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // Starts from the plain count so the clear option shows only "3 Barang", while a
                // pick shows "3 Barang - name", the same format refreshCart builds.
                String modifier = itemCountText;
                if (position < rows.size()) {
                    modifier = itemCountText + " - " + list.get(position).nama;
                    customerId = list.get(position).id;
                    customerName = list.get(position).nama;
                } else {
                    customerId = "";
                    customerName = "";
                }
                totalItemsText.setText(modifier);

            }

        });

        dialog.show();
    }

    /**
     * getCartByProduct("") returns every cart row, each a String[] with id, nama, produkId,
     * produk, qty, harga, discount, pajak, status, date and hargaBeli at indices 0 to 10. Example:
     * 2 × 10000 and 1 × 5000 give a subtotal of 25000; a 10% discount removes 2500, leaving 22500;
     * 11% tax adds 2475; both the Total row and the button show 24975.
     */
    private void refreshCart() {
        // Refresh Cart
        ArrayList cartRows = cartHelper.getCartByProduct("");
        Double totalQty = 0.0;
        // Reset on every call so repeated refreshes do not add up; tax is added back only at the
        // end.
        cartTotal = 0.0;
        cartItems = new ArrayList<>();

        for (int i = 0; i < cartRows.size(); i++) {
            String[] cols = (String[]) cartRows.get(i);

            // Quantities are summed as doubles across all rows to build the item count.
            totalQty = totalQty + Double.parseDouble(cols[4]);
            Cart cart = new Cart();

            if (cols[0].matches("999999")) {
            } else if (cols[0].matches("999998")) {
            }
            cart.id = cols[0];
            cart.nama = cols[1];
            cart.produkId = cols[2];
            cart.produk = cols[3];
            cart.qty = cols[4];
            cart.harga = cols[5];
            cart.discount = cols[6];
            cart.pajak = cols[7];
            cart.status = cols[8];
            cart.date = cols[9];
            cart.hargaBeli = cols[10];
            cartItems.add(cart);
            // Each line adds its unit price times quantity to the running subtotal.
            cartTotal = cartTotal + (Double.parseDouble(cols[5]) * Double.parseDouble(cols[4]));

        }
        Double totalDiscount = 0.0;
        Double totalTax = 0.0;
        // With an empty cart no summary rows are added and cartTotal stays 0, which the checkout
        // handler rejects.
        if (cartRows.size() > 0) {
            //subtotal
            Cart cartSub = new Cart();
            // Summary rows use fixed ids: 999997 subtotal, 999999 discount, 999998 tax and 999996
            // total.
            cartSub.id = "999997";
            cartSub.nama = "Sub Total";
            cartSub.produkId = "999997";
            cartSub.produk = "Subtotal";
            cartSub.qty = "1";
            cartSub.harga = String.valueOf(cartTotal);
            cartSub.hargaBeli = String.valueOf(cartTotal);
            cartSub.discount = "";
            cartSub.pajak = "";
            cartSub.status = "open";
            cartItems.add(cartSub);


            //discount
            if (appliedDiscount.jumlah != null) {
                Cart cartDiscount = new Cart();
                // The discount is a percentage of the subtotal and is taken off cartTotal before
                // tax is computed.
                double discountTotal = Double.parseDouble(appliedDiscount.jumlah) * cartTotal / 100;
                cartTotal = cartTotal - discountTotal;
                cartDiscount.id = "999999";
                cartDiscount.nama = "Diskon";
                cartDiscount.produkId = "999999";
                cartDiscount.produk = "Diskon";
                // For the discount row, qty holds the percentage and harga holds the amount.
                cartDiscount.qty = appliedDiscount.jumlah;
                cartDiscount.harga = String.valueOf(discountTotal);
                cartDiscount.hargaBeli = String.valueOf(discountTotal);
                cartDiscount.discount = "";
                cartDiscount.pajak = "";
                cartDiscount.status = "open";

                cartItems.add(cartDiscount);
            }

            //tax
            TaxDao taxHelper = new TaxDao(context);
            // Only the first default-tax row is used, with its percentage in column 2.
            ArrayList taxRows = taxHelper.getDefaultTax();
            if (taxRows.size() > 0) {
                String[] tax = (String[]) taxRows.get(0);
                // Tax is computed on the discounted total, not on the subtotal.
                double taxTotal = Double.parseDouble(tax[2]) * cartTotal / 100;
                // Kept apart because cartTotal does not include tax until it is added after the
                // label is built.
                totalTax = taxTotal;
                Cart cartTax = new Cart();
                cartTax.id = "999998";
                cartTax.nama = "Pajak";
                cartTax.produkId = "999998";
                cartTax.produk = "Pajak";
                cartTax.qty = tax[2];
                cartTax.harga = String.valueOf(taxTotal);
                cartTax.hargaBeli = String.valueOf(taxTotal);
                cartTax.discount = "";
                cartTax.pajak = "";
                cartTax.status = "open";

                cartItems.add(cartTax);
            }

            Cart cartTotalRow = new Cart();
            cartTotalRow.id = "999996";
            cartTotalRow.nama = "Total";
            cartTotalRow.produkId = "999996";
            cartTotalRow.produk = "Total";
            cartTotalRow.qty = "1";
            cartTotalRow.harga = String.valueOf(cartTotal+totalTax);
            cartTotalRow.hargaBeli = String.valueOf(cartTotal+totalTax);
            cartTotalRow.discount = "";
            cartTotalRow.pajak = "";
            cartTotalRow.status = "open";

            cartItems.add(cartTotalRow);
        }
        // intValue truncates, so a quantity sum of 2.5 shows as "2 Barang".
        itemCountText = String.valueOf(totalQty.intValue()) + " Barang";
        String modifier = customerName.matches("") ? itemCountText : itemCountText + " - " + customerName;
        totalItemsText.setText(modifier);

        new AppUtils(context).showSuccessToast("Berhasil ditambahkan.");
        // From here cartTotal is the amount due, and the checkout listener reads the field at
        // click time.
        cartTotal += totalTax;
        checkoutButton.setText("TAGIH Rp " + new AppUtils(context).formatNumber(String.valueOf(cartTotal)));
        checkoutButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {

                // Catches an empty cart, and also a 100% discount with no tax.
                if (cartTotal == 0){
                    new AppUtils(context).showErrorToast("Pesanan kosong.");
                    return;
                }

                FragmentManager fm = getSupportFragmentManager();
                AddTagihanFragment dialog = new AddTagihanFragment();
                dialog.setResultCode(300);
                FragmentTransaction ft = fm.beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                Bundle arg = new Bundle();
                arg.putString("title", "Pembayaran");
                // The payment form receives the customer, the amount due and cartItems as JSON,
                // summary rows included.
                arg.putString("userid", customerId);
                arg.putString("user", customerName);
                arg.putString("total", String.valueOf(cartTotal));
                arg.putString("cart", new Gson().toJson(cartItems));
                dialog.setArguments(arg);
                ft.add(android.R.id.content, dialog).addToBackStack(null).commit();
                dialog.setResultListener(new AddTagihanFragment.OnTagihanSavedListener() {
                    @Override
                    public void onResult(int result) {
                        // Any result rebuilds the cart, unlike the other forms, which require 300.
                        refreshCart();
                    }
                });
            }
        });

        // A new adapter is built on every refresh because cartItems is replaced by a new list each
        // time.
        cartAdapter = new CartAdapter(context, cartItems, false);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        cartRecycler.setLayoutManager(mLayoutManager);
        cartRecycler.setAdapter(cartAdapter);

        cartAdapter.setClickListener(new CartAdapter.CartClickListener() {
            @Override
            public void onItemClick(View view, Cart cart, int position) {
                // Summary rows are found by name and cannot be opened for editing.
                if (cart.nama.matches("Total") || cart.nama.matches("Sub Total") || cart.nama.matches("Pajak") || cart.nama.matches("Diskon")) return;

                FragmentManager fm = getSupportFragmentManager();
                EditCartFragment dialog = new EditCartFragment();
                dialog.setPosition(300);
                FragmentTransaction ft = fm.beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                Bundle arg = new Bundle();
                arg.putString("title", cart.nama);
                arg.putString("cart", new Gson().toJson(cart));
                dialog.setArguments(arg);
                ft.add(android.R.id.content, dialog).addToBackStack(null).commit();
                dialog.setListener(new EditCartFragment.OnSaveListener() {
                    @Override
                    public void onSaved(int result) {
                        if(result==300){
                            // A saved edit rebuilds the cart and the totals.
                            refreshCart();
                            Intent returnIntent = new Intent();
                            setResult(Activity.RESULT_OK, returnIntent);
                        }
                    }
                });
            }
        });
    }

    /**
     * Queries with the current sort and category, shows either the empty layout or the list, and
     * refills the shared produkList in place.
     */
    private void loadProducts() {
        //load all records
        produkRows = produkHelper.getProducts(sortOrder, selectedCategory);

        //remove refreshing
        swipeRefresh.setRefreshing(false);

        //show empty layout
        emptyLayout.setVisibility(android.view.View.GONE);
        productRecycler.setVisibility(android.view.View.VISIBLE);
        if (produkRows.size() == 0) {
            emptyLayout.setVisibility(android.view.View.VISIBLE);
            productRecycler.setVisibility(android.view.View.GONE);
        }

        //data
        produkList.clear();
        for (int i = 0; i < produkRows.size(); i++) {
            // Product rows hold id, nama, hb, hj, ket, isStock, satuan, stok, tgl, sku and
            // kategori at indices 0 to 10.
            String[] cols = (String[]) produkRows.get(i);

            Produk produk = new Produk();
            produk.id = cols[0];
            produk.nama = cols[1];
            produk.hb = cols[2];
            produk.hj = cols[3];
            produk.ket = cols[4];
            // parseBoolean yields true only for "true", ignoring case; any other text marks the
            // product as having no stock tracking.
            produk.isStock = Boolean.parseBoolean(cols[5]);
            produk.satuan = cols[6];
            produk.stok = cols[7];
            produk.tgl = cols[8];
            produk.sku = cols[9];
            produk.kategori = cols[10];

            produkList.add(produk);
        }

        productAdapter.notifyDataSetChanged();
        // The listener is attached again on each load so it stays on productAdapter after a layout
        // toggle replaces it.
        productAdapter.setOnItemClickListener(new ProdukAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Produk produk, int position) {
                // Assigned before the checks, so a rejected product still becomes selectedProduk.
                selectedProduk = produk;
                // A stock string of exactly "0" is refused, and so is any product whose isStock
                // flag is false.
                if (produk.stok.matches("0")) {
                    new AppUtils(context).showErrorToast("Stok barang habis.");
                    return;
                }
                if (!produk.isStock) {
                    new AppUtils(context).showErrorToast("Barang tidak mempunyai stok.");
                    return;
                }

                // If the product is already in the cart, its quantity goes up by one and the row
                // id is reused. Otherwise qty is "1" and id is the string "null". Example: an
                // existing qty "2.0" becomes "3.0".
                ArrayList cartRows = cartHelper.getCartByProduct(produk.id);
                String id = "null";
                String qty = "1";
                // Seek existed
                if (cartRows.size() > 0) {
                    String[] cartSrc = (String[]) cartRows.get(0);
                    qty = String.valueOf(Double.parseDouble(cartSrc[4]) + 1);
                    id = cartSrc[0];
                }
                // Cek Stok
                if(Double.parseDouble(qty) > Double.parseDouble(selectedProduk.stok)){
                        new AppUtils(context).showErrorToast("Stok barang hanya tersedia " + selectedProduk.stok + " " + selectedProduk.satuan);
                        return;
                }

                // Save to cart
                cartHelper.saveCart(produk.nama, produk.id, produk.nama, qty, produk.hj, "", "", "open", produk.hb, id);
                // Products reload along with the cart so the list and its click listener are
                // rebuilt.
                refreshCart(); loadProducts();

            }
        });
    }

    @Override
    public void onBackPressed() {
        selectedProduk = new Produk();
        if (!searchView.isIconified()) {
            searchView.setIconified(true);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_pos);
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.filter_produk, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Integer.MAX_VALUE lets the expanded search view use the full toolbar width.
        searchView.setMaxWidth(Integer.MAX_VALUE);


        // listening to search query text change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // This consumes the submitted query without doing anything else.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Each query goes to the filter of whichever product adapter is current, so
                // search keeps working after a layout toggle.
                productAdapter.getFilter().filter(query);

                // Update Adapter
                productAdapter.notifyDataSetChanged();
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

        // The toolbar home button behaves like back, including collapsing the search view.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog is dismissed only if initViews has created it.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

    }
}
