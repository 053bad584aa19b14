/*
 * An Android screen for recording stock movements. It lists products from ProductDao,
 * filtered by category and by the search box, and shown as a list or a grid. Tapping a product
 * adds it to an in-memory cart. The user picks a transaction type ("Barang Masuk" or "Barang
 * Keluar") and optionally a supplier, then saves the cart through TransactionRepository. The
 * fields products, cartItems, totalQty, transactionType and the supplier fields are shared state:
 * loadProducts rebuilds the product side, and refreshCart redraws the cart, the labels and the
 * checkout button from that state. Both are called again after almost every user action.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities.FyInventory;

import android.app.Dialog;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.adapter.inventory.PosProductAdapter;
import fy.penjualan.catatan.com.catatanpenjualan.adapter.pos.ProdukAdapter;
import fy.penjualan.catatan.com.catatanpenjualan.database.CategoryDao;
import fy.penjualan.catatan.com.catatanpenjualan.database.DiscountDao;
import fy.penjualan.catatan.com.catatanpenjualan.database.ProductDao;
import fy.penjualan.catatan.com.catatanpenjualan.database.inventory.CustomerRepository;
import fy.penjualan.catatan.com.catatanpenjualan.database.inventory.TransactionRepository;
import fy.penjualan.catatan.com.catatanpenjualan.dialog.CartEditDialog;
import fy.penjualan.catatan.com.catatanpenjualan.dialog.CustomerEditDialog;
import fy.penjualan.catatan.com.catatanpenjualan.forms.ProdukAddFragment;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyInventory.Supplier;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPos.Cart;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPos.Category;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPos.Customer;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPos.Discount;
import fy.penjualan.catatan.com.catatanpenjualan.model.Produk;
import fy.penjualan.catatan.com.catatanpenjualan.model.Users;
import fy.penjualan.catatan.com.catatanpenjualan.utils.GridSpacingItemDecoration;
import fy.penjualan.catatan.com.catatanpenjualan.utils.ScreenUtils;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TransactionActivity extends AppCompatActivity {
    private Context context;

    private RecyclerView productList,cartList;
    private ProdukAdapter productAdapter;
    private PosProductAdapter cartAdapter;

    private SlidingUpPanelLayout slidingLayout;

    private SwipeRefreshLayout refreshLayout;
    /**
     * Raw rows returned by productRepository.getProducts. loadProducts casts each one to a
     * String[] and decodes it into a Produk.
     */
    private ArrayList productRows;

    private LinearLayout layoutEmpty;
    private LinearLayout listModeLayout,gridModeLayout;

    private TextView categoryText;

    /**
     * Set by refreshCart, for example "3 Barang". The supplier dialog reuses it so the total label
     * keeps the count while the supplier suffix changes.
     */
    private String itemCountText;

    private TextView totalText,typeText;

    private Button checkoutButton;

    private ImageView imageView,discountImage,customerImage;

    private LinearLayout categoryLayout;

    /**
     * Converts density-independent pixels to whole pixels for the current display, rounding to the
     * nearest pixel. For example, 8dp on a screen with density 2.0 gives 16px.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        int px = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp, r.getDisplayMetrics()));
        return px;
    }

    /**
     * Must run after setContentView, because every findViewById here depends on the inflated
     * layout. It also builds the repositories before the first loadProducts call, which needs
     * productRepository.
     */
    private void setupViews(){
        context = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        }
        productList = (RecyclerView) findViewById(R.id.recycler_view);
        cartList = (RecyclerView) findViewById(R.id.recycler_view_cart);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        categoryLayout = (LinearLayout) findViewById(R.id.layCategory);
        listModeLayout = (LinearLayout) findViewById(R.id.layLayout);
        gridModeLayout = (LinearLayout) findViewById(R.id.layLayoutList);

        categoryText = (TextView) findViewById(R.id.kategori);
        totalText = (TextView) findViewById(R.id.totBarang);
        typeText = (TextView) findViewById(R.id.typeBarang);


        slidingLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);

        checkoutButton = (Button) findViewById(R.id.btnTagih);


        imageView = (ImageView) findViewById(R.id.imgView);
        layoutEmpty = (LinearLayout) findViewById(R.id.layEmpty);

        discountImage = (ImageView) findViewById(R.id.imgDiskon);
        customerImage = (ImageView) findViewById(R.id.imgPelanggan);



        // These are created before loadProducts and refreshCart run at the end of this method.
        // Creating them later would leave the repository fields null on the first load.
        productRepository = new ProductDao(context);
        categoryRepository = new CategoryDao(context);


        // The product view starts in list mode (third argument false). The two mode buttons swap
        // between this adapter and a grid adapter built with true.
        productAdapter = new ProdukAdapter(context, products,false);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        productList.setLayoutManager(mLayoutManager);
        productList.setAdapter(productAdapter);

        // One decoration instance is shared by both click handlers, so removeItemDecoration can
        // find and remove exactly the one that was added.
        final RecyclerView.ItemDecoration itemDecoration = new GridSpacingItemDecoration(ScreenUtils.getSpanCount(context), dpToPx(8), true);

        listModeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The decoration is removed before it is added again, so repeated taps never stack
                // several copies of the spacing.
                productList.removeItemDecoration(itemDecoration);

                listModeLayout.setVisibility(View.GONE);
                gridModeLayout.setVisibility(View.VISIBLE);

                // A new adapter is built over the same products list for grid mode. The grid span
                // count comes from ScreenUtils, and the decoration uses the same count, so both stay
                // in step.
                productAdapter = new ProdukAdapter(context, products,true);
                GridLayoutManager mLayoutManager = new GridLayoutManager(context, ScreenUtils.getSpanCount(context));
                productList.setLayoutManager(mLayoutManager);
                productList.addItemDecoration(itemDecoration);
                productList.setItemAnimator(new DefaultItemAnimator());
                productList.setAdapter(productAdapter);
                // The product tap listener is set in loadProducts, so the new adapter gets it there.
                loadProducts();


            }
        });

        gridModeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returning to list mode drops the grid spacing and hides this button while
                // showing the other one, so only one mode button is visible at a time.
                productList.removeItemDecoration(itemDecoration);
                gridModeLayout.setVisibility(View.GONE);
                listModeLayout.setVisibility(View.VISIBLE);

                productAdapter = new ProdukAdapter(context, products,false);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
                productList.setLayoutManager(mLayoutManager);
                productList.setAdapter(productAdapter);
                loadProducts();
            }
        });

        // The first load fills the product list. refreshCart then sets the count labels, the type
        // label and the checkout listener from the default, empty cart.
        loadProducts();
        refreshCart();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh() {
                loadProducts();
            }
        });

        categoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCategoryDialog();
            }
        });

        slidingLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View view, float v) {

            }

            @Override
            public void onPanelStateChanged(View view, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
            }
        });

        // Shown only when the product query returns no rows. It opens ProdukAddFragment with
        // selectedProduct serialised as JSON and request code 300, which onSaved checks.
        layoutEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = getSupportFragmentManager();
                ProdukAddFragment fragment =  new ProdukAddFragment();
                fragment.setPosition(300);
                FragmentTransaction ft = fm.beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                Bundle mArgs = new Bundle();
                mArgs.putString("title", "Tambah Produk");
                mArgs.putString("produk",new com.google.gson.Gson().toJson(selectedProduct));
                fragment.setArguments(mArgs);
                ft.add(android.R.id.content, fragment).addToBackStack(null).commit();
                fragment.setListener(new ProdukAddFragment.OnSaveListener() {
                    @Override
                    public void onSaved(int result_code) {
                        // Only result code 300 is acted on. The selection is reset to a blank
                        // Produk so the next form opens empty, the list is reloaded, and the
                        // activity result is marked RESULT_OK.
                        if (result_code == 300) {
                            selectedProduct = new Produk();
                            loadProducts();
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                        }}});

            }
        });

        discountImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTransactionTypeDialog();
            }
        });

        customerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSupplierDialog();
            }
        });
    }
    /**
     * Builds a dialog listing "Semua Kategori" followed by every category row. Choosing an entry
     * sets selectedCategory, updates the label and reloads the products.
     */
    private void showCategoryDialog() {
        ArrayList results = categoryRepository.getAllCategories();

        final Dialog dialog = new Dialog(TransactionActivity.this);
        dialog.setContentView(R.layout.dialog_category);
        // Integer division truncates the screen width down to a multiple of 100. For example, 1080
        // / 100 * 100 gives 1000.
        int width = AppUtils.getScreenWidth(this) / 100 * 100;
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);

        ListView listView = (ListView) dialog.findViewById(R.id.listView);

        TextView pageTitle = (TextView) dialog.findViewById(R.id.dialogTitle);

        pageTitle.setText("Kategori");

        dialog.findViewById(R.id.iconAdd).setVisibility(View.GONE);

        ArrayList categoryString = new ArrayList();

        // Position 0 of the list is reserved for this entry, so every category row sits one
        // position lower in the list than in categories.
        categoryString.add("Semua Kategori");
        // Refilled on every opening, so list position - 1 is the category shown there.
        categories.clear();

        for (int i = 0; i < results.size(); i++) {
            final String[] objects = (String[])results.get(i);
            Category category = new Category();
            category.id=objects[0];
            category.nama=objects[1];
            categories.add(category);
            categoryString.add(category.nama);
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.list_item, categoryString);
        listView.setAdapter(dataAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The list position is mapped back to a category. Tapping position 0 selects all
                // categories; position 2 selects categories.get(1).nama.
                selectedCategory = position == 0 ? "Semua Kategori" : categories.get(position - 1).nama;
                categoryText.setText(selectedCategory);
                loadProducts();
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Shows a dialog with the two transaction types. Picking one changes transactionType and
     * empties the cart.
     */
    private void showTransactionTypeDialog() {
        DiscountDao discountRepository = new DiscountDao(context);
        discountRepository.getAllDiscounts();

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_diskon);
        int width = AppUtils.getScreenWidth(this) / 100 * 100;
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);

        ListView listView = (ListView) dialog.findViewById(R.id.listView);

        TextView pageTitle = (TextView) dialog.findViewById(R.id.dialogTitle);

        pageTitle.setText("Diskon");

        final ArrayList<String> transactionTypes = new ArrayList<>();

        transactionTypes.add("Barang Masuk");
        transactionTypes.add("Barang Keluar");


        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.list_item, transactionTypes);
        listView.setAdapter(dataAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                dialog.dismiss();
                transactionType = transactionTypes.get(position);
                // The cart and the count are cleared when the type changes. refreshCart then
                // restamps any remaining items with the new type and shows "0 Barang".
                cartItems = new ArrayList<Cart>();

                totalQty = 0.0;

                refreshCart();
            }
        });
        dialog.show();
    }

    /**
     * Lists the rows from customerRepository.getAll as suppliers, with an add button that
     * opens CustomerEditDialog. Picking a row sets supplierId and supplierName and appends the
     * name to the total label.
     */
    private void showSupplierDialog() {
        CustomerRepository customerRepository = new CustomerRepository(context);
        final ArrayList results = customerRepository.getAll();
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_pelanggan);
        int width = AppUtils.getScreenWidth(this) / 100 * 100;
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);

        ListView listView = (ListView) dialog.findViewById(R.id.listView);

        TextView pageTitle = (TextView) dialog.findViewById(R.id.dialogTitle);

        pageTitle.setText("Supplier");

        // The dialog is dismissed before the form opens. After a save with code 300,
        // showSupplierDialog is called again, so the reopened list includes the new row.
        dialog.findViewById(R.id.iconAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                FragmentManager fm = getSupportFragmentManager();
                CustomerEditDialog fragment =  new CustomerEditDialog();
                fragment.setPosition(300);
                FragmentTransaction ft = fm.beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                Bundle mArgs = new Bundle();
                mArgs.putString("title", "Tambah Supplier");
                mArgs.putString("customer",new com.google.gson.Gson().toJson(new Supplier()));
                fragment.setArguments(mArgs);
                ft.add(android.R.id.content, fragment).addToBackStack(null).commit();
                fragment.setListener(new CustomerEditDialog.SaveListener() {
                    @Override
                    public void onSaved(int result_code) {
                        if (result_code == 300) {
                            refreshLayout.setVisibility(View.VISIBLE);
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            showSupplierDialog();
                        }}});
            }
        });

        ArrayList customerString = new ArrayList();
        final List<Customer> customers = new ArrayList<>();


        for (int i = 0; i < results.size(); i++) {
            final String[] objects = (String[])results.get(i);
            Customer customer = new Customer();
            customer.id=objects[0];
            customer.nama=objects[1];
            customers.add(customer);
            customerString.add(customer.nama);
        }
        // The clearing entry is added only when at least one supplier exists. It always sits at
        // index results.size(), just after the last supplier.
        if(results.size()>0) {
            customerString.add("Kosongkan Supplier");
        }


        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.list_item, customerString);
        listView.setAdapter(dataAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                dialog.dismiss();
                String totTmp = itemCountText;
                // With two suppliers, positions 0 and 1 select a supplier and position 2
                // ("Kosongkan Supplier") resets both supplier fields to empty strings, leaving the
                // label as just the item count.
                if(position<results.size()) {
                    totTmp = itemCountText+" - "+customers.get(position).nama;
                    supplierId = customers.get(position).id;
                    supplierName = customers.get(position).nama;
                }else{
                    supplierId = "";
                    supplierName = "";
                }
                totalText.setText(totTmp);
            }
        });
        dialog.show();
    }

    /**
     * Redraws everything derived from the cart: the count text, the supplier suffix, the type
     * label, the checkout button and its listener, and a fresh PosProductAdapter. It must run after any
     * change to cartItems, totalQty, transactionType or supplierName.
     */
    private void refreshCart(){


        // For example, three units in the cart give "3 Barang".
        itemCountText = String.valueOf(totalQty.intValue())+" Barang";

        // matches("") is true only for an empty string. An empty supplierName therefore shows the
        // count alone, and any other value shows "count - name".
        String totTemp = supplierName.matches("")?itemCountText:itemCountText+" - "+supplierName;
        totalText.setText(totTemp);
        typeText.setText(transactionType);
        checkoutButton.setText("Proses "+itemCountText);

        // The listener is replaced on every refresh, so the click always reads the current fields.
        checkoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty cart (quantity sum 0) is rejected with a toast, and nothing is saved.
                if(totalQty.doubleValue()==0){
                    new AppUtils(context).showErrorToast("Transaksi kosong.");
                    return;
                }
                Users usersFront;
                AppUtils session = new AppUtils(context);
                usersFront = session.getUser();
                String byUser="";
                // The saved byUser value falls back to an empty string when the session user has
                // no name.
                if(usersFront.getNama()!=null)byUser = usersFront.getNama();

                TransactionRepository dataCartRepository = new TransactionRepository(context);
                // The transaction is saved with the cart lines, the supplier, the whole-number
                // quantity sum as a string, the current type, the user name and the literal string
                // "null" as the last argument.
                dataCartRepository.saveTransaction(cartItems,supplierName,supplierId,String.valueOf(totalQty.intValue()),transactionType,byUser,"null");

                // The cart is emptied before leaving. SuksesActivity is started, and finish
                // removes this screen from the back stack.
                cartItems = new ArrayList<Cart>();
                startActivity(new Intent(context, SuksesActivity.class));
                finish();
            }
        });

        // Every cart line is restamped with the current transactionType, so a type chosen after
        // items were added is carried to all of them.
        for(Cart cart:cartItems){
            cart.type = transactionType;
        }

        cartAdapter = new PosProductAdapter(context, cartItems,false);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        cartList.setLayoutManager(mLayoutManager);
        cartList.setAdapter(cartAdapter);

        cartAdapter.setOnItemClickListener(new PosProductAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Cart cart, int position) {
                // Rows named "Total", "Sub Total", "Pajak" or "Diskon" are treated as summary rows
                // and do not open the item editor. Any other row opens CartEditDialog with that
                // line serialised as JSON.
                if(!cart.nama.matches("Total") && !cart.nama.matches("Sub Total") && !cart.nama.matches("Pajak") && !cart.nama.matches("Diskon")){
                    FragmentManager fm = getSupportFragmentManager();
                    CartEditDialog fragment =  new CartEditDialog();
                    fragment.setPosition(300);
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    Bundle mArgs = new Bundle();
                    mArgs.putString("title", cart.nama);
                    mArgs.putString("cart",new com.google.gson.Gson().toJson(cart));
                    fragment.setArguments(mArgs);
                    ft.add(android.R.id.content, fragment).addToBackStack(null).commit();
                    fragment.setListener(new CartEditDialog.EditListener() {
                        @Override
                        public void onCartChanged(int result_code, Cart newCart) {

                            // The cart and totalQty are rebuilt from scratch. The edited line takes
                            // the new qty and is dropped when isDelete is set. Every other line is
                            // kept, and totalQty is re-summed from all kept quantities.
                            List<Cart> cartTmps = new ArrayList<Cart>();
                            totalQty = 0.0;

                            for (Cart cart : cartItems) {
                                // For example, with lines A(qty 2) and B(qty 1), editing B to qty
                                // 4 gives totalQty 6. Deleting B instead leaves only A and a total of
                                // 2.
                                if (newCart.produkId.matches(cart.produkId)) {
                                    cart.qty = newCart.qty;
                                    if (!newCart.isDelete) {
                                        cartTmps.add(cart);
                                        totalQty = totalQty + Double.parseDouble(cart.qty);
                                    }
                                } else {
                                    totalQty = totalQty + Double.parseDouble(cart.qty);
                                    cartTmps.add(cart);
                                }
                            }

                            cartItems = cartTmps;
                            // The cart list is rebuilt for any code, but the screen is redrawn and
                            // RESULT_OK set only for result code 300.
                            if(result_code == 300){
                                refreshCart();
                                Intent intent = new Intent();
                                setResult(RESULT_OK, intent);
                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * Reloads products for the current sortOrder and selectedCategory, and toggles the empty-state
     * layout. It refills the shared products list and re-registers the product click handler that
     * adds items to the cart.
     */
    private void loadProducts() {

        productRows = productRepository.getProducts(sortOrder, selectedCategory);

        //loading stops
        refreshLayout.setRefreshing(false);
        layoutEmpty.setVisibility(View.GONE);
        productList.setVisibility(View.VISIBLE);
        // With no rows, the product list is hidden and layoutEmpty is shown; tapping it opens the
        // add-product form.
        if (productRows.size() == 0) {
            layoutEmpty.setVisibility(View.VISIBLE);
            productList.setVisibility(View.GONE);
        }

        // The same list object is cleared and refilled instead of being replaced, then
        // productAdapter.refresh() is called to redraw from it.
        products.clear();
        // Each row is a String[] with fixed column positions 0 to 10: id, name, hb, hj, ket, the
        // isStock flag as "true"/"false", unit, stock, date, sku and category.
        for (int c = 0; c < productRows.size(); c++) {
            String[] objects = (String[]) productRows.get(c);
            Produk produk = new Produk();
            produk.id = objects[0];
            produk.nama = objects[1];
            produk.hb = objects[2];
            produk.hj = objects[3];
            produk.ket = objects[4];
            produk.isStock = Boolean.parseBoolean(objects[5]);
            produk.satuan = objects[6];
            produk.stok = objects[7];
            produk.tgl = objects[8];
            produk.sku = objects[9];
            produk.kategori = objects[10];
            products.add(produk);
        }
        productAdapter.notifyDataSetChanged();

        // The handler is attached to whichever adapter productAdapter refers to at the time of
        // this load.
        productAdapter.setOnItemClickListener(new ProdukAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, Produk produk, int position) {
                selectedProduct = produk;

                // Products whose isStock flag is false are refused with a toast and are never
                // added to the cart.
                if(!produk.isStock){
                    new AppUtils(context).showErrorToast("Barang tidak mempunyai stok.");
                    return;
                }

                String currentDateTimeString = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss", Locale.getDefault()).format(new Date());

                Cart newCart = new Cart();
                newCart.nama = produk.nama;
                newCart.produkId = produk.id;
                newCart.produk = produk.nama;
                newCart.qty = "1";
                newCart.harga = produk.stok;
                newCart.discount = "";
                newCart.pajak = "";
                newCart.status = "open";
                newCart.satuan = produk.satuan;
                newCart.date = currentDateTimeString;
                newCart.hargaBeli = produk.hb;
                newCart.type = transactionType;


                // This flag is set to true when a line with the same produkId already exists. That
                // line's qty is incremented instead, and a new line is appended only when no line
                // matched.
                Boolean notExist = false;
                // shopping cart
                for (Cart cart : cartItems) {
                    if (cart.produkId.matches(newCart.produkId)) {
                        notExist = true;
                        cart.qty = String.valueOf(Integer.parseInt(cart.qty)+1);
                        // For "Barang Keluar", the quantity may not exceed the product's stock.
                        // With stok "3" and a line already at 3, the qty goes to 4, is put back to
                        // 3, a toast is shown, and the method returns before totalQty changes.
                        if(transactionType.matches("Barang Keluar")) {
                            if (Double.parseDouble(cart.qty) > Double.parseDouble(selectedProduct.stok)) {
                                cart.qty = String.valueOf(Integer.parseInt(cart.qty)-1);
                                new AppUtils(context).showErrorToast("Stok barang hanya tersedia "+selectedProduct.stok+" "+selectedProduct.satuan);
                                return;
                            }
                        }
                    }
                }

                if(!notExist){
                    cartItems.add(newCart);
                }
                // The count grows by exactly one unit per accepted tap, whether a new line was
                // added or an existing one was incremented.
                totalQty = totalQty + 1.0;

                // The cart is redrawn first, then the products are reloaded from the repository,
                // so the list reflects the latest stored values.
                refreshCart();
                loadProducts();
            }
        });
    }

    @Override
    public void onBackPressed() {
                // Any product picked earlier is reset on every back press, so the add-product form
                // opens blank next time.
                selectedProduct = new Produk();
        // An expanded search box is collapsed first, and the back press is consumed. Only a second
        // press leaves the screen.
        if (!searchView.isIconified()) {
            searchView.setIconified(true);
            return;
        }
        super.onBackPressed();
    }

    /**
     * The layout must be set before setupViews, which looks up every view by id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_inventory);
        setupViews();

    }

    private ProductDao productRepository;
    private CategoryDao categoryRepository;

    /**
     * Holds the decoded products shown by the adapter. loadProducts clears and refills it in
     * place.
     */
    private List<Produk> products = new ArrayList<>();
    private Produk selectedProduct = new Produk();
    /**
     * Passed unchanged as the ordering argument to productRepository.getProducts.
     */
    private String sortOrder = "id desc";

    private SearchView searchView;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.filter_produk, menu);

        // Associate searchable configuration with the SearchView
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Assigned here when the menu is created; onBackPressed reads it later.
        searchView  = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // listening to search query text change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // onQueryTextChange hands the query to the adapter's filter, refreshes the adapter,
            // pauses for 50 ms on the calling thread, and returns false.
            @Override
            public boolean onQueryTextChange(String query) {
                // filter recycler view with the query
                productAdapter.getFilter().filter(query);
                productAdapter.notifyDataSetChanged();
                try {Thread.sleep(50);} catch (InterruptedException e) {e.printStackTrace();}
                return false;
            }
            // onQueryTextSubmit returns true without filtering.
            @Override
            public boolean onQueryTextSubmit(String query) {
                return true;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    private List<Category> categories = new ArrayList<>();
    /**
     * "Semua Kategori" is the default and is passed to getProducts like any other category name.
     */
    private String selectedCategory = "Semua Kategori";

    /**
     * Empty strings mean no supplier is chosen; refreshCart and the checkout save both rely on
     * that.
     */
    private String supplierId="",supplierName="";
    /**
     * The initial type shown by refreshCart and stamped on new cart lines until the user picks
     * another one in the type dialog.
     */
    private String transactionType="Barang Masuk";
    private boolean pendingFlag = false;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow is routed through onBackPressed, so it follows the same steps:
        // the selection reset and the search-collapse check.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The running sum of all cart quantities, kept as a Double and shown through intValue. Adding
     * a product or changing the type updates it, and editing a cart line re-sums it.
     */
    private Double totalQty = 0.0;
    /**
     * Replaced with a new list on a type change, after an item edit and at checkout, rather than
     * cleared in place.
     */
    private List<Cart> cartItems = new ArrayList<>();
    Discount discount = new Discount();
}
