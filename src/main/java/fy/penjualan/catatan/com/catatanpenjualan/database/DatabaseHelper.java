package fy.penjualan.catatan.com.catatanpenjualan.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.model.Analisis;
import fy.penjualan.catatan.com.catatanpenjualan.model.BelumLunasByName;
import fy.penjualan.catatan.com.catatanpenjualan.model.Penjualan;
import fy.penjualan.catatan.com.catatanpenjualan.model.Users;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The one SQLite file "Penjualan": creates every table the DAOs use, and holds the session user,
 * the sales notebook (table Penjualan, dates dd-MM-yyyy) and its report queries.
 * Period codes: 1 today, 2 last 7 days, 3 last 30 days, 4 this month, 5 last month, other all.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    // Sale rows are read by position: [0]id .. [15]jumlah, in this order
    private static final String COLS = "id,nama,hb,hj,ket,tgl,status,tglLunas,bsb,timeCreate,timeLunas,type,barang,bl,id_barang,jumlah";
    private static final String UNPAID = "status <> 'Lunas'";
    private static final String PROFIT = "sum(cast(hj as integer)-cast(hb as integer))";

    private Context context;

    public DatabaseHelper(Context context) {
        super(context, "Penjualan", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String id = "id INTEGER PRIMARY KEY AUTOINCREMENT, ";
        db.execSQL("CREATE TABLE Cart(" + id + "nama TEXT, produk_id TEXT, produk TEXT, qty INTEGER, harga INTEGER, discount INTEGER, pajak INTEGER, status TEXT, date TEXT, harga_beli INTEGER)");
        db.execSQL("CREATE TABLE Category(" + id + "nama TEXT)");
        db.execSQL("CREATE TABLE Unit(" + id + "nama TEXT)");
        db.execSQL("CREATE TABLE Diskon(" + id + "nama TEXT, jumlah INTEGER)");
        db.execSQL("CREATE TABLE Tax(" + id + "nama TEXT, jumlah INTEGER, isDefault TEXT)");
        db.execSQL("CREATE TABLE Pelanggan(" + id + "nama TEXT, hp TEXT, alamat TEXT, catatan TEXT)");
        db.execSQL("CREATE TABLE Supplier(" + id + "nama TEXT, hp TEXT, alamat TEXT, catatan TEXT)");
        db.execSQL("CREATE TABLE Pegawai(" + id + "nama TEXT, hp TEXT, alamat TEXT)");
        db.execSQL("CREATE TABLE Produk(" + id + "nama TEXT, hb INTEGER, hj INTEGER, ket TEXT, isStok TEXT, satuan TEXT, stok INTEGER, tgl TEXT, sku TEXT, kategori TEXT)");
        db.execSQL("CREATE TABLE HistoryProduk(" + id + "id_produk TEXT, id_relasi TEXT, stok_awal INTEGER, qty INTEGER, stok_akhir INTEGER, tgl TEXT, source TEXT)");
        db.execSQL("CREATE TABLE POS(" + id + "nama_pelanggan TEXT, pelanggan_id TEXT, qty INTEGER, harga INTEGER, harga_beli INTEGER, uang_bayar INTEGER, tipe_pembayaran TEXT, status TEXT, nama_pegawai TEXT, ket TEXT, date TEXT, harga_awal INTEGER, harga_sb_pajak INTEGER)");
        db.execSQL("CREATE TABLE POSDetail(" + id + "pos_id TEXT, nama TEXT, produk_id TEXT, produk TEXT, qty INTEGER, harga INTEGER, discount INTEGER, pajak INTEGER, status TEXT, date TEXT, harga_beli INTEGER)");
        db.execSQL("CREATE TABLE HutangPiutang(" + id + "id_relasi TEXT, user_id TEXT, nama TEXT, nominal INTEGER, ket TEXT, type_bayar TEXT, type TEXT, date TEXT)");
        db.execSQL("CREATE TABLE Inventory(" + id + "nama_supplier TEXT, supplier_id TEXT, qty INTEGER, type TEXT, nama_pegawai TEXT, date TEXT)");
        db.execSQL("CREATE TABLE InventoryDetail(" + id + "inventory_id TEXT, produk_id TEXT, produk TEXT, qty INTEGER, sku TEXT, date TEXT)");
        db.execSQL("CREATE TABLE Account(" + id + "name TEXT, date TEXT DEFAULT CURRENT_TIMESTAMP, source TEXT)");
        db.execSQL("CREATE TABLE CategoryCashFlow(" + id + "name TEXT, type TEXT, can_delete TEXT)");
        db.execSQL("CREATE TABLE SavingAccount(" + id + "account_id TEXT, name TEXT, saldo INTEGER)");
        db.execSQL("CREATE TABLE Transactions(" + id + "account_id TEXT, saving_account_id TEXT, category_id TEXT, type TEXT, amount INTEGER, desc TEXT, date TEXT, id_relasi TEXT, source TEXT)");
        db.execSQL("CREATE TABLE Penjualan(" + id + "nama TEXT, hb INTEGER, hj INTEGER, ket TEXT, tgl TEXT, status TEXT, tglLunas TEXT, bsb INTEGER, timeCreate TEXT, timeLunas TEXT, type TEXT, barang TEXT, bl INTEGER, id_barang TEXT, jumlah INTEGER, isBsb TEXT, updated TEXT)");
        for (String table : new String[]{"Pengeluaran", "Modal", "Keuntungan", "Saldo"}) {
            db.execSQL("CREATE TABLE " + table + "(" + id + "nama TEXT, nominal INTEGER, tgl TEXT, ket TEXT)");
        }
        db.execSQL("CREATE TABLE users(id TEXT, nama TEXT, hp TEXT, email TEXT, password TEXT, nama_usaha TEXT, jenis_usaha TEXT, tglRegister TEXT, poin INTEGER, saldo TEXT, pin_app TEXT, pin_pulsa TEXT, is_pin_app TEXT, is_pin_pulsa TEXT, min_saldo TEXT, appVersion TEXT, no_iklan TEXT, token_fcm TEXT, api_token TEXT)");

        // POS sales and debts post to account 1 and cash-flow category 11 by fixed id, so the
        // defaults NewMainActivity would seed are written here, in the same order, before any sale.
        db.execSQL("INSERT INTO Account(name, source) VALUES ('Fy Point of Sales', 'POS'), ('Catatan Penjualan', 'CP')");
        String[] types = {"Pengeluaran", "Pemasukan"};
        int[] arrays = {R.array.pengeluaran, R.array.pemasukan};
        for (int i = 0; i < arrays.length; i++) {
            for (String name : context.getResources().getStringArray(arrays[i])) {
                db.execSQL("INSERT INTO CategoryCashFlow(name, type, can_delete) VALUES (?, ?, 0)", new String[]{name, types[i]});
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // ---------------------------------------------------------------- helpers

    /** The dd-MM-yyyy text of a column as yyyy-MM-dd, for SQLite's date functions. */
    static String date(String column) {
        return "(substr(" + column + ",7,4)||'-'||substr(" + column + ",4,2)||'-'||substr(" + column + ",1,2))";
    }

    static String period(Integer filter, String column) {
        String d = date(column);
        switch (filter) {
            case 1: return d + " = date('now','localtime')";
            case 2: return d + " between date('now','localtime','-7 day') and date('now','localtime')";
            case 3: return d + " between date('now','localtime','-30 day') and date('now','localtime')";
            case 4: return "substr(" + d + ",1,7) = strftime('%Y-%m','now','localtime')";
            case 5: return "substr(" + d + ",1,7) = strftime('%Y-%m','now','localtime','start of month','-1 month')";
            default: return "1=1";
        }
    }

    static String range(String column) {
        return date(column) + " between ? and ?";
    }

    private static String status(Integer status) {
        switch (status) {
            case 2: return "status = 'Lunas'";
            case 3: return "status = 'Belum Lunas'";
            case 4: return "status = 'Bayar Sebagian'";
            case 6: return UNPAID;
            default: return "1=1";
        }
    }

    private static String order(String sort) {
        switch (sort) {
            case "Nama": return "nama asc";
            case "Tanggal":
            case "Penjualan": return date("tgl") + " desc, id desc";
            case "Lunas": return date("tglLunas") + " desc, id desc";
            case "Modal": return "cast(hb as integer) desc";
            case "Harga":
            case "Jual": return "cast(hj as integer) desc";
            case "Untung": return "cast(hj as integer)-cast(hb as integer) desc";
            case "Id": return "id desc";
            default: return "updated desc, id desc";
        }
    }

    /** Every row of the query, NULL columns as "". */
    ArrayList<String[]> rows(String sql, String... args) {
        ArrayList<String[]> list = new ArrayList<String[]>();
        Cursor c = getReadableDatabase().rawQuery(sql, args);
        while (c.moveToNext()) {
            String[] row = new String[c.getColumnCount()];
            for (int i = 0; i < row.length; i++) row[i] = c.isNull(i) ? "" : c.getString(i);
            list.add(row);
        }
        c.close();
        return list;
    }

    /** The first column of the first row, "0" when empty or NULL. */
    String value(String sql, String... args) {
        ArrayList<String[]> list = rows(sql, args);
        return list.isEmpty() || list.get(0)[0].equals("") ? "0" : list.get(0)[0];
    }

    /** The arguments with the last one (the search text) turned into two "%text%" patterns. */
    private static String[] search(String... args) {
        String[] result = new String[args.length + 1];
        System.arraycopy(args, 0, result, 0, args.length - 1);
        result[args.length - 1] = result[args.length] = "%" + args[args.length - 1] + "%";
        return result;
    }

    private ArrayList<String[]> sales(String where, String sort, String... args) {
        return rows("SELECT " + COLS + " FROM Penjualan WHERE " + where + " ORDER BY " + order(sort), args);
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    // ---------------------------------------------------------------- session user

    public Users getUser() {
        Users user = new Users();
        Cursor c = getReadableDatabase().rawQuery("SELECT * FROM users LIMIT 1", null);
        if (c.moveToFirst()) {
            user.id = c.getString(c.getColumnIndex("id"));
            user.nama = c.getString(c.getColumnIndex("nama"));
            user.hp = c.getString(c.getColumnIndex("hp"));
            user.email = c.getString(c.getColumnIndex("email"));
            user.password = c.getString(c.getColumnIndex("password"));
            user.namaUsaha = c.getString(c.getColumnIndex("nama_usaha"));
            user.jenisUsaha = c.getString(c.getColumnIndex("jenis_usaha"));
            user.tglRegister = c.getString(c.getColumnIndex("tglRegister"));
            user.poin = c.isNull(c.getColumnIndex("poin")) ? null : c.getInt(c.getColumnIndex("poin"));
            user.saldo = c.getString(c.getColumnIndex("saldo"));
            user.pinApp = c.getString(c.getColumnIndex("pin_app"));
            user.pinPulsa = c.getString(c.getColumnIndex("pin_pulsa"));
            user.isPinApp = c.getString(c.getColumnIndex("is_pin_app"));
            user.isPinPulsa = c.getString(c.getColumnIndex("is_pin_pulsa"));
            user.minSaldo = c.getString(c.getColumnIndex("min_saldo"));
            user.appVersion = c.getString(c.getColumnIndex("appVersion"));
            user.noIklan = c.getString(c.getColumnIndex("no_iklan"));
            user.tokenFcm = c.getString(c.getColumnIndex("token_fcm"));
            String token = c.getString(c.getColumnIndex("api_token"));
            user.apiToken = token == null ? "" : token;
        }
        c.close();
        return user;
    }

    public void saveUser(Users user) {
        ContentValues values = new ContentValues();
        values.put("id", user.id);
        values.put("nama", user.nama);
        values.put("hp", user.hp);
        values.put("email", user.email);
        values.put("password", user.password);
        values.put("nama_usaha", user.namaUsaha);
        values.put("jenis_usaha", user.jenisUsaha);
        values.put("tglRegister", user.tglRegister);
        values.put("poin", user.poin);
        values.put("saldo", user.saldo);
        values.put("pin_app", user.pinApp);
        values.put("pin_pulsa", user.pinPulsa);
        values.put("is_pin_app", user.isPinApp);
        values.put("is_pin_pulsa", user.isPinPulsa);
        values.put("min_saldo", user.minSaldo);
        values.put("appVersion", user.appVersion);
        values.put("no_iklan", user.noIklan);
        values.put("token_fcm", user.tokenFcm);
        values.put("api_token", user.apiToken);
        logout();
        getWritableDatabase().insert("users", null, values);
    }

    public void logout() {
        getWritableDatabase().delete("users", null, null);
    }

    /** Stores the server balance of the logged-in user; the second argument is unused. */
    public void saveSaldo(String nominal, String unused) {
        ContentValues values = new ContentValues();
        values.put("saldo", nominal);
        getWritableDatabase().update("users", values, null, null);
    }

    public void updateMinSaldo(String unused, String minSaldo) {
        ContentValues values = new ContentValues();
        values.put("min_saldo", minSaldo);
        getWritableDatabase().update("users", values, null, null);
    }

    // ---------------------------------------------------------------- sales notebook

    /**
     * id "null" inserts. A new sale of a catalogue product (idBarang set) that tracks stock lowers
     * its stock by jumlah.
     */
    public void insertOrUpdatePenjualan(String nama, String hb, String hj, String ket, String tgl, String status,
                                        String id, String tglLunas, String bsb, String isBsb, String type,
                                        String barang, String bl, String idBarang, String jumlah) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("nama", nama);
        values.put("hb", hb);
        values.put("hj", hj);
        values.put("ket", ket);
        values.put("tgl", tgl);
        values.put("status", status);
        values.put("tglLunas", tglLunas);
        values.put("bsb", bsb);
        values.put("isBsb", isBsb);
        values.put("type", type);
        values.put("barang", barang);
        values.put("bl", bl);
        values.put("id_barang", idBarang);
        values.put("jumlah", jumlah);
        values.put("updated", now("yyyy-MM-dd HH:mm:ss"));
        if (id.contains("null")) {
            if (status.equals("Lunas")) values.put("timeLunas", now("HH:mm"));
            values.put("timeCreate", now("HH:mm"));
            db.insert("Penjualan", null, values);
            if (idBarang != null) {
                db.execSQL("UPDATE Produk SET stok = stok - ? WHERE id = ? AND isStok = 'true' COLLATE NOCASE", new String[]{jumlah, idBarang});
            }
        } else {
            if (status.equals("Lunas")) {
                db.execSQL("UPDATE Penjualan SET timeLunas = ? WHERE id = ? AND " + UNPAID, new String[]{now("HH:mm"), id});
            }
            db.update("Penjualan", values, "id = ?", new String[]{id});
        }
    }

    public void deletePenjualan(String id) {
        getWritableDatabase().delete("Penjualan", "id = ?", new String[]{id});
    }

    /** The stored values of one sale, or null when the id is unknown. */
    public Penjualan getPenjualan(String id) {
        ArrayList<String[]> list = sales("id = ?", "Id", id);
        if (list.isEmpty()) return null;
        String[] r = list.get(0);
        Penjualan penjualan = new Penjualan(r[0], r[1], r[2], r[3], "", r[4], r[5], r[6], r[7], r[8], "0", r[9], r[10], r[11], r[12], r[13]);
        penjualan.id_barang = r[14].equals("") ? null : r[14];
        penjualan.jumlah = r[15];
        return penjualan;
    }

    /** Sales of one day (dd-MM-yyyy); filter 1 all, 2 Lunas, 3 Belum Lunas. */
    public ArrayList getPenjualan(Integer filter, String date) {
        return sales(status(filter) + " and tgl = ?", "Id", date);
    }

    /**
     * One page of sales: [0] rows, [1] {Integer[]{count}}, [2] {String[]{profit, sales total}}.
     * Period 8 takes search as the exact buyer name or item (barang), without a date filter.
     */
    public ArrayList getSales(Integer status, Integer period, String search, String sort, Integer limit, Integer offset) {
        if (period == 8) {
            return page(status(status) + " and (nama = ? or barang = ?)", sort, limit, offset, search, search);
        }
        return page(status(status) + " and " + period(period, "tgl") + " and (nama like ? or ket like ?)", sort, limit, offset, search(search));
    }

    public ArrayList getSalesByDateRange(Integer status, String start, String end, String search, String sort, Integer limit, Integer offset) {
        return page(status(status) + " and " + range("tgl") + " and (nama like ? or ket like ?)", sort, limit, offset, search(start, end, search));
    }

    private ArrayList page(String where, String sort, Integer limit, Integer offset, String... args) {
        ArrayList result = new ArrayList();
        String[] pageArgs = new String[args.length + 2];
        System.arraycopy(args, 0, pageArgs, 0, args.length);
        pageArgs[args.length] = String.valueOf(limit);
        pageArgs[args.length + 1] = String.valueOf(offset);
        result.add(rows("SELECT " + COLS + " FROM Penjualan WHERE " + where + " ORDER BY " + order(sort) + " LIMIT ? OFFSET ?", pageArgs));
        ArrayList count = new ArrayList();
        count.add(new Integer[]{Integer.valueOf(value("SELECT count(*) FROM Penjualan WHERE " + where, args))});
        result.add(count);
        ArrayList totals = new ArrayList();
        totals.add(new String[]{value("SELECT " + PROFIT + " FROM Penjualan WHERE " + where, args),
                value("SELECT sum(cast(hj as integer)) FROM Penjualan WHERE " + where, args)});
        result.add(totals);
        return result;
    }

    /** Report rows of every status: [0]id [1]nama [2]hb [3]hj [4]ket [5]tgl [6]status [7]bsb. */
    public ArrayList<String[]> getSalesByFilter(Integer period) {
        return rows("SELECT id,nama,hb,hj,ket,tgl,status,bsb FROM Penjualan WHERE " + period(period, "tgl") + " ORDER BY id desc");
    }

    public ArrayList<String[]> getSalesByDateRange(String start, String end) {
        return rows("SELECT id,nama,hb,hj,ket,tgl,status,bsb FROM Penjualan WHERE " + range("tgl") + " ORDER BY id desc", start, end);
    }

    /** Unpaid sales (Belum Lunas and Bayar Sebagian). */
    public ArrayList getSalesByFilter(Integer period, String search, String sort) {
        return sales(UNPAID + " and " + period(period, "tgl") + " and (nama like ? or ket like ?)", sort, search(search));
    }

    public ArrayList getSalesByDateRange(String start, String end, String search, String sort) {
        return sales(UNPAID + " and " + range("tgl") + " and (nama like ? or ket like ?)", sort, search(start, end, search));
    }

    /** Unpaid sales grouped: mode 0 by name {nama, count, hb, hj, ""}, 1 by date {tgl, count, hb, hj, tgl}. */
    public ArrayList getSalesGrouped(String search, String sort, Integer mode) {
        String key = mode == 1 ? "tgl" : "nama";
        String order = "Nama".equals(sort) ? "nama asc" : "Harga".equals(sort) ? "4 desc" : date("tgl") + " desc";
        return rows("SELECT " + key + ", count(*), sum(cast(hb as integer)), sum(cast(hj as integer)), " + (key.equals("tgl") ? "tgl" : "''")
                + " FROM Penjualan WHERE " + UNPAID + " and (nama like ? or ket like ?) GROUP BY " + key + " ORDER BY " + order, search(search));
    }

    /** Paid (Lunas) sales. */
    public ArrayList getPenjualanByFilter(Integer period, String search, String sort) {
        return sales("status = 'Lunas' and " + period(period, "tgl") + " and (nama like ? or ket like ?)", sort, search(search));
    }

    public ArrayList getPenjualanByRange(String start, String end, String search, String sort) {
        return sales("status = 'Lunas' and " + range("tgl") + " and (nama like ? or ket like ?)", sort, search(start, end, search));
    }

    /** Unpaid sales of one name, or of one date (dd-MM-yyyy). */
    public ArrayList getPenjualanByName(String param) {
        return sales(UNPAID + " and (nama = ? or tgl = ?)", "Penjualan", param, param);
    }

    // ---------------------------------------------------------------- reports

    public String getExpenseByFilter(Integer period) {
        return value("SELECT sum(cast(nominal as integer)) FROM Pengeluaran WHERE " + period(period, "tgl"));
    }

    public String getExpenseByDateRange(String start, String end) {
        return value("SELECT sum(cast(nominal as integer)) FROM Pengeluaran WHERE " + range("tgl"), start, end);
    }

    public String getCapitalByFilter(Integer period) {
        return value("SELECT sum(cast(nominal as integer)) FROM Modal WHERE " + period(period, "tgl"));
    }

    public String getCapitalByDateRange(String start, String end) {
        return value("SELECT sum(cast(nominal as integer)) FROM Modal WHERE " + range("tgl"), start, end);
    }

    /** [0] money in minus purchases, [1] purchases, [2] money in (paid sales and partial payments), [3] [0] minus the paid sales' profit. */
    public String[] getCashSummary() {
        int in = Integer.parseInt(value("SELECT sum(cast(hj as integer)) FROM Penjualan WHERE status = 'Lunas'"))
                + Integer.parseInt(getPartialPaymentTotal());
        int out = Integer.parseInt(getExpenseByFilter(6));
        int profit = Integer.parseInt(value("SELECT " + PROFIT + " FROM Penjualan WHERE status = 'Lunas'"));
        return new String[]{String.valueOf(in - out), String.valueOf(out), String.valueOf(in), String.valueOf(in - out - profit)};
    }

    public String getPartialPaymentTotal() {
        return value("SELECT sum(cast(bsb as integer)) FROM Penjualan WHERE status = 'Bayar Sebagian'");
    }

    /** The pulsa balance spent: buy prices of pulsa sales (type "1"). */
    public String getSaldoUsage() {
        return value("SELECT sum(cast(hb as integer)) FROM Penjualan WHERE type = '1'");
    }

    /** [paid, unpaid, partly paid, rest of partly paid, expenses] of this month. */
    public ArrayList getSummaryThisMonth() {
        return summary(4);
    }

    public ArrayList getSummaryLastMonth() {
        return summary(5);
    }

    public ArrayList getSummaryAllTime() {
        return summary(6);
    }

    private ArrayList summary(Integer period) {
        String where = " FROM Penjualan WHERE " + period(period, "tgl");
        ArrayList list = new ArrayList();
        list.add(value("SELECT sum(cast(hj as integer))" + where + " and status = 'Lunas'"));
        list.add(value("SELECT sum(cast(hj as integer))" + where + " and status = 'Belum Lunas'"));
        list.add(value("SELECT sum(cast(bsb as integer))" + where + " and status = 'Bayar Sebagian'"));
        list.add(value("SELECT sum(cast(hj as integer)-cast(bsb as integer))" + where + " and status = 'Bayar Sebagian'"));
        list.add(getExpenseByFilter(period));
        return list;
    }

    // ---------------------------------------------------------------- per-name lists (dashboard, DetailActivity)

    private List<BelumLunasByName> byName(String where, String amount, int limit, String sort) {
        List<BelumLunasByName> list = new ArrayList<BelumLunasByName>();
        String order = "Nama".equals(sort) ? "nama asc" : "2 desc";
        for (String[] r : rows("SELECT nama, " + amount + " FROM Penjualan WHERE " + where + " GROUP BY nama ORDER BY " + order + " LIMIT ?", String.valueOf(limit))) {
            BelumLunasByName item = new BelumLunasByName();
            item.setNama(r[0]);
            item.setJumlah(r[1]);
            list.add(item);
        }
        return list;
    }

    public List<BelumLunasByName> unpaidByTotal(int limit, String sort) {
        return byName("status = 'Belum Lunas'", "sum(cast(hj as integer))", limit, sort);
    }

    public List<BelumLunasByName> unpaidByQuantity(int limit, String sort) {
        return byName("status = 'Belum Lunas'", "count(*)", limit, sort);
    }

    public List<BelumLunasByName> partialByQuantity(int limit, String sort) {
        return byName("status = 'Bayar Sebagian'", "count(*)", limit, sort);
    }

    public List<BelumLunasByName> partialByTotal(int limit, String sort) {
        return byName("status = 'Bayar Sebagian'", "sum(cast(hj as integer)-cast(bsb as integer))", limit, sort);
    }

    public List<BelumLunasByName> debtByTotal(int limit, String sort) {
        return byName(UNPAID, "sum(cast(hj as integer)-cast(bsb as integer))", limit, sort);
    }

    public String unpaidTotalRp() {
        return value("SELECT sum(cast(hj as integer)) FROM Penjualan WHERE status = 'Belum Lunas'");
    }

    public String unpaidTotalQty() {
        return value("SELECT count(*) FROM Penjualan WHERE status = 'Belum Lunas'");
    }

    public String partialTotalQty() {
        return value("SELECT count(*) FROM Penjualan WHERE status = 'Bayar Sebagian'");
    }

    public String partialTotalRp() {
        return value("SELECT sum(cast(hj as integer)-cast(bsb as integer)) FROM Penjualan WHERE status = 'Bayar Sebagian'");
    }

    public String debtTotal() {
        return value("SELECT sum(cast(hj as integer)-cast(bsb as integer)) FROM Penjualan WHERE " + UNPAID);
    }

    // ---------------------------------------------------------------- analysis and trends

    private List<Analisis> analisis(String sql, String... args) {
        List<Analisis> list = new ArrayList<Analisis>();
        for (String[] r : rows(sql, args)) {
            Analisis item = new Analisis();
            item.setNama(r[0]);
            item.setJumlah(r[1]);
            list.add(item);
        }
        return list;
    }

    /** Top 30 products by quantity sold. */
    public List<Analisis> getAnalisis(Integer period) {
        return analisis("SELECT barang, sum(cast(ifnull(jumlah,1) as integer)) FROM Penjualan WHERE barang <> '' and " + period(period, "tgl") + " GROUP BY barang ORDER BY 2 desc LIMIT 30");
    }

    public List<Analisis> getAnalisisInRange(String start, String end) {
        return analisis("SELECT barang, sum(cast(ifnull(jumlah,1) as integer)) FROM Penjualan WHERE barang <> '' and " + range("tgl") + " GROUP BY barang ORDER BY 2 desc LIMIT 30", start, end);
    }

    /** Top 30 products by sales amount. */
    public List<Analisis> getAnalisisStatus(Integer period) {
        return analisis("SELECT barang, sum(cast(hj as integer)) FROM Penjualan WHERE barang <> '' and " + period(period, "tgl") + " GROUP BY barang ORDER BY 2 desc LIMIT 30");
    }

    public List<Analisis> getAnalisisStatusInRange(String start, String end) {
        return analisis("SELECT barang, sum(cast(hj as integer)) FROM Penjualan WHERE barang <> '' and " + range("tgl") + " GROUP BY barang ORDER BY 2 desc LIMIT 30", start, end);
    }

    /** Top 30 products by profit, direction "asc" or "desc". */
    public List<Analisis> getAnalisisSorted(Integer period, String direction) {
        return analisis("SELECT barang, " + PROFIT + " FROM Penjualan WHERE barang <> '' and " + period(period, "tgl") + " GROUP BY barang ORDER BY 2 " + ("asc".equals(direction) ? "asc" : "desc") + " LIMIT 30");
    }

    public List<Analisis> getAnalisisSortedInRange(String start, String end, String direction) {
        return analisis("SELECT barang, " + PROFIT + " FROM Penjualan WHERE barang <> '' and " + range("tgl") + " GROUP BY barang ORDER BY 2 " + ("asc".equals(direction) ? "asc" : "desc") + " LIMIT 30", start, end);
    }

    /** Top 30 buyers by number of sales, of one status ("" = all). */
    public List<Analisis> getAnalisisByStatus(Integer period, String status) {
        return analisis("SELECT nama, count(*) FROM Penjualan WHERE (? = '' or status = ?) and " + period(period, "tgl") + " GROUP BY nama ORDER BY 2 desc LIMIT 30", status, status);
    }

    public List<Analisis> getAnalisisByStatusInRange(String start, String end, String status) {
        return analisis("SELECT nama, count(*) FROM Penjualan WHERE (? = '' or status = ?) and " + range("tgl") + " GROUP BY nama ORDER BY 2 desc LIMIT 30", status, status, start, end);
    }

    /** Products by number of sales, 100 a page. */
    public List<Analisis> getTrends(Integer period, Integer offset) {
        return analisis("SELECT barang, count(*) FROM Penjualan WHERE barang <> '' and " + period(period, "tgl") + " GROUP BY barang ORDER BY 2 desc LIMIT 100 OFFSET ?", String.valueOf(offset));
    }

    public List<Analisis> getTrendsBetween(String start, String end) {
        return analisis("SELECT barang, count(*) FROM Penjualan WHERE barang <> '' and " + range("tgl") + " GROUP BY barang ORDER BY 2 desc", start, end);
    }

    /** {count, day} of one product in one month. */
    public ArrayList<String[]> getTrendPerDay(String year, String month, String barang) {
        return rows("SELECT count(*), cast(substr(tgl,1,2) as integer) FROM Penjualan WHERE barang = ? and substr(tgl,7,4) = ? and cast(substr(tgl,4,2) as integer) = cast(? as integer) GROUP BY 2 ORDER BY 2", barang, year, month);
    }

    /** {count, month 1-12} of one product in one year. */
    public ArrayList<String[]> getTrendPerMonth(String year, String barang) {
        return rows("SELECT count(*), cast(substr(tgl,4,2) as integer) FROM Penjualan WHERE barang = ? and substr(tgl,7,4) = ? GROUP BY 2 ORDER BY 2", barang, year);
    }

    // ---------------------------------------------------------------- charts: {value, day} or {value, month 1-12}

    private ArrayList<String[]> chartForMonth(String amount, String year, String month) {
        return rows("SELECT " + amount + ", cast(substr(tgl,1,2) as integer) FROM Penjualan WHERE substr(tgl,7,4) = ? and cast(substr(tgl,4,2) as integer) = cast(? as integer) GROUP BY 2 ORDER BY 2", year, month);
    }

    private ArrayList<String[]> chartForYear(String amount, String year) {
        return rows("SELECT " + amount + ", cast(substr(tgl,4,2) as integer) FROM Penjualan WHERE substr(tgl,7,4) = ? GROUP BY 2 ORDER BY 2", year);
    }

    /** Sales amount. */
    public ArrayList<String[]> getChartOneDataForMonth(String year, String month) {
        return chartForMonth("sum(cast(hj as integer))", year, month);
    }

    public ArrayList<String[]> getChartOneDataForYear(String year) {
        return chartForYear("sum(cast(hj as integer))", year);
    }

    /** Profit. */
    public ArrayList<String[]> getChartTwoDataForMonth(String year, String month) {
        return chartForMonth(PROFIT, year, month);
    }

    public ArrayList<String[]> getChartTwoDataForYear(String year) {
        return chartForYear(PROFIT, year);
    }

    /** Number of sales. */
    public ArrayList<String[]> getChartThreeDataForMonth(String year, String month) {
        return chartForMonth("count(*)", year, month);
    }

    public ArrayList<String[]> getChartThreeDataForYear(String year) {
        return chartForYear("count(*)", year);
    }

    // ---------------------------------------------------------------- export and reset

    /** {nama, hb, hj, untung, ket, tgl, status}. */
    public ArrayList<String[]> getDataByPeriod(Integer period) {
        return rows("SELECT nama, hb, hj, cast(hj as integer)-cast(hb as integer), ket, tgl, status FROM Penjualan WHERE " + period(period, "tgl") + " ORDER BY " + date("tgl"));
    }

    public ArrayList<String[]> getDataByDateRange(String start, String end) {
        return rows("SELECT nama, hb, hj, cast(hj as integer)-cast(hb as integer), ket, tgl, status FROM Penjualan WHERE " + range("tgl") + " ORDER BY " + date("tgl"), start, end);
    }

    /** Empties the sales notebook and its expense, capital, profit-use and pulsa-deposit books. */
    public void deleteAllData() {
        SQLiteDatabase db = getWritableDatabase();
        for (String table : new String[]{"Penjualan", "Pengeluaran", "Modal", "Keuntungan", "Saldo"}) {
            db.delete(table, null, null);
        }
    }
}
