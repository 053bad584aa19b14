/*
 * Provides the form for adding, editing or duplicating a sale record. onCreate decodes an optional
 * Penjualan from the Gson JSON in the "obj" extra and reads a "duplikasi" extra before initViews
 * runs, because initViews uses both to pick the mode and fill the form. initViews wires the
 * fields, the paired checkboxes, the product and customer autocompletes and the watchers that
 * recompute totals. Picking a product stores unit prices that the quantity watcher multiplies. The
 * save menu item runs savePenjualan, which validates, checks stock and the pulsa balance, writes
 * through DatabaseHelper and closes the screen after a one-second delay.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities.NewActivities;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.database.DatabaseHelper;
import fy.penjualan.catatan.com.catatanpenjualan.database.CustomerDao;
import fy.penjualan.catatan.com.catatanpenjualan.database.ProductDao;
import fy.penjualan.catatan.com.catatanpenjualan.database.PulsaDb;
import fy.penjualan.catatan.com.catatanpenjualan.model.Penjualan;
import fy.penjualan.catatan.com.catatanpenjualan.model.Produk;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class AddPenjualanActivity extends AppCompatActivity
{
    private EditText etTgl, etHrgBl, etHrgJl, etKet, etTglLunas, etByrSebagian, etByrLebih,etSisaUang;
    private CheckBox cbBayarSebagian, cbBayarLebih, cbLunas, cbUangPas, cbPulsa, cbLainLain,cbBelumLunas;
    private AutoCompleteTextView acNama, acBarang;
    private ImageView ivPhone;
    private LinearLayout layTglLunas, layBayarSebagian, layBayarLebih;

    private DatabaseHelper penjualanDb;
    private ProductDao produkDb;
    private Context context;
    private AppUtils messageHelper;
    private ProgressDialog progressDialog;

    // penjualanId holds the text "null" while a new sale is being added
    private String penjualanId = "null", tglLunasValue = "", jumlahBayarSebagian, bayarLebihValue, idBarang,
            hargaBeliSatuan, hargaJualSatuan, duplikasiId;

    /**
     * Shared by both date pickers and both date listeners, so a date picked for one field becomes
     * the starting date of the other picker.
     */
    private Calendar calendar = Calendar.getInstance();
    private String datePattern = "dd-MM-yyyy", tglHariIni;
    /**
     * Locale.US keeps the digits in "dd-MM-yyyy" ASCII whatever the device locale is, so stored
     * dates keep one format.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern, Locale.US);

    private Penjualan penjualan;
    private Gson gson = new Gson();
    private TextView txtToolbar, lblJumlah;
    private PulsaDb pulsaDb;
    private EditText etJumlah;
    /**
     * True only when the chosen product tracks stock; savePenjualan checks remaining stock only
     * then.
     */
    private Boolean isStock = false;
    /**
     * Filled once in initViews from ProductDao rows; the product autocomplete looks up the picked
     * entry here by id.
     */
    private ArrayList<Produk> produkList = new ArrayList<>();

    /**
     * Must run after onCreate has set penjualan, penjualanId and duplikasiId, since the edit
     * branch below reads them. Watchers are attached after the form is filled, so loading a record
     * does not recompute its totals.
     */
    private void initViews()
    {
        context = this;
        messageHelper = new AppUtils(context);
        penjualanDb = new DatabaseHelper(context);
        pulsaDb = new PulsaDb(context);
        progressDialog = new ProgressDialog(context);

        cbLunas = (CheckBox) findViewById(R.id.lunas);
        cbBayarSebagian = (CheckBox) findViewById(R.id.sebagian);
        cbBayarLebih = (CheckBox) findViewById(R.id.bayarLebih);
        cbUangPas = (CheckBox) findViewById(R.id.uangPas);
        cbLainLain = (CheckBox) findViewById(R.id.lainLain);
        cbPulsa = (CheckBox) findViewById(R.id.pulsa);

        acNama = (AutoCompleteTextView) findViewById(R.id.nama);
        etHrgBl = (EditText) findViewById(R.id.hrgBl);
        etHrgJl = (EditText) findViewById(R.id.hrgJl);
        etKet = (EditText) findViewById(R.id.ket);
        etTgl = (EditText) findViewById(R.id.tgl);
        etByrLebih = (EditText) findViewById(R.id.byrLebih);
        etTglLunas = (EditText) findViewById(R.id.tglLunas);
        ivPhone = (ImageView) findViewById(R.id.phone);

        layTglLunas = (LinearLayout) findViewById(R.id.layTglLunas);
        layBayarSebagian = (LinearLayout) findViewById(R.id.layBayarSebagian);
        etByrSebagian = (EditText) findViewById(R.id.byrSebagian);
        layBayarLebih = (LinearLayout) findViewById(R.id.layLebih);

        acBarang = (AutoCompleteTextView) findViewById(R.id.barang);

        cbBelumLunas = (CheckBox) findViewById(R.id.blunas);
        txtToolbar = (TextView) findViewById(R.id.txtToolbar);

        etSisaUang = (EditText) findViewById(R.id.sisaUang);
        lblJumlah = (TextView) findViewById(R.id.lableJumlah);
        etJumlah = (EditText) findViewById(R.id.jumlah);

        calendar = Calendar.getInstance();
        // Today's date seeds both the sale date and the payoff date; edit mode overwrites them
        // further down.
        tglHariIni = dateFormat.format(calendar.getTime());
        etTgl.setText(tglHariIni);
        etTglLunas.setText(tglHariIni);

        txtToolbar.setText("Tambah Penjualan");

        produkDb = new ProductDao(context);

        final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
            {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                etTgl.setText(dateFormat.format(calendar.getTime()));
            }
        };

        final DatePickerDialog.OnDateSetListener dateLunasListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
            {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                etTglLunas.setText(dateFormat.format(calendar.getTime()));
            }
        };

        etTgl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                new DatePickerDialog(context, dateSetListener, calendar
                        .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        etTglLunas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                new DatePickerDialog(context, dateLunasListener, calendar
                        .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // Shows the payoff date row only while Lunas is ticked and clears Sebagian and Belum
        // Lunas, so at most one payment state stays ticked. The row is always hidden and emptied
        // first, so unticking leaves it blank.
        cbLunas.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                layTglLunas.setVisibility(View.GONE);
                etTglLunas.setText("");
                if (isChecked) {
                    cbBayarSebagian.setChecked(false);
                    cbBelumLunas.setChecked(false);
                    layTglLunas.setVisibility(View.VISIBLE);
                    String tglLunas = tglLunasValue;
                    // matches("") is true only for an empty string, so a new sale (tglLunasValue
                    // "") gets today, while an edited record keeps its stored payoff date.
                    tglLunas = tglLunasValue.matches("") ? tglHariIni : tglLunas;
                    etTglLunas.setText(tglLunas);
                }
            }
        });

        // Shows the partial-payment amount row only while Sebagian is ticked and unticks the other
        // two payment states.
        cbBayarSebagian.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                layBayarSebagian.setVisibility(View.GONE);
                if (isChecked) {
                    cbLunas.setChecked(false);
                    cbBelumLunas.setChecked(false);
                    layBayarSebagian.setVisibility(View.VISIBLE);
                }
            }
        });

        cbBelumLunas.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked) {
                    cbLunas.setChecked(false);
                    cbBayarSebagian.setChecked(false);
                }
            }
        });

        // Selling price must be filled before overpayment is allowed; otherwise the box is
        // unticked again and focus moves to the price. Uang Pas is first set ticked and only
        // unticked when Bayar Lebih ends up ticked, so the pair behaves as either/or.
        cbBayarLebih.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                cbUangPas.setChecked(true);
                if (etHrgJl.getText().toString().matches("")) {
                    etHrgJl.setError("Isi harga jual terlebih dahulu.");
                    etHrgJl.requestFocus();
                    cbBayarLebih.setChecked(false);
                } else {
                    layBayarLebih.setVisibility(View.GONE);
                    if (isChecked) {
                        cbUangPas.setChecked(false);
                        layBayarLebih.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Mirrors the Bayar Lebih listener: it forces Bayar Lebih on, then off again when Uang Pas
        // is ticked. setChecked only fires the other listener when the state actually changes.
        cbUangPas.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                cbBayarLebih.setChecked(true);
                layBayarLebih.setVisibility(View.GONE);
                if (isChecked) {
                    cbBayarLebih.setChecked(false);
                }
            }
        });

        // Pulsa and Lain-lain form an either/or pair in the same way as Uang Pas and Bayar Lebih;
        // the ticked box decides the type saved as jenis.
        cbPulsa.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                cbLainLain.setChecked(true);
                if (isChecked) {
                    cbLainLain.setChecked(false);
                }
            }
        });

        cbLainLain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                cbPulsa.setChecked(true);
                if (isChecked) {
                    cbPulsa.setChecked(false);
                }
            }
        });

        etJumlah.setEnabled(true);
        // Any value other than the text "null" means a record was passed in, so this is edit mode
        // and quantity is locked. A non-null duplikasiId turns it into duplicate mode with
        // quantity editable again.
        if (!penjualanId.matches("null")) {
            etJumlah.setEnabled(false);
            txtToolbar.setText("Edit Penjualan");
            if (duplikasiId != null) {
                txtToolbar.setText("Duplikasi Penjualan");
                etJumlah.setEnabled(true);
            }
            acNama.setText(penjualan.getNama());
            // Stored prices may hold "." or "," separators, which are stripped so the fields and
            // parseInt get plain digits, e.g. "30.000" becomes "30000".
            String hb = penjualan.getHb().replace(".", "").replace(",", "");
            String hj = penjualan.getHj().replace(".", "").replace(",", "");
            etHrgBl.setText(hb);
            etHrgJl.setText(hj);
            etKet.setText(penjualan.getKet());
            etTgl.setText(penjualan.getTgl());
            idBarang = penjualan.id_barang;
            isStock = false;
            if (idBarang != null) {
                // Unit prices come from the stored totals divided by the stored quantity with
                // integer division, e.g. 30000 / 3 = 10000, and 10001 / 3 = 3333 because the
                // remainder is dropped.
                hargaBeliSatuan = String.valueOf(Integer.parseInt(hb) / Integer.parseInt(penjualan.jumlah));
                hargaJualSatuan = String.valueOf(Integer.parseInt(hj) / Integer.parseInt(penjualan.jumlah));
                isStock = Boolean.parseBoolean(produkDb.getTrackStock(idBarang));
            }
            // A record without a quantity is shown as 1.
            String jumlah = penjualan.jumlah == null ? "1" : penjualan.jumlah;
            etJumlah.setText(jumlah);

            acBarang.setText(penjualan.getBarang());
            tglLunasValue = penjualan.getTglLunas();
            jumlahBayarSebagian = penjualan.getBsb().replace(".", "").replace(",", "");
            bayarLebihValue = penjualan.getBl();
            etByrSebagian.setText(jumlahBayarSebagian);
            etByrLebih.setText(bayarLebihValue);
            etTglLunas.setText(tglLunasValue);
            penjualanId = penjualan.getId();
            // Lunas is ticked first as the default, then each status match below ticks its own
            // box, and that box's listener unticks Lunas. For example "Belum Lunas" contains
            // "Belum", so Belum Lunas ends up as the only one ticked.
            cbLunas.setChecked(true);
            if (penjualan.getStatus().contains("Belum"))
                cbBelumLunas.setChecked(true);
            // matches needs the whole string to equal "Lunas", so "Belum Lunas" does not hit this
            // branch.
            if (penjualan.getStatus().matches("Lunas"))
                cbLunas.setChecked(true);
            if (penjualan.getStatus().contains("Bayar Sebagian"))
                cbBayarSebagian.setChecked(true);
            if (penjualan.getStatus().contains("Bayar Lebih"))
                cbBayarLebih.setChecked(true);
            // Pulsa is the default type; a stored type of "0" switches the pair to Lain-lain.
            cbPulsa.setChecked(true);
            if (penjualan.getType().matches("0"))
                cbLainLain.setChecked(true);
        }

        etByrLebih.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            // Shows the change due as the amount paid minus the selling price, e.g. 50000 - 35000
            // = 15000. Nothing is written when the paid field is empty.
            @Override
            public void afterTextChanged(Editable s)
            {
                if (s.length() > 0 && etHrgJl.getText().length() > 0) {
                    Integer sisa = Integer.parseInt(String.valueOf(s)) -
                            Integer.parseInt(etHrgJl.getText().toString());
                    etSisaUang.setText(String.valueOf(sisa));
                }
            }
        });

        // Each product row is read by position: 0 id, 1 name, 2 buy price, 3 sell price, 4 note, 5
        // stock-tracking flag as text, 6 unit, 7 stock. The dropdown gets only id and name, and
        // the full Produk goes into produkList.
        ArrayList<String[]> produkRows = produkDb.getProducts();
        List<String> namaProduk = new ArrayList<String>();
        ArrayList<HashMap<String, String>> daftarMap = new ArrayList<>();
        for (int i = 0; i < produkRows.size(); i++) {
            String[] row = produkRows.get(i);
            Produk produk = new Produk();
            produk.id = row[0];
            produk.nama = row[1];
            produk.hb = row[2];
            produk.hj = row[3];
            produk.ket = row[4];
            produk.isStock = Boolean.parseBoolean(row[5]);
            produk.satuan = row[6];
            produk.stok = row[7];
            produkList.add(produk);

            namaProduk.add(row[1]);
            HashMap<String, String> item = new HashMap<>();
            item.put("id", row[0]);
            item.put("name", row[1]);
            daftarMap.add(item);
        }

        // SimpleAdapter filters on the "name" key. A threshold of 1 starts suggesting after the
        // first typed character.
        SimpleAdapter produkAdapter = new SimpleAdapter(this, daftarMap, android.R.layout.simple_spinner_dropdown_item, new String[]{"name"}, new int[]{android.R.id.text1});
        acBarang.setAdapter(produkAdapter);
        acBarang.setThreshold(1);
        acBarang.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The clicked item is the id/name map built above. The id is matched back to
                // produkList to get prices, unit and stock flag, and matches compares whole
                // strings.
                HashMap<String, String> itemAtPosition = (HashMap<String, String>) parent.getItemAtPosition(position);
                String name = itemAtPosition.get("name");

                for (Produk produk : produkList) {
                    if (produk.id.matches(String.valueOf(itemAtPosition.get("id")))) {
                        acBarang.setText(name.trim());
                        etHrgJl.setText(produk.hj);
                        etHrgBl.setText(produk.hb);
                        idBarang = produk.id;
                        hargaBeliSatuan = produk.hb;
                        hargaJualSatuan = produk.hj;

                        isStock = produk.isStock;
                        // Setting quantity to 1 fires the quantity watcher, which multiplies the
                        // unit prices by 1, so the price fields show one unit's price.
                        etJumlah.setText("1");
                        lblJumlah.setText("Jumlah");
                        // The quantity label shows the unit only when the product has a non-empty
                        // unit, e.g. "Jumlah (pcs)"; otherwise it stays "Jumlah".
                        if (produk.satuan != null)
                            if (!produk.satuan.matches(""))
                                lblJumlah.setText("Jumlah (" + produk.satuan + ")");
                    }
                }
            }
        });

        List<String> daftarNama = new ArrayList<String>();
        CustomerDao customerDb = new CustomerDao(context);
        // Only column 1, the customer name, is used for the suggestions.
        ArrayList<String[]> daftarPelanggan = customerDb.getAllCustomers();
        for (int i = 0; i < daftarPelanggan.size(); i++) {
            String[] row = daftarPelanggan.get(i);
            daftarNama.add(row[1]);
        }

        ArrayAdapter<String> nameAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, daftarNama);
        acNama.setAdapter(nameAdapter);
        acNama.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Copies the visible text of the clicked suggestion row into the name field.
                acNama.setText(((AppCompatTextView) view).getText().toString());
            }
        });

        etJumlah.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Recomputes both total prices as quantity times unit price, but only after a
                // product has set idBarang and the unit prices. For example, quantity 3 with unit
                // buy 10000 and sell 12000 gives 30000 and 36000. Free-typed items leave the
                // prices alone.
                if (s != null) {
                    if (s.length() > 0) {
                        if (idBarang != null) {
                            Integer jumlah = Integer.parseInt(s.toString());
                            Integer beli = Integer.parseInt(hargaBeliSatuan);
                            Integer jual = Integer.parseInt(hargaJualSatuan);
                            etHrgBl.setText(String.valueOf(jumlah * beli));
                            etHrgJl.setText(String.valueOf(jumlah * jual));
                        }
                    }
                }
            }
        });


        ivPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                pickContact();
            }
        });
    }

    /**
     * Returns false after asking for READ_CONTACTS with request code 9999.
     * onRequestPermissionsResult resumes from there. Returns true once the picker has been started
     * with request code 31, which onActivityResult handles.
     */
    private boolean pickContact()
    {
        int izin = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS);
        List<String> perizinan = new ArrayList<>();

        if (izin != PackageManager.PERMISSION_GRANTED)
            perizinan.add(Manifest.permission.READ_CONTACTS);

        if (!perizinan.isEmpty()) {
            String[] perms = perizinan.toArray(new String[perizinan.size()]);
            ActivityCompat.requestPermissions(this, perms, 9999);
            return false;
        }

        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(contactPickerIntent, 31);
        return true;
    }

    /**
     * Validation stops at the first failing field: name, item, buy price, quantity, sell price,
     * then the payment fields. It sets an error on that field and moves focus to it before
     * anything is written.
     */
    private void savePenjualan()
    {
        String nama = acNama.getText().toString();
        String hargaBeli = etHrgBl.getText().toString();
        String hargaJual = etHrgJl.getText().toString();
        String jumlah = etJumlah.getText().toString();
        String bayarLebih = etByrLebih.getText().toString();
        String ket = etKet.getText().toString();
        String tgl = etTgl.getText().toString();
        String barang = acBarang.getText().toString();
        // Status starts as "Lunas". Bayar Sebagian overrides it and Belum Lunas is checked last,
        // so it wins if both were ticked.
        String statusBayar = "Lunas";
        if (cbBayarSebagian.isChecked()) statusBayar = "Bayar Sebagian";
        if (cbBelumLunas.isChecked()) statusBayar = "Belum Lunas";

        String tglLunas = etTglLunas.getText().toString();
        jumlahBayarSebagian = etByrSebagian.getText().toString();
        bayarLebihValue = etByrLebih.getText().toString();

        if (TextUtils.isEmpty(nama)) {
            acNama.setError("Tidak boleh kosong.");
            acNama.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(barang)) {
            acBarang.setError("Tidak boleh kosong.");
            acBarang.requestFocus();
            return;
        }

        if (TextUtils.isEmpty(hargaBeli)) {
            etHrgBl.setError("Tidak boleh kosong.");
            etHrgBl.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(jumlah)) {
            etJumlah.setError("Tidak boleh kosong.");
            etJumlah.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(hargaJual)) {
            etHrgJl.setError("Tidak boleh kosong.");
            etHrgJl.requestFocus();
            return;
        }
        // Overpayment must be strictly greater than the selling price, e.g. 35000 paid against a
        // price of 35000 is rejected.
        if (cbBayarLebih.isChecked()) {
            if (TextUtils.isEmpty(bayarLebih)) {
                etByrLebih.setError("Tidak boleh kosong.");
                etByrLebih.requestFocus();
                return;
            }

            if (Integer.parseInt(bayarLebih) <= Integer.parseInt(hargaJual)) {
                etByrLebih.setError("Nominal bayar tidak boleh lebih kecil dari harga jual.");
                etByrLebih.requestFocus();
                return;
            }
        }
        if (cbBayarSebagian.isChecked()) {
            // A partial payment of exactly "0" counts as empty; "00" passes because matches needs
            // the whole text to be "0".
            if (TextUtils.isEmpty(jumlahBayarSebagian) || jumlahBayarSebagian.matches("0")) {
                etByrSebagian.setError("Tidak boleh kosong.");
                etByrSebagian.requestFocus();
                return;
            }
        }
        if (cbBayarLebih.isChecked()) {
            if (TextUtils.isEmpty(bayarLebihValue) || bayarLebihValue.matches("0")) {
                etByrLebih.setError("Tidak boleh kosong.");
                etByrLebih.requestFocus();
                return;
            }

        }
        if (jumlah.matches("0")) {
            etJumlah.setError("Quantity tidak boleh 0 ");
            etJumlah.requestFocus();
            return;
        }

        // Stock is checked only for a catalogue product that tracks stock, and only when a new
        // sale or a duplicate is being saved, since an edit locks the quantity. An empty stock
        // value skips the check. Stock 2 with quantity 3 is refused and the remaining 2 is shown.
        if (idBarang != null) {
            if (penjualanId.matches("null") || duplikasiId != null) {
                if (isStock) {
                    String sisaStok = produkDb.getStock(idBarang);
                    if (!sisaStok.matches("")) {
                        Integer stok = Integer.parseInt(sisaStok), jumlahBeli = Integer.parseInt(jumlah);
                        if (stok < jumlahBeli) {
                            etJumlah.setError("Stok tidak cukup, sisa stok adalah " + sisaStok);
                            etJumlah.requestFocus();
                            return;
                        }
                    }
                }
            }
        }

        // jenis "1" is pulsa and "0" is Lain-lain. A duplicate is switched to the "null" id here,
        // so the balance check and the write below treat it as a new sale.
        String jenis = "1";
        if (cbLainLain.isChecked()) jenis = "0";
        if (duplikasiId != null) penjualanId = "null";

        // Only new pulsa sales are checked against the balance: the first value from
        // PulsaDb.getSaldo must be at least the buy price. Otherwise a dialog explains the
        // shortfall and nothing is saved.
        if (jenis.matches("1") && penjualanId.matches("null")) {
            double balance = Double.parseDouble(pulsaDb.getSaldo()[0]);
            double amount = Double.parseDouble(hargaBeli);
            if (balance < amount) {
                String msg = "Saldo pulsa anda tidak cukup, silahkan input saldo terlebih dahulu atau ubah jenis penjualan menjadi Lain-lain.";
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setCancelable(true).setTitle("Info").setMessage(msg)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                            }
                        });
                // show() returns the dialog, and its built-in message view is looked up so the
                // long text can be shown at 12sp.
                TextView textView = (TextView) builder.show().findViewById(android.R.id.message);
                textView.setTextSize(12);

                return;
            }
        }

        // penjualanId is "null" for new and duplicated sales and the record id for edits. The
        // tenth argument is always "0", and idBarang stays null for items typed freely.
        penjualanDb.insertOrUpdatePenjualan(nama, hargaBeli, hargaJual, ket, tgl, statusBayar, penjualanId, tglLunas, jumlahBayarSebagian,
                "0", jenis, barang, bayarLebihValue, idBarang, jumlah);
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        // Result, close and toast run after a one-second delay behind the progress dialog. The
        // toast reads penjualanId at that moment, so duplicates also report "Tambah". The id is
        // then set back to "null".
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run()
            {
                progressDialog.dismiss();
                Intent returnIntent = new Intent();
                setResult(RESULT_OK, returnIntent);
                onBackPressed();
                finish();
                messageHelper.showSuccessToast(penjualanId.matches("null") ? "Tambah penjualan berhasil" : "Edit penjualan berhasil");
                penjualanId = "null";
            }
        }, 1000);
    }

    /**
     * Hides the soft keyboard for whichever view has focus; does nothing when no view is focused.
     */
    private void hideKeyboard()
    {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void finish()
    {
        super.finish();
    }

    /**
     * Only request 31, the contact picker, is handled. The display name in the first row of the
     * chosen contact fills the customer field and clears any earlier "empty" error.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data)
    {
        super.onActivityResult(reqCode, resultCode, data);
        switch (reqCode) {
            case (31):
                if (resultCode == Activity.RESULT_OK) {
                    Uri contactData = data.getData();
                    Cursor c = getContentResolver().query(contactData, null, null, null, null);
                    if (c.moveToFirst()) {
                        String name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        acNama.setText(name);
                        acNama.setError(null);
                    }
                    c.close();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_penjualan);

        // The action bar title is left empty because the screen title is shown in txtToolbar,
        // which initViews sets to add, edit or duplicate.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);

            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        Intent intent = getIntent();

        String obj = intent.getStringExtra("obj");
        duplikasiId = intent.getStringExtra("duplikasi");
        // With no "obj" extra, penjualan stays null and penjualanId stays "null", which initViews
        // reads as add mode.
        if (obj != null) {
            Type type = new TypeToken<Penjualan>() {
            }.getType();
            penjualan = gson.fromJson(obj, type);
            penjualanId = penjualan.getId();
        }

        initViews();
        hideKeyboard();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.save, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Home behaves like the back button and the save item runs the whole validate-and-store
        // flow. Both cases still fall through to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.save:
                savePenjualan();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles only request 9999 from pickContact. Granting opens the contact picker with request
     * 31. A refusal shows a short message and does not ask again until the user taps the icon.
     */
    @Override
    public void onRequestPermissionsResult(int reqCode, String[] permissions, int[] grantResults)
    {
        switch (reqCode) {
            case 9999: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length == 0) break;
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(contactPickerIntent, 31);
                }
                else Toast.makeText(context, "Izin kontak ditolak.", Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }
}
