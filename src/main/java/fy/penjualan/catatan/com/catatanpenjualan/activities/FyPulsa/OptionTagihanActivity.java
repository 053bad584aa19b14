/*
 * Checks a postpaid bill for a customer number and, once a check succeeds, passes that bill on to
 * TransaksiPascaActivity for payment. Cek validates the number and calls loadBill, which sends the
 * number and the code extra to checkTagihan. On a "Sukses" status, the callback stores the bill in
 * tagihanData and the checked number in tagihanNumber together, and showTagihanData reveals the
 * bill panel. Bayar serializes tagihanData to JSON, so it always sends the last successful check,
 * even if the field has been edited since. Contact picking uses the same permission-then-picker
 * sequence as the pulsa option screen.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities.FyPulsa;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.adapter2.TagihanDetailAdapter;
import fy.penjualan.catatan.com.catatanpenjualan.adapter2.LatestTransactionAdapter;
import fy.penjualan.catatan.com.catatanpenjualan.adapter2.LatestTransactionNoAdapter;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsa.Tagihan;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsa.Transaksi;
import fy.penjualan.catatan.com.catatanpenjualan.network.ApiClient;
import fy.penjualan.catatan.com.catatanpenjualan.network.ApiService;
import fy.penjualan.catatan.com.catatanpenjualan.utils.DividerItemDecoration;
import fy.penjualan.catatan.com.catatanpenjualan.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class OptionTagihanActivity extends AppCompatActivity implements TagihanDetailAdapter.TagihanClickListener, LatestTransactionAdapter.ItemClickListener, LatestTransactionNoAdapter.ItemClickListener {

    /**
     * recyclerBill shows the detail rows of the checked bill.
     */
    private RecyclerView recyclerBill, recyclerBill2;
    private TextView toolbarTitle, tagihanLabel, tagihanTitle, rincianLabel, noTransNoLabel, namaLabel;
    private CardView card;
    private EditText numberField;
    private Button cekButton, bayarButton;
    private LinearLayout layChild;
    private String type, title, subType, provider, code, number, desc;
    private ImageView contactIcon;
    /**
     * A helper used for hiding the keyboard, formatting amounts, showing error toasts and reading
     * the stored id.
     */
    private PreferenceUtils uiHelper = new PreferenceUtils();
    private Context context;
    /**
     * loginStatus starts at -1 and is replaced in initViews by the value uiHelper.getId returns.
     */
    private Integer loginStatus = -1, pageSize = 5, pageOffset = 0;
    private SwipeRefreshLayout swipeRefresh;
    private Intent intent = new Intent();
    private TextView idPelLabel;
    /**
     * Both are created in initViews from the divider_horizontal drawable, which is passed as both
     * drawables of the DividerItemDecoration.
     */
    Drawable divider = null;
    RecyclerView.ItemDecoration decoration = null;



    /**
     * Until a check succeeds, this is the placeholder built with false and tagihanNumber is null.
     * Both are replaced together in loadBill's success branch.
     */
    private Tagihan.Data tagihanData = new Tagihan.Data(false);
    private String tagihanNumber;

    /**
     * Shows the bill panel and keeps tData as the bill that Bayar will send. The detail list is
     * replaced when the new bill has detail rows. With no rows, the list is cleared. This assumes
     * desc and desc.detail are present.
     */
    private void showTagihanData(Tagihan.Data tData){

        // The keyboard is hidden so the newly shown bill panel is not covered.
        uiHelper.hideKeyboard(this);
        tagihanData = tData;

        layChild.setVisibility(View.VISIBLE);
        idPelLabel.setText(tData.no);
        // selling_price is shown through formatNumber rather than as raw text.
        tagihanLabel.setText((uiHelper.formatNumber(tData.selling_price)));
        namaLabel.setText(tData.name);
        tagihanTitle.setVisibility(View.VISIBLE);
        rincianLabel.setVisibility(View.VISIBLE);
        card.setVisibility(View.VISIBLE);
        bayarButton.setVisibility(View.VISIBLE);

        // An empty detail list sets the adapter to null, so rows from a previous bill do not stay
        // on screen.
        if(tData.desc.detail.size() > 0) {
            TagihanDetailAdapter bAdapter = new TagihanDetailAdapter(context, tData.desc.detail, this);
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
            recyclerBill.setLayoutManager(layoutManager);
            recyclerBill.setAdapter(bAdapter);
        } else {
            recyclerBill.setAdapter(null);
        }
    }

    /**
     * Must run after setContentView in onCreate, since the views come from
     * activity_option_tagihan. It also needs context to be already set.
     */
    private void initViews(){

        Intent intent = getIntent();

        type = intent.getStringExtra("type");
        title = intent.getStringExtra("title");
        subType = intent.getStringExtra("subType");
        provider = intent.getStringExtra("provider");
        code = intent.getStringExtra("code");
        // desc is not used on this screen. It is passed through to the payment screen.
        desc = intent.getStringExtra("desc");

        numberField = (EditText) findViewById(R.id.number);
        toolbarTitle = (TextView) findViewById(R.id.textToolbar);
        cekButton = (Button) findViewById(R.id.lanjutkan);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        bayarButton = (Button) findViewById(R.id.bayar);
        recyclerBill = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerBill2 = (RecyclerView) findViewById(R.id.recycler_view_2);
        contactIcon = (ImageView) findViewById(R.id.phone);
        noTransNoLabel = (TextView) findViewById(R.id.noTransNo);
        layChild = (LinearLayout) findViewById(R.id.layChild);
        tagihanTitle = (TextView) findViewById(R.id.txtTagihan);
        rincianLabel =  (TextView) findViewById(R.id.txtRincian);
        card = (CardView) findViewById(R.id.card);

        divider = android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.divider_horizontal);
        decoration = new DividerItemDecoration(divider, divider, 1);

        idPelLabel = (TextView) findViewById(R.id.idPel);
        tagihanLabel = (TextView) findViewById(R.id.tagihan);
        namaLabel = (TextView) findViewById(R.id.nama);

        loginStatus = uiHelper.getId(context);

        // Sends the last successfully checked bill as JSON. "value" and "ket" both carry the
        // number that bill was fetched for.
        bayarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gson serializes the whole stored bill, including its detail rows. refId is also
                // sent as its own extra.
                String json = new Gson().toJson(tagihanData);
                Intent intent = new Intent(context, TransaksiPascaActivity.class);
                intent.putExtra("obj", json);
                intent.putExtra("value", tagihanNumber);
                intent.putExtra("ket", tagihanNumber);
                intent.putExtra("desc", desc);
                intent.putExtra("refid", tagihanData.refId);
                startActivity(intent);
            }
        });

        toolbarTitle.setText(title);

        cekButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input shows tidak_boleh_kosong and fewer than 4 characters shows
                // minal_empat. So "123" is rejected and "1234" triggers loadBill. Unlike the pulsa
                // screen, there is no exception by title.
                number = numberField.getText().toString();

                if(number.matches("")){
                    numberField.setError(getString(R.string.tidak_boleh_kosong));
                    numberField.requestFocus();
                }
                else if(number.length() < 4){
                    numberField.setError(getString(R.string.minal_empat));
                    numberField.requestFocus();
                }
                else {
                    loadBill();
                }
            }
        });

        contactIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickContact();
            }
        });

        // A pull gesture only stops the spinner. It does not check the bill again.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    private void loadBill(){
        // The spinner shows while the request runs. Both callbacks turn it off.
        swipeRefresh.setRefreshing(true);
        ApiClient apiClient = new ApiClient(context);
        ApiService service = apiClient.getCatatanRetrofit().create(ApiService.class);
        Call<Tagihan> call = service.checkTagihan(number, code);
        // The number is captured as it was when this request was made. That way the stored
        // tagihanNumber always belongs to the bill in this response, even if number has changed
        // since.
        final String checkedNumber = number;
        Log.d("test", code);
        call.enqueue(new Callback<Tagihan>() {
            @Override
            public void onResponse(Call<Tagihan> call, Response<Tagihan> response) {
                swipeRefresh.setRefreshing(false);
                Tagihan tagData = response.body();

                // A body with null data asks the user to log in again. The following check is then
                // false, so nothing else happens.
                if(tagData != null && tagData.data == null)
                    uiHelper.showErrorToast(context, "Silahkan login ulang.");

                if(tagData != null && tagData.data != null){


                    // The status must equal "Sukses" exactly, because matches compares the whole
                    // string. Any other status shows the server's message and keeps the previously
                    // shown bill, which Bayar would still send.
                    if(tagData.data.status.matches("Sukses")) {


                        tagihanNumber = checkedNumber;
                        showTagihanData(tagData.data);
                    }
                    else
                        uiHelper.showErrorToast(context, tagData.data.message);
                }
            }

            @Override
            public void onFailure(Call<Tagihan> call, Throwable e) {
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Returns true when the picker starts at once, and false when READ_CONTACTS is requested
     * first. onRequestPermissionsResult then launches the picker with request code 31 after a
     * grant.
     */
    private boolean pickContact() {
        int hasReadContactsPermission = android.support.v4.content.ContextCompat.checkSelfPermission(context,
                android.Manifest.permission.READ_CONTACTS);
        List < String > permissions = new ArrayList < > ();
        if (hasReadContactsPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(android.Manifest.permission.READ_CONTACTS);
        }
        if (!permissions.isEmpty()) {
            android.support.v4.app.ActivityCompat.requestPermissions(this, permissions.toArray(
                    new String[permissions.size()]), 9999);
        } else {
            final Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(intent, 31);
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick2(Transaksi.Data data) {

        Intent intent = new Intent(context, PulsaActivity.class);

        if(title.matches("GOJEK"))
            intent = new Intent(context, DetailPulsaActivity.class);

        intent.putExtra("id", data.getKode());
        intent.putExtra("title", "Beli Lagi");
        startActivity(intent);
    }

    @Override
    public void onItemClick(Transaksi.Data data) {

        Intent intent = new Intent(context, PulsaActivity.class);

        if(title.matches("GOJEK"))
            intent = new Intent(context, DetailPulsaActivity.class);

        intent.putExtra("num", data.getNo());
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        intent.putExtra("subType", subType);
        intent.putExtra("provider", provider);
        intent.putExtra("code", code);
        startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();

    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        switch (reqCode) {
            case (31): {
                if (resultCode == RESULT_OK) {
                    Uri contactData = data.getData();
                    Cursor c = getContentResolver().query(contactData, null, null, null, null);
                    if (c.moveToFirst()) {
                        String name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                        ContentResolver cr = getContentResolver();
                        // The contact is looked up again by the picked contact's _ID.
                        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null,
                                ContactsContract.Contacts._ID + " = ?", new String[]{c.getString(c.getColumnIndex(ContactsContract.Contacts._ID))}, null);

                        if (cur.moveToFirst()) {
                            String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                            Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
                            while (phones.moveToNext()) {
                                String number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                switch (phones.getInt(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE))) {
                                    case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                                        // strip separators and turn the +62 country prefix into a local 0
                                        number = number.replaceAll(" ","");
                                        number = number.replaceAll("-","");
                                        number = number.replaceAll("\\+62", "0");
                                        numberField.setText(number);
                                        numberField.setError(null);
                                        break;
                                }
                            }
                            phones.close();
                        }
                        cur.close();
                    }
                    c.close();
                }
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_option_tagihan);

        context = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled on the toolbar behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           final String [] permissions, final int [] grantResults) {
        switch (requestCode) {
            case 9999: {
                // On refusal, an error is shown. grantResults[0] relies on exactly one
                // permission having been requested.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    final Intent intent =
                            new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(intent, 31);
                } else {
                    uiHelper.showErrorToast(context, "Izin kontak ditolak.");
                }
            }
            break;
        }
    }
}
