/*
 * Home screen of the pulsa section: it shows the user's balance, a header slider with page dots,
 * server notifications and a grid of service tiles. At start, scheduleLoad fetches the balance
 * (which also fetches notifications), the bank list and the headers; a swipe refreshes only the
 * balance and notifications. detail turns a tapped tile into an Intent with type, provider and
 * title extras for the matching screen. The top-up bottom sheet shares state through fields: the
 * cached banks list, the current bankGroup, and the nominal and bankName strings that the form
 * fills and submitTopUp sends.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities.FyPulsa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.activities.LoginActivity;
import fy.penjualan.catatan.com.catatanpenjualan.adapter2.HeaderSliderAdapter;
import fy.penjualan.catatan.com.catatanpenjualan.database.DatabaseHelper;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsa.Bank;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsa.Header;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsa.Notifikasi;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsa.Saldo;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsa.SaldoUser;
import fy.penjualan.catatan.com.catatanpenjualan.model.Users;
import fy.penjualan.catatan.com.catatanpenjualan.network.ApiClient;
import fy.penjualan.catatan.com.catatanpenjualan.network.ApiService;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnClickListener,
     HeaderSliderAdapter.HeaderClickListener{

    // view
    private Context context;

    // linear layout
    private LinearLayout pengaturanLayout,laporanLayout,notificationLayout,addSaldoLayout
    ,historySaldoLayout,historyTransLayout;

    private ViewPager pager;
    private LinearLayout dotsLayout;
    private TextView saldoText;
    private ProgressDialog progressDialog;
    private SwipeRefreshLayout swipeRefresh;
    private RadioGroup bankGroup;
    private CardView cardHeader;

    private HeaderSliderAdapter headerAdapter;
    private AppUtils appUtils;

    private List<Bank> banks;

    // data to sumbit
    private String nominal = "",bankName = "";

    /**
     * Both bounds are inclusive: 10000 and 1000000 pass validation, while 9999 and 1000001 are
     * rejected.
     */
    private static Integer maxAmount = 1000000;
    private static Integer minAmount = 10000;
    /**
     * Milliseconds before scheduleLoad starts its first round of requests.
     */
    private static Integer reloadDelay = 100; // delay

    // user data
    private Users user;

    // object database helper
    private DatabaseHelper dbHelper;

    private Runnable pendingTask = null;
    private Handler handler = new Handler();

    private void showDots(LinearLayout layout, int size, int index){

        // Draws one 15x15 px outline circle per page, then fills the one at index. For example,
        // size 3 and index 1 gives outline, filled, outline. The layout is cleared first, so each
        // page change redraws the full row.
        ImageView dots[] = new ImageView[size];
        layout.removeAllViews();

        for (int i = 0; i < dots.length; i++) {

            if (context != null) {
                dots[i] = new ImageView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(15, 15));
                params.setMargins(10, 10, 10, 10);
                dots[i].setLayoutParams(params);
                dots[i].setImageResource(R.drawable.shape_circle_outline);
                layout.addView(dots[i]);
            }

        }

        // With size 0 nothing is drawn and no dot is filled.
        if (dots.length > 0 && context != null) {
            dots[index].setImageResource(R.drawable.shape_circle);
        }

    }

    // show headers
    private void showHeaders(List<Header> obj){
        // Each header response builds a new adapter and resets the slider to the first page with
        // its dots.
        headerAdapter = new HeaderSliderAdapter(context, obj, this);
        pager.setAdapter(headerAdapter);
        pager.setCurrentItem(0);
        showDots(dotsLayout, headerAdapter.getCount(), 0);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the filled dot in step with the page the user swiped to.
                showDots(dotsLayout, headerAdapter.getCount(), position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The header card is made visible only here, once a non-null header list has arrived.
        cardHeader.setVisibility(View.VISIBLE);
    }

    private void scheduleLoad(){
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
                loadBalance();
                loadBanks();
                loadHeaders();
            }
        }, reloadDelay);
    }

    /**
     * Both a failure and a null body are ignored, so the header card keeps its visibility from
     * before the call.
     */
    private void loadHeaders(){
        ApiClient.getCatatanRetrofit().create(ApiService.class).getHeaders()
                .enqueue(new Callback<List<Header>>() {
                    @Override
                    public void onResponse(Call<List<Header>> call, Response<List<Header>> response) {
                        if(response.body() != null){
                            List<Header> obj = response.body();
                            showHeaders(obj);
                        }
                    }

                    @Override
                    public void onFailure(Call<List<Header>> call, Throwable t) {

                    }
                });
    }

    // show list of banks
    private void showBanks(){

        for( Bank bank : banks){
            // Each bank becomes one radio button whose view id is the bank's id; banks with a
            // false status are shown but cannot be picked.
            RadioButton item = new RadioButton(context);
            item.setText(bank.getBank());
            item.setId(bank.getId());

            if(!bank.getStatus()){ item.setEnabled(false); }

            item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Only the newly checked button writes bankName, so it always holds the text
                    // of the last bank picked.
                    if(b) {
                        bankName = compoundButton.getText().toString();
                    }
                }
            }); // listener item on checked

            bankGroup.addView(item);
        }

    }

    // load banks list
    private void loadBanks(){
        ApiClient.getCatatanRetrofit().create(ApiService.class).getBankList()
                .enqueue(new Callback<List<Bank>>(){


                    @Override
                    public void onResponse(Call<List<Bank>> call, Response<List<Bank>> response) {
                        // The first non-null list is cached in banks and later responses are
                        // ignored. A null body leaves banks null, so the next dialog opening asks
                        // again. If the list arrives before any form has been opened, bankGroup is
                        // still null; the cached list is then drawn by showAddSaldoDialog's else
                        // branch.
                        if(banks == null){
                            banks = response.body(); // save it
                            if(banks != null && bankGroup != null){
                                showBanks();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<List<Bank>> call, Throwable t) {

                    }
                });
    }

    // submit top up request
    private void submitTopUp(){
        // The user id, nominal and bankName are read when this call is built. The form clears
        // nominal and bankName right after calling this method, and that reset does not change the
        // request already sent.
        progressDialog.show();
        ApiClient.getCatatanRetrofit().create(ApiService.class).createSaldoHistory(user.getId(), nominal, bankName)
         .enqueue(new Callback<Saldo>(){


            @Override
            public void onResponse(Call<Saldo> call, Response<Saldo> response) {
                progressDialog.dismiss();
                Saldo obj = response.body();
                if(obj != null){

                    // String.matches needs the whole message to be exactly "success"; any other
                    // message is treated as a failure.
                    if(obj.getMessage().matches("success")){

                        appUtils.showSuccessToast("Request tambah saldo berhasil."); // display message

                        // open detail page
                        // jika sukses
                        String objStr = new Gson().toJson(obj.getData());
                        Intent intent = new Intent(context, DetailSaldoActivity.class);
                        intent.putExtra("obj",objStr);
                        startActivity(intent);

                    }
                    else{
                        // Any non-success message sends the user to the login screen, shows the
                        // server message, and closes this screen.
                        Intent intent = new Intent(context, LoginActivity.class);
                        startActivity(intent);
                        appUtils.showErrorToast(obj.getMessage());
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Call<Saldo> call, Throwable t) {
                progressDialog.dismiss();
                appUtils.showErrorToast("Gagal tambah saldo.");
            }
        });
    }

    private void loadBalance(){
        // Notifications are fetched on every balance load, so each swipe also checks for a
        // notification.
        loadNotifications();

        // With no id, or the id "0", no request is made: the balance shows "Rp 0" and the spinner
        // stops here, since no callback will stop it.
        if(user.getId() == null){
            saldoText.setText("Rp 0");
            swipeRefresh.setRefreshing(false);
            return ;
        }
        else{
            if(user.getId().matches("0")){
                saldoText.setText("Rp 0");
                swipeRefresh.setRefreshing(false);
                return ;
            }
        }

        ApiClient.getCatatanRetrofit().create(ApiService.class).getSaldoUser(user.getId())
         .enqueue(new Callback<SaldoUser>() {


            @Override
            public void onResponse(Call<SaldoUser> call, Response<SaldoUser> response) {
                swipeRefresh.setRefreshing(false);
                SaldoUser obj = response.body();
                if(obj != null){
                    // Only an exact "success" message updates the text; the same nominal is also
                    // saved locally through the database helper.
                    if(obj.getMessage().matches("success")){
                        saldoText.setText("Rp " + appUtils.formatNumber(obj.getData().getNominal()));
                        dbHelper.saveSaldo(obj.getData().getNominal(),""); //simpan saldo user secara lokal
                    }
                }
            }

            @Override
            public void onFailure(Call<SaldoUser> call, Throwable t) {
                swipeRefresh.setRefreshing(false);
                appUtils.showErrorToast("Gagal terhubung dengan server.");
            }
        });


    }

    // check if there are notification
    private void loadNotifications()
    {
        ApiClient.getCatatanRetrofit().create(ApiService.class).getNotifications("fypulsa")
                .enqueue(new Callback<Notifikasi>() {
                    @Override
                    public void onResponse(Call<Notifikasi> call, Response<Notifikasi> response) {
                        if(response.body() != null){
                            // The response can arrive after the screen starts closing; the
                            // snackbar is shown only while the activity is not finishing.
                            if(!((Activity) context).isFinishing()){
                                Notifikasi notification = response.body();
                                appUtils.showSnackbar(
                                        notificationLayout,
                                        notification.getTitle(),
                                        notification.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Notifikasi> call, Throwable t) {

                    }
                });
    }

    @Override
    public void onHeaderClick(Header obj) {

    }

    // ini function untuk mendapatkan data dari menu icon
    // kemudian melakukan passing data ke activity tujuan
    // berdasar id view
    public void detail(View v){
        // Every case that reaches the final putExtra sets both key and value. The key is "title"
        // for most tiles and "code" for the two PLN tiles. The cs and agen cases start their
        // screens without extras and return before it.
        String key;
        String value;
        Integer id = v.getId();

        Intent intent;

        // The default target is OptionPulsaActivity; cases that keep it only add a type or
        // provider, and the others replace the Intent. For example, the Pulsa tile opens
        // OptionPulsaActivity with type "REGULER" and title "Pulsa".
        intent = new Intent(context, OptionPulsaActivity.class);

        switch (id){
            case R.id.Pulsa:

                intent.putExtra("type", "REGULER");
                key = "title";
                value = "Pulsa";

                break;
            case R.id.tagihan_pln:

                // Opens OptionTagihanActivity with provider "PLN" and title "Tagihan PLN", and the
                // final putExtra adds code "PLNP".
                intent = new Intent(context, OptionTagihanActivity.class);
                intent.putExtra("provider", "PLN");
                intent.putExtra("title", "Tagihan PLN");

                key = "code";
                value = "PLNP"; // konstan

                break;


            case R.id.voucher:
                intent = new Intent(context, PulsaActivity.class);
                intent.putExtra("type", "VOUCHER");

                key = "title";
                value = "Voucher";

                break;
            case R.id.game:
                intent = new Intent(context, PulsaActivity.class);
                intent.putExtra("type", "GAME");

                key = "title";
                value = "Games";


                break;
            case R.id.data:

                intent.putExtra("type", "INTERNET");
                key = "title";
                value = "Paket Data";

                break;
            case R.id.sms:

                intent.putExtra("type", "SMS");
                key = "title";
                value = "Paket Telpon";

                break;
            case R.id.internet:
                // All Pascabayar bill tiles go to ProviderTagihanActivity with type "Pascabayar";
                // only subType and title differ, here "INTERNET PASCABAYAR" and "Tagihan
                // Internet".
                intent = new Intent(context, ProviderTagihanActivity.class);
                intent.putExtra("type", "Pascabayar");
                intent.putExtra("subType", "INTERNET PASCABAYAR");
                key = "title";
                value = "Tagihan Internet";

                break;
            case R.id.pln:

                // The token tile sets title "Token PLN" here, and the final putExtra adds code
                // "PLN".
                intent = new Intent(context, DetailPulsaActivity.class);
                intent.putExtra("provider", "PLN");
                intent.putExtra("type", "PLN");
                intent.putExtra("title", "Token PLN");

                key = "code";
                value = "PLN"; // konstan

                break;
            case R.id.pdam:
                intent = new Intent(context, ProviderTagihanActivity.class);
                intent.putExtra("type", "Pascabayar");
                intent.putExtra("subType", "PDAM");
                key = "title";
                value = "PDAM";
                break;

            case R.id.multi:
                intent = new Intent(context, ProviderTagihanActivity.class);
                intent.putExtra("type", "Pascabayar");
                intent.putExtra("subType", "MULTIFINANCE");
                key = "title";
                value = "Multi Finance";
                break;
            case R.id.pbb:
                intent = new Intent(context, ProviderTagihanActivity.class);
                intent.putExtra("type", "Pascabayar");
                intent.putExtra("subType", "PBB");
                key = "title";
                value = "PBB";
                break;
            case R.id.cs:
                intent = new Intent(context, CSActivity.class);
                startActivity(intent);
                return;

            case R.id.dana:
                intent = new Intent(context, DetailPulsaActivity.class);
                intent.putExtra("provider", "DANA");
                intent.putExtra("type", "LAIN");
                key = "title";
                value = "Dana";

                break;
            case R.id.gojek:
                intent = new Intent(context, PulsaActivity.class);
                intent.putExtra("type", "LAIN");
                intent.putExtra("subType", "GOJEK"); // tambahi sub type

                key = "title";
                value = "GOJEK";

                break;
            case R.id.transfer:

                intent.putExtra("type", "TRANSFER");
                key = "title";
                value = "TRANSFER";

                break;



            case R.id.grab:
                intent = new Intent(context, DetailPulsaActivity.class);
                intent.putExtra("provider", "GRAB");
                intent.putExtra("type", "LAIN");

                key = "title";
                value = "Grab";

                break;
            case R.id.ovo:
                intent = new Intent(context, DetailPulsaActivity.class);
                intent.putExtra("provider", "OVO");
                intent.putExtra("type", "LAIN");
                key = "title";
                value = "Ovo";

                break;
            // Unlike the other wallet tiles, this case keeps OptionPulsaActivity as the target,
            // with provider "GOOGLE PLAY" and type "LAIN".
            case R.id.gogolePlay:
                intent.putExtra("provider", "GOOGLE PLAY");
                intent.putExtra("type", "LAIN");

                key = "title";
                value = "GOOGLE PLAY";

                break;
            case R.id.shopee:
                intent = new Intent(context, DetailPulsaActivity.class);
                intent.putExtra("provider", "SHOPEEPAY");
                intent.putExtra("type", "LAIN");
                key = "title";
                value = "Shopee Pay";

                break;
            case R.id.linkaja:
                intent = new Intent(context, DetailPulsaActivity.class);
                intent.putExtra("provider", "LINKAJA");
                intent.putExtra("type", "LAIN");
                key = "title";
                value = "Link Aja";

                break;
            case R.id.agen:

                intent = new Intent(context, AgenActivity.class);
                startActivity(intent);

                return;
            case R.id.hp:
                intent = new Intent(context, ProviderTagihanActivity.class);
                intent.putExtra("type", "Pascabayar");
                intent.putExtra("subType", "HP");
                key = "title";
                value = "HP";
                break;
            case R.id.bpjs:
                intent = new Intent(context, ProviderTagihanActivity.class);
                intent.putExtra("type", "Pascabayar");
                intent.putExtra("subType", "BPJS");
                key = "title";
                value = "BPJS";
                break;
            case R.id.tv:
                intent = new Intent(context, ProviderTagihanActivity.class);
                intent.putExtra("type", "Pascabayar");
                intent.putExtra("subType", "TV");
                key = "title";
                value = "TV";
                break;

            default:
                // An id matched by no case opens OptionPulsaActivity with no extras.
                startActivity(intent);
                return;
        }

        intent.putExtra(key,value);
        startActivity(intent);
    }

    // add saldo form
    protected void showAddSaldoDialog(){

        // direct to form add saldo
        View view = getLayoutInflater().inflate(R.layout.form_add_saldo, null);

        // page form
        final EditText nominalInput = (EditText) view.findViewById(R.id.nominal);
        Button btnCancel = (Button) view.findViewById(R.id.batal);
        Button btnAdd = (Button) view.findViewById(R.id.simpan);
        // bankGroup is pointed at this form's group before the bank list is loaded or drawn. That
        // way an asynchronous bank response fills the form that is open now.
        bankGroup = (RadioGroup)view.findViewById(R.id.rdGroup); // banks

        if(banks == null){
            loadBanks();
        }
        else{
            showBanks();
        }

        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog (this);
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.show();

        // hide loader ketika
        // bottom sheet di tutup kembali
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

                // hide loader ketika bottom sheet di close
                progressDialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The login checks come before any input check; a missing email or id sends the
                // user to LoginActivity and closes this screen.
                if(!appUtils.hasEmail()){ // user not login
                    startActivity(new Intent(context, LoginActivity.class));
                    finish();
                    return ;
                }

                if(!appUtils.hasId()){ // id tidak di temukan
                    startActivity(new Intent(context, LoginActivity.class));
                    finish();
                    return ;
                }

                nominal = nominalInput.getText().toString();
                // String.matches("") is true only for empty input, which gets the minimum message.
                if(nominal.matches("")) {
                    nominalInput.setError("Minimal 10.000");
                    nominalInput.requestFocus();
                    return;
                }

                int nominalCount;
                try {
                    // Input that does not parse as an int, such as "5000000000" (beyond int
                    // range), gets the maximum message.
                    nominalCount = Integer.parseInt(nominal);
                } catch (NumberFormatException e) {
                    nominalInput.setError("Maksimal 1.000.000");
                    nominalInput.requestFocus();
                    return;
                }
                // For example, "5000" fails here with the minimum message and "2000000" fails the
                // next check with the maximum message.
                if(nominalCount < minAmount ){
                    nominalInput.setError("Minimal 10.000");
                    nominalInput.requestFocus();
                    return;
                }

                if(nominalCount > maxAmount){
                    nominalInput.setError("Maksimal 1.000.000");
                    nominalInput.requestFocus();
                    return;
                }

                // bankName is filled only by a radio button's check listener, so the bank must be
                // picked in the form.
                if(bankName.matches("")){
                    new AppUtils(context).showErrorToast("Bank harus di pilih");
                    return;
                }

                // preparation to submit data
                progressDialog.dismiss();

                // The sheet is dismissed before submitting. Its dismiss listener is removed first,
                // so the dialog shown by submitTopUp stays visible.
                mBottomSheetDialog.setOnDismissListener(null);
                mBottomSheetDialog.dismiss();
                submitTopUp();

                // Both fields are cleared after submitting, so the next form starts with no amount
                // or bank carried over.
                bankName = "";
                nominal = "";
            }
        });


    }

    // on click
    @Override
    public void onClick(View view) {
        Integer id = view.getId();
        Intent intent = new Intent();

        switch (id){
            // Adding balance opens the bottom sheet and returns; the other handled ids start their
            // screens.
            case R.id.addSaldo:
                showAddSaldoDialog();
                return ;
            case R.id.historySaldo:
                intent = new Intent(context, HistorySaldoActivity.class);
                break;
            case R.id.historyTrans:
                intent = new Intent(context, HistoryTransaksiActivity.class);
                break;
            case R.id.laporan:
                intent = new Intent(context, LaporanActivity.class);
                break;
            case R.id.pengaturan:
                intent = new Intent(context, PengaturanActivity.class);
                break;
        }

        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fy_pulsa);

        // init components
        context = this;
        saldoText = (TextView)findViewById(R.id.sisaSaldo);
        laporanLayout = (LinearLayout)findViewById(R.id.laporan);
        notificationLayout = (LinearLayout)findViewById(R.id.layParent);

        swipeRefresh = (SwipeRefreshLayout)findViewById(R.id.swipeRefresh);

        addSaldoLayout =
                (LinearLayout)findViewById(R.id.addSaldo);
        historySaldoLayout =
                (LinearLayout)findViewById(R.id.historySaldo);
        historyTransLayout =
                (LinearLayout)findViewById(R.id.historyTrans);
        pengaturanLayout =
                (LinearLayout)findViewById(R.id.pengaturan);

        appUtils = new AppUtils(context);
        dbHelper = new DatabaseHelper(context);

        // The helper is initialised before the user is read; the user is read once, here, and
        // every balance and top-up request uses its id.
        appUtils.initHelper(context);
        user = appUtils.getUser();

        cardHeader = (CardView)findViewById(R.id.cardHeader);

        // A swipe reloads only the balance and notifications; banks and headers are fetched again
        // only through scheduleLoad or the top-up form.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadBalance();
            }
        });

        // listener
        addSaldoLayout.setOnClickListener(this);
        historySaldoLayout.setOnClickListener(this);
        historyTransLayout.setOnClickListener(this);

        addSaldoLayout.setOnClickListener(this);
        historySaldoLayout.setOnClickListener(this);
        historyTransLayout.setOnClickListener(this);

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading...");


        pager = (ViewPager)findViewById(R.id.pager);
        dotsLayout = (LinearLayout)findViewById(R.id.layout_dots);

        // Called after every view it uses has been found, so the delayed requests and their
        // callbacks can reach the spinner, pager, dots and balance text.
        scheduleLoad(); // schedule to reload
        pengaturanLayout.setOnClickListener(this); // listener
        laporanLayout.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A progress dialog still showing when the screen comes back to the foreground is closed
        // here.
        if(progressDialog != null){ progressDialog.dismiss(); }
    }


}
