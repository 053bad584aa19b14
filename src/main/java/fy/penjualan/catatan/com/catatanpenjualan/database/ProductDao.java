/*
 * Stores and reads product rows in the Produk table: saving by insert or update, deleting, reading
 * and setting stock, and listing products with an optional category filter and a caller-supplied
 * ordering. Each method reaches the database through this object's own DatabaseHelper via
 * getDatabase. deleteProduct and saveProduct close the handle afterwards, while the readers close
 * only their cursors. Values travel as strings, both in the positional varargs of saveProduct and
 * in the String arrays that getProducts returns. SalesDao uses getStock and updateStock to lower
 * stock after a sale.
 */
package fy.penjualan.catatan.com.catatanpenjualan.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.util.ArrayList;

public class ProductDao {

    private DatabaseHelper dbHelper;
    private Context context;
    AppUtils settings;

    public ProductDao(Context context) {
        this.context = context;
        settings = new AppUtils(context);
        this.dbHelper = new DatabaseHelper(context);
    }

    /**
     * Writes go through this call as well as reads, so every method here shares the handle that
     * getReadableDatabase returns.
     */
    public SQLiteDatabase getDatabase() {
        return dbHelper.getReadableDatabase();
    }

    public void deleteProduct(String id) {
        SQLiteDatabase db = getDatabase();
        // The id is concatenated into the where clause, so it has to be plain numeric text: "7"
        // gives id=7.
        String mWhere = "id=" + id;
        db.delete("Produk", mWhere, null);
        db.close();
    }

    /**
     * The stock text is bound as given. Unlike deleteProduct, this method leaves the database
     * open.
     */
    public void updateStock(String id, String mStock) {
        String mSql = "UPDATE Produk  SET stok = ? WHERE id = ?";
        getDatabase().execSQL(mSql, new Object[]{mStock, id});
    }

    /**
     * Expects 11 positional values. Values 0 to 9 fill nama, hb, hj, ket, isStok, satuan, stok,
     * tgl, sku and kategori in that order, and value 10 is the row id.
     */
    public void saveProduct(String... variant) {
        SQLiteDatabase db = getDatabase();
        ContentValues values = new ContentValues();
        values.put("nama", variant[0].toString());
        // Dots and commas are stripped from both price values, so "12.500" or "12,500" is stored
        // as "12500".
        values.put("hb", variant[1].toString().replace(".", "").replace(",", ""));
        values.put("hj", variant[2].toString().replace(".", "").replace(",", ""));
        values.put("ket", variant[3].toString());
        values.put("isStok", variant[4].toString());
        values.put("satuan", variant[5].toString());
        values.put("stok", variant[6].toString());
        values.put("tgl", variant[7].toString());
        values.put("sku", variant[8].toString());
        values.put("kategori", variant[9].toString());
        // Id text that contains "null" anywhere, such as the literal "null", selects an insert.
        // Any other text updates the row with that id, e.g. "4" gives the clause id=4. An
        // SQLException in either branch is caught and not passed to the caller.
        if (!variant[10].toString().contains("null")) {
            try {
                db.update("Produk", values, "id=" + variant[10].toString(), null);
            } catch (SQLException ex) {

            }
        } else {
            try {
                db.insert("Produk", null, values);
            } catch (SQLException ex) {

            }

        }
        db.close();
    }

    /**
     * max(id) always yields one row, so the loop reads a single value; mId starts at 0 for the
     * case where the cursor is empty.
     */
    public Integer getMaxId() {
        Integer mId = 0;
        Cursor mCursor = getDatabase().rawQuery("SELECT max(id) FROM Produk ", null);
        if (mCursor.moveToFirst()) {
            do {
                mId = mCursor.getInt(0);
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return mId;
    }

    /**
     * Returns the stok column as text, or the empty string when no row has that id. saveSale
     * treats the empty string as a signal to skip the stock change for a cart line.
     */
    public String getStock(String id) {
        String mStock = "";
        Cursor mCursor = getDatabase().rawQuery("SELECT stok FROM Produk WHERE id = ? order by id desc", new String[]{id});
        if (mCursor.moveToFirst()) {
            do {
                mStock = mCursor.getString(0);
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return mStock;
    }

    /**
     * variant[0], if given, is inserted as-is after "order by" and defaults to "id desc".
     * variant[1], if given, is lowercased and compared with lower(kategori). "semua kategori" in
     * any case turns the filter off, because matches() with that pattern, which has no special
     * characters, is an exact comparison.
     */
    public ArrayList getProducts(String... variant) {
        SQLiteDatabase db = getDatabase();
        String mOrder = "id desc", mCategory = "semua kategori";
        if (variant.length > 0) {
            mOrder = variant[0];
        }
        if (variant.length > 1) {
            mCategory = variant[1].toLowerCase();
        }
        String mSql = "SELECT * FROM Produk order by " + mOrder;
        String[] mArgs = null;
        if (!mCategory.matches("semua kategori")) {
            mSql = "SELECT * FROM Produk Where lower(kategori) = ? order by " + mOrder;
            mArgs = new String[]{mCategory};
        }
        Cursor cursor = db.rawQuery(mSql, mArgs);
        ArrayList list = new ArrayList();
        if (cursor.moveToFirst()) {
            do {
                // Each row becomes 11 strings. Columns 0 to 4 are read by position and the rest by
                // name, ending with kategori.
                list.add(new String[]{cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getString(cursor.getColumnIndex("isStok")), cursor.getString(cursor.getColumnIndex("satuan")),
                        cursor.getString(cursor.getColumnIndex("stok")), cursor.getString(cursor.getColumnIndex("tgl")), cursor.getString(cursor.getColumnIndex("sku")),cursor.getString(cursor.getColumnIndex("kategori"))});

            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * Same lookup as getStock but reads the isStok column; returns the empty string when the id is
     * unknown.
     */
    public String getTrackStock(String id) {
        String mStock = "";
        Cursor mCursor = getDatabase().rawQuery("SELECT isStok  FROM Produk WHERE id = ? order by id desc", new String[]{id});
        if (mCursor.moveToFirst()) {
            do {
                mStock = mCursor.getString(0);
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return mStock;
    }

}
