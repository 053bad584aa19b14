/*
 * Shows a sales and money report for a chosen date filter, reading totals from several
 * repositories and writing them into many TextViews. onCreate inflates the layout and calls
 * initViews, which finds the views, opens the helpers and runs the first refresh. The option menu
 * opens a filter dialog or a date-range picker; each choice stores a filter code in filterType,
 * and sometimes start and end dates, before calling updateReport. updateReport reads that shared
 * state, totals sales by payment status, and shows capital, profit, balance and stock figures.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities.NewActivities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.leavjenn.smoothdaterangepicker.date.SmoothDateRangePickerFragment;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.database.DatabaseHelper;
import fy.penjualan.catatan.com.catatanpenjualan.database.KeuntunganRepository;
import fy.penjualan.catatan.com.catatanpenjualan.database.ModalRepository;
import fy.penjualan.catatan.com.catatanpenjualan.database.ProductDao;
import fy.penjualan.catatan.com.catatanpenjualan.database.PulsaDb;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

@SuppressWarnings("deprecation")
public class LaporanActivity extends AppCompatActivity {
    private Context context;
    /**
     * Field initializers run in order of declaration, so calendar must stay above currentDate and
     * currentMonth, which read it when the activity is built.
     */
    private Calendar calendar = Calendar.getInstance();
    private DatabaseHelper databaseHelper;
    private AppUtils utils;
    private ProductDao penjualanRepository;
    private SQLiteDatabase database;
    private KeuntunganRepository keuntunganRepository;
    private ModalRepository modalRepository;
    private TextView judulText,modalText,pengeluaranText,gunaUntungText,sisaUntungText,
            uangUntungText,uangModalText,saldoText,sisaSaldoText,penggunaanSaldoText,totalUangText,totalKeuntunganText,bayarSebagianText,
            keuntunganBlText,keuntunganLunasText,sisaBayarSebagianText,keuntunganBsText,totalUangDitanganText,uangBsText,bsText,
            stokText,produkText,hargaBeliText,hargaJualText,untungText,balikModalText,
            sisaModalText,totalModalText,totalPemasukanText,totalPengeluaranText,penjualanLunasText,penjualanBelumLunasText;
    private TextView blText,blQtyText,bsQtyText;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Range bounds in yyyy-MM-dd form, set by the date-range picker. They are read only when
     * filterType is 7.
     */
    private String startDate, endDate;
    /**
     * Starts at 4 (this month), which matches the month-and-year title that initViews sets. The
     * code is passed unchanged to the repository filter methods.
     */
    private Integer filterType = 4; //1=hari ini   2=7hari   3=30Hari    4=bulan ini     5=bulan lalu    6=semua    7=rentang tanggal
    SmoothDateRangePickerFragment dateRangePicker;

    //get current date
    private String datePattern = "dd-MM-yyy";
    private SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern, Locale.US);
    private String currentDate = dateFormat.format(calendar.getTime());
    /**
     * Zero-based Calendar month when the activity is built. initViews adds one, and the filter
     * dialog later stores the zero-based value again for cases 3 and 4.
     */
    private int currentMonth = calendar.get(Calendar.MONTH);

    @SuppressWarnings("deprecation")
    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        currentMonth = currentMonth+1;
        context = this;
        utils = new AppUtils(context);
        databaseHelper = new DatabaseHelper(context);
        // One writable database is opened here and kept in a field for the life of the activity.
        database = databaseHelper.getWritableDatabase();
        keuntunganRepository = new KeuntunganRepository(context);
        modalRepository = new ModalRepository(context);
        penjualanRepository = new ProductDao(context);
        totalModalText = (TextView) findViewById(R.id.txtTotModal);
        totalPengeluaranText = (TextView) findViewById(R.id.txtTotPem);
        totalPemasukanText = (TextView) findViewById(R.id.txtTotPen);
        penjualanLunasText = (TextView) findViewById(R.id.txtPenLun);
        penjualanBelumLunasText = (TextView) findViewById(R.id.txtPenBel);
        totalKeuntunganText = (TextView) findViewById(R.id.txtTotKeun);
        blText = (TextView) findViewById(R.id.txtBl);
        blQtyText = (TextView) findViewById(R.id.txtBlQty);
        bsQtyText = (TextView) findViewById(R.id.txtBsQty);
        bayarSebagianText = (TextView) findViewById(R.id.txtBayarSebagian);
        sisaBayarSebagianText = (TextView) findViewById(R.id.txtSisaBayarSebagian);
        keuntunganLunasText = (TextView) findViewById(R.id.txtKeunLunas);
        keuntunganBlText = (TextView) findViewById(R.id.txtKeunBl);
        keuntunganBsText = (TextView) findViewById(R.id.txtKeunBs);
        totalUangDitanganText = (TextView) findViewById(R.id.txtTotUangDitangan);
        uangUntungText = (TextView) findViewById(R.id.txtUangUntung);
        uangModalText = (TextView) findViewById(R.id.txtUangModal);
        uangBsText = (TextView) findViewById(R.id.txtUangBs);
        totalUangText = (TextView) findViewById(R.id.txtTotalUang);
        modalText = (TextView) findViewById(R.id.txtModal);
        pengeluaranText = (TextView) findViewById(R.id.txtPengeluaran);
        balikModalText = (TextView) findViewById(R.id.txtBalikModal);
        sisaModalText = (TextView) findViewById(R.id.txtSisaModal);
        gunaUntungText = (TextView) findViewById(R.id.txtGunaUntung);
        sisaUntungText = (TextView) findViewById(R.id.txtSisaUntung);
        bsText = (TextView) findViewById(R.id.txtBS);
        untungText = (TextView) findViewById(R.id.txtUntung);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        produkText = (TextView) findViewById(R.id.txtProduk);
        stokText = (TextView) findViewById(R.id.txtStok);
        hargaBeliText = (TextView) findViewById(R.id.txtHargaBeli);
        hargaJualText = (TextView) findViewById(R.id.txtHargaJual);
        sisaSaldoText = (TextView) findViewById(R.id.txtSisaSaldo);
        penggunaanSaldoText = (TextView) findViewById(R.id.txtPenggunaanSaldo);
        saldoText= (TextView) findViewById(R.id.txtSaldo);
        judulText = (TextView) findViewById(R.id.judul);
        // The first load runs before the title and the swipe listener are set. Posting through
        // runOnUiThread means the views are not filled until this method has returned.
        refreshData();

        //set judul
        final Calendar calendar = Calendar.getInstance();
        // Month name and year of today, which match the default filter 4.
        judulText.setText(utils.getMonthName(calendar.get(Calendar.MONTH))+" "+calendar.get(Calendar.YEAR));

        //SWIPE REFRESH LAYOUT LISTENER
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe reloads with whatever filterType and dates the last dialog choice left
                // in place.
                refreshData();
            }
        });
    }

    /**
     * The new thread only posts updateReport back to the UI thread. All database reads and view
     * updates therefore run on the main thread, after the current message has been handled.
     */
    private void refreshData(){
        Thread t = new Thread(new Runnable(){
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateReport();
                    }
                });
            }
        });
        t.start();
    }

    /**
     * Picks the data source from filterType: 7 uses the startDate to endDate range, and any other
     * code uses the preset filter. Each sale row is a String array: index 2 is buy price, 3 is
     * sell price, 6 is payment status and 7 is the amount paid so far. Any field that is not
     * numeric makes Long.parseLong throw.
     */
    private void updateReport(){
        ArrayList<String[]> listPenjualan = new ArrayList<String[]>();
        String pengeluaran="0";
        String belanja ="0";
        //filter data by date range and type
        if (filterType==7){
            listPenjualan = databaseHelper.getSalesByDateRange(startDate,endDate);
            pengeluaran = databaseHelper.getExpenseByDateRange(startDate,endDate);
            belanja = databaseHelper.getCapitalByDateRange(startDate,endDate); //get belanja;
        }else{
            listPenjualan = databaseHelper.getSalesByFilter(filterType);
            pengeluaran = databaseHelper.getExpenseByFilter(filterType);
            belanja = databaseHelper.getCapitalByFilter(filterType);
        }
        // A null or empty expense total becomes "0", so the Long.parseLong(pengeluaran) call
        // further down gets a number.
        if (pengeluaran==null || pengeluaran.isEmpty()){
            pengeluaran="0";
        }
        pengeluaranText.setText(String.valueOf(utils.formatNumber(String.valueOf(pengeluaran))));
        // The capital total gets the same null and empty guard, because it is parsed later for
        // sisaModal.
        if (belanja==null || belanja.isEmpty()){
            belanja="0";
        }
        modalText.setText(String.valueOf(utils.formatNumber(String.valueOf(belanja))));
        // get value penjualan
        Long totalBelumLunas = 0L;
        Long totalLunas = 0L;
        Long totalBayarSebagian = 0L;
        Long totalSisaBayarSebagian = 0L;
        Long hargaBeli = 0L;

        Long totalPendapatan=0L;
        Long totalKeuntunganLunas=0L;
        Long totalKeuntunganBelumLunas=0L;
        Long totalKeuntunganSebagian =0L;
        Long totalKeuntungan=0L;

        for (int i=0; i<listPenjualan.size();i++){
            String[] value = listPenjualan.get(i);
            //per bayar
            if (value[6].toString().matches("Belum Lunas")){
                totalBelumLunas = totalBelumLunas + Long.parseLong(value[3].toString());
                // Profit per row is sell price minus buy price. For example, sell 10000 and buy
                // 8000 adds 2000.
                totalKeuntunganBelumLunas = totalKeuntunganBelumLunas + (Long.parseLong(value[3].toString()) - Long.parseLong(value[2].toLowerCase()));}
            if (value[6].toString().matches("Lunas")){
                totalLunas = totalLunas + Long.parseLong(value[3].toString());
                totalKeuntunganLunas = totalKeuntunganLunas + (Long.parseLong(value[3].toString()) - Long.parseLong(value[2].toLowerCase()));}
            if (value[6].toString().matches("Bayar Sebagian")){
                // For partial payment, index 7 is the amount paid and the rest of the sell price
                // counts as still owed. For example, sell 10000 with 4000 paid adds 4000 here and
                // 6000 to totalSisaBayarSebagian.
                totalBayarSebagian = totalBayarSebagian + Long.parseLong(value[7].toString());
                totalSisaBayarSebagian = totalSisaBayarSebagian + (Long.parseLong(value[3].toString()) - Long.parseLong(value[7].toString()));
                totalKeuntunganSebagian = totalKeuntunganSebagian + (Long.parseLong(value[3].toString()) - Long.parseLong(value[2].toLowerCase()));}
            //harga beli
            hargaBeli = hargaBeli + Long.parseLong(value[2].toString());
        }
        // A partly paid sale adds its paid part and its owed part, so its full sell price is
        // counted. In the example above, that is 4000 + 6000 = 10000.
        totalPendapatan = totalBelumLunas + totalLunas + totalBayarSebagian + totalSisaBayarSebagian;
        // Total profit subtracts the buy price of every row, including rows whose status fits no
        // branch.
        totalKeuntungan =  totalPendapatan - hargaBeli;
        totalModalText.setText(String.valueOf(utils.formatNumber(String.valueOf(belanja))));
        totalPengeluaranText.setText(String.valueOf(utils.formatNumber(String.valueOf(pengeluaran))));
        totalPemasukanText.setText(String.valueOf(utils.formatNumber(String.valueOf(totalPendapatan))));
        penjualanLunasText.setText(String.valueOf(utils.formatNumber(String.valueOf(totalLunas))));
        penjualanBelumLunasText.setText(String.valueOf(utils.formatNumber(String.valueOf(totalBelumLunas))));
        penjualanBelumLunasText.setText(String.valueOf(utils.formatNumber(String.valueOf(totalBelumLunas))));
        bayarSebagianText.setText(String.valueOf(utils.formatNumber(String.valueOf(totalBayarSebagian))));
        bsText.setText(String.valueOf(utils.formatNumber(String.valueOf(totalBayarSebagian))));
        totalKeuntunganText.setText(String.valueOf(utils.formatNumber(String.valueOf(totalKeuntungan))));
        sisaBayarSebagianText.setText(String.valueOf(utils.formatNumber(String.valueOf(totalSisaBayarSebagian))));
        keuntunganBsText.setText(String.valueOf(utils.formatNumber(String.valueOf(totalKeuntunganSebagian))));
        keuntunganLunasText.setText(String.valueOf(utils.formatNumber(String.valueOf(totalKeuntunganLunas))));
        keuntunganBlText.setText(String.valueOf(utils.formatNumber(String.valueOf(totalKeuntunganBelumLunas))));

        // Money counted as already received is fully paid sales plus the paid parts of partial
        // sales.
        Long uangDitangan = (totalLunas + totalBayarSebagian);
        totalUangDitanganText.setText(String.valueOf(utils.formatNumber(String.valueOf(uangDitangan))));
        //UANG BELUM DI BANK
        Long uangBelumDibank = totalBayarSebagian;
        uangBsText.setText(String.valueOf(utils.formatNumber(String.valueOf(uangBelumDibank))));

        //MODAL
        Long balikModal = totalLunas - totalKeuntunganLunas;
        balikModalText.setText(String.valueOf(utils.formatNumber(String.valueOf(balikModal))));
        // Continuing that example, with belanja 50000 and pengeluaran 5000, sisaModal is 8000 +
        // 50000 - 5000 = 53000. sisaModalText then adds the partial payments to that figure.
        Long sisaModal = (totalLunas - totalKeuntunganLunas) + Long.parseLong(belanja) - Long.parseLong(pengeluaran);
        sisaModalText.setText(String.valueOf(utils.formatNumber(String.valueOf(sisaModal + uangBelumDibank))));
        uangModalText.setText(String.valueOf(utils.formatNumber(String.valueOf(sisaModal))));

        //keuntungan
        String gunaKeuntungan = keuntunganRepository.getProfitUsage(filterType);
        uangUntungText.setText(String.valueOf(utils.formatNumber(String.valueOf(totalKeuntunganLunas - Long.parseLong(gunaKeuntungan)))));

        //TOTAL UANG
        Long sisaUntunga = totalKeuntunganLunas - Long.parseLong(gunaKeuntungan);
        // The sum of remaining paid profit, partial payments and remaining capital for the
        // filtered period.
        Long totalUangDikantong = sisaUntunga+uangBelumDibank+ sisaModal;
        totalUangText.setText(String.valueOf(utils.formatNumber(String.valueOf(totalUangDikantong))));

        // Stops the swipe spinner once the filtered figures are shown. It is called again after
        // the stock totals.
        swipeRefreshLayout.setRefreshing(false);
        //START MODAL AWAL
        String[] untung = keuntunganRepository.getProfitSummary();
        String[] modal = modalRepository.getSaldo();
        String saldoBelumDibank = databaseHelper.getPartialPaymentTotal();
        uangUntungText.setText(String.valueOf(utils.formatNumber(untung[2])));
        uangModalText.setText(String.valueOf(utils.formatNumber(modal[0])));
        uangBsText.setText(String.valueOf(utils.formatNumber(saldoBelumDibank)));
        // Total money is remaining profit (untung[2]) plus modal[0] plus the partial-payment
        // total. All three must be numeric strings, or parseLong throws.
        totalUangText.setText(String.valueOf(utils.formatNumber(String.valueOf(Long.parseLong(untung[2])+Long.parseLong(modal[0])+Long.parseLong(saldoBelumDibank)))));
        untungText.setText(String.valueOf(utils.formatNumber(untung[0])));
        gunaUntungText.setText(String.valueOf(utils.formatNumber(String.valueOf(untung[1]))));
        sisaUntungText.setText(String.valueOf(utils.formatNumber(String.valueOf(untung[2]))));
        //END MODAL AWAL


        //SALDO
        String saldoGunaSaldo = databaseHelper.getSaldoUsage();
        // A new PulsaDb is built on every refresh. data[1] goes to the balance view and data[0]
        // goes to the remaining-balance view.
        String[] data = new PulsaDb(context).getSaldo();
        penggunaanSaldoText.setText(String.valueOf(utils.formatNumber(saldoGunaSaldo)));
        saldoText.setText(String.valueOf(utils.formatNumber(data[1])));
        sisaSaldoText.setText(String.valueOf(utils.formatNumber(data[0])));


        //STOK
        ArrayList<String[]> listProduk = penjualanRepository.getProducts(new String[0]);
        swipeRefreshLayout.setRefreshing(false);
        long stok=0,hargaProduk=0,nilaiJual=0;
        // The product count includes every row, even rows whose flag at index 5 is not "true".
        produkText.setText(""+listProduk.size());
        for (int i=0; i<listProduk.size();i++){
            String[] value = listProduk.get(i);
            // Only rows whose index 5 parses as true add to the totals. Index 7 is quantity, 2 is
            // buy price and 3 is sell price. For example, quantity 3 at buy 1000 and sell 1500
            // adds 3 to stock, 3000 to buy value and 4500 to sell value.
            if(Boolean.parseBoolean(value[5])){
                stok = stok + Long.parseLong(value[7]);
                hargaProduk = hargaProduk + (Long.parseLong(value[7]) * Long.parseLong(value[2]));
                nilaiJual = nilaiJual + (Long.parseLong(value[7]) * Long.parseLong(value[3]));
            }
        }
        stokText.setText(""+stok);
        hargaBeliText.setText(utils.formatNumber(""+hargaProduk));
        hargaJualText.setText(utils.formatNumber(""+nilaiJual));

    }

    // date picker
    private void setupDatePicker(){
        dateRangePicker = SmoothDateRangePickerFragment.newInstance(new SmoothDateRangePickerFragment.OnDateRangeSetListener() {
            @Override
            public void onDateRangeSet(SmoothDateRangePickerFragment view,
                               int yearStart, int monthStart,
                               int dayStart, int yearEnd,
                               int monthEnd, int dayEnd) {

                // Days are zero-padded by hand and months through utils.padTwoDigits after adding
                // one to the zero-based picker month. For example, month index 2 and day 5 become
                // "-03-05", which gives the yyyy-MM-dd strings the range queries receive.
                String sDayEnd = String.valueOf(dayEnd);
                String sDayStart = String.valueOf(dayStart);
                if (sDayEnd.length()<2){ sDayEnd="0"+sDayEnd;}
                if (sDayStart.length()<2){ sDayStart="0"+sDayStart;}

                startDate = String.valueOf(yearStart+"-"+ utils.padTwoDigits(String.valueOf(monthStart+1))+"-"+sDayStart);
                endDate = String.valueOf(yearEnd+"-"+ utils.padTwoDigits(String.valueOf(monthEnd+1))+"-"+sDayEnd);
                filterType = 7; // 7 untuk range date
                // The report runs before the title is set, and the title shows unpadded day
                // numbers with short month names.
                updateReport();
                judulText.setText(dayStart+" "+utils.getShortMonthName(monthStart)+" "+ yearStart
                        +"  s/d  "+dayEnd+" "+utils.getShortMonthName(monthEnd)+" "+ yearEnd);
            }
        });
    }

    //filter laporan
    private void showFilterDialog(){
        // The item order fixes the mapping: positions 0 to 5 set filterType to position plus one,
        // and position 6 opens the range picker.
        CharSequence[] items = {"Hari Ini", "7 Hari Terakhir", "30 Hari Terakhir","Bulan Ini",
                "Bulan Lalu","Semua","Atur Tanggal"};
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Filter Tanggal Penjualan");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This replaces the shared calendar field with the current time. day, month and
                // year are taken from it before cases 1 and 2 move it back.
                calendar = Calendar.getInstance();
                String year = String.valueOf(calendar.get(Calendar.YEAR));
                Integer month = calendar.get(Calendar.MONTH);
                String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
                String mon;
                switch (which){
                    case 0:
                        filterType = 1;
                        updateReport();
                        judulText.setText(day+" "+utils.getMonthName(month)+" "+year);  //set judul hari
                        break;
                    case 1: {
                        filterType = 2;
                        updateReport();
                        // The calendar is moved back 7 days only to build the title's start date.
                        // The end of the title still uses the day, month and year taken earlier.
                        calendar.add(Calendar.DATE, -7);
                        String startYear = String.valueOf(calendar.get(Calendar.YEAR));  //set judul minggu
                        Integer startMonth = calendar.get(Calendar.MONTH);
                        String startDay = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
                        judulText.setText(startDay+" "+utils.getShortMonthName(startMonth) +" "+
                                startYear+"  s/d  "+day+" "+utils.getShortMonthName(month)+" "+year);
                        break;
                    }
                    case 2: {
                        filterType = 3;
                        updateReport();
                        // The same title method as the 7-day case, but moving the calendar back 30
                        // days.
                        calendar.add(Calendar.DATE, -30);
                        String startYear = String.valueOf(calendar.get(Calendar.YEAR));  //set judul 30 hari
                        Integer startMonth = calendar.get(Calendar.MONTH);
                        String startDay = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
                        judulText.setText(startDay+" "+utils.getShortMonthName(startMonth) +" "+
                                startYear+"  s/d  "+day+" "+utils.getShortMonthName(month)+" "+year);
                        break;
                    }
                    case 3:
                        filterType = 4;
                        updateReport();
                        // This stores the zero-based month into the shared currentMonth field
                        // before looking up the month name.
                        currentMonth = calendar.get(Calendar.MONTH);
                        year = String.valueOf(calendar.get(Calendar.YEAR));  //set judul bulan saat ini
                        mon = utils.getMonthName(currentMonth);
                        judulText.setText(mon+" "+year);
                        break;
                    case 4:
                        filterType = 5;
                        updateReport();
                        currentMonth = calendar.get(Calendar.MONTH);
                        year = String.valueOf(calendar.get(Calendar.YEAR));  //set judul bulan lalu
                        // In January (month 0), the previous month falls in the year before, so
                        // the title year is reduced by one.
                        if (currentMonth==0){   //jika bulan tahun baru
                            year = String.valueOf(calendar.get(Calendar.YEAR) -1);
                        }
                        mon = utils.getMonthName(currentMonth - 1);
                        judulText.setText(mon+" "+year);
                        break;
                    case 5:
                        filterType = 6;
                        updateReport();
                        judulText.setText("Laporan Sepanjang Waktu");  //set judul semua
                        break;
                    case 6:     //if choose date range show date range dialog
                        // The picker must be built before show, because setupDatePicker assigns
                        // the dateRangePicker field that is used on the next line.
                        setupDatePicker();
                        dateRangePicker.show(getFragmentManager(), "smoothDateRangePicker");
                        break;
                    default:
                        break;

                }
            }
        });
        builder.show();
    }

    //dialog pilih jenis laporan
    private void showReportTypeDialog(){
        CharSequence[] items = {"Rp","Qty"};
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Pilih Jenis Laporan");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                utils.showSuccessToast("Fitur segera hadir.");
            }
        });
        builder.show();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        databaseHelper.close();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_laporan);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        // setSupportActionBar runs only when the layout has a toolbar. The empty title leaves the
        // text in judulText as the visible heading.
        if (myToolbar != null) {
            setSupportActionBar(myToolbar);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Called last, so the views are found only after setContentView has inflated the layout.
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.laporan, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Handled items still fall through to the superclass result, so this always returns what
        // AppCompatActivity returns.
        switch (id){
            case R.id.filterLaporan:
                showFilterDialog();
                break;
            case R.id.pilihJenisLaporan:
                showReportTypeDialog();
                break;
            case android.R.id.home:
                // The home arrow acts like the back button.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
