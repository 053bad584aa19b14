/*
 * Shows one balance top-up record, passed in as JSON under the "obj" extra, and lets the user
 * confirm that they have paid it. onCreate parses the record into saldoData before initViews looks
 * up the views, fills them through bindData and wires the confirm button to a dialog. Accepting
 * the dialog calls confirmPayment, which sends the record id and the status "Menunggu Verifikasi"
 * to the server. On a "success" reply it returns RESULT_OK to the caller and closes the screen.
 * saldoData must be set before initViews runs, because bindData reads it without a null check.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities.FyPulsaH2H;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.activities.FyPulsa.DetailPulsaActivity;
import fy.penjualan.catatan.com.catatanpenjualan.adapter2.PulsaAdapter;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsa.Saldo;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsaH2H.HistorySaldoH2H;
import fy.penjualan.catatan.com.catatanpenjualan.model.Pulsa;
import fy.penjualan.catatan.com.catatanpenjualan.model.Users;
import fy.penjualan.catatan.com.catatanpenjualan.network.ApiClient;
import fy.penjualan.catatan.com.catatanpenjualan.network.ApiService;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.lang.reflect.Type;

/**
 * Implements PulsaAdapter.ItemClickListener so a clicked product can open DetailPulsaActivity
 * together with this screen's record.
 */
public class DetailSaldoActivity extends AppCompatActivity implements PulsaAdapter.ItemClickListener
{

    private Context context;
    private ProgressDialog progressDialog;
    private String paymentType = "REGULER";
    private String title = "Detil Tambah Saldo";
    private String note = "";
    private String statusText = "";
    private Button confirmButton;
    private Users user;
    private com.google.gson.Gson gson = new com.google.gson.Gson();
    private Boolean confirmed = false;
    private AppUtils sessionHelper;
    private HistorySaldoH2H.Data saldoData;
    private TextView titleView;
    private TextView dateView;
    private TextView amountView;
    private TextView methodView;
    private TextView accountNumberView;
    private TextView accountNameView;
    private TextView statusView;
    private TextView noteView;
    private TextView expiryView;

    /**
     * Sends the given status for the current record through an asynchronous Retrofit call; the
     * progress dialog stays up until one of the two callbacks dismisses it.
     */
    private void confirmPayment(final String status)
    {
        progressDialog.setMessage("Loading");
        progressDialog.show();
        ApiService apiService = ApiClient.getCatatanRetrofit().create(ApiService.class);

        // The record id comes from saldoData, so this may only run after onCreate has parsed the
        // extra.
        apiService.updateSaldoHistory(saldoData.getId(), status).enqueue(new Callback<Saldo>() {
            @Override
            public void onResponse(Call<Saldo> call, final Response<Saldo> response)
            {
                progressDialog.dismiss();
                // A null body, as with an HTTP error status, only dismisses the dialog and shows
                // nothing to the user.
                Saldo saldo = response.body();
                if(saldo != null)
                {
                    // String.matches tests the whole string as a regex, so the message must be
                    // exactly "success"; any other text takes the error branch.
                    if(saldo.getMessage().matches("success"))
                    {

                        sessionHelper.showSuccessToast("Konfirmasi pembayaran berhasil.");
                        // Shows the new status at once; after the dialog is accepted the label
                        // reads "Menunggu Verifikasi".
                        statusView.setText(status);

                        // The confirm button stays visible only for the one account with this
                        // fixed email address; for every other user it is hidden once confirmation
                        // succeeds.
                        if(!"admin@mail.example".equals(user.getEmail())){
                            confirmButton.setVisibility(View.GONE);
                        }
                        confirmed = true;
                        Intent data = new Intent();

                        // RESULT_OK is what HistorySaldoActivity, which starts this screen with
                        // request code 1, waits for before it reloads its list.
                        setResult(RESULT_OK, data);
                        // Leaves the screen right after the result is set, so the caller receives
                        // it.
                        onBackPressed();
                    }
                    else
                    {
                        sessionHelper.showErrorToast("Gagal terhubung dengan server.");
                    }
                }
            }

            @Override
            public void onFailure(Call<Saldo> call, Throwable t)
            {
                progressDialog.dismiss();
                sessionHelper.showErrorToast("Gagal terhubung dengan server.");
            }
        });
    }

    /**
     * Must run after setContentView, because every findViewById here needs the inflated layout; it
     * also creates sessionHelper, which bindData needs for number formatting.
     */
    private void initViews()
    {
        context = this;
        sessionHelper = new AppUtils(context);
        user = sessionHelper.getUser();
        titleView = (TextView) findViewById(R.id.textToolbar);
        dateView = (TextView) findViewById(R.id.tgl);
        amountView = (TextView) findViewById(R.id.jumlah);
        methodView = (TextView) findViewById(R.id.metode);
        accountNumberView = (TextView) findViewById(R.id.noRek);
        accountNameView = (TextView) findViewById(R.id.atasNama);
        statusView = (TextView) findViewById(R.id.status);
        noteView = (TextView) findViewById(R.id.ket);
        confirmButton = (Button) findViewById(R.id.konfirmasi);
        expiryView = (TextView) findViewById(R.id.expired);
        progressDialog = new ProgressDialog(context);

        titleView.setText(title);

        // bindData runs before the click listener is attached and decides whether the confirm
        // button is visible at all.
        bindData();
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                showConfirmDialog();
            }
        });
    }

    /**
     * Asks before confirming; the later setCancelable(false) overrides the earlier true, so only
     * the two buttons close the dialog.
     */
    private void showConfirmDialog()
    {
        android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(context)
                .setCancelable(true)
                .setTitle("Perhatian")
                .setCancelable(false)
                .setMessage("Konfirmasi pembayaran?"+" Jangan klik konfirmasi sebelum transfer, pastikan nominal transfer sudah sesuai, jika tidak silahkan hubungi Admin.")
                .setPositiveButton("Ya", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // statusText holds the status that is sent, and the same string is shown
                        // in statusView on success.
                        statusText = "Menunggu Verifikasi";
                        confirmPayment(statusText);
                    }
                })
                .setNegativeButton("Batal", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                }).show();

        // The message view exists only after show(), so its text size is changed after the dialog
        // is displayed.
        TextView mensg = (TextView) dialog.findViewById(android.R.id.message);
        mensg.setTextSize(12.0f);
    }

    /**
     * Fills the views from saldoData and its bank object; a null saldoData or a missing bank
     * throws here.
     */
    private void bindData()
    {
        dateView.setText(saldoData.getDate());
        amountView.setText("Rp "+ sessionHelper.formatNumber(saldoData.getNominal()));
        methodView.setText(saldoData.getBank().getBank());
        accountNameView.setText(saldoData.getBank().getAtasNama());
        accountNumberView.setText(saldoData.getBank().getNoRek());
        statusView.setText(saldoData.getStatus());
        expiryView.setText(saldoData.getExpired());
        noteView.setText(saldoData.getBank().getMessage());

        // Hidden by default, so only a record with status "Open" shows the confirm button.
        confirmButton.setVisibility(View.GONE);

        // Each status check is a whole-string regex match, and a status outside these four keeps
        // the default color and a hidden button; for example "Open" gets the primary color and a
        // visible button, while "Berhasil" gets green.
        if(saldoData.getStatus().matches("Cancel"))
        {
            statusView.setTextColor(context.getResources().getColor(R.color.red));
        }

        if(saldoData.getStatus().matches("Open")) {
            statusView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            confirmButton.setVisibility(View.VISIBLE);
        }

        if(saldoData.getStatus().matches("Menunggu Verifikasi"))
        {
            statusView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        }

        if(saldoData.getStatus().matches("Berhasil"))
        {
            statusView.setTextColor(context.getResources().getColor(R.color.green_500));
        }

    }

    /**
     * Passes the current record as JSON, the clicked item's provider, the payment type and the
     * title to DetailPulsaActivity.
     */
    @Override
    public void onItemClick(Pulsa.data item, Integer position)
    {
        Intent intent = new Intent(context, DetailPulsaActivity.class);
        intent.putExtra("obj", gson.toJson(saldoData));
        intent.putExtra("provider", item.getProvider());
        intent.putExtra("type", paymentType);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    @Override
    public void finish()
    {
        super.finish();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_saldo);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null)
        {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Without the "obj" extra saldoData stays null, and bindData then fails.
        Intent intent = getIntent();
        String dataJSON = intent.getStringExtra("obj");

        if (dataJSON != null)
        {
            // The TypeToken gives Gson the exact target type to build from the JSON string.
            Type type = new  com.google.gson.reflect.TypeToken< HistorySaldoH2H.Data >() { }.getType();
            saldoData = gson.fromJson(dataJSON, type);
        }

        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The toolbar's up arrow acts the same as the back key.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
