/*
 * Copies cart lines into the POSDetail table as the line items of a sale and reads them back as
 * POSDetail objects. saveDetail inserts one row per call, taking the fields from a Cart object
 * plus the sale id, so a caller saving a whole cart calls it once for each line. getDetailsByPos
 * returns the lines of one sale. Both methods open a handle through getDatabase and close it
 * before returning.
 */
package fy.penjualan.catatan.com.catatanpenjualan.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import fy.penjualan.catatan.com.catatanpenjualan.model.FyPos.Cart;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPos.POSDetail;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PosDetailDao {
    private DatabaseHelper databaseHelper;
    private Context context;
    AppUtils helper;

    public PosDetailDao(Context context) {
        this.context = context;
        helper = new AppUtils(context);
        databaseHelper = new DatabaseHelper(context);
    }

    public SQLiteDatabase getDatabase(){
        return databaseHelper.getReadableDatabase();
    }

    /**
     * Lines come back in ascending id order, which is insertion order. Columns 0 to 11 are mapped
     * by position, with pos_id in column 1.
     */
    public List<POSDetail> getDetailsByPos(String pos_id){
        SQLiteDatabase db = this.getDatabase();

        Cursor cr = db.rawQuery("SELECT * FROM POSDetail Where pos_id  = ? order by id asc"
                , new String[]{String.valueOf(pos_id)});

        List<POSDetail> list = new ArrayList<>();
        if (cr.moveToFirst()) {
            do {
                POSDetail hp = new POSDetail();
                hp.id = cr.getString(0);
                hp.pos_id = cr.getString(1);
                hp.nama= cr.getString(2);
                hp.produkId = cr.getString(3);
                hp.produk = cr.getString(4);
                hp.qty = cr.getString(5);
                hp.harga = cr.getString(6);
                hp.discount = cr.getString(7);
                hp.pajak= cr.getString(8);
                hp.status = cr.getString(9);
                hp.date = cr.getString(10);
                hp.hargaBeli = cr.getString(11);

                list.add(hp);
            } while (cr.moveToNext());
        }
        cr.close();
        db.close();
        return list;
    }

    /**
     * Always inserts and has no update path. The date column gets the current time rather than the
     * cart line's date, so it records when the detail row was written.
     */
    public void saveDetail(Cart cart, String posId){

        // Same 12-hour pattern without an AM/PM marker as CartDao, so 14:05 and 02:05 are written
        // the same way.
        String timeStamp = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss", Locale.getDefault()).format(new Date());

        SQLiteDatabase db = this.getDatabase();
        ContentValues values = new ContentValues();
        values.put("pos_id", posId);
        values.put("nama", cart.nama);
        values.put("produk_id", cart.produkId);
        values.put("produk", cart.produk);
        values.put("qty", cart.qty);
        values.put("harga", cart.harga);
        values.put("discount", cart.discount);
        values.put("pajak", cart.pajak);
        values.put("status", cart.status);
        values.put("date", timeStamp);
        values.put("harga_beli", cart.hargaBeli);

        try {
             db.insert("POSDetail", null, values);
        } catch (SQLException e) {

        }
        db.close();
    }
}
