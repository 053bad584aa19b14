/*
 * Shows expense records from PurchaseRepository in a RecyclerView and lets the user add, edit,
 * delete, search and filter them by date. setupViews wires the list and its click handlers, then
 * calls loadData. loadData queries the repository for one filter code, refills the shared listItem
 * in place, shows the two totals and sets the title line. The add/edit form and the delete
 * confirmation both end by reloading with filter 4. The filter menu, the date range picker and the
 * search box each reload and then rewrite the title with the record count, while editingId carries
 * the record being edited from the item click into the save button.
 */
package fy.penjualan.catatan.com.catatanpenjualan.fragment;

import android.app.DatePickerDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.leavjenn.smoothdaterangepicker.date.SmoothDateRangePickerFragment;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.adapter3.PembelianAdapter;
import fy.penjualan.catatan.com.catatanpenjualan.database.PurchaseRepository;
import fy.penjualan.catatan.com.catatanpenjualan.model.Pembelian;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;
import fy.penjualan.catatan.com.catatanpenjualan.utils.ItemClickSupport;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class PurchaseFragment extends Fragment {

    private View rootView;
    private Context context;
    private AppUtils formatter;
    /**
     * Created in setupViews; every read, save and delete in this fragment goes through it.
     */
    private PurchaseRepository repository;
    private RecyclerView recyclerView;
    private PembelianAdapter adapter;

    /**
     * The same instance is handed to the adapter in setupViews, and loadData clears and refills it
     * in place rather than replacing it, so the adapter sees each reload.
     */
    private List<Pembelian> listItem = new ArrayList<>();

    private LayoutInflater inflater;
    private View dialogView;
    private EditText nameInput;
    private EditText purchasePriceInput;
    private EditText amountInput;
    private EditText noteInput;
    private EditText dateInput;
    private Button cancelButton;
    private Button saveButton;

    /**
     * Replaced by a fresh instance in setupViews, showFormDialog, the filter dialog and
     * updateTitle. The form's date picker reads and writes this field, so within one form it
     * reopens on the date last chosen until one of those methods replaces it.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Overwritten by the "this month" and "last month" title code in the filter dialog and in
     * updateTitle.
     */
    private int selectedMonth = calendar.get(Calendar.MONTH);
    private SearchView searchView;
    private String today;
    private String datePattern = "dd-MM-yyyy";
    /**
     * The text "null" marks a new record; any other value is the id of the record being edited and
     * is handed to repository.save.
     */
    private String editingId = "null";
    /**
     * Formatted first total from the last loadData; showFormDialog also copies it into the
     * disabled purchase price field.
     */
    private String balance = "0";
    private String total = "0";

    /**
     * Locale.US keeps the text independent of the device locale; the 5th of March is written 05-03
     * followed by the four-digit year.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern, Locale.US);

    private LinearLayout emptyView;
    private TextView totalText;
    private TextView balanceText;
    private TextView titleText;

    /**
     * Filter 4 is the current month, the code behind "Bulan Ini" at position 3 of the filter
     * dialog; loadData always titles with it and an empty search reloads with it.
     */
    private Integer defaultFilterValue = 4;
    /**
     * Set as hyphen-joined year-month-day text by the date range picker and read by loadData only
     * when the filter is 7.
     */
    private String startDate;
    private String endDate;

    private Integer startDay = 0;
    private Integer startMonth = 0;
    private Integer startYear = 0;
    private Integer endMonth = 0;
    private Integer endYear = 0;
    private Integer endDay = 0;

    /**
     * Written by updateTitle; the filter dialog declares locals with the same names, so its labels
     * leave these fields untouched.
     */
    private String currentYear;
    private String rangeYear;
    private Integer currentMonth;
    private Integer rangeMonth;
    private String currentDay;
    private String rangeDay;

    private String monthName;

    /**
     * Rebuilt by initDateRangePicker each time "Atur Tanggal" is chosen.
     */
    SmoothDateRangePickerFragment dateRangePicker;

    /**
     * After loadData it holds the String[] rows from the repository; after a search it holds the
     * adapter's filtered items instead, and the titles read only its size.
     */
    ArrayList records;

    public PurchaseFragment() {

    }

    /**
     * Filter codes 1 to 6 go to getByFilter and 7 goes to getByDateRange with startDate and
     * endDate. Each row is a String[] read by index: 0 id, 1 name, 2 amount, 3 date, 4 note.
     */
    private void loadData(Integer filter) {

        // filter 7 is the custom date range chosen in the picker
        records = filter == 7 ?
                repository.getByDateRange(startDate, endDate) :
                repository.getByFilter(filter);

        // Without clearing, rows from the previous query would remain after each reload because
        // the list is never replaced.
        listItem.clear();
        // The title is always built from defaultFilterValue whatever filter was loaded, so callers
        // showing another range overwrite titleText after this returns; records is already
        // assigned here, so the count is current.
        updateTitle(defaultFilterValue);

        for (int i = 0; i < records.size(); i++) {
            String[] data = (String[]) records.get(i);
            String id = data[0];
            String nama = data[1];
            // The amount is stored as formatted display text; the edit form shows that text, and
            // save strips the separators again.
            String hb = formatter.formatNumber(data[2]);
            String tgl = data[3];
            String ket = data[4];
            Pembelian pembelian = new Pembelian(id, nama, hb, tgl, ket);
            listItem.add(pembelian);
        }

        // getTotals is queried separately for each value: index 0 fills balanceText and the
        // balance field, and index 1 fills totalText.
        balance = formatter.formatNumber(repository.getTotals()[0]);
        balanceText.setText(balance);

        total = formatter.formatNumber(repository.getTotals()[1]);
        totalText.setText(total);

        adapter.notifyDataSetChanged();
    }

    public static PurchaseFragment newInstance() {
        PurchaseFragment fragment = new PurchaseFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                                    ViewGroup container,
                                    Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_pembelian, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Catatan Pengeluaran");
        // Must come after rootView is set, since setupViews finds every view through it.
        setupViews();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Enables onCreateOptionsMenu, which adds the search box and the filter item.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The superclass writes its state first; clear() then removes every entry from the bundle.
        outState.clear();
    }

    /**
     * Asks before deleting, naming the record by its name and note; only the positive button
     * touches the repository.
     */
    private void confirmDelete(final String id, String nama, String info) {

        AlertDialog.Builder deleteDialog =
                new AlertDialog.Builder(context)
                        .setCancelable(true)
                        .setMessage("Hapus Pengeluaran " + nama + ", " + info + " ?")
                        .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // After deleting, the list is reloaded with filter 4, so the
                                // current-month view returns whatever filter was active before.
                                repository.delete(id);
                                adapter.notifyDataSetChanged();
                                loadData(4);
                            }
                        }).setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        deleteDialog.show();
    }

    private void setupViews() {

        // This runs inside onCreateView, so the fragment is attached and the context is available
        // to the formatter, repository, adapter and dialogs.
        context = getContext();
        formatter = new AppUtils(context);
        repository = new PurchaseRepository(context);

        calendar = Calendar.getInstance();

        today = dateFormat.format(calendar.getTime());

        FloatingActionButton fabButton = (FloatingActionButton) rootView.findViewById(R.id.fab);

        fabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFormDialog();
            }
        });

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        emptyView = (LinearLayout) rootView.findViewById(R.id.noTrans);
        totalText = (TextView) rootView.findViewById(R.id.tTotPem);
        balanceText = (TextView) rootView.findViewById(R.id.tSaldoMo);
        titleText = (TextView) rootView.findViewById(R.id.judul);

        // The adapter gets the listItem instance that loadData refills.
        adapter = new PembelianAdapter(context, listItem);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // showFormDialog() must run first because it creates the inputs and the save button filled
        // here. A local listItem is read from the adapter so that position refers to the list the
        // adapter is showing, which may be a search-filtered one; the field stays the loaded list.
        ItemClickSupport.from(recyclerView).setOnItemClickListener(
                new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView recyclerView, int position, View v) {
                        showFormDialog();
                        List<Pembelian> listItem = adapter.getItems();
                        nameInput.setText(listItem.get(position).getNama());
                        amountInput.setText(listItem.get(position).getHb());
                        noteInput.setText(listItem.get(position).getKet());
                        dateInput.setText(listItem.get(position).getTgl());
                        editingId = listItem.get(position).getId();
                        saveButton.setText("Update");
                    }
                });

        // Reads the row from the adapter's current list for the same reason as the click handler,
        // and passes the note as the extra text in the confirmation.
        ItemClickSupport.from(recyclerView).setOnItemLongClickListener(new ItemClickSupport.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(RecyclerView recyclerView, int position, View v) {
                List<Pembelian> listItem = adapter.getItems();
                String id = listItem.get(position).getId();
                String nama = listItem.get(position).getNama();
                String info = listItem.get(position).getKet();
                confirmDelete(id, nama, info);

                return true;
            }
        });

        // The first load shows the current month.
        loadData(4);
    }

    /**
     * Each call inflates a new form and reassigns every input field to it, so callers that
     * pre-fill the form must do so after this returns.
     */
    private void showFormDialog() {

        inflater = getLayoutInflater();
        dialogView = inflater.inflate(R.layout.form_pembelian, null);

        nameInput = (EditText) dialogView.findViewById(R.id.nama);
        purchasePriceInput = (EditText) dialogView.findViewById(R.id.hrgBl);
        amountInput = (EditText) dialogView.findViewById(R.id.hrgJl);
        noteInput = (EditText) dialogView.findViewById(R.id.ket);
        dateInput = (EditText) dialogView.findViewById(R.id.tgl);
        cancelButton = (Button) dialogView.findViewById(R.id.batal);
        saveButton = (Button) dialogView.findViewById(R.id.simpan);

        calendar = Calendar.getInstance();

        today = dateFormat.format(calendar.getTime());

        nameInput.requestFocus();
        dateInput.setText(today);
        // The field only displays the balance from the last loadData; save never reads it.
        purchasePriceInput.setText(balance);
        purchasePriceInput.setEnabled(false);

        // Writes the chosen day into the shared calendar and shows it in the date field using
        // dateFormat.
        final DatePickerDialog.OnDateSetListener dateSetListener =
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        dateInput.setText(dateFormat.format(calendar.getTime()));
                    }
                };

        dateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the calendar's current date; its month argument is 0-based
                // like Calendar.MONTH.
                new DatePickerDialog(context, dateSetListener,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // show() returns the dialog, and the buttons below close it through this reference.
        final AlertDialog dialog =
                new AlertDialog.Builder(context)
                        .setCancelable(true)
                        .setView(dialogView)
                        .show();

        // Because the dialog is cancelable, it can close by the cancel button, back or an outside
        // tap; each path resets editingId here, so the next form starts as a new record.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                editingId = "null";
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

                String name = nameInput.getText().toString();
                String amount = amountInput.getText().toString();
                String note = noteInput.getText().toString();
                String data = dateInput.getText().toString();

                // Name is checked before amount; the first empty one gets the error and focus and
                // nothing is saved. Note and date may be empty.
                if (TextUtils.isEmpty(name)) {
                    nameInput.setError("Tidak boleh kosong.");
                    nameInput.requestFocus();
                    return;
                }

                if (TextUtils.isEmpty(amount)) {
                    amountInput.setError("Tidak boleh kosong.");
                    amountInput.requestFocus();
                    return;
                }

                // Both separators are removed, so "1.250.000" and "1,250,000" both become
                // "1250000", and "12,50" becomes "1250".
                String jmlCash = amount.replace(".", "").replace(",", "");

                // "null" means a new record, otherwise the id of the record being edited
                String id = editingId;

                repository.save(name, jmlCash, note, data, id);

                dialog.dismiss();
                // Drops the RecyclerView's child views before the reload rebinds them.
                recyclerView.removeAllViews();
                loadData(4);
                // Also reset here, so the sentinel is "null" after a successful save.
                editingId = "null";
            }
        });
    }

    /**
     * Dialog position p from 0 to 5 loads filter p + 1, and position 6 opens the range picker,
     * which loads filter 7.
     */
    private void showFilterDialog() {

        final CharSequence[] items = {
                "Hari Ini",
                "7 Hari Terakhir",
                "30 Hari Terakhir",
                "Bulan Ini",
                "Bulan Lalu",
                "Semua",
                "Atur Tanggal"};

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setTitle("Filter Data Pengeluaran");
        alertDialogBuilder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int items) {

                // A fresh Calendar is taken on every pick so the dates in the titles are current.
                // The cases below move it back by 7 or 30 days or one month only to build labels.
                calendar = Calendar.getInstance();
                String currentYear = String.valueOf(calendar.get(Calendar.YEAR));
                Integer currentMonth = calendar.get(Calendar.MONTH);
                String currentDay = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
                String rangeYear;
                Integer rangeMonth;
                String rangeDay;
                String monthName;
                switch (items) {
                    case 0:
                        // Each case loads first so that records.size() in the label counts the new
                        // rows; the label replaces the one loadData set.
                        loadData(1);
                        titleText.setText("Pengeluaran : " + currentDay + " "
                                + formatter.getMonthName(currentMonth)
                                + " " + currentYear + ", Jumlah : " + records.size());
                        break;
                    case 1:
                        loadData(2);
                        // Calendar rolls across month and year boundaries; if the previous month
                        // has 31 days, day 3 minus 7 becomes day 27 of that month.
                        calendar.add(Calendar.DAY_OF_MONTH, -7);
                        rangeYear = String.valueOf(calendar.get(Calendar.YEAR));
                        rangeMonth = calendar.get(Calendar.MONTH);
                        rangeDay = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
                        titleText.setText(rangeDay + " " + formatter.getShortMonthName(rangeMonth) + " " + rangeYear
                                + "  s/d  " + currentDay + " " + formatter.getShortMonthName(currentMonth)
                                + " " + currentYear + ", Jumlah : " + records.size());
                        break;
                    case 2:
                        loadData(3);
                        calendar.add(Calendar.DAY_OF_MONTH, -30);
                        rangeYear = String.valueOf(calendar.get(Calendar.YEAR));
                        rangeMonth = calendar.get(Calendar.MONTH);
                        rangeDay = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
                        titleText.setText(rangeDay + " " + formatter.getShortMonthName(rangeMonth) + " " + rangeYear
                                + "  s/d  " + currentDay + " " + formatter.getShortMonthName(currentMonth)
                                + " " + currentYear + ", Jumlah : " + records.size());

                        break;
                    case 3:
                        // Position 3 loads filter 4, the current month.
                        loadData(4);
                        selectedMonth = calendar.get(Calendar.MONTH);
                        currentYear = String.valueOf(calendar.get(Calendar.YEAR));
                        monthName = formatter.getMonthName(selectedMonth);
                        titleText.setText("Pengeluaran : " + monthName + " " + currentYear
                                + ", Jumlah : " + records.size());

                        break;
                    case 4:
                        loadData(5);
                        // In January this moves to December of the previous year, so the year
                        // printed changes as well.
                        calendar.add(Calendar.MONTH, -1);
                        selectedMonth = calendar.get(Calendar.MONTH);
                        currentYear = String.valueOf(calendar.get(Calendar.YEAR));
                        // The calendar was moved back one month, so the name and the year
                        // printed are those of the previous month.
                        monthName = formatter.getMonthName(selectedMonth);
                        titleText.setText("Pengeluaran : " + monthName + " " + currentYear
                                + ", Jumlah : " + records.size());
                        break;
                    case 5:
                        loadData(6);
                        // "Semua" loads every record, and the label starts from a fixed date.
                        titleText.setText("01 Jan 1970  s/d  " + currentDay + " "
                                + formatter.getShortMonthName(currentMonth)
                                + " " + currentYear + ", Jumlah : " + records.size());
                        break;
                    case 6:
                        // A new picker is built on each pick and shown through the activity's
                        // getFragmentManager().
                        initDateRangePicker();
                        dateRangePicker.show(getActivity().getFragmentManager(),
                                "smoothDateRangePicker");
                        break;
                    default:

                }
            }
        });
        alertDialogBuilder.show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.filter_pengeluaran, menu);

        SearchManager searchManager =
                (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        // Lets the search box expand across the whole toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning true marks the submit as handled, so SearchView performs no default
                // action; filtering happens only on text changes.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The filter completes asynchronously; its callback points records at the
                // adapter's filtered items so the title count shows the matches, using the
                // current-month label.
                adapter.getFilter().filter(newText, new Filter.FilterListener() {
                    @Override
                    public void onFilterComplete(int count) {
                        records = (ArrayList) adapter.getItems();
                        updateTitle(defaultFilterValue);
                    }
                });
                adapter.notifyDataSetChanged();
                // An empty query reloads from the repository with the default filter, replacing
                // any filtered view.
                if (newText.length() < 1) {
                    loadData(defaultFilterValue);
                }
                // Returning false leaves SearchView free to perform its default action, such as
                // showing suggestions.
                return false;
            }
        };
        searchView.setOnQueryTextListener(queryTextListener);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onResume() {
        setHasOptionsMenu(true);
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the filter item is handled here; every item still reaches the superclass.
        if (item.getItemId() == R.id.filterData) {
            showFilterDialog();
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Builds the range picker whose callback turns the chosen range into startDate and endDate and
     * loads filter 7.
     */
    private void initDateRangePicker() {

        dateRangePicker = SmoothDateRangePickerFragment.newInstance(new SmoothDateRangePickerFragment.OnDateRangeSetListener() {
            @Override
            public void onDateRangeSet(SmoothDateRangePickerFragment view,
                                             int startYear, int startMonth, int startDayOfMonth,
                                             int endYear, int endMonth, int endDayOfMonth) {

                String startDayText = String.valueOf(startDayOfMonth);
                String endDayText = String.valueOf(endDayOfMonth);

                // Day 5 becomes "05"; two-digit days are left as they are.
                if (startDayText.length() < 2) {
                    startDayText = "0" + startDayText;
                }
                if (endDayText.length() < 2) {
                    endDayText = "0" + endDayText;
                }

                // The picker's months are 0-based, so 1 is added before padding: index 2 becomes
                // "3" before padTwoDigits.
                String startMonthText = formatter.padTwoDigits(String.valueOf(startMonth + 1));
                String endMonthText = formatter.padTwoDigits(String.valueOf(endMonth + 1));

                // Joined as year, month and day with hyphens; loadData passes these to
                // getByDateRange.
                startDate = String.valueOf(startYear + "-" + startMonthText + "-" + startDayText);
                endDate = String.valueOf(endYear + "-" + endMonthText + "-" + endDayText);

                // Loading before setting the title makes records.size() count the rows in the
                // chosen range.
                loadData(7);

                // The label uses the picker's values directly, with the day unpadded and the
                // 0-based month passed to getShortMonthName, as the other labels pass
                // Calendar.MONTH.
                titleText.setText(startDayOfMonth + " " + formatter.getShortMonthName(startMonth)
                        + " " + startYear
                        + "  s/d  " + endDayOfMonth + " " + formatter.getShortMonthName(endMonth)
                        + " " + endYear
                        + ", Jumlah : " + records.size());
            }

        });

    }

    /**
     * Builds the title for a filter code from a fresh calendar and records.size(). It is called by
     * loadData and the search callback, always with defaultFilterValue, and it writes the shared
     * date fields.
     */
    private void updateTitle(Integer filter) {

        calendar = Calendar.getInstance();
        currentYear = String.valueOf(calendar.get(Calendar.YEAR));
        currentMonth = calendar.get(Calendar.MONTH);
        currentDay = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        switch (filter) {
            case 1:
                titleText.setText("Pengeluaran : " + currentDay + " "
                        + formatter.getMonthName(currentMonth)
                        + " " + currentYear + ", Jumlah : " + records.size());
                break;
            case 2:
                // Same rollback as the filter dialog's 7-day case, so the start label can fall in
                // the previous month or year.
                calendar.add(Calendar.DAY_OF_MONTH, -7);
                rangeYear = String.valueOf(calendar.get(Calendar.YEAR));
                rangeMonth = calendar.get(Calendar.MONTH);
                rangeDay = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
                titleText.setText(rangeDay + " " + formatter.getShortMonthName(rangeMonth) + " " + rangeYear
                        + "  s/d  " + currentDay + " " + formatter.getShortMonthName(currentMonth)
                        + " " + currentYear + ", Jumlah : " + records.size());
                break;
            case 3:
                calendar.add(Calendar.DAY_OF_MONTH, -30);
                rangeYear = String.valueOf(calendar.get(Calendar.YEAR));
                rangeMonth = calendar.get(Calendar.MONTH);
                rangeDay = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
                titleText.setText(rangeDay + " " + formatter.getShortMonthName(rangeMonth) + " " + rangeYear
                        + "  s/d  " + currentDay + " " + formatter.getShortMonthName(currentMonth)
                        + " " + currentYear + ", Jumlah : " + records.size());

                break;
            case 4:
                selectedMonth = calendar.get(Calendar.MONTH);
                currentYear = String.valueOf(calendar.get(Calendar.YEAR));
                monthName = formatter.getMonthName(selectedMonth);
                titleText.setText("Pengeluaran : " + monthName + " " + currentYear
                        + ", Jumlah : " + records.size());

                break;
            case 5:
                selectedMonth = calendar.get(Calendar.MONTH);
                currentYear = String.valueOf(calendar.get(Calendar.YEAR));
                // Unlike the filter dialog, which moves the calendar back a month, this keeps the
                // current year and passes the month index minus one to getMonthName.
                monthName = formatter.getMonthName(selectedMonth - 1);
                titleText.setText("Pengeluaran : " + monthName + " " + currentYear
                        + ", Jumlah : " + records.size());
                break;
            case 6:
                titleText.setText("01 Jan 1970  s/d  " + currentDay + " "
                        + formatter.getShortMonthName(currentMonth)
                        + " " + currentYear + ", Jumlah : " + records.size());
                break;
            case 7:
                titleText.setText(startDay + " " + formatter.getShortMonthName(startMonth)
                        + " " + startYear
                        + "  s/d  " + endDay + " " + formatter.getShortMonthName(endMonth)
                        + " " + endYear
                        + ", Jumlah : " + records.size());
            default:

        }

    }

}
