/*
 * Shows a filtered price list for one product category and sends the chosen item, with a
 * destination number, on to DetailTransaksiActivity. onCreate reads the intent extras and either
 * parses a ready list from "obj" or calls scheduleReload, which leads to fetchPrices; a successful
 * fetch replaces pulsaList and calls showFilteredList, which builds a fresh adapter. A tap arrives
 * in onItemClick: with no preset num, a bottom sheet asks for the destination, which can be filled
 * from a contact through pickContact, onRequestPermissionsResult (request 9999) and
 * onActivityResult (request 31). The agentPrice flag, toggled by premiumText, is handed to each
 * new adapter, so a toggle needs a reload to show.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities.FyPulsa;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.adapter2.PulsaAdapter;
import fy.penjualan.catatan.com.catatanpenjualan.adapter2.PulsaDetailAdapter;
import fy.penjualan.catatan.com.catatanpenjualan.activities.LoginActivity;
import fy.penjualan.catatan.com.catatanpenjualan.model.Pulsa;
import fy.penjualan.catatan.com.catatanpenjualan.network.ApiClient;
import fy.penjualan.catatan.com.catatanpenjualan.network.ApiService;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Passes itself as the click listener to the adapter it creates, so item taps come back through
 * onItemClick.
 */
public class DetailPulsaActivity extends AppCompatActivity
        implements PulsaDetailAdapter.PulsaClickListener, PulsaAdapter.ItemClickListener{
    private Gson gson;
    private Context context;
    private EditText numberInput;
    private LinearLayout noConnectionLayout;
    private PulsaDetailAdapter adapter;
    private List<Pulsa.data> pulsaList = new ArrayList<>();
    /**
     * Starts as an empty object and is replaced in onItemClick before showAddTransactionDialog
     * reads its provider and sub-provider.
     */
    private Pulsa.data selectedPulsa = new Pulsa.data();
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private AppUtils session;
    private ProgressDialog progressDialog;
    private TextView toolbarTitle;
    private TextView premiumText;
    private ImageView phoneButton;

    /**
     * These defaults only hold until onCreate, which overwrites them with intent extras; an absent
     * extra gives null, and only code is put back to "PULSA". So type, num, provider and id can be
     * null, and the null checks below depend on that.
     */
    private String type = "REGULER";
    private String num = "";
    private String provider = "";
    private String title = "";
    private String code = "PULSA";
    private String inputValue = "";
    private String id = "";
    /**
     * When true, adapters are built to show agent prices; premiumText flips it and the label text
     * mirrors it.
     */
    private Boolean agentPrice = false;

    public DetailPulsaActivity(){
        this.gson = new Gson();
    }

    /**
     * Returns false when READ_CONTACTS still has to be requested; the picker is then opened from
     * onRequestPermissionsResult after a grant. Returns true when the picker is launched at once.
     * Both paths use request code 31, which onActivityResult handles.
     */
    private boolean pickContact(){
        int hasReadContactPermission = ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_CONTACTS);
        List<String> permissions = new ArrayList<String>();
        if (hasReadContactPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_CONTACTS);
        }
        if (!permissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]),
                    9999);
            return false;
        }else {
            Intent contactPickerIntent = new Intent(Intent.ACTION_PICK,
                    ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(contactPickerIntent, 31);
            return true;
        }
    }

    /**
     * The Handler is created on the main thread, so the runnable runs there after 100 ms and may
     * touch views. It hides the no-connection view and shows the spinner before the network call,
     * which clears the spinner again.
     */
    private void scheduleReload(){
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                noConnectionLayout.setVisibility(View.GONE);
                refreshLayout.setRefreshing(true);
                fetchPrices();
            }
        }, 100);
    }

    /**
     * With an empty list nothing is rebuilt, so whatever adapter is already attached stays on
     * screen.
     */
    private void showFilteredList(){
        if (pulsaList.size() > 0){
            //filter list
            List<Pulsa.data> filteredPulsa = new ArrayList<>();
            for (Pulsa.data pulsa: pulsaList){
                // True for any item with a non-empty op, so the toolbar ends up showing the op of
                // the last such item in the list.
                if (!pulsa.getOp().matches("")) {
                    toolbarTitle.setText(title + " - " + pulsa.getOp());
                }

                // Fills provider from the first item only; once set it is no longer null, so later
                // items keep that value for the provider filter below.
                if (num != null && provider == null){
                    provider = pulsa.getOp();
                }
                // The id filter takes priority over type and provider. matches() needs the whole
                // string to match as a regex, so an id such as "TSEL5" with no regex symbols keeps
                // only items whose code is exactly "TSEL5".
                if(id != null){
                    if (pulsa.getCode().matches(id)) {
                        filteredPulsa.add(pulsa);
                    }
                }
                else {
                    // without a type every item is shown
                    if (type == null || (pulsa.getProviderSub().matches(type) && pulsa.getProvider().matches(provider))) {
                        filteredPulsa.add(pulsa);
                    }
                }
            }
            // A new adapter and layout manager are created on each call, carrying the current
            // agentPrice, so a price toggle shows only after this runs again.
            adapter = new PulsaDetailAdapter(this.context, filteredPulsa, "detail", this, 1, agentPrice);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Queries "HARGA" for the current code and num. A null body clears the spinner and shows the
     * no-connection view.
     */
    private void fetchPrices(){
        ApiClient apiClient = new ApiClient(context);
        ApiService apiService = ApiClient.getCatatanRetrofit().create(ApiService.class);
        // Sends the fixed action "HARGA" with the current code and num; num may be null when no
        // number came in the intent.
        Call<Pulsa> call2 = apiService.getPriceList("HARGA", code, num);
        call2.enqueue(new Callback<Pulsa>() {
            @Override
            public void onResponse(Call<Pulsa> call, Response<Pulsa> response) {
                // The spinner is cleared first so it stops whether the body is usable or not.
                refreshLayout.setRefreshing(false);
                Pulsa pulsa = response.body();
                if (pulsa != null){
                    String result = pulsa.getResult();
                    // matches() needs the whole result to be "success"; anything else shows the
                    // snackbar and leaves the current list as is.
                    if (result.matches("success")) {
                        // The fetched list replaces pulsaList wholesale, including one that came
                        // in through the "obj" extra.
                        pulsaList = pulsa.getData();
                        showFilteredList();
                    }
                    else{
                        Snackbar.make(toolbarTitle, "Gagal terhubung deangan server", Snackbar.LENGTH_LONG).show();
                    }
                }else{
                    noConnectionLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<Pulsa> call, Throwable t) {
                // A transport failure shows the no-connection view, and tapping that view calls
                // scheduleReload to retry.
                refreshLayout.setRefreshing(false);
                noConnectionLayout.setVisibility(View.VISIBLE);
            }
        });
    }


    @Override
    public void onItemClick(Pulsa.data data, Integer resource) {
        selectedPulsa = data;
        if (num == null) {
            showAddTransactionDialog();
        }
        else{
            if (!session.hasEmail()){
                Intent newIntent = new Intent(context, LoginActivity.class);
                startActivity(newIntent);
            }
            else{
                // The item travels as JSON under "obj" and the destination under "value", the same
                // two extras the dialog's save button sends.
                String pulsaData = gson.toJson(selectedPulsa);
                Intent newIntent = new Intent(context, DetailTransaksiActivity.class);
                newIntent.putExtra("obj", pulsaData);
                newIntent.putExtra("value", num);
                startActivity(newIntent);
            }
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Without a stored email this opens LoginActivity and also finishes this screen, unlike the
     * preset-number path in onItemClick, which leaves it open.
     */
    protected void showAddTransactionDialog(){
        if (!session.hasEmail()){
            startActivity(new Intent(context, LoginActivity.class));
            this.finish();
        }
        else {
            View view = this.getLayoutInflater().inflate(R.layout.form_add_transaksi, null);
            // Kept in a field so that onActivityResult can write the picked contact number into
            // this dialog's input.
            numberInput = view.findViewById(R.id.value);
            TextView noKel = view.findViewById(R.id.no);
            Button batal = view.findViewById(R.id.batal);
            Button save = view.findViewById(R.id.simpan);
            phoneButton = view.findViewById(R.id.phone);

            phoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pickContact();
                }
            });

            // The label follows the same three-way split as the validation below: a "PLN"
            // provider, then a "GAME" sub-provider, then everything else.
            if (selectedPulsa.getProvider().matches("PLN")){
                noKel.setText("No. Pelanggan/No. Meter");
            }
            else noKel.setText(((selectedPulsa.getProviderSub().matches("GAME") ? "Id. Player" : "No. Tujuan")));

            final BottomSheetDialog dialog = new BottomSheetDialog(this);
            dialog.setContentView(view);
            dialog.show();

            batal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The text is captured before validation; an empty field sets an error message
                    // matching the label and returns with the sheet still open.
                    inputValue = numberInput.getText().toString();
                    if (selectedPulsa.getProvider().matches("PLN")) {
                        if (TextUtils.isEmpty(numberInput.getText().toString())) {
                            numberInput.setError("No. Pelanggan tidak boleh kosong");
                            numberInput.requestFocus();
                            return;
                        }
                    }
                    else if (selectedPulsa.getProviderSub().matches("GAME")){
                        if (TextUtils.isEmpty(numberInput.getText().toString())) {
                            numberInput.setError("Id Player tidak boleh kosong");
                            numberInput.requestFocus();
                            return;
                        }
                    }
                    else{
                        if (TextUtils.isEmpty(numberInput.getText().toString())) {
                            numberInput.setError("No. Tujuan tidak boleh kosong");
                            numberInput.requestFocus();
                            return;
                        }
                    }
                    progressDialog.dismiss();
                    dialog.dismiss();

                    // Only non-empty input reaches this point; it goes on as "value" together with
                    // the serialized item.
                    String pulsaData = gson.toJson(selectedPulsa);
                    Intent newIntent = new Intent(context, DetailTransaksiActivity.class);
                    newIntent.putExtra("obj", pulsaData);
                    newIntent.putExtra("value", inputValue);
                    startActivity(newIntent);
                }
            });
        }
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        switch (reqCode) {
            case (31):
                if (resultCode == Activity.RESULT_OK) {
                    Uri contactData = data.getData();
                    Cursor c =  getContentResolver().query(contactData, null, null, null, null);
                    if (c.moveToFirst()) {
                        String name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        ContentResolver cr = getContentResolver();
                        Cursor cursor = cr.query(contactData, null, null, null, null);
                        if (cursor.moveToFirst()) {
                            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                            // Lists every phone row of the chosen contact, selected by its contact
                            // ID.
                            Cursor cur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
                            // Every mobile-type number overwrites the field, so the last mobile
                            // row in cursor order wins. Other phone types are skipped, and a
                            // contact with no mobile number leaves the field unchanged.
                            while (cur.moveToNext()) {
                                String number = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                switch (cur.getInt(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE))) {
                                    case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                                        // strip separators and turn the +62 prefix into a leading 0
                                        String newNumber = number.replaceAll(" ", "").replaceAll("-", "").replaceAll("\\+62", "0");
                                        numberInput.setText(newNumber);
                                        // Clears any empty-field error left by an earlier save
                                        // attempt.
                                        numberInput.setError(null);
                                        break;
                                }
                            }
                            cur.close();
                        }
                        cursor.close();
                    }
                    c.close();

                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pulsa);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Intent getIntent = getIntent();
        String jsonPulsa = getIntent.getStringExtra("obj");
        provider = getIntent.getStringExtra("provider");
        type = getIntent.getStringExtra("type");
        title = getIntent.getStringExtra("title");
        code = getIntent.getStringExtra("code");
        num = getIntent.getStringExtra("num");
        id = getIntent.getStringExtra("id");
        if (code == null){
            code = "PULSA";
        }

        context = this;
        session = new AppUtils(this.context);

        recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        toolbarTitle = (TextView)findViewById(R.id.textToolbar);
        premiumText = (TextView)findViewById(R.id.txtPremium);
        // premiumText is always visible; its label holds the current price mode.
        premiumText.setVisibility(View.VISIBLE);
        noConnectionLayout      = (LinearLayout)findViewById(R.id.noConn);
        refreshLayout           = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        progressDialog = new ProgressDialog(context);

        noConnectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scheduleReload();
            }
        });

        // A swipe only stops the spinner and does not fetch; reloading happens through the
        // no-connection view or the price toggle.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(false);
            }
        });

        toolbarTitle.setText(title);

        // When the session reports the ad period as not expired, the screen starts in agent-price
        // mode, with the label offering the normal price.
        if (!session.isAdExpired()){
            agentPrice = true;
            premiumText.setText("LIHAT HARGA NORMAL");
        }

        // With "obj" present, the list is parsed from JSON (a TypeToken is needed for the generic
        // list type) and shown without any network call.
        if (jsonPulsa != null){
            Type type = new TypeToken<List<Pulsa.data>>() {}.getType();
            pulsaList = gson.fromJson(jsonPulsa, type);
            showFilteredList();
        }
        else{
            scheduleReload();
        }

        premiumText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label text decides the mode: "LIHAT HARGA AGEN" means normal prices are
                // showing, so the tap switches to agent prices, and the reverse for any other
                // label.
                if (premiumText.getText().toString().matches("LIHAT HARGA AGEN")){
                    agentPrice = true;
                    premiumText.setText("LIHAT HARGA NORMAL");
                }
                else{
                    premiumText.setText("LIHAT HARGA AGEN");
                    agentPrice = false;
                }

                // The old rows are cleared and the list is fetched again, so the new adapter is
                // built with the new agentPrice, even when the list first came from "obj".
                recyclerView.removeAllViews();
                scheduleReload();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        // Only the contact permission request from pickContact (9999) is handled; a grant opens
        // the same picker under request code 31.
        switch (requestCode) {
            case 9999: {
                // A denial or a cancelled request leaves the picker closed.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(contactPickerIntent, 31);
                }
                return;
            }
        }
    }
}
