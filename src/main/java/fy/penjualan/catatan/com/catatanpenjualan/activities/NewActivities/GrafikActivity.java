/*
 * Shows three bar charts of sales data pulled from DatabaseHelper, for one month or for a whole
 * year, under a title that names the period shown. The shared year and month strings decide which
 * rows each loadChart method fetches; initViews fills them with the current month before the first
 * load. The menu's pickers overwrite them and reload all three charts together. The boolean passed
 * to each loadChart method chooses monthly rows, labelled as stored, or yearly rows, labelled with
 * short month names. A hidden spinner only rewrites the title and never touches the charts.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities.NewActivities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.whiteelephant.monthpicker.MonthPickerDialog;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.database.DatabaseHelper;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;
import fy.penjualan.catatan.com.catatanpenjualan.utils.ChartMarkerView;
import fy.penjualan.catatan.com.catatanpenjualan.utils.ThousandsValueFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class GrafikActivity extends AppCompatActivity {

    private Context context;
    private DatabaseHelper dbHelper;
    private SQLiteDatabase database;
    private TextView titleView;
    private Spinner filterSpinner;
    private AppUtils appUtils;
    private AdView adView;


    /**
     * Shared by initViews and the spinner handler; the handler replaces it with a fresh instance
     * on each selection, so the title is always computed from today.
     */
    private Calendar calendar = Calendar.getInstance();
    private String datePattern = "dd-MM-yyyy";
    private SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern, Locale.US);
    /**
     * Starts as the 0-based current month; initViews adds one to it, and the spinner's month cases
     * later overwrite it with the 0-based value again.
     */
    private int monthIndex = calendar.get(Calendar.MONTH);
    BarChart chart1, chart2, chart3;

    /**
     * Seeds the yearly picker and is updated on each choice, so reopening the picker starts at the
     * last year chosen.
     */
    private Integer yearValue = 2019;
    private Boolean flagB = false, flagC = false, flagD = false;
    /**
     * Period read by every loadChart call; month is 1-based, so January is stored as "1", matching
     * what the pickers write.
     */
    String year, month;

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        year = String.valueOf(calendar.get(Calendar.YEAR));
        month = String.valueOf(calendar.get(Calendar.MONTH) + 1);

        // Calendar.MONTH is 0-based, so for March the value goes from 2 to 3.
        monthIndex = monthIndex + 1;

        context = this;
        appUtils = new AppUtils(context);
        dbHelper = new DatabaseHelper(context);
        database = dbHelper.getWritableDatabase();

        chart1 = findViewById(R.id.chart1);
        chart2 = findViewById(R.id.chart2);
        chart3 = findViewById(R.id.chart3);
        titleView = findViewById(R.id.judul);

        loadChart1(true);
        loadChart2(true);
        loadChart3(true);

        filterSpinner = findViewById(R.id.fillBln);
        // The spinner is hidden, yet it still gets its adapter and listeners below, so its
        // handlers only fire if something makes it visible again.
        filterSpinner.setVisibility(View.GONE);
        setupFilterSpinner();

        String tahun = String.valueOf(calendar.get(Calendar.YEAR));
        Integer bulanIni = calendar.get(Calendar.MONTH);

        // getMonthName is given the 0-based month, unlike the 1-based month string used for
        // queries.
        titleView.setText("Grafik Keuangan : " + appUtils.getMonthName(bulanIni) + " " + tahun);

    }

    private void setupFilterSpinner() {

        // Before the dropdown opens, a selection containing "Atur" is reset to position 0;
        // returning false lets the spinner handle the touch as usual.
        filterSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (filterSpinner.getSelectedItem().toString().contains("Atur")) {
                    filterSpinner.setSelection(0);
                }

                return false;
            }
        });
        ArrayAdapter<CharSequence> adapterSpinner = ArrayAdapter.createFromResource(context, R.array.pilihanGrafik, R.layout.spinner_textview);
        adapterSpinner.setDropDownViewResource(R.layout.simple_spiner_item);
        filterSpinner.setAdapter(adapterSpinner);
        filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                String mySelectedOption = filterSpinner.getSelectedItem().toString();

                // Entries containing "Pilih" are placeholders and leave the title unchanged.
                if (!mySelectedOption.contains("Pilih")) {
                    calendar = Calendar.getInstance();
                    String tahun = String.valueOf(calendar.get(Calendar.YEAR));
                    Integer bulanIni = calendar.get(Calendar.MONTH);
                    String tanggal = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));

                    switch (mySelectedOption) {
                        case "Hari Ini":
                            titleView.setText(tanggal + " " + appUtils.getMonthName(bulanIni) + " " + tahun);
                            break;

                        case "7 Hari Terakhir":
                            // The start date is read back after subtracting, because the shift can
                            // cross into the previous month or year; day 5 minus 7 days lands late
                            // in the previous month, and in January it also lands in the previous
                            // year.
                            calendar.add(Calendar.DAY_OF_MONTH, -7);
                            String tahunAwal = String.valueOf(calendar.get(Calendar.YEAR));
                            Integer bulanAwal = calendar.get(Calendar.MONTH);
                            String hariAwal = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
                            // The end of the range uses the values captured before the shift, so
                            // the title reads start date "s/d" today.
                            titleView.setText(hariAwal + " " + appUtils.getShortMonthName(bulanAwal) + " " + tahunAwal + "  s/d  " + tanggal + " " + appUtils.getShortMonthName(bulanIni) + " " + tahun);
                            break;

                        case "30 Hari Terakhir":
                            calendar.add(Calendar.DAY_OF_MONTH, -30);
                            tahunAwal = String.valueOf(calendar.get(Calendar.YEAR));
                            bulanAwal = calendar.get(Calendar.MONTH);
                            hariAwal = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
                            titleView.setText(hariAwal + " " + appUtils.getShortMonthName(bulanAwal) + " " + tahunAwal + "  s/d  " + tanggal + " " + appUtils.getShortMonthName(bulanIni) + " " + tahun);
                            break;

                        case "Bulan Ini":
                            monthIndex = calendar.get(Calendar.MONTH);
                            tahun = String.valueOf(calendar.get(Calendar.YEAR));
                            String namabln = appUtils.getMonthName(monthIndex);
                            titleView.setText(namabln + " " + tahun);
                            break;

                        case "Bulan Lalu":
                            monthIndex = calendar.get(Calendar.MONTH);
                            tahun = String.valueOf(calendar.get(Calendar.YEAR));
                            namabln = appUtils.getMonthName(monthIndex - 1);
                            titleView.setText(namabln + " " + tahun);
                            break;

                        case "Semua":
                            bulanIni = calendar.get(Calendar.MONTH);
                            // The start of this range is a fixed text, not a value taken from the
                            // calendar.
                            titleView.setText("01 Jan " + 1970 + "  s/d  " + tanggal + " " + appUtils.getShortMonthName(bulanIni) + " " + tahun);
                            break;
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Fetches rows for the month held in year and month when cekBln is true, or for the whole year
     * otherwise, then rebuilds chart1's data, marker and legend. Each row is read as data[0] for
     * the bar height and data[1] for its label. An empty list leaves the chart with no bars and no
     * labels. A non-numeric data[0], or in yearly mode a non-numeric data[1], throws
     * NumberFormatException.
     */
    public void loadChart1(Boolean cekBln) {

        List<BarEntry> entries = new ArrayList<>();

        ArrayList<String[]> list;

        if (cekBln) {
            list = dbHelper.getChartOneDataForMonth(year, month);
        } else {
            list = dbHelper.getChartOneDataForYear(year);
        }

        ArrayList<String> labels = new ArrayList<String>();

        for (int i = 0; i < list.size(); i++) {
            String[] data = list.get(i);
            // The row index becomes the bar's x position; Float.parseFloat accepts the trailing f,
            // so row 2 gives "2f" and then 2.0.
            Float y = Float.parseFloat(i + "f");
            entries.add(new BarEntry(y, Float.parseFloat(data[0]), ""));
            // In yearly mode data[1] is a 1-based month number, so "3" becomes index 2 before
            // lookup; in monthly mode the stored text is used as the label.
            labels.add(cekBln ? data[1].toString() : appUtils.getShortMonthName(Integer.parseInt(data[1].toString()) - 1));
        }

        BarDataSet dataset = new BarDataSet(entries, "Marks");
        dataset.setColors(new int[]{context.getResources().getColor(R.color.colorPrimary)});
        dataset.setDrawValues(false);
        XAxis xAxis = chart1.getXAxis();
        xAxis.setGranularity(1f);
        xAxis.setGranularity(1f);

        // All bars share one colour from colorPrimary, and every bar uses the same "Marks" label.
        BarData data = new BarData(dataset);
        data.setValueTextSize(12f);
        Description d = new Description();
        d.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        d.setText("");
        chart1.getAxisRight().setEnabled(false);
        chart1.setDescription(d);
        ThousandsValueFormatter t = new ThousandsValueFormatter();
        // The marker formats touched values with ThousandsValueFormatter; binding it to the chart
        // is what the existing "bounds control" comment refers to.
        ChartMarkerView mv = new ChartMarkerView(context, t);
        mv.setChartView(chart1); // For bounds control
        chart1.setMarker(mv);
        chart1.setData(data);
        chart1.setDrawValueAboveBar(true);
        chart1.setFitBars(true);
        chart1.invalidate();
        // IndexAxisValueFormatter maps each x index back to labels, so labels and entries must
        // stay in the same order and have the same length.
        chart1.getXAxis().setValueFormatter(new IndexAxisValueFormatter(labels));
        chart1.getLegend().setEnabled(false);
        chart1.animateY(2000);

        Legend l = chart1.getLegend();
        l.setFormSize(10f);
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setTextSize(14f);
        l.setTextColor(Color.BLACK);
        List<LegendEntry> leg = new ArrayList<>();

        // One legend entry is built per bar label, in the same order as the bars.
        for (int i = 0; i < labels.size(); i++) {
            LegendEntry objColor = new LegendEntry();
            objColor.label = labels.get(i);

            leg.add(objColor);
        }
        l.setXEntrySpace(5f);
        l.setYEntrySpace(5f);
        l.setCustom(leg);

    }

    /**
     * Follows the same steps as loadChart1 but queries the chart-two rows and sets only one x-axis
     * value on chart2.
     */
    public void loadChart2(Boolean cekBln) {

        List<BarEntry> entries = new ArrayList<BarEntry>();

        ArrayList<String[]> list;

        if (cekBln) {
            list = dbHelper.getChartTwoDataForMonth(year, month);
        } else {
            list = dbHelper.getChartTwoDataForYear(year);
        }

        ArrayList<String> labels = new ArrayList<String>();

        for (int i = 0; i < list.size(); i++) {
            String[] data = list.get(i);
            Float y = Float.parseFloat(i + "f");
            entries.add(new BarEntry(y, Float.parseFloat(data[0]), ""));
            // Same label rule as in loadChart1: in yearly mode the month number is shifted to a
            // 0-based index before lookup.
            labels.add(cekBln ? data[1].toString() : appUtils.getShortMonthName(Integer.parseInt(data[1].toString()) - 1));
        }

        BarDataSet dataset = new BarDataSet(entries, "Marks");
        dataset.setColors(new int[]{context.getResources().getColor(R.color.colorPrimary)});
        dataset.setDrawValues(false);
        chart2.getXAxis().setGranularity(1f);

        BarData data = new BarData(dataset);
        data.setValueTextSize(12f);
        Description d = new Description();
        d.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        d.setText("");
        chart2.getAxisRight().setEnabled(false);
        chart2.setDescription(d);
        ThousandsValueFormatter t = new ThousandsValueFormatter();
        ChartMarkerView mv = new ChartMarkerView(context, t);
        mv.setChartView(chart2); // For bounds control
        chart2.setMarker(mv);
        chart2.setData(data);
        chart2.setDrawValueAboveBar(true);
        chart2.setFitBars(true);
        chart2.invalidate();
        chart2.getXAxis().setValueFormatter(new IndexAxisValueFormatter(labels));
        chart2.getLegend().setEnabled(false);
        chart2.animateY(1000);

        Legend l = chart2.getLegend();
        l.setFormSize(10f);
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setTextSize(14f);
        l.setTextColor(Color.BLACK);
        List<LegendEntry> leg = new ArrayList<>();

        for (int i = 0; i < labels.size(); i++) {
            LegendEntry objColor = new LegendEntry();
            objColor.label = labels.get(i);

            leg.add(objColor);
        }
        l.setXEntrySpace(5f);
        l.setYEntrySpace(5f);
        l.setCustom(leg);
    }

    /**
     * Follows the same steps as loadChart2 but queries the chart-three rows and draws on chart3.
     */
    public void loadChart3(Boolean cekBln) {

        List<BarEntry> entries = new ArrayList<BarEntry>();

        ArrayList<String[]> list;

        if (cekBln) {
            list = dbHelper.getChartThreeDataForMonth(year, month);
        } else {
            list = dbHelper.getChartThreeDataForYear(year);
        }

        ArrayList<String> labels = new ArrayList<String>();

        for (int i = 0; i < list.size(); i++) {
            String[] data = list.get(i);
            Float y = Float.parseFloat(i + "f");
            entries.add(new BarEntry(y, Float.parseFloat(data[0]), ""));
            // Same label rule as the other charts, so a row with month "12" becomes index 11.
            labels.add(cekBln ? data[1].toString() : appUtils.getShortMonthName(Integer.parseInt(data[1].toString()) - 1));
        }

        BarDataSet dataset = new BarDataSet(entries, "Marks");
        dataset.setColors(new int[]{context.getResources().getColor(R.color.colorPrimary)});
        dataset.setDrawValues(false);
        chart3.getXAxis().setGranularity(1f);

        BarData data = new BarData(dataset);
        data.setValueTextSize(12f);
        Description d = new Description();
        d.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        d.setText("");
        chart3.getAxisRight().setEnabled(false);
        chart3.setDescription(d);
        ThousandsValueFormatter t = new ThousandsValueFormatter();
        ChartMarkerView mv = new ChartMarkerView(context, t);
        mv.setChartView(chart3); // For bounds control
        chart3.setMarker(mv);
        chart3.setData(data);
        chart3.setDrawValueAboveBar(true);
        chart3.setFitBars(true);
        chart3.invalidate();
        chart3.getXAxis().setValueFormatter(new IndexAxisValueFormatter(labels));
        chart3.getLegend().setEnabled(false);
        chart3.animateY(1000);

        Legend l = chart3.getLegend();
        l.setFormSize(10f);
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setTextSize(14f);
        l.setTextColor(Color.BLACK);
        List<LegendEntry> leg = new ArrayList<>();

        for (int i = 0; i < labels.size(); i++) {
            LegendEntry objColor = new LegendEntry();
            objColor.label = labels.get(i);

            leg.add(objColor);
        }
        l.setXEntrySpace(5f);
        l.setYEntrySpace(5f);
        l.setCustom(leg);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        if (database != null) {
            database.close();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because initViews finds the charts and title by
        // id.
        setContentView(R.layout.fragment_grafik_keuangan);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar is optional in the layout; without it there is no support action bar to
        // configure.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        initViews();

        // Runs after initViews because context is only assigned there.
        MobileAds.initialize(context, "ca-app-pub-0000000000000000~0000000000");
        adView = findViewById(R.id.adView);

        // An ad is requested only when appUtils.isAdExpired() returns true; otherwise the view
        // stays empty.
        if (appUtils.isAdExpired()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.filter_grafik, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // defaultDate is filled from the current year and month strings but is never passed to
        // either picker.
        Calendar defaultDate = Calendar.getInstance();
        defaultDate.set(Integer.parseInt(year), Integer.parseInt(month), 1);

        // The dialog is built on every menu selection, but it is only shown for filterHarian. Its
        // callback stores the chosen year and month and reloads all three charts in monthly mode.
        MonthPickerDialog.Builder pickerDialog = new MonthPickerDialog.Builder(context, new MonthPickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(int months, int years) {
                year = String.valueOf(years);
                // The callback's month is 0-based: 0 is stored as "1" for the queries, while the
                // title passes 0 straight to getMonthName.
                month = String.valueOf(months + 1);

                loadChart1(true);
                loadChart2(true);
                loadChart3(true);

                titleView.setText("Grafik Keuangan : " + appUtils.getMonthName(months) + " " + year);
            }
        }, Integer.parseInt(year), Integer.parseInt(month) - 1);

        if (item.getItemId() == R.id.filterHarian) {
            pickerDialog.build().show();
        }

        if (item.getItemId() == R.id.filterBulanan) {
            // Only the selected year is kept; selectedMonth is ignored, and the charts are
            // reloaded in yearly mode for that year.
            new MonthPickerDialog.Builder(context, new MonthPickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(int selectedMonth, int selectedYear) {
                    yearValue = selectedYear;
                    year = String.valueOf(yearValue);

                    loadChart1(false);
                    loadChart2(false);
                    loadChart3(false);

                    titleView.setText("Grafik Keuangan : Tahun " + year);
                }
            }, yearValue, 0).showYearOnly().setYearRange(2017, Calendar.getInstance().get(Calendar.YEAR)).build().show();
        }

        // The toolbar's up button behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        // Each branch falls through to the superclass for every item, including the ones handled
        // above.
        return super.onOptionsItemSelected(item);
    }
}
