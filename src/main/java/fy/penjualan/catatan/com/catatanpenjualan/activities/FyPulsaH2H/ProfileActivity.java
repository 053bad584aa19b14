/*
 * Profile screen for the H2H section: it fills the name, email, phone and business fields from
 * PreferenceUtils and offers a logout that must be confirmed. onCreate sets the layout and toolbar
 * first, then setupProfile looks up the views and attaches the logout handler, so setupProfile
 * must run after setContentView. Logout clears the database session and the SharedPreferences file
 * named after the package, then replaces this screen with LoginActivity.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities.FyPulsaH2H;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.database.DatabaseHelper;
import fy.penjualan.catatan.com.catatanpenjualan.model.Users;
import fy.penjualan.catatan.com.catatanpenjualan.utils.PreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ProfileActivity extends AppCompatActivity {

    private LinearLayout watchLayout, inputLayout;
    private String userEmail;
    private Calendar calendar;
    private Users currentUser;
    private RecyclerView recyclerView;
    private Button usePointButton, logoutButton;
    private TextView nameText, emailText, phoneText, businessText;

    /**
     * currentDate is set once in setupProfile to today's date in the dd-MMM-yyyy pattern,
     * formatted with US month names by dateFormat below.
     */
    private String currentDate, datePattern = "dd-MMM-yyyy";
    private DatabaseHelper session;

    private SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern, Locale.US);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        setupProfile();
    }


    /**
     * Reads the logged-in user from DatabaseHelper to get userEmail; the displayed texts come from
     * PreferenceUtils instead.
     */
    private void setupProfile(){
        this.session = new DatabaseHelper(this);
        this.currentUser = this.session.getUser();
        this.userEmail = this.currentUser.getEmail();
        this.nameText = (TextView) findViewById(R.id.name);
        this.emailText = (TextView) findViewById(R.id.email);
        this.phoneText = (TextView) findViewById(R.id.hp);
        this.businessText = (TextView) findViewById(R.id.nmUasaha);
        this.watchLayout = (LinearLayout) findViewById(R.id.nonton);
        this.inputLayout = (LinearLayout) findViewById(R.id.input);
        this.recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        this.usePointButton = (Button) findViewById(R.id.gunakanPoin);
        this.logoutButton = (Button) findViewById(R.id.keluar);
        this.calendar = Calendar.getInstance();
        this.currentDate = this.dateFormat.format(this.calendar.getTime());
        this.nameText.setText(PreferenceUtils.getName(this));
        this.emailText.setText(PreferenceUtils.getEmail(this));
        this.phoneText.setText(PreferenceUtils.getPhone(this));
        this.businessText.setText(PreferenceUtils.getBusiness(this));
        // The confirmation dialog cannot be cancelled with back or an outside tap, so only Ya or
        // Tidak closes it; Tidak does nothing more than close it.
        this.logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView dialog = (TextView) new AlertDialog.Builder(ProfileActivity.this).setCancelable(false).setMessage("Anda yakin akan keluar ?").setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The order matters: the session and preferences are wiped before
                        // LoginActivity starts, and finish() removes this screen so that back does
                        // not return to the profile of a logged-out user.
                        ProfileActivity.this.session.logout();


                        Context context = ProfileActivity.this;
                        // Mode 0 is MODE_PRIVATE, and clear removes every key in the file named
                        // after the package.
                        SharedPreferences pref = context.getSharedPreferences(context.getPackageName(), 0);
                        SharedPreferences.Editor prefEditor = pref.edit();
                        prefEditor.clear();
                        prefEditor.commit();
                        prefEditor.apply();
                        ProfileActivity.this.startActivity(new Intent(ProfileActivity.this, LoginActivity.class));
                        ProfileActivity.this.finish();
                    }
                }).setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show().findViewById(android.R.id.message);
                // The message view is looked up after show(), because the dialog's views exist
                // only once it is shown; its text is then set to 12sp.
                dialog.setTextSize(12.0f);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like back, and super still runs for every item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
