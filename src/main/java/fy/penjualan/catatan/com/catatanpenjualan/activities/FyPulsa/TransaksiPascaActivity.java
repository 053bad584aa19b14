/*
 * Shows one item received as JSON, together with the number, description and reference id extras,
 * and submits it as a transaction once the user confirms. onCreate turns the obj extra into item
 * and calls init(), which sends a user without an email to LoginActivity and otherwise binds the
 * views and sets up the confirm button. Depending on the user's PIN setting, confirming either
 * opens showPinDialog() or calls submitTransaction() directly, and a correct PIN also ends in
 * submitTransaction(). The response then leads to the history screen, the login screen or an error
 * toast.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities.FyPulsa;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.activities.LoginActivity;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsa.Tagihan;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsa.Transaksi;
import fy.penjualan.catatan.com.catatanpenjualan.model.Users;
import fy.penjualan.catatan.com.catatanpenjualan.network.ApiClient;
import fy.penjualan.catatan.com.catatanpenjualan.network.ApiService;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;
import fy.penjualan.catatan.com.catatanpenjualan.utils.PreferenceUtils;

public class TransaksiPascaActivity extends AppCompatActivity {

    private Context context;
    /**
     * Stays null when the obj extra is absent, yet bindData() and submitTransaction() both read
     * its fields.
     */
    private Tagihan.Data item;
    /**
     * value, desc and refId are overwritten from the intent in onCreate; type is not read anywhere
     * in this class.
     */
    private String type = "REGULER", defaultTitle = "Detil Transaksi", value = "", desc = "", refId = "";
    private Gson gson = new Gson();
    private Boolean pinRequired = false;
    private PreferenceUtils dialogHelper = new PreferenceUtils();
    private Button confirmButton;
    private Integer status = -1;
    private TextView titleView, numberView, priceView, codeView, nameView, descView;
    private Users user;
    private ProgressDialog progressDialog;

    /**
     * Must run after setContentView, because it looks up views in the current layout.
     */
    private void init(){
        context = this;
        AppUtils appUtils = new AppUtils(context);
        // Without an email, only LoginActivity is started: this activity is not finished and its
        // views are left unbound.
        if(!appUtils.hasEmail()){
            Intent intent = new Intent(context, LoginActivity.class);
            startActivity(intent);
        }else {
            // user is loaded only in this branch, and both the PIN check and submitTransaction()
            // depend on it.
            user = new AppUtils(context).getUser();

            titleView = (TextView) findViewById(R.id.textToolbar);
            numberView = (TextView) findViewById(R.id.no);
            priceView = (TextView) findViewById(R.id.harga);
            codeView = (TextView) findViewById(R.id.kode);
            nameView = (TextView) findViewById(R.id.nama);
            descView = (TextView) findViewById(R.id.ket);
            confirmButton = (Button) findViewById(R.id.konfirmasi);
            progressDialog = new ProgressDialog(context);

            titleView.setText(defaultTitle);

            bindData();

            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The PIN dialog opens only when the user's flag matches "1" exactly; any
                    // other value submits without asking for a PIN.
                    if (user.getIsPinPulsa().matches("1")) {
                        showPinDialog();
                    } else {
                        submitTransaction();
                    }
                }
            });
        }
    }

    private void submitTransaction(){
        // The non-cancelable progress dialog stays up until one of the callbacks dismisses it.
        progressDialog.setMessage("Loading");
        progressDialog.show();
        progressDialog.setCancelable(false);

        new ApiClient(context);
        ApiService apiService = ApiClient.getCatatanRetrofit().create(ApiService.class);

        Log.d("test",refId);
        // Sends the user id, the number from the value extra, the reference id and the item's
        // kode; the remaining arguments are empty strings.
        Call<Transaksi> call = apiService.createTransaction(user.getId(), value, refId, "", item.kode, "", "");
        call.enqueue(new Callback<Transaksi>() {

            @Override
            public void onResponse(Call<Transaksi> call, Response<Transaksi> response) {
                progressDialog.dismiss();

                Transaksi transaksi = response.body();
                // A null body only dismisses the progress dialog and shows no message.
                if(transaksi != null) {
                    if(transaksi.getStatus() == 400) {
                        // A 400 whose message lacks "tidak cukup" sends the user to the login
                        // screen and closes this one; in both cases the server message appears as
                        // an error toast.
                        if(!transaksi.getMessage().contains("tidak cukup")){
                            Intent intent = new Intent(context, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                        dialogHelper.showErrorToast(context, transaksi.getMessage());
                    }else if(transaksi.getStatus() == 200) {
                        // A 200 still counts as failed when the result contains "failed" in any
                        // letter case, so "FAILED" and "Failed" both lead to the error toast.
                        if (!transaksi.getResult().toLowerCase().contains("failed")) {
                            dialogHelper.showSuccessToast(context,
                                    transaksi.getMessage());
                            // On success the history screen opens and this screen is finished, so
                            // going back does not return to the confirmed transaction.
                            Intent intent = new Intent(context, HistoryTransaksiActivity.class);
                            startActivity(intent);
                            finish();
                        }else{
                            dialogHelper.showErrorToast(context, transaksi.getMessage());
                        }
                    }else{
                        // Any status other than 400 or 200 only shows the server message.
                        dialogHelper.showErrorToast(context, transaksi.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<Transaksi> call, Throwable t) {
                progressDialog.dismiss();
                dialogHelper.showErrorToast(context, getString(R.string.gagal_terhubung));
            }
        });
    }

    private void bindData(){
        numberView.setText(value);
        // The selling price is formatted by PreferenceUtils.formatNumber and given an "Rp "
        // prefix.
        priceView.setText("Rp "+PreferenceUtils.formatNumber(item.selling_price));
        codeView.setText(item.kode);
        nameView.setText(item.name);
        descView.setText(desc);
    }

    @Override
    public void finish() {
        super.finish();
    }

    protected void showPinDialog(){
        LayoutInflater inflater = getLayoutInflater();
        final View dialoglayout = inflater.inflate(R.layout.form_confirm_pin, null);
        final EditText pass = (EditText) dialoglayout.findViewById(R.id.passApp);
        final TextView txtPass = (TextView) dialoglayout.findViewById(R.id.txtPw);
        final Button cancel = (Button) dialoglayout.findViewById(R.id.batal);
        final Button simpan = (Button) dialoglayout.findViewById(R.id.simpan);

        txtPass.setText("PIN");

        // Besides the cancel button, the dialog can also be closed by tapping outside it or
        // pressing back.
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setCancelable(true)
                .setView(dialoglayout)
                .setCancelable(true)
                .show();

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        simpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored PIN is used as a regular expression that must match the whole input;
                // a wrong entry keeps the dialog open for another try.
                if(!pass.getText().toString().matches(user.getPinPulsa())){
                    dialogHelper.showErrorToast(context, getString(R.string.pin_salah));
                }else{
                    dialog.dismiss();
                    submitTransaction();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaksi_pasca);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = getIntent();
        // Each getStringExtra returns null when its key is absent.
        String obj = intent.getStringExtra("obj");
        value = intent.getStringExtra("value");
        desc = intent.getStringExtra("desc");
        refId = intent.getStringExtra("refid");

        if(obj != null) {
            // TypeToken supplies the target type, so Gson builds a Tagihan.Data from the JSON
            // text.
            java.lang.reflect.Type dataType = new TypeToken<Tagihan.Data>() {
            }
                    .getType();
            item = gson.fromJson(obj, dataType);
        }

        // init() runs after setContentView and after the extras are read, because bindData()
        // displays them.
        init();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts as back, and super still handles every item and supplies the return
        // value.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
