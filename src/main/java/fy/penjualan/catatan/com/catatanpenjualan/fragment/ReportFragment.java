/*
 * Shows a sales report screen. When the view is created it finds its labels, opens the database
 * and fills the labels with the kondisi 4 summary, titled with the current month. Choosing an item
 * in the options-menu dialog maps it to a kondisi from 1 to 6 and reruns updateSummary, or opens a
 * date range picker whose callback stores startDate and endDate before calling updateSummary(7).
 * updateSummary reads sale rows, an expense total and cash summary figures through DatabaseHelper,
 * totals them by payment status and writes formatted numbers into the labels. The database opened
 * in initViews is closed in onDestroyView.
 */
package fy.penjualan.catatan.com.catatanpenjualan.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.leavjenn.smoothdaterangepicker.date.SmoothDateRangePickerFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.database.DatabaseHelper;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

public class ReportFragment extends android.support.v4.app.Fragment {

    private DatabaseHelper dbHelper;
    /**
     * Opened in initViews and closed in onDestroyView, so each open is paired with the view's
     * lifetime.
     */
    private SQLiteDatabase database;

    private AdView adView;

    /**
     * Captured when the fragment is constructed and used for the first title. The dialog replaces
     * it with a fresh instance on every click, so its titles use the current time.
     */
    private Calendar calendar = Calendar.getInstance();

    /**
     * Both hold yyyy-MM-dd strings. Only the date picker callback sets them, and only kondisi 7
     * reads them.
     */
    private String startDate;
    private String endDate;

    private String datePattern = "dd-MM-yyy";
    private SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern, Locale.US);

    private AppUtils formatter;
    private Context context;
    private View rootView;
    SmoothDateRangePickerFragment datePicker;
    private String today = dateFormat.format(calendar.getTime());
    /**
     * Zero-based month from Calendar. The dialog's "Bulan Ini" and "Bulan Lalu" cases overwrite it
     * with the current month.
     */
    private int month = calendar.get(Calendar.MONTH);
    private TextView titleLabel;
    private TextView totalLunasCount;
    private TextView totalBelumLunasCount;
    private TextView totalQty;
    private TextView totalLunasAmount;
    private TextView totalBelumLunasAmount;
    private TextView totalPenjualan;
    private TextView totalHargaBeli;
    private TextView totalUntung;
    private TextView totalPemasukan;
    private TextView uangMasukLabel;
    private TextView pembelianLabel;
    private TextView sisaUangLabel;
    private TextView pengeluaranLabel;
    private TextView untungBersihLabel;
    private TextView totalKeunLabel;
    private TextView sisaUangMinusUntungLabel;

    // kondisi 7 uses the custom date range in startDate/endDate
    private void updateSummary(Integer kondisi) {
        ArrayList<String[]> data = new ArrayList<>();
        int sisaUang = 0;
        int hargaBeli = 0;
        int qtyLunas = 0;
        int qtyBelumLunas = 0;
        int nominalLunas = 0;
        int nominalBelumLunas = 0;
        int pengeluaran = 0;
        int jumlahPenjualan;
        int untung;
        int untungBersih;

        String[] headerSums;
        // Both branches fetch headerSums with the same argument-free call, so the four labels fed
        // from it do not change with kondisi or the chosen range.
        if (kondisi == 7) {
            data = dbHelper.getSalesByDateRange(startDate, endDate);
            // Integer.parseInt throws NumberFormatException if the expense string is empty or not
            // a plain integer, so the helper must return digits, for example "0" when nothing was
            // spent.
            pengeluaran = Integer.parseInt(dbHelper.getExpenseByDateRange(startDate, endDate));
            headerSums = dbHelper.getCashSummary();
        } else {
            data = dbHelper.getSalesByFilter(kondisi);
            pengeluaran = Integer.parseInt(dbHelper.getExpenseByFilter(kondisi));
            headerSums = dbHelper.getCashSummary();
        }

        for (int i = 0; i < data.size(); i++) {
            String array[] = data.get(i);
            // matches() must equal the whole string, so a "Belum Lunas" row is never also counted
            // as "Lunas". Rows with any other status still count toward totalQty but toward
            // neither amount.
            // Column 2 (cost) is summed for the same rows as column 3 (revenue): the two known
            // statuses.
            if (array[6].toString().matches("Belum Lunas")) {
                qtyBelumLunas += 1;
                // Worked example: a Lunas row with column 3 = 10000 and column 2 = 7000, plus a
                // Belum Lunas row with 5000 and 3000, give nominalLunas 10000, nominalBelumLunas
                // 5000 and hargaBeli 10000.
                nominalBelumLunas += Integer.parseInt(array[3].toString());
                hargaBeli += Integer.parseInt(array[2].toString());
            }
            if (array[6].toString().matches("Lunas")) {
                qtyLunas += 1;
                nominalLunas += Integer.parseInt(array[3].toString());
                hargaBeli += Integer.parseInt(array[2].toString());
            }
        }

        // Counts every returned row, so it can be larger than qtyLunas + qtyBelumLunas when some
        // rows have another status.
        totalQty.setText(String.valueOf(data.size()));
        totalBelumLunasCount.setText(String.valueOf(qtyBelumLunas));
        totalLunasCount.setText(String.valueOf(qtyLunas));

        // With the example rows, jumlahPenjualan = 5000 + 10000 = 15000. This same total also
        // fills totalPemasukan.
        jumlahPenjualan = nominalBelumLunas + nominalLunas;
        totalBelumLunasAmount.setText(String.valueOf(AppUtils.formatNumber(String.valueOf(nominalBelumLunas))));
        totalLunasAmount.setText(String.valueOf(AppUtils.formatNumber(String.valueOf(nominalLunas))));
        totalPenjualan.setText(String.valueOf(AppUtils.formatNumber(String.valueOf(jumlahPenjualan))));

        totalPemasukan.setText(String.valueOf(AppUtils.formatNumber(String.valueOf(jumlahPenjualan))));

        totalHargaBeli.setText(String.valueOf(AppUtils.formatNumber(String.valueOf(hargaBeli))));
        // Gross profit over paid and unpaid sales alike. With the example, 15000 - 10000 = 5000.
        untung = jumlahPenjualan - hargaBeli;
        totalUntung.setText(String.valueOf(AppUtils.formatNumber(String.valueOf(untung))));

        // headerSums index use: 2 is incoming money, 1 purchases, 0 remaining money, 3 remaining
        // money minus profit. The array must hold at least four entries.
        uangMasukLabel.setText(String.valueOf(AppUtils.formatNumber(headerSums[2])));

        sisaUang = nominalLunas - pengeluaran;
        pembelianLabel.setText(AppUtils.formatNumber(headerSums[1]));
        sisaUangLabel.setText(AppUtils.formatNumber(headerSums[0]));
        sisaUangMinusUntungLabel.setText(AppUtils.formatNumber(headerSums[3]));

        // Net profit after expenses. With the example and pengeluaran 2000, 5000 - 2000 = 3000.
        // The figure can go negative, and it is passed to formatNumber that way.
        untungBersih = untung - pengeluaran;
        pengeluaranLabel.setText(AppUtils.formatNumber(String.valueOf(pengeluaran)));
        untungBersihLabel.setText(String.valueOf(AppUtils.formatNumber(String.valueOf(untungBersih))));
        totalKeunLabel.setText(AppUtils.formatNumber(String.valueOf(untung)));
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        month += 1;
        context = getContext();
        formatter = new AppUtils(context);
        dbHelper = new DatabaseHelper(context);
        // Opens the handle that onDestroyView closes. Since onCreateView calls initViews each
        // time, a recreated view gets a new handle.
        database = dbHelper.getWritableDatabase();

        totalLunasCount = (TextView) rootView.findViewById(R.id.tTotLns);
        totalBelumLunasCount = (TextView) rootView.findViewById(R.id.tTotBl);
        totalQty = (TextView) rootView.findViewById(R.id.tTotPenQty);
        totalQty = (TextView) rootView.findViewById(R.id.tTotPenQty);
        totalLunasAmount = (TextView) rootView.findViewById(R.id.tTotPenLns);
        totalBelumLunasAmount = (TextView) rootView.findViewById(R.id.tTotPenBl);
        totalPenjualan = (TextView) rootView.findViewById(R.id.tTotPen);
        totalHargaBeli = (TextView) rootView.findViewById(R.id.tTotPeng);
        totalUntung = (TextView) rootView.findViewById(R.id.tTotUn);

        totalPemasukan = (TextView) rootView.findViewById(R.id.tTotPem);
        uangMasukLabel = (TextView) rootView.findViewById(R.id.tUangMsk);
        pembelianLabel = (TextView) rootView.findViewById(R.id.pembelian);
        sisaUangLabel = (TextView) rootView.findViewById(R.id.sisaUang);
        pengeluaranLabel = (TextView) rootView.findViewById(R.id.keunLunas);
        untungBersihLabel = (TextView) rootView.findViewById(R.id.keunBl);
        totalKeunLabel = (TextView) rootView.findViewById(R.id.totKeun);
        sisaUangMinusUntungLabel = (TextView) rootView.findViewById(R.id.sisaUangMinusUntung);
        titleLabel = (TextView) rootView.findViewById(R.id.judul);

        // The first report shown is kondisi 4, the same one the dialog uses for "Bulan Ini", and
        // the title names the current month.
        updateSummary(4);
        titleLabel.setText(formatter.getMonthName(calendar.get(Calendar.MONTH)) + " " + calendar.get(Calendar.YEAR));
    }

    /**
     * Builds a new picker each time it is called. The listener captures formatter and titleLabel,
     * so initViews must already have run.
     */
    private void setupDatePicker() {
        datePicker = SmoothDateRangePickerFragment.newInstance(new SmoothDateRangePickerFragment.OnDateRangeSetListener() {
                                @Override
                                public void onDateRangeSet(SmoothDateRangePickerFragment view, int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay) {
                                    String sD, eD;
                                    String h = String.valueOf(startDay);
                                    String h2 = String.valueOf(endDay);
                                    // Zero-pads single-digit days, for example 5 becomes "05", so
                                    // the strings match the yyyy-MM-dd layout built below.
                                    if (h.length()<2) {
                                        h = "0"+h;
                                    }
                                    if (h2.length()<2) {
                                        h2 = "0"+h2;
                                    }
                                    // The picker's months are zero-based, hence the +1: month
                                    // index 2 becomes "3", and padTwoDigits then gives "03".
                                    sD = String.valueOf(startYear+"-"+formatter.padTwoDigits(String.valueOf(startMonth+1))+"-"+h);
                                    eD = String.valueOf(endYear+"-"+formatter.padTwoDigits(String.valueOf(endMonth+1))+"-"+h2);
                                    // startDate and endDate must be set before updateSummary(7),
                                    // because kondisi 7 reads them directly.
                                    startDate = sD;
                                    endDate = eD;
                                    updateSummary(7);
                                    titleLabel.setText(startDay+" "+formatter.getShortMonthName(startMonth)+" "+startYear+"  s/d  "+endDay+" "+formatter.getShortMonthName(endMonth)+" "+endYear);
                                }

                            }
        );
    }

    /**
     * Item index i in this list decides the kondisi: indexes 0 to 5 call updateSummary with i + 1,
     * and index 6 opens the custom range picker, which later uses kondisi 7.
     */
    private void showReportDialog() {
        CharSequence[] item = {
                "Hari Ini",
                "7 Hari Terakhir",
                "30 Hari Terakhir",
                "Bulan Ini",
                "Bulan Lalu",
                "Semua",
                "Atur Tanggal"
        };
        final android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(getContext());
        dialog.setTitle("Pilih Laporan");
        dialog.setItems(item, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                // A fresh Calendar makes the titles below use the time of the click, not the time
                // the fragment was created.
                calendar = Calendar.getInstance();
                String tahunSekarang = String.valueOf(calendar.get(Calendar.YEAR));
                Integer bulanSekarang = calendar.get(Calendar.MONTH);
                String hariSekarang = String.valueOf(calendar.get(Calendar.DATE));
                String tahunAwal;
                Integer bulanAwal;
                String hariAwal;
                switch (i) {
                    case 0:
                        updateSummary(1);
                        titleLabel.setText(hariSekarang+" "+formatter.getMonthName(bulanSekarang)+" "+tahunSekarang);
                        break;
                    case 1:
                        updateSummary(2);
                        // Runs after updateSummary, so the shared calendar now points seven days
                        // back only for building the start part of the title.
                        calendar.add(Calendar.DATE, -7);
                        tahunAwal = String.valueOf(calendar.get(Calendar.YEAR));
                        bulanAwal = calendar.get(Calendar.MONTH);
                        hariAwal = String.valueOf(calendar.get(Calendar.DATE));
                        titleLabel.setText(hariAwal+" "+formatter.getShortMonthName(bulanAwal)+" "+tahunAwal+"  s/d  "+hariSekarang+" "+formatter.getShortMonthName(bulanSekarang)+" "+tahunSekarang);
                        break;
                    case 2:
                        updateSummary(3);
                        calendar.add(Calendar.DATE, -30);
                        tahunAwal = String.valueOf(calendar.get(Calendar.YEAR));
                        bulanAwal = calendar.get(Calendar.MONTH);
                        hariAwal = String.valueOf(calendar.get(Calendar.DATE));
                        titleLabel.setText(hariAwal+" "+formatter.getShortMonthName(bulanAwal)+" "+tahunAwal+"  s/d  "+hariSekarang+" "+formatter.getShortMonthName(bulanSekarang)+" "+tahunSekarang);
                        break;
                    case 3:
                        updateSummary(4);
                        month = calendar.get(Calendar.MONTH);
                        tahunSekarang = String.valueOf(calendar.get(Calendar.YEAR));
                        titleLabel.setText(formatter.getMonthName(month)+" "+tahunSekarang);
                        break;
                    case 4:
                        updateSummary(5);
                        month = calendar.get(Calendar.MONTH);
                        tahunSekarang = String.valueOf(calendar.get(Calendar.YEAR));
                        // When the current month is January (index 0), the year shown for the
                        // previous month is the previous year.
                        if (month == 0) {
                            tahunSekarang =  String.valueOf(calendar.get(Calendar.YEAR)-1);
                        }
                        titleLabel.setText(formatter.getMonthName(month-1)+" "+tahunSekarang);
                        break;
                    case 5:
                        updateSummary(6);

                        // The start date in this title is a fixed text, not taken from any stored
                        // data.
                        titleLabel.setText(    "01 Jan 1970"+"  s/d  "+hariSekarang+" "+formatter.getShortMonthName(bulanSekarang)+" "+tahunSekarang);
                        break;
                    case 6:
                        setupDatePicker();
                        // The picker is shown through the activity's framework FragmentManager,
                        // not the support one this fragment uses, and it is tagged so it can be
                        // found by that tag.
                        datePicker.show(getActivity().getFragmentManager(), "smoothDateRangePicker");
                        break;
                }
            }
        });
        dialog.show();
    }

    public ReportFragment() {

    }

    public static ReportFragment newInstance() {
        ReportFragment fragment = new ReportFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_laporan_plhn, container, false);
        ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Laporan");
        initViews();

        // Initializes the ads SDK with the app id before the banner's first request is built and
        // loaded below.
        com.google.android.gms.ads.MobileAds.initialize(context, "ca-app-pub-0000000000000000~0000000000");

        adView = (AdView) rootView.findViewById(R.id.adView);
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        adView.loadAd(adRequest);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Closes the handle opened in initViews. Any updateSummary call after this point would use
        // a closed database until onCreateView runs again.
        database.close();
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without this flag the fragment's onCreateOptionsMenu is not called, and the report
        // picker menu item never appears.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate((R.menu.laporan), menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the report menu item opens the dialog. Other items go straight to the superclass.
        if (item.getItemId() == R.id.pilihJenisLaporan) {
            showReportDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Clears the bundle after the superclass has filled it, so nothing saved by the superclass
        // survives to a later restore.
        savedInstanceState.clear();
    }

    @Override
    public void onResume() {
        setHasOptionsMenu(true);
        super.onResume();
    }
}
