/*
 * Shows one pulsa product, passed in as JSON, together with a destination number, and lets the
 * signed-in user confirm buying it. onCreate reads the "obj" and "value" extras into pulsaData and
 * value. initViews then binds the views, fills them through showDetails and wires the confirm
 * button. When the user's PIN flag is "1", the button first opens a PIN bottom sheet, which calls
 * submitTransaction only after a matching PIN; otherwise submitTransaction runs at once.
 * submitTransaction posts the product fields to the server and, on a good result, opens
 * HistoryTransaksiActivity and closes this screen.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities.FyPulsa;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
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
import fy.penjualan.catatan.com.catatanpenjualan.adapter2.PulsaAdapter;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsa.Transaksi;
import fy.penjualan.catatan.com.catatanpenjualan.model.Pulsa;
import fy.penjualan.catatan.com.catatanpenjualan.model.Users;
import fy.penjualan.catatan.com.catatanpenjualan.network.ApiClient;
import fy.penjualan.catatan.com.catatanpenjualan.network.ApiService;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.lang.reflect.Type;

public class DetailTransaksiActivity extends AppCompatActivity implements PulsaAdapter.ItemClickListener {
  private Context context;
  private AppUtils sessionManager;
  private Users user;
  private ProgressDialog progressDialog;
  private Boolean flag = false;

  private String value = "";
  private String transactionType = "REGULER";
  private String title = "Detil Transaksi";
  private String extra = "";

  private Button confirmButton;

  private TextView toolbarTitle;
  private TextView noView;
  private TextView priceView;
  private TextView codeView;
  private TextView operatorView;
  private TextView descriptionView;

  private Gson gson = new Gson();
  private Pulsa.data pulsaData;

  private void initViews() {
    context = this;
    sessionManager = new AppUtils(context);
    // Without a stored email the login screen is started and the method returns before any view is
    // bound, so user, the views and the button listener are left unset.
    if (!sessionManager.hasEmail()) {
      startActivity(new Intent(context, LoginActivity.class));
      return;
    }

    user = sessionManager.getUser();
    toolbarTitle = findViewById(R.id.textToolbar);
    noView = findViewById(R.id.no);
    priceView = findViewById(R.id.harga);
    codeView = findViewById(R.id.kode);
    operatorView = findViewById(R.id.op);
    descriptionView = findViewById(R.id.ket);
    confirmButton = findViewById(R.id.konfirmasi);
    progressDialog = new ProgressDialog(context);

    // showDetails reads value and pulsaData, so onCreate must fill both before calling initViews.
    toolbarTitle.setText(title);
    showDetails();

    confirmButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // matches needs the whole flag to be "1"; any other value, such as "0", skips the PIN
        // sheet and submits directly.
        if (user.getIsPinPulsa().matches("1")) {
          showPinDialog();
        } else {
          submitTransaction();
        }
      }
    });
  }

  private void submitTransaction() {
    progressDialog.setMessage("Loading");
    progressDialog.show();
    // The dialog cannot be cancelled, so the user waits for the reply; both callbacks dismiss it.
    progressDialog.setCancelable(false);

    // Sends the user id, the destination number and the product's price, previous price, code,
    // operator and description. The call is asynchronous and its result arrives in the callbacks
    // below.
    ApiClient.getCatatanRetrofit().create(ApiService.class).
        createTransaction(user.getId(),
            value,
            pulsaData.getPrice(),
            pulsaData.getPriceBefore(),
            pulsaData.getCode(),
            pulsaData.getOperator(),
            pulsaData.getDescription()).enqueue(new Callback<Transaksi>() {
      @Override
      public void onResponse(Call<Transaksi> call, Response<Transaksi> response) {
        progressDialog.dismiss();
        Transaksi transaksi = response.body();
        if (transaksi != null) {
          // A 400 whose message lacks "tidak cukup" sends the user to login and finishes this
          // screen. Either way a 400 falls through to the error toast below, which shows the
          // server message.
          if (transaksi.getStatus() == 400) {
            if (!transaksi.getMessage().contains("tidak cukup")) {
              Intent intent = new Intent(context, LoginActivity.class);
              startActivity(intent);
              finish();
            }
          } else if (transaksi.getStatus() == 200) {
            // A 200 counts as success only when the lowercased result has no "failed" in it; e.g.
            // "FAILED: timeout" becomes "failed: timeout" and falls through to the error toast.
            if (!transaksi.getResult().toLowerCase().contains("failed")) {
              sessionManager.showSuccessToast(transaksi.getMessage());
              startActivity(new Intent(context, HistoryTransaksiActivity.class));
              finish();

              return;
            }
          } else {
            // Any status other than 200 or 400 shows the server message and stops here.
            sessionManager.showErrorToast(transaksi.getMessage());
            return;
          }

          // status 400 or a failed result: show the server message
          sessionManager.showErrorToast(transaksi.getMessage());
        } else {
          // Retrofit gives a null body for a non-2xx HTTP reply or an empty one; a fixed failure
          // message is shown.
          sessionManager.showErrorToast("Transaksi gagal.");
        }
      }

      @Override
      public void onFailure(Call<Transaksi> call, Throwable throwable) {
        progressDialog.dismiss();
        // Reached on network or conversion errors, where there is no server message to show.
        sessionManager.showErrorToast("Gagal terhubung dengan server.");
      }
    });
  }

  private void showDetails() {
    noView.setText(value);
    // The current price is written first and then overwritten with getPriceBefore while the ad
    // period is not expired, so getPrice stays on screen only once isAdExpired is true.
    priceView.setText("Rp " + AppUtils.formatNumber(pulsaData.getPrice()));
    if (!sessionManager.isAdExpired()) {
      priceView.setText("Rp " + AppUtils.formatNumber(pulsaData.getPriceBefore()));
    }
    codeView.setText(pulsaData.getCode());
    operatorView.setText(pulsaData.getOperator());
    descriptionView.setText(pulsaData.getDescription());
  }

  @Override
  public void onItemClick(Pulsa.data data, Integer position) {
    // Opens DetailPulsaActivity with this screen's own pulsaData as "obj", taking only the
    // provider from the clicked item, plus the fixed type and the title.
    Intent intent = new Intent(context, DetailPulsaActivity.class);
    intent.putExtra("obj", gson.toJson(pulsaData));
    intent.putExtra("provider", data.getProvider());
    intent.putExtra("type", transactionType);
    intent.putExtra("title", title);
    startActivity(intent);
  }

  @Override
  public void finish() {
    super.finish();
  }

  protected void showPinDialog() {
    // Inflated with no parent because the view becomes the bottom sheet's content below.
    View view = getLayoutInflater().inflate(R.layout.form_confirm_pin, null);
    final EditText pinField = view.findViewById(R.id.passApp);
    final TextView pinLabel = view.findViewById(R.id.txtPw);
    Button cancelButton = view.findViewById(R.id.batal);
    Button saveButton = view.findViewById(R.id.simpan);

    pinLabel.setText("PIN");

    final BottomSheetDialog dialog = new BottomSheetDialog(this);
    dialog.setContentView(view);
    dialog.show();

    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });

    saveButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The typed text must match the stored PIN, used as the pattern, in full; for a digit PIN
        // such as "1234" only "1234" passes. A wrong PIN leaves the sheet open.
        if (!pinField.getText().toString().matches(user.getPinPulsa())) {
          sessionManager.showErrorToast("PIN salah.");
          return;
        }

        // Closes the sheet, then submits exactly as the no-PIN path does.
        dialog.dismiss();
        submitTransaction();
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
    setContentView(R.layout.activity_detail_trans);

    Toolbar toolbar = findViewById(R.id.toolbar);
    if (toolbar != null) {
      setSupportActionBar(toolbar);
      // The action bar title is blanked; initViews writes the title into the toolbar's own text
      // view.
      getSupportActionBar().setTitle("");
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    Intent intent = getIntent();
    String obj = intent.getStringExtra("obj");
    value = intent.getStringExtra("value");
    // pulsaData is set only when "obj" is present, and initViews reads it right after through
    // showDetails.
    if (obj != null) {
      Type type = new TypeToken<Pulsa.data>() {
      }.getType();
      pulsaData = gson.fromJson(obj, type);
    }
    initViews();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    // The toolbar's up arrow is handled as a back press.
    if (id == android.R.id.home) {
      onBackPressed();
    }
    return super.onOptionsItemSelected(item);
  }
}
