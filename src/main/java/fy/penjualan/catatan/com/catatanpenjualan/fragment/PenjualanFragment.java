/*
 * Shows one day's sales records from the local SQLite helper in a list, with an add and edit form
 * dialog, long-press delete, a day picker, all, paid and unpaid filter radios, and a search box.
 * Every path that changes data or the chosen day ends in loadPenjualan. That method queries
 * dbHelper with a filter code and selectedDate, rebuilds the list shared with the adapter, and
 * refreshes the title and both totals. The form dialog keeps its widgets in fields, so its
 * listeners and the item-click handler fill and read the same views. selectedId tells
 * insertOrUpdatePenjualan whether a record is new, and saving a new record also raises a point counter kept
 * in preferences and in the Firebase users reference.
 */
package fy.penjualan.catatan.com.catatanpenjualan.fragment;

import android.app.DatePickerDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.adapter3.PenjualanAdapter2;
import fy.penjualan.catatan.com.catatanpenjualan.database.DatabaseHelper;
import fy.penjualan.catatan.com.catatanpenjualan.model.Penjualan;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;
import fy.penjualan.catatan.com.catatanpenjualan.utils.ItemClickSupport;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The fragment owns the dbHelper connection, the shared Calendar and the form widgets. setupView
 * must run before any listener or menu code, because they all use fields it sets.
 */
public class PenjualanFragment extends android.support.v4.app.Fragment {
    private PenjualanAdapter2 adapter;
    /**
     * Passed to the adapter in setupView and refilled in place by loadPenjualan, so the adapter
     * sees new rows without being rebuilt. The item-click handlers read the adapter's shown
     * (possibly search-filtered) list into a local, so this field stays the adapter's own list.
     */
    private List<Penjualan> penjualanList = new ArrayList<>();
    /**
     * Day format for selectedDate and both form date fields; the same text is what goes to
     * dbHelper.getPenjualan and insertOrUpdatePenjualan.
     */
    private String dateFormatPattern = "dd-MM-yyyy";
    private SimpleDateFormat dateFormatter = new SimpleDateFormat(dateFormatPattern, Locale.US);
    private SearchView searchView;

    /**
     * Shared by the menu date picker, both form date pickers and loadPenjualan, and each of them
     * moves it. showFormDialog and a finished save reset it to now.
     */
    private Calendar calendar;

    private TextView totalSalesText, totalProfitText, titleText;

    private RadioButton paidRadio, unpaidRadio, allRadio;

    private AppUtils formatter;

    private LayoutInflater layoutInflater;

    private View formView;

    /**
     * The day being listed, as dateFormatter text. It starts as today, changes with the menu date
     * picker, becomes today after a new record is saved, and takes the edited record's date after
     * an update.
     */
    private String selectedDate;
    /**
     * Paid date of the record being edited. showFormDialog empties it, the item-click handler
     * fills it before checking paidCheckBox so the checkbox listener can show it, and save
     * overwrites it with the field text.
     */
    private String paidDate;
    private CheckBox paidCheckBox;
    private LinearLayout paidDateLayout, emptyLayout;
    private EditText productNameField, purchasePriceField, sellingPriceField, notesField, paidDateField, dateField;

    private Button cancelButton, saveButton;

    /**
     * The text "null" marks a new record. The item-click handler sets a real id, and the value
     * goes back to "null" when the dialog is dismissed and after each save.
     */
    private String selectedId = "null";
    private DatabaseHelper dbHelper;
    private SQLiteDatabase database;

    private Context context;
    private String uid = "";
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;

    private RecyclerView recyclerView;

    FirebaseDatabase firebaseDatabase;
    DatabaseReference usersRef, appVersionRef;

    /**
     * Point count read from the preference key "poin" when a new record is saved. It is a field
     * because the Firebase success callback writes it back later.
     */
    private Integer points = 0;
    private String timestampFormatPattern = "dd-MMM-yyyy hh:mm:ss";
    private SimpleDateFormat timestampFormatter = new SimpleDateFormat(timestampFormatPattern, Locale.US);

    public static PenjualanFragment newInstance() {
        return new PenjualanFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be set before setupView runs, because setupView looks up every list widget
        // through it.
        rootView = inflater.inflate(R.layout.fragment_penjualan, container, false);
        ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Catatan Penjualan");
        setupView();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.main, menu);
        final SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

        final MenuItem item = menu.findItem(R.id.action_search);
        searchView = (SearchView) item.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);
        // The day, month and year for the search title are read from selectedDate each time the
        // filter completes, so the title follows the listed day.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return true;
            }

            // Runs on each change of the query text: it filters the adapter, then, once the
            // filter completes, rewrites both totals and the title from the adapter's values.
            // Returning false leaves the default handling to the SearchView.
            @Override
            public boolean onQueryTextChange(String newText) {
                adapter.getFilter().filter(newText, new android.widget.Filter.FilterListener() {
                    @Override
                    public void onFilterComplete(int count) {
                        adapter.notifyDataSetChanged();
                        totalSalesText.setText(formatter.formatNumber(adapter.getTotalSales()));
                        totalProfitText.setText(formatter.formatNumber(adapter.getTotalProfit()));
                        Calendar shown = Calendar.getInstance();
                        try {
                            shown.setTime(dateFormatter.parse(selectedDate));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        Integer month = shown.get(Calendar.MONTH);
                        titleText.setText("Penjualan : " +
                                shown.get(Calendar.DATE) + " " + formatter.getMonthName(month) + " " + shown.get(Calendar.YEAR) + ", Jumlah : " + adapter.getItemCount());
                    }
                });
                return false;
            }
        });
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Picking a day sets selectedDate, reloads with filter 1 and checks allRadio. If allRadio
        // was not already checked, its own listener then loads filter 1 a second time.
        if (item.getItemId() == R.id.berTgl) {
            DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, monthOfYear);
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    selectedDate = dateFormatter.format(calendar.getTime());
                    loadPenjualan(1);
                    allRadio.setChecked(true);
                }
            };
            // The picker opens on the calendar's current day, which loadPenjualan last moved to
            // selectedDate when rows were found.
            DatePickerDialog datePickerDialog =
                    new DatePickerDialog(
                            context,
                            dateListener,
                            calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DATE));
            datePickerDialog.show();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        setHasOptionsMenu(true);
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        dbHelper.close();
        super.onDestroyView();
    }

    private View rootView;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Whatever the superclass wrote into outState is removed, so the Bundle is handed back
        // empty.
        outState.clear();
    }

    /**
     * Asks before deleting. Only "Ya" deletes the row by id and reloads with filter 1, while
     * "Tidak" just closes the dialog.
     */
    private void confirmDelete(final String id, String nama, String ket) {
        new android.support.v7.app.AlertDialog.Builder(context)
                .setCancelable(true)
                .setMessage("Hapus Penjualan dari " + nama + ", " + ket + " ?")
                .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dbHelper.deletePenjualan(id);
                        adapter.notifyDataSetChanged();
                        loadPenjualan(1);
                    }
                })
                .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Sets every field the rest of the fragment uses, wires the list, its click handlers and the
     * radio filters, then shows today's rows with filter 1. loadPenjualan runs before
     * setupRadioListeners, so the first load fires no radio listener.
     */
    private void setupView() {
        context = getContext();
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        preferencesEditor = preferences.edit();
        preferences.getString("email", null);
        // uid stays null when preferences have no "uid", and the point update is then skipped on
        // save.
        uid = preferences.getString("uid", null);
        formatter = new AppUtils(context);
        dbHelper = new DatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
        calendar = Calendar.getInstance();
        selectedDate = dateFormatter.format(calendar.getTime());

        FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFormDialog();
            }
        });

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        paidRadio = (RadioButton) rootView.findViewById(R.id.lns);
        unpaidRadio = (RadioButton) rootView.findViewById(R.id.bl);
        allRadio = (RadioButton) rootView.findViewById(R.id.semua);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.noTrans);
        totalSalesText = (TextView) rootView.findViewById(R.id.tTotPen);
        totalProfitText = (TextView) rootView.findViewById(R.id.tTotUn);
        titleText = (TextView) rootView.findViewById(R.id.judul);
        // The adapter holds penjualanList itself, which lets loadPenjualan refill the list in
        // place.
        adapter = new PenjualanAdapter2(context, penjualanList, "Show");

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);


        ItemClickSupport.from(recyclerView)
                .setOnItemClickListener(
                        new ItemClickSupport.OnItemClickListener() {
                            @Override
                            public void onItemClick(RecyclerView recyclerView, int position, View v) {
                                showFormDialog();
                                List<Penjualan> penjualanList = adapter.getItems();
                                productNameField.setText(penjualanList.get(position).getNama());
                                purchasePriceField.setText(
                                        penjualanList.get(position).getHb().replace(".", "").replace(",",""));
                                sellingPriceField.setText(
                                        penjualanList.get(position).getHj().replace(".", "").replace(",",""));
                                notesField.setText(penjualanList.get(position).getKet());
                                dateField.setText(penjualanList.get(position).getTgl());
                                // Assigned before the checkbox is set, because the checkbox
                                // listener reads paidDate to fill the paid-date field.
                                paidDate = penjualanList.get(position).getTglLunas();
                                paidDateField.setText(paidDate);
                                selectedId = penjualanList.get(position).getId();
                                // Checking and then unchecking for a status containing "Belum"
                                // makes the checkbox listener set the label, the paid-date row and
                                // the field for the stored state.
                                paidCheckBox.setChecked(true);
                                if (penjualanList.get(position).getStatus().toString().contains("Belum")) {
                                    paidCheckBox.setChecked(false);
                                }
                                // The save handler tests this label to tell an edit from a new
                                // record.
                                saveButton.setText("Update");
                            }
                        });
        ItemClickSupport.from(recyclerView)
                .setOnItemLongClickListener(
                        new ItemClickSupport.OnItemLongClickListener() {
                            @Override
                            public boolean onItemLongClick(RecyclerView recyclerView, int position, View v) {
                                List<Penjualan> penjualanList = adapter.getItems();
                                // This local selectedId shadows the field, so a delete does not
                                // change which record the form would update.
                                String selectedId = penjualanList.get(position).getId();
                                String nama = penjualanList.get(position).getNama();
                                String ket = penjualanList.get(position).getKet();
                                confirmDelete(selectedId, nama, ket);
                                return true;
                            }
                        });
        loadPenjualan(1);
        setupRadioListeners();

        // usersRef is created last and is used only in the save handler, after setup has finished.
        firebaseDatabase = FirebaseDatabase.getInstance();
        appVersionRef = firebaseDatabase.getReference("appVersion");
        usersRef = firebaseDatabase.getReference("users");
    }

    /**
     * Builds a new form view and dialog on every call and stores the widgets in fields, so the
     * item-click handler can fill them right after this method returns.
     */
    private void showFormDialog() {
        // Emptied so that a new record's checkbox falls back to today for the paid date.
        paidDate = "";
        layoutInflater = getLayoutInflater();
        formView = layoutInflater.inflate(
                R.layout.form_penjualan, null);

        paidCheckBox = (CheckBox) formView.findViewById(R.id.lunas);
        productNameField = (EditText) formView.findViewById(R.id.nama);
        purchasePriceField = (EditText) formView.findViewById(R.id.hrgBl);
        sellingPriceField = (EditText) formView.findViewById(R.id.hrgJl);
        notesField = (EditText) formView.findViewById(R.id.ket);
        dateField = (EditText) formView.findViewById(R.id.tgl);
        paidDateField = (EditText) formView.findViewById(R.id.tglLunas);
        paidDateLayout = (LinearLayout) formView.findViewById(R.id.layTglLunas);
        cancelButton = (Button) formView.findViewById(R.id.batal);
        saveButton = (Button) formView.findViewById(R.id.simpan);

        // Resets the shared calendar to today, so both date fields start on today. After a new
        // save, the list also shows today.
        calendar = Calendar.getInstance();
        final String today = dateFormatter.format(calendar.getTime());
        dateField.setText(today);
        paidDateField.setText(today);

        DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // Moves the shared calendar, so the other picker and later loads start from this
                // day.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                dateField.setText(dateFormatter.format(calendar.getTime()));
            }
        };

        DatePickerDialog.OnDateSetListener paidDateListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                paidDateField.setText(dateFormatter.format(calendar.getTime()));
            }
        };
        dateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(
                        context, dateListener, calendar
                        .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        paidDateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(
                        context, paidDateListener, calendar
                        .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        paidCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Starts from the unpaid state and switches to the paid one only when checked, so
                // the label and the field are always replaced. The label text is also the status
                // that gets saved.
                paidCheckBox.setText("Belum Lunas");
                paidDateLayout.setVisibility(View.GONE);
                paidDateField.setText("");
                if (isChecked) {
                    paidCheckBox.setText("Lunas");
                    paidDateLayout.setVisibility(View.VISIBLE);
                    String k = paidDate;
                    // An empty paidDate falls back to today.
                    if (paidDate.matches("")) {
                        k = today;
                    }
                    paidDateField.setText(k);
                }
            }
        });

        android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(context);
        // Only small screens get the fullscreen theme; every other size keeps the default builder
        // made above.
        int screenLayout = getResources().getConfiguration().screenLayout;
        screenLayout &= Configuration.SCREENLAYOUT_SIZE_MASK;
        switch (screenLayout) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                dialogBuilder = new android.support.v7.app.AlertDialog.Builder(
                        context,
                        android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
                break;
            default:
                break;
        }

        final android.support.v7.app.AlertDialog dialog = dialogBuilder
                .setCancelable(true)
                .setView(formView)
                .show();

        // Any way of closing the dialog puts selectedId back to "null", so the next form saves a
        // new record.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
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
                String nama = productNameField.getText().toString();
                String hargaBeli = purchasePriceField.getText().toString();
                String hargaJual = sellingPriceField.getText().toString();
                String ket = notesField.getText().toString();
                String tgl = dateField.getText().toString();
                // The saved status is the checkbox label, so it depends on the text the checkbox
                // listener last set.
                String status = paidCheckBox.getText().toString();
                paidDate = paidDateField.getText().toString();

                // Checks run in the order name, purchase price, selling price. The first empty one
                // gets an error and focus, and nothing is saved. Notes and dates may be empty.
                if (TextUtils.isEmpty(nama)) {
                    productNameField.setError("Tidak boleh kosong.");
                    productNameField.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(hargaBeli)) {
                    purchasePriceField.setError("Tidak boleh kosong.");
                    purchasePriceField.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(hargaJual)) {
                    sellingPriceField.setError("Tidak boleh kosong.");
                    sellingPriceField.requestFocus();
                    return;
                }
                // selectedId is either "null" or a record id. paidDate is empty when the checkbox
                // is unchecked, because its listener clears the field.
                dbHelper.insertOrUpdatePenjualan(nama, hargaBeli, hargaJual, ket, tgl, status, selectedId, paidDate, "", "0", "0", "", "", null, "1");
                // Dismissing fires the listener that resets selectedId, but the save call above
                // has already used it.
                dialog.dismiss();
                recyclerView.removeAllViews();

                //if form saved from update
                if (saveButton.getText().toString().matches("Update")) {
                    //use selected date when updating
                    selectedDate = tgl;
                } else {
                    selectedDate = today;
                }

                //if form saved from simpan; add point
                if (saveButton.getText().toString().matches("Simpan") && uid != null) {
                    // A stored value of -1, the default, means no count is known, so nothing is
                    // sent. Otherwise the count goes up by one, for example 4 becomes 5. It is
                    // sent through usersRef with uid, together with lastUpdated and
                    // currAppVersion.
                    points = preferences.getInt("poin", -1);
                    if (points != -1) {
                        points = points + 1;
                        //set last date updated
                        calendar = Calendar.getInstance();
                        String lastUpdated = timestampFormatter.format(calendar.getTime());
                        Map<String, Object> userValues = new HashMap<>();
                        userValues.put("lastUpdated", lastUpdated);
                        userValues.put("currAppVersion", String.valueOf(52));
                        userValues.put("poin", points);
                        usersRef.child(uid)
                                .updateChildren(userValues)
                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void t) {
                                        // Until this runs, preferences keep the old count, so a
                                        // failed write makes the next save send the same value
                                        // again.
                                        preferencesEditor.putInt("poin", points);
                                        preferencesEditor.apply();
                                    }
                                });
                    }
                }
                // Reloads filter 1 on selectedDate, which is today after a new record and the
                // record's own date after an update.
                loadPenjualan(1);
                allRadio.setChecked(true);
                selectedId = "null";
                calendar = Calendar.getInstance();
            }

        });
    }

    /**
     * Each radio loads only when it becomes checked: allRadio maps to 1, paidRadio to 2 and
     * unpaidRadio to 3. The unchecked event of the previous radio does nothing.
     */
    private void setupRadioListeners() {
        allRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    loadPenjualan(1);
                }
            }
        });
        paidRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    loadPenjualan(2);
                }
            }
        });
        unpaidRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    loadPenjualan(3);
                }
            }
        });
    }

    /**
     * Queries rows for the filter code snx and selectedDate, then replaces the list contents, the
     * title and both totals. Each row is a String array holding id, date, purchase price, selling
     * price, name, notes, paid date and status.
     */
    private void loadPenjualan(Integer snx) {
        ArrayList rows = dbHelper.getPenjualan(snx, selectedDate);
        // The list is cleared even when the query returns nothing, so an empty result empties the
        // view.
        penjualanList.clear();

        // With no rows, or when selectedDate fails to parse, this default title stays.
        String title = "Tidak Ada Penjualan Hari Ini";
        if (rows.size() > 0) {
            Date date = null;
            try {
                date = dateFormatter.parse(selectedDate);
                // This also moves the shared calendar to selectedDate, and the menu date picker
                // then opens on that day.
                calendar.setTime(date);
                int day = calendar.get(Calendar.DATE);
                int month = calendar.get(Calendar.MONTH);
                int year = calendar.get(Calendar.YEAR);

                title = "Penjualan : " +
                        day + " " + formatter.getMonthName(month) + " " + year +
                        ", Jumlah : " + rows.size();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        titleText.setText(title);

        for (int i = 0; i < rows.size(); i++) {
            String[] row = (String[]) rows.get(i);
            // Profit is selling minus purchase, taken from the raw digit strings. For example,
            // 15000 and 12000 give 3000. A value that is not a plain integer throws
            // NumberFormatException.
            Integer profit = (Integer.parseInt(row[3]) - Integer.parseInt(row[2]));
            String id = row[0];
            String tgl = row[1];
            String beli = formatter.formatNumber(row[2]);
            String jual = formatter.formatNumber(row[3]);
            String profitText = formatter.formatNumber(String.valueOf(profit));
            String nama = row[4];
            String ket = row[5];
            String tgllunas = row[6];
            String status = row[7];
            // Fields not filled from the row are set to empty strings, with the category "s".
            String pos = "";
            String kat = "s";
            String timeCreate = "";
            String timeLunas = "";
            String type = "";
            String payment = "";
            Penjualan p = new Penjualan(id, tgl, beli, jual, profitText, nama, ket, tgllunas, status, pos, kat, timeCreate, timeLunas, type, payment, pos);
            penjualanList.add(p);
        }
        // Totals are read from the adapter after the list is filled, so they cover the new rows.
        totalSalesText.setText(formatter.formatNumber(adapter.getTotalSales()));
        totalProfitText.setText(formatter.formatNumber(adapter.getTotalProfit()));
        adapter.notifyDataSetChanged();
    }
}
