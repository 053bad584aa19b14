/*
 * Handles the SavingAccount table, whose rows belong to an Account through account_id. It also
 * reads the Transactions table to count and total entries per saving account. Each method opens
 * its own handle via getDatabase. save and delete close it afterwards, while queries close only
 * the cursor. Query results are mapped by column position into SavingAccount objects built with
 * the false constructor argument, newest id first.
 */
package fy.penjualan.catatan.com.catatanpenjualan.database.cashflow;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import fy.penjualan.catatan.com.catatanpenjualan.database.DatabaseHelper;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyCashFlow.SavingAccount;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SavingAccountDao {
    private DatabaseHelper dbHelper;
    private Context context;
    AppUtils prefs;

    public SavingAccountDao(Context context) {
        this.context = context;
        prefs = new AppUtils(context);
        dbHelper = new DatabaseHelper(context);
    }

    public SQLiteDatabase getDatabase() {
        return dbHelper.getReadableDatabase();
    }

    /**
     * Returns how many transactions reference this saving account. Because count(*) always
     * produces one row, the value is 0 when there are none.
     */
    public Integer countBySavingAccountId(Integer savingAccountId) {
        Integer count = 0;
        SQLiteDatabase db = this.getDatabase();
        Cursor cursor = db.rawQuery("SELECT count(*) FROM Transactions " +
                " WHere saving_account_id = ? ",new String[]{String.valueOf(savingAccountId)});
        if (cursor.moveToFirst()) {
            do {
                count = cursor.getInt(0);
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return count;
    }

    public List<SavingAccount> findByAccountIdAndName(Integer accountId, String nameAcc) {
        List<SavingAccount> list = new ArrayList<>();
        SQLiteDatabase db = this.getDatabase();
        // Matches the trimmed name exactly within one account, so it finds a saving account whose
        // name was saved after trimming. nameAcc must be non-null. Several rows can come back if
        // duplicate names exist, ordered by descending id.
        Cursor cursor = db.rawQuery("SELECT * FROM SavingAccount a WHERE a.account_id = ?  and name = ? order by a.id desc",new String[]{String.valueOf(accountId),nameAcc.trim()});
        if (cursor.moveToFirst()) {
            do {
                SavingAccount savingAccount = new SavingAccount(false);
                savingAccount.id = cursor.getInt(0);
                savingAccount.accountId = cursor.getInt(1);
                savingAccount.name = cursor.getString(2);
                // saldo is read as a double from column 3, which is also the value save writes as
                // "0".
                savingAccount.saldo = cursor.getDouble(3);
                list.add(savingAccount);
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    // autoFill: account_id, name, id ("null" inserts a new row)
    public void save(String... autoFill)
    {
        SQLiteDatabase db = this.getDatabase();
        ContentValues values = new ContentValues();
        values.put("account_id", autoFill[0].trim());
        values.put("name", autoFill[1].trim());
        // saldo is put on both the insert and the update path, so editing a saving account also
        // resets its stored saldo to 0.
        values.put("saldo", "0");

        try {

            if(! autoFill[2].toString().contains("null")) {
                db.update("SavingAccount", values, "id=?", new String[]{autoFill[2].toString()});
            }else{
                db.insert("SavingAccount", null, values);
            }
        } catch (SQLException e) {

        }
        db.close();
    }

    /**
     * Totals amount for one saving account and one type, using the same query as
     * TransactionDao.sumBySavingAccountAndType. SQLite's sum returns a single NULL row when
     * nothing matches, so the result is then null rather than the initial "". The ORDER BY has no
     * effect on a single aggregate row.
     */
    public String sumAmountByType(Integer savingAccountId, String type) {
        String sum = "";
        SQLiteDatabase db = this.getDatabase();
        Cursor cursor = db.rawQuery("SELECT sum(amount) FROM Transactions" +
                " WHERE saving_account_id = ? and type = ? order by id desc",new String[]{String.valueOf(savingAccountId),type});
        if (cursor.moveToFirst()) {
            do {
                sum = cursor.getString(0);
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return sum;
    }

    /**
     * Deletes only the SavingAccount row. countBySavingAccountId shows whether transactions still
     * point at it.
     */
    public void delete(Integer id) {
        SQLiteDatabase db = this.getDatabase();
        db.delete("SavingAccount",
                "id" + "=" + id, null);
        db.close();
    }

    /**
     * Returns every saving account of one account, newest id first, or an empty list when there
     * are none.
     */
    public List<SavingAccount> findByAccountId(Integer accountId) {
        List<SavingAccount> list = new ArrayList<>();
        SQLiteDatabase db = this.getDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM SavingAccount a WHERE a.account_id = ? order by a.id desc",new String[]{String.valueOf(accountId)});
        if (cursor.moveToFirst()) {
            do {
                SavingAccount savingAccount = new SavingAccount(false);
                savingAccount.id = cursor.getInt(0);
                savingAccount.accountId = cursor.getInt(1);
                savingAccount.name = cursor.getString(2);
                savingAccount.saldo = cursor.getDouble(3);
                list.add(savingAccount);
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

}
