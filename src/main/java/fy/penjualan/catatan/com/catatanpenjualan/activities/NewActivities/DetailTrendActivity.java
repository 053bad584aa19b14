/*
 * Draws a bar chart of trend values for one source, either per day within a month or per month
 * within a year, using rows read through DatabaseHelper. onCreate reads the "from" extra, then
 * setupViews binds the views and draws the current month's daily chart. The options menu opens a
 * month picker or a year picker whose callbacks rewrite the shared chartYear and month fields and
 * call loadChart again. loadChart rebuilds the chart data, axis labels and legend from scratch each
 * time. A hidden period spinner only rewrites the title text, and an ad banner appears only when
 * AppUtils reports the ad period as expired.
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
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.charts.BarChart;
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

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static java.util.Calendar.DATE;
import static java.util.Calendar.MONTH;
import static java.util.Calendar.YEAR;

public class DetailTrendActivity extends AppCompatActivity {

    private AdView adView;
    private Context context;
    private DatabaseHelper databaseHelper;
    private AppUtils appUtils;
    BarChart chart;
    /**
     * chartYear holds the year as a string, and month holds the 1-based month as a string;
     * together they are the query arguments for loadChart.
     */
    String chartYear,month;
    private TextView toolbarText;
    private TextView fromText;
    private TextView titleText;
    private LinearLayout adContainer;
    private SQLiteDatabase database;
    /**
     * Shared calendar that the spinner handler replaces with a fresh instance and may shift
     * backwards, so later reads see that adjusted time.
     */
    private Calendar calendar = Calendar.getInstance();
    private Spinner filterSpinner;
    private String datePattern="dd-MM-yyyy";
    private SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern, Locale.US);
    /**
     * Zero-based month index as Calendar reports it, e.g. 2 for March.
     */
    private int currentMonth = calendar.get(MONTH);
    /**
     * Year the year picker opens on; each pick stores the chosen year here, so the next opening
     * starts from it.
     */
    private Integer selectedYear = 2019;

    @SuppressLint("ClickableViewAccessibility")
    private void setupViews(){
        // Converts the 0-based Calendar month to 1-based before querying: in March MONTH is 2, so
        // month becomes "3" and chartYear becomes the current year.
        chartYear = String.valueOf(calendar.get(YEAR));
        month = String.valueOf(currentMonth+1);
        context = this;
        appUtils = new AppUtils(context);
        databaseHelper = new DatabaseHelper(context);
        // The database is opened here and kept in a field for the activity's lifetime.
        database = databaseHelper.getWritableDatabase();
        chart = (BarChart) findViewById(R.id.chart1);
        toolbarText = (TextView) findViewById(R.id.txtToolbar);
        adContainer = (LinearLayout)findViewById(R.id.layAds);
        fromText = (TextView) findViewById(R.id.txtFrom);
        // fromSource must already hold the intent extra, which is why onCreate reads it before
        // calling setupViews.
        fromText.setText(fromSource);
        titleText = (TextView)findViewById(R.id.judul);
        filterSpinner = (Spinner) findViewById(R.id.fillBln);
        // The spinner is hidden but still gets its adapter and listeners below.
        filterSpinner.setVisibility(View.GONE);

        setupFilterSpinner();
        String tahun = String.valueOf(calendar.get(YEAR));
        Integer bulan = calendar.get(MONTH);
        // true selects the per-day query for the current year and month held in chartYear and
        // month.
        loadChart(true);
        titleText.setText("Grafik trend : " + appUtils.getMonthName(bulan)+" "+tahun);
    }

    private void setupFilterSpinner(){
        filterSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // If the current choice contains "Atur", it is reset to the first item before the
                // dropdown opens, so picking that option again fires a selection; returning false
                // lets the spinner handle the touch normally.
                if(filterSpinner.getSelectedItem().toString().contains("Atur")){
                    filterSpinner.setSelection(0);
                }
                return false;
            }
        });

        ArrayAdapter<CharSequence> charSequenceArrayAdapter = ArrayAdapter.createFromResource(context,R.array.pilihanGrafik,R.layout.spinner_textview);
        charSequenceArrayAdapter.setDropDownViewResource(R.layout.simple_spiner_item);
        filterSpinner.setAdapter(charSequenceArrayAdapter);
        filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String selected = filterSpinner.getSelectedItem().toString();
                // Items containing "Pilih" are skipped, and every other branch only changes
                // titleText; no branch reloads the chart.
                if(!selected.contains("Pilih")){
                    // Re-reads the current time; today's day, month and year are captured before
                    // any shift, so they stay the end of the shown range.
                    calendar = Calendar.getInstance();
                    String tahun = String.valueOf(calendar.get(YEAR));
                    Integer bulan = calendar.get(MONTH);
                    String tgl = String.valueOf(calendar.get(DATE));
                    String tahunAwal;
                    Integer bulanAwal;
                    String tglAwal;

                    switch (selected){
                        case "Hari Ini":
                            titleText.setText(tgl+" "+appUtils.getMonthName(bulan)+" "+tahun);
                            break;
                        case "7 Hari Terakhir":
                            // Moving the calendar back gives the range start: on 5 March of a
                            // non-leap year, minus 7 days yields 26 February, shown as "26 Feb …
                            // s/d 5 Mar …".
                            calendar.add(DATE, -7);
                            tahunAwal = String.valueOf(calendar.get(YEAR));
                            bulanAwal = calendar.get(MONTH);
                            tglAwal = String.valueOf(calendar.get(DATE));
                            titleText.setText(tglAwal+" "+appUtils.getShortMonthName(bulanAwal)+" "+tahunAwal +"  s/d  "+ tgl+" "+appUtils.getShortMonthName(bulan)+" "+tahun);
                            break;
                        case "30 Hari Terakhir":
                            calendar.add(DATE, -30);
                            tahunAwal = String.valueOf(calendar.get(YEAR));
                            bulanAwal = calendar.get(MONTH);
                            tglAwal = String.valueOf(calendar.get(DATE));
                            titleText.setText(tglAwal+" "+appUtils.getShortMonthName(bulanAwal)+" "+tahunAwal +"  s/d  "+ tgl+" "+appUtils.getShortMonthName(bulan)+" "+tahun);
                            break;
                        case "Bulan Ini":
                            currentMonth = calendar.get(MONTH);
                            tahun = String.valueOf(calendar.get(YEAR));
                            String bln = appUtils.getMonthName(currentMonth);
                            titleText.setText(bln+" "+tahun);
                            break;
                        case "Bulan Lalu":
                            currentMonth = calendar.get(MONTH);
                            tahun = String.valueOf(calendar.get(YEAR));
                            bln = appUtils.getMonthName(currentMonth - 1);
                            titleText.setText(bln+" "+tahun);
                            break;
                        case "Semua":
                            // "Semua" always shows a fixed start date followed by today.
                            titleText.setText("01 Jan 1970"+"  s/d  "+ tgl+" "+appUtils.getShortMonthName(bulan)+" "+tahun);
                            break;
                        // "Atur Tanggal" has no action here.
                        case "Atur Tanggal":

                            break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Because the parameter is a boxed Boolean, passing null throws on unboxing; true charts the
     * days of the month in chartYear/month, false charts the months of the year in chartYear,
     * both filtered by fromSource.
     */
    public void loadChart(final Boolean perDay){
        List<com.github.mikephil.charting.data.BarEntry> entries = new ArrayList<>();
        ArrayList<String[]> trendRows;
        if(perDay){
            trendRows = databaseHelper.getTrendPerDay(chartYear,month,fromSource);
        } else {
            trendRows = databaseHelper.getTrendPerMonth(chartYear,fromSource);
        }
        final ArrayList<String> xVal = new ArrayList<>();
        int i = 0;
        // Each row carries the value in index 0 and the label in index 1; the row's position
        // becomes the bar's x position.
        while (i < trendRows.size()) {
            String[] strings = trendRows.get(i);
            float val = i;
            entries.add(new com.github.mikephil.charting.data.BarEntry(val, Float.parseFloat(strings[0]),""));
            // Daily rows use their label as is; monthly rows hold a 1-based month number, so "3"
            // becomes index 2 before being passed to getShortMonthName, the same 0-based index it
            // receives from Calendar elsewhere.
            xVal.add(perDay ? strings[1].toString() : appUtils.getShortMonthName(Integer.parseInt(strings[1].toString())-1));
            i++;
        }

        com.github.mikephil.charting.data.BarDataSet barDataSet = new com.github.mikephil.charting.data.BarDataSet(entries, "Marks");
        // All bars share one colour taken from the colorPrimary resource.
        barDataSet.setColors(new int[]{context.getResources().getColor(R.color.colorPrimary)});
        barDataSet.setDrawValues(false);
        XAxis xAxis = chart.getXAxis();
        xAxis.setGranularity(1.0f);
        xAxis.setGranularity(1.0f);
        xAxis.setLabelRotationAngle(-30f);
        com.github.mikephil.charting.data.BarData barData = new com.github.mikephil.charting.data.BarData(barDataSet);
        barData.setValueTextSize(12f);
        com.github.mikephil.charting.components.Description des = new com.github.mikephil.charting.components.Description();
        des.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        des.setText("");
        ThousandsValueFormatter formatter = new ThousandsValueFormatter();
        // The popup marker is built with a ThousandsValueFormatter and bound to this chart before
        // being installed.
        ChartMarkerView mv = new ChartMarkerView (context,formatter);
        mv.setChartView(chart);
        chart.setMarker(mv);
        chart.getAxisRight().setEnabled(false);
        chart.setDescription(des);
        chart.setData(barData);
        chart.setDrawValueAboveBar(true);
        chart.setFitBars(true);
        chart.invalidate();
        chart.getXAxis().setValueFormatter(new com.github.mikephil.charting.formatter.IndexAxisValueFormatter(xVal));
        chart.getLegend().setEnabled(false);
        chart.animateY(2000);

        com.github.mikephil.charting.components.Legend legend = chart.getLegend();
        legend.setFormSize(10f);
        legend.setForm(com.github.mikephil.charting.components.Legend.LegendForm.CIRCLE); // set what type of form/shape should be used
        legend.setTextSize(14f);
        legend.setTextColor(Color.BLACK);

        List<LegendEntry> legendEntries = new ArrayList<>();
        // Builds one legend entry per x label, each carrying that label's text, so the legend
        // lists the same days or months as the axis.
        for (int i1 = 0; i1 < xVal.size(); i1++) {
            LegendEntry legendEntry = new LegendEntry();
            legendEntry.label = xVal.get(i1);
            legendEntries.add(legendEntry);
        }
        legend.setXEntrySpace(5f);
        legend.setYEntrySpace(5f);
        legend.setCustom(legendEntries);
    }

    @Override
    public void finish(){
        super.finish();
    }

    @Override
    protected void onDestroy() {
        if (database != null) {
            database.close();
        }
        super.onDestroy();
    }

    private String fromSource = "";
    private Boolean isFirstLoad = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_trend);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Read before setupViews, since the view setup and every query depend on this value.
        fromSource = getIntent().getStringExtra("from");
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // setupViews also assigns context, appUtils and adContainer, which the ad code below
        // needs, so it must run first.
        setupViews();
        MobileAds.initialize(context, "YOUR_ADMOB_APP_ID");
        adView = (AdView)findViewById(R.id.adView);
        // The banner stays hidden unless isAdExpired returns true, in which case an ad is
        // requested and the container is shown.
        adContainer.setVisibility(GONE);
        if(appUtils.isAdExpired()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adContainer.setVisibility(VISIBLE);
        }
    }

    private Boolean isChartReady = false;
    private Boolean isFilterBusy = false;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.filter_grafik, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Calendar calendarAwalBulan = Calendar.getInstance();
        calendarAwalBulan.set(Integer.parseInt(chartYear), Integer.parseInt(month), 1);
        // The month picker is built on every menu selection; its callback gets a 0-based month,
        // stores month as 1-based, redraws the daily chart and passes the 0-based value to
        // getMonthName for the title.
        final MonthPickerDialog.Builder datepicker = new MonthPickerDialog.Builder(context, new MonthPickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(int monthOfYear, int year) {
                chartYear = String.valueOf(year);
                month = String.valueOf(monthOfYear+1);
                loadChart(true);
                titleText.setText("Grafik trend : " + appUtils.getMonthName(monthOfYear) +" "+chartYear);
            }
        }, Integer.parseInt(chartYear), Integer.parseInt(month) - 1);

        if (item.getItemId() == R.id.filterHarian){
            datepicker.build().show();
        }
        if(item.getItemId() == R.id.filterBulanan){

            // The year picker's callback ignores the chosen month and redraws the monthly chart
            // for the chosen year only.
            new MonthPickerDialog.Builder(context, new MonthPickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(int selectedMonth, int selectedYear) {
                    DetailTrendActivity.this.selectedYear = selectedYear;
                    chartYear = String.valueOf(DetailTrendActivity.this.selectedYear);
                    loadChart(false);
                    titleText.setText("Grafik trend : Tahun "+chartYear);
                }
            }, selectedYear, 0)
            .showYearOnly()
            .setYearRange(2017,Calendar.getInstance().get(YEAR))
            .build()
            .show();

        }

        if(item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        // The superclass result is always returned, whichever item was handled.
        return super.onOptionsItemSelected(item);
    }
}
