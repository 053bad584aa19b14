/*
 * Shows the logged-in user's profile from the local database and offers two actions: opening the
 * point screen and logging out. initViews reads the stored user, fills the name, email, phone and
 * business text views, and sets both button listeners. Logout asks for confirmation, then clears
 * the local user and both preference stores before opening LoginActivity and finishing this
 * screen.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class PoinActivity extends AppCompatActivity {

    private DatabaseHelper session;
    private Users user;

    private TextView nameText, emailText, phoneText, businessNameText, businessTypeText;
    private Button useButton, logoutButton;
    private LinearLayout watchLayout, inputLayout;
    private RecyclerView recyclerView;

    private Calendar calendar;
    private SimpleDateFormat dateFormat;
    private String date, email;
    /**
     * Day, three-letter month and four-digit year; the Locale.US formatter built from it gives
     * English month names.
     */
    private String datePattern = "dd-MMM-yyyy";

    /**
     * session.getUser() has to return a user here, because its email is read right away; without
     * one this throws before any view is filled.
     */
    private void initViews() {
        dateFormat = new SimpleDateFormat(datePattern, Locale.US);
        session = new DatabaseHelper(this);
        user = session.getUser();
        email = user.getEmail();

        nameText = (TextView) findViewById(R.id.name);
        emailText = (TextView) findViewById(R.id.email);
        phoneText = (TextView) findViewById(R.id.hp);
        businessNameText = (TextView) findViewById(R.id.nmUasaha);
        businessTypeText = (TextView) findViewById(R.id.jnsUsaha);
        watchLayout = (LinearLayout) findViewById(R.id.nonton);
        inputLayout = (LinearLayout) findViewById(R.id.input);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        useButton = (Button) findViewById(R.id.gunakanPoin);
        logoutButton = (Button) findViewById(R.id.keluar);
        calendar = Calendar.getInstance();
        // Formatted from the current time once, when the screen is set up.
        date = dateFormat.format(calendar.getTime());

        nameText.setText(user.getNama());
        emailText.setText(user.getEmail());
        phoneText.setText(user.getHp());
        businessNameText.setText(user.getNamaUsaha());
        businessTypeText.setText(user.getJenisUsaha());

        useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens PointActivity from the FyPulsa package by its full name; it is a different
                // class from this PoinActivity.
                startActivity(new Intent(PoinActivity.this,
                        fy.penjualan.catatan.com.catatanpenjualan.activities.FyPulsa.PointActivity.class));
            }
        });

        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With setCancelable(false) the dialog closes only through its two buttons.
                TextView message = (TextView) new AlertDialog.Builder(PoinActivity.this)
                        .setCancelable(false)
                        .setMessage("Anda yakin akan keluar ?")
                        .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // Clears the local user record, the "email" that MainActivity reads
                                // from the default preferences, and then the app-named preferences.
                                session.logout();
                                PreferenceManager.getDefaultSharedPreferences(PoinActivity.this).edit().remove("email").apply();

                                // The package-named preferences are a separate store from the
                                // default preferences, so they are cleared here as well.
                                SharedPreferences preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.clear();
                                editor.commit();
                                editor.apply();

                                // MainActivity opens this screen without finishing, so it stays
                                // below the login screen in the back stack.
                                Intent loginIntent = new Intent(PoinActivity.this, LoginActivity.class);
                                startActivity(loginIntent);
                                finish();

                            }
                        })
                        .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                            // The handler is empty; the AlertDialog still closes itself when the
                            // button is pressed.
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show()
                        .findViewById(android.R.id.message);

                // The message view is looked up on the dialog returned by show(), after its views
                // exist, and the cast expects the standard android.R.id.message TextView; its size
                // is then set to 12 scaled pixels.
                message.setTextSize(12);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poin);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        //setup toolbar
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
