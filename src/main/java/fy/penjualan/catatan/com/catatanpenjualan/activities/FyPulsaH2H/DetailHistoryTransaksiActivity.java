/*
 * Shows the details of one H2H transaction passed in as JSON. onCreate parses the "obj" extra into
 * a TransaksiH2H.Data, then initViews looks up the text views and the user from AppUtils and calls
 * bindData. bindData first writes every raw field, then applies status-specific overrides. For
 * "Gagal" and "Refund" it replaces the price with zero and the ending balance with the starting
 * one, and each known status gets its own text color.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities.FyPulsaH2H;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.adapter.pulsa.ProductH2HAdapter;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsaH2H.ProductH2H;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsaH2H.TransaksiH2H;
import fy.penjualan.catatan.com.catatanpenjualan.model.Users;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.lang.reflect.Type;

public class DetailHistoryTransaksiActivity extends AppCompatActivity implements ProductH2HAdapter.OnProductClickListener {

    private Gson gson = new Gson();
    private Context context;
    private ProgressDialog progressDialog;
    private AppUtils session;

    private TextView toolbarTitle, dateText, successDateText, idText, serialText, numberText, codeText, priceText, balanceBeforeText, balanceAfterText, noteText, statusText;

    /**
     * Set only in onCreate from the "obj" extra; bindData reads it without a null check, so the
     * extra must be present.
     */
    private TransaksiH2H.Data transaction;
    private Users user;

    private String type = "REGULER", title = "Detil History Transaksi", emptyText1 = "", emptyText2 = "";

    private Boolean isLoaded = false;

    private void initViews() {
        context = this;
        session = new AppUtils(context);
        user = session.getUser();

        toolbarTitle = findViewById(R.id.textToolbar);
        dateText = findViewById(R.id.tgl);
        idText = findViewById(R.id.id);
        successDateText = findViewById(R.id.tglSukses);
        serialText = findViewById(R.id.serial);
        numberText = findViewById(R.id.no);
        codeText = findViewById(R.id.kode);
        priceText = findViewById(R.id.harga);
        balanceBeforeText = findViewById(R.id.saldoAwal);
        balanceAfterText = findViewById(R.id.saldoAkhir);
        noteText = findViewById(R.id.ketApi);
        statusText = findViewById(R.id.status);
        progressDialog = new ProgressDialog(context);

        toolbarTitle.setText(title);

        // Runs last in initViews because it writes into the TextViews looked up above.
        bindData();
    }

    @SuppressLint("SetTextI18n")
    private void bindData() {
        dateText.setText(transaction.getCreatedAt());
        idText.setText(transaction.getTrxid());
        serialText.setText(transaction.getSn());
        numberText.setText(transaction.tujuan);
        codeText.setText(transaction.getKode());

        // Amounts are prefixed with "Rp " and formatted by AppUtils.formatNumber; the price and
        // both balances come straight from the transaction here and may be overwritten below.
        priceText.setText("Rp " + session.formatNumber(transaction.getHarga()));
        balanceAfterText.setText("Rp " + session.formatNumber(transaction.getSaldoAkhir()));
        balanceBeforeText.setText("Rp " + session.formatNumber(transaction.getSaldoAwal()));

        noteText.setText(transaction.getNote());
        statusText.setText(transaction.getStatus());
        successDateText.setText(transaction.getUpdatedAt());

        // String.matches tests the whole string as a regex; these patterns have no special
        // characters, so this is an exact, case-sensitive comparison, and "gagal" or "GAGAL" would
        // fall through.
        if (transaction.getStatus().matches("Gagal")) {
            // A failed transaction shows no charge and an unchanged balance: with saldoAwal 50000
            // and saldoAkhir 40000, the ending balance shown becomes the formatted 50000, not
            // 40000.
            priceText.setText("Rp " + "0");
            balanceAfterText.setText("Rp " + session.formatNumber(transaction.getSaldoAwal()));
            statusText.setTextColor(context.getResources().getColor(R.color.red));
        }

        // Refund uses the same zero-price, unchanged-balance display as Gagal, but colors the
        // status with colorPrimary instead of red.
        if (transaction.getStatus().matches("Refund")) {
            priceText.setText("Rp " + "0");
            balanceAfterText.setText("Rp " + session.formatNumber(transaction.getSaldoAwal()));
            statusText.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        }

        // Proses only changes the color; the raw price and balances written above stay.
        if (transaction.getStatus().matches("Proses")) {
            statusText.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        }

        // Any status other than these four keeps the layout's default text color.
        if (transaction.getStatus().matches("Success")) {
            statusText.setTextColor(context.getResources().getColor(R.color.green_500));
        }
    }

    /**
     * Required by ProductH2HAdapter.OnProductClickListener; does nothing on this screen.
     */
    @Override
    public void onProductClick(ProductH2H.Data products, Integer position) {}

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_his_trans_h2h);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        String obj = getIntent().getStringExtra("obj");
        if (obj != null) {
            Type listType = new TypeToken<TransaksiH2H.Data>() {
            }.getType();
            transaction = gson.fromJson(obj, listType);
        }

        // Called after parsing because initViews ends in bindData, which dereferences transaction.
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

}
