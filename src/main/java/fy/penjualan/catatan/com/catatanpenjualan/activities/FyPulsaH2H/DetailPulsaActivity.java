/*
 * Lists the H2H products for one category, brand and type, and lets the user order one. onCreate
 * reads the intent extras and parses "obj" into product; if present, scheduleLoad posts
 * fetchProducts, which calls getProductH2H with product's ids and fills the RecyclerView. Tapping
 * a row stores selectedProduct and opens a bottom-sheet form. Saving validates the destination and
 * starts DetailTransaksiActivity with the product JSON in "obj" and the destination in "value".
 * The form's contact button checks READ_CONTACTS (requesting it under code 9999), then opens the
 * contact picker under code 31; onActivityResult copies the contact's mobile number into the form.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities.FyPulsaH2H;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.support.annotation.NonNull;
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
import fy.penjualan.catatan.com.catatanpenjualan.adapter.pulsa.PulsaAdapter;
import fy.penjualan.catatan.com.catatanpenjualan.network.ApiClient;
import fy.penjualan.catatan.com.catatanpenjualan.network.ApiService;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsaH2H.ProductH2H;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DetailPulsaActivity extends AppCompatActivity implements PulsaAdapter.OnPulsaClickListener {

    private Gson gson = new Gson();
    private Context context;
    private ProgressDialog progressDialog;

    private RecyclerView recyclerView;
    private PulsaAdapter adapter;
    private AppUtils session;
    private TextView titleText;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout noConnectionLayout;

    /**
     * product supplies the category, brand and type ids for the fetch; selectedProduct is the
     * tapped row forwarded to the next screen.
     */
    private ProductH2H.Data product = new ProductH2H.Data(), selectedProduct = new ProductH2H.Data();

    /**
     * Rebound to the new form's EditText each time showOrderForm runs, so the contact result
     * always lands in the latest form.
     */
    private EditText destinationInput;
    private ImageView contactButton;

    /**
     * onCreate replaces these defaults with intent extras; only code falls back to "PULSA" when
     * its extra is absent.
     */
    private String type = "REGULER", number = "", provider = "", title = "", code = "PULSA", destination = "", id = "";
    private Boolean isLoading = false;

    @Override
    public void onPulsaClick(ProductH2H.Data product, Integer position) {
        // Overwritten on every tap, so the form always orders the most recently tapped product.
        selectedProduct = product;
        showOrderForm();
    }

    private void showProducts(List<ProductH2H.Data> products) {
        // An empty list installs no adapter, so the list keeps whatever it showed before.
        if (products.size() > 0) {
            adapter = new PulsaAdapter(context, products, "detail", this, 1);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    protected void showOrderForm() {
        // Inflated fresh on each tap; nothing from a previous form is reused.
        final View dialogView = getLayoutInflater().inflate(R.layout.form_add_transaksi, null);

        destinationInput = dialogView.findViewById(R.id.value);
        TextView destinationInputLabel = dialogView.findViewById(R.id.no);
        Button cancelButton = dialogView.findViewById(R.id.batal);
        Button saveButton = dialogView.findViewById(R.id.simpan);
        contactButton = dialogView.findViewById(R.id.phone);
        contactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickContact();
            }
        });

        destinationInputLabel.setText("No. Tujuan");
        // The label follows type: "PLN" asks for a customer or meter number, "Games" for a player
        // id, anything else keeps "No. Tujuan".
        if (type.matches("PLN")) {
            destinationInputLabel.setText("No. Pelanggan/No. Meter");
        }
        if (type.matches("Games")) {
            destinationInputLabel.setText("Id. Player");
        }

        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(dialogView);
        dialog.show();

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Captured before validation; an empty value never leaves this method because each
                // branch below returns first.
                destination = destinationInput.getText().toString();

                // Each branch rejects empty input with a type-specific message, focuses the field
                // and returns, leaving the sheet open for correction.
                if (type.matches("PLN")) {
                    if (TextUtils.isEmpty(destinationInput.getText())) {
                        destinationInput.setError("No. Pelanggan tidak boleh kosong");
                        destinationInput.requestFocus();
                        return;
                    }
                } else if (type.matches("Games")) {
                    if (TextUtils.isEmpty(destinationInput.getText())) {
                        destinationInput.setError("Id Player tidak boleh kosong");
                        destinationInput.requestFocus();
                        return;
                    }
                } else {
                    if (TextUtils.isEmpty(destinationInput.getText())) {
                        destinationInput.setError("No. Tujuan tidak boleh kosong");
                        destinationInput.requestFocus();
                        return;
                    }
                }

                progressDialog.dismiss();
                dialog.dismiss();

                // The same Gson serializes the product, so the next screen can parse "obj" back
                // into ProductH2H.Data.
                String objString = gson.toJson(selectedProduct);
                Intent navigator = new Intent(context, DetailTransaksiActivity.class);
                navigator.putExtra("obj", objString);
                navigator.putExtra("value", destination);
                startActivity(navigator);
            }
        });

    }

    @SuppressLint("MissingPermission")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 31 is the request code used for the contact picker in pickContact and
        // onRequestPermissionsResult.
        switch (requestCode) {
            case 31:
                if (resultCode == RESULT_OK) {
                    Uri contactData = data.getData();
                    // Queries the picked contact's own URI; the row holds contact-level columns
                    // such as DISPLAY_NAME and _ID.
                    Cursor cursor = getContentResolver().query(contactData, null, null, null, null);

                    if (cursor.moveToFirst()) {
                        String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                        ContentResolver cr = getContentResolver();

                        // Look up the picked contact by its own URI
                        Cursor cursor_phone = cr.query(contactData, null,
                                null, null, null);

                        if (cursor_phone.moveToFirst()) {
                            // The contact's _ID links it to its rows in the Phone table.
                            String contactId = cursor_phone.getString(cursor_phone.getColumnIndex(ContactsContract.Contacts._ID));
                            // The id is concatenated into the selection string, selecting every
                            // phone row of that contact.
                            Cursor phone_no = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);

                            // Only TYPE_MOBILE rows write to the field, so with several mobile
                            // numbers the last one read wins, and with none the field is left
                            // unchanged.
                            while (phone_no.moveToNext()) {
                                String phones = phone_no.getString(phone_no.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                int cek = phone_no.getInt(phone_no.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                                switch (cek) {
                                    case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                                        // Strips spaces and dashes, then turns "+62" into "0":
                                        // "+62 812-3456-789" becomes "+628123456789", then
                                        // "08123456789".
                                        String formattedPhone = phones.replaceAll(" ", "");
                                        formattedPhone = formattedPhone.replaceAll("-", "");
                                        formattedPhone = formattedPhone.replaceAll("\\+62", "0");

                                        destinationInput.setText(formattedPhone);
                                        // Clears any "cannot be empty" error left from an earlier
                                        // save attempt.
                                        destinationInput.setError(null);
                                        break;
                                }
                            }
                            phone_no.close();
                        }
                        cursor_phone.close();
                    }
                    cursor.close();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pulsa_h2h);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = getIntent();
        String obj = intent.getStringExtra("obj");
        provider = intent.getStringExtra("provider");
        type = intent.getStringExtra("type");
        title = intent.getStringExtra("title");
        code = intent.getStringExtra("code");
        number = intent.getStringExtra("num");
        id = intent.getStringExtra("id");
        // A caller that sends no "code" extra gets the PULSA default back.
        if (code == null) {
            code = "PULSA";
        }

        // context and session are set before anything that uses them, including the delayed fetch.
        context = this;
        session = new AppUtils(context);

        recyclerView = findViewById(R.id.recycler_view);

        titleText = findViewById(R.id.textToolbar);
        noConnectionLayout = findViewById(R.id.noConn);
        swipeRefresh = findViewById(R.id.swipeRefresh);
        progressDialog = new ProgressDialog(context);

        // Pull-to-refresh only stops the spinner; it does not reload the list.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefresh.setRefreshing(false);
            }
        });
        titleText.setText(title);

        // Without "obj" no request is made, and the list stays empty.
        if (obj != null) {
            Type listType = new TypeToken<ProductH2H.Data>() {
            }.getType();
            product = gson.fromJson(obj, listType);
            scheduleLoad();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Returns false after requesting the permission, in which case onRequestPermissionsResult
     * opens the picker once it is granted; returns true when the picker opens directly.
     */
    private boolean pickContact() {
        int result = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (result != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_CONTACTS);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            // 9999 is matched in onRequestPermissionsResult below.
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 9999);
            return false;
        }
        Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(i, 31);
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 9999:
                // If the request is interrupted, grantResults can be empty, so its length is
                // checked first.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(i, 31);
                    break;
                } else {
                    // A denial shows a message; tapping the contact button asks again.
                    Snackbar.make(titleText, "Izin kontak ditolak", Snackbar.LENGTH_LONG).show();
                }
        }
    }

    private void scheduleLoad() {
        // Created on the UI thread, so the runnable runs on the main thread 100 ms later, after
        // onCreate has returned.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Hides a no-connection view left by a previous failure before the new attempt
                // starts.
                noConnectionLayout.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(true);
                fetchProducts();
            }
        }, 100);
    }

    private void fetchProducts() {
        ApiClient apiClient = new ApiClient(context);
        // The request uses the "product" action with the three ids taken from the parsed product.
        apiClient.getGcRetrofit().create(ApiService.class)
                .getProductH2H("product", product.category_id, product.brand_id, product.type_id)
                .enqueue(new Callback<ProductH2H>() {
                    @Override
                    public void onResponse(Call<ProductH2H> call, Response<ProductH2H> response) {
                        // The spinner is stopped in both callbacks, so it ends on success, server
                        // error and network failure alike.
                        swipeRefresh.setRefreshing(false);
                        ProductH2H result = response.body();
                        // Retrofit gives a null body for non-2xx responses; that case only stops
                        // the spinner, with no message.
                        if (result != null) {
                            if (result.success) {
                                showProducts(result.data);
                            } else {
                                // A body with success false shows the error snackbar and leaves
                                // the current list untouched.
                                Snackbar.make(titleText, "Gagal terhubung deangan server", Snackbar.LENGTH_LONG).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ProductH2H> call, Throwable t) {
                        swipeRefresh.setRefreshing(false);
                        // Shows the no-connection view; it stays until the next scheduleLoad hides
                        // it.
                        noConnectionLayout.setVisibility(View.VISIBLE);
                    }
                });
    }

}
