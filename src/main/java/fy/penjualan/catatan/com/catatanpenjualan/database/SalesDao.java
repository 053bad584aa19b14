/*
 * Records point-of-sale transactions in the POS table and reports on them. saveSale is the main
 * path: it inserts the sale header and writes each cart line through PosDetailDao. It then lowers
 * product stock, logs history, posts the money either as a cash-flow transaction or as a debt, and
 * clears the cart. The listing methods return rows as String arrays and treat the payment type
 * "none" as no filter. The monthly reports use strftime over the date column, which saveSale fills
 * in a form SQLite can parse. deleteSale removes the POS, POSDetail and POS-sourced Transactions
 * rows for a sale id.
 */
package fy.penjualan.catatan.com.catatanpenjualan.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import fy.penjualan.catatan.com.catatanpenjualan.database.cashflow.SavingAccountDao;
import fy.penjualan.catatan.com.catatanpenjualan.database.cashflow.TransactionDao;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyCashFlow.SavingAccount;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPos.Cart;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SalesDao {

    private DatabaseHelper dbHelper;
    private Context context;
    AppUtils settings;

    public SalesDao(Context context) {
        this.context = context;
        settings = new AppUtils(context);
        this.dbHelper = new DatabaseHelper(context);
    }

    public SQLiteDatabase getDatabase() {
        return dbHelper.getReadableDatabase();
    }

    /**
     * limit and offset are appended as text, so a limit of 20 with an offset of 40 returns rows 41
     * to 60 of the newest-first list.
     */
    public ArrayList getSalesPage(String payment_type, Integer limit, Integer offset) {
        ArrayList mFileList = new ArrayList();
        String mLimit = " limit " + limit + " offset " + offset;
        String mSQL = "";
        String[] mArgs = null;
        // matches() is a regular-expression test, but "none" has no special characters, so it
        // works as an exact comparison. Any other value, including the empty string, becomes a
        // bound filter on tipe_pembayaran.
        if (!payment_type.matches("none")) {
            mSQL = "SELECT *,date(date) as date_only,time(date) as time FROM POS  Where tipe_pembayaran  = ? order by id desc";
            mArgs = new String[]{payment_type};
        } else {
            mSQL = "SELECT *,date(date) as date_only,time(date) as time FROM POS  order by id desc";
        }
        Cursor mCursor = getDatabase().rawQuery(mSQL + mLimit, mArgs);
        if (mCursor.moveToFirst()) {
            do {
                // Indexes 0 to 15 are read by position from SELECT * followed by the date_only and
                // time aliases, so the array layout follows POS's column order.
                mFileList.add(new String[]{mCursor.getString(0), mCursor.getString(1), mCursor.getString(2), mCursor.getString(3), mCursor.getString(4), mCursor.getString(5), mCursor.getString(6), mCursor.getString(7), mCursor.getString(8), mCursor.getString(9), mCursor.getString(10), mCursor.getString(11), mCursor.getString(12), mCursor.getString(13), mCursor.getString(14), mCursor.getString(15)});
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return mFileList;
    }

    /**
     * date must be zero-padded year-month-day text to equal SQLite's date(date). With a payment
     * type, the arguments are bound as type then date to match the placeholder order.
     */
    public ArrayList getSalesByDate(String date, String payment_type) {
        ArrayList mFileList = new ArrayList();
        String mSQL = "SELECT *,date(date) as date_only,time(date) as time FROM POS WHERE date(date) = ? order by id desc";
        String[] mArgs = new String[]{date};
        if (!payment_type.matches("none")) {
            mSQL = "SELECT *,date(date) as date_only,time(date) as time FROM POS WHERE tipe_pembayaran = ? and date(date) = ? order by id desc";
            mArgs = new String[]{payment_type, date};
        }
        Cursor mCursor = getDatabase().rawQuery(mSQL, mArgs);
        if (mCursor.moveToFirst()) {
            do {
                mFileList.add(new String[]{mCursor.getString(0), mCursor.getString(1), mCursor.getString(2), mCursor.getString(3), mCursor.getString(4), mCursor.getString(5), mCursor.getString(6), mCursor.getString(7), mCursor.getString(8), mCursor.getString(9), mCursor.getString(10), mCursor.getString(11), mCursor.getString(12), mCursor.getString(13), mCursor.getString(14), mCursor.getString(15)});
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return mFileList;
    }

    /**
     * The id is concatenated into the POS and Transactions clauses and bound for POSDetail.
     * Transactions are matched on id_relasi and source 'POS'; saveSale passes the sale id and the
     * text "POS" when it posts income through TransactionDao.save.
     */
    public void deleteSale(String id) {
        SQLiteDatabase db = getDatabase();
        String mWhere = "id=" + id;
        String mWhereTrans = "id_relasi=" + id + " and source='POS'";
        db.delete("POS", mWhere, null);
        db.delete("POSDetail", "pos_id=?", new String[]{id});
        db.delete("Transactions", mWhereTrans, null);
        db.close();
    }

    /**
     * Overwrites only uang_bayar and tipe_pembayaran on one sale row. The Transactions and debt
     * records written by saveSale are left as they were.
     */
    public void updatePayment(String id, String total, String type) {
        SQLiteDatabase db = getDatabase();
        ContentValues values = new ContentValues();
        values.put("uang_bayar", total);
        values.put("tipe_pembayaran", type);
        String mWhere = "id=" + id;
        try {
            db.update("POS", values, mWhere, null);
        } catch (SQLException ex) {
        }
        db.close();
    }

    /**
     * Positional values: 0 nama_pelanggan, 1 pelanggan_id, 2 qty, 3 harga, 4 harga_beli, 5
     * uang_bayar, 6 tipe_pembayaran, 7 status, 8 nama_pegawai, 9 ket, 10 harga_awal, 11
     * harga_sb_pajak. Value 12 is the sale id, or text containing "null" for a new sale. data
     * supplies the cart lines.
     */
    public void saveSale(List<Cart> data, String... variant) {
        String mDate = "";
        // A zero-padded, 24-hour timestamp that SQLite's date(), time() and strftime() can parse;
        // the listing and monthly queries depend on it.
        DateFormat mDf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        mDate = mDf.format(new Date());
        String mDateId = "";
        // This day label names the daily saving account. Its month name follows the device locale,
        // so the same day can give different names under different locales.
        DateFormat mDfId = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        mDateId = mDfId.format(new Date());
        SQLiteDatabase db = getDatabase();
        ContentValues values = new ContentValues();
        values.put("nama_pelanggan", variant[0].toString());
        values.put("pelanggan_id", variant[1].toString());
        values.put("qty", variant[2].toString());
        values.put("harga", variant[3]);
        values.put("harga_beli", variant[4].toString());
        values.put("uang_bayar", variant[5].toString());
        values.put("tipe_pembayaran", variant[6].toString());
        values.put("status", variant[7].toString());
        values.put("nama_pegawai", variant[8].toString());
        values.put("ket", variant[9].toString());
        values.put("harga_awal", variant[10].toString());
        values.put("harga_sb_pajak", variant[11].toString());
        values.put("date", mDate);
        // With an existing id, only a row whose status is 'open' is updated. This path rewrites
        // the header alone and does not touch details, stock, cash flow or the cart.
        if (!variant[12].toString().contains("null")) {
            try {
                db.update("POS", values, "id=" + variant[12].toString() + " and  status = 'open'", null);
            } catch (SQLException ex) {

            }
        } else {
            long mId = 0;
            // An SQLException anywhere in this block skips the remaining steps, including clearing
            // the cart, and is not passed to the caller.
            try {
                // insert returns the new row id. That id links the detail lines, history entries
                // and money records to this sale.
                mId = db.insert("POS", null, values);
                PosDetailDao mDao = new PosDetailDao(context);
                ProductDao mProductDao = new ProductDao(context);
                ProductHistoryDao mHistoryDao = new ProductHistoryDao(context);
                for (int i = 0; i < data.size(); i++) {
                    mDao.saveDetail(data.get(i), String.valueOf(mId));
                    String mStock = mProductDao.getStock(data.get(i).produkId);
                    // An empty stock string means no product row matched, so the line is saved
                    // without a stock change or history entry.
                    if (!mStock.matches("")) {
                        // Example: stock "10" minus qty "3" stores "7".
                        Integer mStockSisa = Integer.parseInt(mStock) - Integer.parseInt(data.get(i).qty);
                        mProductDao.updateStock(data.get(i).produkId, String.valueOf(mStockSisa));
                        // History records the stock before, the quantity and the stock after, with
                        // the sale id as id_relasi and "POS" as source.
                        mHistoryDao.addHistory(data.get(i).produkId, String.valueOf(mId), mStock, data.get(i).qty, String.valueOf(mStockSisa), "POS");
                    }
                }
                //add cashflow
                List<SavingAccount> mAccounts = new SavingAccountDao(context).findByAccountIdAndName(1, mDateId);
                // One account is kept per day label under the first argument 1. If none exists, it
                // is created and then fetched again so that mAccounts.get(0).id below has the
                // generated id.
                if (mAccounts.size() == 0) {
                    new SavingAccountDao(context).save("1", mDateId, "null");
                    mAccounts = new SavingAccountDao(context).findByAccountIdAndName(1, mDateId);
                }
                // The sale id is zero-padded to five digits, so id 42 gives a title ending in
                // #POS00042.
                String mTitle = "Penjualan FyPOS #POS" + String.format("%05d", mId);
                // By default the amount posted is harga, value 3, i.e. the full sale total.
                String mNominal = variant[3];
                // Any type other than exactly "Lunas" is recorded as a debt for the amount paid,
                // which saveDebt posts as income. Only "Lunas" posts the full total here.
                if (!variant[6].matches("Lunas")) {
                    mTitle += " - " + variant[6];
                    mNominal = variant[5];
                    new DebtDao(context).saveDebt(String.valueOf(mId), variant[1].toString(), variant[0].toString(), variant[5], "Pembayaran pertama", "Debet", "Piutang", "null", "false");
                } else {
                    // Posts the income to the day's saving account and passes the sale id and
                    // "POS", which deleteSale later matches on.
                    new TransactionDao(context).save("1", String.valueOf(mAccounts.get(0).id),
                            "11", "Pemasukan",
                            mNominal, mTitle, String.valueOf(mId),
                            "POS", "null");

                }
                //clear
                new CartDao(context).clearCart();
            } catch (SQLException ex) {
            }

        }
        db.close();
    }

    /**
     * Sums the qty column, not a price, for one month, year and payment type. mMonth must have two
     * digits because strftime('%m') gives text such as "03", so "3" matches nothing.
     */
    public String getLastSaleTotal(String mMonth, String mYear, String mType) {
        String mTotal = "";
        Cursor mCursor = getDatabase().rawQuery("SELECT sum(qty) FROM POS WHERE  strftime('%m', date) = ? and strftime('%Y', date) = ? and tipe_pembayaran = ?", new String[]{mMonth, mYear, mType});
        if (mCursor.moveToFirst()) {
            do {
                mTotal = mCursor.getString(0);
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return mTotal;
    }

    /**
     * Returns at most one array: the sale with the highest id, in the same 16-field layout as
     * getSalesPage.
     */
    public ArrayList getLastSale() {
        ArrayList mFileList = new ArrayList();
        Cursor mCursor = getDatabase().rawQuery("SELECT *,date(date) as date_only,time(date) as time FROM POS  order by id desc limit 1", null);
        if (mCursor.moveToFirst()) {
            do {
                mFileList.add(new String[]{mCursor.getString(0), mCursor.getString(1), mCursor.getString(2), mCursor.getString(3), mCursor.getString(4), mCursor.getString(5), mCursor.getString(6), mCursor.getString(7), mCursor.getString(8), mCursor.getString(9), mCursor.getString(10), mCursor.getString(11), mCursor.getString(12), mCursor.getString(13), mCursor.getString(14), mCursor.getString(15)});
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return mFileList;
    }

    /**
     * Groups sales by calendar day of date and returns [day, sum of harga] pairs, paged and
     * filtered like getSalesPage.
     */
    public ArrayList getDailySummaryPage(String payment_type, Integer limit, Integer offset) {
        ArrayList mFileList = new ArrayList();
        String mSQL = "";
        String[] mArgs = null;
        String mLimit = " limit " + limit + " offset " + offset;
        if (!payment_type.matches("none")) {
            mSQL = "SELECT date(date), sum(harga) FROM POS where tipe_pembayaran = ? GROUP by date(date) order by id desc";
            mArgs = new String[]{payment_type};
        } else {
            mSQL = "SELECT date(date), sum(harga) FROM POS GROUP by date(date) order by id desc";
        }
        Cursor mCursor = getDatabase().rawQuery(mSQL + mLimit, mArgs);
        if (mCursor.moveToFirst()) {
            do {
                mFileList.add(new String[]{mCursor.getString(0), mCursor.getString(1)});
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return mFileList;
    }

    /**
     * Same row layout and payment-type handling as getSalesByDate, but filtered on pelanggan_id
     * instead of the day.
     */
    public ArrayList getSalesByCustomer(String id_customer, String payment_type) {
        ArrayList mFileList = new ArrayList();
        String mSQL = "SELECT *,date(date) as date_only,time(date) as time FROM POS WHERE pelanggan_id = ? order by id desc";
        String[] mArgs = new String[]{id_customer};
        if (!payment_type.matches("none")) {
            mSQL = "SELECT *,date(date) as date_only,time(date) as time FROM POS WHERE tipe_pembayaran = ? and pelanggan_id = ? order by id desc";
            mArgs = new String[]{payment_type, id_customer};
        }
        Cursor mCursor = getDatabase().rawQuery(mSQL, mArgs);
        if (mCursor.moveToFirst()) {
            do {
                mFileList.add(new String[]{mCursor.getString(0), mCursor.getString(1), mCursor.getString(2), mCursor.getString(3), mCursor.getString(4), mCursor.getString(5), mCursor.getString(6), mCursor.getString(7), mCursor.getString(8), mCursor.getString(9), mCursor.getString(10), mCursor.getString(11), mCursor.getString(12), mCursor.getString(13), mCursor.getString(14), mCursor.getString(15)});
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return mFileList;
    }

    /**
     * Sums harga over one month; the month needs two digits, as in getLastSaleTotal. With no
     * sales, the single aggregate row holds SQL NULL instead of a number.
     */
    public String getTotalSalesByMonth(String mMonth, String mYear) {
        String mTotal = "";
        Cursor mCursor = getDatabase().rawQuery("SELECT sum(harga) FROM POS WHERE  strftime('%m', date) = ? and strftime('%Y', date) = ?", new String[]{mMonth, mYear});
        if (mCursor.moveToFirst()) {
            do {
                mTotal = mCursor.getString(0);
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return mTotal;
    }

    /**
     * Groups by the pair nama_pelanggan and pelanggan_id and returns [nama_pelanggan,
     * pelanggan_id, sum of harga]. The unfiltered branch sorts by nama_pelanggan ascending, while
     * the filtered branch sorts by id descending.
     */
    public ArrayList getCustomerSummaryPage(String payment_type, Integer limit, Integer offset) {
        ArrayList mFileList = new ArrayList();
        String mSQL = "";
        String[] mArgs = null;
        String mLimit = " limit " + limit + " offset " + offset;
        if (!payment_type.matches("none")) {
            mSQL = "SELECT nama_pelanggan,pelanggan_id, sum(harga) FROM POS where tipe_pembayaran = ? GROUP by nama_pelanggan,pelanggan_id order by id desc";
            mArgs = new String[]{payment_type};
        } else {
            mSQL = "SELECT nama_pelanggan,pelanggan_id, sum(harga) FROM POS GROUP by nama_pelanggan,pelanggan_id order by nama_pelanggan asc";
        }
        Cursor mCursor = getDatabase().rawQuery(mSQL + mLimit, mArgs);
        if (mCursor.moveToFirst()) {
            do {
                mFileList.add(new String[]{mCursor.getString(0), mCursor.getString(1), mCursor.getString(2)});
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return mFileList;
    }

    /**
     * The result is the month's sum of harga_sb_pajak minus the sum of harga_beli; e.g. 150000 and
     * 100000 give "50000".
     */
    public String getProfitByMonth(String mMonth, String mYear) {
        String mProfit = "";
        Cursor mCursor = getDatabase().rawQuery("SELECT sum(harga_sb_pajak)-sum(harga_beli) FROM POS WHERE  strftime('%m', date) = ? and strftime('%Y', date) = ?", new String[]{mMonth, mYear});
        if (mCursor.moveToFirst()) {
            do {
                mProfit = mCursor.getString(0);
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return mProfit;
    }

    /**
     * count(*) always returns one row, so a month with no sales gives "0", not the empty string.
     */
    public String getSaleCountByMonth(String mMonth, String mYear) {
        String mCount = "";
        Cursor mCursor = getDatabase().rawQuery("SELECT count(*) FROM POS WHERE  strftime('%m', date) = ? and strftime('%Y', date) = ?", new String[]{mMonth, mYear});
        if (mCursor.moveToFirst()) {
            do {
                mCount = mCursor.getString(0);
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return mCount;
    }

    /**
     * Sums qty over one month like getLastSaleTotal, but across all payment types.
     */
    public String getQtyByMonth(String mMonth, String mYear) {
        String mCount = "";
        Cursor mCursor = getDatabase().rawQuery("SELECT sum(qty) FROM POS WHERE  strftime('%m', date) = ? and strftime('%Y', date) = ?", new String[]{mMonth, mYear});
        if (mCursor.moveToFirst()) {
            do {
                mCount = mCursor.getString(0);
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return mCount;
    }

}
