/*
 * Shows one balance top-up record and lets the user confirm that its payment was sent. onCreate
 * parses the record from the "obj" extra, and initViews binds the views and calls bindData, which
 * fills them and shows the confirm button only when the status is "Open". The button opens
 * showConfirmDialog; its positive answer calls confirmPayment, which sends the new status to the
 * server and, on success, returns RESULT_OK and leaves. onItemClick forwards to
 * DetailPulsaActivity with the record as "obj".
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities.FyPulsa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.activities.LoginActivity;
import fy.penjualan.catatan.com.catatanpenjualan.adapter2.PulsaAdapter;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsa.HistorySaldo;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsa.Saldo;
import fy.penjualan.catatan.com.catatanpenjualan.model.Pulsa;
import fy.penjualan.catatan.com.catatanpenjualan.model.Users;
import fy.penjualan.catatan.com.catatanpenjualan.network.ApiClient;
import fy.penjualan.catatan.com.catatanpenjualan.network.ApiService;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.lang.reflect.Type;

public class DetailSaldoActivity extends AppCompatActivity implements PulsaAdapter.ItemClickListener{
    private Context context;
    private AppUtils session;
    private HistorySaldo.Data saldoData;
    private TextView toolbarTitle;
    private TextView dateText;
    private TextView nominalText;
    private TextView methodText;
    private TextView accountNumberText;
    private TextView accountNameText;
    private TextView statusText;
    private TextView noteText;
    private TextView expiredText;
    private Button confirmButton;
    private ProgressDialog progressDialog;

    /**
     * type and title go out as extras in onItemClick; title is also the toolbar text.
     */
    private String type = "REGULER";
    private String title = "Detil Tambah Saldo";
    private String extraValue = "";
    private Users user;
    private String newStatus = "";
    private Gson gson = new Gson();
    private Boolean confirmed = false;

    @Override
    public void onItemClick(Pulsa.data data, Integer resource) {
        Intent newIntent = new Intent(context, DetailPulsaActivity.class);
        newIntent.putExtra("obj", gson.toJson(saldoData));
        newIntent.putExtra("provider", data.getProvider());
        newIntent.putExtra("type", type);
        newIntent.putExtra("title", title);
        startActivity(newIntent);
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
        setContentView(R.layout.activity_detail_saldo);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Intent getIntent = getIntent();
        String jsonPulsa = getIntent.getStringExtra("obj");

        // The record is parsed into HistorySaldo.Data; with no "obj" extra, saldoData stays null.
        if (jsonPulsa != null){
            Type type = new TypeToken<HistorySaldo.Data>(){}.getType();
            saldoData = gson.fromJson(jsonPulsa, type);

        }

        initViews();
    }

    private void initViews(){
        // context and session are assigned here, so bindData and every listener that uses them can
        // only run after this point.
        context = this;
        session     = new AppUtils(this.context);
        // Without a stored email, LoginActivity is started, but this screen still goes on to build
        // itself.
        if (!session.hasEmail()) {
            startActivity(new Intent(context, LoginActivity.class));
        }
        // The user is kept for confirmPayment, which checks its email on success.
        user = session.getUser();

        toolbarTitle = (TextView)findViewById(R.id.textToolbar);
        dateText = (TextView)findViewById(R.id.tgl);
        nominalText = (TextView)findViewById(R.id.jumlah);
        methodText = (TextView)findViewById(R.id.metode);
        accountNumberText = (TextView)findViewById(R.id.noRek);
        accountNameText = (TextView)findViewById(R.id.atasNama);
        statusText = (TextView)findViewById(R.id.status);
        noteText = (TextView)findViewById(R.id.ket);
        confirmButton = (Button)findViewById(R.id.konfirmasi);
        expiredText = (TextView)findViewById(R.id.expired);
        progressDialog = new ProgressDialog(context);

        toolbarTitle.setText(title);
        // Runs after every view is looked up, since it writes to all of them and sets the confirm
        // button's visibility.
        bindData();

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showConfirmDialog();
            }
        });
    }

    private void showConfirmDialog(){
        // setCancelable is called twice, and the later false wins, so back or an outside tap does
        // not close the dialog; only "Batal" does.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setCancelable(true)
                .setTitle("Perhatian")
                .setCancelable(false)
                .setMessage("Konfirmasi pembayaran? Jangan klik konfirmasi sebelum transfer, pastikan nominal transfer sudah sesuai, jika tidak silahkan hubungi Admin.")
                .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        newStatus = "Menunggu Verifikasi";
                        confirmPayment(newStatus);
                    }
                })
                .setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
        // show() returns the dialog, and the message view can only be found once it is shown; its
        // text is then shrunk to size 12.
        AlertDialog alertDialog = builder.show();
        TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
        textView.setTextSize(12);
    }

    /**
     * Each status is compared as a whole string with matches(). "Cancel" turns red, "Open" and
     * "Menunggu Verifikasi" use the primary color, and "Berhasil" turns green. Only "Open" brings
     * the confirm button back. Any other status keeps the default color with the button hidden.
     */
    private void bindData(){
        dateText.setText(saldoData.getDate());
        // The nominal is formatted by the session helper and prefixed with "Rp ".
        nominalText.setText("Rp "+session.formatNumber(saldoData.getNominal()));
        methodText.setText(saldoData.getBank().getBank());
        accountNameText.setText(saldoData.getBank().getAtasNama());
        accountNumberText.setText(saldoData.getBank().getNoRek());
        statusText.setText(saldoData.getStatus());
        expiredText.setText(saldoData.getExpired());
        noteText.setText(saldoData.getBank().getMessage());
        confirmButton.setVisibility(View.GONE);
        if (saldoData.getStatus().matches("Cancel")){
            statusText.setTextColor(context.getResources().getColor(R.color.red));
        }
        if (saldoData.getStatus().matches("Open")){
            statusText.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            confirmButton.setVisibility(View.VISIBLE);
        }
        if (saldoData.getStatus().matches("Menunggu Verifikasi")){
            statusText.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        }
        if (saldoData.getStatus().matches("Berhasil")){
            statusText.setTextColor(context.getResources().getColor(R.color.green_500));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The progress dialog stays up until either callback dismisses it; the record's id and the new
     * status are sent to updateSaldoHistory.
     */
    private void confirmPayment(final String status){
        progressDialog.setMessage("Loading");
        progressDialog.show();
        ApiService apiService = ApiClient.getCatatanRetrofit().create(ApiService.class);
        Call<Saldo> call2 = apiService.updateSaldoHistory(saldoData.getId(), status);
        call2.enqueue(new Callback<Saldo>() {
            @Override
            public void onResponse(Call<Saldo> call, Response<Saldo> response) {
                progressDialog.dismiss();
                Saldo saldo = response.body();
                if (saldo != null){
                    // Only a message of exactly "success" counts; any other message and a null
                    // body both show the same error toast.
                    if (saldo.getMessage().matches("success")) {
                        session.showSuccessToast("Konfirmasi pembayaran berhasil.");
                        statusText.setText(status);
                        // Hides the button unless the user's email equals one fixed account;
                        // either way the screen closes a few lines below.
                        if (!user.getEmail().matches("admin@mail.example")){
                            confirmButton.setVisibility(View.GONE);
                        }
                        confirmed = true;

                        // RESULT_OK with an empty intent tells the caller that the status changed,
                        // and onBackPressed then closes this screen.
                        final Intent intent = new Intent();
                        setResult(Activity.RESULT_OK, intent);
                        onBackPressed();
                    }
                    else{
                        session.showErrorToast("Gagal terhubung dengan server.");
                    }
                }
                else{
                    session.showErrorToast("Gagal terhubung dengan server.");
                }
            }

            @Override
            public void onFailure(Call<Saldo> call, Throwable t) {
                progressDialog.dismiss();
                session.showErrorToast("Gagal terhubung dengan server.");
            }
        });
    }
}
