/*
 * Home screen of the H2H section: it shows the user's balance, opens the product, history, report,
 * settings and profile screens, and runs a bottom-sheet form for balance top-up requests. After
 * onCreate wires the views and click listeners, scheduleRefresh posts a short delayed task. That
 * task loads the balance and, for a logged-in user, the bank list and the Firebase token upload.
 * The bank list is fetched once into bankList and turned into radio buttons whenever the top-up
 * sheet's bankRadioGroup exists. The chosen bank name and the typed amount stay in selectedBank
 * and nominalInput until submitTopUp sends them. Every ApiService request is enqueued
 * asynchronously, so its result arrives later in a Retrofit callback.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities.FyPulsaH2H;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.activities.FyPulsa.PengaturanActivity;
import fy.penjualan.catatan.com.catatanpenjualan.adapter2.HeaderSliderAdapter.HeaderClickListener;
import fy.penjualan.catatan.com.catatanpenjualan.database.DatabaseHelper;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsa.Header;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsa.SaldoUser;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsaH2H.BankH2H;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsaH2H.HistorySaldoH2H;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsaH2H.UsersH2H;
import fy.penjualan.catatan.com.catatanpenjualan.model.Users;
import fy.penjualan.catatan.com.catatanpenjualan.network.ApiClient;
import fy.penjualan.catatan.com.catatanpenjualan.network.ApiService;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;
import fy.penjualan.catatan.com.catatanpenjualan.utils.PreferenceUtils;

import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, HeaderClickListener {

    private DatabaseHelper session;
    private Users currentUser;
    private ViewPager pager;
    /**
     * Banks returned by the server. This stays null until the first usable loadBanks response;
     * after that, later responses are ignored, so the list is built only once.
     */
    private List<BankH2H.Data> bankList;
    private Handler handler;
    private SwipeRefreshLayout swipeRefresh;
    private AppUtils alertHelper;
    private Runnable pendingRunnable;
    private LinearLayout dotsLayout, reportLayout, addSaldoLayout, historySaldoLayout, historyTransLayout, h2hLayout, settingsLayout;
    private TextView saldoText;
    private ProgressDialog progressDialog;
    /**
     * Amount text and bank name collected by the top-up sheet. submitTopUp reads both, and they
     * are reset to empty right after it is called.
     */
    private String nominalInput = "", selectedBank = "";

    private Context context;
    /**
     * The accepted top-up range checked in showAddSaldoDialog (200000 to 1000000 inclusive), and
     * the delay in milliseconds before the first load in scheduleRefresh.
     */
    private static Integer minNominal = 200000, maxNominal = 1000000,refreshDelay = 100;

    /**
     * Radio group of the most recently inflated top-up sheet. It stays null until
     * showAddSaldoDialog first runs, and loadBanks fills it only when it is set.
     */
    private RadioGroup bankRadioGroup;

    private CardView headerCard;

    public MainActivity() {
        this.pendingRunnable = null;
        this.handler = new Handler();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fy_pulsa_h2h);
        this.context = this;
        this.saldoText = (TextView) findViewById(R.id.sisaSaldo);
        this.reportLayout = (LinearLayout) findViewById(R.id.laporan);
        this.swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        this.addSaldoLayout = (LinearLayout) findViewById(R.id.addSaldo);
        this.historySaldoLayout = (LinearLayout) findViewById(R.id.historySaldo);
        this.historyTransLayout = (LinearLayout) findViewById(R.id.historyTrans);
        this.h2hLayout = (LinearLayout) findViewById(R.id.h2h);
        this.settingsLayout = (LinearLayout) findViewById(R.id.pengaturan);
        this.alertHelper = new AppUtils(this.context);
        this.session = new DatabaseHelper(this.context);
        this.alertHelper.initHelper(this.context);
        this.currentUser = this.alertHelper.getUser();

        headerCard = (CardView) findViewById(R.id.cardHeader);

        // Pull-to-refresh reloads only the balance, not the banks or the token.
        this.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MainActivity.this.loadBalance();
            }
        });
        // Each tile is routed through onClick below, which switches on the view id.
        this.addSaldoLayout.setOnClickListener(this);
        this.historySaldoLayout.setOnClickListener(this);
        this.historyTransLayout.setOnClickListener(this);
        this.h2hLayout.setOnClickListener(this);
        this.reportLayout.setOnClickListener(this);
        this.settingsLayout.setOnClickListener(this);
        this.addSaldoLayout.setOnClickListener(this);
        this.historySaldoLayout.setOnClickListener(this);
        this.historyTransLayout.setOnClickListener(this);
        // Shared progress dialog for the top-up request. It is also dismissed from onResume and
        // from the sheet's dismiss listener, so it closes when the screen resumes or the sheet
        // closes.
        this.progressDialog = new ProgressDialog(this.context);
        this.progressDialog.setMessage("Loading...");
        this.pager = (ViewPager) findViewById(R.id.pager);
        this.dotsLayout = (LinearLayout) findViewById(R.id.layout_dots);

        scheduleRefresh();
    }

    /**
     * Sends the Firebase token to the server through updateUser. Both the response and any failure
     * are ignored, so a failed upload is not retried.
     */
    private void sendFcmToken(String token){

        ApiClient.getGcRetrofit().create(ApiService.class).updateUser(token).enqueue(new Callback<UsersH2H>() {
            @Override
            public void onResponse(Call<UsersH2H> call, Response<UsersH2H> response) {

            }

            @Override
            public void onFailure(Call<UsersH2H> call, Throwable t) {

            }
        });
    }

    /**
     * Runs once from onCreate. After refreshDelay (100 ms) it shows the refresh spinner and loads
     * the balance. Unless the stored username matches "1", it also starts the bank fetch and the
     * token registration.
     */
    private void scheduleRefresh(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                  MainActivity.this.swipeRefresh.setRefreshing(true);
                MainActivity.this.loadBalance();

                // "1" means no user is logged in
                if(PreferenceUtils.getUsername(context).matches("1")){

                }else {
                    loadBanks();
                    registerFcmToken();
                }
            }
        },refreshDelay);
    }


    /**
     * Adds one radio button per bank in bankList to bankRadioGroup, using the bank id as the view
     * id so the group can tell the buttons apart. Banks whose status is false are shown but
     * disabled. Checking a button stores its label, the bank name, in selectedBank. Callers must
     * ensure that bankList and bankRadioGroup are both non-null.
     */
    private void populateBankButtons() {
        for (final BankH2H.Data bankData: this.bankList) {
            RadioButton bankButton = new RadioButton(this.context);
            bankButton.setText(bankData.getBank());
            bankButton.setId(bankData.getId());
            if (!bankData.getStatus()) {
                bankButton.setEnabled(false);
            }
            bankButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        selectedBank = buttonView.getText().toString();
                    }
                }
            });
            this.bankRadioGroup.addView(bankButton);
        }
    }

    /**
     * Fetches the banks once. A response is used only while bankList is still null; a null body or
     * null data leaves it null, so the next call tries again. If the top-up sheet is already open,
     * its radio group is filled at once; otherwise populateBankButtons runs when the sheet is next
     * opened. Failures are ignored.
     */
    private void loadBanks()
    {
        ApiClient.getGcRetrofit().create(ApiService.class).getBankH2H() .enqueue(new Callback<BankH2H>() {
            @Override
            public void onResponse(Call<BankH2H> call, Response<BankH2H> response) {
                if (MainActivity.this.bankList == null) {
                    BankH2H listBank = response.body();
                    if (listBank == null) {
                        return;
                    }
                    if (listBank.data == null) {
                        return;
                    }
                    MainActivity.this.bankList = listBank.data;
                    if (MainActivity.this.bankRadioGroup != null) {
                        MainActivity.this.populateBankButtons();
                    }
                }
            }

            @Override
            public void onFailure(Call<BankH2H> call, Throwable t) {

            }
        });
    }

    /**
     * Sends nominalInput and selectedBank as a top-up request while the progress dialog is shown.
     * On success=true, the returned data is serialized to JSON under "obj" and passed to
     * DetailSaldoActivity. On success=false, the user is sent to LoginActivity with the server's
     * message, and this screen finishes. A null body only closes the progress dialog, and a
     * network failure shows an error toast.
     */
    private void submitTopUp() {
            this.progressDialog.show();
            ApiClient.getGcRetrofit().create(ApiService.class).storeSaldoHistory(this.nominalInput, this.selectedBank) .enqueue(new Callback<HistorySaldoH2H.Request>() {
                @Override
                public void onResponse(Call<HistorySaldoH2H.Request> call, Response<HistorySaldoH2H.Request> response) {
                    MainActivity.this.progressDialog.dismiss();
                    HistorySaldoH2H.Request bodyS = response.body();
                    if (bodyS != null) {
                        if (bodyS.success) {
                            MainActivity.this.alertHelper.showSuccessToast("Request tambah saldo berhasil.");
                            Intent detailIntent = new Intent(MainActivity.this.context, DetailSaldoActivity.class);
                            detailIntent.putExtra("obj", new Gson().toJson(bodyS.data));
                            MainActivity.this.startActivity(detailIntent);
                        } else {
                            Intent loginIntent = new Intent(MainActivity.this.context, LoginActivity.class);
                            MainActivity.this.startActivity(loginIntent);
                            MainActivity.this.alertHelper.showErrorToast(bodyS.message);
                            MainActivity.this.finish();
                        }
                    }
                }

                @Override
                public void onFailure(Call<HistorySaldoH2H.Request> call, Throwable t) {
                    MainActivity.this.progressDialog.dismiss();
                    MainActivity.this.alertHelper.showErrorToast("Gagal tambah saldo.");
                }
            });
    }

    /**
     * Shows the balance as "Rp " plus the number from AppUtils.formatNumber. When the username
     * matches "1", it skips the request and shows "Rp 0". Every path stops the refresh spinner; a
     * null body leaves the previous text in place.
     */
    private void loadBalance(){

        if(PreferenceUtils.getUsername(context).matches("1")){
            saldoText.setText("Rp 0");
            swipeRefresh.setRefreshing(false);
        }else {
            ApiClient.getGcRetrofit().create(ApiService.class).getSaldo().enqueue(new Callback<SaldoUser>() {
                @Override
                public void onResponse(Call<SaldoUser> call, Response<SaldoUser> response) {
                    MainActivity.this.swipeRefresh.setRefreshing(false);
                    SaldoUser saldo = response.body();
                    if (saldo != null) {
                        MainActivity.this.saldoText.setText("Rp " + MainActivity.this.alertHelper.formatNumber(saldo.getData().getNominal()));
                    }
                }

                @Override
                public void onFailure(Call<SaldoUser> call, Throwable t) {
                    MainActivity.this.swipeRefresh.setRefreshing(false);
                    MainActivity.this.alertHelper.showErrorToast("Gagal terhubung dengan server.");
                }
            });
        }
    }

    /**
     * Closes a progress dialog that was left open, for example after returning from the
     * DetailSaldoActivity started by submitTopUp.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
    }

    /**
     * Asks Firebase for this install's instance id and passes its token to sendFcmToken only on
     * success; a failed task is dropped.
     */
    private void registerFcmToken(){
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {

                if (task.isSuccessful()){
                    String token = task.getResult().getToken();

                    sendFcmToken(token);
                }
            }
        });

    }

    /**
     * Header clicks from the slider adapter are accepted but do nothing.
     */
    @Override
    public void onHeaderClick(Header obj) {
    }

    /**
     * Maps a tapped service tile to its screen. Most ids open PulsaActivity with a "type" extra,
     * which PulsaActivity uses to filter products by category, and a "title" extra for its
     * toolbar. The cs, h2h and profile ids open their own screens without extras. For profile, a
     * username matching "1" opens LoginActivity and returns before the final startActivity. An
     * unlisted id opens PulsaActivity with no extras.
     */
    public void detail(View v) {
        int i = v.getId();
        Intent intent = new Intent(this.context, PulsaActivity.class);
        String title;
        switch (i) {
            case R.id.Pulsa:
                intent.putExtra("type", "Pulsa");
                title = "Pulsa";
                intent.putExtra("title", title);
                break;
            case R.id.aktivasi:
                intent.putExtra("type", "Aktivasi Voucher");
                title = "Aktivasi Voucher";
                intent.putExtra("title", title);
                break;
            case R.id.cs:
                intent = new Intent(this.context, CSActivity.class);
                break;
            case R.id.data:
                intent.putExtra("type", "Data");
                title = "Paket Data";
                intent.putExtra("title", title);
                break;
            case R.id.emoney:
                intent.putExtra("type", "E-Money");
                title = "E-Money";
                intent.putExtra("title", title);
                break;
            case R.id.game:
                intent.putExtra("type", "Games");
                title = "Games";
                intent.putExtra("title", title);
                break;
            case R.id.h2h:
                intent = new Intent(this.context, H2HActivity.class);
                break;
            case R.id.pln:
                intent = new Intent(this.context, PulsaActivity.class);
                intent.putExtra("type", "PLN");
                title = "Token PLN";
                intent.putExtra("title", title);
                break;
            case R.id.profile:
                if(PreferenceUtils.getUsername(context).matches("1")){
                    startActivity(new Intent(context,LoginActivity.class));
                    return;
                }else{
                    intent = new Intent(this.context, ProfileActivity.class);
                    break;
                }
            case R.id.sms:
                intent.putExtra("type", "Paket SMS & Telpon");
                title = "Paket Telpon";
                intent.putExtra("title", title);
                break;
            case R.id.voucher:
                intent.putExtra("type", "Voucher");
                title = "Voucher";
                intent.putExtra("title", title);
                break;
        }
        startActivity(intent);
    }

    /**
     * Inflates the top-up form into a bottom sheet. Each inflation creates a new radio group, so
     * the banks are added from the cached bankList, or fetched first and added when loadBanks
     * answers. Closing the sheet in any way other than a valid save closes the progress dialog
     * through the dismiss listener.
     */
    protected void showAddSaldoDialog() {
        View view = getLayoutInflater().inflate(R.layout.form_add_saldo, null);
        final EditText nominalEdit = (EditText) view.findViewById(R.id.nominal);
        Button cancelButton = (Button) view.findViewById(R.id.batal);
        Button saveButton = (Button) view.findViewById(R.id.simpan);
        this.bankRadioGroup = (RadioGroup) view.findViewById(R.id.rdGroup);
        if (this.bankList == null) {
            loadBanks();
        } else {
            populateBankButtons();
        }
        final android.support.design.widget.BottomSheetDialog dialog = new android.support.design.widget.BottomSheetDialog(this);
        dialog.setContentView(view);
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                MainActivity.this.progressDialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A logged-out user who taps save is sent to LoginActivity, and the sheet stays
                // open behind it.
                if(PreferenceUtils.getUsername(context).matches("1")){
                    startActivity(new Intent(context, LoginActivity.class));
                    return;
                }

                // Validation runs in this order: empty text, more than nine significant digits,
                // below minNominal, above maxNominal, no bank chosen. The first failing check sets
                // its message and stops. For example, "0250000" strips to six digits, parses to
                // 250000 and passes the range checks, while "150000" stops at the minimum check.
                nominalInput = nominalEdit.getText().toString();
                if (nominalInput.matches("")) {
                    nominalEdit.setError("Minimal 200.000");
                    nominalEdit.requestFocus();
                } else if (nominalInput.replaceFirst("^0+", "").length() > 9) {
                    // Ten or more digits are beyond the maximum, and parseInt would throw on them.
                    nominalEdit.setError("Maksimal 1.000.000");
                    nominalEdit.requestFocus();
                } else if (Integer.parseInt(nominalInput) < minNominal) {
                    nominalEdit.setError("Minimal 200.000");
                    nominalEdit.requestFocus();
                } else if (Integer.parseInt(nominalInput) > maxNominal) {
                    nominalEdit.setError("Maksimal 1.000.000");
                    nominalEdit.requestFocus();
                } else if (selectedBank.matches("")) {
                    new AppUtils(context).showErrorToast("Bank harus di pilih");
                } else {
                    // The dismiss listener is cleared before the sheet closes, because dialog
                    // dismissal callbacks are delivered later and would otherwise close the
                    // progress dialog that submitTopUp shows right after. The two fields are reset
                    // only after submitTopUp has built its request from them.
                    MainActivity.this.progressDialog.dismiss();
                    dialog.setOnDismissListener(null);
                    dialog.dismiss();
                    MainActivity.this.submitTopUp();
                    selectedBank = "";
                    nominalInput = "";
                }
            }
        });
    }

    /**
     * Handles the shortcut tiles. addSaldo returns early in both branches, opening LoginActivity
     * when the username matches "1" and the top-up sheet otherwise. The other ids choose a screen
     * and fall through to startActivity.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        Intent intent = new Intent();
        switch (i) {
            case R.id.addSaldo:

                if(PreferenceUtils.getUsername(context).matches("1")){
                    startActivity(new Intent(context,LoginActivity.class));
                    return;
                }else {
                    showAddSaldoDialog();
                    return;
                }
            case R.id.h2h:
                intent = new Intent(this.context, H2HActivity.class);
                break;
            case R.id.historySaldo:
                intent = new Intent(this.context, HistorySaldoActivity.class);
                break;
            case R.id.historyTrans:
                intent = new Intent(this.context, HistoryTransaksiActivity.class);
                break;
            case R.id.laporan:
                intent = new Intent(this.context, LaporanActivity.class);
                break;
            case R.id.pengaturan:
                intent = new Intent(this.context, PengaturanActivity.class);
                break;
            default:
                break;
        }
        startActivity(intent);
    }
}
