/*
 * Shows a per-name sales analysis list and lets the user change the date window and reload it.
 * onCreate reads the "from" and "type" extras before initViews, because every load branches on
 * filterType. All loading goes through loadData, which picks a DatabaseHelper query from two
 * pieces of shared state: filterMode, the date window, and filterType, the query variant. The
 * filter dialog and the date-range picker change filterMode (and, for a custom range,
 * startDate/endDate), reload, and then rewrite the header. Tapping a row opens
 * DetailTransaksiActivity for that row's name.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities.NewActivities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;

import com.leavjenn.smoothdaterangepicker.date.SmoothDateRangePickerFragment;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.adapter3.AnalisisAdapter;
import fy.penjualan.catatan.com.catatanpenjualan.database.DatabaseHelper;
import fy.penjualan.catatan.com.catatanpenjualan.model.Analisis;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class DetailAnalisisActivity extends AppCompatActivity implements AnalisisAdapter.OnItemClickListener{

    private DatabaseHelper databaseHelper;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private AnalisisAdapter adapter;
    private Context context;
    private SQLiteDatabase database;
    private TextView toolbarText;
    private AppUtils formatter;
    SmoothDateRangePickerFragment datePicker;
    /**
     * Starts at 6, the same mode the "Semua" (all time) choice sets. The filter dialog sets 1–6
     * and the range picker sets 7; loadData passes this value to the helper unchanged except for
     * 7, which switches it to the range queries.
     */
    private Integer filterMode = 6;
    private Calendar calendar = Calendar.getInstance();
    private String title;
    private String filterType;
    private String datePattern = "dd-MM-yyy";
    private String startDate;
    private String endDate;
    private TextView headerText;
    private SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern, Locale.US);
    private String stringDate = dateFormat.format(calendar.getTime());
    /**
     * Zero-based when the field is initialised; initViews shifts it to one-based, and the "Bulan
     * Ini" and "Bulan Lalu" choices reset it to the zero-based Calendar value.
     */
    private int bulan = calendar.get(Calendar.MONTH);

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        bulan = bulan + 1;
        context = this;
        formatter = new AppUtils(context);
        databaseHelper = new DatabaseHelper(context);
        database = databaseHelper.getWritableDatabase();
        toolbarText = (TextView) findViewById(R.id.textToolbar);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        headerText = (TextView) findViewById(R.id.judul);

        // The load is posted to the UI queue, so it runs after onCreate returns and after the
        // header text below is set; an empty result therefore still replaces that text with "Tidak
        // ada transaksi".
        loadDataAsync();
        headerText.setText("Analisis Sepanjang Waktu");

        toolbarText.setText(title);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadDataAsync();
            }
        });
    }

    /**
     * The worker thread does nothing but post loadData back to the main thread, so the queries and
     * view updates run on the UI thread once the current UI work has finished.
     */
    private void loadDataAsync() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                DetailAnalisisActivity.this.runOnUiThread (new Runnable() {
                    @Override
                    public void run() {
                        loadData();
                    }
                });
            }
        });
        thread.start();
    }

    /**
     * Starts from the default query, and then each filterType branch may replace the list.
     * String.matches tests the whole string, so at most one of "2"–"9" applies, and any other
     * value keeps the default. When filterMode is 7, the range block runs last and overrides every
     * earlier choice with the matching query bounded by startDate/endDate.
     */
    private void loadData() {

        List<Analisis> analisisList = databaseHelper.getAnalisis(filterMode);

        if (filterType.matches("2")) {
            analisisList = databaseHelper.getAnalisisStatus(filterMode);
        }

        if (filterType.matches("3")) {
            analisisList = databaseHelper.getAnalisisSorted(filterMode, "desc");
        }

        if (filterType.matches("4")) {
            analisisList = databaseHelper.getAnalisisSorted(filterMode, "asc");
        }

        if (filterType.matches("5")) {
            // Status "" is passed for type "5", and types "6"–"9" map to the named payment
            // statuses.
            analisisList = databaseHelper.getAnalisisByStatus(filterMode, "");
        }

        if (filterType.matches("6")) {
            analisisList = databaseHelper.getAnalisisByStatus(filterMode, "Lunas");
        }

        if (filterType.matches("7")) {
            analisisList = databaseHelper.getAnalisisByStatus(filterMode, "Belum Lunas");
        }

        if (filterType.matches("8")) {
            analisisList = databaseHelper.getAnalisisByStatus(filterMode, "Bayar Sebagian");
        }

        if (filterType.matches("9")) {
            analisisList = databaseHelper.getAnalisisByStatus(filterMode, "Bayar Sebagian");
        }

        // Only mode 7 uses the stored startDate/endDate, which the range picker sets just before
        // it changes the mode.
        if (filterMode == 7) {
            analisisList = databaseHelper.getAnalisisInRange(startDate, endDate);

            if (filterType.matches("2")) {
                analisisList = databaseHelper.getAnalisisStatusInRange(startDate, endDate);
            }

            if (filterType.matches("3")) {
                analisisList = databaseHelper.getAnalisisSortedInRange(startDate, endDate, "desc");
            }

            if (filterType.matches("4")) {
                analisisList = databaseHelper.getAnalisisSortedInRange(startDate, endDate, "asc");
            }

            if (filterType.matches("5")) {
                analisisList = databaseHelper.getAnalisisByStatusInRange(startDate, endDate, "");
            }

            if (filterType.matches("6")) {
                analisisList = databaseHelper.getAnalisisByStatusInRange(startDate, endDate, "Lunas");
            }

            if (filterType.matches("7")) {
                analisisList = databaseHelper.getAnalisisByStatusInRange(startDate, endDate, "Belum Lunas");
            }

            if (filterType.matches("8")) {
                analisisList = databaseHelper.getAnalisisByStatusInRange(startDate, endDate, "Bayar Sebagian");
            }

            if (filterType.matches("9")) {
                analisisList = databaseHelper.getAnalisisByStatusInRange(startDate, endDate, "Bayar Sebagian");
            }
        }

        // Only an empty list changes the header here; callers write the header before this
        // method runs, so an empty result replaces it.
        if (analisisList.size() < 1) {
            headerText.setText("Tidak ada transaksi");
        }

        // A new adapter and layout manager are built on every load instead of updating the old
        // list; filterType is passed on so the adapter can tell which variant it is showing.
        adapter = new AnalisisAdapter(context, analisisList, "detail", this, filterType);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);

        // Stops the swipe spinner for both pull-to-refresh and programmatic loads.
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Initiate picker date
     */
    private void initDatePicker() {
        // Builds a fresh picker on every call. The listener turns the picked range into yyyy-MM-dd
        // strings for the range queries.
        datePicker = SmoothDateRangePickerFragment.newInstance(
                new SmoothDateRangePickerFragment.OnDateRangeSetListener() {
                    @Override
                    public void onDateRangeSet(SmoothDateRangePickerFragment view, int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay) {

                        String day = String.valueOf(startDay);
                        String daye = String.valueOf(endDay);

                        // Day numbers are zero-padded by hand, and months are padded through
                        // padTwoDigits after the zero-based picker month is shifted by one.
                        if (day.length() < 2) {
                            day = "0" + day;
                        }
                        if (daye.length() < 2) {
                            daye = "0" + daye;
                        }

                        // Example: year Y, startMonth 2 and startDay 5 give "Y-03-05".
                        startDate = String.valueOf(startYear+"-"+formatter.padTwoDigits(String.valueOf(startMonth+1))+"-"+day);
                        endDate = String.valueOf(endYear+"-"+formatter.padTwoDigits(String.valueOf(endMonth+1))+"-"+daye);

                        // Setting mode 7 before loadData makes it take the range branch; the
                        // header is then built from the raw picker values with short month names.
                        filterMode = 7;
                        headerText.setText(startDay+" "+formatter.getShortMonthName(startMonth)+" "+startYear+"  s/d  "+endDay+" "+formatter.getShortMonthName(endMonth)+" "+endYear);
                        loadData();
                    }
                });
    }

//Show filter dialog
    private void showFilterDialog() {
        // The index of the chosen entry maps to filterMode as index + 1 for entries 0–5; entry 6
        // opens the range picker instead of setting a mode.
        CharSequence[] choices = {"Hari Ini", "7 Hari Terakhir", "30 Hari Terakhir", "Bulan Ini", "Bulan Lalu", "Semua", "Atur Tanggal"};

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Filter Tanggal Penjualan");
        builder.setItems(choices, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Takes a fresh "now" so that the header dates match the moment the filter is
                // chosen and not when the activity was created.
                calendar = Calendar.getInstance();
                String  todayYear = String.valueOf(calendar.get(Calendar.YEAR));
                Integer todayMonth = calendar.get(Calendar.MONTH);
                String todayDay = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));

                switch (which) {
                    case 0:
                        filterMode = 1;
                        headerText.setText(todayDay + " " + formatter.getMonthName(todayMonth) + " " + todayYear);
                        loadData();
                        break;

                    case 1: { //7 Hari Terakhir
                        filterMode = 2;
                        // The end of the header range uses the today values captured above, and
                        // only the start comes from the shifted calendar.
                        // Moves the calendar back 7 days for the header's start date; for example,
                        // today's day 10 gives a start on day 3 of the same month.
                        calendar.add(Calendar.DATE, -7);

                        String fromYear = String.valueOf(calendar.get(Calendar.YEAR));
                        Integer fromMonth = calendar.get(Calendar.MONTH);
                        String fromDay = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));

                        headerText.setText(fromDay + " " + formatter.getShortMonthName(fromMonth) + " " + fromYear + "  s/d  " + todayDay + " " + formatter.getShortMonthName(todayMonth) + " " + todayYear);
                        loadData();
                        break;
                    }

                    case 2: { //30 Hari Terakhir
                        filterMode = 3;
                        calendar.add(Calendar.DATE, -30);

                        String fromYear = String.valueOf(calendar.get(Calendar.YEAR));
                        Integer fromMonth = calendar.get(Calendar.MONTH);
                        String fromDay = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));

                        headerText.setText(fromDay + " " + formatter.getShortMonthName(fromMonth) + " " + fromYear + "  s/d  " + todayDay + " " + formatter.getShortMonthName(todayMonth) + " " + todayYear);
                        loadData();
                        break;
                    }

                    case 3: { //Bulan Ini
                        filterMode = 4;
                        // Re-reads the zero-based month, overwriting the one-based value set in
                        // initViews.
                        bulan = calendar.get(Calendar.MONTH);
                        String tahun = String.valueOf(calendar.get(Calendar.YEAR));
                        headerText.setText(formatter.getMonthName(bulan) + " " + tahun);
                        loadData();
                        break;
                    }

                    case 4: { //Bulan Lalu
                        filterMode = 5;
                        bulan = calendar.get(Calendar.MONTH);
                        String tahun = String.valueOf(calendar.get(Calendar.YEAR));
                        // When the current month index is 0, the previous month belongs to last
                        // year, so the year shown is decremented.
                        if (bulan == 0) {
                            tahun = String.valueOf(calendar.get(Calendar.YEAR) - 1);
                        }
                        headerText.setText(formatter.getMonthName(bulan - 1) + " " + tahun);
                        loadData();
                        break;
                    }

                    case 5: //Semua
                        filterMode = 6;
                        headerText.setText("Analisis Sepanjang Waktu");
                        loadData();
                        break;

                    case 6: //Rentang tanggal

                        // The picker is created here and then shown at once, so datePicker is
                        // never used before it is built.
                        initDatePicker();

                        datePicker.show(getFragmentManager(), "smoothDateRangePicker");

                        break;
                    default:
                        break;
                }
            }
        });

        builder.show();
    }

    @Override
    public void onItemClick(Analisis analisis, String type) {
        // Only the row's name goes to the detail screen, which uses it as its lookup key.
        String nama = analisis.getNama();

        Intent intent = new Intent(context, DetailTransaksiActivity.class);
        intent.putExtra("nama", nama);
        // Sent as a String extra.
        intent.putExtra("status", "");
        startActivityForResult(intent, 1);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        if (databaseHelper != null) {
            databaseHelper.close();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_analisis);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        Intent intent = getIntent();
        // filterType has to be present, because loadData calls matches on it without a null check.
        title = intent.getStringExtra("from");
        filterType = intent.getStringExtra("type");

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Runs after title and filterType are read, since initViews shows the title and starts the
        // first load.
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.analisis, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home: onBackPressed(); break;
            case R.id.filterLaporan:
                // The filter menu item is the only way to change filterMode after the initial
                // all-time load.
                showFilterDialog();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
