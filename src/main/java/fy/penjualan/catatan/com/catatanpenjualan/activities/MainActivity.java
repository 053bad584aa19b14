/*
 * Hosts the app's navigation drawer and swaps fragments into R.id.frame_layout. onCreate first
 * runs setupNavHeader, which reads the "email" default preference to pick the logged-in or
 * logged-out drawer items and header. It then shows PenjualanFragment, wires the drawer toggle and
 * selection listener, loads an interstitial ad and subscribes to a messaging topic. Drawer choices
 * replace the fragment or start another activity. Logout clears preferences and the stored user
 * and restarts this activity. Back closes an open drawer first; otherwise exiting needs a second
 * press within two seconds.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessaging;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.database.DatabaseHelper;
import fy.penjualan.catatan.com.catatanpenjualan.fragment.BantuanFragment;
import fy.penjualan.catatan.com.catatanpenjualan.fragment.BelumLunasFragment;
import fy.penjualan.catatan.com.catatanpenjualan.fragment.FinanceChartFragment;
import fy.penjualan.catatan.com.catatanpenjualan.fragment.LunasFragment;
import fy.penjualan.catatan.com.catatanpenjualan.fragment.PenjualanFragment;
import fy.penjualan.catatan.com.catatanpenjualan.fragment.PurchaseFragment;
import fy.penjualan.catatan.com.catatanpenjualan.fragment.ReportFragment;
import fy.penjualan.catatan.com.catatanpenjualan.fragment.SettingsFragment;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Holds whichever fragment was last put into frame_layout; each fragment item in the drawer
     * replaces it with a new instance.
     */
    private Fragment currentFragment = null;
    private FragmentTransaction fragmentTransaction;
    private DrawerLayout drawerLayout;
    private InterstitialAd mInterstitialAd;
    /**
     * prefs is assigned in setupNavHeader and the logout dialog reads it, so setupNavHeader has to
     * run before any drawer selection; onCreate calls it before attaching the listener.
     */
    private SharedPreferences.Editor prefEditor;
    private SharedPreferences prefs;
    private FirebaseDatabase database;
    private DatabaseReference usersRef;
    /**
     * True for two seconds after a first back press; another press in that window exits.
     */
    private boolean doubleBackToExitPressed = false;

    /**
     * Subscribes to the "catatanpenjualan" topic; the completion listener does not act on the
     * outcome.
     */
    private void subscribeTopic() {
        FirebaseMessaging.getInstance().subscribeToTopic("catatanpenjualan")
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        task.isSuccessful();
                    }
                });
    }

    /**
     * Each item id is tested by its own if, and resource ids differ, so at most one branch runs
     * per call. Fragment items commit a replace with a fresh instance and no addToBackStack, so
     * back does not return to the previous fragment.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();

        if (id == R.id.nav_beranda) {
            currentFragment = PenjualanFragment.newInstance();
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.frame_layout, currentFragment);
            fragmentTransaction.commit();
        }

        if (id == R.id.pmblian) {
            currentFragment = PurchaseFragment.newInstance();
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.frame_layout, currentFragment);
            fragmentTransaction.commit();
        }

        if (id == R.id.bl) {
            currentFragment = BelumLunasFragment.newInstance();
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.frame_layout, currentFragment);
            fragmentTransaction.commit();
        }

        if (id == R.id.lns) {
            currentFragment = LunasFragment.newInstance();
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.frame_layout, currentFragment);
            fragmentTransaction.commit();
        }

        if (id == R.id.lap) {
            currentFragment = ReportFragment.newInstance();
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.frame_layout, currentFragment);
            fragmentTransaction.commit();
        }

        if (id == R.id.lapGrafik) {
            currentFragment = FinanceChartFragment.newInstance();
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.frame_layout, currentFragment);
            fragmentTransaction.commit();
        }

        if (id == R.id.pngtrn) {
            currentFragment = SettingsFragment.newInstance();
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.frame_layout, currentFragment);
            fragmentTransaction.commit();
        }

        // The interstitial is shown only if it has finished loading; the help fragment is shown
        // either way.
        if (id == R.id.help) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                Log.d("TAG", "The interstitial wasn't loaded yet.");
            }
            currentFragment = BantuanFragment.newInstance();
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.frame_layout, currentFragment);
            fragmentTransaction.commit();
        }

        // Login and register screens start on top of this one without finishing it.
        if (id == R.id.login) {
            Intent loginIntent = new Intent(this, LoginActivity.class);
            startActivity(loginIntent);
        }

        if (id == R.id.daftar) {
            Intent registerIntent = new Intent(this, RegisterActivity.class);
            startActivity(registerIntent);
        }

        // The profile item only shows a toast and opens nothing.
        if (id == R.id.profile) {
            Toast.makeText(this, "Segera hadir", Toast.LENGTH_LONG).show();
        }

        if (id == R.id.point) {
            Intent poinIntent = new Intent(this, PoinActivity.class);
            startActivity(poinIntent);
        }

        if (id == R.id.users) {
            Intent usersIntent = new Intent(this, UsersActivity.class);
            startActivity(usersIntent);
        }

        // Logout asks for confirmation first; choosing "Tidak" or cancelling the dialog leaves
        // preferences and the stored user untouched.
        if (id == R.id.keluar) {
            new AlertDialog.Builder(MainActivity.this).setCancelable(true)
                    .setTitle("Konfirmasi").setMessage("Anda yakin akan keluar ?")
                    .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // Clears the default preferences, which removes the "email" key that
                            // decides the logged-in menu in setupNavHeader, and the stored user.
                            prefEditor = prefs.edit();
                            prefEditor.clear();
                            prefEditor.apply();
                            new DatabaseHelper(MainActivity.this).logout();

                            // Replaces this activity with a new copy so the drawer is rebuilt in
                            // the logged-out state.
                            Intent intent = new Intent(MainActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();

                        }
                    })
                    .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }
        // The drawer closes after every selection, and returning true marks the item as handled.
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Reads the stored email and sets the menu items and header layouts to match, with null
     * meaning logged out. Along the way it stores the Firebase database, a reference to its
     * "users" node, the default preferences and an editor in fields.
     */
    public void setupNavHeader() {
        database = FirebaseDatabase.getInstance();
        usersRef = database.getReference("users");
        prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        prefEditor = prefs.edit();

        final String email = prefs.getString("email", null);

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        Menu menuNav = navigationView.getMenu();

        View headerView = navigationView.getHeaderView(0);
        TextView navName = (TextView) headerView.findViewById(R.id.navName);
        TextView navPoint = (TextView) headerView.findViewById(R.id.navPoint);
        LinearLayout navLay = (LinearLayout) headerView.findViewById(R.id.layNav);
        LinearLayout navDesc = (LinearLayout) headerView.findViewById(R.id.layDesc);

        // Without an email the profile, point and logout items and the user header are hidden, and
        // the description block is shown instead.
        if (email == null) {

            menuNav.findItem(R.id.profile).setVisible(false);
            menuNav.findItem(R.id.point).setVisible(false);
            menuNav.findItem(R.id.keluar).setVisible(false);

            navLay.setVisibility(View.GONE);
            navDesc.setVisibility(View.VISIBLE);

        } else {

            menuNav.findItem(R.id.profile).setVisible(true);
            menuNav.findItem(R.id.point).setVisible(true);
            menuNav.findItem(R.id.keluar).setVisible(true);

            // Login and register items are hidden once an email is stored.
            menuNav.findItem(R.id.login).setVisible(false);
            menuNav.findItem(R.id.daftar).setVisible(false);

            navLay.setVisibility(View.VISIBLE);
            navDesc.setVisibility(View.GONE);

            // matches() tests the whole stored email against one fixed admin address used as a
            // regular expression; only on a match is the users item made visible.
            if (email.matches("admin@mail.example")) {
                menuNav.findItem(R.id.users).setVisible(true);
            }
        }
    }

    /**
     * Adds the two-press exit on top of the normal back behaviour.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Closing the drawer consumes the press; the double-press exit logic below does not
        // run.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }

        if (doubleBackToExitPressed) {
            super.onBackPressed();
            return;
        }

        this.doubleBackToExitPressed = true;
        AppUtils helper = new AppUtils(MainActivity.this);
        helper.showSuccessToast("Tekan sekali lagi untuk keluar.");

        // Resets the flag 2000 ms later. Example: a press at 0 s shows the toast, a press at 1.5 s
        // calls super and exits, and a press at 2.5 s would only show the toast again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressed = false;

            }
        }, 2000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        // Runs before the selection listener is attached, so prefs is ready when the first drawer
        // item is chosen.
        setupNavHeader();

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("Catatan Penjualan");
        }

        // The starting fragment is placed on every creation, including the restart after logout.
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        currentFragment = PenjualanFragment.newInstance();
        fragmentTransaction.replace(R.id.frame_layout, currentFragment);
        fragmentTransaction.commit();

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's menu button to the drawer; syncState makes the icon match
        // the drawer's current state.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        // Loaded once here; the listener below requests a fresh ad after each one closes, so the
        // help item can show another.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                // An interstitial is displayed only once, so a new one is requested as soon as the
                // shown ad is closed.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdLeftApplication() {
            }
        });

        // Called on each creation of this activity, including after logout.
        subscribeTopic();
    }
}
