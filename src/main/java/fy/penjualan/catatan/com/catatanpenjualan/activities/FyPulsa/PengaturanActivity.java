/*
 * Lets a logged-in user turn two PINs on or off and saves the change to the server: one PIN is for
 * opening the app and the other is for pulsa transactions. initView reads the cached user and sets
 * each switch from its stored flag before it attaches any listener. Flipping a switch records the
 * wanted flag. It then opens either a set-PIN dialog, when no PIN is stored, or a confirm dialog
 * that checks the stored PIN. Both dialogs end in submitPin, whose successful reply replaces the
 * cached user. Cancelling a dialog puts the switch back to the stored flag.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities.FyPulsa;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.activities.LoginActivity;
import fy.penjualan.catatan.com.catatanpenjualan.database.DatabaseHelper;
import fy.penjualan.catatan.com.catatanpenjualan.model.Login;
import fy.penjualan.catatan.com.catatanpenjualan.model.Users;
import fy.penjualan.catatan.com.catatanpenjualan.network.ApiClient;
import fy.penjualan.catatan.com.catatanpenjualan.network.ApiService;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

public class PengaturanActivity extends AppCompatActivity {
    private AppUtils session;
    private Context context;
    private DatabaseHelper userStore;
    /**
     * Cached user whose PINs and flags decide which dialog a toggle opens and what a cancel
     * restores. A successful update replaces it with the server's copy.
     */
    private Users user;
    private Switch appSwitch, pulsaSwitch;
    // Set while a cancel button resets the switches, so their listeners do not open another dialog
    private Boolean pinDialogOpen = false;
    /**
     * Flags sent to the server, "1" for on and "0" for off. Each switch listener rewrites its own
     * flag from the switch's new state.
     */
    private String pulsaPinEnabled = "0";
    private String appPinEnabled = "0";
    /**
     * PIN values sent by submitPin. Both are sent on every call, so saving one PIN also resends
     * whatever the other field holds. A toggle copies that value from the user when that PIN
     * exists.
     */
    private String pulsaPin = "", appPin = "";
    /**
     * One spinner shared by every update request. It is made non-cancelable in submitPin and
     * dismissed in both callbacks.
     */
    private ProgressDialog loadingDialog;


    /**
     * Sends both PINs and both flags for the current user in a single request. The reply's status
     * then picks one of the paths below.
     */
    private void submitPin(String appPin, String pulsaPin, String appPinEnabled, String pulsaPinEnabled) {
        loadingDialog.setMessage("Loading...");
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        ApiClient.getCatatanRetrofit().create(ApiService.class)
                .updatePin(user.getId(), appPin, pulsaPin, appPinEnabled, pulsaPinEnabled)
                .enqueue(new Callback<Login>() {
                    @Override
                    public void onResponse(Call<Login> call, Response<Login> response) {
                        loadingDialog.dismiss();
                        Login login = response.body();

                        if (login != null) {
                            // Status 400 ends this screen, opens the login screen and shows the
                            // server message as a toast.
                            if (login.getStatus() == 400) {
                                Intent intent = new Intent(context, LoginActivity.class);
                                startActivity(intent);
                                finish();
                                session.showErrorToast(login.getMessage());

                            } else if (login.getStatus() == 200) {
                                // The stored user is cleared and rewritten with the returned data.
                                // The field is updated as well, so the next toggle sees the PIN
                                // just saved and opens the confirm dialog instead of the set
                                // dialog.
                                userStore.logout();
                                userStore.saveUser(login.getData());
                                user = login.getData();
                                session.showSuccessToast("Berhasil");
                            } else {
                                AppUtils utils = new AppUtils(context);
                                utils.showErrorToast(login.getMessage());
                            }

                        } else {
                            // A reply with no parsed body, such as one with an error status code,
                            // lands here with a connection error toast.
                            session.showErrorToast("Gagal terhubung dengan server");
                        }
                    }

                    @Override
                    public void onFailure(Call<Login> call, Throwable t) {
                        loadingDialog.dismiss();
                        session.showErrorToast("Gagal terhubung dengan server");
                    }
                });
    }


    /**
     * Must run after setContentView because it looks up the switches. When the cached user has no
     * email it opens login and finishes instead of wiring anything.
     */
    private void initView() {
        context = this;
        appSwitch = findViewById(R.id.switchApp);
        pulsaSwitch = findViewById(R.id.switchPulsa);

        session = new AppUtils(context);
        userStore = new DatabaseHelper(context);
        loadingDialog = new ProgressDialog(context);
        user = session.getUser();

        if (user.getEmail() == null) {
            Intent intent = new Intent(context, LoginActivity.class);
            startActivity(intent);
            finish();
        } else {
            // The switches are set from the stored flags before their listeners exist, so these
            // calls open no dialog.
            appSwitch.setChecked(false);
            if (user.getIsPinApp().matches("1")) {
                appSwitch.setChecked(true);
                appPinEnabled = "1";
            }

            pulsaSwitch.setChecked(false);
            if (user.getIsPinPulsa().matches("1")) {
                pulsaSwitch.setChecked(true);
                pulsaPinEnabled = "1";
            }

            // Every change, whether by the user or by a cancel button, rewrites the flag. The
            // dialog is skipped while pinDialogOpen is set. With no stored app PIN the user must
            // create one; otherwise the stored PIN is copied into appPin and must be re-entered to
            // confirm.
            appSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    appPinEnabled = "0";

                    if (isChecked) {
                        appPinEnabled = "1";
                    }

                    if (user.getPinApp() == null) {
                        if (!pinDialogOpen) {
                            showSetPinDialog("app");
                        }
                    } else {
                        appPin = user.getPinApp();
                        if (!pinDialogOpen) {
                            showConfirmPinDialog("app");
                        }
                    }
                }
            });

            // Same flow as the app switch, applied to the pulsa PIN, its flag and its field.
            pulsaSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    pulsaPinEnabled = "0";

                    if (isChecked) {
                        pulsaPinEnabled = "1";
                    }

                    if (user.getPinPulsa() == null) {
                        if (!pinDialogOpen) {
                            showSetPinDialog("pulsa");
                        }

                    } else {
                        pulsaPin = user.getPinPulsa();

                        if (!pinDialogOpen) {
                            showConfirmPinDialog("pulsa");
                        }
                    }

                }
            });
        }

    }


    /**
     * Collects a new PIN twice and submits it with the current flags. type "pulsa" selects the
     * transaction PIN; any other value selects the app PIN. matches() is a regex match, which for
     * this plain literal acts as equality.
     */
    protected void showSetPinDialog(final String type) {

        if (session.hasEmail() == false) {
            Intent intent = new Intent(context, LoginActivity.class);
            startActivity(intent);
            finish();
        } else {
            LayoutInflater inflater = getLayoutInflater();
            View dialoglayout = inflater.inflate(R.layout.form_add_pin, null);

            final EditText passField = dialoglayout.findViewById(R.id.passApp);
            final EditText confirmField = dialoglayout.findViewById(R.id.passAppConfirm);
            final TextView pwText = dialoglayout.findViewById(R.id.txtPw);
            final TextView pwText2 = dialoglayout.findViewById(R.id.txtPwC);
            final Button btnBatal = dialoglayout.findViewById(R.id.batal);
            Button btnSimpan = dialoglayout.findViewById(R.id.simpan);


            // Only the labels change for the pulsa PIN; the app PIN keeps the labels from the
            // layout.
            if (type.matches("pulsa")) {
                pwText.setText("PIN Transaksi");
                pwText2.setText("Konfirmasi PIN");
            }

            final android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(context).setCancelable(true).setView(dialoglayout).setCancelable(true).show();
            // Dismissing by back or by an outside touch runs the cancel button, so the switch is
            // reset either way.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    btnBatal.performClick();
                }
            });
            btnBatal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Resets the switch to the stored flag. It sets the switch on, then off again
                    // when the stored flag is "0", so the listener fires with the final state and
                    // rewrites the flag. Example: the stored flag is "0" and the user turned the
                    // switch on. The first call changes nothing, and the second fires the
                    // listener, which sets the flag back to "0".
                    pinDialogOpen = true;

                    if (type.matches("pulsa")) {
                        pulsaSwitch.setChecked(true);
                        pulsaPinEnabled = "1";

                        if (user.getIsPinPulsa().matches("0")) {
                            pulsaSwitch.setChecked(false);
                        }
                    } else {
                        appSwitch.setChecked(true);
                        appPinEnabled = "1";

                        if (user.getIsPinApp().matches("0")) {
                            appSwitch.setChecked(false);
                        }
                    }

                    dialog.dismiss();
                    pinDialogOpen = false;
                }
            });

            btnSimpan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String pass = passField.getText().toString();
                    String passC = confirmField.getText().toString();

                    // Checks run in order: empty PIN, then empty confirmation, then mismatch. Each
                    // failed check marks the field and keeps the dialog open.
                    if (TextUtils.isEmpty(pass)) {
                        passField.setError("Tidak boleh kosong");
                        passField.requestFocus();
                    } else if (TextUtils.isEmpty(passC)) {
                        confirmField.setError("Tidak boleh kosong");
                        confirmField.requestFocus();
                    } else if (!pass.equals(passC)) {
                        confirmField.setError("Konfirmasi PIN tidak sama");
                        confirmField.requestFocus();
                    } else {

                        if (type.matches("pulsa")) {
                            pulsaPin = pass;

                            // Only the pulsa PIN must be exactly 4 characters, so a 6-digit entry
                            // keeps the dialog open with an error. The app PIN has no length rule
                            // here.
                            if (passField.length() != 4) {
                                passField.setError("PIN harus 4 digit");
                                passField.requestFocus();
                                return;
                            }

                        } else {
                            appPin = pass;
                        }

                        // The dialog closes before the request starts. The result is handled in
                        // submitPin's callback.
                        dialog.dismiss();
                        submitPin(appPin, pulsaPin, appPinEnabled, pulsaPinEnabled);
                    }
                }
            });

        }

    }

    /**
     * Asks for the stored PIN before a flag change is accepted. A wrong entry shows a toast and
     * leaves the dialog open for another try.
     */
    protected void showConfirmPinDialog(final String type) {

        if (session.hasEmail() == false) {
            Intent intent = new Intent(context, LoginActivity.class);
            startActivity(intent);
            finish();
        } else {
            LayoutInflater inflater = getLayoutInflater();
            View dialoglayout = inflater.inflate(R.layout.form_confirm_pin, null);

            final EditText passField = dialoglayout.findViewById(R.id.passApp);
            final TextView pwText = dialoglayout.findViewById(R.id.txtPw);
            final Button btnBatal = dialoglayout.findViewById(R.id.batal);
            Button btnSimpan = dialoglayout.findViewById(R.id.simpan);


            if (type.matches("pulsa")) {
                pwText.setText("PIN");
            }

            final android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(context).setCancelable(true).setView(dialoglayout).setCancelable(true).show();
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    btnBatal.performClick();
                }
            });
            btnBatal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Restores the switch to the stored flag in the same way as the set-PIN
                    // dialog's cancel button.
                    pinDialogOpen = true;

                    if (type.matches("pulsa")) {
                        pulsaSwitch.setChecked(true);
                        pulsaPinEnabled = "1";

                        if (user.getIsPinPulsa().matches("0")) {
                            pulsaSwitch.setChecked(false);
                        }

                    } else {
                        appSwitch.setChecked(true);
                        appPinEnabled = "1";

                        if (user.getIsPinApp().matches("0")) {
                            appSwitch.setChecked(false);
                        }
                    }

                    dialog.dismiss();
                    pinDialogOpen = false;
                }
            });

            btnSimpan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String pass = passField.getText().toString();

                    if (type.matches("pulsa")) {
                        // The entry is compared with the PIN held by the cached user, before any
                        // request is made.
                        if (!pass.equals(user.getPinPulsa())) {
                            session.showErrorToast("PIN salah.");
                            return;
                        }

                        // The new flag is written into the cached user and saved locally, so the
                        // local record holds it before the server replies.
                        user.setIsPinPulsa(pulsaPinEnabled);
                    } else {
                        if (!pass.equals(user.getPinApp())) {
                            session.showErrorToast("Password salah.");
                            return;
                        }
                        user.setIsPinApp(appPinEnabled);
                    }

                    userStore.logout();
                    userStore.saveUser(user);

                    dialog.dismiss();
                    // The listener copied the toggled PIN into its field, so the server receives
                    // that same PIN back together with the new flag.
                    submitPin(appPin, pulsaPin, appPinEnabled, pulsaPinEnabled);

                }
            });

        }

    }


    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pulsa_pengaturan);
        Toolbar toolbar = findViewById(R.id.toolbar);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        initView();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
