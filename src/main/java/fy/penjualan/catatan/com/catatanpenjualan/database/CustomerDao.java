/*
 * Keeps customer records in the Pelanggan table and counts each customer's sales in the POS table.
 * saveCustomer inserts or updates from five positional arguments. getAllCustomers returns each
 * customer as a five-item string array, newest first. countSalesByCustomer counts POS rows whose
 * pelanggan_id matches. Every method gets its handle through getDatabase.
 */
package fy.penjualan.catatan.com.catatanpenjualan.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.util.ArrayList;

public class CustomerDao {
    private DatabaseHelper databaseHelper;
    private Context context;
    AppUtils helper;

    public CustomerDao(Context context) {
        this.context = context;
        helper = new AppUtils(context);
        databaseHelper = new DatabaseHelper(context);
    }

    public SQLiteDatabase getDatabase(){
        return databaseHelper.getReadableDatabase();
    }

    public void deleteCustomer(String id){
        SQLiteDatabase db = this.getDatabase();
        db.delete("Pelanggan", "id=?", new String[]{String.valueOf(id)});
        db.close();
    }

    /**
     * Argument order is nama, hp, alamat, catatan, then id; only nama is trimmed. An id containing
     * "null" inserts, and any other value updates the matching row.
     */
    public void saveCustomer(String... data){
        SQLiteDatabase db = this.getDatabase();
        ContentValues values = new ContentValues();
        values.put("nama", data[0].trim());
        values.put("hp", data[1].toString());
        values.put("alamat", data[2].toString());
        values.put("catatan", data[3].toString());
        Boolean iid = data[4].toString().contains("null");
        try {
            if (!iid) {
                db.update("Pelanggan", values, "id=?", new String[]{data[4].toString()});
            } else {
                db.insert("Pelanggan", null, values);
            }

        } catch (SQLException e) {

        }
        db.close();
    }

    /**
     * Returns the number of POS rows for the customer as text, e.g. "0" when the customer has no
     * sales; count(*) gives one row, so the loop body runs once.
     */
    public String countSalesByCustomer(String id_pelanggan){
        SQLiteDatabase db = this.getDatabase();
        Cursor c = c = db.rawQuery("SELECT count(*)  FROM POS WHERE pelanggan_id = ? ",
                new String[]{
                        id_pelanggan
                });

        String total = "";
        if (c.moveToFirst()) {
            do {
                total = c.getString(0);

            } while (c.moveToNext());
        }
        c.close();
        return total;
    }

    /**
     * Sorted by descending id, so the newest customer is first; the array positions follow the
     * table's first five columns.
     */
    public ArrayList getAllCustomers(){
        SQLiteDatabase db = this.getDatabase();

        Cursor c = null;
        c = db.rawQuery("SELECT * FROM Pelanggan order by id desc", null);

        ArrayList array_list = new ArrayList();
        if (c.moveToFirst()) {
            do {

                //Perhatikan urutan insert data di tabel database
                String[] data = {
                        c.getString(0), //customer id
                        c.getString(1), //nama customer
                        c.getString(2), // nomor hp/telp
                        c.getString(3), // alamat
                        c.getString(4) // catatan
                };
                array_list.add(data);
            } while (c.moveToNext());
        }
        c.close();
        return array_list;
    }
}
