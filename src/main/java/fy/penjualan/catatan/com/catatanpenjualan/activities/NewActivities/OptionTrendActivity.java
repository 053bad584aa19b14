/*
 * Shows a list of Analisis trend rows read from DatabaseHelper in a RecyclerView, filtered by a
 * date range the user picks from the toolbar menu. onCreate reads the "from" and "type" extras,
 * then initViews sets up the database and views and runs the first load. showTrends is the single
 * path that queries by filterType and offset, then either rebuilds the adapter or appends to it.
 * The fields appending, offset and filterType are shared state: the filter dialog and swipe
 * refresh reset appending and offset before reloading, while the adapter's load-more callback
 * advances offset and sets appending through loadMore. Tapping a row opens DetailTrendActivity.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities.NewActivities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.leavjenn.smoothdaterangepicker.date.SmoothDateRangePickerFragment;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.adapter3.AnalisisAdapter2;
import fy.penjualan.catatan.com.catatanpenjualan.database.DatabaseHelper;
import fy.penjualan.catatan.com.catatanpenjualan.model.Analisis;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class OptionTrendActivity extends AppCompatActivity {

    private String type;
    private String title, startDate, endDate;
    private AnalisisAdapter2 adapter;

    private Context context;
    private AppUtils formatter;
    private RecyclerView recyclerView;
    private Calendar calendar;
    private SimpleDateFormat dateFormat;
    private String todayText;
    SmoothDateRangePickerFragment dateRangePicker;
    private int month;

    private TextView toolbarTitle, titleView;
    private SwipeRefreshLayout swipeRefresh;

    private DatabaseHelper dbHelper;
    private SQLiteDatabase database;
    // 1-6 follow the filter dialog items, 7 is a custom date range
    private Integer filterType = 6, page = 0, offset = 0;
    /**
     * Used only to build todayText in initViews.
     */
    private String datePattern = "dd-MM-yyy";
    /**
     * Decides whether showTrends appends to the current adapter or replaces it; only loadMore sets
     * it to true.
     */
    private Boolean appending = false;

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        calendar = Calendar.getInstance();
        dateFormat = new SimpleDateFormat(datePattern, Locale.US);
        todayText = dateFormat.format(calendar.getTime());
        // Calendar.MONTH is zero-based, so this value is one-based, but the filter dialog later
        // overwrites month with the zero-based value.
        month = calendar.get(Calendar.MONTH)+1;

        context = this;
        formatter = new AppUtils(context);
        dbHelper = new DatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
        toolbarTitle = (TextView) findViewById(R.id.textToolbar);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        titleView = (TextView) findViewById(R.id.judul);
        // loadData only posts showTrends to the UI thread, so this heading is set first; if the
        // result is empty, showTrends then replaces it with "Tidak ada transaksi".
        loadData(); titleView.setText("Analisis Sepanjang Waktu");
        toolbarTitle.setText(title);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reset so the refresh rebuilds the adapter from the first page instead of
                // appending.
                appending = false;
                offset = 0;
                loadData();
            }
        });

    }

    /**
     * The worker thread does nothing but hand showTrends back to the UI thread, so the query
     * itself runs on the UI thread once the current call returns.
     */
    private void loadData() {
        new Thread(new Runnable() {
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showTrends();
                    }
                });
            }
        }).start();
    }

    /**
     * When appending is false, a new adapter and new listeners replace the old ones. For
     * filterType 7, the range query result replaces the paged result, and offset is not passed to
     * it.
     */
    private void showTrends() {
        List<Analisis> list = dbHelper.getTrends(filterType, offset);
        if (filterType == 7) list = dbHelper.getTrendsBetween(startDate, endDate);
        if (appending) {
            adapter.appendItems(list);
        } else {
            // The heading changes only when a first page comes back empty; an appended empty page
            // leaves it alone.
            if (list.size() < 1) {
                titleView.setText("Tidak ada transaksi");
            }
            adapter = new AnalisisAdapter2(context, list, "detail", type);
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
            recyclerView.setAdapter(adapter);
            // Stops the swipe-refresh indicator; the append path never touches it.
            swipeRefresh.setRefreshing(false);
            adapter.setLoadMoreListener(new AnalisisAdapter2.OnLoadMoreListener() {
                @Override
                public void onLoadMore(int itemCount) {
                    // A zero count means nothing is loaded, so no page is requested. Example: the
                    // first load-more moves offset from 0 to 100 and page from 0 to 1, and the
                    // next one moves offset to 200. A date range is loaded whole, so it has no
                    // next page.
                    if (itemCount > 0 && filterType != 7) {
                        offset = offset + 100;
                        page = page + 1;
                        loadMore();
                    }
                }
            });
            adapter.setOnItemClickListener(new AnalisisAdapter2.OnItemClickListener() {
                @Override
                public void onItemClick(View view, Analisis obj, int position) {
                    Intent intent = new Intent(OptionTrendActivity.this, DetailTrendActivity.class);
                    // The clicked row's nama goes under the same "from" key this activity reads
                    // its own title from.
                    intent.putExtra("from", obj.getNama());
                    startActivity(intent);
                }
            });
        }
    }

    private void loadMore() {
        // The progress row shows at once; 500 ms later showTrends runs with appending true, which
        // adds the next page through appendItems.
        adapter.showProgress();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                appending = true;
                showTrends();
            }
        }, 500);
    }

    /**
     * Only builds the picker and its listener; the caller must show it, as the filter dialog's
     * last item does.
     */
    private void showDateRangePicker() {

        dateRangePicker = SmoothDateRangePickerFragment.newInstance(new SmoothDateRangePickerFragment.OnDateRangeSetListener() {
            @Override
            public void onDateRangeSet(SmoothDateRangePickerFragment view,
                                                       int startYear, int startMonth, int startDay, int endYear, int endMonth,
                                                       int endDay) {
                // Picker months are zero-based and days are padded by hand. For example, day 5 in
                // month index 2 becomes "-" + padTwoDigits("3") + "-05" after the year.
                String sD = String.valueOf(startDay), eD = String.valueOf(endDay);
                if (sD.length() < 2) sD = "0" + sD;
                if (eD.length() < 2) eD = "0" + eD;
                startDate = String.valueOf(startYear+"-"+formatter.padTwoDigits(String.valueOf(startMonth + 1))+"-"+sD);
                endDate = String.valueOf(endYear+"-"+formatter.padTwoDigits(String.valueOf(endMonth + 1))+"-"+eD);
                // Value 7 makes showTrends query getTrendsBetween with the two strings just built.
                filterType = 7;
                titleView.setText(startDay+" "+formatter.getShortMonthName(startMonth)+" "+startYear+"  s/d  "+endDay+" "+formatter.getShortMonthName(endMonth)+" "+endYear);
                showTrends();
            }
        });
    }

    private void showFilterDialog() {
        // Item index i sets filterType to i+1 for indexes 0 to 5. Index 6 opens the picker, and
        // filterType changes only once a range is set.
        CharSequence[] list = {"Hari Ini","7 Hari Terakhir","30 Hari Terakhir",
                "Bulan Ini","Bulan Lalu","Semua","Atur Tanggal"};
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Filter Tanggal Penjualan");
        builder.setItems(list, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // A fresh Calendar recomputes today on every pick, so the add calls below never
                // pile up across picks.
                calendar = Calendar.getInstance();
                String y = String.valueOf(calendar.get(Calendar.YEAR));
                Integer m = calendar.get(Calendar.MONTH);
                String d2 = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
                appending = false;
                offset = 0;
                String startY, startD;
                Integer startM;

                switch (item) {
                    case 0:
                        filterType = 1;
                        // getMonthName gets the zero-based month straight from Calendar.
                        titleView.setText(d2+" "+formatter.getMonthName(m)+" "+y);
                        showTrends();
                        break;
                    case 1:
                        filterType = 2;
                        // Calendar.add rolls across month and year boundaries, so subtracting 7
                        // from the 3rd lands in the previous month, and the label shows both
                        // months.
                        calendar.add(Calendar.DAY_OF_MONTH, -7);
                        startY = String.valueOf(calendar.get(Calendar.YEAR)); startM = calendar.get(Calendar.MONTH);
                        startD = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
                        titleView.setText(startD+" "+formatter.getShortMonthName(startM)+" "+startY+"  s/d  "+d2+" "+formatter.getShortMonthName(m)+" "+y);
                        showTrends();
                        break;
                    case 2:
                        filterType = 3;
                        calendar.add(Calendar.DAY_OF_MONTH, -30);
                        startY = String.valueOf(calendar.get(Calendar.YEAR)); startM = calendar.get(Calendar.MONTH);
                        startD = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
                        titleView.setText(startD+" "+formatter.getShortMonthName(startM)+" "+startY+"  s/d  "+d2+" "+formatter.getShortMonthName(m)+" "+y);
                        showTrends();
                        break;
                    case 3:
                        filterType = 4;
                        month = calendar.get(Calendar.MONTH); y = String.valueOf(calendar.get(Calendar.YEAR));
                        titleView.setText(formatter.getMonthName(month)+" "+y);
                        showTrends();
                        break;
                    case 4:
                        filterType = 5;
                        month = calendar.get(Calendar.MONTH); y = String.valueOf(calendar.get(Calendar.YEAR));

                        // In January month is 0, so the year label goes back one year.
                        if (month == 0) y = String.valueOf((calendar.get(Calendar.YEAR) -1));
                        titleView.setText(formatter.getMonthName(month-1)+" "+y);
                        showTrends();
                        break;
                    case 5:
                        filterType = 6;
                        titleView.setText("Analisis Sepanjang Waktu");
                        showTrends();
                        break;
                    case 6:
                        // showDateRangePicker must come first because it assigns dateRangePicker,
                        // which show then uses.
                        showDateRangePicker(); dateRangePicker.show(getFragmentManager(), "smoothDateRangePicker"); break;
                }
            }
        });

        builder.show();
    }

    @Override
    public void finish() {super.finish();}

    @Override
    protected void onDestroy() {
        database.close();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_analisis);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        Intent i = getIntent();
        // title is shown in the toolbar; type is passed to every adapter that showTrends builds.
        title = i.getStringExtra("from");
        type = i.getStringExtra("type");

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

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
        switch (item.getItemId()) {
            // The filter item opens the date dialog, and home behaves like the back button; both
            // still fall through to the superclass.
            case R.id.filterLaporan:
                showFilterDialog();
                break;
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
