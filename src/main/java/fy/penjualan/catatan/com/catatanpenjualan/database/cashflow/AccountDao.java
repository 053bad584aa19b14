/*
 * Stores and reads money accounts in the Account table, and counts how many SavingAccount rows
 * point at a given account. Each method opens its own database handle through getDatabase. save
 * and delete write to the database and then close it, while the read methods close only their
 * cursor. save updates or inserts depending on the id argument. findAll maps cursor columns by
 * position into Account objects.
 */
package fy.penjualan.catatan.com.catatanpenjualan.database.cashflow;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import fy.penjualan.catatan.com.catatanpenjualan.database.DatabaseHelper;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyCashFlow.Account;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class AccountDao {
    private DatabaseHelper dbHelper;
    private Context context;
    AppUtils prefs;

    public AccountDao(Context context) {
        this.context = context;
        prefs = new AppUtils(context);
        dbHelper = new DatabaseHelper(context);
    }

    public SQLiteDatabase getDatabase() {
        return dbHelper.getReadableDatabase();
    }

    /**
     * count(*) always returns exactly one row, so the loop body runs once and count takes that
     * value, which is 0 when no saving account has this account_id.
     */
    public Integer countByAccountId(Integer accountId) {
        Integer count = 0;
        SQLiteDatabase db = this.getDatabase();
        Cursor cursor = db.rawQuery("SELECT count(*) FROM SavingAccount " +
                " WHere account_id = ?",new String[]{String.valueOf(accountId)});
        if (cursor.moveToFirst()) {
            do {
                count = cursor.getInt(0);
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return count;
    }

    // autoFill: name, source, id ("null" inserts a new row)
    public void save(String... autoFill)
    {
        SQLiteDatabase db = this.getDatabase();
        ContentValues values = new ContentValues();
        values.put("name", autoFill[0].trim());
        values.put("source", autoFill[1].trim());

        try {

            if(! autoFill[2].toString().contains("null")) {
                db.update("Account", values, "id=?", new String[]{autoFill[2].toString()});
            }else{
                db.insert("Account", null, values);
            }
        } catch (SQLException e) {

        }
        db.close();

    }

    /**
     * Counts Account rows whose id is exactly 1, so the result is 0 when that row does not exist.
     */
    public Integer countDefaultAccount() {
        Integer count = 0;
        SQLiteDatabase db = this.getDatabase();
        Cursor cursor = db.rawQuery("SELECT count(*) FROM Account " +
                " WHere id = 1 ",null);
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
     * Only the Account table is touched here. countByAccountId lets a caller see beforehand
     * whether saving accounts still carry this id.
     */
    public void delete(Integer id) {
        SQLiteDatabase db = this.getDatabase();
        db.delete("Account",
                "id" + "=" + id, null);
        db.close();
    }

    public List<Account> findAll() {
        List<Account> list = new ArrayList<>();
        SQLiteDatabase db = this.getDatabase();
        // Columns are read by index, so this depends on the Account table's column order being id,
        // name, date, source. Note that save never writes date.
        Cursor cursor = db.rawQuery("SELECT * FROM Account order by id asc",null);
        if (cursor.moveToFirst()) {
            do {
                Account account = new Account();
                account.id = cursor.getInt(0);
                account.name = cursor.getString(1);
                account.date = cursor.getString(2);
                account.source = cursor.getString(3);
                list.add(account);
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }
}
