/*
 * Shows the full detail of one transaction. The transaction arrives as JSON in the "obj" extra and
 * is parsed into a Transaksi.Data with Gson in onCreate. initViews checks the session, binds every
 * TextView and calls bindTransaction, which writes the fields and then adjusts the price, the
 * closing balance, the status colour and the success date according to the status text.
 * onItemClick serialises the same transaction again and forwards it with provider, type and title
 * extras to DetailPulsaActivity.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities.FyPulsa;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.activities.LoginActivity;
import fy.penjualan.catatan.com.catatanpenjualan.adapter2.PulsaAdapter;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsa.Transaksi;
import fy.penjualan.catatan.com.catatanpenjualan.model.Pulsa;
import fy.penjualan.catatan.com.catatanpenjualan.model.Users;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.lang.reflect.Type;

public class DetailHistoryTransaksiActivity extends AppCompatActivity implements PulsaAdapter.ItemClickListener {

    /**
     * onItemClick forwards both values as the "type" and "title" extras.
     */
    private String serviceType = "REGULER", title = "Detil History Transaksi";
    private com.google.gson.Gson gson = new com.google.gson.Gson();
    private Transaksi.Data transaction;
    private Context context;
    private ProgressDialog progressDialog;
    private TextView toolbarTitle,dateText,idText,refText,successDateText,statusText,serialText,numberText,codeText,
    priceText,operatorText,descriptionText,balanceBeforeText,balanceAfterText,apiNoteText;
    private String note="",sourceTag = "";
    private Boolean loaded = false;
    private AppUtils session;
    private Users user;

    private void initViews(){

        context = this;
        session = new AppUtils(context);
        // Starting LoginActivity does not stop this method, so the user is still read and the
        // views below are still bound.
        if (!session.hasEmail()) {
            startActivity(new Intent(context, LoginActivity.class));
        }
        user = session.getUser();
        //get views
        toolbarTitle = (TextView) findViewById(R.id.textToolbar );
        dateText = (TextView) findViewById(R.id.tgl);
        idText = (TextView) findViewById(R.id.id);
        refText = (TextView) findViewById(R.id.noRef);
        successDateText = (TextView) findViewById(R.id.tglSukses);
        serialText = (TextView) findViewById(R.id.serial);
        numberText = (TextView) findViewById(R.id.no);
        codeText = (TextView) findViewById(R.id.kode);
        operatorText = (TextView) findViewById(R.id.operator);
        descriptionText = (TextView) findViewById(R.id.ket);
        priceText = (TextView) findViewById(R.id.harga);
        balanceBeforeText = (TextView) findViewById(R.id.saldoAwal);
        balanceAfterText = (TextView) findViewById(R.id.saldoAkhir);
        apiNoteText = (TextView) findViewById(R.id.ketApi);
        statusText = (TextView) findViewById(R.id.status);


        // The "obj" extra is expected here: bindTransaction reads transaction directly, and it is
        // null when onCreate found no extra.
        progressDialog = new ProgressDialog(context);
        toolbarTitle.setText(title);

        //Bind transaction to view
        bindTransaction();
    }
    /**
     * Amounts are written as "Rp " plus session.formatNumber. The status checks below run after
     * the plain fields, so they can overwrite the price, the closing balance and the colours.
     */
    private void bindTransaction(){
        dateText.setText(transaction.getCreatedAt());
        idText.setText(transaction.getId());
        refText.setText(transaction.getTrxid());
        serialText.setText(transaction.getSn());
        numberText.setText(transaction.getNo());
        codeText.setText(transaction.getKode());
        operatorText.setText(transaction.getOperator());
        descriptionText.setText(transaction.getKet());
        priceText.setText("Rp "+session.formatNumber(transaction.getHarga()));
        balanceAfterText.setText("Rp "+session.formatNumber(transaction.getSaldoAkhir()));
        balanceBeforeText.setText("Rp "+session.formatNumber(transaction.getSaldoAwal()));
        apiNoteText.setText(transaction.getNote());
        statusText.setText(transaction.getStatus());
        // Hidden by default and shown again only in the Success branch.
        successDateText.setVisibility(View.GONE);


        //Status
        if(transaction.getStatus().matches("Gagal")) {
            // For Gagal nothing was charged, so the price reads Rp 0 and the closing balance
            // repeats saldoAwal; for example, a saldoAwal of 50000 is shown formatted in both
            // balance rows. matches() is a whole-string regex test, so only the exact status text
            // enters each branch.
            priceText.setText("Rp 0");
            balanceAfterText.setText("Rp "+session.formatNumber(transaction.getSaldoAwal()));
            statusText.setTextColor(context.getResources().getColor(R.color.red));
        }
        // Refund is shown the same way as Gagal and differs only in the status colour.
        if(transaction.getStatus().matches("Refund")) {
            priceText.setText("Rp 0");
            balanceAfterText.setText("Rp "+session.formatNumber(transaction.getSaldoAwal()));
            statusText.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        }
        if(transaction.getStatus().matches("Proses")){
            statusText.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        }
        // Only a successful transaction shows tglSukses, filled from updatedAt.
        if(transaction.getStatus().matches("Success")) {
            statusText.setTextColor(context.getResources().getColor(R.color.green_500));
            successDateText.setVisibility(View.VISIBLE);
            successDateText.setText(transaction.getUpdatedAt());
        }
    }

    @Override
    public void onItemClick(Pulsa.data data, Integer position) {
        Intent n = new Intent(context, DetailPulsaActivity.class);
        // The transaction is serialised back to JSON under the same "obj" key used to receive it
        // here.
        n.putExtra("obj", gson.toJson(transaction));
        n.putExtra("provider", data.getProvider());
        n.putExtra("type", serviceType);
        n.putExtra("title", title);
        startActivity(n);
    }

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
        setContentView(R.layout.activity_detail_his_trans);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        String objectStr = this.getIntent().getStringExtra("obj");
        if (objectStr != null ) {
            // The TypeToken gives Gson the nested Transaksi.Data type to build from the JSON
            // string.
            Type type = new TypeToken<Transaksi.Data>() {}.getType();
            transaction = gson.fromJson(objectStr, type);


        }
        initViews();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled above reports android.R.id.home and is handled like the back key.
        if(item.getItemId()==android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
