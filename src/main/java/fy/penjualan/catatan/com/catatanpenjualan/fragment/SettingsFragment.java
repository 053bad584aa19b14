/*
 * Runs a settings screen that copies the app database file to and from a fixed folder on external
 * storage, wipes all records, and exports records as a CSV or Excel sheet with a totals row.
 * onCreateView inflates the layout, requests storage permissions, attaches a click listener to
 * each settings row and loads banner and interstitial ads. An export click goes through
 * showDataChoiceDialog, then showFileNameDialog and, for a custom range, showDateRangePicker, and
 * ends in exportCsv or exportExcel. These methods keep the written file in exportFile and the
 * range in startDate and endDate, and showOpenFileDialog and the range queries read them later, so
 * these fields carry state between dialog callbacks.
 */
package fy.penjualan.catatan.com.catatanpenjualan.fragment;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.WriteException;

import android.Manifest.permission;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.leavjenn.smoothdaterangepicker.date.SmoothDateRangePickerFragment;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.database.DatabaseHelper;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;
import fy.penjualan.catatan.com.catatanpenjualan.utils.CsvWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Fragment whose working state lives in instance fields filled during onCreateView. The static
 * strings are fixed labels and paths shared by every instance. exportFileName is also static, so
 * it holds the name of whichever export ran last.
 */
public class SettingsFragment extends Fragment {

    /**
     * Set from getContext() in onCreateView and used for every dialog, database helper and path
     * lookup, so none of the methods here may run before the view is created.
     */
    private Context context;
    /**
     * Turns raw amounts into display strings in both exports and pads month numbers for custom
     * date ranges; created in initViews.
     */
    private AppUtils formatHelper;
    private View rootView;

    private LinearLayout backupLayout, restoreLayout, exportLayout, onlineLayout, resetDataLayout, removeAdsLayout, exportExcelLayout;

    /**
     * Appended straight onto the external storage root path string, which is why it starts with a
     * slash.
     */
    private static String folderPath = "/Catatan Penjualan";
    private static String exportFileName = "";
    private File exportDir;
    /**
     * Used both to find the live database file through getDatabasePath and as the backup file's
     * name in the export folder, so backup and restore address the same name on both sides.
     */
    private static String databaseFileName = "Penjualan";
    private static String backupSuccessTitle = "Backup Berhasil";
    private static String exportSuccessTitle = "Export Berhasil";
    private static String restoreSuccessTitle = "Restore Berhasil";
    private static String backupSavedMessage = "File backup tersimpan di folder ";
    private static String exportSavedMessage = "File export tersimpan di folder ";
    private static String dataUpdatedMessage = "Data Penjualan di perbarui ";
    private static String backupNotFoundTitle = "File Backup tidak ditemukan ";
    private static String backupNotFoundMessage = "Pastikan terdapat file backup di folder  ";
    private com.google.android.gms.ads.InterstitialAd interstitialAd;
    private AdView adView;
    /**
     * Most recently written export file. showOpenFileDialog reads it when the open button is
     * tapped, so it must be set before that dialog is shown.
     */
    private File exportFile;
    /**
     * Start of a custom range as a year-month-day string. It is written by the date picker
     * callback and read by exportCsv and exportExcel only when the period code is 7.
     */
    private String startDate;
    private String endDate;
    /**
     * Created anew by showDateRangePicker on each range export; showFileNameDialog shows it right
     * after creating it.
     */
    SmoothDateRangePickerFragment datePicker;


    /**
     * Writes the records for one period to fileName plus .xls in the export folder: the header in
     * row 0, one record per row from row 1, then a Total row with the summed buy, sell and profit
     * columns. Codes 1 to 6 go to getDataByPeriod, and 7 uses the startDate and endDate fields. On
     * success it opens showOpenFileDialog; write and I/O errors appear as a toast.
     */
    private void exportExcel(final Integer type, String fileName) {

        jxl.write.WritableWorkbook workbook;
        DatabaseHelper db = new DatabaseHelper(context);

        String directory_path = Environment.getExternalStorageDirectory() + folderPath;
        exportDir = new File(directory_path, "");

        // mkdirs also creates any missing parent folders. If the folder still cannot be made,
        // createWorkbook fails with an IOException that is reported as a toast.
        if (!exportDir.exists()) {
            exportDir.mkdirs();
        }

        // Stored in the static field so the success message names the file just written.
        exportFileName = fileName + ".xls";

        try {
            exportFile = new File(exportDir, exportFileName);

            WorkbookSettings mWorkbookSettings = new WorkbookSettings();
            // Fixes the workbook locale to language en, country ID, instead of the device default.
            mWorkbookSettings.setLocale(new Locale("en", "ID"));
            workbook = Workbook.createWorkbook(exportFile, mWorkbookSettings);

            jxl.write.WritableSheet sheet = workbook.createSheet("userList", 0);
            try {
                // jxl Label takes the column first, then the row. Row 0 holds seven headings,
                // matching the seven record fields written per row below.
                sheet.addCell(new jxl.write.Label(0, 0, "Nama")); // column and row
                sheet.addCell(new jxl.write.Label(1, 0, "Harga Beli"));
                sheet.addCell(new jxl.write.Label(2, 0, "Harga Jual"));
                sheet.addCell(new jxl.write.Label(3, 0, "Keuntungan"));
                sheet.addCell(new jxl.write.Label(4, 0, "Keterangan"));
                sheet.addCell(new jxl.write.Label(5, 0, "Tanggal"));
                sheet.addCell(new jxl.write.Label(6, 0, "Status"));

                ArrayList<String[]> data;

                // The returned database object is not kept; records come from the helper's own
                // query methods below.
                db.getReadableDatabase();

                data = new ArrayList<>();

                // Period code 7 comes only from the date picker callback in showDateRangePicker.
                // Codes 1 to 6 come from showFileNameDialog, each one more than the chosen list
                // position.
                if(type == 7){
                    data = db.getDataByDateRange(startDate, endDate);
                }else {
                    data = db.getDataByPeriod(type);
                }

                // Totals are long, so the sum of many int-sized amounts does not wrap. Each single
                // amount must still parse as an int. A value that is not a whole number makes
                // Integer.parseInt throw NumberFormatException, which passes out of this method
                // because only WriteException and IOException are caught.
                long amountBuyTotal = 0;
                long amountSellTotal = 0;
                long amountDiffTotal = 0;
                Integer row = 0;
                for (int i = 0; i < data.size(); i++) {
                    String[] rows = data.get(i);

                    // Indices 1 to 3 hold the buy price, sell price and profit. The sums must read
                    // the raw strings, because the next three lines overwrite those same array
                    // slots in place.
                    amountBuyTotal += Integer.parseInt(rows[1]);
                    amountSellTotal += Integer.parseInt(rows[2]);
                    amountDiffTotal += Integer.parseInt(rows[3]);

                    // The arrays are changed in place, so the list from the database helper holds
                    // formatted strings afterwards.
                    rows[1] = formatHelper.formatNumber(rows[1]);
                    rows[2] = formatHelper.formatNumber(rows[2]);
                    rows[3] = formatHelper.formatNumber(rows[3]);

                    // Tracks the last data row written; with no records it stays 0.
                    row = i + 1;
                    sheet.addCell(new jxl.write.Label(0, row, rows[0])); // column and row
                    sheet.addCell(new jxl.write.Label(1, row, rows[1]));
                    sheet.addCell(new jxl.write.Label(2, row, rows[2]));
                    sheet.addCell(new jxl.write.Label(3, row, rows[3]));
                    sheet.addCell(new jxl.write.Label(4, row, rows[4]));
                    sheet.addCell(new jxl.write.Label(5, row, rows[5]));
                    sheet.addCell(new jxl.write.Label(6, row, rows[6]));
                }

                // Totals go two rows below the last record, leaving one blank row. Example: 3
                // records fill rows 1 to 3, row 4 stays empty and Total lands in row 5. With no
                // records, Total lands in row 2.
                sheet.addCell(new jxl.write.Label(0, (row + 2), "Total"));
                sheet.addCell(new jxl.write.Label(1, (row + 2), formatHelper.formatNumber(String.valueOf(amountBuyTotal))));
                sheet.addCell(new jxl.write.Label(2, (row + 2), formatHelper.formatNumber(String.valueOf(amountSellTotal))));
                sheet.addCell(new jxl.write.Label(3, (row + 2), formatHelper.formatNumber(String.valueOf(amountDiffTotal))));

                // jxl builds the sheet in memory; write() puts it into the file and close()
                // finishes it. Only after both calls is the file complete for the open dialog.
                workbook.write();
                workbook.close();

                showOpenFileDialog(exportSuccessTitle, exportSavedMessage + folderPath + "/" + exportFileName);

            } catch (WriteException e) {
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
                try {
                    // Closes the partly built workbook after a cell error. A failure while closing
                    // is ignored because the toast has already reported the first error.
                    workbook.close();
                } catch (Exception ignored) {
                }
            }

        } catch (IOException e){
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Reports a finished export with a button that opens exportFile in another app through a
     * content URI; the back button only dismisses the dialog.
     */
    private void showOpenFileDialog(String title, String Message){

        new AlertDialog.Builder(context)
                .setCancelable(true)
                .setTitle(title)
                .setMessage(Message)
                .setNegativeButton("Kembali", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton("Buka File", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Takes the text after the last dot, so report.xls gives xls, which
                        // MimeTypeMap then maps to a MIME type for the viewing intent.
                        String fileExtension = exportFile.getName().substring(exportFile.getName().lastIndexOf(".") + 1);

                        // mime type from the file extension, so a matching app can open the file
                        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);

                        // FileProvider hands out a content URI instead of a raw file path. The
                        // authority must match a provider declared for this app, or getUriForFile
                        // throws IllegalArgumentException.
                        Uri uriFile = FileProvider.getUriForFile(getActivity(), "fy.penjualan.catatan.com.catatanpenjualan.myprovider", exportFile);
                        // Grants read access on the URI to this app's own package; the read flag
                        // on the intent is what lets the receiving viewer open it.
                        getContext().grantUriPermission(getContext().getPackageName(), uriFile, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Intent intent = new Intent(Intent.ACTION_VIEW)
                                .setDataAndType(uriFile, mimeType)
                                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        getContext().startActivity(intent);
                    }
                })
                .show();
    }

    /**
     * Asks for the export file name, prefilled with the chosen period label, and on Ok dispatches
     * to exportCsv or exportExcel. dataCriteria is the list position from showDataChoiceDialog:
     * positions 0 to 5 become period codes 1 to 6, so position 3 exports with code 4. Position 6
     * opens the date picker instead.
     */
    private void showFileNameDialog(final String exportmethod, String dataTitle, final Integer dataCriteria){

        AlertDialog.Builder exportNameDialog = new AlertDialog.Builder(context);
        exportNameDialog.setTitle("Nama FIle");
        View viewInflated = getActivity().getLayoutInflater().inflate(R.layout.item_export, null);
        exportNameDialog.setView(viewInflated);
        final EditText fileName = (EditText) viewInflated.findViewById(R.id.namaFile);
        fileName.setText(dataTitle);
        exportNameDialog.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        exportNameDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Read only when Ok is pressed; the export method adds the extension.
                String filename = fileName.getText().toString();

                // matches tests the whole string, so only exactly csv takes the CSV branch. Any
                // other method string, such as excel, falls to the spreadsheet branch.
                if (exportmethod.matches("csv")) {
                    switch (dataCriteria) {
                        case 0:
                            exportCsv(1, filename);
                            break;
                        case 1:
                            exportCsv(2, filename);
                            break;
                        case 2:
                            exportCsv(3, filename);
                            break;
                        case 3:
                            exportCsv(4, filename);
                            break;
                        case 4:
                            exportCsv(5, filename);
                            break;
                        case 5:
                            exportCsv(6, filename);
                            break;
                        case 6:
                            // The picker must be built before show is called, because datePicker
                            // is assigned inside showDateRangePicker. The name typed in this
                            // dialog is not used on this path; the range callback names the file
                            // after the chosen dates.
                            showDateRangePicker(exportmethod);
                            datePicker.show(getActivity().getFragmentManager(), "smoothDateRangePicker");
                            break;
                    }
                } else {
                    switch (dataCriteria) {
                        case 0:
                            exportExcel(1, filename);
                            break;
                        case 1:
                            exportExcel(2, filename);
                            break;
                        case 2:
                            exportExcel(3, filename);
                            break;
                        case 3:
                            exportExcel(4, filename);
                            break;
                        case 4:
                            exportExcel(5, filename);
                            break;
                        case 5:
                            exportExcel(6, filename);
                            break;
                        case 6:
                            // As in the CSV branch, the export runs later from the picker callback
                            // with period code 7.
                            showDateRangePicker(exportmethod);
                            datePicker.show(getActivity().getFragmentManager(), "smoothDateRangePicker");
                            break;
                    }
                }
            }
        });


        exportNameDialog.show();

    }



    /**
     * Creates the interstitial ad and starts loading it. The export click listeners show it only
     * if loading has finished by the time of the click.
     */
    private void initAds() {
        interstitialAd = new com.google.android.gms.ads.InterstitialAd(context);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener(){
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdOpened() {
            }

            // Reloading on close keeps an ad ready for the next export click.
            @Override
            public void onAdClosed() {
                // Load the next interstitial.
                com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            }

            @Override
            public void onAdLeftApplication() {
            }
        });
    }


    /**
     * Finds the settings rows in rootView and creates the number formatter. It needs rootView and
     * context, so onCreateView calls it after both are set and before setListeners uses these
     * fields.
     */
    private void initViews(){

        formatHelper = new AppUtils(context);
        backupLayout = (LinearLayout) rootView.findViewById(R.id.backup);
        restoreLayout = (LinearLayout) rootView.findViewById(R.id.restore);
        exportLayout = (LinearLayout) rootView.findViewById(R.id.export);
        exportExcelLayout = (LinearLayout) rootView.findViewById(R.id.exportExcel);
        onlineLayout = (LinearLayout) rootView.findViewById(R.id.online);
        resetDataLayout = (LinearLayout) rootView.findViewById(R.id.resetData);
        removeAdsLayout = (LinearLayout) rootView.findViewById(R.id.hapusAds);


    }

    /**
     * Attaches a listener to each settings row. Backup, restore and reset ask for confirmation
     * first. The two export rows show an interstitial if one is ready and then open the period
     * list. The online and remove-ads rows only show a notice.
     */
    private void setListeners(){

        removeAdsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(), "Fitur segera hadir", Toast.LENGTH_LONG).show();
            }
        });

        onlineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(context)
                        .setCancelable(true)
                        .setTitle("Fitur Segera Hadir")
                        .setMessage("Simpan dan input data transaksi secara online, data aman tanpa harus backup, tidak khawatir lagi jika HP hilang, rusak dan ganti HP," +
                                "aktifkan fitur ini dengan 10.000 poin /bulan")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Toast.makeText(getContext(), "Fitur segera hadir", Toast.LENGTH_LONG).show();
                            }
                        })
                        .show();
            }
        });

        backupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new AlertDialog.Builder(context)
                        .setCancelable(true)
                        .setMessage("Backup data Transaksi Penjualan ?")
                        .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                backupData();
                            }
                        })
                        .setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
            }
        });

        restoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new AlertDialog.Builder(context)
                        .setCancelable(true)
                        .setTitle("Peringatan : Pembaruan Data")
                        .setMessage("Data penjualan akan di perbarui dengan file hasil backup yang tersimpan di folder " + folderPath + "/" + databaseFileName + ". Data sebelumnya akan hilang, pastikan file backup  adalah hasil backup terbaru.")
                        .setPositiveButton("Lanjutkan", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                restoreData();
                            }
                        })
                        .setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();

            }
        });

        exportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The ad is not waited on, and the period dialog opens at once either way, so
                // exporting does not depend on ads loading.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }

                // This method string later decides the output format in showFileNameDialog and
                // showDateRangePicker.
                showDataChoiceDialog("csv");
            }
        });

        exportExcelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }

                showDataChoiceDialog("excel");
            }
        });

        resetDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetData();
            }
        });
    }



    /**
     * Copies the live database file byte for byte to the same name in the export folder,
     * overwriting an earlier backup. If the database file does not exist, nothing happens and no
     * message is shown.
     */
    private void backupData(){

        //get the current data file
        File dbOrgFile= new File(context.getDatabasePath(databaseFileName).getPath());

        //folder to place the Backup
        String directory_path = Environment.getExternalStorageDirectory() + folderPath;

        if( dbOrgFile.exists()){

            FileOutputStream fos = null;
            InputStream is = null;
            boolean copied = false;
            try {
                File directory = new File(directory_path);
                // mkdir creates only this last folder level, not missing parents.
                if (!directory.exists())
                    directory.mkdir();

                // backup file folder
                fos = new FileOutputStream(directory.getAbsolutePath()+"/"+databaseFileName);
                is = new FileInputStream(dbOrgFile.getPath());
                // Copies in 1 KB chunks. read returns -1 at end of file, which ends the loop, and
                // only the len bytes actually read are written each time.
                byte[] buff = new byte[1024];
                int len = 0;
                while((len = is.read(buff)) > 0){
                    fos.write(buff, 0, len);
                }
                fos.flush();
                // Set only after the whole copy and flush succeed, so the success dialog in
                // finally appears only for a complete copy; after an exception the toast shows
                // instead.
                copied = true;
            }catch (Exception e) {
                Toast.makeText(getActivity(), "ERROR "+e, Toast.LENGTH_LONG).show();
            } finally {
                //will close the file stream after the  process

                try {
                    // Closed in finally so both streams are released whether or not the copy
                    // failed. Each is null-checked because the exception may come before that
                    // stream was opened.
                    if (fos != null)
                        fos.close();
                    if (is != null)
                        is.close();
                    if (copied)
                        showMessageDialog(backupSuccessTitle, backupSavedMessage + folderPath + "/" + databaseFileName);
                } catch (Exception e) {
                    // closing failed: no message is shown
                }

            }
        }
    }




    /**
     * Overwrites the live database file with the backup of the same name from the export folder,
     * replacing all previous data. If the backup file is missing, a not-found dialog names the
     * expected path instead.
     */
    private void restoreData(){

        //get the current data file
        File dbOrgFile = new File(context.getDatabasePath(databaseFileName).getPath());

        String directory_path = Environment.getExternalStorageDirectory() + folderPath;
        String backupDBPath = directory_path +"/"+ databaseFileName;

        File backup = new File(backupDBPath);

        if(backup.exists()) {

            FileOutputStream fos = null;
            InputStream is = null;
            boolean copied = false;
            try {

                // overwrite the current data file with the backup
                is = new FileInputStream(backupDBPath);
                // The backup is opened first, so a backup that cannot be read fails before opening
                // the output truncates the database file.
                fos = new FileOutputStream(dbOrgFile.getPath());
                byte[] buff = new byte[1024];
                int len;
                while ((len = is.read(buff)) > 0) {
                    fos.write(buff, 0, len);
                }
                fos.flush();
                copied = true;
            } catch (Exception e) {
                Toast.makeText(getActivity(), "ERROR "+e, Toast.LENGTH_LONG).show();
            } finally {
                //will close the stream
                try {
                    if (fos != null)
                        fos.close();
                    if (is != null)
                        is.close();
                    if (copied)
                        showMessageDialog(restoreSuccessTitle, dataUpdatedMessage);
                } catch (Exception e) {
                    // closing failed: no message is shown
                }

            }
        }else{
            showMessageDialog(backupNotFoundTitle, backupNotFoundMessage + folderPath + "/" + databaseFileName);
        }
    }

    /**
     * Builds the range picker. Its callback turns the chosen start and end into year-month-day
     * strings, stores them in startDate and endDate, and exports at once with period code 7. This
     * method only builds the picker; the caller shows it.
     */
    private void showDateRangePicker(final String exportmethod) {


        datePicker = SmoothDateRangePickerFragment.newInstance(new SmoothDateRangePickerFragment.OnDateRangeSetListener() {
            @Override
            public void onDateRangeSet(SmoothDateRangePickerFragment view, int startYear, int startMonthOfYear, int startDayOfMonth, int endYear, int endMonthOfYear, int endDayOfMonth) {


                String startDayOfMonthStr = String.valueOf(startDayOfMonth);
                String endDayOfMonthStr = String.valueOf(endDayOfMonth);

                // Days below 10 get a leading zero, so 5 becomes 05 while 12 stays as it is.
                if(startDayOfMonthStr.length() < 2){
                    startDayOfMonthStr = "0" + startDayOfMonthStr;
                }

                if(endDayOfMonthStr.length() < 2){
                    endDayOfMonthStr = "0" + endDayOfMonthStr;
                }


                // The picker's month gets 1 added before padding, so startMonthOfYear 2 is written
                // as month 3. Both fields must be set before the export call below, which reads
                // them for code 7.
                startDate = String.valueOf(startYear + "-" + formatHelper.padTwoDigits(String.valueOf((startMonthOfYear + 1))) + "-" + startDayOfMonthStr);
                endDate = String.valueOf(endYear + "-" + formatHelper.padTwoDigits(String.valueOf(endMonthOfYear + 1)) + "-" + endDayOfMonthStr);

                if (exportmethod.matches("csv")) {
                    // The file name is the two dates joined by space, hyphen, space.
                    exportCsv(7, startDate + " - " + endDate);
                } else {
                    exportExcel(7, startDate + " - " + endDate);
                }
            }
        });
    }


    /**
     * Asks for confirmation, then deletes all records through a new DatabaseHelper and reports
     * success. Cancel leaves the data untouched.
     */
    private void resetData(){

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setCancelable(true);
        alertDialog.setTitle("Perhatian");
        alertDialog.setMessage("Semua data akan dihapus, lanjutkan ? ");
        alertDialog.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        alertDialog.setPositiveButton("Lanjutkan", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DatabaseHelper db = new DatabaseHelper(context);
                db.deleteAllData();
                showMessageDialog("Reset Berhasil", "Semua data telah dihapus");
            }
        });
        alertDialog.show();
    }


    /**
     * Collects whichever of the write and read storage permissions are not yet granted and
     * requests them together. Returns true only when both are already granted; otherwise it
     * requests them with code 9999, which identifies this request in the permission result, and
     * returns false.
     */
    private boolean checkStoragePermissions(){
        int writePermission = android.support.v4.content.ContextCompat.checkSelfPermission(context, permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = android.support.v4.content.ContextCompat.checkSelfPermission(context, permission.READ_EXTERNAL_STORAGE);

        List<String> listPermissionsNeeded = new ArrayList<>();
        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(permission.WRITE_EXTERNAL_STORAGE);
        }

        if (readPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(permission.READ_EXTERNAL_STORAGE);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            android.support.v4.app.ActivityCompat.requestPermissions(getActivity(), listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 9999);
            return false;
        }

        return true;
    }

    /**
     * CSV counterpart of exportExcel. It writes a header line, one line per record with the three
     * amounts formatted, an empty record, then a Total line with the sums. timeRanges uses the
     * same codes: 1 to 6 for getDataByPeriod and 7 for the stored date range. Any exception,
     * including an amount that fails to parse, shows a toast and closes the writer.
     */
    private void exportCsv(Integer timeRanges, String filename){

        DatabaseHelper db = new DatabaseHelper(context);

        String directory_path = Environment.getExternalStorageDirectory() + folderPath;
        exportDir = new File(directory_path, "");
        if (!exportDir.exists()) {
            exportDir.mkdirs();
        }

        exportFileName = filename + ".csv";
        exportFile = new File(exportDir, exportFileName);
        CsvWriter csvWrite = null;
        try {
            // createNewFile does nothing if the file already exists; FileWriter then replaces its
            // contents.
            exportFile.createNewFile();
            csvWrite = new CsvWriter(new FileWriter(exportFile));

            db.getReadableDatabase();
            ArrayList<String[]> data = new ArrayList<String[]>();


            if(timeRanges == 7){
                data = db.getDataByDateRange(startDate, endDate);
            }else {
                data = db.getDataByPeriod(timeRanges);
            }

            String header[] = {"Nama", "Harga Beli", "Harga Jual", "Keuntungan", "Keterangan", "Tanggal", "Status"};
            csvWrite.writeNext(header);

            long amountBuyTotal = 0;
            long amountSellTotal = 0;
            long amountDiffTotal = 0;

            for (int i = 0; i < data.size(); i++) {
                String[] rows = data.get(i);

                // Sums are taken from the raw strings before the same array slots are overwritten
                // with formatted text below.
                amountBuyTotal += Integer.parseInt(rows[1]);
                amountSellTotal += Integer.parseInt(rows[2]);
                amountDiffTotal += Integer.parseInt(rows[3]);

                rows[1] = formatHelper.formatNumber(rows[1]);
                rows[2] = formatHelper.formatNumber(rows[2]);
                rows[3] = formatHelper.formatNumber(rows[3]);

                csvWrite.writeNext(rows);
            }

            // An empty record passed between the records and the totals, at the spot where the
            // spreadsheet leaves a blank row.
            String arrayStr[] = {};
            csvWrite.writeNext(arrayStr);

            // Only four fields: the label in the name column and the three summed amounts.
            String total[] = {"Total", formatHelper.formatNumber(String.valueOf(amountBuyTotal)),
                    formatHelper.formatNumber(String.valueOf(amountSellTotal)),
                    formatHelper.formatNumber(String.valueOf(amountDiffTotal))};
            csvWrite.writeNext(total);


            // Closed before showOpenFileDialog, so the file is no longer held open when the user
            // taps to view it.
            csvWrite.close();

            showOpenFileDialog(exportSuccessTitle, exportSavedMessage + folderPath + "/" + exportFileName);


        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
            if (csvWrite != null) {
                try {
                    csvWrite.close();
                } catch (Exception ignored) {
                }
            }
        }
    }


    /**
     * Lists seven period choices. The tapped position and its label go to showFileNameDialog,
     * where the label becomes the default file name and the position picks the period code.
     */
    private void showDataChoiceDialog(final String exportmethod){

        final CharSequence[] items = {"Hari Ini", "7 Hari Terakhir",
                "30 Hari Terakhir", "Bulan Ini", "Bulan Lalu", "Semua", "Atur Tanggal"};

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Pilih Data");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int itemPosition) {
                String dataTitle = items[itemPosition].toString();
                showFileNameDialog(exportmethod, dataTitle, itemPosition);
            }
        });
        builder.show();

    }

    /**
     * Dismissible dialog with a single OK button that only closes it; used for backup, restore and
     * reset results.
     */
    private void showMessageDialog(String title, String message){

        new AlertDialog.Builder(context)
                .setCancelable(true)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    /**
     * Static factory that takes no arguments; all setup happens in onCreateView.
     */
    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    /**
     * Order matters here. context is set before initViews builds the formatter, and the views are
     * found before setListeners attaches to them. The interstitial is created in initAds before
     * any export click can read it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_pengaturan, container, false);

        context = getContext();


        ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Pengaturan");

        checkStoragePermissions();

        initViews();
        setListeners();

        adView = (AdView) rootView.findViewById(R.id.adView);

        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        // Loading is asynchronous, so the view is returned before the banner appears.
        adView.loadAd(adRequest);

        initAds();

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing after super empties the bundle, including the state the base class just saved,
        // so a recreated fragment receives no saved state.
        outState.clear();
    }

    @Override
    public void onResume() {
        setHasOptionsMenu(true);
        super.onResume();
    }


}
