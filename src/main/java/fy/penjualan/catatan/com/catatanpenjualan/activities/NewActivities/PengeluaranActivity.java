/*
 * Shows the records held by PurchaseRepository as a list, with a running total and the stored
 * balance, and lets the user add, edit, delete, filter and search them. Every change of data goes
 * through loadData, which asks the repository for rows by filter code or date range, refills
 * pembelianList (the list the adapter was built on) and refreshes the total, balance and title
 * views. showForm builds a new dialog form on each call, and the item-click handler fills that
 * form for editing by setting selectedId. showFilterDialog and showDateRangePicker choose a filter
 * and then overwrite the title that loadData wrote, while the search box filters the adapter and
 * recomputes the total from its current items.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities.NewActivities;

import android.app.DatePickerDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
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
import android.widget.Filter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.leavjenn.smoothdaterangepicker.date.SmoothDateRangePickerFragment;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.adapter3.PembelianAdapter;
import fy.penjualan.catatan.com.catatanpenjualan.database.PurchaseRepository;
import fy.penjualan.catatan.com.catatanpenjualan.model.Pembelian;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/*

@Info
Activity untuk kategori Pengeluaran.
*/

public class PengeluaranActivity extends AppCompatActivity {

    /**
     * Deklarasi Variable GLOBAL untuk menampung :
     * dateRangePicker = komponen date range picker
     * pembelianList = List data pembelian
     * dataChanged = indikator adanya perubahan data
     * filterType = tipe filter yang digunakan
     */
    SmoothDateRangePickerFragment dateRangePicker;
    private Boolean dataChanged = false;
    /**
     * The same instance is passed to PembelianAdapter in initViews, and loadData clears and
     * refills it in place so the adapter sees the new rows.
     */
    private List<Pembelian> pembelianList = new ArrayList<>();
    /**
     * Filter code from the table below. loadData stores the code it loads, so the search listener
     * and the delete dialog reload and title the chosen window.
     */
    private Integer filterType = 6;

    /**
     * List variable (list/array) digunakan untuk menampung data yang nantinya akan digunakan atau ditampilkan ke dalam view / adapter (RecyclerView)
     * results = List hasil pencarian
     */
    ArrayList results;

    /**
     * Inisialisasi variable (objek / komponen) yang digunakan pada class ini
     * calendar = objek untuk mengolah tanggal
     * context = untuk menampung objek 'context', fungsinya untuk mengolah objek yang membutuhkannya dalam satu class / activity
     * appUtils = objek utilitas aplikasi
     * purchaseRepository = antarmuka untuk mengolah data pengeluaran
     * adapter = objek adapter untuk RecyclerView
     * recyclerView = komponen view RecyclerView untuk menampilkan data berdasarkan hasil pencarian method loadData()
     * totalTextView = komponen view (TextView) untuk menampilkan informasi jumlah total
     * balanceTextView = komponen view (TextView) untuk menampilkan informasi saldo
     * titleView = komponen view (TextView) untuk menampilkan informasi judul tabel
     * inflater = objek untuk merubah form layout.xml menjadi view/form
     * formView = form inflater
     * namaEditText = EditText komponen untuk form data pembelian (.xml)
     * hrgBlEditText = EditText komponen untuk form data pembelian (.xml)
     * hrgJlEditText = EditText komponen untuk form data pembelian (.xml)
     * ketEditText = EditText komponen untuk form data pembelian (.xml)
     * dateEditText = EditText komponen untuk form data pembelian (.xml)
     * batalButton = Button komponen untuk form data pembelian (.xml)
     * simpanButton = Button komponen untuk form data pembelian (.xml)
     * swipeRefresh = Komponen SwipeRefreshLayout untuk memuat ulang data
     * searchView = komponen pencarian pada menu
     */

    private Calendar calendar = Calendar.getInstance();
    private Context context;
    private AppUtils appUtils;
    private PurchaseRepository purchaseRepository;
    private PembelianAdapter adapter;
    private RecyclerView recyclerView;
    private TextView totalTextView, balanceTextView, titleView;
    private LayoutInflater inflater;
    private View formView;
    /**
     * These are rebound to the widgets of the newest form each time showForm runs, so the
     * item-click handler calls showForm before it writes into them.
     */
    private EditText namaEditText, hrgBlEditText, hrgJlEditText, ketEditText, dateEditText;
    private Button batalButton, simpanButton;
    private LinearLayout noTransactionLayout;
    private SwipeRefreshLayout swipeRefresh;
    private SearchView searchView;

    /**
     * TIPE FILTER
     * 1 : Hari ini
     * 2 : 7 hari terakhir
     * 3 : 30 hari terakhir
     * 4 : Bulan ini
     * 5 : Bulan lalu
     * 6 : Semua
     * 7 : Atur tanggal
     */

    /**
     * Deklarasi for getDate
     * month = bulan saat ini (now)
     * datePattern = Deklarasi tipe tanggal yang digunakan
     * selectedId = id data saat view data diklik
     * saldo = untuk menampung data saldo
     * totalText = untuk menampung jumlah total
     * currentDate = tanggal hari ini sesuai datePattern
     * dateFormat = objek untuk merubah / memformat tanggal
     */

    private int month = calendar.get(Calendar.MONTH);
    private String datePattern = "dd-MM-yyyy";
    /**
     * Holds the literal text "null" while the form creates a new record. The item-click handler
     * puts the tapped row's id here before a save, and both the save handler and the dialog's
     * dismiss listener set it back.
     */
    private String selectedId = "null";
    /**
     * The formatted balance from the last loadData, which is also shown read-only in the form's
     * hrgBl field.
     */
    private String saldo = "0";
    private String totalText = "0";
    private String currentDate;
    /**
     * Formats dates as day, month and four-digit year joined by dashes, for example day 5 of month
     * index 3 starts "05-04-". The range filter builds its own year-first strings instead.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern, Locale.US);

    /**
     * Some Var
     * currentYear, currentMonth, currentDay = untuk menampung data tahun, bulan dan hari saat ini
     * pastYear, pastMonth, pastDay = untuk menampung data tahun, bulan dan hari saat yang lalu
     * startYear, startMonth, startDay = untuk menampung data tahun, bulan dan hari saat di awal
     * endYear, endMonth, endDay = untuk menampung data tahun, bulan dan hari saat diekhir
     * startDate, endDate = untuk menampung tanggal awal dan tanggal akhir
     */

    private Integer startDay = 0, startMonth = 0, startYear = 0, endDay = 0, endMonth = 0, endYear = 0;
    /**
     * startDate and endDate are set only by the range picker callback, in year-month-day order,
     * and are read only by loadData(7).
     */
    private String currentYear, currentDay, pastYear, pastDay, startDate, endDate;
    private Integer currentMonth, pastMonth;
    private String monthName;


    /**
     * Method
     * initViews() = Method untuk menginisialisasi beberapa variable yang digunakan sebagai deklarasi objek / komponen, inisialisai untuk context, appUtils dll.
     * updateTitle() = Methode untuk merubah text view titleView/judul
     * showForm() = Method untuk membuat form pengeluaran
     * loadData() = Method untuk me-load datalist kemudian memasukannya ke Variable 'pembelianList'
     * showFilterDialog() = Method untuk membuat dialog filter
     * showDateRangePicker() = Method untuk membuat dan memproses dialog (DateRangePicker)
     * showDeleteDialog() = Method untuk menampilkan panel peringatan (Ya / Tidak)
     * onBackPressed() = Method saat tombol kembali ditekan, menutup pencarian jika terbuka atau menutup activity ini
     * onOptionsItemSelected() = Method item menu
     * onCreateOptionsMenu() = Method untuk membuat search filter
     */

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pengeluaran);

        //Deklarasi Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar is installed as the action bar only when the layout has one. The empty title
        // leaves the heading to titleView, and the up arrow is routed through
        // onOptionsItemSelected.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // This must follow setContentView, because initViews looks up views in that layout and
        // loads data into them.
        initViews();
    }

    /**
     * Loads rows for a filter code: 7 means the picked startDate/endDate range, and any other
     * value is passed to getByFilter. Each row is a String array whose first five entries build a
     * Pembelian, and entry 2 is the amount, which is formatted for display and also summed. The
     * title is reset through updateTitle(filterType) before the loop, so callers that show a
     * different filter set titleView again afterwards.
     */
    private void loadData(Integer filterExcept) {
        long sum = 0;
        Integer i;
        String total;
        if (filterExcept == 7) {
            results = purchaseRepository.getByDateRange(startDate, endDate);
        } else {
            results = purchaseRepository.getByFilter(filterExcept);
        }

        // Stops the pull-to-refresh spinner no matter which caller started the reload.
        swipeRefresh.setRefreshing(false);
        // Cleared in place rather than replaced, so the adapter keeps its reference to this list.
        pembelianList.clear();
        filterType = filterExcept;
        updateTitle(filterType);

        for (i = 0; i < results.size(); i++) {
            String[] row = (String[]) results.get(i);
            Pembelian pembelian = new Pembelian(row[0], row[1], appUtils.formatNumber(row[2]), row[3], row[4]);
            pembelianList.add(pembelian);

            // Strips grouping characters so the amount parses as a whole number, for example
            // "1.250.000" becomes "1250000". Any other non-digit text left over makes parseLong
            // throw NumberFormatException.
            total = row[2].replace(",", "").replace(".", "").replace(" ", "");

            sum += Long.parseLong(total);
        }

        // Menambah / Memasukan data saldo yang diterima dari database
        saldo = appUtils.formatNumber(purchaseRepository.getTotals()[0]);
        balanceTextView.setText(saldo);

        // Menambah / Memasukan data total pada bagian totalTextView
        totalText = appUtils.formatNumber(String.valueOf(sum));
        totalTextView.setText(totalText);

        // The adapter is notified last, after the list, total and balance are all updated.
        adapter.notifyDataSetChanged();
    }

    /**
     * Asks for confirmation before deleting the record with the given recordId. nama and ket appear
     * only in the message text. Choosing Ya deletes the record and reloads with filterType.
     */
    private void showDeleteDialog(final String recordId, String nama, String ket) {
        // The chain calls show() before findViewById because the dialog's content is laid out when
        // it is shown. The message view is then set to 12sp.
        TextView messageText = (TextView) new AlertDialog.Builder(context)
                .setCancelable(true)
                .setMessage("Hapus Pengeluaran " + nama + ", " + ket + " ?")
                .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        purchaseRepository.delete(recordId);
                        dataChanged = true;
                        adapter.notifyDataSetChanged();
                        // The reload recomputes the list, total and balance so they reflect the
                        // deletion.
                        loadData(filterType);
                    }
                })
                .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .show()
                .findViewById(android.R.id.message);
        messageText.setTextSize(12);
    }

    /**
     * Writes titleView for a filter code. Date parts always come from a new Calendar, so the text
     * uses today's date, and each title ends with the row count of the last results. Codes 2 and 3
     * step back 7 or 30 days to get the start of the range. For example, day 3 minus 7 days lands
     * on day 27 when the previous month has 31 days.
     */
    private void updateTitle(Integer filterCode) {

        // A local calendar, so the shared field that showForm and the filter dialog use is left
        // alone.
        Calendar calendar = Calendar.getInstance();

        currentYear = (String.valueOf(calendar.get(Calendar.YEAR)));
        currentMonth = calendar.get(Calendar.MONTH); // beware of month indexing from zero
        currentDay = (String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));


        switch (filterCode) {
            case 1:
                titleView.setText("Pengeluaran : " + currentDay + " " + (appUtils.getMonthName(currentMonth)) + " " + currentYear + ", Jumlah : " + results.size());
                break;
            case 2:
                // Calendar.add carries across month and year boundaries, so pastMonth and pastYear
                // can differ from the current values.
                calendar.add(Calendar.DATE, -7);

                pastYear = (String.valueOf(calendar.get(Calendar.YEAR)));
                pastMonth = calendar.get(Calendar.MONTH); // beware of month indexing from zero
                pastDay = (String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));

                titleView.setText(pastDay + " " + (appUtils.getShortMonthName(pastMonth)) + " " + pastYear + "  s/d  " + currentDay + " " + (appUtils.getShortMonthName(currentMonth)) + " " + currentYear + ", Jumlah : " + results.size());
                break;
            case 3:
                calendar.add(Calendar.DATE, -30);

                pastYear = (String.valueOf(calendar.get(Calendar.YEAR)));
                pastMonth = calendar.get(Calendar.MONTH); // beware of month indexing from zero
                pastDay = (String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));

                titleView.setText(pastDay + " " + (appUtils.getShortMonthName(pastMonth)) + " " + pastYear + "  s/d  " + currentDay + " " + (appUtils.getShortMonthName(currentMonth)) + " " + currentYear + ", Jumlah : " + results.size());
                break;
            case 4:
                month = calendar.get(Calendar.MONTH);
                currentYear = (String.valueOf(calendar.get(Calendar.YEAR)));
                monthName = appUtils.getMonthName(month);

                titleView.setText("Pengeluaran : " + monthName + " " + currentYear + ", Jumlah : " + results.size());
                break;
            case 5:
                calendar.add(Calendar.MONTH, -1);
                month = calendar.get(Calendar.MONTH);
                currentYear = (String.valueOf(calendar.get(Calendar.YEAR)));
                monthName = appUtils.getMonthName(month);

                titleView.setText("Pengeluaran : " + monthName + " " + currentYear + ", Jumlah : " + results.size());
                break;
            case 6:
                titleView.setText("Pengeluaran : Sepanjang waktu , Jumlah : " + results.size());
                break;
            case 7:
                titleView.setText(startDay + " " + (appUtils.getShortMonthName(startMonth)) + " " + startYear + "  s/d  " + endDay + " " + (appUtils.getShortMonthName(endMonth)) + " " + endYear + ", Jumlah : " + results.size());
                break;
        }
    }

    /**
     * Wires the activity once. It creates the helpers, binds the views, builds the adapter on
     * pembelianList, attaches the click handlers, loads every record with code 6, and makes
     * pull-to-refresh reload the same way. loadData must come after the binding, because it writes
     * to swipeRefresh, titleView, both total views and the adapter.
     */
    private void initViews() {
        // context is this activity itself. It is used for the dialogs, the adapter, AppUtils and
        // the repository.
        context = this;
        appUtils = new AppUtils(context);
        purchaseRepository = new PurchaseRepository(context);

        calendar = Calendar.getInstance();

        currentDate = dateFormat.format(calendar.getTime());

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showForm();
            }
        });

        // Deklarasi ini layout.id
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        noTransactionLayout = (LinearLayout) findViewById(R.id.noTrans);
        totalTextView = (TextView) findViewById(R.id.tTotPem);
        balanceTextView = (TextView) findViewById(R.id.tSaldoMo);
        titleView = (TextView) findViewById(R.id.judul);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);

        // The adapter receives the pembelianList instance that loadData refills.
        adapter = new PembelianAdapter(context, pembelianList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);

        // Aksi dan kejadian
        adapter.setOnItemClickListener(new PembelianAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Pembelian obj, final int position) {
                // showForm runs first because it creates the EditTexts and simpanButton that the
                // following lines fill.
                showForm();

                // Rows are read from the adapter's current items, so position indexes the list the
                // adapter is displaying.
                List<Pembelian> pembelianList = adapter.getItems();


                namaEditText.setText(pembelianList.get(position).getNama());
                hrgJlEditText.setText(pembelianList.get(position).getHb());
                ketEditText.setText(pembelianList.get(position).getKet());
                dateEditText.setText(pembelianList.get(position).getTgl());
                // With selectedId set, the next save passes this row's id to the repository
                // instead of the "null" text, and the button label changes to Update to match.
                selectedId = pembelianList.get(position).getId();

                simpanButton.setText("Update");
            }
        });

        adapter.setOnItemLongClickListener(new PembelianAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, Pembelian obj, final int position) {
                // Reads from the adapter's items for the same reason as the click handler, so the
                // long-pressed position maps to the displayed row.
                List<Pembelian> pembelianList = adapter.getItems();

                String ID = pembelianList.get(position).getId();
                String Nama = pembelianList.get(position).getNama();
                String Ket = pembelianList.get(position).getKet();
                showDeleteDialog(ID, Nama, Ket);
            }
        });

        // The first load shows every record (code 6).
        loadData(6);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always reloads with code 6, which drops any filter or date range
                // chosen earlier.
                loadData(6);
            }
        });

    }

    /**
     * Inflates a new form on every call and shows it in a dialog, rebinding the form fields so
     * callers can fill them only after this returns. The date defaults to today and can be changed
     * with a DatePickerDialog, and hrgBl shows saldo. Saving checks the required fields, stores
     * the record through purchaseRepository.save with selectedId, and reloads with code 6.
     */
    private void showForm() {
        inflater = getLayoutInflater();
        formView = inflater.inflate(R.layout.form_pembelian, null);


        namaEditText = (EditText) formView.findViewById(R.id.nama);
        hrgBlEditText = (EditText) formView.findViewById(R.id.hrgBl);
        hrgJlEditText = (EditText) formView.findViewById(R.id.hrgJl);
        ketEditText = (EditText) formView.findViewById(R.id.ket);
        dateEditText = (EditText) formView.findViewById(R.id.tgl);

        batalButton = (Button) formView.findViewById(R.id.batal);
        simpanButton = (Button) formView.findViewById(R.id.simpan);

        // The calendar is reset to now so the picker opens on today, not on a date picked in an
        // earlier form or left by updateTitle.
        calendar = Calendar.getInstance();
        currentDate = dateFormat.format(calendar.getTime());
        namaEditText.requestFocus();
        dateEditText.setText(currentDate);
        hrgBlEditText.setText(saldo);
        // The save handler never reads hrgBl, so the balance shown here is for display only.
        hrgBlEditText.setEnabled(false);

        // Date Picker
        final DatePickerDialog.OnDateSetListener dateFromListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int yearFrom, int monthOfYearFrom, int dayOfMonthFrom) {
                // The shared calendar keeps the picked date, so reopening the picker starts from
                // it.
                calendar.set(Calendar.YEAR, yearFrom);
                calendar.set(Calendar.MONTH, monthOfYearFrom);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonthFrom);
                dateEditText.setText(dateFormat.format(calendar.getTime()));
            }
        };
        dateEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The month is passed zero-based, as Calendar stores it, which matches what
                // DatePickerDialog expects.
                new DatePickerDialog(context, dateFromListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });


        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setCancelable(true)
                .setView(formView)
                .setCancelable(true)
                .show();

        // Every way of closing the form, including back or a tap outside (the dialog is
        // cancelable), clears selectedId so a later form does not carry the old id.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                selectedId = "null";
            }
        });

        batalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        simpanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nama = namaEditText.getText().toString();
                String hrgJl = hrgJlEditText.getText().toString();
                String ket = ketEditText.getText().toString();
                String tgl = dateEditText.getText().toString();

                // Checking stops at the first empty required field. ket may be empty, and tgl
                // always holds either today's date or a picked one.
                if (TextUtils.isEmpty(nama)) {
                    namaEditText.setError("Tidak boleh kosong.");
                    namaEditText.requestFocus();
                    return;
                }

                if (TextUtils.isEmpty(hrgJl)) {
                    hrgJlEditText.setError("Tidak boleh kosong.");
                    hrgJlEditText.requestFocus();
                    return;
                }

                // Removes dot and comma separators so the amount is passed as plain digits, for
                // example "15.000" becomes "15000".
                hrgJl = hrgJl.replace(".", "").replace(",", "");
                purchaseRepository.save(nama, hrgJl, ket, tgl, selectedId);
                dialog.dismiss();
                // After each save the list returns to all records (code 6), whatever filter was
                // shown before.
                recyclerView.removeAllViews();
                loadData(6);

                dataChanged = true;

                selectedId = "null";
            }
        });
    }

    /**
     * Offers the seven filters. List position which maps to filter code which + 1, so "Bulan Ini"
     * at position 3 loads code 4. Each branch calls loadData first and then rewrites titleView,
     * because loadData titles the list with code 6 and results.size() is only current after the
     * load.
     */
    private void showFilterDialog() {
        final CharSequence[] items = {"Hari Ini", "7 Hari Terakhir", "30 Hari Terakhir",
                "Bulan Ini", "Bulan Lalu", "Semua", "Atur Tanggal"
        };

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Filter Data Pengeluaran");

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        loadData(1);
                        calendar = Calendar.getInstance();

                        currentYear = (String.valueOf(calendar.get(Calendar.YEAR)));
                        currentMonth = calendar.get(Calendar.MONTH); // beware of month indexing from zero
                        currentDay = (String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));

                        titleView.setText("Pengeluaran : " + currentDay + " " + (appUtils.getMonthName(currentMonth)) + " " + currentYear + ", Jumlah : " + results.size());
                        break;
                    case 1:
                        loadData(2);

                        calendar = Calendar.getInstance();

                        currentYear = (String.valueOf(calendar.get(Calendar.YEAR)));
                        currentMonth = calendar.get(Calendar.MONTH); // beware of month indexing from zero
                        currentDay = (String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));

                        calendar.add(Calendar.DATE, -7);

                        pastYear = (String.valueOf(calendar.get(Calendar.YEAR)));
                        pastMonth = calendar.get(Calendar.MONTH); // beware of month indexing from zero
                        pastDay = (String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));

                        titleView.setText(pastDay + " " + (appUtils.getShortMonthName(pastMonth)) + " " + pastYear + "  s/d  " + currentDay + " " + (appUtils.getShortMonthName(currentMonth)) + " " + currentYear + ", Jumlah : " + results.size());
                        break;
                    case 2:
                        loadData(3);

                        calendar = Calendar.getInstance();

                        currentYear = (String.valueOf(calendar.get(Calendar.YEAR)));
                        currentMonth = calendar.get(Calendar.MONTH); // beware of month indexing from zero
                        currentDay = (String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));

                        calendar.add(Calendar.DATE, -30);

                        pastYear = (String.valueOf(calendar.get(Calendar.YEAR)));
                        pastMonth = calendar.get(Calendar.MONTH); // beware of month indexing from zero
                        pastDay = (String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));

                        titleView.setText(pastDay + " " + (appUtils.getShortMonthName(pastMonth)) + " " + pastYear + "  s/d  " + currentDay + " " + (appUtils.getShortMonthName(currentMonth)) + " " + currentYear + ", Jumlah : " + results.size());
                        break;
                    case 3:
                        calendar = Calendar.getInstance();

                        loadData(4);
                        // month is the zero-based value from Calendar, which is the same form
                        // updateTitle passes to getMonthName.
                        month = calendar.get(Calendar.MONTH);
                        currentYear = (String.valueOf(calendar.get(Calendar.YEAR)));
                        monthName = appUtils.getMonthName(month);

                        titleView.setText("Pengeluaran : " + monthName + " " + currentYear + ", Jumlah : " + results.size());
                        break;
                    case 4:
                        calendar = Calendar.getInstance();

                        loadData(5);
                        calendar.add(Calendar.MONTH, -1);
                        month = calendar.get(Calendar.MONTH);
                        currentYear = (String.valueOf(calendar.get(Calendar.YEAR)));
                        monthName = appUtils.getMonthName(month);

                        titleView.setText("Pengeluaran : " + monthName + " " + currentYear + ", Jumlah : " + results.size());
                        break;
                    case 5:
                        loadData(6);
                        titleView.setText("Pengeluaran : Sepanjang waktu , Jumlah : " + results.size());
                        break;
                    case 6:
                        showDateRangePicker();
                        // showDateRangePicker must run first because it creates the fragment
                        // assigned to dateRangePicker. The load itself waits until the user sets a
                        // range.
                        dateRangePicker.show(getFragmentManager(), "smoothDateRangePicker");
                        break;
                }
            }
        });

        builder.show();
    }

    /**
     * Method untuk Date Range Picker
     */

    private void showDateRangePicker() {
        dateRangePicker = SmoothDateRangePickerFragment.newInstance(new SmoothDateRangePickerFragment.OnDateRangeSetListener() {
            @Override
            public void onDateRangeSet(SmoothDateRangePickerFragment view, int yearFrom, int monthOfYearFrom,
                                       int dayOfMonthFrom, int yearTo, int monthOfYearTo,
                                       int dayOfMonthTo) {

                String fromDayText = String.valueOf(dayOfMonthFrom);
                String toDayText = String.valueOf(dayOfMonthTo);

                if (fromDayText.length() < 2) {
                    fromDayText = "0" + fromDayText;
                }
                if (toDayText.length() < 2) {
                    toDayText = "0" + toDayText;
                }

                startDate = String.valueOf(yearFrom + "-" + (appUtils.padTwoDigits(String.valueOf(monthOfYearFrom + 1))) + "-" + fromDayText);
                endDate = String.valueOf(yearTo + "-" + (appUtils.padTwoDigits(String.valueOf(monthOfYearTo + 1))) + "-" + toDayText);
                startDay = dayOfMonthFrom;
                startMonth = monthOfYearFrom;
                startYear = yearFrom;
                endDay = dayOfMonthTo;
                endMonth = monthOfYearTo;
                endYear = yearTo;

                loadData(7);
                // The title is set after loadData(7) so that it replaces the one loadData wrote
                // and uses the new results.size().
                titleView.setText(dayOfMonthFrom + " " + (appUtils.getShortMonthName(monthOfYearFrom)) + " " + yearFrom + "  s/d  " + dayOfMonthTo + " " + (appUtils.getShortMonthName(monthOfYearTo)) + " " + yearTo + ", Jumlah : " + results.size());
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an open search box and leaves the activity only when it is already
        // collapsed. searchView is assigned in onCreateOptionsMenu.
        if ( ! searchView.isIconified()) {
            searchView.setIconified(true);
        } else {
            if (dataChanged) setResult(RESULT_OK, new Intent());
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                // The up arrow goes through onBackPressed, so it also collapses the search box
                // first.
                onBackPressed();
                break;
            case R.id.filterData:
                showFilterDialog();
                break;
        }
        // The superclass is called for every item, including the two handled above.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Sets up the toolbar search so that each change of query filters the adapter and
        // recomputes the total from the items the adapter then holds. Clearing the query reloads
        // the data from the repository.
        getMenuInflater().inflate(R.menu.filter_pengeluaran, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        SearchableInfo searchableInfo = searchManager.getSearchableInfo(getComponentName());
        searchView.setSearchableInfo(searchableInfo);
        // Removes the default width limit so the expanded search field can fill the toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        //listening to search query text change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning true marks the submit as handled, so SearchView does nothing more with
                // it. Filtering happens while the user types.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                adapter.getFilter().filter(query, new Filter.FilterListener() {
                    @Override
                    public void onFilterComplete(int count) {
                        String host;

                        long sumTot = 0;

                        // The sum uses the same separator stripping as loadData, but runs over the
                        // adapter's items rather than pembelianList.
                        List<Pembelian> listsS = adapter.getItems();
                        Iterator<Pembelian> iterator = listsS.iterator();
                        while (iterator.hasNext()) {
                            Pembelian next = iterator.next();
                            host = next.getHb().replace(",", "").replace(".", "").replace(" ", "");
                            sumTot += Long.parseLong(host);
                        }

                        totalText = appUtils.formatNumber(String.valueOf(sumTot));
                        totalTextView.setText(totalText);
                    }
                });
                adapter.notifyDataSetChanged();

                // The title is rebuilt with filterType, and its count is results.size() from the
                // last repository load, not the number of search matches.
                updateTitle(filterType);

                if (query.length() < 1) {
                    // An empty query reloads with filterType, restoring the list, total and
                    // balance from the repository.
                    loadData(filterType);
                }

                // Returning false leaves the event to SearchView's default handling.
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }
}
