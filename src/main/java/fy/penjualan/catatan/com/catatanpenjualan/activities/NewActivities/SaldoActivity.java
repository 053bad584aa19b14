/*
 * Keeps a list of saldo (balance) entries in a RecyclerView backed by PulsaDb, with add, edit,
 * delete, period filters, text search and swipe-to-refresh. onCreate sets up the toolbar and calls
 * initViews, which binds the views, wires the adapter listeners and does the first
 * loadPurchases(6). Every path that changes data or the chosen period ends in loadPurchases, which
 * fetches rows, rebuilds the purchases list the adapter shows, sums the loaded amounts and shows
 * the overall saldo. The form dialog rebinds its fields on each open, and selectedId carries the
 * edited row's id from the item click to the save handler.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities.NewActivities;

import android.app.DatePickerDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.leavjenn.smoothdaterangepicker.date.SmoothDateRangePickerFragment;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.adapter3.PembelianAdapter;
import fy.penjualan.catatan.com.catatanpenjualan.database.PulsaDb;
import fy.penjualan.catatan.com.catatanpenjualan.model.Pembelian;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class SaldoActivity extends AppCompatActivity {

    /**
     * Date parts read only by updateTitle case 7. The range listener declares local strings named
     * startDay and endDay, so it sets these fields through SaldoActivity.this.
     */
    private Integer startDay = 0;
    private Integer startMonth = 0;
    private Integer startYear = 0;
     private Integer endMonth = 0;

    private Integer endYear = 0;

    private Integer endDay = 0;
    SmoothDateRangePickerFragment rangePicker;
    private Context context;
    private AppUtils utils;
    private RecyclerView recyclerView;
    private LayoutInflater inflater;
    private View dialogView;
    private EditText nameField, amountField, noteField, dateField;
    private Button cancelButton, saveButton;
    private PulsaDb database;
    /**
     * Shared calendar that the form dialog and the filter dialog each replace with a fresh
     * Calendar.getInstance(); updateTitle uses its own. The form's date listener writes into
     * whichever instance the field holds at that moment.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Written by updateTitle cases 4 and 5 and by filter cases 3 and 4 before a month name is
     * looked up.
     */
    private int month = calendar.get(Calendar.MONTH);
    private String datePattern = "dd-MM-yyyy";
    private String formattedDate;
    /**
     * The string "null", not a Java null, marks that the form is adding a new row. An item click
     * puts the row id here, and both dismiss and save put "null" back; whatever it holds is passed
     * to save.
     */
    private String selectedId = "null";
    private LinearLayout emptyLayout;

    private String saldoTotal = "0";
    private String totalPurchase = "0";
    private TextView totalText, saldoText, titleText;
    /**
     * Formats the form's default and picked dates, for example day 5 of the third month gives
     * "05-03-" followed by the four-digit year.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern, Locale.US);
    /**
     * Backing list handed to PembelianAdapter. loadPurchases clears and refills it in place.
     */
    private List<Pembelian> purchases = new ArrayList<>();
    private PembelianAdapter adapter;
    /**
     * Raw list of String[] rows from the last fetch: index 0 id, 1 date, 2 amount, 3 name, 4 note.
     * Its size is the count shown in every title.
     */
    ArrayList dataList;
    private SearchView searchView;
    /**
     * Filter code used for the title inside loadPurchases and for the reload when the search text
     * is cleared. The codes follow updateTitle's cases: 1 today, 2 last 7 days, 3 last 30 days, 4
     * this month, 5 previous month, 6 all time, 7 custom range.
     */
    private Integer filterType = 6;

    /**
     * yyyy-MM-dd bounds set by the range picker and read only when loadPurchases gets code 7.
     */
    private String startDate, endDate;
    private String yearText, dayText;
    private Integer monthText;
    private String rangeYear, rangeDay;
    private Integer rangeMonth;
    private String monthName;

    private SwipeRefreshLayout swipeRefresh;

    /**
     * Reloads rows for a filter code and refreshes the list, title and both totals. It must run
     * after initViews has bound database, swipeRefresh, titleText, the total labels and the
     * adapter.
     */
    private void loadPurchases(Integer filter) {
        // -------------------------------------------------------------------
        // -------------------------------------------------------- Fetch Data
        // -------------------------------------------------------------------
        if (filter == 7) {
            dataList = database.getByDateRange(startDate, endDate);
        } else {
            dataList = database.getByFilter(filter);
        }
        // Stops the refresh spinner whether the reload came from a swipe or from elsewhere.
        swipeRefresh.setRefreshing(false);

        // Cleared before refilling so rows from a previous filter don't linger.
        purchases.clear();

        // The title follows filterType, which first takes the filter argument. Callers still
        // overwrite the title after this returns.
        filterType = filter;
        updateTitle(filterType);
        // -----------------------------------------------------
        // -------------------------------------------- Extract Data
        // -----------------------------------------------------
        long total = 0;
        for (int i = 0; i < dataList.size(); i++) {
            String[] row = (String[]) dataList.get(i);

            String id = row[0];
            String tgl = row[1];
            // The displayed amount goes through AppUtils.formatNumber, while the raw row[2] is
            // kept for the sum below.
            String hb = AppUtils.formatNumber(row[2]);
            String nm = row[3];
            String ket = row[4];

            Pembelian list = new Pembelian(id, tgl, hb, nm, ket);

            purchases.add(list);

            // Sum the amounts; remove comma, dot and space chars first
            String totString = row[2].replace(",", "").replace(".", "").replace(" ", "");
            // For example "12.500" becomes "12500" and adds 12500. Any other character left makes
            // parseLong throw NumberFormatException.
            total += Long.parseLong(totString);

        }

        // Overall saldo from the database
        String[] saldo = database.getSaldo();
        saldoTotal = AppUtils.formatNumber(saldo[0]);
        saldoText.setText(saldoTotal);

        // Total of the data loaded in recycler_view
        totalPurchase = AppUtils.formatNumber(String.valueOf(total));
        totalText.setText(totalPurchase);

        // One full refresh after purchases has been rebuilt.
        adapter.notifyDataSetChanged();
    }

    /**
     * Asks for confirmation before deleting by id. The name and note only appear in the message.
     */
    private void showDeleteDialog(final String id, String name, String ket) {
        // show() returns the dialog, so its built-in message TextView can be looked up and set to
        // 12sp right after it is displayed.
        TextView alertMsg = (TextView) new AlertDialog.Builder(context)
                .setCancelable(true)
                .setMessage("Hapus Saldo " + name + ", " + ket + " ?")
                .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        database.delete(id);
                        adapter.notifyDataSetChanged();
                        // After deleting, the all-time view (6) is reloaded whatever filter was
                        // chosen before. The notifyDataSetChanged above runs before the list is
                        // rebuilt.
                        loadPurchases(6);
                    }
                })
                .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int i) {
                        di.dismiss();
                    }
                })
                .show()
                .findViewById(android.R.id.message);
        alertMsg.setTextSize(12);
    }

    // Make dynamic title refer to pembelianType data loaded
    private void updateTitle(Integer pembelianType) {
        // A fresh local calendar makes "today" current at call time. Cases 2, 3 and 5 move it
        // back, and the other cases read it as it is.
        Calendar calendar = Calendar.getInstance();
        yearText = String.valueOf(calendar.get(Calendar.YEAR));
        monthText = calendar.get(Calendar.MONTH);
        dayText = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));

        // Cases 1, 4 and 5 use getMonthName; cases 2, 3 and 7 use getShortMonthName. Every case reads
        // dataList.size(), so dataList must already be loaded.
        switch (pembelianType) {
            case 1:
                titleText.setText("Saldo : " + dayText + " " + utils.getMonthName(monthText) + " " + yearText +
                        ", Jumlah : " + dataList.size());
                break;
            case 2:
                // Back calendar 1 week time
                calendar.add(Calendar.DATE, -7);

                // Store calendar time to String
                rangeYear = String.valueOf(calendar.get(Calendar.YEAR));
                rangeMonth = calendar.get(Calendar.MONTH);
                rangeDay = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));

                titleText.setText(rangeDay + " " + utils.getShortMonthName(rangeMonth) + " " + rangeYear +
                        "  s/d  " + dayText + " " + utils.getShortMonthName(monthText) + " " + yearText +
                        ", Jumlah : " + dataList.size());
                break;
            case 3:
                // Back calendar 30 days
                calendar.add(Calendar.DATE, -30);

                // Store calendar time to String
                rangeYear = String.valueOf(calendar.get(Calendar.YEAR));
                rangeMonth = calendar.get(Calendar.MONTH);
                rangeDay = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));

                titleText.setText(rangeDay + " " + utils.getShortMonthName(rangeMonth) + " " + rangeYear +
                        "  s/d  " + dayText + " " + utils.getShortMonthName(monthText) + " " + yearText +
                        ", Jumlah : " + dataList.size());
                break;
            case 4:
                month = calendar.get(Calendar.MONTH);
                yearText = String.valueOf(calendar.get(Calendar.YEAR));

                // Get month name from month number
                monthName = utils.getMonthName(month);

                titleText.setText("Saldo : " + monthName + " " + yearText +
                        ", Jumlah : " + dataList.size());

                break;
            case 5:
                calendar.add(Calendar.MONTH, -1);
                month = calendar.get(Calendar.MONTH);
                yearText = String.valueOf(calendar.get(Calendar.YEAR));

                // Get month name from month number
                monthName = utils.getMonthName(month);

                titleText.setText("Saldo : " + monthName + " " + yearText +
                        ", Jumlah : " + dataList.size());

                break;
            case 6:
                titleText.setText("Saldo : Sepanjang waktu " + ", Jumlah : " + dataList.size());
                break;
            case 7:
              // Built from the startDay…endYear fields rather than the startDate/endDate strings.
              titleText.setText(""+startDay + " " + utils.getShortMonthName(startMonth) + " " + startYear +
                        "  s/d  " + endDay + " " + utils.getShortMonthName( endMonth) + " " +  endYear +
                        ", Jumlah : " + dataList.size());
                break;

        }
    }

    /**
     * Binds views and creates AppUtils and PulsaDb. The adapter and labels must exist before the
     * loadPurchases call at the end, because that call writes to them and notifies the adapter.
     */
    private void initViews() {
        context = this;
        utils = new AppUtils(context);
        database = new PulsaDb(context);
        calendar = Calendar.getInstance();
        // This value is computed again in showFormDialog before it is used there.
        formattedDate = dateFormat.format(calendar.getTime());

        // ---------------------------------------------------
        // --------------------------------------------- Floating button
        // --------------------------------------------- add data
        // ---------------------------------------------------
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFormDialog();
            }
        });

        // ---------------------------------------------------
        // ---------------------------------------- Recycler view
        // ---------------------------------------- init recycler view
        // ---------------------------------------------------
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        emptyLayout = (LinearLayout) findViewById(R.id.noTrans);
        totalText = (TextView) findViewById(R.id.tTotPem);
        saldoText = (TextView) findViewById(R.id.tSaldoMo);
        titleText = (TextView) findViewById(R.id.judul);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);

        // Set initialized adapter
        adapter = new PembelianAdapter(this, purchases);

        LinearLayoutManager llm = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(llm); //Memasang Layout Manager di RecyclerView
        recyclerView.setAdapter(adapter); //Memasang Adapter di RecyclerView

        // ---------------------------------------------------
        // -------------------------------------------- Edit data
        // ---------------------------------------------------
        adapter.setOnItemClickListener(new PembelianAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Pembelian obj, int position) {
                // showFormDialog must run first, because it inflates a new form and rebinds
                // nameField, the other inputs and saveButton, which the lines below fill.
                showFormDialog();
                List<Pembelian> purchases = adapter.getItems();

                nameField.setText(purchases.get(position).getNama());
                amountField.setText(purchases.get(position).getHb());
                noteField.setText(purchases.get(position).getKet());
                dateField.setText(purchases.get(position).getTgl());
                // The id kept here is passed to save on save, and the button label switches
                // to "Update".
                selectedId = purchases.get(position).getId();

                saveButton.setText("Update");
            }
        });

        // ---------------------------------------------------
        // -------------------------------------------- Delete data
        // ---------------------------------------------------
        adapter.setOnItemLongClickListener(new PembelianAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, Pembelian obj, int position) {
                // The row is taken by position from adapter.getItems().
                List<Pembelian> purchases = adapter.getItems();
                String id = purchases.get(position).getId();
                String nama = purchases.get(position).getNama();
               String ket = purchases.get(position).getKet();
                showDeleteDialog(id, nama, ket);
            }
        });
        // The first load shows all-time rows.
        loadPurchases(6);

        // --------------------------------------------------
        // --------------------------------------- Swipe Refresh
        // --------------------------------------------------
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Load all data as default
                loadPurchases(6);
            }
        });
    }

    /**
     * Builds a new add/edit form on each call. Because the fields are rebound, callers must fill
     * them only after this returns.
     */
    private void showFormDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        inflater = getLayoutInflater();
        dialogView = inflater.inflate(R.layout.form_saldo, null);

        nameField = (EditText) dialogView.findViewById(R.id.nama);
        amountField = (EditText) dialogView.findViewById(R.id.saldo);
        noteField = (EditText) dialogView.findViewById(R.id.ket);
        dateField = (EditText) dialogView.findViewById(R.id.tgl);
        cancelButton = (Button) dialogView.findViewById(R.id.batal);
        saveButton = (Button) dialogView.findViewById(R.id.simpan);

        calendar = Calendar.getInstance();
        // Reset on each open so a new entry defaults to today.
        formattedDate = dateFormat.format(calendar.getTime());

        nameField.requestFocus();
        dateField.setText(formattedDate); // set current date to field dateField

        // The picked date is written into the shared calendar, so reopening the picker in the same
        // form starts at the last picked date.
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                dateField.setText(dateFormat.format(calendar.getTime()));
            }

        };

        dateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerDialog(context, date, calendar.get(Calendar.YEAR), calendar
                        .get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
                        .show();
            }
        });

        final AlertDialog dialog = builder
                .setCancelable(true)
                .setView(dialogView)
                .setCancelable(true)
                .show();

        // Any close resets selectedId, so an edit abandoned by cancel, back or an outside tap
        // doesn't make the next new entry an update.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                selectedId = "null";
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = nameField.getText().toString();
                String amount = amountField.getText().toString();
                String note = noteField.getText().toString();
                String date = dateField.getText().toString();

                // An empty name or amount sets an error and returns, which keeps the dialog open.
                // The note may be empty, and the date is prefilled.
                if (TextUtils.isEmpty(name)) {
                    nameField.setError("Tidak boleh kosong.");
                    nameField.requestFocus();
                    return;
                }

                if (TextUtils.isEmpty(amount)) {
                    amountField.setError("Tidak boleh kosong.");
                    amountField.requestFocus();
                    return;
                }

                // Remove dot or comma
                String amountDigit = amount.replace(".", "");
                amountDigit = amountDigit.replace(",", "");

                // The amount is stored as a string with dots and commas removed, so "1.500" and
                // "1,500" both become "1500". Spaces are not stripped here, unlike in the parsing
                // in loadPurchases.
                database.save(name, amountDigit, note, date, selectedId);
                dialog.dismiss();
                // The list is rebuilt with the all-time filter after the dialog closes.
                recyclerView.removeAllViews();
                loadPurchases(6); // Load all data
                selectedId = "null"; // empty selectedId
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * The first Back press collapses an open search view, and only a collapsed one lets the
     * activity handle Back. searchView is assigned in onCreateOptionsMenu.
     */
    @Override
    public void onBackPressed() {
        // Collapse the search view first when it is open
        if (!searchView.isIconified()) {
            searchView.setIconified(true);
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saldo);

        // toolbar fancy stuff
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);

            // The toolbar title is blank; the list heading is shown in titleText.
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Init activity views
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.filter_pengeluaran, menu);
        // Associate searchable configuration with the SearchView
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // The search widget comes from the action_search item. A max width of Integer.MAX_VALUE
        // lets it span the toolbar when expanded.
        searchView =
                (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String s) {
                return true;
            }

            @Override
            public boolean onQueryTextChange(String val) {

                // filter recycler view when text is changed
                adapter.getFilter().filter(val, new Filter.FilterListener() {
                    @Override
                    public void onFilterComplete(int count) {
                        // Recalculate total based on search result, once the filter has published it
                        ArrayList<Pembelian> listMo = (ArrayList<Pembelian>) adapter.getItems();
                        long dTotal = 0;

                        for (Pembelian brg : listMo) {
                            // Uses the same stripping as loadPurchases, so "2.000" counts as 2000. Only
                            // totalText changes; the overall saldo label is left as it is.
                            String totB = brg.getHb().replace(",", "").replace(".", "").replace(" ", "");
                            dTotal += Long.parseLong(totB);
                        }
                        totalPurchase = AppUtils.formatNumber(String.valueOf(dTotal));
                        totalText.setText(totalPurchase);

                        updateTitle(filterType);
                    }
                });

                // Reload data when edittext is empty
                if (val.length() < 1) {
                    // Reloading replaces the search total with the full sum for filterType.
                    loadPurchases(filterType);
                }
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // The Up arrow goes through onBackPressed, so it also collapses search first. super is
        // still called for every item.
        switch (id) {
            case R.id.filterData:
                showFilterDialog();
                break;

            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Item index i loads filter code i + 1, for example "Bulan Lalu" at index 4 loads code 5.
     * Index 6 opens the range picker instead.
     */
    private void showFilterDialog() {
        String[] timeLine = new String[]{
                "Hari Ini",
                "7 Hari Terakhir",
                "30 Hari Terakhir",
                "Bulan Ini",
                "Bulan Lalu",
                "Semua",
                "Atur Tanggal"};

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
        mBuilder.setTitle("Filter Data Saldo");
        mBuilder.setItems(timeLine, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Get nowTime to String
                calendar = Calendar.getInstance();
                String year = String.valueOf(calendar.get(Calendar.YEAR));
                Integer month = calendar.get(Calendar.MONTH);
                String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));

                switch (i) {
                    case 0:
                        // loadPurchases titles by filterType, so each case rewrites the title for
                        // its period using dataList.size() of the rows just loaded.
                        loadPurchases(1);
                        titleText.setText("Saldo : " + day + " " + utils.getMonthName(month) + " " + year +
                                ", Jumlah : " + dataList.size());
                        break;
                    case 1: {
                        loadPurchases(2);

                        // Back calendar 1 week time
                        calendar.add(Calendar.DATE, -7);

                        // Store calendar time to String
                        String fromYear = String.valueOf(calendar.get(Calendar.YEAR));
                        Integer fromMonth = calendar.get(Calendar.MONTH);
                        String fromDay = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));

                        titleText.setText(fromDay + " " + utils.getShortMonthName(fromMonth) + " " + fromYear +
                                "  s/d  " + day + " " + utils.getShortMonthName(month) + " " + year +
                                ", Jumlah : " + dataList.size());
                        break;
                    }
                    case 2: {
                        loadPurchases(3);

                        // Back calendar 30 days
                        calendar.add(Calendar.DATE, -30);

                        // Store calendar time to String
                        String fromYear = String.valueOf(calendar.get(Calendar.YEAR));
                        Integer fromMonth = calendar.get(Calendar.MONTH);
                        String fromDay = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));

                        titleText.setText(fromDay + " " + utils.getShortMonthName(fromMonth) + " " + fromYear +
                                "  s/d  " + day + " " + utils.getShortMonthName(month) + " " + year +
                                ", Jumlah : " + dataList.size());
                        break;
                    }
                    case 3: {
                        loadPurchases(4);
                        // Writes the outer field, because a local Integer named month shadows it
                        // in this method.
                        SaldoActivity.this.month = calendar.get(Calendar.MONTH);
                        year = String.valueOf(calendar.get(Calendar.YEAR));
                        // Get month name from month number
                        String monthLabel = utils.getMonthName(SaldoActivity.this.month);

                        titleText.setText("Saldo : " + monthLabel + " " + year + ", Jumlah : " + dataList.size());

                        break;
                    }
                    case 4: {

                        loadPurchases(5);

                        calendar.add(Calendar.MONTH, -1);
                        SaldoActivity.this.month = calendar.get(Calendar.MONTH);
                        year = String.valueOf(calendar.get(Calendar.YEAR));

                        // Get month name from month number
                        String monthLabel = utils.getMonthName(SaldoActivity.this.month);

                        titleText.setText("Saldo : " + monthLabel + " " + year +
                                ", Jumlah : " + dataList.size());

                        break;
                    }
                    case 5:
                        loadPurchases(6);
                        titleText.setText("Saldo : Sepanjang waktu , Jumlah : " + dataList.size());
                        break;
                    case 6:
                        // showDateRangePicker must run first because it creates rangePicker.
                        // Loading happens later, in its listener.
                        showDateRangePicker();
                        rangePicker.show(getFragmentManager(), "smoothDateRangePicker");
                        break;
                }
            }
        });
        mBuilder.show();
    }

    /**
     * Only creates the range picker fragment; the caller shows it. The listener turns the picked
     * range into yyyy-MM-dd strings and loads code 7.
     */
    private void showDateRangePicker() {
        rangePicker = SmoothDateRangePickerFragment.newInstance(new SmoothDateRangePickerFragment.OnDateRangeSetListener() {
            @Override
            public void onDateRangeSet(SmoothDateRangePickerFragment dialog, int year_start, int month_start, int day_start, int year_end, int month_end, int day_end) {
                String startDay = String.valueOf(day_start);
                String endDay = String.valueOf(day_end);

                // Days are padded to two digits, so 5 becomes "05". The month is zero-based, so 1
                // is added before padTwoDigits: month_start 0 is passed as "1".
                if (startDay.length() < 2) startDay = "0" + startDay;
                if (endDay.length() < 2) endDay = "0" + endDay;

                startDate = String.valueOf(year_start + "-" + utils.padTwoDigits(String.valueOf(month_start +1)) +
                        "-" + startDay);

                endDate = String.valueOf(year_end + "-" + utils.padTwoDigits(String.valueOf(month_end + 1)) +
                        "-" +  endDay);

                SaldoActivity.this.startDay = day_start;
                startMonth = month_start;
                startYear = year_start;
                SaldoActivity.this.endDay = day_end;
                endMonth = month_end;
                endYear = year_end;

                // Loads rows between startDate and endDate, then titles with the picker's raw
                // values, passing the zero-based month to getShortMonthName.
                loadPurchases(7);
                titleText.setText(day_start + " " + utils.getShortMonthName(month_start) + " " + year_start +
                        "  s/d  " + day_end + " " + utils.getShortMonthName(month_end) + " " + year_end +
                        ", Jumlah : " + dataList.size());
            }
        });
    }
}
