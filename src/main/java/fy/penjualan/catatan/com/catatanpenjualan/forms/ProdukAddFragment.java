/*
 * A form that creates or edits a product, with pickers for category and unit and optional stock
 * tracking. onCreateView decodes the "produk" JSON, suggests an SKU from the next id, fills the
 * fields when the product has a name, and wires the listeners. Touching the category or unit field
 * opens a list loaded from its DAO. That list's add icon opens CategoryDialog or AddUnitFragment
 * with code 300, and reopens the list when that code comes back. Save strips separators from the
 * prices, checks the fields, calls saveProduct, and records a stock history entry when the stored
 * amount changed. It then notifies the listener and closes.
 */
package fy.penjualan.catatan.com.catatanpenjualan.forms;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.database.CategoryDao;
import fy.penjualan.catatan.com.catatanpenjualan.database.ProductDao;
import fy.penjualan.catatan.com.catatanpenjualan.database.ProductHistoryDao;
import fy.penjualan.catatan.com.catatanpenjualan.database.UnitDao;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPos.Category;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPos.Unit;
import fy.penjualan.catatan.com.catatanpenjualan.model.Produk;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ProdukAddFragment extends DialogFragment {

    private View rootView;
    private EditText etNama;
    private Button historyButton;
    private EditText etKategori;
    private EditText etHb;
    private EditText etKet;
    private CheckBox stokCheckBox;
    private LinearLayout layStok;
    private EditText etHj;
    private EditText etJmlStok;
    private ProductDao produkStore;
    private UnitDao unitStore;
    private CategoryDao categoryStore;
    /**
     * Both lists are rebuilt each time their picker opens, in the same loop that builds the
     * adapter's names. A clicked row index therefore points at the matching entry.
     */
    private List<Category> categories;
    private List<Unit> units;
    /**
     * Set when an item is picked; the save handler reads the text fields instead of these.
     */
    private String kategoriName = "";
    private EditText etSku;
    /**
     * Keeps the literal "null" for a new product and is replaced by the stored id in edit mode. It
     * is used both for saveProduct and for the history calls.
     */
    private String produkId = "null";
    private Produk produk;
    private EditText etSatuan;
    private String satuanName = "";
    private EditText etTgl;
    private Gson gson;
    private Calendar calendar;
    private SimpleDateFormat dateFormat;
    private TextView titleView;
    private int position = 0;
    public OnSaveListener listener;
    public interface OnSaveListener{
        public void onSaved(int code);
    }

    public ProdukAddFragment() {
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        this.categories = new ArrayList<Category>();
        this.units = new ArrayList<Unit>();
        this.gson = new Gson();
    }
    private void showCategoryDialog() {
        // Each row is read below as index 0 = id and index 1 = name.
        ArrayList<String[]> data = this.categoryStore.getAllCategories();
        final Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.dialog_category);
        int width = AppUtils.getScreenWidth(getContext());
        // Integer division rounds the width down to a multiple of 100, e.g. 1080 becomes 1000.
        dialog.getWindow().setLayout(width / 100 * 100, RelativeLayout.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);

        final ListView list = (ListView) dialog.findViewById(R.id.listView);
        ImageView btnAdd = (ImageView) dialog.findViewById(R.id.iconAdd);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                FragmentManager fm = getActivity().getSupportFragmentManager();
                CategoryDialog categoryForm = new CategoryDialog();
                // The listener below reopens the picker only when 300 is reported, the value set
                // here.
                categoryForm.setPosition(300);
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                Bundle args = new Bundle();
                args.putString("title","Tambah Kategori");
                args.putString("name","");
                args.putString("id","null");
                categoryForm.setArguments(args);
                // commit() only schedules the transaction, so setting the listener right after it
                // still happens before the form can be shown and saved.
                transaction.add(android.R.id.content, categoryForm).addToBackStack(null).commit();
                // reopen the list once the new category is saved
                categoryForm.setListener(new CategoryDialog.OnSavedListener() {
                    @Override
                    public void onSaved(int code) {
                        if(code == 300){
                            // Running the picker again re-queries the DAO, so the newly added
                            // category shows in the list.
                            showCategoryDialog();
                        }
                    }
                });
            }
        });
        TextView title = (TextView) dialog.findViewById(R.id.dialogTitle);
        title.setText("Kategori");
        List<String> categoryNames = new ArrayList<String>();
        this.categories = new ArrayList<Category>();
        for(int i=0; i < data.size(); i++){
            String[] row = data.get(i);
            Category category = new Category();
            category.id = row[0];
            category.nama= row[1];
            this.categories.add(category);
            categoryNames.add(category.nama);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.list_item, categoryNames);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // position indexes categories, which was filled in the same order as the adapter's
                // names.
                kategoriName = categories.get(position).nama;
                etKategori.setText(kategoriName);
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    private void showUnitDialog() {
        ArrayList<String[]> data = this.unitStore.getAllUnits();
        final Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.dialog_unit);
        int width = AppUtils.getScreenWidth(getContext());
        dialog.getWindow().setLayout(width / 100 * 100, RelativeLayout.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        final ListView list = (ListView) dialog.findViewById(R.id.listView);
        TextView title = (TextView) dialog.findViewById(R.id.dialogTitle);
        ImageView btnAdd = (ImageView) dialog.findViewById(R.id.iconAdd);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Unit unit = new Unit();
                // An empty Unit is sent as JSON under "unit", alongside an empty name.
                String sample = new Gson().toJson(unit);
                FragmentManager fm = getActivity().getSupportFragmentManager();
                AddUnitFragment unitForm = new AddUnitFragment();
                unitForm.setPosition(300);
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                Bundle args = new Bundle();
                args.putString("title","Tambah Unit");
                args.putString("name","");
                args.putString("unit",sample);
                unitForm.setArguments(args);
                transaction.add(android.R.id.content, unitForm).addToBackStack(null).commit();
                // reopen the list once the new unit is saved
                unitForm.setListener(new AddUnitFragment.OnSaveListener() {
                    @Override
                    public void onSaved(int code) {
                        if(code == 300){
                            // Reopens the unit picker with a fresh query so the new unit is
                            // listed.
                            showUnitDialog();
                        }
                    }
                });
            }
        });
        title.setText("Satuan Unit");
        List<String> unitNames = new ArrayList<String>();
        this.units = new ArrayList<Unit>();
        for(int i=0; i < data.size(); i++){
            String[] row = data.get(i);
            Unit unit = new Unit();
            unit.id = row[0];
            unit.nama= row[1];
            this.units.add(unit);
            unitNames.add(unit.nama);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.list_item, unitNames);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // The picked unit's name goes into the field that the save handler reads and
                // requires when stock is tracked.
                satuanName = units.get(position).nama;
                etSatuan.setText(satuanName);
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_add_produk, container, false);
        this.calendar = Calendar.getInstance();
        ImageButton btclose = (ImageButton) this.rootView.findViewById(R.id.bt_close);
        btclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();

            }
        });
        Bundle bundle = this.getArguments();
        this.produkStore = new ProductDao(getContext());
        this.unitStore = new UnitDao(getContext());
        this.categoryStore = new CategoryDao(getContext());
        this.etKategori = (EditText) this.rootView.findViewById(R.id.edKategori);
        this.historyButton = (Button) this.rootView.findViewById(R.id.history);
        this.etSku = (EditText) this.rootView.findViewById(R.id.sku);
        this.etNama = (EditText) this.rootView.findViewById(R.id.nama);
        this.etHb = (EditText) this.rootView.findViewById(R.id.hb);
        this.etKet = (EditText) this.rootView.findViewById(R.id.ket);
        this.etHj = (EditText) this.rootView.findViewById(R.id.hj);
        this.stokCheckBox = (CheckBox) this.rootView.findViewById(R.id.checkStok);
        this.etSatuan = (EditText) this.rootView.findViewById(R.id.satuan);
        this.etJmlStok = (EditText) this.rootView.findViewById(R.id.jmlStok);
        this.layStok = (LinearLayout) this.rootView.findViewById(R.id.layStok);
        this.etTgl = (EditText) this.rootView.findViewById(R.id.tgl);
        this.titleView = (TextView) this.rootView.findViewById(R.id.txtTitle);
        // The history button starts hidden and is shown only in edit mode below, which also
        // supplies the product id it needs.
        this.historyButton.setVisibility(View.GONE);
        String produkString = bundle.getString("produk");
        this.produk = gson.fromJson(produkString,Produk.class);
        // default SKU derived from the next product id
        int lastId = this.produkStore.getMaxId() + 1;
        this.etSku.setText("SKU"+String.format("%05d", lastId));

        String title = bundle.getString("title");
        this.titleView.setText(title);

        // Edit mode is detected by a non-null name here, while the other forms check the id.
        if(this.produk.nama != null){
            this.historyButton.setVisibility(View.VISIBLE);
            this.produkId = this.produk.id;
            this.etNama.setText(this.produk.nama);
            this.etHj.setText(this.produk.hj);
            this.etHb.setText(this.produk.hb);
            this.etSku.setText(this.produk.sku);
            this.etKet.setText(this.produk.ket);
            // Stock starts unchecked and hidden, and is turned on only when the product tracks
            // stock. The checkbox listener is attached after this, so these setChecked calls leave
            // the label text unchanged.
            this.stokCheckBox.setChecked(false);
            this.etKategori.setText(produk.kategori);
            this.layStok.setVisibility(View.GONE);
            if(this.produk.isStock == true){
                this.stokCheckBox.setChecked(true);
                this.layStok.setVisibility(View.VISIBLE);
                this.etJmlStok.setText(this.produk.stok);
                this.etSatuan.setText(this.produk.satuan);
            }
        }

        this.stokCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // The label is reset first and then overwritten when checked, so each toggle ends
                // as either "Ya" or "Tidak" with the matching visibility.
                stokCheckBox.setText("Tidak");
                layStok.setVisibility(View.GONE);
                if(isChecked==true){
                    stokCheckBox.setText("Ya");
                    layStok.setVisibility(View.VISIBLE);
                }
            }
        });
        this.etKategori.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN opens the picker, so one touch opens one dialog. Returning
                // false lets the EditText still handle the touch itself.
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    showCategoryDialog();
                }
                return false;
            }
        });
        this.etSatuan.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    showUnitDialog();
                }
                return false;
            }
        });
        Button btsave = (Button) this.rootView.findViewById(R.id.bt_save);
        btsave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String nama = etNama.getText().toString();
                String hb = etHb.getText().toString();
                // Both dots and commas are removed, e.g. "15.000" and "15,000" both become
                // "15000".
                hb = hb.replace(".","");
                hb = hb.replace(",","");
                String hj = etHj.getText().toString();
                hj = hj.replace(".","");
                hj = hj.replace(",","");
                String ket = etKet.getText().toString();
                String satuan = etSatuan.getText().toString();
                // These defaults are saved when stock is not tracked: quantity "0" and flag
                // "FALSE".
                String jmlStok = "0";
                String tgl = etTgl.getText().toString();
                String kategori = etKategori.getText().toString();
                String sku = etSku.getText().toString();
                String isStok = "FALSE";
                // The checks run in order (name, category, buy price, sell price), and the first
                // empty field stops the save with its error.
                if(android.text.TextUtils.isEmpty(nama)){

                    etNama.setError("Tidak boleh kosong.");
                    etNama.requestFocus();
                    return;
                }
                if(android.text.TextUtils.isEmpty(kategori)){
                    etKategori.setError("Tidak boleh kosong.");
                    etKategori.requestFocus();
                    return;
                }
                if(android.text.TextUtils.isEmpty(hb)){
                    etHb.setError("Tidak boleh kosong.");
                    etHb.requestFocus();
                    return;
                }
                if(android.text.TextUtils.isEmpty(hj)){
                    etHj.setError("Tidak boleh kosong.");
                    etHj.requestFocus();
                    return;
                }
                // When stock is tracked, unit and quantity become required. A quantity longer than
                // seven characters, e.g. "12345678", is rejected.
                if(stokCheckBox.isChecked()){
                    isStok = "TRUE";
                    jmlStok = etJmlStok.getText().toString();
                    if(android.text.TextUtils.isEmpty(satuan)){
                        etSatuan.setError("Tidak boleh kosong.");
                        etSatuan.requestFocus();
                        return;
                    }
                    if(android.text.TextUtils.isEmpty(jmlStok)){
                        etJmlStok.setError("Tidak boleh kosong.");
                        etJmlStok.requestFocus();
                        return;
                    }else{
                        if(jmlStok.length() > 7){
                            etJmlStok.setError("Jumlah stok tidak valid.");
                            etJmlStok.requestFocus();
                            return;
                        }
                    }
                }

                hj = hj.replace(".","");
                hj = hj.replace(",","");
                hb = hb.replace(".","");
                hb = hb.replace(",","");
                produkStore.saveProduct(nama,hb,hj,ket,isStok,satuan,jmlStok,tgl,sku,kategori,produkId);
                // log a stock change against the previously stored amount
                if(produk.stok != null){
                    if(!jmlStok.matches(produk.stok)){
                       ProductHistoryDao productHistoryDao = new ProductHistoryDao(getContext());
                        productHistoryDao.addHistory(produkId,produkId,produk.stok,String.valueOf(Integer.parseInt(jmlStok) - Integer.parseInt(produk.stok)),jmlStok,"UPDATE POS");
                    }
                }
                if(listener != null){
                    listener.onSaved(position);
                }
                getActivity().onBackPressed();

            }
        });
        this.historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                HistoryProdukFragment historyDialog = new HistoryProdukFragment();
                // 300 is the result code passed to the history form; the listener set below has no
                // methods of its own.
                historyDialog.setResultCode(300);
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                Bundle args = new Bundle();
                // The history form is opened for this product's id, which is set only in edit
                // mode, the only time the button is visible.
                args.putString("id",produkId);
                historyDialog.setArguments(args);
                transaction.add(android.R.id.content, historyDialog).addToBackStack(null).commit();
                historyDialog.setResultListener(new HistoryProdukFragment.OnHistoryListener() {});
            }
        });
        return this.rootView;
    }
    public void setListener(OnSaveListener listener) {
        this.listener = listener;
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
    /**
     * The value stored here is passed back through listener.onSaved after a save.
     */
    public void setPosition(int pos){
        this.position = pos;
    }

}
