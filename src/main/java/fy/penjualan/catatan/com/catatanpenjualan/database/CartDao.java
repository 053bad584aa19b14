/*
 * Stores and reads shopping-cart lines in the Cart table of the SQLite database reached through
 * DatabaseHelper. Each method opens its own handle through getDatabase and closes it before
 * returning, so no connection is shared between calls. saveCart takes positional string arguments
 * and inserts or updates depending on the last one. getCartByProduct returns open lines as string
 * arrays in column order, and deleteCart and clearCart remove one line or every line.
 */
package fy.penjualan.catatan.com.catatanpenjualan.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class CartDao {
    private DatabaseHelper databaseHelper;
    private Context context;
    AppUtils helper;

    public CartDao(Context context) {
        this.context = context;
        helper = new AppUtils(context);
        databaseHelper = new DatabaseHelper(context);
    }

    /**
     * Every method in the class takes its handle from here, including the ones that insert, update
     * and delete.
     */
    public SQLiteDatabase getDatabase(){
        return databaseHelper.getReadableDatabase();
    }


    public void deleteCart(String id){
        SQLiteDatabase db = this.getDatabase();
        db.delete("Cart", "id=?", new String[]{String.valueOf(id)});
        db.close();
    }

    /**
     * Needs at least ten arguments in this order: nama, produk_id, produk, qty, harga, discount,
     * pajak, status, harga_beli, then the row id; fewer throws ArrayIndexOutOfBoundsException. The
     * date column is set from the current time, not from the arguments.
     */
    public void saveCart(String...data){
        // The hh field is a 12-hour clock with no AM/PM marker, so a time of 14:05:09 is written
        // as 02:05:09.
        String timeStamp = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss", Locale.getDefault()).format(new Date());

        SQLiteDatabase db = this.getDatabase();
        ContentValues values = new ContentValues();
        values.put("nama", data[0].toString());
        values.put("produk_id", data[1].toString());
        values.put("produk", data[2].toString());
        values.put("qty", data[3]);
        values.put("harga", data[4].toString());
        values.put("discount", data[5].toString());
        values.put("pajak", data[6].toString());
        values.put("status", data[7].toString());
        values.put("date", timeStamp);
        values.put("harga_beli", data[8].toString());
        // Any id text containing "null", such as "null" itself, selects an insert; any other value
        // is treated as the id of an existing row.
        Boolean iid = data[9].toString().contains("null");

        try {
            if (!iid) {
                // Because of the status filter, a line whose status is no longer 'open' is left
                // unchanged even when its id matches.
                db.update("Cart", values, "id=? and  status = 'open'", new String[]{data[9].toString()});
            } else {
                db.insert("Cart", null, values);
            }

        } catch (SQLException e) {

        }
        db.close();

    }

    /**
     * An empty produk_id returns every open line, and any other value returns only that product's
     * open lines, in ascending id order either way. Each element is an eleven-item String[] in
     * table column order, so callers read fields by position.
     */
    public ArrayList getCartByProduct(String produk_id){
        SQLiteDatabase db = this.getDatabase();

        Cursor c = null;
        // matches("") is true only for the empty string; a null produk_id throws
        // NullPointerException here.
        if(produk_id.matches(""))
            c = db.rawQuery("SELECT * FROM Cart WHERE status = 'open'  order by id asc", null);
        else
            c = db.rawQuery("SELECT * FROM Cart WHERE status = 'open' and produk_id = ? order by id asc",
                    new String[]{produk_id});

        ArrayList array_list = new ArrayList();
        // When no row matches, moveToFirst returns false and the empty list is returned.
        if (c.moveToFirst()) {
            do {

                //Perhatikan urutan insert data di tabel database
                String[] data = {
                        c.getString(0),
                        c.getString(1),
                        c.getString(2),
                        c.getString(3),
                        c.getString(4),
                        c.getString(5),
                        c.getString(6),
                        c.getString(7),
                        c.getString(8),
                        c.getString(9),
                        c.getString(10)
                };
                array_list.add(data);
            } while (c.moveToNext());
        }
        // The cursor and the database are both closed here, like the write methods.
        c.close();
        db.close();
        return array_list;
    }

    /**
     * A null where clause deletes every row in Cart, whatever its status.
     */
    public void clearCart(){
        SQLiteDatabase db = this.getDatabase();
        db.delete("Cart", null , null);
        db.close();
    }
}
