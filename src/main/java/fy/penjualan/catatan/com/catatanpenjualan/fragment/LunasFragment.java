/*
 * Shows sales records from DatabaseHelper in a RecyclerView, under a title that names the active
 * period and row count, with two totals taken from the adapter. A period filter (filterType 1 to
 * 7, chosen from a list dialog or a date-range picker) and a status string set by three radio
 * buttons (statusFilter) decide which rows reloadData asks the database for. reloadData then
 * rebuilds the Penjualan items and attaches a fresh adapter. Tapping an item opens a form dialog
 * filled from that item; saving writes through insertOrUpdatePenjualan and reloads, and a long press asks
 * before deleting. The search box filters the adapter in place and triggers a full reload when
 * emptied. initViews must run after rootView is inflated, and updateTitle and the filter dialog
 * reset the shared calendar to the current time.
 */
package fy.penjualan.catatan.com.catatanpenjualan.fragment;

import android.app.DatePickerDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.leavjenn.smoothdaterangepicker.date.SmoothDateRangePickerFragment;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.adapter3.PenjualanAdapter2;
import fy.penjualan.catatan.com.catatanpenjualan.database.DatabaseHelper;
import fy.penjualan.catatan.com.catatanpenjualan.model.Penjualan;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;
import fy.penjualan.catatan.com.catatanpenjualan.utils.ItemClickSupport;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class LunasFragment extends android.support.v4.app.Fragment {

    /**
     * Status string passed to every database query; it starts as "Lunas" and the radio listeners
     * in initViews replace it with "Penjualan" or "Nama".
     */
    private String statusFilter = "Lunas";

    private SearchView searchView;
    private RecyclerView recyclerView;
    private TextView totalPenjualanText, totalProfitText, titleText;
    private PenjualanAdapter2 adapter;
    private LinearLayout noTransLayout;
    /**
     * Backing list handed to each adapter built here; reloadData clears and refills it, and the
     * click listeners reassign it to adapter.getItems() before indexing by position.
     */
    private List<Penjualan> items = new ArrayList<>();
    /**
     * selectedId holds the id of the item opened in the form, or the string "null" when none is
     * open; it is passed to insertOrUpdatePenjualan and reset after each save. startDate and endDate are
     * built by the range picker callback as year-month-day strings with zero-padded parts.
     */
    private String year, day, selectedId = "null", startDate, endDate, selectedTglLunas;
    /**
     * filterType is the active period filter, 1 to 7 in the order of the filter dialog entries; it
     * starts at 4, the same type reloadData gets at start-up. The range fields keep the last
     * picked range for updateTitle case 7, with months stored as the picker delivered them, before
     * the +1 used in startDate.
     */
    private Integer month, filterType = 4, rangeStartDay = 0, rangeStartMonth = 0, rangeStartYear = 0,
            rangeEndMonth = 0, rangeEndYear = 0, rangeEndDay = 0;
    /**
     * Raw list of database rows; reloadData casts each element to String[], while the search
     * listener replaces it with the adapter's items so that the title count follows the filtered
     * list.
     */
    ArrayList rows;
    private AppUtils formatUtils;
    private DatabaseHelper dbHelper;
    private Context context;
    private SQLiteDatabase database;
    private EditText namaEdit, hargaBeliEdit, hargaJualEdit, ketEdit, tglEdit, tglLunasEdit;
    private Button saveButton, batalButton;
    /**
     * Shared by both form date pickers and updateTitle; updateTitle and the filter dialog replace
     * it with a new instance at the current time, so a picked date persists only until one of them
     * runs.
     */
    private Calendar calendar = Calendar.getInstance();
    private String monthYearPattern = "MM yyyy";
    private String datePattern = "dd-MM-yyyy";
    private SimpleDateFormat monthYearFormat = new SimpleDateFormat(monthYearPattern, Locale.US);
    private SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern, Locale.US);
    /**
     * Formatted once, when the fragment object is created, and reused for every form opened
     * afterwards.
     */
    private String todayText = dateFormat.format(calendar.getTime());
    private String rangeYear, rangeDay, monthName;
    /**
     * Starts as the 0-based Calendar month; initViews adds one, and updateTitle cases 4 and 5 set
     * it back to the 0-based value.
     */
    private int currentMonth = calendar.get(Calendar.MONTH);
    private Integer rangeMonth;
    private RadioButton radioPaidDate, radioTransDate, radioName;

    private CheckBox lunasCheckBox;
    private LinearLayout tglLunasLayout;

    SmoothDateRangePickerFragment rangePicker;

    private View rootView;

    /**
     * Rebuilds rows and items for a filter type. Types 1 to 6 query getPenjualanByFilter directly
     * with no search text; when filterType is 7 the stored date range is queried; type 8 re-runs
     * the current filterType with the search box text. The title is refreshed from filterType, not
     * from fType.
     */
    private void reloadData(Integer fType) {
        rows = new ArrayList<>();

        // Types 7 and 8 are handled by the two branches below, so for them rows stays empty unless
        // one of those branches fills it.
        if (fType != 7 && fType  != 8) {
            rows  = dbHelper.getPenjualanByFilter(fType, "", statusFilter);
        }

        // Tests the field rather than the argument, so while a custom range is active, any reload,
        // including one with fType 1 to 6, ends with the range query replacing the rows.
        if (filterType == 7) {

            String searchText = searchView.getQuery().toString();

            // matches("") is true only for the empty string, so any typed text, even a single
            // space, narrows the range query.
            if (!(searchText.matches(""))) {
                rows = dbHelper.getPenjualanByRange(startDate, endDate, searchText, statusFilter);
            } else {
                rows = dbHelper.getPenjualanByRange(startDate, endDate, "", statusFilter);
            }
        }

        // After a save this re-queries with the current period filter and the search text; it is
        // skipped for a custom range because the branch above has already re-queried.
        if (fType == 8 && filterType != 7) {

            String searchText = searchView.getQuery().toString();

            if (!searchText.matches("")) {
                rows  = dbHelper.getPenjualanByFilter(filterType, searchText, statusFilter);
            } else {
                rows  = dbHelper.getPenjualanByFilter(filterType, "", statusFilter);
            }

            // When that query returns nothing, it is repeated with type 8 itself and no search
            // text.
            if (rows.size() < 1) {
                rows  = dbHelper.getPenjualanByFilter(fType, "", statusFilter);
            }
        }

        // Clears the list in place instead of creating a new one, so any other holder of this same
        // list sees it emptied.
        items.removeAll(items);

        // Runs after rows is replaced, so the title count is the new row count; because it reads
        // filterType, the title describes the active filter even when fType is 8.
        updateTitle(filterType);

        Integer totalUnpaid = 0;
        for (int i = 0; i < rows.size(); i++) {

            // Each row is a String[] with at least eight columns; columns 2 and 3 must be
            // whole-number strings, since a non-numeric or out-of-int-range value makes parseInt
            // throw NumberFormatException and stops the reload.
            String[] data = (String[]) rows.get(i);

            Integer untung,hb,hj;

            hb = Integer.parseInt(data[3]);
            hj = Integer.parseInt(data[2]);
            // Example: data[2] "15000" and data[3] "20000" give hj 15000, hb 20000 and untung
            // 5000; a negative difference is kept as it is.
            untung = hb - hj;

            // Only the first nine constructor values come from the row; the last seven are empty
            // strings.
            Penjualan penjualan = new Penjualan(data[0], data[1], formatUtils.formatNumber(data[2]),
                    formatUtils.formatNumber(data[3]), formatUtils.formatNumber(String.valueOf(untung)), data[4],
                    data[5], data[6], data[7], "", "", "", "", "", "", "");
            items.add(penjualan);
        }

        // A new adapter and layout manager are attached on every reload, so filtering applied to
        // the previous adapter is not carried over.
        adapter = new PenjualanAdapter2(context, items, "Hide");
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        totalPenjualanText.setText(formatUtils.formatNumber(adapter.getTotalSales()));
        totalProfitText.setText(formatUtils.formatNumber(adapter.getTotalProfit()));
    }

    /**
     * Asks for confirmation before deleting one record, naming its nama and ket in the question;
     * "Ya" deletes and reloads, while "Tidak" only dismisses.
     */
    private void confirmDelete(final String id, String nama, String ket) {
        // Confirm dialog
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context).setCancelable(true);
        builder.setMessage("Hapus Penjualan dari "+nama+", "+ ket +" ?");
        builder.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Deletes by id, then reloads the current filterType.
                dbHelper.deletePenjualan(id);
                adapter.notifyDataSetChanged();
                reloadData(filterType);
            }
        }).setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        android.support.v7.app.AlertDialog dialog = builder.show();
    }

    /**
     * Looks up the fragment views through rootView, attaches an initial adapter, wires item click,
     * long click and the three status radio buttons, then loads the first data with type 4.
     */
    private void initViews() {

        // Turns the 0-based month into a 1-based one, so index 2 becomes 3.
        currentMonth++;

        // Set first because AppUtils, DatabaseHelper and every adapter and dialog built later take
        // this context.
        context = getContext();
        formatUtils = new AppUtils(context);

        dbHelper = new DatabaseHelper(context);
        database = dbHelper.getWritableDatabase();

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        noTransLayout = (LinearLayout) rootView.findViewById(R.id.noTrans);
        totalPenjualanText = (TextView) rootView.findViewById(R.id.tTotPen);
        totalProfitText = (TextView) rootView.findViewById(R.id.tTotUn);
        titleText = (TextView) rootView.findViewById(R.id.judul);
        radioPaidDate = (RadioButton) rootView.findViewById(R.id.radTglLunas);
        radioTransDate = (RadioButton) rootView.findViewById((R.id.radTglTrans));
        radioName = (RadioButton) rootView.findViewById(R.id.radNama);

        adapter = new PenjualanAdapter2(context, items, "Hide");
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        //Update Item
        ItemClickSupport.from(recyclerView)
                .setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView recyclerView, int position, View v) {
                        // Runs first because it creates the EditText and CheckBox fields filled in
                        // below; on the first click those fields would otherwise still be null.
                        showFormDialog();

                        // Takes the adapter's list so that position is looked up in the list the
                        // adapter holds rather than in the one this fragment built.
                        items = adapter.getItems();

                        namaEdit.setText(items.get(position).getNama());
                        // Removes "." and "," so a formatted amount such as "15.000" goes back
                        // into the field as the plain digits "15000".
                        hargaBeliEdit.setText(items.get(position).getHb().replace(".", "").replace(",",""));
                        hargaJualEdit.setText(items.get(position).getHj().replace(".", "").replace(",",""));
                        ketEdit.setText(items.get(position).getKet());
                        tglEdit.setText(items.get(position).getTgl());
                        // Stored before the checkbox changes, because the checkbox listener reads
                        // selectedTglLunas to fill the paid-date field.
                        selectedTglLunas = items.get(position).getTglLunas();
                        tglLunasEdit.setText(selectedTglLunas);

                        selectedId = items.get(position).getId();

                        // Checked first and cleared only when the status contains "Belum"; each
                        // change fires the checkbox listener, which sets the label that save
                        // stores as the status and shows or hides the paid-date field.
                        lunasCheckBox.setChecked(true);

                        if (items.get(position).getStatus().toString().contains("Belum")) {
                            lunasCheckBox.setChecked(false);
                        }

                        // Only the label changes; the save handler is the same as for any form and
                        // differs only by the selectedId it passes.
                        saveButton.setText("Update");

                    }
                });

        //Item Long Click Event Delete
        ItemClickSupport.from(recyclerView)
                .setOnItemLongClickListener(new ItemClickSupport.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(RecyclerView recyclerView, int position, View v) {

                        // Same lookup as the click handler, so id, nama and ket come from the
                        // adapter's list at position.
                        items = adapter.getItems();

                        String id = items.get(position).getId();

                        String nama = items.get(position).getNama();
                        String ket = items.get(position).getKet();

                        /// Confirm dialog
                        confirmDelete(id, nama, ket);

                        return true;
                    }
                });

        rows = new ArrayList<>();

        reloadData(4);

        // Each listener acts only when its button becomes checked, so switching buttons reloads
        // once for the new button and not again for the one being unchecked.
        radioPaidDate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    statusFilter = "Lunas";
                    reloadData(filterType);
                }
            }
        });

        radioTransDate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    statusFilter = "Penjualan";
                    reloadData(filterType);
                }
            }
        });

        radioName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    statusFilter = "Nama";
                    reloadData(filterType);
                }
            }
        });

    }

    /**
     * Inflates a new form on each call and rebinds every form field to it, so the fields always
     * point at the latest dialog. Its save button checks nama and both prices, writes through
     * insertOrUpdatePenjualan, closes the dialog and reloads with type 8.
     */
    private void showFormDialog() {

        View dialogView = getLayoutInflater().inflate(R.layout.form_penjualan, null);

        lunasCheckBox = (CheckBox)  dialogView.findViewById(R.id.lunas);
        namaEdit = (EditText) dialogView.findViewById(R.id.nama);
        hargaBeliEdit = (EditText) dialogView.findViewById(R.id.hrgBl);
        hargaJualEdit = (EditText) dialogView.findViewById(R.id.hrgJl);
        ketEdit = (EditText) dialogView.findViewById(R.id.ket);
        tglEdit = (EditText) dialogView.findViewById(R.id.tgl);
        tglLunasEdit = (EditText) dialogView.findViewById(R.id.tglLunas);
        batalButton = (Button) dialogView.findViewById(R.id.batal);
        saveButton = (Button) dialogView.findViewById(R.id.simpan);
        tglLunasLayout = (LinearLayout) dialogView.findViewById(R.id.layTglLunas);

        //Buat biar tanggal otomatis saat buka dialog
        tglEdit.setText(todayText);

        // Both date listeners write the picked date into the shared calendar, so the next picker
        // opens at the last date chosen in either field.
        final DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                tglEdit.setText(dateFormat.format(calendar.getTime()));
            }
        };

        final DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                tglLunasEdit.setText(dateFormat.format(calendar.getTime()));
            }
        };

        tglEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                new DatePickerDialog(context, startDateListener, calendar
                        .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });


        tglLunasEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                new DatePickerDialog(context, endDateListener, calendar
                        .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // First resets to the unpaid state, then overrides it when checked: the label becomes
        // "Lunas", the paid-date field appears and gets selectedTglLunas, or today's text when
        // that is empty. Unchecking clears the paid date.
        lunasCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                lunasCheckBox.setText("Belum Lunas");
                tglLunasLayout.setVisibility(View.GONE);
                tglLunasEdit.setText("");

                if (isChecked) {

                    lunasCheckBox.setText("Lunas");
                    tglLunasLayout.setVisibility(View.VISIBLE);

                    String tglLunas = selectedTglLunas;

                    // selectedTglLunas must be non-null here; it is assigned only by the item
                    // click handler, before the checkbox is changed.
                    if (selectedTglLunas.matches("")) {
                        tglLunas = todayText;
                    }
                    tglLunasEdit.setText(tglLunas);

                }
            }
        });

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context).setCancelable(true);
        builder.setView(dialogView);

        final android.support.v7.app.AlertDialog dialog = builder.show();

        batalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Reads every field at the moment of the press, so edits and dates picked after the dialog
        // opened are saved.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String namaVal = namaEdit.getText().toString();
                String hbVal = hargaBeliEdit.getText().toString();
                String hjVal = hargaJualEdit.getText().toString();
                String ketVal = ketEdit.getText().toString();
                String tglVal = tglEdit.getText().toString();
                // The saved status is the checkbox label, "Lunas" or "Belum Lunas" as set by its
                // listener, not the checked state itself.
                String statusVal = lunasCheckBox.getText().toString();
                String tglLunasVal = tglLunasEdit.getText().toString();

                // Checks run in the order nama, buy price, sell price; the first empty one gets an
                // error and focus, and the return keeps the dialog open. ket and both dates are
                // not checked.
                if (TextUtils.isEmpty(namaVal)) {
                    namaEdit.setError("Tidak boleh kosong.");
                    namaEdit.requestFocus();
                    return;
                }

                if (TextUtils.isEmpty(hbVal)) {
                    hargaBeliEdit.setError("Tidak boleh kosong.");
                    hargaBeliEdit.requestFocus();
                    return;
                }

                if (TextUtils.isEmpty(hjVal)) {
                    hargaJualEdit.setError("Tidak boleh kosong.");
                    hargaJualEdit.requestFocus();
                    return;
                }

                dbHelper.insertOrUpdatePenjualan(namaVal, hbVal, hjVal, ketVal, tglVal, statusVal, selectedId, tglLunasVal, "", "0", "0", "", "", null, "1");

                dialog.dismiss();

                // reloadData(8) re-queries with the current filterType and search text, so the
                // list after a save keeps the active filter.
                recyclerView.removeAllViews();
                reloadData(8);

                // Reset after the reload so the next form starts without an id.
                selectedId = "null";

            }
        });
    }

    /**
     * Offers seven period choices; the chosen index plus one becomes filterType, so "Bulan Lalu"
     * at index 4 gives filterType 5 and reloadData(5). The last choice sets filterType 7 and opens
     * the range picker, which reloads only once a range is picked.
     */
    private void showFilterDialog() {
        CharSequence value[] = new CharSequence[]{
                "Hari Ini",
                "7 Hari Terakhir",
                "30 Hari Terakhir",
                "Bulan Ini",
                "Bulan Lalu",
                "Semua",
                "Atur Tanggal"
        };
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
        builder.setTitle("Filter Data Penjualan Lunas");
        builder.setItems(value, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //Ganti Tanggal
                calendar = Calendar.getInstance();
                // Set before reloadData, because reloadData reads filterType for the range branch
                // and for the title.
                filterType = which + 1;
                switch (which) {
                    case 0:
                        reloadData(1);
                        updateTitle(1);
                        break;
                    case 1:
                        reloadData(2);
                        updateTitle(2);
                        break;
                    case 2:
                        reloadData(3);
                        updateTitle(3);
                        break;
                    case 3:
                        reloadData(4);
                        updateTitle(4);
                        break;
                    case 4:
                        reloadData(5);
                        updateTitle(5);
                        break;
                    case 5:
                        reloadData(6);
                        updateTitle(6);
                        break;
                    case 6:
                        setupDateRangePicker();
                        rangePicker.show(getActivity().getFragmentManager(), "smoothDateRangePicker");
                }

            }
        });
        android.support.v7.app.AlertDialog dialog = builder.show();
    }

    /**
     * Builds the range picker with a callback that turns the picked bounds into startDate and
     * endDate, reloads with type 7, stores the bounds and then writes the title itself.
     */
    private void setupDateRangePicker() {

        rangePicker = SmoothDateRangePickerFragment.newInstance(
                new SmoothDateRangePickerFragment.OnDateRangeSetListener() {
                    @Override
                    public void onDateRangeSet(SmoothDateRangePickerFragment view, int yearStart, int monthStart,
                                                  int dayStart, int yearEnd, int monthEnd,
                                                  int dayEnd) {
                        // Pads single-digit days, so day 5 becomes "05" while 12 stays "12".
                        String startDay = String.valueOf(dayStart);
                        if (startDay.length() < 2) {
                            startDay = "0"+startDay;
                        }

                        String endDay = String.valueOf(dayEnd);
                        if (endDay.length() < 2) {
                            endDay = "0"+endDay;
                        }

                        // The month parameters are 0-based as used here, hence the +1 before
                        // padTwoDigits; the parts are joined with "-" as year-month-day.
                        startDate = String.valueOf(yearStart + "-" + formatUtils.padTwoDigits(String.valueOf(monthStart + 1)) + "-" + startDay);
                        endDate = String.valueOf(yearEnd + "-" + formatUtils.padTwoDigits(String.valueOf(monthEnd + 1)) + "-" + endDay);

                        // Runs before the range fields below are updated, so the title that
                        // reloadData sets through updateTitle(7) still shows the previous range.
                        reloadData(7);

                        rangeStartDay = dayStart;
                        rangeStartMonth = monthStart;
                        rangeStartYear = yearStart;
                        rangeEndMonth = monthEnd;
                        rangeEndYear = yearEnd;
                        rangeEndDay = dayEnd;

                        // Replaces that title with the range just picked and the new row count,
                        // passing the picker months unshifted to getShortMonthName.
                        titleText.setText(dayStart + " " + formatUtils.getShortMonthName(monthStart) + " " + yearStart + "  s/d  " + dayEnd + " " + formatUtils.getShortMonthName(monthEnd) + " " + yearEnd + ", Jumlah : " + rows.size());

                    }
                });
    }

    /**
     * Rebuilds the title from the current time: the period text for the type, then ", Jumlah : "
     * and rows.size(). Types outside 1 to 7 leave the title unchanged.
     */
    private void updateTitle(Integer fType) {

        String endText;
        String startText;
        // A fresh instance, so the offsets below start from now and do not add to earlier changes
        // made to the shared calendar.
        calendar = Calendar.getInstance();

        year = String.valueOf(calendar.get(Calendar.YEAR));
        month = calendar.get(Calendar.MONTH);
        day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));

        switch (fType) {
            case 1:
                startText = "Penjualan : " + day + " " + formatUtils.getMonthName(month) + " " + year;
                endText = "";
                break;
            case 2:
                // Calendar.add rolls across month and year boundaries, so on day 3 of a month the
                // start falls in the previous month.
                calendar.add(Calendar.DATE, -7);
                rangeYear = String.valueOf(calendar.get(Calendar.YEAR));
                rangeMonth = calendar.get(Calendar.MONTH);
                rangeDay = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
                startText = rangeDay + " " + formatUtils.getShortMonthName(rangeMonth) + " " + rangeYear;
                endText = "  s/d  " + day + " " + formatUtils.getShortMonthName(month) + " " + year;
                break;
            case 3:
                calendar.add(Calendar.DATE, -30);
                rangeYear = String.valueOf(calendar.get(Calendar.YEAR));
                rangeMonth = calendar.get(Calendar.MONTH);
                rangeDay = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
                startText = rangeDay + " " + formatUtils.getShortMonthName(rangeMonth) + " " + rangeYear;
                endText = "  s/d  " + day + " " + formatUtils.getShortMonthName(month) + " " + year;
                break;
            case 4:
                // Puts currentMonth back to the 0-based value that getMonthName receives here.
                currentMonth = calendar.get(Calendar.MONTH);
                year = String.valueOf(calendar.get(Calendar.YEAR));
                monthName = formatUtils.getMonthName(currentMonth);
                startText = "Penjualan : " + monthName + " " + year;
                endText = "";
                break;
            case 5:
                currentMonth = calendar.get(Calendar.MONTH);
                year = String.valueOf(calendar.get(Calendar.YEAR));
                // In month index 0 the previous month lies in the prior year, so the year is
                // decremented; in other months index minus one is used, so index 5 gives the name
                // for index 4.
                if (currentMonth == 0) {
                    year = String.valueOf(calendar.get(Calendar.YEAR) - 1);
                }
                monthName = formatUtils.getMonthName(currentMonth-1);
                startText = "Penjualan : " + monthName + " " + year;
                endText = "";
                break;
            case 6:
                // Fixed start text for the "Semua" choice; only the end part shows today.
                startText = "01 Jan 1970";
                endText = "  s/d  " + day + " " + formatUtils.getShortMonthName(month) + " " + year;
                break;
            case 7:
                // Uses the values stored by the range picker callback.
                startText = rangeStartDay + " " + formatUtils.getShortMonthName(rangeStartMonth) + " " + rangeStartYear;
                endText = "  s/d  " + rangeEndDay + " " + formatUtils.getShortMonthName(rangeEndMonth) + " " + rangeEndYear;
                break;
            default:
                return;
        }

        // Counts rows as they are at call time: the database rows after reloadData, or the
        // adapter's list after a search change.
        titleText.setText(startText + endText + ", Jumlah : " + rows.size());

    }

    /**
     * Creates the fragment with no arguments.
     */
    public static LunasFragment newInstance() {
        LunasFragment fragment = new LunasFragment();

        return fragment;
    }

    /**
     * Inflates fragment_lunas into rootView before initViews, which finds every view through
     * rootView, and returns it as the fragment's view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_lunas, container, false);

        ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Penjualan Lunas");

        initViews();

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the filter_bl menu, connects the search view to the activity's searchable
     * configuration and reacts to every change of the query text.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.filter_bl, menu);

        // Associate searchable configuration with the SearchView
        SearchManager searchManager =
                (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        searchView =
                (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));

        // Integer.MAX_VALUE lets the search view use all the width it is given.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        String mYear = String.valueOf(calendar.get(Calendar.YEAR));
        Integer mMonth = calendar.get(Calendar.MONTH);
        String mDay = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Submitting is reported as handled and does nothing else; filtering happens on each
            // text change.
            @Override
            public boolean onQueryTextSubmit(String query) {
                return true;
            }

            // Filters the current adapter, then takes its list as rows so the totals and the title
            // count follow the filtered items; clearing the text reloads from the database with
            // the active filterType.
            @Override
            public boolean onQueryTextChange(String newText) {

                adapter.getFilter().filter(newText, new Filter.FilterListener() {
                    @Override
                    public void onFilterComplete(int count) {
                        adapter.notifyDataSetChanged();
                        rows = (ArrayList) adapter.getItems();
                        totalPenjualanText.setText(formatUtils.formatNumber(adapter.getTotalSales()));
                        totalProfitText.setText(formatUtils.formatNumber(adapter.getTotalProfit()));
                        updateTitle(filterType);
                    }
                });

                if (newText.length() < 1) {
                    reloadData(filterType);
                }

                return false;
            }
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Opens the period filter dialog for the filterData item; every item is still passed on to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        if (item.getItemId() == R.id.filterData) {
            showFilterDialog();
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Clears the bundle after the superclass has written to it, so none of the entries super put
     * there remain in the saved state.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        // Call super to save any UI views
        super.onSaveInstanceState(savedInstanceState);

        savedInstanceState.clear();

    }

    @Override
    public void onResume() {
        setHasOptionsMenu(true);
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        if (database != null) {
            database.close();
        }
        super.onDestroyView();
    }


}
