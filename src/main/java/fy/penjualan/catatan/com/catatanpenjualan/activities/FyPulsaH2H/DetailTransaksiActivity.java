/*
 * Shows a product, passed as JSON under "obj", together with a destination number passed under
 * "value", and places an order for it. onCreate reads both before initViews looks up the views,
 * fills them through bindData and wires the order button. A click either opens LoginActivity or
 * calls submitOrder. submitOrder sends the product code and the number to the server and, on
 * success, opens HistoryTransaksiActivity and closes this screen.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities.FyPulsaH2H;

import android.app.ProgressDialog;
import android.content.Context;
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
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsaH2H.ProductH2H;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsaH2H.UsersH2H;
import fy.penjualan.catatan.com.catatanpenjualan.model.Pulsa;
import fy.penjualan.catatan.com.catatanpenjualan.model.Users;
import fy.penjualan.catatan.com.catatanpenjualan.network.ApiClient;
import fy.penjualan.catatan.com.catatanpenjualan.network.ApiService;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;
import fy.penjualan.catatan.com.catatanpenjualan.utils.PreferenceUtils;

import java.lang.reflect.Type;

public class DetailTransaksiActivity extends AppCompatActivity implements PulsaAdapter.ItemClickListener
{

    private Context context;
    private ProgressDialog progressDialog;
    private String paymentType = "REGULER";
    private String title = "Detil Transaksi";
    /**
     * Set from the "value" extra; it is shown in noView and sent as the order's target.
     */
    private String orderNo = "";
    private String note = "";
    private Button confirmButton;
    private Users user;
    private com.google.gson.Gson gson = new com.google.gson.Gson();
    private Boolean isProcessing = false;
    private AppUtils sessionHelper;
    private ProductH2H.Data productData;
    private TextView titleView;
    private TextView noView;
    private TextView priceView;
    private TextView codeView;
    private TextView operatorView;
    private TextView descView;

    /**
     * Must run after setContentView and after productData has been set, because bindData reads
     * productData without a null check.
     */
    private void initViews()
    {
        context = this;
        sessionHelper = new AppUtils(context);
        user = sessionHelper.getUser();
        titleView = (TextView) findViewById(R.id.textToolbar);
        noView = (TextView) findViewById(R.id.no);
        priceView = (TextView) findViewById(R.id.harga);
        codeView = (TextView) findViewById(R.id.kode);
        operatorView = (TextView) findViewById(R.id.op);
        descView = (TextView) findViewById(R.id.ket);
        confirmButton = (Button) findViewById(R.id.konfirmasi);
        progressDialog = new ProgressDialog(context);

        titleView.setText(title);

        bindData();
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // A stored username of exactly "1" counts as not logged in, so the login screen
                // opens instead of the order and this screen stays open underneath it.
                if(PreferenceUtils.getUsername(context).matches("1")){
                    startActivity(new Intent(context, LoginActivity.class));
                }else{
                    submitOrder();
                }
            }
        });
    }

    /**
     * Posts the inquiry asynchronously; the progress dialog is made non-cancelable so the user
     * cannot close it while the request runs.
     */
    private void submitOrder()
    {
        progressDialog.setMessage("Loading");
        progressDialog.show();
        progressDialog.setCancelable(false);
        ApiClient apiRetrofit = new ApiClient(this);
        ApiService apiService = apiRetrofit.getGcRetrofit().create(ApiService.class);

        apiService.createInquiry(productData.code, orderNo).enqueue(new Callback<UsersH2H>() {
            @Override
            public void onResponse(Call<UsersH2H> call, final Response<UsersH2H> response)
            {
                progressDialog.dismiss();
                // A null body only dismisses the dialog; no message is shown.
                UsersH2H usersH2H = response.body();
                if(usersH2H != null)
                {
                    // The server's own message text is shown as the toast on both success and
                    // failure.
                    if(usersH2H.success)
                    {
                        sessionHelper.showSuccessToast(usersH2H.message);

                        // Success moves to the transaction history, and finish removes this screen
                        // from the back stack so that back does not return to the completed order.
                        Intent intent = new Intent(context, HistoryTransaksiActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    else
                    {
                        AppUtils utils = new AppUtils(context);
                        utils.showErrorToast(usersH2H.message);
                    }
                }
            }

            @Override
            public void onFailure(Call<UsersH2H> call, Throwable t)
            {
                progressDialog.dismiss();
                AppUtils utils = new AppUtils(context);
                utils.showErrorToast("Gagal terhubung dengan server");
            }
        });
    }

    /**
     * The price gets the prefix "Rp " and is formatted by sessionHelper, which must already exist,
     * as initViews ensures.
     */
    private void bindData()
    {
        noView.setText(orderNo);
        priceView.setText("Rp "+ sessionHelper.formatNumber(productData.price));
        codeView.setText(productData.code);
        operatorView.setText(productData.brand);
        descView.setText(productData.desc);
    }

    /**
     * Passes the product as JSON, the clicked item's provider, the payment type and the title to
     * DetailPulsaActivity.
     */
    @Override
    public void onItemClick(Pulsa.data item, Integer position)
    {
        Intent intent = new Intent(context, DetailPulsaActivity.class);
        intent.putExtra("obj", gson.toJson(productData));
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
        setContentView(R.layout.activity_detail_trans);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null)
        {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = getIntent();
        String dataJSON = intent.getStringExtra("obj");
        // Replaces the empty default, so a missing "value" extra leaves orderNo null.
        orderNo = intent.getStringExtra("value");

        if (dataJSON != null)
        {
            // The TypeToken gives Gson ProductH2H.Data as the type to build from the JSON string.
            Type type = new  com.google.gson.reflect.TypeToken< ProductH2H.Data >() { }.getType();
            productData = gson.fromJson(dataJSON, type);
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
