/*
 * Records and lists stock movements in the HistoryProduk table. addHistory stamps each entry with
 * the current local time and inserts it. getHistoryByProduct returns one product's entries, newest
 * first, joined with Produk so each entry carries that product's satuan. SalesDao.saveSale calls
 * addHistory once for each cart line whose stock it could read.
 */
package fy.penjualan.catatan.com.catatanpenjualan.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import fy.penjualan.catatan.com.catatanpenjualan.model.FyPos.HistoryProduk;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ProductHistoryDao {

    private DatabaseHelper dbHelper;
    private Context context;
    AppUtils settings;

    public ProductHistoryDao(Context context) {
        this.context = context;
        settings = new AppUtils(context);
        this.dbHelper = new DatabaseHelper(context);
    }

    public SQLiteDatabase getDatabase() {
        return dbHelper.getReadableDatabase();
    }

    /**
     * The inner join leaves out history rows whose product is no longer in Produk. Indexes 0 to 7
     * come from a.* and index 8 from satuan, so the field mapping follows HistoryProduk's column
     * order.
     */
    public List<HistoryProduk> getHistoryByProduct(String id) {
        String mSql = "SELECT a.*,b.satuan FROM HistoryProduk a INNER JOIN Produk b on a.id_produk = b.id Where id_produk = ? order by id desc ";
        Cursor cursor = getDatabase().rawQuery(mSql, new String[]{id});
        List<HistoryProduk> list = new ArrayList<HistoryProduk>();

        if (cursor.moveToFirst()) {
            do {
                HistoryProduk mData = new HistoryProduk(false);
                mData.id = cursor.getString(0);
                mData.id_produk = cursor.getString(1);
                mData.id_relasi = cursor.getString(2);
                mData.stok_awal = cursor.getString(3);
                mData.qty = cursor.getString(4);
                mData.stok_akhir = cursor.getString(5);
                mData.tgl = cursor.getString(6);
                mData.source = cursor.getString(7);
                mData.satuan = cursor.getString(8);
                list.add(mData);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // This closes the helper, not just the cursor; the next getDatabase call opens the
        // database again through getReadableDatabase.
        dbHelper.close();
        return list;
    }

    /**
     * Positional values are id_produk, id_relasi, stok_awal, qty, stok_akhir and source, in that
     * order. tgl is always set from the clock and never from the caller. Its pattern, dd-MM-yyyy
     * hh:mm:ss, differs from the yyyy-MM-dd HH:mm:ss form that SalesDao writes to POS.
     */
    public void addHistory(String... variant) {
        String mDate = "";
        DateFormat mDf = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss", Locale.getDefault());
        mDate = mDf.format(new Date());
        SQLiteDatabase db = getDatabase();
        ContentValues values = new ContentValues();
        values.put("id_produk", variant[0].toString());
        values.put("id_relasi", variant[1].toString());
        values.put("stok_awal", variant[2].toString());
        values.put("qty", variant[3].toString());
        values.put("stok_akhir", variant[4].toString());
        values.put("source", variant[5].toString());
        values.put("tgl", mDate);

        try {
            db.insert("HistoryProduk", null, values);
        } catch (SQLException ex) {

        }
        db.close();

    }

}
