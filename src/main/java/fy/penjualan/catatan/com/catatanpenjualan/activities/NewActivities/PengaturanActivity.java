/*
 * Runs the settings screen of a sales-record app: it backs up, restores, exports and wipes the
 * local sales database, and sells an ad-free subscription. A local backup copies the database file
 * into a folder on external storage, and a restore copies it back. A cloud backup uploads the same
 * database file through the Retrofit service, and a cloud restore downloads it with
 * DownloadManager into that folder; then the broadcast receiver or the rewarded-video callbacks
 * run the local restore. When util.isAdExpired() returns true, cloud and export actions first play
 * a rewarded video: the chosen action is stored in rewardAction before the ad loads, and the
 * listener callbacks dispatch on it. Exports go from a period dialog to a file-name dialog, and
 * for a custom range to a date-range picker, then write CSV or XLS rows with totals and offer to
 * open the file.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities.NewActivities;

import android.Manifest;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.leavjenn.smoothdaterangepicker.date.SmoothDateRangePickerFragment;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.activities.LoginActivity;
import fy.penjualan.catatan.com.catatanpenjualan.network.ApiClient;
import fy.penjualan.catatan.com.catatanpenjualan.network.ApiService;
import fy.penjualan.catatan.com.catatanpenjualan.database.DatabaseHelper;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsa.Transaksi;
import fy.penjualan.catatan.com.catatanpenjualan.model.Login;
import fy.penjualan.catatan.com.catatanpenjualan.model.Users;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;
import fy.penjualan.catatan.com.catatanpenjualan.utils.CsvWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PengaturanActivity extends AppCompatActivity implements RewardedVideoAdListener {

    /**
     * Built by showDateRangePicker and shown straight afterwards by the file-name dialog; it stays
     * null until the custom-range option is picked for the first time.
     */
    SmoothDateRangePickerFragment datePicker;
    private static String backupSavedMsg = "File backup tersimpan di folder ";
    private static String exportSavedMsg = "File export tersimpan di folder ";
    private static String dataUpdatedMsg = "Data Penjualan di perbarui ";
    private static String backupNotFoundMsg = "File Backup tidak ditemukan ";
    private static String ensureBackupMsg = "Pastikan terdapat file backup di folder  ";
    private static String appFolderName = "/Catatan Penjualan";
    /**
     * Static and shared by both export methods: each export overwrites it with the typed name plus
     * the extension, and the success message reads it back.
     */
    private static String fileName = "";
    /**
     * Serves two roles: it is the name passed to getDatabasePath, and it is the name of the copy
     * in the external folder. Local backup, cloud upload, cloud download and restore all meet on
     * files with this one name.
     */
    private static String backupFileName = "Penjualan";
    private static String backupSuccessMsg = "Backup Berhasil";
    private static String exportSuccessMsg = "Export Berhasil";
    private static String restoreSuccessMsg = "Restore Berhasil";
    private Context context;
    private boolean initialized = false;
    private ProgressDialog progressDialog;
    private TextView subscriptionText;
    private LinearLayout backupButton;
    private LinearLayout restoreButton;
    private LinearLayout exportButton;
    private LinearLayout exportExcelButton;
    private LinearLayout onlineButton;
    private LinearLayout resetButton;
    private LinearLayout removeAdsButton;
    private AppUtils util;
    private InterstitialAd interstitialAd;
    private RewardedVideoAd rewardedAd;
    /**
     * Selects the work to run after a rewarded video: 1 is cloud backup, 2 cloud restore, 3 CSV
     * export and 4 Excel export. It is set just before the ad is requested and read in
     * onRewardedVideoStarted and onRewardedVideoCompleted. It keeps its value until the next
     * choice overwrites it.
     */
    private Integer rewardAction = 0;
    private Users user;
    private AdView adView;
    private DatabaseHelper dbHelper;
    /**
     * startDate and endDate hold yyyy-MM-dd strings from the range picker; the export methods read
     * them only when the option is 7.
     */
    private String startDate;
    private String endDate;
    /**
     * Holds the most recently written export. The "Buka File" button in showOpenFileDialog opens
     * exportFile, so an export must set it before that dialog appears.
     */
    private File exportDir;
    private File exportFile;
    /**
     * -1 means no cloud download is pending. downloadCloudBackup stores the DownloadManager id
     * here, and the receiver resets it to -1 when that download ends.
     */
    private long downloadId = -1;
    /**
     * When true, the receiver runs restoreLocal as soon as the pending download ends. It is set by
     * the cloud restore path without an ad, or by onRewardedVideoCompleted when the download is
     * still running.
     */
    private boolean restoreWhenDownloaded = false;

    // The cloud backup download has ended; a failed download leaves no file, which restoreLocal reports
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // DownloadManager broadcasts completion for every download, so only the id stored by
            // downloadCloudBackup is handled here.
            if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
                return;
            }
            // Clearing the id tells onRewardedVideoCompleted that the file is already in place, so
            // a video that finishes later restores at once instead of waiting.
            downloadId = -1;
            if (restoreWhenDownloaded) {
                // Closes the "Proses download file restore..." dialog shown by the cloud restore
                // path without an ad, before restoreLocal shows its own dialog.
                progressDialog.dismiss();
                restoreLocal();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_pengaturan);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        // The toolbar is optional in the layout; without it the screen has no action bar title or
        // up arrow.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        initViews();
        // Registered for the whole life of the activity and unregistered in onDestroy, so a
        // download that ends while the screen is open is still seen.
        registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        adView = findViewById(R.id.adView);

        // The banner is requested only when util.isAdExpired() returns true; otherwise the adView
        // stays empty.
        if (util.isAdExpired()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }

    }

    /**
     * Loading the ad fires onRewardedVideoAdLoaded, which shows it; the progress dialog opened
     * here is closed by onRewardedVideoStarted or onRewardedVideoAdFailedToLoad. When an ad is
     * already loaded, this method does nothing and opens no dialog.
     */
    private void loadRewardedAd() {
        if (!rewardedAd.isLoaded()) {
            progressDialog.setMessage("Loading...");
            progressDialog.show();
            rewardedAd.loadAd("YOUR_REWARDED_AD_UNIT_ID",
                    new AdRequest.Builder().build());
        }
    }

    /**
     * Thin wrapper used by the cloud backup and cloud restore paths; the export paths call
     * loadRewardedAd directly.
     */
    private void requestRewardAd() {
        loadRewardedAd();
    }

    /**
     * Charges the subscription on the server for the current user id. On status 200 it restarts
     * the app at NewMainActivity with finishAffinity, so every screen is rebuilt with the new ad
     * state; any other status shows the server message.
     */
    private void purchaseAdFree() {
        progressDialog.setTitle("Loading");
        progressDialog.setMessage("Proses berlangganan hapus iklan...");
        progressDialog.setCancelable(false);

        progressDialog.show();

        // The new instance is discarded; only constructing it with this context comes before the
        // static getCatatanRetrofit lookup.
        new ApiClient(context);
        ApiService apiService = ApiClient.getCatatanRetrofit().create(ApiService.class);

        apiService.deleteAds(user.getId()).enqueue(new Callback<Transaksi>() {
            @Override
            public void onResponse(Call<Transaksi> call, Response<Transaksi> response) {
                progressDialog.dismiss();
                Transaksi transaksi = response.body();
                // A null body, such as one from an unsuccessful HTTP response, only dismisses the
                // dialog and shows no message.
                if (transaksi != null) {
                    if (transaksi.getStatus() == 200) {
                        util.showSuccessToast(transaksi.getMessage());
                        startActivity(new Intent(PengaturanActivity.this, NewMainActivity.class));
                        finishAffinity();
                    } else {
                        util.showErrorToast(transaksi.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<Transaksi> call, Throwable t) {
                // A network failure closes the dialog and shows nothing to the user.
                progressDialog.dismiss();
            }
        });

    }

    /**
     * option 1 to 6 is the period code handed to getDataByPeriod, mapped from the period list
     * index plus one; option 7 uses startDate and endDate from the range picker. The file goes
     * into the app folder on external storage and replaces any file with the same name.
     */
    private void exportExcelFile(Integer option, String namaFile) {
        // This local helper shadows the field of the same name; only this local one is queried
        // here.
        DatabaseHelper dbHelper = new DatabaseHelper(this);
        exportDir = new File(Environment.getExternalStorageDirectory() + appFolderName, "");

        if (!exportDir.exists()) {
            exportDir.mkdirs();
        }

        // The name comes straight from the dialog text; an empty entry produces a file named just
        // ".xls".
        fileName = namaFile + ".xls";

        try {
            exportFile = new File(exportDir, fileName);

            WorkbookSettings wbSettings = new WorkbookSettings();
            wbSettings.setLocale(new Locale("en", "ID"));

            WritableWorkbook workbook;

            workbook = Workbook.createWorkbook(exportFile, wbSettings);

            // The workbook has a single sheet at index 0; row 0 holds the seven headers written
            // below.
            WritableSheet sheet = workbook.createSheet("userList", 0);

            try {
                sheet.addCell(new Label(0, 0, "Nama"));
                sheet.addCell(new Label(1, 0, "Harga Beli"));
                sheet.addCell(new Label(2, 0, "Harga Jual"));
                sheet.addCell(new Label(3, 0, "Keuntungan"));
                sheet.addCell(new Label(4, 0, "Keterangan"));
                sheet.addCell(new Label(5, 0, "Tanggal"));
                sheet.addCell(new Label(6, 0, "Status"));

                // The returned database is not kept; the queries below go through the helper's own
                // methods.
                dbHelper.getReadableDatabase();

                ArrayList<String[]> data = new ArrayList<>();
                if (option == 7) {
                    data = dbHelper.getDataByDateRange(startDate, endDate);
                } else {
                    data = dbHelper.getDataByPeriod(option);
                }

                long totalModal = 0;
                long totalLaba = 0;
                long totalJual = 0;
                Integer lastRow = 0;

                // Each row must hold at least seven strings, and columns 1 to 3 must be whole
                // numbers that fit an int. They are parsed for the totals before being replaced by
                // formatted text, so this order matters: parsing the formatted string could fail.
                // The sums are kept in long, so two rows of 2,000,000,000 add up to 4,000,000,000
                // without overflow.
                for (int a = 0; a < data.size(); a++) {
                    String[] stringArray = data.get(a);
                    totalModal += Integer.parseInt(stringArray[1]);
                    totalJual += Integer.parseInt(stringArray[2]);
                    totalLaba += Integer.parseInt(stringArray[3]);
                    stringArray[1] = AppUtils.formatNumber(stringArray[1]);
                    stringArray[2] = AppUtils.formatNumber(stringArray[2]);
                    stringArray[3] = AppUtils.formatNumber(stringArray[3]);

                    // Data rows start at sheet row 1, under the header. After three records
                    // lastRow is 3.
                    lastRow = a + 1;

                    sheet.addCell(new Label(0, lastRow, stringArray[0]));
                    sheet.addCell(new Label(1, lastRow, stringArray[1]));
                    sheet.addCell(new Label(2, lastRow, stringArray[2]));
                    sheet.addCell(new Label(3, lastRow, stringArray[3]));
                    sheet.addCell(new Label(4, lastRow, stringArray[4]));
                    sheet.addCell(new Label(5, lastRow, stringArray[5]));
                    sheet.addCell(new Label(6, lastRow, stringArray[6]));
                }

                // Totals go two rows below the last record, leaving one blank row. Three records
                // put them on row 5; with no records lastRow stays 0 and the totals land on row 2.
                sheet.addCell(new Label(0, lastRow + 2, "Total"));
                sheet.addCell(new Label(1, lastRow + 2, AppUtils.formatNumber(String.valueOf(totalModal))));
                sheet.addCell(new Label(2, lastRow + 2, AppUtils.formatNumber(String.valueOf(totalJual))));
                sheet.addCell(new Label(3, lastRow + 2, AppUtils.formatNumber(String.valueOf(totalLaba))));

                // The workbook is complete on disk only after write and close, so the open-file
                // dialog follows both calls.
                workbook.write();
                workbook.close();
                showOpenFileDialog(exportSuccessMsg, exportSavedMsg + appFolderName + "/" + fileName);
            } catch (WriteException e) {
                util.showErrorToast(e.getMessage());
                try {
                    workbook.close();
                } catch (Exception ignored) {
                }
            }
        } catch (IOException e) {
            // Catches IOException from creating, writing or closing the workbook; the user sees
            // only the exception message.
            util.showErrorToast(e.getMessage());
        }
    }

    private void showPeriodDialog(final String type) {
        // The position in this list is what showFileNameDialog maps to an export option, so the
        // order must stay in step with its switch. Index 6, "Atur Tanggal", is the custom date
        // range.
        final CharSequence[] dataList = {"Hari Ini", "7 Hari Terakhir", "30 Hari Terakhir", "Bulan Ini", "Bulan Lalu", "Semua", "Atur Tanggal"};
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Pilih Data");
        builder.setItems(dataList, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int index) {
                // The chosen label becomes the default file name; for example, "Bulan Ini" gives
                // "Bulan Ini.xls" or "Bulan Ini.csv".
                showFileNameDialog(type, (String) dataList[index], index);
            }
        });
        builder.show();
    }

    /**
     * Shows the export result. The positive button opens exportFile in another app through a
     * content URI from FileProvider, because a raw file URI cannot be handed to other apps on
     * newer Android versions.
     */
    private void showOpenFileDialog(String title, String message) {
        TextView view = ((TextView) new AlertDialog.Builder(this)
                .setCancelable(true)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton("Kembali", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton("Buka File", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text after the last dot ("xls" or "csv") selects the MIME type for
                        // the viewer intent.
                        String extension = exportFile.getName().substring(exportFile.getName().lastIndexOf(".") + 1);
                        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                        // The authority string must match the provider declared in the manifest,
                        // or getUriForFile throws.
                        Uri data = FileProvider.getUriForFile(PengaturanActivity.this, "fy.penjualan.catatan.com.catatanpenjualan.myprovider", exportFile);
                        grantUriPermission(getPackageName(), data, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Intent intent = new Intent(
                                Intent.ACTION_VIEW).setDataAndType(data, mime).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(intent);
                    }
                })
                .show().findViewById(android.R.id.message));

        // The message TextView exists only after show(), which is why it is looked up on the shown
        // dialog; the smaller size fits the long folder path.
        view.setTextSize(12);
    }


    /**
     * Lets the user edit the file name, then maps the period index to an export option: indexes 0
     * to 5 become options 1 to 6. Index 6 opens the date picker instead, and the typed name is
     * then ignored, because the picker callback names the file after the chosen dates.
     */
    private void showFileNameDialog(final String type, String fileName, Integer index) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Nama FIle");

        LayoutInflater inflater = getLayoutInflater();
        final Integer finalIndex = index;
        // The inflated layout must contain an EditText with id namaFile, or the next lookup
        // returns null.
        final View dialogView = inflater.inflate(R.layout.item_export, null);//your custom view.
        builder.setView(dialogView);
        final EditText namaFile = dialogView.findViewById(R.id.namaFile);
        namaFile.setText(fileName);

        final String typeFile = type;
        builder.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String nama = namaFile.getText().toString();

                // matches compares the whole string, so only exactly "csv" picks CSV; any other
                // type, such as "excel", goes to the Excel branch.
                if (typeFile.matches("csv")) {
                    switch (finalIndex) {
                        case 0:
                            exportCsvFile(1, nama);
                            break;
                        case 1:
                            exportCsvFile(2, nama);
                            break;
                        case 2:
                            exportCsvFile(3, nama);
                            break;
                        case 3:
                            exportCsvFile(4, nama);
                            break;
                        case 4:
                            exportCsvFile(5, nama);
                            break;
                        case 5:
                            exportCsvFile(6, nama);
                            break;
                        case 6:
                            // The picker has to be built before datePicker.show, because show
                            // reads the datePicker field.
                            showDateRangePicker(typeFile);
                            datePicker.show(getFragmentManager(), "smoothDateRangePicker");
                            break;
                    }
                } else {
                    switch (finalIndex) {
                        case 0:
                            exportExcelFile(1, nama);
                            break;
                        case 1:
                            exportExcelFile(2, nama);
                            break;
                        case 2:
                            exportExcelFile(3, nama);
                            break;
                        case 3:
                            exportExcelFile(4, nama);
                            break;
                        case 4:
                            exportExcelFile(5, nama);
                            break;
                        case 5:
                            exportExcelFile(6, nama);
                            break;
                        case 6:
                            showDateRangePicker(typeFile);
                            datePicker.show(getFragmentManager(), "smoothDateRangePicker");
                            break;
                    }
                }
            }
        });
        builder.show();
    }

    /**
     * Same data flow as exportExcelFile, but it writes a CSV through CsvWriter: a header, one line
     * per record, an empty line and a totals line. Option 7 again means the custom range held in
     * startDate and endDate.
     */
    private void exportCsvFile(Integer option, String namaFile) {
        DatabaseHelper dbHelper = new DatabaseHelper(this);
        exportDir = new File(Environment.getExternalStorageDirectory() + appFolderName, "");

        if (!exportDir.exists()) {
            exportDir.mkdirs();
        }

        fileName = namaFile + ".csv";
        exportFile = new File(exportDir, fileName);
        CsvWriter csvWrite = null;
        try {
            // createNewFile does nothing when the file already exists; the FileWriter then
            // truncates it, so an earlier export with the same name is overwritten.
            exportFile.createNewFile();
            csvWrite = new CsvWriter(new FileWriter(exportFile));
            dbHelper.getReadableDatabase();

            ArrayList<String[]> data = new ArrayList<>();
            if (option == 7) {
                data = dbHelper.getDataByDateRange(startDate, endDate);
            } else {
                data = dbHelper.getDataByPeriod(option);
            }
            // Splitting on commas gives seven header cells, matching the seven fields of each
            // record.
            csvWrite.writeNext("Nama,Harga Beli,Harga Jual,Keuntungan,Keterangan,Tanggal,Status".split(","));

            long totalModal = 0;
            long totalLaba = 0;
            long totalJual = 0;

            for (int a = 0; a < data.size(); a++) {
                String[] stringArray = data.get(a);
                // As in the Excel export, the numbers are summed before columns 1 to 3 are
                // replaced with formatted text, and each one must parse as an int.
                totalModal += Integer.parseInt(stringArray[1]);
                totalJual += Integer.parseInt(stringArray[2]);
                totalLaba += Integer.parseInt(stringArray[3]);
                stringArray[1] = AppUtils.formatNumber(stringArray[1]);
                stringArray[2] = AppUtils.formatNumber(stringArray[2]);
                stringArray[3] = AppUtils.formatNumber(stringArray[3]);

                csvWrite.writeNext(stringArray);
            }

            // An empty record writes a blank line that separates the data from the totals.
            csvWrite.writeNext(new String[0]);
            // The totals line fills only the name and the three money columns.
            csvWrite.writeNext(new String[]{"Total", AppUtils.formatNumber(String.valueOf(totalModal)), AppUtils.formatNumber(String.valueOf(totalJual)), AppUtils.formatNumber(String.valueOf(totalLaba))});
            csvWrite.close();
            showOpenFileDialog(exportSuccessMsg, exportSavedMsg + appFolderName + "/" + fileName);
        } catch (Exception e) {
            util.showErrorToast(e.getMessage());
            if (csvWrite != null) {
                try {
                    csvWrite.close();
                } catch (Exception ignored) {
                }
            }
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Clearing the bundle after super drops all saved view and fragment state, so a recreated
        // activity starts from a fresh layout.
        outState.clear();
    }

    /**
     * Plain information dialog with a single OK button; its message text is shrunk the same way as
     * the other dialogs on this screen.
     */
    private void showMessageDialog(String title, String message) {
        TextView view = ((TextView) new AlertDialog.Builder(this)
                .setCancelable(true)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .show().findViewById(android.R.id.message));

        view.setTextSize(12);
    }

    private void initViews() {
        // util, dbHelper, user and progressDialog are created before setupListeners and initAds,
        // which use them straight away, for example util.getAdDate.
        context = this;
        util = new AppUtils(context);

        backupButton = findViewById(R.id.backup);
        restoreButton = findViewById(R.id.restore);
        exportButton = findViewById(R.id.export);
        exportExcelButton = findViewById(R.id.exportExcel);
        onlineButton = findViewById(R.id.online);
        resetButton = findViewById(R.id.resetData);
        subscriptionText = findViewById(R.id.langgIklan);
        removeAdsButton = findViewById(R.id.hapusAds);
        dbHelper = new DatabaseHelper(this);
        // The user row is read once; a null email is treated everywhere on this screen as not
        // logged in.
        user = dbHelper.getUser();
        progressDialog = new ProgressDialog(this);
        initialized = true;
        setupListeners();
        // The result is not used here; the permission prompt simply appears on first open if read
        // or write access is missing.
        checkStoragePermissions();
        initAds();
    }

    private void initAds() {
        // The mobile ads SDK is initialised before the rewarded instance is fetched and the
        // interstitial is created.
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

        rewardedAd = MobileAds.getRewardedVideoAdInstance(this);
        // This activity is the rewarded-video listener, so the callbacks at the end of the class
        // drive every ad-gated action.
        rewardedAd.setRewardedVideoAdListener(this);

        // interstitial
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int i) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                // After each close a fresh interstitial is requested, so a loaded ad is ready for
                // the next show.
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdLeftApplication() {

            }
        });
    }

    private void setupListeners() {

        removeAdsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirms the subscription price before charging. A user without an email is sent
                // to LoginActivity and this screen finishes; otherwise purchaseAdFree contacts the
                // server.
                TextView view = ((TextView) new AlertDialog.Builder(context)
                        .setCancelable(true)
                        .setTitle("Hapus Iklan")
                        .setMessage("Hapus semua iklan dengan " + new AppUtils(context).formatNumber(new AppUtils(context).getAdPrice()) + "/bulan. Dengan pembayaran menggunakan Saldo KoinApp.")
                        .setPositiveButton("Langganan Sekarang", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (user.getEmail() == null) {
                                    startActivity(new Intent(PengaturanActivity.this, LoginActivity.class));
                                    finish();
                                } else {
                                    purchaseAdFree();
                                }
                            }
                        })
                        .show().findViewById(android.R.id.message));

                view.setTextSize(12);
            }
        });

        onlineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The online-storage option only describes itself and shows a toast; no data is
                // sent.
                TextView view = ((TextView) new AlertDialog.Builder(context)
                        .setCancelable(true)
                        .setTitle("Fitur Segera Hadir")
                        .setMessage("Simpan dan input data transaksi secara online, data aman tanpa harus backup, tidak khawatir lagi jika HP hilang, rusak dan ganti HP,aktifkan fitur ini dengan 10.000 poin /bulan")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                util.showSuccessToast("Fitur segera hadir.");
                            }
                        })
                        .show().findViewById(android.R.id.message));

                view.setTextSize(12);
            }
        });
        backupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBackupDialog();
            }
        });
        restoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRestoreDialog();
            }
        });
        exportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With ads active, the CSV export waits for a rewarded video: rewardAction 3 makes
                // onRewardedVideoCompleted open the period dialog. Without ads it opens at once.
                if (util.isAdExpired()) {

                    TextView view = ((TextView) new AlertDialog.Builder(PengaturanActivity.this)
                            .setCancelable(false)
                            .setTitle("Info export")
                            .setMessage("Proses export akan berjalan setelah selesai memutar video iklan.")
                            .setPositiveButton("Lanjutkan", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    rewardAction = 3;
                                    loadRewardedAd();
                                }
                            })
                            .setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .show().findViewById(android.R.id.message));

                    view.setTextSize(12);
                } else {
                    showPeriodDialog("csv");
                }

            }
        });
        exportExcelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same gate as the CSV button, but rewardAction 4 leads to the Excel export.
                if (util.isAdExpired()) {

                    TextView view = ((TextView) new AlertDialog.Builder(PengaturanActivity.this)
                            .setCancelable(false)
                            .setTitle("Info export")
                            .setMessage("Proses export akan berjalan setelah selesai memutar video iklan.")
                            .setPositiveButton("Lanjutkan", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    rewardAction = 4;
                                    loadRewardedAd();
                                }
                            })
                            .setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show().findViewById(android.R.id.message));

                    view.setTextSize(12);
                } else {
                    showPeriodDialog("excel");
                }
            }
        });
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmResetData();
            }
        });

        // The subscription line is set only when the stored ad date differs from the fixed value
        // in this check. An empty date leaves the text blank; any other date is shown as the end
        // of the subscription.
        String adDate = util.getAdDate();
        if (!adDate.matches("2019-09-01")) {
            subscriptionText.setText(adDate.matches("") ? "" : "Anda berlangganan sampai " + adDate);
        }
    }


    /**
     * Index 0 confirms and runs backupLocal; index 1 hands over to confirmCloudBackup, which
     * checks the login and the ad gate.
     */
    private void showBackupDialog() {
        final CharSequence[] dataList = {"Lokal", "Cloud"};
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Pilih penyimpanan backup");
        builder.setItems(dataList, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int index) {
                switch (index) {
                    case 0:
                        TextView view = ((TextView) new AlertDialog.Builder(PengaturanActivity.this)
                                .setCancelable(false)
                                .setMessage("Backup data Transaksi Penjualan ?")
                                .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        backupLocal();
                                    }
                                })
                                .setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .show().findViewById(android.R.id.message));

                        view.setTextSize(12);
                        break;
                    case 1:
                        confirmCloudBackup();
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * A local restore warns, then copies from the external folder. A cloud restore needs a
     * logged-in user; with ads active it waits for a rewarded video (rewardAction 2), otherwise it
     * starts the download now and lets the receiver restore.
     */
    private void showRestoreDialog() {
        final CharSequence[] dataList = {"Lokal", "Cloud"};
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Pilih sumber restore");
        builder.setItems(dataList, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int index) {
                switch (index) {
                    case 0:
                        TextView view = ((TextView) new AlertDialog.Builder(PengaturanActivity.this)
                                .setCancelable(false)
                                .setTitle("Peringatan : Pembaruan Data")
                                .setMessage("Data penjualan akan di perbarui dengan file hasil backup yang tersimpan di folder " + appFolderName + "/" + backupFileName + ". Data sebelumnya akan hilang, pastikan file backup  adalah hasil backup terbaru.")
                                .setPositiveButton("Lanjutkan", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        restoreLocal();
                                    }
                                })
                                .setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .show().findViewById(android.R.id.message));
                        view.setTextSize(12);
                        break;
                    case 1:
                        if (user.getEmail() == null) {
                            startActivity(new Intent(PengaturanActivity.this, LoginActivity.class));
                            finish();
                        } else {
                            if (util.isAdExpired()) {
                                TextView tempView = ((TextView) new AlertDialog.Builder(PengaturanActivity.this)
                                        .setCancelable(false)
                                        .setTitle("Peringatan : Pembaruan Data")
                                        .setMessage("Data penjualan akan di perbarui dengan file hasil backup yang tersimpan di cloud. Data sebelumnya akan hilang, pastikan file backup  adalah hasil backup terbaru. Proses restore akan berjalan setelah selesai memutar video iklan.")
                                        .setPositiveButton("Lanjutkan", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                rewardAction = 2;
                                                requestRewardAd();
                                            }
                                        })
                                        .setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        })
                                        .show().findViewById(android.R.id.message));
                                tempView.setTextSize(12);
                            } else {
                                progressDialog.setTitle("Loading");
                                progressDialog.setMessage("Proses download file restore...");
                                progressDialog.show();
                                progressDialog.setCancelable(false);

                                // Set before the download starts, so the receiver restores even if
                                // the download ends very quickly.
                                restoreWhenDownloaded = true;
                                downloadCloudBackup();
                            }
                        }
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * Downloads the user's backup into the same external path that restoreLocal reads, and keeps
     * the DownloadManager id so the receiver can match the completion broadcast.
     */
    private void downloadCloudBackup() {
        // The old copy is deleted first, so restoreLocal's existence check reflects only this
        // download.
        File top = new File(Environment.getExternalStorageDirectory() + appFolderName + "/" + backupFileName);
        if (top.exists()) {
            top.delete();
        }

        // Relaxes the thread policy for everything that runs later on this thread, not just for
        // this method.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // -Dapi.server points the download at the replacement server, as ApiClient does
        String server = System.getProperty("api.server");
        // The remote file name is the user's email plus ".bak", so a user needs an email to have a
        // cloud copy; confirmCloudBackup and showRestoreDialog check this before calling here.
        String url = (server == null ? "https://" : server + "/") + "app.example/api/v1/files/backup/" + user.getEmail() + ".bak";

        DownloadManager downloadmanager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);

        request.setTitle("Restore cloud");
        request.setDescription("Proses restore cloud sedang berjalan");
        // Hidden notification and no entry in the Downloads app, so the user sees only the in-app
        // dialog.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        request.setVisibleInDownloadsUi(false);
        // The file that restoreLocal reads, in the app's own folder (not one of the standard public ones)
        File folder = new File(Environment.getExternalStorageDirectory() + appFolderName);
        folder.mkdirs();
        request.setDestinationUri(Uri.fromFile(new File(folder, backupFileName)));

        // enqueue returns at once; the file is in place only when ACTION_DOWNLOAD_COMPLETE arrives
        // with this id.
        downloadId = downloadmanager.enqueue(request);
    }

    /**
     * A user without an email goes to LoginActivity. With ads active the upload waits for a
     * rewarded video (rewardAction 1); otherwise it runs at once.
     */
    private void confirmCloudBackup() {
        if (user.getEmail() == null) {
            startActivity(new Intent(PengaturanActivity.this, LoginActivity.class));
            finish();

        } else {
            if (util.isAdExpired()) {
                TextView view = ((TextView) new AlertDialog.Builder(PengaturanActivity.this)
                        .setCancelable(false)
                        .setMessage("Backup data Transaksi Penjualan ke cloud ? Backup berjalan setelah selesai memutar video iklan.")
                        .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                rewardAction = 1;
                                requestRewardAd();
                            }
                        })
                        .setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show().findViewById(android.R.id.message));

                view.setTextSize(12);
            } else {
                uploadBackupToCloud();
            }
        }
    }

    private void uploadBackupToCloud() {
        // Uploads the live database file from the app's database folder, not the copy in the
        // external folder, so no local backup is needed first.
        File backupFile = new File(getDatabasePath(backupFileName).getPath());
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), backupFile);
        // The server receives a multipart form: the database under the field "file", plus the
        // email as a plain-text part.
        MultipartBody.Part file = MultipartBody.Part.createFormData("file", backupFile.getName(), requestFile);
        RequestBody email = RequestBody.create(MediaType.parse("text/plain"), user.getEmail());

        ApiService apiService = ApiClient.getCatatanRetrofit().create(ApiService.class);

        // This dialog can be cancelled; cancelling hides it but does not cancel the request, whose
        // callback still runs.
        progressDialog.setCancelable(true);
        progressDialog.setTitle("Loading");
        progressDialog.setMessage("Mohon tunggu, proses backup sedang berjalan");
        progressDialog.show();

        apiService.backupData(email, file).enqueue(new Callback<Login>() {
            @Override
            public void onResponse(Call<Login> call, Response<Login> response) {
                progressDialog.dismiss();
                // Status 200 confirms with a dialog and any other status shows an error toast; a
                // null body only closes the progress dialog.
                if (response.body() != null) {

                    if (response.body().getStatus() == 200) {
                        showMessageDialog("Berhasil", "Backup cloud berhasil");
                    } else {
                        util.showErrorToast("Backup gagal.");
                    }
                }
            }

            @Override
            public void onFailure(Call<Login> call, Throwable t) {
                progressDialog.dismiss();
                util.showErrorToast("Backup gagal.");
            }
        });
    }


    /**
     * Copies the database file into the external app folder under backupFileName, replacing any
     * earlier copy. When the database file does not exist yet, nothing is written and no message
     * is shown.
     */
    private void backupLocal() {
        File dirOld = new File(Environment.getExternalStorageDirectory() + appFolderName + "/" + backupFileName);
        // The old copy is removed first; if the copy below then fails, no backup remains in the
        // folder.
        if (dirOld.exists()) {
            dirOld.delete();
        }
        String oldDBPath = getDatabasePath(backupFileName).getPath();
        File oldDB = new File(oldDBPath);

        String backupDBPath = Environment.getExternalStorageDirectory() + appFolderName;
        if (oldDB.exists()) {

            FileOutputStream fos = null;
            FileInputStream fis = null;
            boolean copied = false;

            try {
                File dir = new File(backupDBPath);
                if (!dir.exists()) {
                    // mkdir creates only the last folder level, which is enough because the parent
                    // is external storage itself.
                    dir.mkdir();
                }
                fos = new FileOutputStream(dir.getAbsolutePath() + "/" + backupFileName);
                fis = new FileInputStream(oldDBPath);

                byte[] buffer = new byte[1024];
                int r = 0;
                // read returns -1 at the end of the file, which ends the loop; the bytes are
                // copied in 1024-byte chunks.
                while ((r = fis.read(buffer)) > 0) {
                    fos.write(buffer, 0, r);
                }

                fos.flush();
                copied = true;
            } catch (Exception e) {
                util.showErrorToast("Error " + e);
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (fis != null) {
                        fis.close();
                    }
                    // Success is reported only after both streams are closed; an exception during
                    // close skips the message silently.
                    if (copied) {
                        showMessageDialog(backupSuccessMsg, backupSavedMsg + appFolderName + "/" + backupFileName);
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Overwrites the live database with the external copy, then restarts the app at
     * NewMainActivity so every screen reloads from the restored file. A missing copy shows a
     * message naming the expected path.
     */
    private void restoreLocal() {
        String oldDBPath = getDatabasePath(backupFileName).getPath();
        String backupDBPath = Environment.getExternalStorageDirectory() + appFolderName + "/" + backupFileName;


        File backupDB = new File(backupDBPath);
        if (backupDB.exists()) {

            FileOutputStream fos = null;
            FileInputStream fis = null;
            boolean copied = false;

            try {
                // SQLite keeps -shm and -wal files beside the database in write-ahead mode. They
                // are deleted so that stale journal pages are not applied to the restored file.
                File top = new File(oldDBPath + "-shm");
                File bottom = new File(oldDBPath + "-wal");

                if (top.exists()) {
                    top.delete();
                }

                if (bottom.exists()) {
                    bottom.delete();
                }

                fis = new FileInputStream(backupDBPath);
                fos = new FileOutputStream(oldDBPath);

                byte[] buffer = new byte[1024];
                int r = 0;
                while ((r = fis.read(buffer)) > 0) {
                    fos.write(buffer, 0, r);
                }

                fos.flush();
                copied = true;
            } catch (Exception e) {
                util.showErrorToast("Error " + e);
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (fis != null) {
                        fis.close();
                    }
                    // The two-second delay keeps the "Proses restore..." dialog visible before
                    // this screen finishes and NewMainActivity starts.
                    if (copied) {
                        progressDialog.setTitle("Loading");
                        progressDialog.setMessage("Proses restore...");
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                startActivity(new Intent(PengaturanActivity.this, NewMainActivity.class));
                                finish();
                                util.showSuccessToast("Restore data berhasil.");
                            }
                        }, 2000);
                    }
                } catch (Exception e) {

                }

            }
        } else {
            showMessageDialog(backupNotFoundMsg, ensureBackupMsg + appFolderName + "/" + backupFileName);
        }
    }

    /**
     * Builds the range picker and stores it in datePicker; the caller shows it. When the user
     * picks a range, the matching export runs with option 7, and the file is named after the two
     * dates.
     */
    private void showDateRangePicker(final String type) {
        datePicker = SmoothDateRangePickerFragment.newInstance(new SmoothDateRangePickerFragment.OnDateRangeSetListener() {
            @Override
            public void onDateRangeSet(SmoothDateRangePickerFragment view, int year, int monthOfYear, int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {
                String fromDay = String.valueOf(dayOfMonth);
                String toDay = String.valueOf(dayOfMonthEnd);
                // The day is padded by hand and the month by util.padTwoDigits. monthOfYear counts
                // from zero, so monthOfYear 2 and dayOfMonth 5 become "-03-05" in the date string.
                if (fromDay.length() < 2) {
                    fromDay = "0" + fromDay;
                }

                if (toDay.length() < 2) {
                    toDay = "0" + toDay;
                }
                startDate = String.valueOf(year + "-" + util.padTwoDigits(String.valueOf(monthOfYear + 1)) + "-" + fromDay);
                endDate = String.valueOf(yearEnd + "-" + util.padTwoDigits(String.valueOf(monthOfYearEnd + 1)) + "-" + toDay);

                // The picker's callback reuses the type captured when it was built; as in
                // showFileNameDialog, only exactly "csv" picks CSV.
                if (type.matches("csv")) {
                    // The file name joins the two dates with " - ", giving the form "start -
                    // end.csv".
                    exportCsvFile(7, startDate + " - " + endDate);
                } else {
                    exportExcelFile(7, startDate + " - " + endDate);
                }
            }
        });
    }

    /**
     * After confirmation every record is deleted through a fresh DatabaseHelper, and the app
     * restarts at NewMainActivity so no screen shows the old data.
     */
    private void confirmResetData() {
        TextView view = ((TextView) new AlertDialog.Builder(this)
                .setCancelable(true)
                .setTitle("Perhatian")
                .setMessage("Semua data akan dihapus, lanjutkan ? ")
                .setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton("Lanjutkan", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DatabaseHelper dbHelper = new DatabaseHelper(PengaturanActivity.this);
                        dbHelper.deleteAllData();
                        startActivity(new Intent(PengaturanActivity.this, NewMainActivity.class));
                        finish();
                        util.showSuccessToast("Reset data berhasil.");
                    }
                })
                .show().findViewById(android.R.id.message));

        view.setTextSize(12);
    }

    @Override
    public void onDestroy() {
        // Matches the registration in onCreate; the rewarded ad is destroyed with this activity,
        // which it was bound to as listener.
        unregisterReceiver(receiver);
        rewardedAd.destroy(this);
        super.onDestroy();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The rewarded ad is paused and resumed along with the activity's lifecycle.
        rewardedAd.pause((Context) this);
    }

    @Override
    public void onResume() {
        super.onResume();
        rewardedAd.resume(this);
    }

    /**
     * Collects whichever of the write and read storage permissions is missing and asks for all of
     * them in a single request. It returns false when a request was made and true when both were
     * already granted.
     */
    private boolean checkStoragePermissions() {
        final int READ_REQUEST_CODE = 9999;
        int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (readPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), READ_REQUEST_CODE);
            return false;
        }

        return true;
    }

    /**
     * Left empty; the work behind each reward runs in onRewardedVideoCompleted, keyed by
     * rewardAction.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // The ad is shown as soon as it loads, so the user sees the video right after agreeing in
        // the dialog.
        if (rewardedAd.isLoaded()) {
            rewardedAd.show();
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {
        // Closes the "Loading..." dialog opened by loadRewardedAd once the video is on screen.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        // For a cloud restore the download starts while the video plays, so the file may already
        // be in place by the time the video ends.
        if (rewardAction == 2) {
            downloadCloudBackup();
        }
    }

    @Override
    public void onRewardedVideoAdClosed() {
    }

    @Override
    public void onRewardedVideoCompleted() {
        // Dispatches the action stored before the ad was requested; only a video watched to the
        // end triggers it.
        if (rewardAction == 1) {
            uploadBackupToCloud();
        }

        if (rewardAction == 2) {
            // Restores now if the download has ended, else once it does
            if (downloadId == -1) {
                restoreLocal();
            } else {
                restoreWhenDownloaded = true;
            }
        }

        // Values 3 and 4 open the period dialog for CSV and for Excel; the rest of the export flow
        // then runs as it does without ads.
        if (rewardAction == 3) {
            showPeriodDialog("csv");
        }

        if (rewardAction == 4) {
            showPeriodDialog("excel");
        }
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // The pending action is dropped for this attempt; the user has to start it again from its
        // button.
        util.showErrorToast("Gagal memutar video, periksa koneksi internet anda");
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }
}
