/*
 * Collects sign-up details for an H2H account, checks them field by field on the device, and sends
 * them to the remote register endpoint through the Retrofit client from ApiClient. onCreate sets
 * up the toolbar, then setupViews binds the views, the progress dialog and both click listeners.
 * The register button runs the checks in screen order and stops at the first failing field, which
 * gets the error text and the focus. Only when every check passes is the dialog shown and the
 * request queued. The asynchronous callback dismisses the dialog, then either opens the success
 * dialog, whose Login button leads to LoginActivity, or shows the server's message as an error
 * toast.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities.FyPulsaH2H;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsaH2H.UsersH2H;
import fy.penjualan.catatan.com.catatanpenjualan.network.ApiClient;
import fy.penjualan.catatan.com.catatanpenjualan.network.ApiService;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

public class RegisterActivity extends AppCompatActivity {
    private Button btnRegister;
    private TextView loginLink;
    private EditText inputName;
    private EditText inputEmail;
    private EditText inputPhone;
    private EditText inputPassword;
    private EditText inputConfPassword;
    private EditText inputNamaUsaha;
    private ProgressDialog progressDialog;
    private FirebaseAuth auth;
    private DatabaseReference currentUserDbReference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_h2h);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setupViews();
    }


    /**
     * Must run after setContentView, because every findViewById here resolves against the register
     * layout. The progress dialog is created once and reused for every attempt.
     */
    private void setupViews() {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        currentUserDbReference = database.getReference("users");
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Harap tunggu...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        auth = FirebaseAuth.getInstance();

        btnRegister = findViewById(R.id.btnDaftar);
        inputName = findViewById(R.id.editNama);
        inputEmail = findViewById(R.id.editEmail);
        inputPhone = findViewById(R.id.editHp);
        inputPassword = findViewById(R.id.editPassword);
        inputConfPassword = findViewById(R.id.editConfPassword);
        loginLink = findViewById(R.id.textLogin);
        inputNamaUsaha = findViewById(R.id.editNamaUsaha);

        // Going to login finishes this screen, so it is not left on the back stack behind
        // LoginActivity.
        loginLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
                finish();
            }
        });

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run top to bottom and each one returns early, so a tap shows only one
                // error. For example, an empty name with an invalid phone flags only the name.
                if (TextUtils.isEmpty(inputName.getText())) {
                    inputName.setError("Nama tidak boleh kosong");
                    inputName.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(inputPhone.getText())) {
                    inputPhone.setError("No. Handphone tidak boleh kosong");
                    inputPhone.requestFocus();
                    return;
                }
                // Empty and malformed phone numbers are checked separately, so the user sees which
                // problem applies.
                if (!isValidPhone(inputPhone.getText().toString())) {
                    inputPhone.setError("No. Handphone tidak valid");
                    inputPhone.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(inputEmail.getText().toString())) {
                    inputEmail.setError("Email tidak boleh kosong");
                    inputEmail.requestFocus();
                    return;
                }
                if (!isValidEmail(inputEmail.getText())) {
                    inputEmail.setError("Email tidak valid");
                    inputEmail.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(inputNamaUsaha.getText().toString())) {
                    inputNamaUsaha.setError("Nama usaha tidak boleh kosong");
                    inputNamaUsaha.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(inputPassword.getText())) {
                    inputPassword.setError("Password tidak boleh kosong");
                    inputPassword.requestFocus();
                    return;
                }
                // The length is measured on the trimmed text, the password that is sent.
                if (inputPassword.getText().toString().trim().length() < 6) {
                    inputPassword.setError("Password minimal 6 digit");
                    inputPassword.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(inputConfPassword.getText())) {
                    inputConfPassword.setError("Konfirmasi Password tidak boleh kosong");
                    inputConfPassword.requestFocus();
                    return;
                }

                // The comparison is exact and case-sensitive on the untrimmed text of both fields.
                if (!inputPassword.getText().toString().equals(inputConfPassword.getText().toString())) {
                    inputConfPassword.setError("Password tidak sama");
                    inputConfPassword.requestFocus();
                    return;
                }

                // Fields are trimmed only after validation, so leading or trailing spaces typed by
                // the user are not sent.
                final String name = inputName.getText().toString().trim();
                final String phone = inputPhone.getText().toString().trim();
                final String email = inputEmail.getText().toString().trim();
                final String namaUsaha = inputNamaUsaha.getText().toString().trim();
                final String password = inputPassword.getText().toString().trim();
                // The dialog is shown before the call is queued. Both callbacks dismiss it, so it
                // closes whether the request succeeds, is rejected or fails to connect.
                progressDialog.show();

                // The arguments are positional: business name, email, name, the constant "26",
                // password, phone and an empty string, in the order registerH2H declares them.
                ApiClient.getGcRetrofit()
                        .create(ApiService.class)
                        .registerH2H(
                                namaUsaha,
                                email,
                                name,
                                "26",
                                password,
                                phone,
                                ""
                        ).enqueue(new Callback<UsersH2H>() {
                    @Override
                    public void onResponse(Call<UsersH2H> call, Response<UsersH2H> response) {
                        // Retrofit on Android delivers this callback on the main thread, so the
                        // dialog and views can be touched directly.
                        progressDialog.dismiss();
                        UsersH2H apiResponse = response.body();
                        // When apiResponse is null, a generic error toast is shown.
                        // A false success flag shows the server-supplied message instead of the
                        // success dialog.
                        if(apiResponse != null){
                            if(apiResponse.success){
                                showSuccessDialog();
                            }else {
                                new AppUtils(RegisterActivity.this)
                                    .showErrorToast(apiResponse.message);
                            }
                        } else {
                            new AppUtils(RegisterActivity.this)
                                    .showErrorToast("Registrasi gagal, silahkan coba lagi.");
                        }
                    }

                    @Override
                    public void onFailure(Call<UsersH2H> call, Throwable t) {
                        progressDialog.dismiss();
                        new AppUtils(RegisterActivity.this)
                                .showErrorToast("Gagal terhubung dengan server.");
                    }
                });


            }
        });
    }

    /**
     * The message TextView is looked up by android.R.id.message on the result of the builder
     * chain. Its size is then set to 12, which TextView.setTextSize reads as scaled pixels.
     */
    private void showSuccessDialog() {
        TextView txtView = ((TextView) new AlertDialog.Builder(this)
                .setCancelable(true)
                .setTitle("Berhasil")
                .setMessage("Registrasi berhasil, silahkan login.")
                .setPositiveButton("Login", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
                        finish();
                    }
                })
                .show()
                .findViewById(android.R.id.message));
        txtView.setTextSize(12);
    }

    /**
     * String.matches anchors the pattern, so the whole number must match: a 62, +62 or 0 prefix,
     * then 8, then 8 to 11 digits. For example, 081234567890 passes (0, 8, then ten digits), while
     * +6281234567 fails because only seven digits follow the 8.
     */
    private boolean isValidPhone(String phone) {
        String expression = "(\\+?62|0)8([0-9]{8,11})";
        return matchesPattern(expression, phone);
    }

    private static boolean matchesPattern(String matchRegex, String input) {
        return input.matches(matchRegex);
    }

    /**
     * Uses the platform EMAIL_ADDRESS pattern and requires the entire input to match, not merely
     * to contain an address.
     */
    boolean isValidEmail(CharSequence target) {
        return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * The home arrow is routed through onBackPressed, and the call still falls through to the
     * superclass, whose result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
