/*
 * Shows a finance screen with three bar charts, each filled from its own DatabaseHelper query. The
 * data is either one row per month of a selected year, or one row per label within a selected
 * month. initViews opens the database, draws all three charts in year mode and wires the filter
 * spinner. The options-menu pickers then change the shared year/month fields and redraw all three
 * charts together. The update methods rely on db, context and the chart views set by initViews, so
 * they must run after onCreateView has inflated the layout.
 */
package fy.penjualan.catatan.com.catatanpenjualan.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.database.DatabaseHelper;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;
import fy.penjualan.catatan.com.catatanpenjualan.utils.ChartMarkerView;
import fy.penjualan.catatan.com.catatanpenjualan.utils.ThousandsValueFormatter;

public class FinanceChartFragment extends Fragment {
    private DatabaseHelper db;
    private SQLiteDatabase sqLiteDatabase;
    private View rootView;
    private AppUtils appUtils;
    private TextView judul;
    /**
     * The three charts are redrawn as a group; each update method rebuilds one of them from
     * scratch.
     */
    BarChart chart1, chart2, chart3;
    private Spinner fillBln;
    private Boolean Byks = false;
    private Boolean Awl = false;
    private Boolean Byk = false;
    private Context context;
    /**
     * Query keys for the update methods: year is a four-digit year string, and month is read by
     * the month-mode queries and by onOptionsItemSelected's parseInt.
     */
    String year, month;
    private Calendar calendar = Calendar.getInstance();
    private String dateFormat = "dd-MM-yyyy";
    private SimpleDateFormat dateFormatter = new SimpleDateFormat(dateFormat, Locale.US);
    private int currentMonth = calendar.get(Calendar.MONTH);
    /**
     * Year preselected in the year-only picker; it is overwritten with each year the user picks,
     * so reopening the picker starts at the last choice.
     */
    private Integer selectedYear = 2019;
    private AdView adView;

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        year = String.valueOf(calendar.get(Calendar.YEAR));
        month = String.valueOf(calendar.get(Calendar.WEEK_OF_YEAR));
        // The field holds Calendar.MONTH, which is zero-based, so the increment makes it
        // one-based; for example May gives 4 and becomes 5.
        currentMonth = currentMonth + 1;

        context = getContext();
        appUtils = new AppUtils(context);
        db = new DatabaseHelper(context);
        // The helper opened here is closed in onDestroyView, and a new one is created each time
        // the view is rebuilt.
        sqLiteDatabase = db.getWritableDatabase();
        chart1 = rootView.findViewById(R.id.chart1);
        chart2 = rootView.findViewById(R.id.chart2);
        chart3 = rootView.findViewById(R.id.chart3);
        judul = rootView.findViewById(R.id.judul);
        // Initial draw is in year mode (false), so each chart queries by the current year only and
        // labels bars with short month names.
        updatePrimaryChart(false);
        updateSecondaryChart(false);
        updateTertiaryChart(false);

        fillBln = rootView.findViewById(R.id.fillBln);
        // The spinner is hidden, but it is still given its adapter and listeners below.
        fillBln.setVisibility(View.GONE);

        setupSpinner();
        String yr = String.valueOf(calendar.get(Calendar.YEAR));
        Integer bln = calendar.get(Calendar.MONTH);

        judul.setText("Grafik Keuangan : Tahun " + yr );

    }

    /**
     * Binds the spinner to the pilihanGrafik array and updates only the title text when an entry
     * is picked; none of the cases here reloads a chart.
     */
    private void setupSpinner() {
        // Setting fillBln
        fillBln.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // A spinner does not report reselecting the item already shown, so resetting to
                // position 0 on touch lets "Atur Tanggal" fire onItemSelected again if it is
                // picked again.
                if (fillBln.getSelectedItem().toString().contains("Atur")) {
                    fillBln.setSelection(0);
                }
                return false;
            }
        });
        ArrayAdapter<CharSequence> filterAdapter = ArrayAdapter.createFromResource(getContext(), R.array.pilihanGrafik, R.layout.spinner_textview);
        filterAdapter.setDropDownViewResource(R.layout.simple_spiner_item);
        fillBln.setAdapter(filterAdapter);
        fillBln.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String isian = fillBln.getSelectedItem().toString();
                // Entries containing "Pilih" act as a placeholder and leave the title unchanged.
                if (!isian.contains("Pilih")) {
                    // A fresh Calendar is taken so that the day offsets in the range cases start
                    // from today, not from a calendar shifted by an earlier selection.
                    calendar = Calendar.getInstance();
                    String year = String.valueOf(calendar.get(Calendar.YEAR));
                    Integer bln = calendar.get(Calendar.MONTH);
                    String hari = String.valueOf(calendar.get(Calendar.DATE));
                    switch (isian) {
                        case "Hari Ini": {
                            judul.setText(hari + " " + appUtils.getMonthName(bln) + " " + year);
                            break;
                        }
                        case "7 Hari Terakhir": {
                            // Moves the calendar back 7 days to build the start of the range;
                            // hari, bln and year were read before the shift, so they still
                            // describe today.
                            calendar.add(Calendar.DATE, -7);
                            String awl_thn = String.valueOf(calendar.get(Calendar.YEAR));
                            Integer awl_bln = calendar.get(Calendar.MONTH);
                            String awl_hari = String.valueOf(calendar.get(Calendar.DATE));
                            judul.setText(awl_hari + " " + appUtils.getShortMonthName(awl_bln) + " " + awl_thn + "  s/d  "
                                    + hari + " " + appUtils.getShortMonthName(bln) + " " + year);
                            break;
                        }
                        case "30 Hari Terakhir": {
                            calendar.add(Calendar.DATE, -30);
                            String awl_thn = String.valueOf(calendar.get(Calendar.YEAR));
                            Integer awl_bln = calendar.get(Calendar.MONTH);
                            String awl_hari = String.valueOf(calendar.get(Calendar.DATE));
                            judul.setText(awl_hari + " " + appUtils.getShortMonthName(awl_bln) + " " + awl_thn + "  s/d  "
                                    + hari + " " + appUtils.getShortMonthName(bln) + " " + year);
                            break;
                        }
                        case "Bulan Ini": {
                            currentMonth = calendar.get(Calendar.MONTH);
                            // Assigns the local year declared above, not the field, so the field
                            // used by the chart queries keeps its value.
                            year = String.valueOf(calendar.get(Calendar.YEAR));
                            String monthName = appUtils.getMonthName(currentMonth);
                            judul.setText(monthName + " " + year);
                            break;
                        }
                        case "Bulan Lalu": {
                            currentMonth = calendar.get(Calendar.MONTH);
                            year = String.valueOf(calendar.get(Calendar.YEAR));
                            // Last month is derived by subtracting one from the zero-based current
                            // month; for example a current value of 6 gives 5.
                            String monthName = appUtils.getMonthName(currentMonth - 1);
                            judul.setText(monthName + " " + year);
                            break;
                        }
                        case "Semua": {
                            // The start of the "all" range is fixed text; only the end date is
                            // computed from today.
                            judul.setText("01 Jan 1970  s/d  " + hari + " " + appUtils.getShortMonthName(bln) + " " + year);
                            break;
                        }
                        case "Atur Tanggal":
                            break;
                    }


                }
            }

            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
    }

    public FinanceChartFragment() {
    }

    public static FinanceChartFragment newInstance() {
        return new FinanceChartFragment();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                                         final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_grafik_keuangan, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Grafik Keuangan");
        // Initializes the mobile ads SDK before the banner in the layout loads its request.
        MobileAds.initialize(context, "ca-app-pub-0000000000000000~0000000000");

        adView = rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Called after inflation because initViews needs rootView to find the charts, title and
        // spinner.
        initViews();

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Declares that this fragment adds items to the action bar, so onCreateOptionsMenu is
        // called for it.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Inflates the filter menu whose item ids are checked in onOptionsItemSelected.
        menuInflater.inflate(R.menu.filter_grafik, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    /**
     * Draws chart1: if pilihrange is true, it queries by the year and month fields; otherwise it
     * queries by year. Column 0 of each row is the bar height and column 1 is the label. An empty
     * result gives a chart with no bars. A non-numeric column 0 throws NumberFormatException.
     */
    public void updatePrimaryChart(Boolean pilihrange) {
        List<BarEntry> entries = new ArrayList<>();
        ArrayList<String[]> dataArrayList;
        if (pilihrange) {
            dataArrayList = db.getChartOneDataForMonth(year, month);
        } else {
            dataArrayList = db.getChartOneDataForYear(year);
        }
        ArrayList<String> labels = new ArrayList<String>();

        for (int i = 0; i < dataArrayList.size(); i++) {
            String[] rowArr = dataArrayList.get(i);
            // Each row's list index becomes its x position; Float.parseFloat accepts the trailing
            // "f" suffix, so row 2 becomes 2.0.
            float x = Float.parseFloat(String.valueOf(i) + "f");
            entries.add(new BarEntry(x, Float.parseFloat(rowArr[0]), ""));
            // In month mode column 1 is shown as it is; in year mode it is a one-based month
            // number, so "3" is passed as 2 to the zero-based name lookup.
            labels.add(pilihrange ? rowArr[1].toString() : appUtils.getShortMonthName(Integer.parseInt(rowArr[1].toString())-1));
        }

        BarDataSet dataSet = new BarDataSet(entries, "Marks");
        dataSet.setColors(new int[]{context.getResources().getColor(R.color.colorPrimary)});
        dataSet.setDrawValues(false);

        XAxis xAxis = chart1.getXAxis();
        // Granularity 1 keeps the axis at whole-number steps, so each tick lands on a bar index
        // that has a label.
        xAxis.setGranularity(1f);
        xAxis.setGranularity(1f);
        // Tilts the x labels to leave more room for longer month-mode labels.
        xAxis.setLabelRotationAngle(-30f);
        BarData barData = new BarData(dataSet);
        barData.setValueTextSize(12f);
        Description description = new Description();
        description.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        description.setText("");
        ThousandsValueFormatter thousandsValueFormatter = new ThousandsValueFormatter();
        // The marker pops up over a tapped bar and is given the thousands formatter to render the
        // value.
        ChartMarkerView mv = new ChartMarkerView(getContext(), thousandsValueFormatter);
        mv.setChartView(chart1);
        chart1.setMarker(mv); // Set the marker to the chart
        // Only the left value axis is drawn.
        chart1.getAxisRight().setEnabled(false);
        chart1.setDescription(description);
        chart1.setData(barData);
        chart1.setDrawValueAboveBar(true);
        chart1.setFitBars(true);
        chart1.invalidate();
        // Maps each integer x position back to labels at the same index, which is why entries and
        // labels are filled in the same loop.
        chart1.getXAxis().setValueFormatter(new IndexAxisValueFormatter(labels));
        chart1.getLegend().setEnabled(false);
        // The animation redraws the chart frame by frame, so the formatter set after invalidate
        // still takes effect.
        chart1.animateY(2000);

        // The custom legend is built from the same labels, one entry per bar, even though the
        // legend was disabled just above.
        Legend l = chart1.getLegend();
        l.setFormSize(10f);
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setTextSize(14f);
        l.setTextColor(Color.BLACK);

        List<LegendEntry> legends = new ArrayList<LegendEntry>();
        for(int i = 0; i < labels.size(); i ++){
            LegendEntry entry = new LegendEntry();
            entry.label = labels.get(i);
            legends.add(entry);
        }
        l.setXEntrySpace(5f);
        l.setYEntrySpace(5f);
        l.setCustom(legends);


    }

    /**
     * Both menu filters open a month picker. filterHarian picks a month and redraws all charts in
     * month mode. filterBulanan picks only a year between 2017 and the current year and redraws in
     * year mode. Both then call super, which returns whether the base class handled the item.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        Calendar c = Calendar.getInstance();
        // Integer.parseInt throws NumberFormatException if the year or month field is not a plain
        // integer.
        c.set(Integer.parseInt(year), Integer.parseInt(month), 1);

        // The dialog is built on every menu tap but shown only for the filterHarian item; its
        // initial position comes from the calendar field.
        MonthPickerDialog mDatePicker = new MonthPickerDialog.Builder(getContext(), new MonthPickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(int months, int years) {
                year = String.valueOf(years);
                // The picker reports a zero-based month, which is stored one-based for the month
                // queries, while getMonthName below gets the zero-based value; for example a month
                // of 0 is stored as "1".
                month = String.valueOf(months+1);

                updatePrimaryChart(true);
                updateSecondaryChart(true);
                updateTertiaryChart(true);
                judul.setText("Grafik Keuangan : " + appUtils.getMonthName(months) + " " + year);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)).build();
        if (item.getItemId() == R.id.filterHarian) {
            mDatePicker.show();
        }
        if (item.getItemId() == R.id.filterBulanan) {
            new MonthPickerDialog.Builder(getContext(), new MonthPickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(int selectedMonth, int selectedYear) {
                    // Stores the pick in selectedYear so the next year-only dialog opens on it,
                    // and in the year field that the year-mode queries read.
                    FinanceChartFragment.this.selectedYear = selectedYear;
                    FinanceChartFragment.this.year = String.valueOf(selectedYear);

                    updatePrimaryChart(false);
                    updateSecondaryChart(false);
                    updateTertiaryChart(false);
                    judul.setText("Grafik Keuangan : " + "Tahun " + year);

                }
            }, selectedYear, 0).showYearOnly()
                    .setYearRange(2017, Calendar.getInstance().get(Calendar.YEAR))
                    .build()
                    .show();


        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Same construction as updatePrimaryChart, but for chart2 and the second pair of queries, with
     * a one-second animation.
     */
    public void updateSecondaryChart(Boolean pilihrange) {
        List<BarEntry> entries = new ArrayList<>();
        ArrayList<String[]> dataArrayList;
        if (pilihrange) {
            // Month mode uses both the year and month fields; year mode ignores month.
            dataArrayList = db.getChartTwoDataForMonth(year, month);
        } else {
            dataArrayList = db.getChartTwoDataForYear(year);
        }
        ArrayList<String> labels = new ArrayList<String>();

        for (int i = 0; i < dataArrayList.size(); i++) {
            String[] rowArr = dataArrayList.get(i);
            float x = Float.parseFloat(String.valueOf(i) + "f");
            entries.add(new BarEntry(x, Float.parseFloat(rowArr[0]), ""));
            // Labels follow the same rule as chart1: raw text in month mode, and a one-based month
            // number shifted to zero-based in year mode.
            labels.add(pilihrange ? rowArr[1].toString() : appUtils.getShortMonthName(Integer.parseInt(rowArr[1].toString())-1));
        }

        BarDataSet dataSet = new BarDataSet(entries, "Marks");
        dataSet.setColors(new int[]{context.getResources().getColor(R.color.colorPrimary)});
        dataSet.setDrawValues(false);

        XAxis xAxis = chart2.getXAxis();
        xAxis.setGranularity(1f);
        xAxis.setLabelRotationAngle(-30f);
        BarData barData = new BarData(dataSet);
        barData.setValueTextSize(12f);
        Description description = new Description();
        description.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        description.setText("");
        ThousandsValueFormatter thousandsValueFormatter = new ThousandsValueFormatter();
        ChartMarkerView mv = new ChartMarkerView(getContext(), thousandsValueFormatter);
        mv.setChartView(chart2);
        chart2.setMarker(mv); // Set the marker to the chart
        chart2.getAxisRight().setEnabled(false);
        chart2.setDescription(description);
        chart2.setData(barData);
        chart2.setDrawValueAboveBar(true);
        chart2.setFitBars(true);
        chart2.invalidate();
        // The index formatter relies on labels being in the same order as the entries' x
        // positions.
        chart2.getXAxis().setValueFormatter(new IndexAxisValueFormatter(labels));
        chart2.getLegend().setEnabled(false);
        chart2.animateY(1000);

        Legend l = chart2.getLegend();
        l.setFormSize(10f);
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setTextSize(14f);
        l.setTextColor(Color.BLACK);

        List<LegendEntry> legends = new ArrayList<LegendEntry>();
        for(int i = 0; i < labels.size(); i ++){
            LegendEntry entry = new LegendEntry();
            entry.label = labels.get(i);
            legends.add(entry);
        }
        l.setXEntrySpace(5f);
        l.setYEntrySpace(5f);
        l.setCustom(legends);
    }

    /**
     * Same construction as updatePrimaryChart, but for chart3 and the third pair of queries, with
     * a one-second animation.
     */
    public void updateTertiaryChart(Boolean pilihrange) {
        List<BarEntry> entries = new ArrayList<>();
        ArrayList<String[]> dataArrayList;
        if (pilihrange) {
            // Month mode uses both the year and month fields; year mode ignores month.
            dataArrayList = db.getChartThreeDataForMonth(year, month);
        } else {
            dataArrayList = db.getChartThreeDataForYear(year);
        }
        ArrayList<String> labels = new ArrayList<String>();

        for (int i = 0; i < dataArrayList.size(); i++) {
            String[] rowArr = dataArrayList.get(i);
            float x = Float.parseFloat(String.valueOf(i) + "f");
            entries.add(new BarEntry(x, Float.parseFloat(rowArr[0]), ""));
            // Labels follow the same rule as the other charts: raw text in month mode, and a
            // one-based month number shifted to zero-based in year mode.
            labels.add(pilihrange ? rowArr[1].toString() : appUtils.getShortMonthName(Integer.parseInt(rowArr[1].toString())-1));
        }

        BarDataSet dataSet = new BarDataSet(entries, "Marks");
        dataSet.setColors(new int[]{context.getResources().getColor(R.color.colorPrimary)});
        dataSet.setDrawValues(false);

        XAxis xAxis = chart3.getXAxis();
        xAxis.setGranularity(1f);
        xAxis.setLabelRotationAngle(-30f);
        BarData barData = new BarData(dataSet);
        barData.setValueTextSize(12f);
        Description description = new Description();
        description.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        description.setText("");
        ThousandsValueFormatter thousandsValueFormatter = new ThousandsValueFormatter();
        ChartMarkerView mv = new ChartMarkerView(getContext(), thousandsValueFormatter);
        mv.setChartView(chart3);
        chart3.setMarker(mv); // Set the marker to the chart
        chart3.getAxisRight().setEnabled(false);
        chart3.setDescription(description);
        chart3.setData(barData);
        chart3.setDrawValueAboveBar(true);
        chart3.setFitBars(true);
        chart3.invalidate();
        // The index formatter relies on labels being in the same order as the entries' x
        // positions.
        chart3.getXAxis().setValueFormatter(new IndexAxisValueFormatter(labels));
        chart3.getLegend().setEnabled(false);
        chart3.animateY(1000);

        Legend l = chart3.getLegend();
        l.setFormSize(10f);
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setTextSize(14f);
        l.setTextColor(Color.BLACK);

        List<LegendEntry> legends = new ArrayList<LegendEntry>();
        for(int i = 0; i < labels.size(); i ++){
            LegendEntry entry = new LegendEntry();
            entry.label = labels.get(i);
            legends.add(entry);
        }
        l.setXEntrySpace(5f);
        l.setYEntrySpace(5f);
        l.setCustom(legends);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The superclass writes its state first, and the bundle is then cleared, so nothing saved
        // here reaches a recreated fragment.
        super.onSaveInstanceState(outState);
        outState.clear();
    }

    @Override
    public void onResume() {
        // Asks again to show the options menu each time the fragment resumes.
        setHasOptionsMenu(true);
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // The null check covers a view destroyed before initViews assigned the helper.
        if (db != null) {
            db.close();
        }
        super.onDestroyView();
    }
}
