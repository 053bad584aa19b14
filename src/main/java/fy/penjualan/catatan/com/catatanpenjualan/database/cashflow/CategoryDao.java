/*
 * Manages the CategoryCashFlow table of income and expense categories, and counts how many
 * Transactions rows use a given category. Each method fetches its own handle from getDatabase.
 * save and delete close the database afterwards, while the read methods close only their cursor.
 * Rows are mapped by column index into CategoryCashFlow objects, and every field, including id, is
 * kept as a String. findByType and findAll return the same mapping but in opposite id order.
 */
package fy.penjualan.catatan.com.catatanpenjualan.database.cashflow;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import fy.penjualan.catatan.com.catatanpenjualan.database.DatabaseHelper;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyCashFlow.CategoryCashFlow;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class CategoryDao {
    private DatabaseHelper dbHelper;
    private Context context;
    AppUtils prefs;

    public CategoryDao(Context context) {
        this.context = context;
        prefs = new AppUtils(context);
        dbHelper = new DatabaseHelper(context);
    }

    public SQLiteDatabase getDatabase() {
        return dbHelper.getReadableDatabase();
    }

    /**
     * Returns the number of transactions filed under this category id. count(*) always yields one
     * row, so the result is 0 when none match.
     */
    public Integer countByCategoryId(Integer categoryId) {
        Integer count = 0;
        SQLiteDatabase db = this.getDatabase();
        Cursor cursor = db.rawQuery("SELECT count(*) FROM Transactions" +
                " Where category_id = ?",new String[]{String.valueOf(categoryId)});
        if (cursor.moveToFirst()) {
            do {
                count = cursor.getInt(0);
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return count;
    }

    /**
     * type is bound as a parameter and compared for exact equality, so callers must pass the same
     * spelling that save stored (after trim). Results come back in ascending id order.
     */
    public List<CategoryCashFlow> findByType(String type) {
        List<CategoryCashFlow> list = new ArrayList<>();
        SQLiteDatabase db = this.getDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM CategoryCashFlow " +
                " WHERE type = ? order by id asc",new String[]{String.valueOf(type)});
        if (cursor.moveToFirst()) {
            do {
                CategoryCashFlow category = new CategoryCashFlow();
                // id and can_delete are read as strings, so callers compare them as text, not
                // numbers.
                category.id = cursor.getString(0);
                category.nama = cursor.getString(1);
                category.type = cursor.getString(2);
                category.can_delete = cursor.getString(3);
                list.add(category);
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    // autoFill: name, type, can_delete, id ("null" inserts a new row)
    public void save(String... autoFill)
    {
        SQLiteDatabase db = this.getDatabase();
        ContentValues values = new ContentValues();
        values.put("name", autoFill[0].trim());
        values.put("type", autoFill[1].trim());

         try {

            // An id string containing "null" inserts a new row, and any other value updates that
            // id. An update writes only name and type. A SQLException from either path is
            // swallowed.
            if(! autoFill[3].toString().contains("null")) {
                db.update("CategoryCashFlow", values, "id=?", new String[]{autoFill[3].toString()});
            }else{
                // can_delete is stored as given ("1" from the form) and only on insert, so an edit
                // keeps the "0" of a seeded category.
                values.put("can_delete", autoFill[2].trim());
                db.insert("CategoryCashFlow", null, values);
            }
        } catch (SQLException e) {

        }
        db.close();

    }

    /**
     * Counts every category row regardless of type. It yields 0 only when the table is empty.
     */
    public Integer countAll() {
        Integer count = 0;
        SQLiteDatabase db = this.getDatabase();
        Cursor cursor = db.rawQuery("SELECT count(*) FROM CategoryCashFlow",null);
        if (cursor.moveToFirst()) {
            do {
                count = cursor.getInt(0);
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return count;
    }

    /**
     * Removes only the category row. countByCategoryId reports how many transactions still
     * reference this id.
     */
    public void delete(Integer id) {
        SQLiteDatabase db = this.getDatabase();
        db.delete("CategoryCashFlow",
                "id" + "=" + id, null);
        db.close();
    }

    public List<CategoryCashFlow> findAll() {
        List<CategoryCashFlow> list = new ArrayList<>();
        SQLiteDatabase db = this.getDatabase();
        // Newest categories come first here, the reverse of findByType's ascending order. Index 3
        // is read as can_delete, so the table's column order must be id, name, type, can_delete.
        Cursor cursor = db.rawQuery("SELECT * FROM CategoryCashFlow order by id desc",null);
        if (cursor.moveToFirst()) {
            do {
                CategoryCashFlow category = new CategoryCashFlow();
                category.id = cursor.getString(0);
                category.nama = cursor.getString(1);
                category.type = cursor.getString(2);
                category.can_delete = cursor.getString(3);
                list.add(category);
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

}
