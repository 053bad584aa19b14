/*
 * Manages units in the Unit table: inserting or renaming by id, deleting, listing by nama and
 * counting. countProductsByUnit links units to products by comparing the text passed in with
 * Produk's satuan column, which ProductDao.saveProduct fills. Each call opens the database through
 * this object's own DatabaseHelper.
 */
package fy.penjualan.catatan.com.catatanpenjualan.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.util.ArrayList;

public class UnitDao {

    private DatabaseHelper dbHelper;
    private Context context;
    AppUtils settings;

    public UnitDao(Context context) {
        this.context = context;
        settings = new AppUtils(context);
        this.dbHelper = new DatabaseHelper(context);
    }

    public SQLiteDatabase getDatabase() {
        return dbHelper.getReadableDatabase();
    }

    public void deleteUnit(String id) {
        SQLiteDatabase db = getDatabase();
        String mWhere = "id=" + id;
        db.delete("Unit", mWhere, null);
        db.close();
    }


    /**
     * Value 0 is the nama, trimmed. Value 1 is the id: text containing "null" inserts a new row,
     * and anything else updates the row with that id, e.g. "3" gives id=3.
     */
    public void saveUnit(String... variant) {
        SQLiteDatabase db = getDatabase();
        ContentValues values = new ContentValues();
        values.put("nama", variant[0].trim());
        if (!variant[1].toString().contains("null")) {
            try {
                db.update("Unit", values, "id=" + variant[1].toString(), null);
            } catch (SQLException ex) {

            }
        } else {
            try {
                db.insert("Unit", null, values);
            } catch (SQLException ex) {

            }

        }
        db.close();

    }

    /**
     * satuan must match exactly, so a product stored with a different case or extra spaces is not
     * counted. The count is returned as text, "0" when none match.
     */
    public String countProductsByUnit(String unit) {
        String mCategory = "";
        Cursor mCursor = getDatabase().rawQuery("SELECT count(*)  FROM Produk WHERE satuan = ? ", new String[]{unit});
        if (mCursor.moveToFirst()) {
            do {
                mCategory = mCursor.getString(0);
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return mCategory;
    }



    /**
     * Each unit is [id, nama], read by position and sorted by nama with SQLite's default byte-wise
     * ordering, so uppercase names come before lowercase ones.
     */
    public ArrayList getAllUnits() {
        ArrayList mResult = new ArrayList();
        Cursor mCursor = getDatabase().rawQuery("SELECT * FROM Unit order by nama asc", null);
        if (mCursor.moveToFirst()) {
            do {
                mResult.add(new String[]{mCursor.getString(0), mCursor.getString(1)});
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return mResult;
    }

    /**
     * count(*) always returns one row, so an empty table gives 0.
     */
    public Integer getUnitCount() {
        Integer mCount = 0;
        Cursor mCursor = getDatabase().rawQuery("SELECT count(*) FROM Unit", null);
        if (mCursor.moveToFirst()) {
            do {
                mCount = mCursor.getInt(0);
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return mCount;
    }



}
