/*
 * Reads and writes the Transactions table, where each row is tied to an account, a saving account
 * and a category, and optionally to another record through id_relasi and source. save stamps the
 * current local time on every write. The sum methods total amount per account or per saving
 * account for one type. The list queries join CategoryCashFlow to attach the category name. Every
 * method opens its own handle through getDatabase. Writes close the database afterwards, and reads
 * close only their cursor.
 */
package fy.penjualan.catatan.com.catatanpenjualan.database.cashflow;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import fy.penjualan.catatan.com.catatanpenjualan.database.DatabaseHelper;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyCashFlow.Transactions;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TransactionDao {
    private DatabaseHelper dbHelper;
    private Context context;
    AppUtils prefs;

    public TransactionDao(Context context) {
        this.context = context;
        prefs = new AppUtils(context);
        dbHelper = new DatabaseHelper(context);
    }

    public SQLiteDatabase getDatabase() {
        return dbHelper.getReadableDatabase();
    }

    /**
     * Adds up amount for one saving account and one type, and returns the total as text. For
     * example, amounts 1500 and 2500 give "4000". When no row matches, SQLite's sum yields NULL,
     * so null is returned, not "". amount is stored as a string and summed by SQLite's numeric
     * conversion.
     */
    public String sumBySavingAccountAndType(Integer savingAccountId, String type) {
        String sum = "";
        SQLiteDatabase db = this.getDatabase();
        Cursor cursor = db.rawQuery("SELECT sum(amount) FROM Transactions WHERE saving_account_id = ?" +
                " and type = ? order by id desc",new String[]{String.valueOf(savingAccountId),type});
        if (cursor.moveToFirst()) {
            do {
                sum = cursor.getString(0);
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return sum;
    }

    public List<Transactions> findByIdRelasiAndSource(String idRelasi, String source) {
        List<Transactions> list = new ArrayList<>();
        SQLiteDatabase db = this.getDatabase();
        // The INNER JOIN drops any transaction whose category_id has no row in CategoryCashFlow.
        // Only transactions with a matching category are returned. idRelasi and source must match
        // exactly.
        Cursor cursor = db.rawQuery("SELECT a.*,b.name FROM Transactions a INNER JOIN CategoryCashFlow b " +
                "on a.category_id = b.id  WHERE id_relasi = ?  and source = ? order by id desc",new String[]{String.valueOf(idRelasi),source});
        if (cursor.moveToFirst()) {
            do {
                Transactions transaction = new Transactions(false);
                transaction.id = cursor.getInt(0);
                transaction.accountId = cursor.getInt(1);
                transaction.savingAccountId = cursor.getInt(2);
                transaction.categoryId = cursor.getInt(3);
                transaction.type = cursor.getString(4);
                transaction.amount = cursor.getString(5);
                transaction.desc = cursor.getString(6);
                transaction.date = cursor.getString(7);
                transaction.idRelasi = cursor.getString(8);
                transaction.source = cursor.getString(9);
                // Indexes 0 through 9 assume the Transactions column order id, account_id,
                // saving_account_id, category_id, type, amount, desc, date, id_relasi, source.
                // Index 10 is b.name, which is appended after a.*.
                transaction.category = cursor.getString(10);
                list.add(transaction);
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * Removes one transaction by id and closes the database.
     */
    public void delete(Integer id) {
        SQLiteDatabase db = this.getDatabase();
        db.delete("Transactions",
                "id" + "=" + id, null);
        db.close();
    }

    // autoFill: account_id, saving_account_id, category_id, type, amount, desc, id_relasi, source, id ("null" inserts a new row)
    public void save(String... autoFill)
    {
        // The timestamp is taken at save time with the pattern yyyy-MM-dd HH:mm:ss, for example
        // "2024-01-31 14:05:09". It is written on updates too, so editing a transaction replaces
        // its original date.
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());

        SQLiteDatabase db = this.getDatabase();
        ContentValues values = new ContentValues();
        values.put("account_id", autoFill[0].trim());
        values.put("saving_account_id", autoFill[1].trim());
        values.put("category_id", autoFill[2].trim());
        values.put("type", autoFill[3].trim());
        values.put("amount", autoFill[4].trim());
        values.put("desc", autoFill[5].trim());
        values.put("id_relasi", autoFill[6].trim());
        values.put("source", autoFill[7].trim());
        values.put("date", date);
        try {
            // An id argument containing "null" inserts a new row, and any other value updates the
            // row with that id. A SQLException is caught and not reported.
            if(! autoFill[8].toString().contains("null")) {
                db.update("Transactions", values, "id=?", new String[]{autoFill[8].toString()});
            }else{
                db.insert("Transactions", null, values);
            }
        } catch (SQLException e) {

        }
        db.close();
    }

    /**
     * Same total as sumBySavingAccountAndType, but across every saving account of one account. It
     * returns null when no transaction of that type exists.
     */
    public String sumByAccountAndType(Integer accountId, String type) {
        String sum = "";
        SQLiteDatabase db = this.getDatabase();
        Cursor cursor = db.rawQuery("SELECT sum(amount) FROM Transactions WHERE account_id = ?" +
                " and type = ? order by id desc",new String[]{String.valueOf(accountId),type});
        if (cursor.moveToFirst()) {
            do {
                sum = cursor.getString(0);
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return sum;
    }

    public List<Transactions> findBySavingAccountId(Integer savingAccountId) {
        List<Transactions> list = new ArrayList<>();
        SQLiteDatabase db = this.getDatabase();
        // Lists one saving account's transactions with their category name, newest id first. Rows
        // without a matching category are omitted by the INNER JOIN.
        Cursor cursor = db.rawQuery("SELECT a.*,b.name FROM Transactions a INNER JOIN CategoryCashFlow b " +
                "on a.category_id = b.id  WHERE saving_account_id = ? order by id desc",new String[]{String.valueOf(savingAccountId)});
        if (cursor.moveToFirst()) {
            do {
                Transactions transaction = new Transactions(false);
                transaction.id = cursor.getInt(0);
                transaction.accountId = cursor.getInt(1);
                transaction.savingAccountId = cursor.getInt(2);
                transaction.categoryId = cursor.getInt(3);
                transaction.type = cursor.getString(4);
                transaction.amount = cursor.getString(5);
                transaction.desc = cursor.getString(6);
                transaction.date = cursor.getString(7);
                transaction.idRelasi = cursor.getString(8);
                transaction.source = cursor.getString(9);
                transaction.category = cursor.getString(10);
                list.add(transaction);
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

}
