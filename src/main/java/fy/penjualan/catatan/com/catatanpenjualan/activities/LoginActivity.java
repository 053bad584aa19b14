/*
 * Signs a user in against a remote API and keeps the result locally. A click on the login button
 * validates the fields, shows a progress dialog and fetches a Firebase instance ID token. Only
 * after that token arrives does login() send email, password and token through Retrofit. On a
 * status-200 reply the token is registered for the user id, the local user is replaced, and the
 * email is written to default preferences. NewMainActivity then opens in place of this screen,
 * while every failure path dismisses the dialog and shows an error toast.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.activities.NewActivities.NewMainActivity;
import fy.penjualan.catatan.com.catatanpenjualan.database.DatabaseHelper;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsa.Fcm;
import fy.penjualan.catatan.com.catatanpenjualan.model.Login;
import fy.penjualan.catatan.com.catatanpenjualan.network.ApiClient;
import fy.penjualan.catatan.com.catatanpenjualan.network.ApiService;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

public class LoginActivity extends AppCompatActivity {

    private TextView registerText;
    private Button loginButton;
    private EditText emailField, passwordField;
    private ProgressDialog progressDialog;
    private DatabaseHelper session;
    /**
     * Written by fetchTokenAndLogin just before it calls login(); login() and registerFcmToken
     * read this field, so they rely on that order.
     */
    private String fcmToken;

    /**
     * Returns at once; the completion listener later continues into login with the same
     * credentials when the token task succeeds.
     */
    private void fetchTokenAndLogin(final String email, final String password) {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        // If the token cannot be fetched login is not sent: the progress dialog is
                        // closed and an error is shown.
                        if (!task.isSuccessful()) {
                            progressDialog.dismiss();

                            AppUtils helper = new AppUtils(LoginActivity.this);
                            helper.showErrorToast("Gagal terhubung dengan server");
                            return;
                        }

                        fcmToken = task.getResult().getToken();

                        login(email, password);
                    }
                });
    }

    /**
     * Both callbacks run later and first dismiss the progress dialog that the click handler
     * showed.
     */
    private void login(String email, String password) {
        ApiService API_SERVICE = ApiClient.getCatatanRetrofit().create(ApiService.class);

        Call<Login> callBody = API_SERVICE.login(email, password, fcmToken);
        callBody.enqueue(new Callback<Login>() {

            @Override
            public void onResponse(Call<Login> call, Response<Login> response) {
                progressDialog.dismiss();

                Login loginResponse = response.body();

                // A null body, such as on a non-2xx HTTP reply, leaves the screen open with a
                // generic error message.
                if (loginResponse != null) {

                    // The status field in the body, not the HTTP code, decides success; any other
                    // value shows the server's message and keeps this screen open.
                    if (loginResponse.getStatus() == 200) {
                        // Runs in the background; its callbacks are empty, so a failed
                        // registration does not stop the login.
                        registerFcmToken(loginResponse.getData().getId(), fcmToken);

                        // Runs logout first so the stored user is replaced by the one from this
                        // response.
                        session.logout();
                        session.saveUser(loginResponse.getData());
                        // The "email" key written here is the one MainActivity reads to choose
                        // between the logged-in and logged-out drawer.
                        PreferenceManager.getDefaultSharedPreferences(LoginActivity.this).edit().putString("email", loginResponse.getData().getEmail()).apply();

                        Intent registerIntent = new Intent(LoginActivity.this, NewMainActivity.class);
                        startActivity(registerIntent);
                        // Finishing removes the login screen from the back stack, so back from the
                        // main screen does not return here.
                        finish();
                    } else {
                        AppUtils helper = new AppUtils(LoginActivity.this);
                        helper.showErrorToast(loginResponse.getMessage());
                    }

                } else {
                    AppUtils helper = new AppUtils(LoginActivity.this);
                    helper.showErrorToast("Gagal terhubung dengan server");
                }
            }

            @Override
            public void onFailure(Call<Login> call, Throwable t) {
                progressDialog.dismiss();

                AppUtils helper = new AppUtils(LoginActivity.this);
                helper.showErrorToast("Gagal terhubung dengan server");
            }
        });
    }

    /**
     * Sends the user id and token to the server and ignores the reply and any failure.
     */
    private void registerFcmToken(String id, String fcmToken) {
        ApiService API_SERVICE = ApiClient.getCatatanRetrofit().create(ApiService.class);

        Call<Fcm> callBody = API_SERVICE.createFcmToken(id, fcmToken);
        callBody.enqueue(new Callback<Fcm>() {

            @Override
            public void onResponse(Call<Fcm> call, Response<Fcm> response) {
            }

            @Override
            public void onFailure(Call<Fcm> call, Throwable t) {
            }
        });
    }

    private void initViews() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Harap tunggu...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        loginButton = (Button) findViewById(R.id.btnLogin);
        emailField = (EditText) findViewById(R.id.editEmail);
        passwordField = (EditText) findViewById(R.id.editPassword);
        registerText = (TextView) findViewById(R.id.textRegister);

        session = new DatabaseHelper(this);

        registerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent registerIntent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(registerIntent);
                // The register screen replaces this one instead of stacking on top of it.
                finish();
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure, which gets the error text and
                // focus: empty email, email not matching Patterns.EMAIL_ADDRESS, empty password,
                // then a password shorter than six characters.
                if (TextUtils.isEmpty(emailField.getText().toString())) {
                    emailField.setError("Email tidak boleh kosong");
                    emailField.requestFocus();
                } else if (!isValidEmail(emailField.getText())) {
                    emailField.setError("Email tidak valid");
                    emailField.requestFocus();
                } else if (TextUtils.isEmpty(passwordField.getText())) {
                    passwordField.setError("Password tidak boleh kosong");
                    passwordField.requestFocus();
                } else if (passwordField.getText().length() < 6) {
                    // The length is measured on the untrimmed text, so " 12345" passes this check
                    // and is sent as "12345".
                    passwordField.setError("Password minimal 6 digit");
                    passwordField.requestFocus();
                } else {
                    String email = emailField.getText().toString().trim();
                    String password = passwordField.getText().toString().trim();

                    progressDialog.show();
                    fetchTokenAndLogin(email, password);
                }
            }
        });
    }

    /**
     * Matches the whole text against the Android email pattern; the text is not trimmed first, so
     * surrounding spaces make it fail.
     */
    boolean isValidEmail(CharSequence target) {
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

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
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
