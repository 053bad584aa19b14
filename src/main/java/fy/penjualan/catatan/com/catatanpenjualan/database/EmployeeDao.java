/*
 * Stores employee records in the Pegawai table. saveEmployee inserts or updates from four
 * positional arguments, getAllEmployees returns each employee as a four-item string array, newest
 * first, and deleteEmployee removes one by id. Every method gets its handle through getDatabase.
 */
package fy.penjualan.catatan.com.catatanpenjualan.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.util.ArrayList;

public class EmployeeDao {
    private DatabaseHelper databaseHelper;
    private Context context;
    AppUtils helper;

    public EmployeeDao(Context context) {
        this.context = context;
        helper = new AppUtils(context);
        databaseHelper = new DatabaseHelper(context);
    }

    public SQLiteDatabase getDatabase(){
        return databaseHelper.getReadableDatabase();
    }

    public void deleteEmployee(String id){
        SQLiteDatabase db = this.getDatabase();
        db.delete("Pegawai", "id=?", new String[]{String.valueOf(id)});
        db.close();
    }

    /**
     * Arguments are nama, hp, alamat, then id, stored without trimming. An id containing "null"
     * inserts a new employee, and any other value updates the row with that id.
     */
    public void saveEmployee(String...data){
        SQLiteDatabase db = this.getDatabase();
        ContentValues values = new ContentValues();
        values.put("nama", data[0].toString());
        values.put("hp", data[1].toString());
        values.put("alamat", data[2].toString());
        Boolean iid = data[3].toString().contains("null");

        try {
            if (!iid) {
                db.update("Pegawai", values, "id=?", new String[]{data[3].toString()});
            } else {
                db.insert("Pegawai", null, values);
            }

        } catch (SQLException e) {

        }
        db.close();
    }

    /**
     * Sorted by descending id so the most recently added employee is first; positions 0 to 3 are
     * id, nama, hp and alamat.
     */
    public ArrayList getAllEmployees(){
        SQLiteDatabase db = this.getDatabase();

        Cursor c = null;
        c = db.rawQuery("SELECT * FROM Pegawai order by id desc", null);

        ArrayList array_list = new ArrayList();
        if (c.moveToFirst()) {
            do {

                //Perhatikan urutan insert data di tabel database
                String[] data = {
                        c.getString(0), //id
                        c.getString(1), //nama
                        c.getString(2), //hp
                        c.getString(3) //alamat
                };
                array_list.add(data);
            } while (c.moveToNext());
        }
        c.close();
        return array_list;
    }
}
