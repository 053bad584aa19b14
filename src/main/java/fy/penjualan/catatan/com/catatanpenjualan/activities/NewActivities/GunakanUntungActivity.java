/*
 * Shows and edits a list of entries stored through KeuntunganRepository, with summary figures
 * above the list. initViews wires the RecyclerView, floating button and swipe refresh, then calls
 * reloadPurchases. That method pulls raw String[] rows for a filter type, rebuilds the
 * purchaseItems list that PembelianAdapter was built on, and fills the balance, capital and total
 * labels from the repository summary. showPurchaseForm builds one entry dialog for both new and
 * edited rows, and selectedId carries the edited row's id until the dialog closes. The filter
 * dialog, date range picker and search box each reload or filter the adapter and then rewrite the
 * title text.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities.NewActivities;

import android.app.DatePickerDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import fy.penjualan.catatan.com.catatanpenjualan.database.KeuntunganRepository;
import fy.penjualan.catatan.com.catatanpenjualan.model.Pembelian;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Holds all screen state in fields that several callbacks share, so the order of calls matters:
 * purchases must be loaded before anything reads purchases.size(), and the form fields exist only
 * after showPurchaseForm has inflated a dialog.
 */
public class GunakanUntungActivity extends AppCompatActivity {
    private Context context;
    private RecyclerView recyclerView;
    private LinearLayout noTransactionLayout;
    private PembelianAdapter adapter;
    private AppUtils formatter;
    private KeuntunganRepository database;
    private LayoutInflater inflater;
    private EditText nameField;
    private EditText priceField;
    private EditText noteField;
    private EditText dateField;
    private EditText remainingField;
    private SearchView searchView;
    private View dialogView;
    private Button saveButton;
    private Button cancelButton;
    private TextView totalValueText;
    private TextView titleText;
    /**
     * Built fresh each time the custom range option is chosen, and shown right after by the filter
     * dialog handler.
     */
    SmoothDateRangePickerFragment dateRangePicker;
    /**
     * Raw rows from the repository, each a String[] read as id, name, amount, date, note; replaced
     * on every reloadPurchases call.
     */
    ArrayList purchases;
    /**
     * Reassigned to a new instance by several methods, so the date picker starts from whatever the
     * last method set.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Depends on calendar being declared first, because field initializers run top to bottom.
     */
    private int filterMonth = calendar.get(Calendar.MONTH);
    private String yearText;
    private String datePattern = "dd-MM-yyyy";
    private String selectedMonthName;
    /**
     * The string "null" is passed to database.save when the form was opened from the floating
     * button; a row click replaces it with that row's id.
     */
    private String selectedId = "null";
    private String currentDate;
    /**
     * Formatted balance copied into the read-only field of the entry form.
     */
    private String balanceValue = "0";
    private String totalValue = "0";
    private String capitalValue;
    /**
     * Uses datePattern, so it must stay below that field; moved above it, the pattern would still
     * be null when the formatter is built.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern, Locale.US);
    /**
     * The same list instance is handed to PembelianAdapter in initViews, so reloadPurchases clears
     * and refills it in place instead of replacing it.
     */
    private List<Pembelian> purchaseItems = new ArrayList<>();
    private TextView balanceText;
    private Boolean dataChanged = false;
    private TextView capitalText;
    /**
     * Passed to updateSummary by reloadPurchases and by the search listener; reloadPurchases
     * stores the type it loads here, so the search listener reloads and titles the chosen window.
     */
    private Integer filterType = 6;
    private String filterStartYear;
    private Integer filterStartMonth;
    private String filterStartDay;
    private String currentDay;
    private Integer currentMonth;
    private String startDate;
    private String endDate;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Read only by updateSummary case 7 to build the custom range title.
     */
    private Integer startDay=0, startMonth=0, startYear=0, endMonth=0, endYear=0, endDay=0;

    @Override
    protected void onCreate(Bundle default_state) {
        super.onCreate(default_state);
        setContentView(R.layout.activity_gunakan_keuntungan);
        // The toolbar is optional in the layout; without it no action bar setup is done.
        final Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        }
        // Loads the first list and the summary labels, so it must run after setContentView has
        // made the views findable.
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.filter_pengeluaran, menu);

        // The search view only exists once the menu is inflated, which is why onBackPressed
        // depends on this method having run first.
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // listening to search query text change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {


                // Filters the adapter and, once the filter has published, sums the amounts of the
                // items it then holds, so the total label tracks the search.
                adapter.getFilter().filter(newText, new Filter.FilterListener() {
                    @Override
                    public void onFilterComplete(int count) {
                        ArrayList<Pembelian> listPem = (ArrayList<Pembelian>) adapter.getItems();

                        long totPem = 0;
                        long hbplCurrent = 0;

                        for (Pembelian pembelian : listPem) {

                            // Amounts are stored formatted, so separators and spaces are stripped before
                            // parsing; for example "1.500" becomes 1500 and adds 1500 to the running
                            // total.
                            hbplCurrent = Long.parseLong(pembelian.getHb().replace(",", "").replace(".", "").replace(" ", ""));
                            totPem = totPem + hbplCurrent;

                        }
                        totalValue = formatter.formatNumber(String.valueOf(totPem));
                        totalValueText.setText(totalValue);

                        // Uses filterType, so the title is rewritten for the chosen window with the
                        // current row count.
                        updateSummary(filterType);
                    }
                });
                // An empty query reloads from the repository, which also resets the total label to
                // the repository summary instead of the filtered sum.
                if (newText.length() < 1) {
                    reloadPurchases(filterType);
                }
                return false;
            }
        });


        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Asks before deleting the row with this id; name and note go into the question so the user
     * can see which row it is.
     */
    private void confirmDelete(final String id, String nama, String ket) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setCancelable(true);
        dialog.setMessage("Hapus Penggunaan Keuntungan " + nama + ", " + ket + " ?");

        dialog.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {

                // After deleting, the list goes back to the all-time filter whatever filter was
                // active before.
                database.delete(id);
                dataChanged = true;
                adapter.notifyDataSetChanged();
                reloadPurchases(6);

            }
        });
        dialog.setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The message view is looked up on the dialog the builder returned and its text is shrunk
        // to size 12.
        AlertDialog shownDialog = dialog.show();
        ((TextView) shownDialog.findViewById(android.R.id.message)).setTextSize(12);

    }

    /**
     * Reloads rows for a filter type, where 1 to 5 match the first five filter options, 6 is all
     * rows and 7 is the range held in startDate and endDate; then refreshes the list and the three
     * summary labels.
     */
    private void reloadPurchases(Integer type) {

        // type 7 loads the custom date range picked in the range picker
        if (type == 7) {
            purchases = database.getByDateRange(startDate, endDate);
        } else {
            purchases = database.getByFilter(type);
        }

        // Stops the swipe spinner, since this method also serves as the swipe refresh action.
        swipeRefresh.setRefreshing(false);
        // Cleared in place because the adapter holds this same list.
        purchaseItems.clear();

        // Runs after purchases is reassigned so the title count reflects the new rows.
        filterType = type;
        updateSummary(filterType);

        long totPem = 0;
        long hbplCurrent = 0;


        for (int i = 0; i < purchases.size(); i++) {
            String[] pur = (String[]) purchases.get(i);
            String id = pur[0];
            String nama = pur[1];
            // The display copy of the amount is formatted, while the raw string is kept for the
            // sum below.
            String hb = formatter.formatNumber(pur[2]);
            String tgl = pur[3];
            String ket = pur[4];
            Pembelian pembelian = new Pembelian(id, nama, hb, tgl, ket);
            purchaseItems.add(pembelian);

            // Same separator stripping as the search sum, so "2,000" and "2.000" both parse as
            // 2000.
            hbplCurrent = Long.parseLong(pur[2].replace(",", "").replace(".", "").replace(" ", ""));
            totPem = totPem + hbplCurrent;
        }

        // Index 0 feeds the total label, index 1 the capital label and index 2 the balance label;
        // the total here replaces the per-row sum.
        String[] summary = database.getSummary();

        balanceValue = formatter.formatNumber(summary[2]);
        balanceText.setText(balanceValue);
        capitalValue = formatter.formatNumber(summary[1]);
        capitalText.setText(capitalValue);
        totalValue = formatter.formatNumber(String.valueOf(summary[0]));

        totalValueText.setText(totalValue);

        adapter.notifyDataSetChanged();

    }

    /**
     * Rewrites the title for a filter type from today's date; for ranges it steps a fresh calendar
     * back and puts the start date before "s/d" and today after it.
     */
    private void updateSummary(Integer type) {

        // A fresh local calendar each time, so the values reflect the moment of the call and not a
        // date picked earlier in the form.
        Calendar calendar = Calendar.getInstance();
        yearText = String.valueOf(calendar.get(Calendar.YEAR));
        currentMonth = calendar.get(Calendar.MONTH);
        currentDay = String.valueOf(calendar.get(Calendar.DATE));

        switch (type) {
            case 6:
                titleText.setText("Penggunaan : Sepanjang waktu , Jumlah : " + purchases.size());
                break;
            case 1:
                titleText.setText("Penggunaan : " + currentDay + " " + formatter.getMonthName(currentMonth) + " " + yearText + ", Jumlah : " + purchases.size());
                break;
            case 2:
                // Type 2 starts seven days back; if today is the 3rd of a month, the start falls
                // in the previous month and year is read from the shifted calendar as well.
                calendar.add(Calendar.DATE, -7);
                filterStartYear = String.valueOf(calendar.get(Calendar.YEAR));
                filterStartMonth = calendar.get(Calendar.MONTH);
                filterStartDay = String.valueOf(calendar.get(Calendar.DATE));
                titleText.setText(filterStartDay + " " + formatter.getShortMonthName(filterStartMonth) + " " + filterStartYear + "  s/d  " + currentDay + " " + formatter.getShortMonthName(currentMonth) + " " + yearText + ", Jumlah : " + purchases.size());
                break;
            case 3:
                // Type 3 is the same as type 2 but goes thirty days back.
                calendar.add(Calendar.DATE, -30);
                filterStartYear = String.valueOf(calendar.get(Calendar.YEAR));
                filterStartMonth = calendar.get(Calendar.MONTH);
                filterStartDay = String.valueOf(calendar.get(Calendar.DATE));
                titleText.setText(filterStartDay + " " + formatter.getShortMonthName(filterStartMonth) + " " + filterStartYear + "  s/d  " + currentDay + " " + formatter.getShortMonthName(currentMonth) + " " + yearText + ", Jumlah : " + purchases.size());
                break;
            case 4:
                filterMonth = calendar.get(Calendar.MONTH);
                yearText = String.valueOf(calendar.get(Calendar.YEAR));
                selectedMonthName = formatter.getMonthName(filterMonth);
                titleText.setText("Penggunaan : " + selectedMonthName + " " + yearText + ", Jumlah : " + purchases.size());
                break;
            case 5:
                // Type 5 names the month before the current one, with that month's year.
                calendar.add(Calendar.MONTH, -1);
                filterMonth = calendar.get(Calendar.MONTH);
                yearText = String.valueOf(calendar.get(Calendar.YEAR));
                selectedMonthName = formatter.getMonthName(filterMonth);
                titleText.setText("Penggunaan : " + selectedMonthName + " " + yearText + ", Jumlah : " + purchases.size());
                break;
            case 7:
                // Custom range title built from the startDay to endYear fields.
                titleText.setText(startDay +  " " + formatter.getShortMonthName(startMonth) + " " + startYear + "  s/d  " + endDay +  " " + formatter.getShortMonthName(endMonth) + " " + endYear + ", Jumlah : " + purchases.size());
                break;
            default:
                break;
        }
    }

    /**
     * Builds the formatter and repository first, because the adapter listeners and the first
     * reloadPurchases call both use them.
     */
    private void initViews() {

        context = this;
        formatter = new AppUtils(context);

        database = new KeuntunganRepository(context);
        calendar = Calendar.getInstance();
        currentDate = dateFormat.format(calendar.getTime());

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showPurchaseForm();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        noTransactionLayout = (LinearLayout) findViewById(R.id.noTrans);
        totalValueText = (TextView) findViewById(R.id.tTotPem);
        balanceText = (TextView) findViewById(R.id.tSaldoMo);
        titleText = (TextView) findViewById(R.id.judul);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        capitalText = (TextView) findViewById(R.id.tBalikModal);

        // The adapter gets purchaseItems itself, which is why later reloads refill that list
        // instead of making a new one.
        adapter = new PembelianAdapter(context, purchaseItems);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new PembelianAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Pembelian obj, int position) {

                // Rows with the id "modalpenjualan" are skipped here and open no form.
                if (!"modalpenjualan".equals(purchaseItems.get(position).getId())) {

                    // The form must be built before its fields are filled, because each call
                    // inflates new EditText views; the values set below replace the form's default
                    // date.
                    showPurchaseForm();
                    // Reads from the adapter's current items, so the position matches the row the
                    // user tapped even while a search filter is active.
                    List<Pembelian> purchaseItems = adapter.getItems();
                    nameField.setText(purchaseItems.get(position).getNama());
                    priceField.setText(purchaseItems.get(position).getHb());
                    noteField.setText(purchaseItems.get(position).getKet());
                    dateField.setText(purchaseItems.get(position).getTgl());
                    // Remembered so that saving passes this id to database.save; the button label
                    // changes to mark an edit.
                    selectedId = purchaseItems.get(position).getId();
                    saveButton.setText("Update");
                }
            }
        });

        adapter.setOnItemLongClickListener(new PembelianAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, Pembelian obj, int pos) {

                // Long press on any row except "modalpenjualan" asks to delete it.
                if (!"modalpenjualan".equals(purchaseItems.get(pos).getId())) {


                    List<Pembelian> purchaseItems = adapter.getItems();

                    String id = purchaseItems.get(pos).getId();
                    String nama = purchaseItems.get(pos).getNama();
                    String ket = purchaseItems.get(pos).getKet();

                    confirmDelete(id, nama, ket);
                }
            }
        });

        // Initial load shows all rows.
        reloadPurchases(6);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Swipe refresh always reloads the all-time view.
                reloadPurchases(6);
            }
        });
    }

    /**
     * Inflates a new form each time and rebinds the shared field references to its views, so
     * earlier form views are no longer reachable through them.
     */
    private void showPurchaseForm() {
        inflater = getLayoutInflater();
        dialogView = inflater.inflate(R.layout.form_untung, null);

        nameField = (EditText) dialogView.findViewById(R.id.nama);
        priceField = (EditText) dialogView.findViewById(R.id.hrgJl);
        noteField = (EditText) dialogView.findViewById(R.id.ket);
        dateField = (EditText) dialogView.findViewById(R.id.tgl);
        cancelButton = (Button) dialogView.findViewById(R.id.batal);
        saveButton = (Button) dialogView.findViewById(R.id.simpan);
        remainingField = (EditText) dialogView.findViewById(R.id.sisaUntung);

        calendar = Calendar.getInstance();
        // The date field starts at today in dd-MM-yyyy.
        currentDate = dateFormat.format(calendar.getTime());

        nameField.requestFocus();
        dateField.setText(currentDate);
        remainingField.setText(balanceValue);
        // The remaining field shows the last loaded balance and is disabled so it cannot be
        // edited.
        remainingField.setEnabled(false);

        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                // Writes the picked date into the shared calendar, so reopening the picker starts
                // from the last picked date.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                dateField.setText(dateFormat.format(calendar.getTime()));
            }

        };

        dateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picker opens at the date held in calendar.
                new DatePickerDialog(context, date, calendar
                        .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setCancelable(true)
                .setView(dialogView)
                .show();

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Any way of closing the form clears the edit id, so the next form opened from the
                // floating button is not treated as an edit.
                selectedId = "null";
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }

        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String name = nameField.getText().toString();
                String price = priceField.getText().toString();
                String note = noteField.getText().toString();
                String date = dateField.getText().toString();

                // Name and amount are required; on the first empty one the field shows an error,
                // takes focus and nothing is saved. Note and date may be empty.
                if (TextUtils.isEmpty(name)) {
                    nameField.setError("Tidak boleh kosong.");
                    nameField.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(price)) {
                    priceField.setError("Tidak boleh kosong.");
                    priceField.requestFocus();
                    return;
                }

                // Removes both separator kinds before saving; for example "25.000" is stored as
                // "25000".
                String newprice = price.replace(".", "").replace(",", "");

                database.save(name, newprice, note, date, selectedId);
                dialog.dismiss();
                recyclerView.removeAllViews();
                // Saving returns the list to the all-time view and refreshes the summary labels.
                reloadPurchases(6);
                // Cleared here as well as in the dismiss listener, so the id is reset whichever
                // runs last.
                selectedId = "null";
                dataChanged = true;

            }
        });
    }

    /**
     * Option index which maps to filter type which+1, and the last option opens the custom range
     * picker. After each reload the handler writes its own title, which replaces the all-time
     * title that reloadPurchases wrote.
     */
    private void showFilterDialog() {
        CharSequence[] filterOptions = new CharSequence[]{
                "Hari Ini", "7 Hari Terakhir", "30 Hari Terakhir", "Bulan Ini", "Bulan Lalu", "Semua", "Atur Tanggal"
        };

        AlertDialog.Builder selectMonthDialog = new AlertDialog.Builder(context);
        selectMonthDialog.setTitle("Filter Data Penggunaan");
        selectMonthDialog.setItems(filterOptions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                calendar = Calendar.getInstance();
                String year = String.valueOf(calendar.get(Calendar.YEAR));
                Integer month = calendar.get(Calendar.MONTH);
                String day = String.valueOf(calendar.get(Calendar.DATE));


                switch (which) {

                    case 0:
                        reloadPurchases(1);
                        // Title uses purchases after reloadPurchases has set it, so the count
                        // matches the new filter.
                        titleText.setText("Penggunaan : " + day + " " + formatter.getMonthName(month) + " " + year + ", Jumlah : " + purchases.size());
                        break;
                    case 1:
                        reloadPurchases(2);
                        // The start date is computed after the reload, from this handler's own
                        // calendar instance.
                        calendar.add(Calendar.DATE, -7);
                        String startYear = String.valueOf(calendar.get(Calendar.YEAR));
                        Integer startMonth = calendar.get(Calendar.MONTH);
                        String startDay = String.valueOf(calendar.get(Calendar.DATE));
                        titleText.setText(startDay + " " + formatter.getShortMonthName(startMonth) + " " + startYear + "  s/d  " + day + " " + formatter.getShortMonthName(month) + " " + year + ", Jumlah : " + purchases.size());
                        break;
                    case 2:
                        reloadPurchases(3);
                        calendar.add(Calendar.DATE, -30);
                        String startYear2 = String.valueOf(calendar.get(Calendar.YEAR));
                        Integer startMonth2 = calendar.get(Calendar.MONTH);
                        String startDay2 = String.valueOf(calendar.get(Calendar.DATE));
                        titleText.setText(startDay2 + " " + formatter.getShortMonthName(startMonth2) + " " + startYear2 + "  s/d  " + day + " " + formatter.getShortMonthName(month) + " " + year + ", Jumlah : " + purchases.size());
                        break;
                    case 3:
                        reloadPurchases(4);
                        filterMonth = calendar.get(Calendar.MONTH);
                        String year3 = String.valueOf(calendar.get(Calendar.YEAR));
                        String mntName3 = formatter.getMonthName(filterMonth);
                        titleText.setText("Penggunaan : " + mntName3 + " " + year3 + ", Jumlah : " + purchases.size());
                        break;
                    case 4:
                        reloadPurchases(5);
                        // Like updateSummary case 5, the previous month is named with its year.
                        calendar.add(Calendar.MONTH, -1);
                        filterMonth = calendar.get(Calendar.MONTH);
                        String year4 = String.valueOf(calendar.get(Calendar.YEAR));
                        String mntName4 = formatter.getMonthName(filterMonth);
                        titleText.setText("Penggunaan : " + mntName4 + " " + year4 + ", Jumlah : " + purchases.size());
                        break;
                    case 5:
                        reloadPurchases(6);
                        titleText.setText("Penggunaan : Sepanjang waktu , Jumlah : " + purchases.size());
                        break;
                    case 6:
                        // Builds the picker fragment first, because dateRangePicker is assigned
                        // only inside showDateRangePicker.
                        showDateRangePicker();
                        dateRangePicker.show(getFragmentManager(), "smoothDateRangePicker");
                        break;
                }
            }
        });
        selectMonthDialog.show();
    }

    /**
     * Creates the range picker whose callback turns the chosen range into yyyy-MM-dd strings and
     * reloads with type 7.
     */
    private void showDateRangePicker(){
        dateRangePicker = SmoothDateRangePickerFragment.newInstance(new SmoothDateRangePickerFragment.OnDateRangeSetListener() {
            @Override
            public void onDateRangeSet(SmoothDateRangePickerFragment view, int startingYear, int startingMonth, int startingDay, int endingYear, int endingMonth, int endingDay) {

                String startdayStr, enddayStr;

                startdayStr = String.valueOf(startingDay);
                enddayStr = String.valueOf(endingDay);

                // Days below 10 get a leading zero, so 5 becomes "05" and 12 stays "12".
                if (startdayStr.length() < 2) {

                    startdayStr = "0" + startdayStr;
                }
                if (enddayStr.length() < 2) {

                    enddayStr = "0" + enddayStr;
                }

                // The picker's month is zero-based, so one is added first; a startingMonth of 2
                // becomes 3 before being passed through padTwoDigits.
                startDate = String.valueOf(startingYear + "-" + formatter.padTwoDigits(String.valueOf(startingMonth + 1) ) + "-" + startdayStr);
                endDate = String.valueOf(endingYear + "-" + formatter.padTwoDigits(String.valueOf(endingMonth + 1) ) + "-" + enddayStr);

                startDay = startingDay;
                startMonth = startingMonth;
                startYear = startingYear;
                endDay = endingDay;
                endMonth = endingMonth;
                endYear = endingYear;
                reloadPurchases(7);
                // The title is built from the callback arguments and uses the picker's zero-based
                // month index for the short name.
                titleText.setText(startingDay + " " + formatter.getShortMonthName(startingMonth) + " " + startingYear + "  s/d  " + endingDay +  " " + formatter.getShortMonthName(endingMonth) + " " + endingYear + ", Jumlah : " + purchases.size());
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar's up arrow goes through onBackPressed, so an open search box is closed
            // before the screen is left.
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.filterData:
                showFilterDialog();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // searchView is assigned in onCreateOptionsMenu, so this check relies on the menu having
        // been created; an open search box is collapsed instead of leaving the screen.
        if (!searchView.isIconified()) {
            searchView.setIconified(true);
            return;
        }
        if (dataChanged) setResult(RESULT_OK, new Intent());
        super.onBackPressed();
    }
}
