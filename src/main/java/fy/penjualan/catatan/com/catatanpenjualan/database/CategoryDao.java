/*
 * Manages product categories in the Category table and answers counts about them. Each call opens
 * a handle through getDatabase. saveCategory picks insert or update from its second argument, and
 * getAllCategories returns id and name pairs, newest first. The two count methods each read a
 * single count row. countProductsByCategory queries the Produk table, matching the category id
 * against its kategori column.
 */
package fy.penjualan.catatan.com.catatanpenjualan.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.util.ArrayList;

public class CategoryDao {
    private DatabaseHelper databaseHelper;
    private Context context;
    AppUtils helper;

    public CategoryDao(Context context) {
        this.context = context;
        helper = new AppUtils(context);
        databaseHelper = new DatabaseHelper(context);
    }

    public SQLiteDatabase getDatabase(){
        return databaseHelper.getReadableDatabase();
    }

    public void deleteCategory(String id){
        SQLiteDatabase db = this.getDatabase();
        db.delete("Category", "id=?", new String[]{String.valueOf(id)});
        db.close();
    }

    /**
     * Arguments are the name, trimmed before storing, then the id; an id containing "null" inserts
     * a new category, and any other value updates the row with that id.
     */
    public void saveCategory(String... data){
        SQLiteDatabase db = this.getDatabase();
        ContentValues values = new ContentValues();
        values.put("nama", data[0].trim());
        Boolean iid = data[1].toString().contains("null");
        try {
            if (!iid) {
                db.update("Category", values, "id=?", new String[]{data[1].toString()});
            } else {
                db.insert("Category", null, values);
            }

        } catch (SQLException e) {

        }
        db.close();
    }

    /**
     * Returns the count as text, e.g. "3" for three products in the category. count(*) always
     * yields exactly one row, so the loop runs once and the "" starting value is only returned if
     * the cursor has no row.
     */
    public String countProductsByCategory(String kategori_id){
        SQLiteDatabase db = this.getDatabase();
        Cursor c = c = db.rawQuery("SELECT count(*)  FROM Produk WHERE kategori = ? ",
                new String[]{
                        kategori_id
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
     * Ids are sorted descending, so the most recently inserted category comes first; each element
     * is a two-item String[] of id and name.
     */
    public ArrayList getAllCategories(){
        SQLiteDatabase db = this.getDatabase();

        Cursor c = null;
        c = db.rawQuery("SELECT * FROM Category order by id desc", null);

        ArrayList array_list = new ArrayList();
        if (c.moveToFirst()) {
            do {

                //Perhatikan urutan insert data di tabel database
                String[] data = {
                        c.getString(0), //id
                        c.getString(1), //nama
                };
                array_list.add(data);
            } while (c.moveToNext());
        }
        c.close();
        return array_list;
    }

    /**
     * Uses the same count pattern as countProductsByCategory but reads an int, so the result
     * starts at 0 instead of "".
     */
    public Integer countCategories(){
        SQLiteDatabase db = this.getDatabase();
        Cursor c = db.rawQuery("SELECT count(*) FROM Category", null);

        Integer total = 0;
        if (c.moveToFirst()) {
            do {
                total = c.getInt(0);
            } while (c.moveToNext());
        }
        c.close();
        return total;
    }
}
