/*
 * Stores named discounts in the Diskon table. saveDiscount inserts or updates from three
 * positional arguments, getAllDiscounts returns every discount newest first, and deleteDiscount
 * removes one by id. Each method opens its own handle through getDatabase.
 */
package fy.penjualan.catatan.com.catatanpenjualan.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.util.ArrayList;

public class DiscountDao {
    private DatabaseHelper databaseHelper;
    private Context context;
    AppUtils helper;

    public DiscountDao(Context context) {
        this.context = context;
        helper = new AppUtils(context);
        databaseHelper = new DatabaseHelper(context);
    }

    public SQLiteDatabase getDatabase(){
        return databaseHelper.getReadableDatabase();
    }

    public void deleteDiscount(String id){
        SQLiteDatabase db = this.getDatabase();
        db.delete("Diskon", "id=?", new String[]{String.valueOf(id)});
        db.close();
    }

    /**
     * Arguments are nama, which is trimmed, then jumlah, then id. An id containing "null" inserts
     * a new discount, and any other value updates the row with that id.
     */
    public void saveDiscount(String... data){
        SQLiteDatabase db = this.getDatabase();
        ContentValues values = new ContentValues();
        values.put("nama", data[0].trim());
        values.put("jumlah", data[1].toString());
        Boolean iid = data[2].toString().contains("null");
        try {
            if (!iid) {
                db.update("Diskon", values, "id=?", new String[]{data[2].toString()});
            } else {
                db.insert("Diskon", null, values);
            }

        } catch (SQLException e) {

        }
        db.close();
    }

    /**
     * Each element is a three-item String[] holding the table's first three columns, ordered by
     * descending id so the latest discount comes first.
     */
    public ArrayList getAllDiscounts(){
        SQLiteDatabase db = this.getDatabase();

        Cursor c = null;
        c = db.rawQuery("SELECT * FROM Diskon order by id desc", null);

        ArrayList array_list = new ArrayList();
        if (c.moveToFirst()) {
            do {

                //Perhatikan urutan insert data di tabel database
                String[] data = {
                        c.getString(0), //id
                        c.getString(1), //nama
                        c.getString(2)
                };
                array_list.add(data);
            } while (c.moveToNext());
        }
        c.close();
        return array_list;
    }
}
