/*
 * Main dashboard that binds its views, reads the local user from SQLite, fills empty lookup tables
 * with defaults, wires tiles that open the feature screens and prepares an interstitial ad. About
 * a second after creation, refreshData fills a period summary and five five-row lists from
 * DatabaseHelper on the UI thread, fetches a notification and user data over Retrofit, and starts
 * VersionCheckTask, which reads a version from the store page and may offer an update. Screens
 * opened with request code 1 cause a new refresh when they return RESULT_OK, and onResume hides
 * the shared progress dialog that tile clicks show. initViews must run before anything else,
 * because it sets the context, helper, database and user fields that every other method reads.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities.NewActivities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.adapter3.BelumLunasAdapter;
import fy.penjualan.catatan.com.catatanpenjualan.activities.FyPos.CustomerActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.FyPulsa.MainActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.DokumenActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.LoginActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.PoinActivity;
import fy.penjualan.catatan.com.catatanpenjualan.database.CategoryDao;
import fy.penjualan.catatan.com.catatanpenjualan.database.DatabaseHelper;
import fy.penjualan.catatan.com.catatanpenjualan.database.UnitDao;
import fy.penjualan.catatan.com.catatanpenjualan.database.cashflow.AccountDao;
import fy.penjualan.catatan.com.catatanpenjualan.model.BelumLunasByName;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsa.Notifikasi;
import fy.penjualan.catatan.com.catatanpenjualan.model.Login;
import fy.penjualan.catatan.com.catatanpenjualan.model.Users;
import fy.penjualan.catatan.com.catatanpenjualan.network.ApiClient;
import fy.penjualan.catatan.com.catatanpenjualan.network.ApiService;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Implements the adapter's click callback so that rows tapped in any of the five dashboard lists
 * arrive in onItemClick with the status code that list's adapter was built with.
 */
public class NewMainActivity extends AppCompatActivity
        implements BelumLunasAdapter.OnItemClickListener {

    /**
     * Dashboard tiles and "more" links, all bound in initViews; setupListeners gives most of them
     * a click handler that opens another screen.
     */
    private LinearLayout
            analisisLayout, profileLayout,
            barangLayout, penjualanLayout,
            pengeluaranLayout,
            saldoLayout, laporanLayout,
            grafikLayout, cashFlowLayout,
            dropshipLayout, hupiLayout,
            fyPulsaLayout, fyPulsaH2hLayout,
            untungLayout, inventoryLayout,
            gamesLayout, customerLayout,
            fyGiftsLayout, fyPosLayout,
            pengaturanLayout,
            donasiLayout, bantuanLayout,
            modalLayout, parentLayout, childLayout,
            bsMoreLayout, rpMoreLayout, qtyMoreLayout,
            bsRpMoreLayout, laporanRpMoreLayout,
            ptMoreLayout;

    private Integer listLimit = 3;

    private RecyclerView byRpRecycler;
    private RecyclerView byNameRecycler;
    private RecyclerView bsRecycler;
    private RecyclerView bsRpRecycler;
    private RecyclerView ptRecycler;
    /**
     * Set to this inside initViews, so it is null for any code that runs before that assignment;
     * the casts to Activity in the network and version callbacks rely on it being this activity.
     */
    private Context context;
    /**
     * One dialog shared by every tile click: it is shown just before a screen starts and dismissed
     * in onResume when this screen comes back.
     */
    private ProgressDialog progressDialog;
    private TextView
            totalPengeluaranText, totalPemasukanText,
            totalModalText, belumLunasText,
            belumLunasQtyText, bsRpText,
            bsQtyText, penjualanLunasText,
            penjualanBelumLunasText,
            bayarSebagianText, sisaBayarSebagianText,
            ptText, ptBlText,
            bsNoTransText, bsQtyNoTransText,
            blNoTransText, blQtyNoTransText,
            periodText;
    private SharedPreferences preferences;
    private AppUtils helper;
    /**
     * Loaded from DatabaseHelper.getUser in initViews and reloaded by the profile and FyPulsa
     * clicks, so a login made in another screen is seen there; a non-null email is treated as
     * logged in.
     */
    private Users currentUser;
    private CardView cardBlQty, cardPt,
            cardBl, cardBsQty,
            cardBsRp;
    private NestedScrollView scrollView;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Stays empty until VersionCheckTask finds a version on the store page; while it is empty, no
     * update dialog is shown.
     */
    private String latestVersion = "";
    private InterstitialAd interstitialAd;

    /**
     * Set by the first back press and cleared 2000 ms later; a second press while it is true
     * exits.
     */
    private boolean exitPending = false;

    private DatabaseHelper databaseHelper;
    /**
     * Opened writable in initViews, so the database is open before seedDefaultData and the first
     * refresh query it.
     */
    private SQLiteDatabase database;

    // Fills the lookup tables with their defaults when they are still empty
    private void seedDefaultData() {
        // Fully qualified because the imported CategoryDao is a different class, the product
        // category table seeded further down.
        fy.penjualan.catatan.com.catatanpenjualan.database.cashflow.CategoryDao cashFlowCategoryDao =
                new fy.penjualan.catatan.com.catatanpenjualan.database.cashflow.CategoryDao(context);
        // Seeds only a table with no rows, so later launches add no duplicates; each table is
        // checked on its own, and one that already has rows is left alone while the empty ones are
        // filled.
        if (cashFlowCategoryDao.countAll() == 0) {
            String[] pengeluaranNames = context.getResources()
                    .getStringArray(R.array.pengeluaran);
            for (String name : pengeluaranNames) {
                // The second argument keeps expense and income names apart in the same table; the
                // last argument is the four-letter text "null", not a Java null.
                cashFlowCategoryDao.save(name, "Pengeluaran", "FALSE", "null");
            }
            String[] pemasukanNames = context.getResources()
                    .getStringArray(R.array.pemasukan);
            for (String name : pemasukanNames) {
                cashFlowCategoryDao.save(name, "Pemasukan", "FALSE", "null");
            }
        }

        UnitDao unitDao = new UnitDao(context);
        if (unitDao.getUnitCount() == 0) {
            String[] unitNames = context.getResources()
                    .getStringArray(R.array.satuan);
            for (String name : unitNames) {
                unitDao.saveUnit(name, "null");
            }
        }

        CategoryDao categoryDao = new CategoryDao(context);
        if (categoryDao.countCategories() == 0) {
            String[] categoryNames = context.getResources()
                    .getStringArray(R.array.category);
            for (String name : categoryNames) {
                categoryDao.saveCategory(name, "null");
            }
        }

        // When no default account exists, two are added with the codes POS and CP.
        AccountDao accountDao = new AccountDao(context);
        if (accountDao.countDefaultAccount() == 0) {
            accountDao.save("Fy Point of Sales", "POS", "null");
            accountDao.save("Catatan Penjualan", "CP", "null");
        }
    }

    // period: 0 = this month, 1 = last month, 2 = all time
    private void loadSummary(Integer period) {
        // Used only for the label. Worked case: with period 1 in January, add(MONTH, -1) rolls the
        // calendar to December of the year before, so the label shows the previous year.
        Calendar calendar = Calendar.getInstance();
        // The this-month summary and label are set first as the default. Periods 1 and 2 then
        // replace them, so any other value falls back to this month.
        ArrayList summary = databaseHelper.getSummaryThisMonth();
        periodText.setText(helper.getMonthName(calendar.get(Calendar.MONTH)) + " " + calendar.get(Calendar.YEAR));
        if (period == 1) {
            summary = databaseHelper.getSummaryLastMonth();
            calendar.add(Calendar.MONTH, -1);
            periodText.setText(helper.getMonthName(calendar.get(Calendar.MONTH)) + " " + calendar.get(Calendar.YEAR));
        }
        if (period == 2) {
            summary = databaseHelper.getSummaryAllTime();
            periodText.setText("Sepanjang Waktu");
        }
        // Index 4 feeds total expenses, 0 paid sales, 1 unpaid sales, 2 partial payments and 3
        // their remaining balance, so every summary list needs at least five entries. A null entry
        // is shown as "0" before it is formatted.
        totalPengeluaranText.setText(String.valueOf(AppUtils.formatNumber(String.valueOf(summary.get(4)
                == null ? "0" : summary.get(4)))));
        penjualanLunasText.setText(String.valueOf(AppUtils.formatNumber(String.valueOf(summary.get(0)
                == null ? "0" : summary.get(0)))));
        penjualanBelumLunasText.setText(String.valueOf(AppUtils.formatNumber(String.valueOf(summary.get(1)
                == null ? "0" : summary.get(1)))));
        bayarSebagianText.setText(String.valueOf(AppUtils.formatNumber(String.valueOf(summary.get(2)
                == null ? "0" : summary.get(2)))));
        sisaBayarSebagianText.setText(String.valueOf(AppUtils.formatNumber(String.valueOf(summary.get(3)
                == null ? "0" : summary.get(3)))));
        // Stops the pull-to-refresh spinner, because every refresh goes through this method.
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Initialises the ads SDK and requests the first interstitial; the listener loads a fresh ad
     * after each one is closed, so the next donation tap can show one.
     */
    private void initAds() {
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {}

            @Override
            public void onAdFailedToLoad(int errorCode) {}

            @Override
            public void onAdOpened() {}

            @Override
            public void onAdClosed() {
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdLeftApplication() {}
        });
    }

    private void initViews() {
        // Mode 0 is private mode; this is the same preferences file that is cleared for logged-out
        // users further down.
        preferences = getSharedPreferences(getPackageName(), 0);
        bsNoTransText = (TextView) findViewById(R.id.bsNoTrans);
        bsQtyNoTransText = (TextView) findViewById(R.id.bsQtyNoTrans);
        blNoTransText = (TextView) findViewById(R.id.blNoTrans);
        blQtyNoTransText = (TextView) findViewById(R.id.blQtyNoTrans);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        penjualanLayout = (LinearLayout) findViewById(R.id.layPenjualan);
        pengaturanLayout = (LinearLayout) findViewById(R.id.layPengaturan);
        pengeluaranLayout = (LinearLayout) findViewById(R.id.layPengeluaran);
        laporanLayout = (LinearLayout) findViewById(R.id.layLaporan);
        grafikLayout = (LinearLayout) findViewById(R.id.layGrafik);
        bantuanLayout = (LinearLayout) findViewById(R.id.layBantuan);
        barangLayout = (LinearLayout) findViewById(R.id.layBarang);
        ptRecycler = (RecyclerView) findViewById(R.id.recycler_view_pt);
        modalLayout = (LinearLayout) findViewById(R.id.layModal);
        progressDialog = new ProgressDialog(this);
        totalModalText = (TextView) findViewById(R.id.txtTotModal);
        totalPemasukanText = (TextView) findViewById(R.id.txtTotPem);
        totalPengeluaranText = (TextView) findViewById(R.id.txtTotPen);
        penjualanLunasText = (TextView) findViewById(R.id.txtPenLun);
        penjualanBelumLunasText = (TextView) findViewById(R.id.txtPenBel);
        byNameRecycler = (RecyclerView) findViewById(R.id.recycler_view_by_name);
        byRpRecycler = (RecyclerView) findViewById(R.id.recycler_view_by_rp);
        bsRecycler = (RecyclerView) findViewById(R.id.recycler_view_by_bs);
        bsRpRecycler = (RecyclerView) findViewById(R.id.recycler_view_by_bs_rp);
        // Keeps focus off the lists so that the focus requested for the parent and sales layouts
        // decides where the scroll view sits.
        byNameRecycler.setFocusable(false);
        byRpRecycler.setFocusable(false);
        bsRecycler.setFocusable(false);
        belumLunasText = (TextView) findViewById(R.id.txtBl);
        belumLunasQtyText = (TextView) findViewById(R.id.txtBlQty);
        bsRpText = (TextView) findViewById(R.id.txtBsRp);
        cardBl = (CardView) findViewById(R.id.cardBl);
        cardBlQty = (CardView) findViewById(R.id.cardBlQty);
        scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        rpMoreLayout = (LinearLayout) findViewById(R.id.laySelengkapnyaRp);
        bsQtyText = (TextView) findViewById(R.id.txtBsQty);
        cardBsQty = (CardView) findViewById(R.id.cardBsQty);
        cardBsRp = (CardView) findViewById(R.id.cardBsRp);
        qtyMoreLayout = (LinearLayout) findViewById(R.id.laySelengkapnyaQty);
        bsMoreLayout = (LinearLayout) findViewById(R.id.laySelengkapnyaBs);
        bsRpMoreLayout = (LinearLayout) findViewById(R.id.laySelengkapnyaBsRp);
        untungLayout = (LinearLayout) findViewById(R.id.gunakanUntung);
        profileLayout = (LinearLayout) findViewById(R.id.layProfile);
        bayarSebagianText = (TextView) findViewById(R.id.txtBayarSebagian);
        sisaBayarSebagianText = (TextView) findViewById(R.id.txtSisaBayarSebagian);
        donasiLayout = (LinearLayout) findViewById(R.id.layDonasi);
        // The donation tile is hidden, although setupListeners still gives it a click handler.
        donasiLayout.setVisibility(View.GONE);
        laporanRpMoreLayout = (LinearLayout) findViewById(R.id.layLapSelengkapnyaRp);
        parentLayout = (LinearLayout) findViewById(R.id.layParent);
        parentLayout.requestFocus();
        childLayout = (LinearLayout) findViewById(R.id.layChild);
        periodText = (TextView) findViewById(R.id.bulanIni);
        analisisLayout = (LinearLayout) findViewById(R.id.layAnalisis);
        saldoLayout = (LinearLayout) findViewById(R.id.laySaldo);
        fyPulsaLayout = (LinearLayout) findViewById(R.id.layFyPulsa);
        fyPosLayout = (LinearLayout) findViewById(R.id.layFyPos);
        cardPt = (CardView) findViewById(R.id.cardPt);
        ptText = (TextView) findViewById(R.id.txtPt);
        ptBlText = (TextView) findViewById(R.id.blPt);
        ptMoreLayout = (LinearLayout) findViewById(R.id.laySelengkapnyaPt);
        cashFlowLayout = (LinearLayout) findViewById(R.id.layCashFlow);
        inventoryLayout = (LinearLayout) findViewById(R.id.layInventory);
        customerLayout = (LinearLayout) findViewById(R.id.layCustomer);
        fyGiftsLayout = (LinearLayout) findViewById(R.id.layFyGifts);
        dropshipLayout = (LinearLayout) findViewById(R.id.layDropship);
        hupiLayout = (LinearLayout) findViewById(R.id.layFyHupi);
        gamesLayout = (LinearLayout) findViewById(R.id.layGames);
        fyPulsaH2hLayout = (LinearLayout) findViewById(R.id.layFyPulsaH2h);
        childLayout.setFocusable(false);
        // Everything from here on needs context, so helper, DatabaseHelper and the DAOs have to be
        // created after this line.
        context = this;
        helper = new AppUtils(context);
        databaseHelper = new DatabaseHelper(context);
        database = databaseHelper.getWritableDatabase();
        // The result is dereferenced at once, so getUser has to return an object even when no one
        // is logged in; a null email then means logged out.
        currentUser = databaseHelper.getUser();
        // Logged-in users get fresh server data; if the API token or the FCM token is missing they
        // are sent to LoginActivity and this screen finishes. The rest of initViews still runs,
        // because finish does not return early.
        if (currentUser.getEmail() != null) {
            fetchLoginData();
            if (currentUser.getApiToken() == null || currentUser.getTokenFcm() == null) {
                startActivity(new Intent(context, LoginActivity.class));
                finish();
            }
        } else {
            // Logged out: clears the private preferences file, which removes values such as
            // no_iklan and harga_iklan that earlier responses stored.
            SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(), 0).edit();
            editor.clear();
            editor.commit();
            editor.apply();
        }
        periodText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFilterDialog();
            }
        });
        setupListeners();
        // Schedules the first refresh; seedDefaultData below runs in this same main-thread call,
        // so the defaults exist before the delayed refresh queries them.
        scheduleRefresh();
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        seedDefaultData();
    }

    private void scheduleRefresh() {
        // Created on the main thread, so the Handler posts the refresh back to the main looper
        // after 1000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshData();
            }
        }, 1000L);
    }

    /**
     * The worker thread only posts the work back to the UI thread, because every loader touches
     * views; the database queries therefore run on the main thread. Each refresh resets the
     * summary to this month, which replaces any period picked in the filter.
     */
    private void refreshData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadSummary(0);
                        loadBelumLunasByName();
                        loadBelumLunasByQty();
                        loadPt();
                        loadBestSellerQty();
                        loadBestSellerRp();
                        loadNotification();
                        if (currentUser.getEmail() != null) {
                            fetchLoginData();
                        }
                    }
                });
            }
        }).start();
        // A new task is built each time because an AsyncTask can be executed only once. Every
        // refresh repeats the version check, so the update dialog can appear again.
        new VersionCheckTask().execute(new String[0]);
    }

    private void setupListeners() {
        // Every tile follows the same pattern: show the shared dialog, then start the screen.
        // Screens started with request code 1 cause a refresh when they return RESULT_OK; screens
        // opened with plain startActivity do not.
        penjualanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressDialog.setMessage("Loading...");
                progressDialog.show();
                Intent intent = new Intent(NewMainActivity.this, PenjualanActivity.class);
                startActivityForResult(intent, 1);
            }
        });
        pengaturanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressDialog.setMessage("Loading...");
                progressDialog.show();
                Intent intent = new Intent(context, PengaturanActivity.class);
                startActivity(intent);
            }
        });
        pengeluaranLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressDialog.setMessage("Loading...");
                progressDialog.show();
                Intent intent = new Intent(context, PengeluaranActivity.class);
                startActivityForResult(intent, 1);
            }
        });
        laporanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressDialog.setMessage("Loading...");
                progressDialog.show();
                Intent intent = new Intent(context, LaporanActivity.class);
                startActivity(intent);
            }
        });
        grafikLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressDialog.setMessage("Loading...");
                progressDialog.show();
                Intent intent = new Intent(context, GrafikActivity.class);
                startActivity(intent);
            }
        });
        bantuanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressDialog.setMessage("Loading...");
                progressDialog.show();
                Intent intent = new Intent(context, DokumenActivity.class);
                startActivity(intent);
            }
        });
        modalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressDialog.setMessage("Loading...");
                progressDialog.show();
                Intent intent = new Intent(context, ModalActivity.class);
                startActivityForResult(intent, 1);
            }
        });
        rpMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressDialog.setMessage("Loading...");
                progressDialog.show();
                // The type extra tells DetailActivity which list to show; the "more" links pass 1,
                // 2, 6, 3 and 4.
                Intent intent = new Intent(context, DetailActivity.class);
                intent.putExtra("type", 1);
                startActivityForResult(intent, 1);
            }
        });
        qtyMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressDialog.setMessage("Loading...");
                progressDialog.show();
                Intent intent = new Intent(context, DetailActivity.class);
                intent.putExtra("type", 2);
                startActivityForResult(intent, 1);
            }
        });
        ptMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressDialog.setMessage("Loading...");
                progressDialog.show();
                Intent intent = new Intent(context, DetailActivity.class);
                intent.putExtra("type", 6);
                startActivityForResult(intent, 1);
            }
        });
        bsMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressDialog.setMessage("Loading...");
                progressDialog.show();
                Intent intent = new Intent(context, DetailActivity.class);
                intent.putExtra("type", 3);
                startActivityForResult(intent, 1);
            }
        });
        bsRpMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressDialog.setMessage("Loading...");
                progressDialog.show();
                Intent intent = new Intent(context, DetailActivity.class);
                intent.putExtra("type", 4);
                startActivityForResult(intent, 1);
            }
        });
        untungLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressDialog.setMessage("Loading...");
                progressDialog.show();
                Intent intent = new Intent(context, GunakanUntungActivity.class);
                startActivityForResult(intent, 1);
            }
        });
        laporanRpMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressDialog.setMessage("Loading...");
                progressDialog.show();
                Intent intent = new Intent(context, LaporanActivity.class);
                startActivity(intent);
            }
        });
        profileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reloads the user so that a login made since creation counts: logged-in users go
                // to PoinActivity, everyone else to LoginActivity.
                currentUser = databaseHelper.getUser();
                progressDialog.setMessage("Loading...");
                progressDialog.show();
                Intent intent = new Intent(context, LoginActivity.class);
                Intent target = currentUser.getEmail() != null
                        ? new Intent(context, PoinActivity.class) : intent;
                startActivity(target);
            }
        });
        donasiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the interstitial only if it has loaded, and opens the donation screen
                // either way, without the progress dialog.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }
                startActivity(new Intent(NewMainActivity.this, DonasiActivity.class));
            }
        });
        analisisLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressDialog.setMessage("Loading...");
                progressDialog.show();
                Intent intent = new Intent(context, AnalisisActivity.class);
                startActivity(intent);
            }
        });
        saldoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressDialog.setMessage("Loading...");
                progressDialog.show();
                Intent intent = new Intent(context, SaldoActivity.class);
                startActivity(intent);
            }
        });
        barangLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressDialog.setMessage("Loading...");
                progressDialog.show();
                Intent intent = new Intent(context, ProdukActivity.class);
                startActivity(intent);
            }
        });
        fyPulsaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logged-in users whose PIN flag is exactly "1" must confirm the PIN first, and
                // the dialog then opens the screen itself. Both other paths open the same FyPulsa
                // screen, and getIsPinApp must not be null for a logged-in user.
                currentUser = databaseHelper.getUser();
                Intent intent;
                if (currentUser.getEmail() != null) {
                    // Logged-in users with an app PIN must confirm it first
                    if (currentUser.getIsPinApp().matches("1")) {
                        showPinDialog();
                        return;
                    }
                    progressDialog.setMessage("Loading...");
                    progressDialog.show();
                    intent = new Intent(context, MainActivity.class);
                } else {
                    progressDialog.setMessage("Loading...");
                    progressDialog.show();
                    intent = new Intent(context, MainActivity.class);
                }
                startActivity(intent);
            }
        });
        fyPulsaH2hLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressDialog.setMessage("Loading...");
                progressDialog.show();
                Intent intent = new Intent(context,
                        fy.penjualan.catatan.com.catatanpenjualan.activities.FyPulsaH2H.MainActivity.class);
                startActivity(intent);
            }
        });
        fyPosLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressDialog.setMessage("Loading...");
                progressDialog.show();
                Intent intent = new Intent(context,
                        fy.penjualan.catatan.com.catatanpenjualan.activities.FyPos.MainActivity.class);
                startActivity(intent);
            }
        });
        cashFlowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressDialog.setMessage("Loading...");
                progressDialog.show();
                Intent intent = new Intent(context,
                        fy.penjualan.catatan.com.catatanpenjualan.activities.FyCashFlow.MainActivity.class);
                startActivity(intent);
            }
        });
        inventoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressDialog.setMessage("Loading...");
                progressDialog.show();
                Intent intent = new Intent(context,
                        fy.penjualan.catatan.com.catatanpenjualan.activities.FyInventory.MainActivity.class);
                startActivity(intent);
            }
        });
        customerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressDialog.setMessage("Loading...");
                progressDialog.show();
                Intent intent = new Intent(context, CustomerActivity.class);
                startActivity(intent);
            }
        });
        fyGiftsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressDialog.setMessage("Loading...");
                progressDialog.show();
                Intent intent = new Intent(context,
                        fy.penjualan.catatan.com.catatanpenjualan.activities.FyGifts.MainActivity.class);
                startActivity(intent);
            }
        });
        dropshipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressDialog.setMessage("Loading...");
                progressDialog.show();
                Intent intent = new Intent(context,
                        fy.penjualan.catatan.com.catatanpenjualan.activities.FyDropship.MainActivity.class);
                startActivity(intent);
            }
        });
        gamesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The games and debt tiles only show a toast and open no screen.
                new AppUtils(context).showSuccessToast("Gameitur segera hadir.");
            }
        });
        hupiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AppUtils(context).showSuccessToast("Hutang Piutang, fitur segera hadir.");
            }
        });
    }

    /**
     * Top five unpaid entries by total, with status 3 for their row clicks. The empty label set
     * here is blQtyNoTransText, while the quantity list below uses blNoTransText.
     */
    private void loadBelumLunasByName() {
        List<BelumLunasByName> list = databaseHelper.unpaidByTotal(5, "Jumlah");
        // The empty-state text is hidden first and then shown only when the list is empty.
        belumLunasText.setVisibility(View.VISIBLE);
        cardBl.setVisibility(View.VISIBLE);
        blQtyNoTransText.setVisibility(View.GONE);
        if (list.size() < 1) {
            blQtyNoTransText.setVisibility(View.VISIBLE);
        }
        // A new adapter and layout manager are made on each refresh, so the list always shows the
        // latest query result.
        BelumLunasAdapter adapter = new BelumLunasAdapter(context, list, "init", this, 3);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        byNameRecycler.setLayoutManager(manager);
        byNameRecycler.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Moves focus to the sales tile and scrolls to the top; each loader does this, so a
        // refresh always leaves the dashboard at its top.
        penjualanLayout.setFocusable(true);
        penjualanLayout.requestFocus();
        scrollView.fullScroll(View.FOCUS_UP);
    }

    private void loadBelumLunasByQty() {
        // Same layout as the list above, but ordered by quantity, and shown in byRpRecycler.
        List<BelumLunasByName> list = databaseHelper.unpaidByQuantity(5, "Jumlah");
        belumLunasQtyText.setVisibility(View.VISIBLE);
        cardBlQty.setVisibility(View.VISIBLE);
        blNoTransText.setVisibility(View.GONE);
        if (list.size() < 1) {
            blNoTransText.setVisibility(View.VISIBLE);
        }
        BelumLunasAdapter adapter = new BelumLunasAdapter(context, list, "init", this, 3);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        byRpRecycler.setLayoutManager(manager);
        byRpRecycler.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        penjualanLayout.setFocusable(true);
        penjualanLayout.requestFocus();
        scrollView.fullScroll(View.FOCUS_UP);
    }

    private void loadPt() {
        // Debt list, top five by total; its rows report status 6 when tapped.
        List<BelumLunasByName> list = databaseHelper.debtByTotal(5, "Jumlah");
        ptText.setVisibility(View.VISIBLE);
        cardPt.setVisibility(View.VISIBLE);
        ptBlText.setVisibility(View.GONE);
        if (list.size() < 1) {
            ptBlText.setVisibility(View.VISIBLE);
        }
        BelumLunasAdapter adapter = new BelumLunasAdapter(context, list, "init", this, 6);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        ptRecycler.setLayoutManager(manager);
        ptRecycler.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        penjualanLayout.setFocusable(true);
        penjualanLayout.requestFocus();
        scrollView.fullScroll(View.FOCUS_UP);
    }

    private void loadBestSellerQty() {
        // Top five partial payments by quantity, shown in bsRecycler; its rows report status 4
        // when tapped.
        List<BelumLunasByName> list = databaseHelper.partialByQuantity(5, "Jumlah");
        bsQtyText.setVisibility(View.VISIBLE);
        cardBsQty.setVisibility(View.VISIBLE);
        bsQtyNoTransText.setVisibility(View.GONE);
        if (list.size() < 1) {
            bsQtyNoTransText.setVisibility(View.VISIBLE);
        }
        BelumLunasAdapter adapter = new BelumLunasAdapter(context, list, "init", this, 4);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        bsRecycler.setLayoutManager(manager);
        bsRecycler.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        penjualanLayout.setFocusable(true);
        penjualanLayout.requestFocus();
        scrollView.fullScroll(View.FOCUS_UP);
    }

    private void loadBestSellerRp() {
        // Top five partial payments by total, shown in bsRpRecycler; status 4, like the quantity
        // list.
        List<BelumLunasByName> list = databaseHelper.partialByTotal(5, "Jumlah");
        bsRpText.setVisibility(View.VISIBLE);
        cardBsRp.setVisibility(View.VISIBLE);
        bsNoTransText.setVisibility(View.GONE);
        if (list.size() < 1) {
            bsNoTransText.setVisibility(View.VISIBLE);
        }
        BelumLunasAdapter adapter = new BelumLunasAdapter(context, list, "init", this, 4);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        bsRpRecycler.setLayoutManager(manager);
        bsRpRecycler.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        penjualanLayout.setFocusable(true);
        penjualanLayout.requestFocus();
        scrollView.fullScroll(View.FOCUS_UP);
    }

    private void showUpdateDialog() {
        ((TextView) new AlertDialog.Builder(context).setCancelable(true).setTitle("Update Catatan Penjualan")
                .setMessage("Versi terbaru Catatan Penjualan sudah tersedia di Playstore. Silahkan update dan jangan lupa untuk isi rating dan review :)")
                .setCancelable(false).setPositiveButton("Update", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Uri uri = Uri.parse("market://details?id=fy.penjualan.catatan.com.catatanpenjualan");
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                // Opens the store page in its own task and keeps it out of this app's back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No Play Store app installed: open the listing in a browser
                    startActivity(new Intent("android.intent.action.VIEW",
                            Uri.parse("https://play.google.com/store/apps/details?id=fy.penjualan.catatan.com.catatanpenjualan")));
                }
            }
        }).setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show().findViewById(android.R.id.message)).setTextSize(12.0F);
    }

    private void showFilterDialog() {
        // The position of each option is passed straight through as the period code of
        // loadSummary.
        CharSequence[] options = {"Bulan Ini", "Bulan Lalu", "Sepanjang Waktu"};
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Filter");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        loadSummary(0);
                        break;
                    case 1:
                        loadSummary(1);
                        break;
                    case 2:
                        loadSummary(2);
                        break;
                    default:
                        break;
                }
            }
        });
        builder.show();
    }

    private void loadNotification() {
        // Fetches the notification under the key "main". A failure is ignored and the screen keeps
        // what it had.
        ApiClient.getCatatanRetrofit().create(ApiService.class)
                .getNotifications("main").enqueue(new Callback<Notifikasi>() {
            @Override
            public void onResponse(Call<Notifikasi> call, Response<Notifikasi> response) {
                // Acts only on a body, and only while this screen is still alive; the cast holds
                // because context is this activity.
                if (response.body() != null && !((Activity) context).isFinishing()) {
                    if (helper.canShowNotification()) {
                        helper.showSnackbar(analisisLayout, response.body().getTitle(), response.body().getMessage());
                    }
                    // Stores the minimum balance in both the database and the preferences key
                    // harga_iklan.
                    databaseHelper.updateMinSaldo("", response.body().getMinSaldo());
                    preferences.edit().putString("harga_iklan", response.body().getMinSaldo()).apply();
                }
            }

            @Override
            public void onFailure(Call<Notifikasi> call, Throwable t) {}
        });
    }

    private void fetchLoginData() {
        // Asks for the user by the local id and stores the no_iklan value; getData must not be
        // null on a successful body.
        ApiClient.getCatatanRetrofit().create(ApiService.class)
                .getUserById(currentUser.getId()).enqueue(new Callback<Login>() {
            @Override
            public void onResponse(Call<Login> call, Response<Login> response) {
                if (response.body() != null) {
                    Login login = response.body();
                    preferences.edit().putString("no_iklan", login.getData().getNoIklan()).apply();
                }
            }

            @Override
            public void onFailure(Call<Login> call, Throwable t) {}
        });
    }

    @Override
    public void onItemClick(BelumLunasByName item, Integer status) {
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        String nama = item.getNama();
        Intent intent = new Intent(context, DetailTransaksiActivity.class);
        intent.putExtra("nama", nama);
        intent.putExtra("status", status);
        startActivityForResult(intent, 1);
    }

    /**
     * Builds the dialog from a layout. Calling equals on the typed text means a null stored PIN
     * never matches, and a wrong entry shows a toast and keeps the dialog open.
     */
    protected void showPinDialog() {
        View view = getLayoutInflater()
                .inflate(R.layout.form_confirm_pin, null);
        final EditText pinInput = (EditText) view.findViewById(R.id.passApp);
        TextView labelText = (TextView) view.findViewById(R.id.txtPw);
        Button cancelButton = (Button) view.findViewById(R.id.batal);
        Button confirmButton = (Button) view.findViewById(R.id.simpan);
        labelText.setText("Passsword");
        final AlertDialog dialog = new AlertDialog.Builder(context).setCancelable(true).setView(view).setCancelable(true).show();
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares with the PIN on the currentUser that the FyPulsa click has just
                // reloaded.
                if (!pinInput.getText().toString().equals(currentUser.getPinApp())) {
                    helper.showErrorToast("Password salah.");
                    return;
                }
                dialog.dismiss();
                progressDialog.setMessage("Loading...");
                progressDialog.show();
                Intent intent = new Intent(context, MainActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK reloads, so cancelled child screens do not. The 500 ms delay
        // lets this activity resume before refreshing.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshData();
                }
            }, 500L);
        }
    }

    @Override
    public void onBackPressed() {
        // Worked case: a press at 0 s sets the flag and shows the toast, a press at 1.5 s exits,
        // and a press at 2.5 s only shows the toast again. On API 16 and later, finishAffinity
        // also closes the activities below this one in the task.
        if (exitPending) {
            finish();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                finishAffinity();
            }
            super.onBackPressed();
            return;
        }
        exitPending = true;
        Toast.makeText(this, "Tekan Sekali Lagi Untuk Keluar", Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                exitPending = false;
            }
        }, 2000L);
    }

    /**
     * The layout must be set before initViews looks up its views, and initAds uses nothing from
     * initViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_main);
        initViews();
        initAds();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the dialog that the tile click showed before its screen started.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the helper, which also closes the database opened in initViews.
        if (databaseHelper != null) {
            databaseHelper.close();
        }
        super.onDestroy();
    }

    // Reads the current version from the Play Store page and offers an update when it differs
    public class VersionCheckTask extends AsyncTask {
        /**
         * Holds the fetched page. onPageLoaded reads this field rather than its parameter, and the
         * two are the same object here.
         */
        private Document document;

        protected Document fetchPage(String... params) {
            try {
                // -Dapi.server points the fetch at the replacement server, as ApiClient does
                String server = System.getProperty("api.server");
                document = Jsoup.connect((server == null ? "https://" : server + "/") + "play.google.com/store/apps/details?id=fy.penjualan.catatan.com.catatanpenjualan&hl=en")
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows NT 6.3; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/58.0.3029.110 Safari/537.36")
                        .get();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return document;
        }

        protected void onPageLoaded(Document result) {
            super.onPostExecute(result);
            if (document != null) {
                // Looks for a div whose own text is exactly "Current Version", moves to its parent
                // and takes the first span; if any step finds nothing, latestVersion keeps its
                // earlier value.
                Element element = document.select("div:matchesOwn(^Current Version$)").first();
                if (element != null) {
                    element = element.parent();
                    if (element != null) {
                        element = element.select("span").first();
                    }
                }
                if (element != null) {
                    latestVersion = element.text();
                }
                // matches treats the scraped text as a regular expression tested against the
                // built-in "1.5.6", so a scraped "1.5.6" matches and no dialog appears. A
                // different, non-empty value shows the dialog while the activity is still alive.
                if (!latestVersion.matches("") && !"1.5.6".matches(latestVersion)
                        && !((Activity) context).isFinishing()) {
                    showUpdateDialog();
                }
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchPage((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onPageLoaded((Document) result);
        }
    }
}
