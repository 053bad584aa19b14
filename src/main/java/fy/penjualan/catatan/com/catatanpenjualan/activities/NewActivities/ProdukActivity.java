/*
 * Shows a product list from ProductDao with totals, and lets the user add, edit, delete, search
 * and refresh products. setupViews wires the list, the floating button and swipe-to-refresh, then
 * calls loadProducts. loadProducts turns each String[] row into a Produk, counts the product
 * total, stock quantity and stock value, and hands the rebuilt list to the adapter. showForm
 * inflates a fresh form dialog on every call and repoints the shared field references to it.
 * Saving passes selectedId to saveProduct and reloads the list, and the dialog's dismiss listener
 * resets selectedId so the next form adds a new product again.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities.NewActivities;

import android.app.DatePickerDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.adapter3.ProdukAdapter;
import fy.penjualan.catatan.com.catatanpenjualan.database.ProductDao;
import fy.penjualan.catatan.com.catatanpenjualan.model.Produk;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ProdukActivity extends AppCompatActivity{
    private Context context;
    /**
     * Shared with the form's date picker; showForm resets it to the current time whenever the form
     * opens.
     */
    private Calendar calendar = Calendar.getInstance();
    private int month = calendar.get(Calendar.MONTH);
    private String datePattern = "dd-MM-yyyy";
    /**
     * Locale.US keeps the digits ASCII whatever the device locale, giving a two-digit day and
     * month and a four-digit year, joined by dashes.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern,Locale.US);
    private String dateText;
    private AppUtils formatter;

    private RecyclerView recyclerView;
    private SearchView searchView;
    private TextView stockValueText,stockCountText,totalProductText;
    private ProductDao database;
    private SwipeRefreshLayout swipeRefresh;
    private ProdukAdapter adapter;
    /**
     * These point at the views of the form most recently inflated by showForm, and they are
     * replaced on every call.
     */
    private EditText namaField,hbField,ketField,hjField,satuanField,stokField,tglField;
    private CheckBox stockCheck;
    private Button simpanButton,batalButton;
    private LinearLayout stockLayout;
    /**
     * Raw result of getProducts; loadProducts casts each element to String[] and reads it by
     * column position.
     */
    ArrayList rows;
    // "null" means the form adds a new product instead of updating one
    private String selectedId = "null";
    private LayoutInflater layoutInflater;
    private View formView;
    /**
     * The adapter is constructed with this list, and loadProducts empties and refills it in place.
     */
    private List<Produk> produkList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_produk);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        setupViews();
    }

    @Override
    public void onBackPressed() {
        // An expanded search box is collapsed first, so the first back press closes the search and
        // the next one leaves the screen.
        if(!searchView.isIconified()){
            searchView.setIconified(true);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * The parameter shadows the field of the same name, so deleting a row never changes which
     * product the form would update.
     */
    private void confirmDelete(final String selectedId, String nama, String ket){
        AlertDialog d = new AlertDialog.Builder(context)
                .setCancelable(true)
                .setMessage("Hapus Produk "+nama+", "+ket+" ?")
                .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes the row, then reloads so the list and the totals no longer
                        // include it.
                        database.deleteProduct(selectedId);
                        adapter.notifyDataSetChanged();
                        loadProducts();
                    }
                })
                .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
        TextView msg = (TextView) d.findViewById(android.R.id.message);
        msg.setTextSize(12);
    }

    /**
     * context, database and adapter are all assigned before loadProducts runs, because
     * loadProducts reads the database and refreshes the adapter.
     */
    private void setupViews(){
        context = this;
        formatter = new AppUtils(context);
        database = new ProductDao(context);
        calendar = Calendar.getInstance();
        dateText = dateFormat.format(calendar.getTime());

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showForm();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        stockValueText = (TextView) findViewById(R.id.sisaStockRp);
        stockCountText = (TextView) findViewById(R.id.sisaStock);
        totalProductText = (TextView) findViewById(R.id.totProduct);

        adapter = new ProdukAdapter(context,produkList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ProdukAdapter.ProdukClickListener() {
            @Override
            public void onItemClick(View v, Produk element, int position) {
                // showForm must run first because it inflates the EditTexts filled below; without
                // it, the values would go into the previous form's views, or into null on the
                // first click.
                showForm();
                // The click position indexes the rows currently shown, which may be a
                // search-filtered subset, so the row is looked up in the filtered list.
                produkList = adapter.getFilteredProducts();
                namaField.setText(produkList.get(position).nama);
                // Strips dots and commas so the field holds plain digits, for example "12.500"
                // becomes "12500", the same form the save step produces.
                hjField.setText(produkList.get(position).hj.replace(".","").replace(",",""));
                hbField.setText(produkList.get(position).hb.replace(".","").replace(",",""));
                ketField.setText(produkList.get(position).ket);
                satuanField.setText(produkList.get(position).satuan);
                // The box on a fresh form starts unchecked, so only the later setChecked(true)
                // fires the change listener and reveals the stock section.
                stockCheck.setChecked(false);
                stokField.setText("0");
                if(produkList.get(position).isStock){
                    stockCheck.setChecked(true);
                    stokField.setText(produkList.get(position).stok);
                }

                // With a real id set, the next save updates this product instead of inserting a
                // new one.
                selectedId = produkList.get(position).id;
                simpanButton.setText("Update");
            }
        });

        adapter.setOnItemLongClickListener(new ProdukAdapter.ProdukLongClickListener() {
            @Override
            public void onItemLongClick(View v, Produk element, int position) {
                produkList = adapter.getFilteredProducts();
                // Read from the filtered list for the same position reason as the click handler.
                String selectedId = produkList.get(position).id;
                String nama = produkList.get(position).nama;
                String ket = produkList.get(position).ket;

                confirmDelete(selectedId,nama,ket);
            }
        });

        loadProducts();

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadProducts();
            }
        });
    }

    /**
     * A new view is inflated on each call, so no values remain from an earlier form; opening it
     * from the button leaves every field blank except the date.
     */
    private void showForm(){
        layoutInflater = getLayoutInflater();
        formView = layoutInflater.inflate(R.layout.form_produk, null);
        namaField = (EditText) formView.findViewById(R.id.nama);
        hbField = (EditText) formView.findViewById(R.id.hb);
        ketField = (EditText) formView.findViewById(R.id.ket);
        hjField = (EditText) formView.findViewById(R.id.hj);
        stockCheck = (CheckBox) formView.findViewById(R.id.checkStok);
        satuanField = (EditText) formView.findViewById(R.id.satuan);
        stokField = (EditText) formView.findViewById(R.id.jmlStok);
        stockLayout = (LinearLayout) formView.findViewById(R.id.layStok);
        tglField = (EditText) formView.findViewById(R.id.tgl);
        batalButton = (Button) formView.findViewById(R.id.batal);
        simpanButton = (Button) formView.findViewById(R.id.simpan);

        namaField.requestFocus();

        // Resets to today so the picker opens on the current date, not on a date picked in an
        // earlier form.
        calendar = Calendar.getInstance();
        dateText = dateFormat.format(calendar.getTime());
        tglField.setText(dateText);

        final DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // DatePicker's monthOfYear is zero-based, like Calendar.MONTH, so it can be set
                // without adjustment.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                tglField.setText(dateFormat.format(calendar.getTime()));
            }
        };

        tglField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(context, dateListener, calendar
                        .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setCancelable(true)
                .setView(formView)
                .setCancelable(true)
                .show();

        // However the dialog closes, selectedId goes back to "null", so a later form opened from
        // the button adds a new product.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                selectedId = "null";
            }
        });

        batalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        simpanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String nama = namaField.getText().toString();
                String hb = hbField.getText().toString().replace(".","").replace(",","");
                String hj = hjField.getText().toString().replace(".","").replace(",","");
                String ket = ketField.getText().toString();
                String satuan = satuanField.getText().toString();
                String jmlStok = stokField.getText().toString();
                String tgl = tglField.getText().toString();
                String isStock = "FALSE";

                // Fields are checked in order and only the first empty one gets the error and
                // focus; the dialog stays open until all pass.
                if (TextUtils.isEmpty(nama)) {
                    namaField.setError("Tidak boleh kosong.");
                    namaField.requestFocus();
                } else if (TextUtils.isEmpty(hb)) {
                    hbField.setError("Tidak boleh kosong.");
                    hbField.requestFocus();
                } else if (TextUtils.isEmpty(hj)) {
                    hjField.setError("Tidak boleh kosong.");
                    hjField.requestFocus();
                } else {
                    // Unit and stock count are required only when stock is tracked, and the early
                    // return keeps the dialog open.
                    if(stockCheck.isChecked()){
                        isStock = "TRUE";
                        if (TextUtils.isEmpty(satuan)) {
                            satuanField.setError("Tidak boleh kosong.");
                            satuanField.requestFocus();
                            return;
                        }
                        if (TextUtils.isEmpty(jmlStok)) {
                            stokField.setError("Tidak boleh kosong.");
                            stokField.requestFocus();
                            return;
                        }
                    }

                    String HJ = hj.replace(".","").replace(",","");
                    String HB = hb.replace(".","").replace(",","");
                    // Must run before dismiss, because the dismiss listener resets selectedId and
                    // would turn an update into an insert.
                    String sku = "", kategori = "";
                    for (Produk p : produkList) if (p.id.equals(selectedId)) { sku = p.sku; kategori = p.kategori; }
                    database.saveProduct(nama,HB,HJ,ket,isStock,satuan,jmlStok,tgl,sku,kategori,selectedId);
                    dialog.dismiss();
                    recyclerView.removeAllViews();
                    loadProducts();
                    selectedId = "null";
                }
            }
        });

        stockCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The unchecked state is applied first and then overridden when checked, so each
                // change shows exactly one of the two states.
                stockCheck.setText("Tidak");
                stockLayout.setVisibility(View.GONE);
                if(isChecked){
                    stockCheck.setText("Ya");
                    stockLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Reloads everything from the database on each call, from setup, refresh, save and delete, so
     * the list and totals always match the stored rows.
     */
    private void loadProducts(){
        rows = database.getProducts();
        // Clears the spinner here, so a swipe refresh ends once the reload has started.
        swipeRefresh.setRefreshing(false);
        produkList.clear();

        // Counts every row, whether or not it tracks stock.
        totalProductText.setText(""+rows.size());

        Integer totalStok = 0;
        Long totalSisaStock = 0L;
        for(int x = 0 ; x < rows.size(); x++){
            String[] itemValues = (String[]) rows.get(x);

            Produk produk = new Produk();
            produk.id = itemValues[0];
            produk.nama = itemValues[1];
            produk.hb = itemValues[2];
            produk.hj = itemValues[3];
            produk.ket = itemValues[4];
            // parseBoolean ignores case, so the stored "TRUE" reads as true and any other value
            // reads as false.
            produk.isStock = Boolean.parseBoolean(itemValues[5]);
            produk.satuan = itemValues[6];
            produk.stok = itemValues[7];

            // Only stock-tracked rows add to the totals, and value uses the purchase price: stok
            // "5" with hb "2000" adds 5 to the count and 10000 to the value. parseInt throws
            // unless both columns are plain integer digits, which the separator stripping on save
            // provides.
            if(Boolean.parseBoolean(itemValues[5])){
                totalStok = totalStok + Integer.parseInt(itemValues[7]);
                totalSisaStock = totalSisaStock + ((long) Integer.parseInt(itemValues[7])*Integer.parseInt(itemValues[2]));
            }
            produk.tgl = itemValues[8];
            produk.sku = itemValues[9];
            produk.kategori = itemValues[10];

            produkList.add(produk);
        }

        stockCountText.setText(String.valueOf(totalStok));
        // The summed value is passed to formatNumber as a string, and the count is shown
        // unformatted.
        stockValueText.setText(formatter.formatNumber(String.valueOf(totalSisaStock)));

        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The search view exists only after this runs, and onBackPressed reads it.
        getMenuInflater().inflate(R.menu.filter_produk, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Integer.MAX_VALUE lets the expanded search box take the full toolbar width.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returns true so submitting does nothing more; filtering already happens as the
                // text changes.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters on every change to the text, and an empty query passes the text straight
                // to the adapter's filter.
                adapter.getFilter().filter(newText);
                adapter.notifyDataSetChanged();
                try{
                    Thread.sleep(50);
                }catch (InterruptedException e){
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

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
