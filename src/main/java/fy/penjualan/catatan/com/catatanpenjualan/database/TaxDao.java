/*
 * Keeps tax entries in the Tax table, each with nama, jumlah and an isDefault flag stored as the
 * text TRUE or FALSE. saveTax inserts or updates a row. When the row is flagged TRUE, it first
 * clears the flag on every row through clearDefaultTax, so getDefaultTax then finds that row.
 * Reads return each row as an array of four strings.
 */
package fy.penjualan.catatan.com.catatanpenjualan.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.util.ArrayList;

public class TaxDao {

    private DatabaseHelper dbHelper;
    private Context context;
    AppUtils settings;

    public TaxDao(Context context) {
        this.context = context;
        settings = new AppUtils(context);
        this.dbHelper = new DatabaseHelper(context);
    }

    public SQLiteDatabase getDatabase() {
        return dbHelper.getReadableDatabase();
    }

    /**
     * The id is concatenated into the clause, so "3" gives id=3.
     */
    public void deleteTax(String id) {
        SQLiteDatabase db = getDatabase();
        String mWhere = "id=" + id;
        db.delete("Tax", mWhere, null);
        db.close();
    }


    /**
     * Positional values: 0 nama, trimmed; 1 jumlah; 2 the default flag, stored as given; 3 the row
     * id, or text containing "null" to insert.
     */
    public void saveTax(String... variant) {
        SQLiteDatabase db = getDatabase();
        ContentValues values = new ContentValues();
        values.put("nama", variant[0].trim());
        values.put("jumlah", variant[1].toString());
        values.put("isDefault", variant[2]);
        // The clearing has to run before the write below, or it would reset this row's flag as
        // well. The test is case-sensitive, so "true" stores the flag without clearing the other
        // rows.
        if (variant[2].matches("TRUE")) {
            clearDefaultTax();
        }

        if (!variant[3].toString().contains("null")) {
            try {
                db.update("Tax", values, "id=" + variant[3].toString(), null);
            } catch (SQLException ex) {

            }
        } else {
            try {
                db.insert("Tax", null, values);
            } catch (SQLException ex) {

            }

        }
        db.close();

    }

    /**
     * Columns 0 to 3 are read by position, newest id first.
     */
    public ArrayList getAllTaxes() {
        ArrayList mResult = new ArrayList();
        Cursor mCursor = getDatabase().rawQuery("SELECT * FROM Tax order by id desc", null);
        if (mCursor.moveToFirst()) {
            do {
                mResult.add(new String[]{mCursor.getString(0), mCursor.getString(1), mCursor.getString(2), mCursor.getString(3)});
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return mResult;
    }

    /**
     * Matches only the exact text 'TRUE'. Returns an empty list when no row has it, otherwise a
     * single array.
     */
    public ArrayList getDefaultTax() {
        ArrayList mResult = new ArrayList();
        Cursor mCursor = getDatabase().rawQuery("SELECT * FROM Tax where isDefault = 'TRUE' Limit 1", null);
        if (mCursor.moveToFirst()) {
            do {
                mResult.add(new String[]{mCursor.getString(0), mCursor.getString(1), mCursor.getString(2), mCursor.getString(3)});
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return mResult;
    }

    /**
     * Updates every row and leaves the database open; saveTax closes it after its own write.
     */
    public void clearDefaultTax() {
        String mSql = "UPDATE Tax  SET isDefault = 'FALSE'";
        getDatabase().execSQL(mSql);
    }

}
