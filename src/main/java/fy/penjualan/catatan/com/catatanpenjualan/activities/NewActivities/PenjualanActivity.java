/*
 * Shows a screen of sales records from the local database in a paged RecyclerView, filtered by
 * payment status, date period or custom range, and search text, and sorted by a chosen column.
 * Every filter, sort, search, swipe or dialog choice updates shared fields such as statusFilter,
 * dateFilter, sortColumn, searchKeyword, offset and isReloading, then calls loadSales. loadSales
 * queries DatabaseHelper, fills the totals and the header title, builds Penjualan items, and
 * either rebuilds the adapter or appends a page. Adding, editing and duplicating all start
 * AddPenjualanActivity with request code 1, and a returned RESULT_OK reloads the list from the
 * first page. dataChanged records that anything changed, so that back navigation can report
 * RESULT_OK to the caller.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities.NewActivities;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.leavjenn.smoothdaterangepicker.date.SmoothDateRangePickerFragment;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.adapter3.PenjualanAdapter;
import fy.penjualan.catatan.com.catatanpenjualan.database.DatabaseHelper;
import fy.penjualan.catatan.com.catatanpenjualan.model.Penjualan;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Holds the query state in fields rather than passing it around, so every path that reloads must
 * set offset and isReloading first: offset 0 with isReloading false rebuilds the list, and
 * isReloading true appends the next page.
 */
public class PenjualanActivity extends AppCompatActivity {

    private Context context;
    private PenjualanAdapter adapter;
    private RecyclerView recyclerView;
    private Calendar calendar = Calendar.getInstance();
    private List<Penjualan> salesList = new ArrayList<Penjualan>();
    private String zeroText = "0";
    /**
     * Holds the raw rows of the latest page, each a String array whose indexes loadSales maps to
     * Penjualan fields.
     */
    private ArrayList salesRows;
    private AppUtils numberFormatter;
    private TextView totalSalesText, totalProfitText, titleText, statusText;
    private String todayDate;
    private String datePattern="dd-MM-yyyy", nullText="null", userId="", timestampPattern = "dd-MMM-yyyy hh:mm:ss";
    private RadioButton radioLunas, radioBelumLunas, radioSemua, radioBayarSebagian;
    private Integer defaultCount = 0;
    private ProgressDialog progressDialog;
    private LinearLayout emptyLayout;
    /**
     * dateFilter picks the period: 1 today, 2 last 7 days, 3 last 30 days, 4 this month (the
     * default), 5 last month, 6 all time, 7 custom range; statusFilter is 1 all, 2 paid, 3 unpaid,
     * 4 partly paid, as the radio and status dialog handlers set them.
     */
    private Integer dateFilter=4, pageSize=10, offset=0, pageNumber=0, statusFilter=1, currentMonthIndex=calendar.get(Calendar.MONTH);
    /**
     * Custom range parts as the date picker delivers them, with 0-based months; updateTitle case 7
     * reads them.
     */
    private Integer filterStartDay=0, filterStartMonth=0, filterStartYear=0, filterEndMonth=0, filterEndYear=0, filterEndDay=0;
    private String currentDay,filterDay, currentYear,filterYear, currentMonthName;
    private Integer filterMonth, currentMonth;
    /**
     * startDateText and endDateText are only used while dateFilter is 7; sortColumn is one of the
     * keys that showSortDialog sets and is passed to the query unchanged.
     */
    private String startDateText, endDateText, sortColumn= "Updated";
    private String searchKeyword="";
    private SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern, Locale.US), timestampFormat = new SimpleDateFormat(timestampPattern, Locale.US);
    SmoothDateRangePickerFragment datePicker;
    private DatabaseHelper databaseHelper;
    /**
     * False makes loadSales build a new adapter; true makes it append the loaded items to the
     * current one, which loadNextPage sets.
     */
    private Boolean isReloading = false;
    /**
     * Formatted record count (not a money total) shown after "Jumlah" in every header title;
     * forced to "0" when a page comes back empty.
     */
    private String totalAmountText = "";
    private Integer totalCount=0;
    /**
     * Indexed by dateFilter, so index 0 is unused and index 7 (custom range) adds no label to the
     * "no sales" title.
     */
    private String[] filterLabels = {"","Hari Ini", "7 Hari Terakhir", "30 Hari Terakhir", "Bulan Ini", "Bulan Lalu", "Sepanjang Waktu", ""};
    private com.google.gson.Gson gson = new com.google.gson.Gson();
    /**
     * Set after any reload caused by a save or delete, and read only in onBackPressed.
     */
    private Boolean dataChanged=false;
    private SQLiteDatabase database;
    private SwipeRefreshLayout swipeRefresh;
    private SearchView searchView;
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;


    /**
     * Back first collapses an expanded search view and consumes the press; only the next press
     * leaves, returning RESULT_OK if data was changed here.
     */
    @Override
    public void onBackPressed()
    {
        // searchView is assigned in onCreateOptionsMenu, so this relies on the options menu having
        // been created.
        if (!searchView.isIconified()) {
            searchView.setIconified(true);
            return;
        }
        if(dataChanged)
        {
            setResult(RESULT_OK, new Intent());
        }
        super.onBackPressed();
    }

    @Override
    public void finish() {


        super.finish();
    }

    /**
     * Request code 1 covers add, edit and duplicate alike, since all three start
     * AddPenjualanActivity with it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {

                    // Reloads after a 500 ms delay from the first page, as a fresh list rather
                    // than an append.
                    dataChanged=true;
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            isReloading=false;
                            offset=0;
                            loadSales(statusFilter);
                        }
                    }, 500);
                }
                break;
        }
    }

    /**
     * Reads one page for the current filters, updates totals and title, and shows it; the argument
     * also becomes the stored statusFilter. The helper result is a list of three lists: index 0
     * the page rows, index 1 a list whose first element is an Integer array holding the count, and
     * index 2 a list whose first String array holds the profit total then the sales total.
     */
    private void loadSales(Integer statusfilter)
    {
        salesList=new ArrayList<Penjualan>();
        statusFilter=statusfilter;
        ArrayList salesRows = new ArrayList();
        ArrayList newsalesRows = new ArrayList();
        // A custom range queries by the picker's start and end text; every other dateFilter value
        // is handed to getSales as a period code.
        if(dateFilter==7)
        {
            salesRows = databaseHelper.getSalesByDateRange(statusFilter, startDateText, endDateText, searchKeyword, sortColumn, pageSize, offset);
        }
        else {
            salesRows = databaseHelper.getSales(statusFilter, dateFilter, searchKeyword, sortColumn, pageSize, offset);
        }
        // Stops the swipe spinner whether the refresh came from a swipe or from any other reload.
        swipeRefresh.setRefreshing(false);
        newsalesRows = (ArrayList)salesRows.get(0);
        this.salesRows = newsalesRows;

        ArrayList rowDataCount = (ArrayList)salesRows.get(1);
        ArrayList rowDataTotalsAmount = (ArrayList)salesRows.get(2);
        // The count is kept only if non-null; otherwise totalCount and totalAmountText keep their
        // previous values until the empty-page branch below resets them.
        if(rowDataCount.size()>0)
        {
            Integer[] rowDataCount2 = (Integer[]) ((ArrayList) salesRows.get(1)).get(0);
            if (rowDataCount2[0] != null) {
                this.totalCount = rowDataCount2[0];
                totalAmountText = this.numberFormatter.formatNumber(String.valueOf(rowDataCount2[0]));
            }
        }


        // Runs before the empty-page reset below, so with an empty page but a stale count of 1 or
        // more this message is skipped; for dateFilter 2 with a count of 0 it reads "Tidak ada
        // penjualan 7 Hari Terakhir".
        if(this.totalCount<1){
            titleText.setText("Tidak ada penjualan "+filterLabels[dateFilter]);
        }
        if(this.salesRows.size()>0)
        {
            updateTitle(dateFilter);
        }
        else
        {
            totalAmountText="0";
            totalCount=0;
        }


        // Totals come from the query, not from the page rows, so they cover every matching record
        // rather than only the loaded page; a null value shows as 0.
        if(rowDataTotalsAmount.size()>0)
        {
            String[] innerData = (String[])rowDataTotalsAmount.get(0);
            String totalProfit = innerData[0]!=null?innerData[0]:"0";
            this.totalProfitText.setText(numberFormatter.formatNumber(totalProfit));
            String totalSales = innerData[1]!=null?innerData[1]:"0";
            this.totalSalesText.setText(numberFormatter.formatNumber(totalSales));

        }
        Integer profit=0;




        // Row layout: 0 id, 1 name, 2 buy price, 3 sell price, 4 date, 5 paid date, 6 note, 7
        // image path, 8 paid amount, 9 to 13 instalment and record timestamps, 14 item id, 15
        // quantity. Rows with a null id are skipped.
        for(int i=0;i<this.salesRows.size();i++)
        {

            String[] innerData = (String[])this.salesRows.get(i);
            if(innerData[0]!=null)
            {
                // Profit is sell minus buy after removing all whitespace, so "15 000" and "10 000"
                // give 15000 - 10000 = 5000; Integer.parseInt throws NumberFormatException for any
                // other non-digit text, and Integer range limits the values.
                profit = Integer.parseInt(innerData[3].replaceAll("\\s+",""))-Integer.parseInt(innerData[2].replaceAll("\\s+",""));

                String id = innerData[0];
                String name = innerData[1];
                String hjBel = numberFormatter.formatNumber(innerData[2].replace(" ", "").replaceAll("\\s+",""));
                String hjJual = numberFormatter.formatNumber(innerData[3].replace(" ", "").replaceAll("\\s+",""));
                String keun = numberFormatter.formatNumber(String.valueOf(profit));
                String tanggal = innerData[4];
                String tglLunas = innerData[5];
                String ket = innerData[6];
                String imgPath = innerData[7];
                // An empty paid amount is formatted as "0", so the item never gets an empty string
                // here.
                String lunas = numberFormatter.formatNumber(innerData[8].matches("")?"0":innerData[8]);
                String jm_ang = innerData[9];
                String tgl_angs = innerData[10];
                String created= innerData[11];
                String updated= innerData[12];
                String deleted= innerData[13];
                Penjualan penjualan = new Penjualan(id,name,hjBel,hjJual,keun,tanggal, tglLunas,ket,imgPath, lunas, "",jm_ang,tgl_angs,created,updated,deleted);
                penjualan.setId_barang(innerData[14]);
                penjualan.setJumlah(innerData[15]);


                salesList.add(penjualan);
            }
        }

        // May insert ad items into salesList before it reaches the adapter, so adapter positions
        // do not always match database rows.
        setSales(salesList);
        // When appending, the adapter receives only this page's items; when rebuilding, a new
        // adapter and layout manager replace the old ones and the listeners are attached again.
        if(isReloading)
        {
            adapter.appendItems(salesList);
        }
        else {
            pageNumber=0;
            adapter = new PenjualanAdapter(this.context, this.salesList);

            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
            recyclerView.setAdapter(adapter);
            // The adapter calls this when the list reaches its end; a page of 0 or less is
            // ignored.
            adapter.setLoadMoreListener(new PenjualanAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMore(int page) {
                    if(page>0) {
                        offset = offset + pageSize;
                        Integer currentPage = pageNumber;
                        pageNumber=pageNumber+1;
                        // Allow a few pages beyond the computed count before stopping
                        Integer maxPageCount = totalCount>pageSize?(totalCount/pageSize)+3:1;
                        if(pageNumber<=maxPageCount)
                        {
                            loadNextPage();
                        }
                    }
                }
            });

            adapter.setItemClickListener(new PenjualanAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, Penjualan obj, int pos) {
                    Intent intent = new Intent(PenjualanActivity.this, AddPenjualanActivity.class);
                    // The selected item goes to the editor under the extra "obj", converted by
                    // gson.toJson, and the result returns through onActivityResult with code 1.
                    intent.putExtra("obj", gson.toJson(obj));
                    startActivityForResult(intent, 1);
                }
            });
        }

        // Attached on every load, including appends, so it always points at the current adapter.
        adapter.setItemLongClickListener(new PenjualanAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, Penjualan obj, int pos) {

                String id = obj.getId();
                String nama = obj.getNama();
                String ket = obj.getKet();
                showItemMenu(id,nama,ket,pos);

            }
        });

    }

    /**
     * Asks before deleting; on "Ya" the record is removed by id and the list reloads from the
     * first page and marks data as changed.
     */
    private void confirmDelete(final String id, final String nama, final String ket)
    {
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setCancelable(true)
                .setMessage("Hapus Penjualan dari " + nama + ", " + ket + " ?")
                .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        databaseHelper.deletePenjualan(id);
                        isReloading=false;
                        offset=0;
                        loadSales(statusFilter);
                        dataChanged=true;
                    }
                })
                .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
        // The message view exists only after show(), so the text size can only be changed at this
        // point.
        TextView messageText = (TextView)alertDialog.findViewById(android.R.id.message);
        messageText.setTextSize(12);
    }

    /**
     * Long-press menu: item 0 deletes after confirmation; item 1 opens the editor with a copy of
     * the record and the extra "duplikasi" set to "1".
     */
    private void showItemMenu(final String id, final String nama, final String ket, final Integer pos)
    {

        final CharSequence[] items = {"Hapus", "Duplikasi Penjualan"};
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle("");
        builder.setItems(items, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int item)
            {
                switch (item) {
                    case 0:
                        confirmDelete(id, nama, ket);
                        break;
                    case 1:
                        // Reads the record again from the database by id instead of using the list
                        // item, whose prices were already formatted for display.
                        Penjualan row = databaseHelper.getPenjualan(id);
                        Intent intent = new Intent(PenjualanActivity.this, AddPenjualanActivity.class);
                        intent.putExtra("obj", gson.toJson(row));
                        intent.putExtra("duplikasi", "1");
                        startActivityForResult(intent, 1);
                        break;
                    default:
                        break;
                }
            }
        });
        builder.show();

    }

    /**
     * Stores the list that the adapter will show, first inserting ad placeholders when
     * numberFormatter.isAdExpired() is true.
     */
    private void setSales(List<Penjualan> listNewPenjualans)
    {
        Object item;
        if(numberFormatter.isAdExpired()) {
            // Insert a banner ad at every 15th position
            for (int i = 0; i < listNewPenjualans.size(); i++) {
                // The loop bound grows as items are inserted, so ads go to index 0, 15, 30 and so
                // on in the final list, leaving 14 sales between ads; an empty list gets no ads.
                if (i % 15 == 0) {
                    item = new Penjualan(false);
                    AdView view = new AdView(this);
                    view.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                    view.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                    ((Penjualan) item).setAds(view);
                    listNewPenjualans.add(i, (Penjualan) item);
                    loadAdAt(i);
                }
            }
        }

        this.salesList = listNewPenjualans;
    }

    // Builds the header text for the selected date filter
    private void updateTitle(Integer filter)
    {
        calendar = Calendar.getInstance();
        currentYear = String.valueOf(calendar.get(Calendar.YEAR));
        currentMonth = calendar.get(calendar.MONTH);
        currentDay = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        // Cases 0 and 4 give the same month title; case 6 shows the search keyword if any; case 7
        // uses the stored custom range fields.
        switch (filter) {
            case 0:
                currentMonthIndex = calendar.get(calendar.MONTH);
                currentYear = String.valueOf(calendar.get(Calendar.YEAR));
                currentMonthName = numberFormatter.getMonthName(currentMonthIndex);
                titleText.setText("Penjualan : "+currentMonthName+" "+currentYear+", Jumlah : "+totalAmountText);
                break;
            case 1:
                titleText.setText("Penjualan : "+currentDay+" "+numberFormatter.getMonthName(currentMonth)+" "+currentYear+", Jumlah : "+totalAmountText);
                break;
            case 2:
                calendar.add(Calendar.DATE, -7);
                filterYear = String.valueOf(calendar.get(Calendar.YEAR));
                filterMonth = calendar.get(calendar.MONTH);
                filterDay =  String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
                titleText.setText(filterDay+" "+numberFormatter.getShortMonthName(filterMonth)+" "+filterYear+"  s/d  "+currentDay+" "+numberFormatter.getShortMonthName(currentMonth)+" "+currentYear+", Jumlah : "+totalAmountText);
                break;
            case 3:
                calendar.add(Calendar.DATE, -30);
                filterYear = String.valueOf(calendar.get(Calendar.YEAR));
                filterMonth = calendar.get(calendar.MONTH);
                filterDay =  String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
                titleText.setText(filterDay+" "+numberFormatter.getShortMonthName(filterMonth)+" "+filterYear+"  s/d  "+currentDay+" "+numberFormatter.getShortMonthName(currentMonth)+" "+currentYear+", Jumlah : "+totalAmountText);
                break;
            case 4:
                currentMonthIndex = calendar.get(calendar.MONTH);
                currentYear = String.valueOf(calendar.get(Calendar.YEAR));
                currentMonthName = numberFormatter.getMonthName(currentMonthIndex);
                titleText.setText("Penjualan : "+currentMonthName+" "+currentYear+", Jumlah : "+totalAmountText);

                break;
            case 5:
                currentMonthIndex = calendar.get(calendar.MONTH);
                currentYear = String.valueOf(calendar.get(Calendar.YEAR));
                // In January the previous month falls in the prior year, so the year shown is
                // decremented.
                if(currentMonthIndex==0) {
                    currentYear = String.valueOf((calendar.get(Calendar.YEAR) - 1));
                }
                currentMonthName = numberFormatter.getMonthName((currentMonthIndex)-1);
                titleText.setText("Penjualan : "+currentMonthName+" "+currentYear+", Jumlah : "+totalAmountText);

                break;
            case 6:
                String titleString = searchKeyword.matches("")?"Sepanjang Waktu":searchKeyword;
                titleText.setText("Penjualan : "+titleString+", Jumlah : "+totalAmountText);
                break;
            case 7:
                titleText.setText(filterStartDay+" "+numberFormatter.getShortMonthName(filterStartMonth)+" "+filterStartYear+"  s/d  "+filterEndDay+" "+numberFormatter.getShortMonthName(filterEndMonth)+" "+filterEndYear+", Jumlah : "+totalAmountText);
                break;
        }

    }

    /**
     * Loads the ad at the given list position; positions whose item has no ad view are skipped.
     */
    private void loadAdAt(final int position) {
        if(salesList.get(position).getAds()==null){return;}
        Object item = salesList.get(position).getAds();
        // getAds() is typed Object, so the value is checked before the cast and any other type
        // raises ClassCastException.
        if (!(item instanceof AdView)) {
            throw new ClassCastException("Expected item at index " + position + " to be a banner ad ad.");
        }
        AdView adView = (AdView) item;
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed ad is not loaded again here; the next list load creates new ad views.
                Log.e("MainActivity", "The previous banner ad failed to load.");
            }
        });
        AdRequest request = new AdRequest.Builder().build();
        adView.loadAd(request);
    }

    private void initViews()
    {

        // context must be set first, since the dialogs, preferences, AppUtils and DatabaseHelper
        // below all use it.
        context = this;
        progressDialog = new ProgressDialog(context);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferencesEditor = preferences.edit();
        preferences.getString("email",null);
        userId=preferences.getString("uid",null);
        // numberFormatter, databaseHelper and every view below must exist before the first
        // loadSales call, which uses all of them.
        numberFormatter = new AppUtils(this.context);
        databaseHelper = new DatabaseHelper(context);
        database = databaseHelper.getWritableDatabase();
        calendar = Calendar.getInstance();
        todayDate = dateFormat.format(calendar.getTime());
        FloatingActionButton addSalesMenu = (FloatingActionButton) findViewById(R.id.fab);
        addSalesMenu .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, AddPenjualanActivity.class);
                startActivityForResult(intent, 1);
            }
        });
        recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        radioLunas = (RadioButton)findViewById(R.id.lns);
        radioBelumLunas = (RadioButton)findViewById(R.id.bl);
        radioSemua = (RadioButton)findViewById(R.id.semua);
        radioBayarSebagian = (RadioButton)findViewById(R.id.bs);
        emptyLayout = (LinearLayout)findViewById(R.id.noTrans);
        totalSalesText = (TextView)findViewById(R.id.tTotPen);
        totalProfitText = (TextView)findViewById(R.id.tTotUn);
        titleText = (TextView)findViewById(R.id.judul);
        statusText = (TextView)findViewById(R.id.txtStatus);
        swipeRefresh = (SwipeRefreshLayout)findViewById(R.id.swipeRefresh);
        // Listeners are attached before the first load, which uses the defaults statusFilter 1
        // (all) and dateFilter 4 (this month).
        setupRadioListeners();
        loadSales(statusFilter);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Swipe refresh reloads from the first page.
                offset=0; isReloading=false;
                loadSales(statusFilter);
            }
        });
    }

    private void setupRadioListeners()
    {
        // Each status radio button sets its statusFilter code and reloads only when it becomes
        // checked, so unchecking the previous button does not trigger a second load.
        radioSemua.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    statusFilter=1;
                    offset=0; isReloading=false;
                    loadSales(statusFilter);
                }
            }
        });
        radioLunas.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    statusFilter=2;
                    offset=0; isReloading=false;
                    loadSales(statusFilter);
                }
            }
        });
        radioBelumLunas.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    statusFilter=3;
                    offset=0; isReloading=false;
                    loadSales(statusFilter);
                }
            }
        });
        radioBayarSebagian.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    statusFilter=4;
                    offset=0; isReloading=false;
                    loadSales(statusFilter);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.filter_penjualan, menu);
        // The search view is wired to this activity's searchable configuration and allowed to take
        // the full toolbar width.
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);
        // Sets the current date parts from the calendar field as the menu is built.
        currentYear = String.valueOf(calendar.get(Calendar.YEAR));
        currentMonth = calendar.get(calendar.MONTH);
        currentDay = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                return true;
            }

            // Each keystroke resets paging at once and posts its own reload 500 ms later, and
            // earlier posts are not cancelled; the title then shows the query text.
            @Override
            public boolean onQueryTextChange(final String query) {
                isReloading=false;
                offset=0;
                searchKeyword = query;
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        loadSales(statusFilter);
                        titleText.setText("Penjualan : "+query+", Jumlah : "+totalAmountText);
                        // Clearing the query reloads once more with an empty keyword, so the list
                        // goes back to the unsearched results.
                        if(query.matches("")){searchKeyword=""; loadSales(statusFilter);}
                    }
                }, 500);
                // Returning false leaves the default SearchView handling of the text change in
                // place.
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.filterData:
               showDateFilterDialog();
                break;
            case R.id.filterStatus:
               showStatusFilterDialog();
                break;
            case R.id.sortData:
                showSortDialog();
                break;
        }

        return super.onOptionsItemSelected(item);

    }

    /**
     * Dialog positions map to dateFilter as position plus 1, so "Hari Ini" gives 1 and "Semua"
     * gives 6; "Atur Tanggal" sets 7 at once but loads nothing until a range is picked.
     */
    private void showDateFilterDialog()
    {
        final CharSequence[] items = {"Hari Ini", "7 Hari Terakhir", "30 Hari Terakhir", "Bulan Ini", "Bulan Lalu", "Semua", "Atur Tanggal"};
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Filter Tanggal Penjualan");
        builder.setItems(items, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int item)
            {
                calendar = Calendar.getInstance();
                dateFilter=item+1;
                offset=0;
                isReloading=false;
                switch (item) {
                    case 0:
                        loadSales(statusFilter);
                        break;
                    case 1:
                        loadSales(statusFilter);
                        break;
                    case 2:
                        loadSales(statusFilter);
                        break;
                    case 3:
                        loadSales(statusFilter);
                        break;
                    case 4:
                        loadSales(statusFilter);
                        break;
                    case 5:
                        dateFilter=6;
                        loadSales(statusFilter);
                        break;
                    case 6:
                        // Creates the picker fragment first, because datePicker is only assigned
                        // in showDateRangePicker.
                        showDateRangePicker();
                        datePicker.show(getFragmentManager(), "smoothDateRangePicker");
                        break;
                    default:
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * Same codes as the radio buttons, and the status label is also updated, which the radio
     * handlers do not do.
     */
    private void showStatusFilterDialog()
    {
        final CharSequence[] items = {"Semua", "Lunas", "Belum Lunas", "Bayar Sebagian"};
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Filter Status Penjualan");
        builder.setItems(items, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int item)
            {
                calendar = Calendar.getInstance();
                offset=0;
                isReloading=false;
                switch (item) {
                    case 0:
                        statusFilter=1;
                        loadSales(statusFilter);
                        statusText.setText("Semua");
                        break;
                    case 1:
                        statusFilter=2;
                        loadSales(statusFilter);
                        statusText.setText("Lunas");
                        break;
                    case 2:
                        statusFilter=3;
                        loadSales(statusFilter);
                        statusText.setText("Belum Lunas");
                        break;
                    case 3:
                        statusFilter=4;
                        loadSales(statusFilter);
                        statusText.setText("Bayar Sebagian");
                        break;
                    default:
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * Choices map to the sort keys Nama, Tanggal, Lunas, Modal, Jual and Untung, which loadSales
     * passes to the query; each choice reloads from the first page.
     */
    private void showSortDialog()
    {
        final CharSequence[] items = {"Nama", "Tanggal Transaksi", "Tanggal Lunas", "Harga Modal", "Harga Jual", "Keuntungan"};
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Sort Data Penjualan");
        builder.setItems(items, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int item)
            {
                calendar = Calendar.getInstance();
                offset=0;
                isReloading=false;
                switch (item) {
                    case 0:
                        sortColumn="Nama";
                        loadSales(statusFilter);
                        break;
                    case 1:
                        sortColumn="Tanggal";
                        loadSales(statusFilter);
                        break;
                    case 2:
                        sortColumn="Lunas";
                        loadSales(statusFilter);
                        break;
                    case 3:
                        sortColumn="Modal";
                        loadSales(statusFilter);
                        break;
                    case 4:
                        sortColumn="Jual";
                        loadSales(statusFilter);
                        break;
                    case 5:
                        sortColumn="Untung";
                        loadSales(statusFilter);
                        break;
                    default:
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * Builds the range picker, whose callback turns the chosen range into query text and a title.
     */
    private void showDateRangePicker()
    {
        datePicker = SmoothDateRangePickerFragment.newInstance(new SmoothDateRangePickerFragment.OnDateRangeSetListener()
        {
            @Override
            public void onDateRangeSet(SmoothDateRangePickerFragment view, int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay) {

                String newDay = String.valueOf(startDay), newEndDay = String.valueOf(endDay);
                // Days are zero-padded here and months through padTwoDigits after adding 1 to the
                // picker's 0-based month, so a start of month 0, day 5 becomes Y-01-05, where Y is
                // the year.
                newDay = newDay.length()<2?"0"+newDay:newDay;
                newEndDay = newEndDay.length()<2?"0"+newEndDay:newEndDay;

                startDateText = String.valueOf(startYear+"-"+numberFormatter.padTwoDigits(String.valueOf(startMonth+1))+"-"+newDay);
                endDateText = String.valueOf(endYear+"-"+numberFormatter.padTwoDigits(String.valueOf(endMonth+1))+"-"+newEndDay);
                // loadSales runs before the filterStart and filterEnd fields are stored, so its
                // case 7 title uses the previous range; the setText at the end replaces it with
                // the new range.
                dateFilter=7;
                loadSales(statusFilter);
                filterStartDay = startDay;
                filterStartMonth = startMonth;
                filterStartYear = startYear;
                filterEndMonth = endMonth;
                filterEndYear = endYear;
                filterEndDay = endDay;
                titleText.setText(startDay+" "+ numberFormatter.getShortMonthName(startMonth)+" "+startYear+"  s/d  "+endDay+" "+ numberFormatter.getShortMonthName(endMonth)+" "+endYear+", Jumlah : "+totalAmountText);

            }
        });

    }

    /**
     * Shows the adapter's progress item at once, then after 500 ms loads the next page (offset was
     * already advanced) and appends it.
     */
    private void loadNextPage()
    {
        adapter.addProgress();

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isReloading=true;
                loadSales(statusFilter);
            }
        }, 500);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

         // The layout must be set before initViews, which looks up every view by id.
         setContentView(R.layout.activity_penjualan);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        // The toolbar is optional here; when present it becomes the action bar with no title and
        // an up arrow, which onOptionsItemSelected treats as back.
        if(toolbar!=null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        initViews();
         }

    @Override
    public void onResume() {
        super.onResume();
        // Any progress dialog still showing is dismissed when the screen returns to the
        // foreground.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        if (databaseHelper != null) {
            databaseHelper.close();
        }
        super.onDestroy();
    }
}
