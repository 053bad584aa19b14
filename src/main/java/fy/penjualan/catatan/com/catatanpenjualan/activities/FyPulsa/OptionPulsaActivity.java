/*
 * Lets the user enter a destination number, or a player ID when the title is exactly GAME, and
 * forwards it with the launching extras to DetailPulsaActivity or PulsaActivity. onCreate sets the
 * layout and the shared context before initViews reads the extras and views and wires the buttons,
 * since both need them. When the session user has an id, the five latest transactions are fetched
 * and shown in two lists whose clicks open purchase screens again. Picking a contact checks
 * permission (request 9999), then launches the picker (request 31), and onActivityResult writes a
 * cleaned mobile number into the field.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities.FyPulsa;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.adapter2.LatestTransactionAdapter;
import fy.penjualan.catatan.com.catatanpenjualan.adapter2.LatestTransactionNoAdapter;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsa.Transaksi;
import fy.penjualan.catatan.com.catatanpenjualan.model.Users;
import fy.penjualan.catatan.com.catatanpenjualan.network.ApiClient;
import fy.penjualan.catatan.com.catatanpenjualan.network.ApiService;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class OptionPulsaActivity extends AppCompatActivity implements LatestTransactionAdapter.ItemClickListener, LatestTransactionNoAdapter.ItemClickListener {

    /**
     * Both adapters are built in setupLists from the same transaction list and report clicks back
     * to this activity.
     */
    private LatestTransactionAdapter transaksiAdapter;
    private LatestTransactionNoAdapter recentAdapter;
    private RecyclerView recyclerTransaksi, recyclerRecent;
    private Users currentUser;
    private AppUtils sessionManager;
    private Context context;
    private TextView toolbarTitle, priceLabel, transLabel, noTransLabel, noLabel;
    private EditText numberField;
    private Button nextButton;
    private LinearLayout priceLayout;

    /**
     * The first five are copied from the launching intent and forwarded unchanged. number is the
     * text read on each Next tap. numberError is the empty-field message, which initViews switches
     * for GAME.
     */
    private String type, title, subType, provider, code, number, numberError;
    private ImageView contactIcon;

    /**
     * Each RecyclerView gets its own single-column vertical StaggeredGridLayoutManager, because a
     * LayoutManager can be attached to only one RecyclerView at a time. LatestTransactionAdapter
     * clicks arrive in onItemClick and LatestTransactionNoAdapter clicks in onItemClick2.
     */
    private void setupLists(List < Transaksi.Data > tData){
        transaksiAdapter = new LatestTransactionAdapter(context, tData, this);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerTransaksi.setLayoutManager(layoutManager);
        recyclerTransaksi.setAdapter(transaksiAdapter);

        recentAdapter = new LatestTransactionNoAdapter(context, tData, this);
        StaggeredGridLayoutManager recentLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerRecent.setLayoutManager(recentLayoutManager);
        recyclerRecent.setAdapter(recentAdapter);
    }

    /**
     * Must run after setContentView, because every findViewById below looks in that layout. It
     * also needs context to be already set for AppUtils and the click listeners.
     */
    private void initViews(){

        Intent intent = getIntent();

        type = intent.getStringExtra("type");
        title = intent.getStringExtra("title");
        subType = intent.getStringExtra("subType");
        provider = intent.getStringExtra("provider");
        code = intent.getStringExtra("code");

        numberField = (EditText) findViewById(R.id.number);
        toolbarTitle = (TextView) findViewById(R.id.textToolbar);
        nextButton = (Button) findViewById(R.id.lanjutkan);
        priceLayout = (LinearLayout) findViewById(R.id.layHarga);
        priceLabel = (TextView) findViewById(R.id.txtHarga);
        transLabel = (TextView) findViewById(R.id.txtTrans);
        recyclerTransaksi = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerRecent = (RecyclerView) findViewById(R.id.recycler_view2);
        contactIcon = (ImageView) findViewById(R.id.phone);
        noTransLabel = (TextView) findViewById(R.id.noTrans);
        noLabel = (TextView) findViewById(R.id.noLable);

        sessionManager = new AppUtils(context);
        // The stored session user. Its id decides further down whether the history is requested.
        currentUser = sessionManager.getUser();

        priceLabel.setText("LIHAT DAFTAR HARGA - " + title);
        transLabel.setText( "5 TRANSAKSI TERAKHIR");
        toolbarTitle.setText(title);

        // Default message. It is replaced only when the title marks a game top-up.
        numberError = "NOMOR TUJUAN harus di isi";

        // String.matches tests the whole string against a regex, so only a title of exactly "GAME"
        // relabels the field and changes its error text.
        if(title.matches("GAME")){
            noLabel.setText("ID PLAYER");
            numberError = "ID PLAYER harus di isi ";
        }

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input shows numberError. For a title other than GAME, fewer than 4
                // characters is rejected, so "081" fails and "0812" proceeds. A GAME player ID of
                // any non-empty length goes straight through.
                number = numberField.getText().toString();

                if(number.matches("")){
                    numberField.setError(numberError);
                    numberField.requestFocus();
                }
                else if(!title.matches("GAME")){
                    if(number.length() < 4){
                        numberField.setError("Nomor tujuan minimal 4 huruf");
                        numberField.requestFocus();
                    }
                    else {
                        Intent intent = new Intent(context, DetailPulsaActivity.class);

                        // A GOJEK title opens PulsaActivity instead. The same six extras are sent
                        // either way.
                        if(title.matches("GOJEK"))
                            intent = new Intent(context, PulsaActivity.class);

                        intent.putExtra("num", number);
                        intent.putExtra("type", type);
                        intent.putExtra("title", title);
                        intent.putExtra("subType", subType);
                        intent.putExtra("provider", provider);
                        intent.putExtra("code", code);
                        startActivity(intent);
                    }

                }
                else {
                    Intent intent = new Intent(context, DetailPulsaActivity.class);

                    if(title.matches("GOJEK"))
                        intent = new Intent(context, PulsaActivity.class);

                    intent.putExtra("num", number);
                    intent.putExtra("type", type);
                    intent.putExtra("title", title);
                    intent.putExtra("subType", subType);
                    intent.putExtra("provider", provider);
                    intent.putExtra("code", code);
                    startActivity(intent);
                }
            }
        });

        priceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This starts as a PulsaActivity intent. When a provider extra exists it is
                // replaced by a DetailPulsaActivity intent, and the extras put on the first object
                // are lost. That is why type and title are put again just before starting.
                Intent intent = new Intent(context, PulsaActivity.class);
                intent.putExtra("type", type);
                intent.putExtra("title", title);

                if(provider != null)
                    intent = new Intent(context, DetailPulsaActivity.class);

                intent.putExtra("subType", subType);
                intent.putExtra("provider", provider);
                intent.putExtra("code", code);

                intent.putExtra("type", type);
                intent.putExtra("title", title);
                startActivity(intent);
            }
        });

        contactIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickContact();
            }
        });

        // With no user id, no request is made and the no-transactions label keeps its layout
        // visibility.
        if(currentUser.getId() != null) {
            loadRecentTransaksi();
        }
    }

    private void loadRecentTransaksi(){
        // Asks for the user's history with 5 and 0, matching the "5 TRANSAKSI TERAKHIR" label.
        // Retrofit's enqueue delivers the callback on the Android main thread, so the views can be
        // touched directly.
        ApiClient apiClient = new ApiClient(context);
        ApiService service = apiClient.getCatatanRetrofit().create(ApiService.class);
        Call<Transaksi> call = service.getTransactionHistory(currentUser.getId(), 5, 0);
        call.enqueue(new Callback<Transaksi>() {
            @Override
            public void onResponse(Call<Transaksi> call, Response<Transaksi> response) {
                Transaksi transData = response.body();

                if(transData != null){
                    // A "success" message hides the empty label and fills both lists. Any other
                    // message is shown as a toast. A null body, for example from an HTTP error
                    // response, and a network failure both leave the screen unchanged.
                    if(transData.getMessage().matches("success")) {
                        noTransLabel.setVisibility(View.GONE);
                        setupLists(transData.getData());
                    }
                    else
                        sessionManager.showErrorToast(transData.getMessage());
                }
            }

            @Override
            public void onFailure(Call<Transaksi> call, Throwable t) {

            }
        });
    }

    /**
     * Returns true when the picker is launched at once. It returns false when READ_CONTACTS has to
     * be requested first, and onRequestPermissionsResult then launches the picker with the same
     * request code 31 if the user grants it.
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

        Intent intent = new Intent(context, DetailPulsaActivity.class);

        if(title.matches("GOJEK"))
            intent = new Intent(context, PulsaActivity.class);

        intent.putExtra("id", data.getKode());
        intent.putExtra("title", "Beli Lagi");
        startActivity(intent);
    }

    @Override
    public void onItemClick(Transaksi.Data data) {

        Intent intent = new Intent(context, DetailPulsaActivity.class);

        if(title.matches("GOJEK"))
            intent = new Intent(context, PulsaActivity.class);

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
        setContentView(R.layout.activity_option_pulsa);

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
        // The toolbar's up arrow, enabled in onCreate, behaves like the back button.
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
                // If permission is refused, a message is shown and the user can tap the icon again.
                // grantResults[0] assumes the single permission that pickContact requests.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    final Intent intent =
                            new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(intent, 31);
                } else {
                    sessionManager.showErrorToast("Izin kontak diperlukan");
                }
            }
            break;
        }
    }
}
