package fy.penjualan.catatan.com.catatanpenjualan.database.inventory;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import fy.penjualan.catatan.com.catatanpenjualan.database.DatabaseHelper;

import java.util.ArrayList;

/**
 * Suppliers (table Supplier), in the same shape as CustomerDao: rows {id, nama, hp, alamat, catatan}.
 */
public class CustomerRepository {
    private DatabaseHelper databaseHelper;

    public CustomerRepository(Context context) {
        databaseHelper = new DatabaseHelper(context);
    }

    public void delete(String id) {
        databaseHelper.getWritableDatabase().delete("Supplier", "id=?", new String[]{id});
    }

    /** Order is nama, hp, alamat, catatan, then id; an id containing "null" inserts a new row. */
    public void saveCustomer(String nama, String hp, String alamat, String catatan, String id) {
        ContentValues values = new ContentValues();
        values.put("nama", nama.trim());
        values.put("hp", hp);
        values.put("alamat", alamat);
        values.put("catatan", catatan);
        if (!id.contains("null")) {
            databaseHelper.getWritableDatabase().update("Supplier", values, "id=?", new String[]{id});
        } else {
            databaseHelper.getWritableDatabase().insert("Supplier", null, values);
        }
    }

    /** Newest first. */
    public ArrayList getAll() {
        ArrayList list = new ArrayList();
        Cursor c = databaseHelper.getReadableDatabase().rawQuery("SELECT id, nama, hp, alamat, catatan FROM Supplier order by id desc", null);
        while (c.moveToNext()) {
            list.add(new String[]{c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4)});
        }
        c.close();
        return list;
    }
}
