/*
 * Lets a signed-in user sign up as an agent from a confirmation dialog, and shows until when the
 * current agent status lasts. onCreate installs the toolbar, parses an optional "obj" extra into a
 * Header with Gson, then calls initViews. initViews binds the views, fills the status line from
 * PreferenceUtils and hooks up the agen1 button. Confirming the dialog calls registerAgen, which
 * either sends the user to LoginActivity or posts deleteAds for the user's id through the Retrofit
 * client. A response with status 200 shows a success toast and leaves MainActivity as the only
 * screen; any other status shows the server message as an error toast.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities.FyPulsa;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.activities.LoginActivity;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsa.Header;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsa.Transaksi;
import fy.penjualan.catatan.com.catatanpenjualan.model.Users;
import fy.penjualan.catatan.com.catatanpenjualan.network.ApiClient;
import fy.penjualan.catatan.com.catatanpenjualan.network.ApiService;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;
import fy.penjualan.catatan.com.catatanpenjualan.utils.PreferenceUtils;

import java.lang.reflect.Type;

public class AgenActivity extends AppCompatActivity {
    /**
     * Shown in the custom textToolbar view, because onCreate blanks the action bar's own title.
     */
    private String title = "Agen";
    private com.google.gson.Gson gson = new com.google.gson.Gson();
    private Context context;
    private PreferenceUtils helper = new PreferenceUtils();
    private ProgressDialog progressDialog;
    private TextView toolbarTitle,agenStatusText;
    private Header header;
    private static Integer limit = 100;
    private WebView webView;

    private void initViews(){

        // context is set before the click listener is attached, so the dialog and registerAgen can
        // rely on it once initViews has run.
        context = this;
        //get views
        toolbarTitle = (TextView) findViewById(R.id.textToolbar);
        webView=(WebView) findViewById(R.id.webView);
        agenStatusText=(TextView) findViewById(R.id.txtAgen);
        toolbarTitle.setText(title);

        progressDialog = new ProgressDialog(this);
        PreferenceUtils preferenceUtils = new PreferenceUtils();
        // The expiry text is written only while isAdExpired is false; otherwise txtAgen keeps the
        // text from the layout.
        if(!preferenceUtils.isAdExpired(this)) {
            agenStatusText.setText("Status Agen anda berlaku hingga " + preferenceUtils.getNoIklan(this));
        }
        findViewById(R.id.agen1).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                // Confirm the agent registration
                TextView msgTxt = (TextView) new AlertDialog.Builder(context)
                        .setCancelable(true)
                        .setTitle("Daftar Agen")
                        .setMessage("Daftar menjadi Agen 20k/Bulan ?")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                registerAgen();
                            }
                        })
                        .setNegativeButton("BATAL", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .show()
                        .findViewById(android.R.id.message);
                // The message view is looked up on the dialog returned by show(), since the
                // dialog's views exist only once it is shown; setTextSize(12) is in scaled pixels.
                msgTxt.setTextSize(12);
            }
        });


        setupPlaceholder();

    }
    /**
     * The user is read before the email check, but it is used only in the else branch, where its
     * id is passed to deleteAds.
     */
    private void registerAgen(){
        Users users = new AppUtils(context).getUser();
        if (!new AppUtils(context).hasEmail()) {
            // Without an email the user is only sent to LoginActivity: no request is made and no
            // progress dialog appears, so the button has to be tapped again after logging in.
            startActivity(new Intent(context, LoginActivity.class));
        }else {

            progressDialog.setTitle("Mohon Tunggu");
            progressDialog.setMessage("Proses pendaftaran Agen...");
            // The dialog stays open until one of the two callbacks below dismisses it.
            progressDialog.show();
            // An ApiClient is built with the context before the shared client is requested from
            // getCatatanRetrofit().
            new ApiClient(context);
            ApiClient.getCatatanRetrofit().create(ApiService.class)
                    .deleteAds(users.getId())
                    .enqueue(new Callback<Transaksi>() {
                        @Override
                        public void onResponse(Call<Transaksi> call, Response<Transaksi> response) {
                            // Dismissed first in both callbacks, so the dialog closes whatever the
                            // outcome.
                            progressDialog.dismiss();
                            Transaksi body = response.body();

                            // Retrofit leaves body() null for a non-2xx HTTP reply, and that case
                            // only closes the dialog.
                            if (body != null) {
                                if (body.getStatus() == 200) {

                                    PreferenceUtils preferenceUtils = new PreferenceUtils();
                                    preferenceUtils.showSuccessToast(context,body.getMessage());
                                    startActivity(new Intent(context,MainActivity.class));
                                    // finishAffinity closes this activity and those below it in
                                    // the task, so MainActivity, started just before, is left as
                                    // the only screen.
                                    finishAffinity();


                                } else {
                                    new PreferenceUtils().showErrorToast(context, body.getMessage());
                                }
                            }
                        }
                        @Override
                        public void onFailure(Call<Transaksi> call, Throwable t) {
                            progressDialog.dismiss();

                        }
                    });
        }
    }

    private void setupPlaceholder(){

    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agen);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // Blank title so the textToolbar view filled in initViews is the only visible title.
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        String objectStr = this.getIntent().getStringExtra("obj");
        if (objectStr != null ) {
            Type type = new TypeToken<Header>() {}.getType();
            header = gson.fromJson(objectStr, type);

        }
        initViews();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate reports android.R.id.home, and routing it to
        // onBackPressed makes it close this screen the same way the back key does.
        if(item.getItemId()==android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
