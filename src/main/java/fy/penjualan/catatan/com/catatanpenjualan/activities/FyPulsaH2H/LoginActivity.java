/*
 * Signs a user in to the H2H service and stores their profile locally. A valid form starts a chain
 * that runs in order: loginWithFcmToken gets the device's Firebase instance token, and
 * requestLogin sends the credentials and saves the returned auth token. fetchProfile then loads
 * the profile, saves its fields through PreferenceUtils and opens the profile screen. The progress
 * dialog shown on submit stays up across all three steps and is dismissed in whichever callback
 * ends the chain. The fcmToken field holds the Firebase token once the first step succeeds.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities.FyPulsaH2H;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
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
import fy.penjualan.catatan.com.catatanpenjualan.database.DatabaseHelper;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsaH2H.UsersH2H;
import fy.penjualan.catatan.com.catatanpenjualan.network.ApiClient;
import fy.penjualan.catatan.com.catatanpenjualan.network.ApiService;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;
import fy.penjualan.catatan.com.catatanpenjualan.utils.PreferenceUtils;

public class LoginActivity extends AppCompatActivity {
    private ProgressDialog progressDialog;
    private EditText emailField, passwordField;
    private Button loginButton;
    private TextView registerText;
    private String fcmToken;

    private DatabaseHelper sessionHelper;

    /**
     * Last step of login, run after requestLogin has stored the token. It dismisses the dialog
     * whatever the reply. A successful body saves key, username, first name, email, business name
     * and phone to preferences, then opens the profile screen and closes login; a refused body
     * shows the server's message.
     */
    private void fetchProfile(final String message) {
        ApiClient apiClient = new ApiClient(this);
        ApiService apiService = apiClient.getGcRetrofit().create(ApiService.class);
        Call<UsersH2H> callback = apiService.getUserProfile();

        callback.enqueue(new Callback<UsersH2H>() {
            @Override
            public void onResponse(Call<UsersH2H> call, Response<UsersH2H> response) {
                progressDialog.dismiss();
                UsersH2H data = response.body();
                // A reply without a body falls through with no message, after the dialog has
                // already been dismissed.
                if (data != null) {
                    if (data.success) {
                        PreferenceUtils.setKey(LoginActivity.this, data.data.key);
                        PreferenceUtils.setUsername(LoginActivity.this, data.data.username);
                        PreferenceUtils.setName(LoginActivity.this, data.data.first_name);
                        PreferenceUtils.setEmail(LoginActivity.this, data.data.email);
                        PreferenceUtils.setBusiness(LoginActivity.this, data.data.business_name);
                        PreferenceUtils.setPhone(LoginActivity.this, data.data.phone);

                        // finish removes the login screen, so going back from the profile screen
                        // does not return here.
                        LoginActivity.this.startActivity(new Intent(LoginActivity.this, ProfileActivity.class));
                        finish();
                    } else {
                        new AppUtils(LoginActivity.this).showErrorToast(data.message);
                    }
                }
            }

            @Override
            public void onFailure(Call<UsersH2H> call, Throwable t) {
                progressDialog.dismiss();
                new AppUtils(LoginActivity.this).showErrorToast("Gagal terhubung dengan server");
            }
        });
    }

    /**
     * Gets the FCM instance ID first and logs in only once that succeeds. If the task fails, the
     * login request is never sent; the progress dialog is dismissed and an error is shown. The
     * editor is not used.
     */
    private void loginWithFcmToken(final String email, final String password) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();

        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                if (!task.isSuccessful()) {
                    progressDialog.dismiss();
                    new AppUtils(LoginActivity.this).showErrorToast("Gagal terhubung dengan server");
                    return;
                }
                // The token is kept in fcmToken before the login request goes out.
                fcmToken = task.getResult().getToken();
                requestLogin(email, password);
            }
        });
    }

    /**
     * First step of login. On success it stores the auth token and chains to fetchProfile, which
     * keeps the dialog open. On a refusal or a failure it dismisses the dialog and shows an error.
     * A null body dismisses the dialog and shows an error.
     */
    private void requestLogin(final String email, String password) {
        ApiService service = ApiClient.getGcRetrofit().create(ApiService.class);
        Call<UsersH2H> callback = service.loginH2H(email, password);

        callback.enqueue(new Callback<UsersH2H>() {
            @Override
            public void onResponse(Call<UsersH2H> call, Response<UsersH2H> response) {
                UsersH2H data = response.body();
                if (data != null) {
                    if (data.success) {
                        PreferenceUtils.setToken(LoginActivity.this, data.data.token);
                        fetchProfile(data.message);
                    } else {
                        progressDialog.dismiss();
                        new AppUtils(LoginActivity.this).showErrorToast(data.message);
                    }
                } else {
                    progressDialog.dismiss();
                    new AppUtils(LoginActivity.this).showErrorToast("Login gagal");
                }
            }

            @Override
            public void onFailure(Call<UsersH2H> call, Throwable t) {
                progressDialog.dismiss();
                new AppUtils(LoginActivity.this).showErrorToast("Gagal terhubung dengan server");
            }
        });
    }

    /**
     * Builds the spinner dialog and binds the form. The login button checks fields in order and
     * shows only the first problem, on its own field: empty email, an email that fails the
     * platform's address pattern, empty password, then a password under 6 characters.
     */
    private void setupViews() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Harap tunggu...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        loginButton = (Button) findViewById(R.id.btnLogin);
        emailField = (EditText) findViewById(R.id.editEmail);
        passwordField = (EditText) findViewById(R.id.editPassword);
        registerText = (TextView) findViewById(R.id.textRegister);
        sessionHelper = new DatabaseHelper(this);

        // attach listener --> registerText
        registerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going to registration closes this screen, so it is not left under the register
                // screen.
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                finish();
            }
        });

        // attach listener --> loginButton
        loginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Email emptiness is checked on the raw text, so a field holding only spaces
                // passes this step and falls to the pattern check.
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
                    passwordField.setError("Password minimal 6 digit");
                    passwordField.requestFocus();
                } else {
                    String email = emailField.getText().toString().trim();
                    String password = passwordField.getText().toString().trim();
                    // The dialog is shown here and left up through the whole asynchronous chain;
                    // each step's failure path dismisses it.
                    progressDialog.show();
                    loginWithFcmToken(email, password);
                }
            }
        });
    }

    /**
     * Matches the whole text against Android's built-in email pattern, so partial matches such as
     * an address with trailing text fail.
     */
    boolean isValidEmail(CharSequence target) {
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_h2h);

        // The toolbar, if the layout has one, shows only the up arrow with an empty title;
        // setupViews then wires the form.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        setupViews();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts as back, then the call still reaches the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
