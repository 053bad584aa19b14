package fy.penjualan.catatan.com.catatanpenjualan.database;

import android.content.ContentValues;
import android.content.Context;

import java.util.ArrayList;

/**
 * One book of dated amounts in the "Penjualan" file: rows {id, nama, nominal, tgl (dd-MM-yyyy), ket}.
 * The expense, capital, profit-use and pulsa-deposit books share it.
 */
public class LedgerRepository {

    protected DatabaseHelper helper;
    private String table;

    LedgerRepository(Context context, String table) {
        this.helper = new DatabaseHelper(context);
        this.table = table;
    }

    /** Period 1 today, 2 last 7 days, 3 last 30 days, 4 this month, 5 last month, other all. */
    public ArrayList getByFilter(Integer period) {
        return helper.rows("SELECT id,nama,nominal,tgl,ket FROM " + table + " WHERE " + DatabaseHelper.period(period, "tgl")
                + " ORDER BY " + DatabaseHelper.date("tgl") + " desc, id desc");
    }

    /** Bounds as yyyy-MM-dd. */
    public ArrayList getByDateRange(String start, String end) {
        return helper.rows("SELECT id,nama,nominal,tgl,ket FROM " + table + " WHERE " + DatabaseHelper.range("tgl")
                + " ORDER BY " + DatabaseHelper.date("tgl") + " desc, id desc", start, end);
    }

    /** id "null" inserts a new row. */
    public void save(String nama, String nominal, String ket, String tgl, String id) {
        ContentValues values = new ContentValues();
        values.put("nama", nama);
        values.put("nominal", nominal);
        values.put("ket", ket);
        values.put("tgl", tgl);
        if (id.contains("null")) {
            helper.getWritableDatabase().insert(table, null, values);
        } else {
            helper.getWritableDatabase().update(table, values, "id = ?", new String[]{id});
        }
    }

    public void delete(String id) {
        helper.getWritableDatabase().delete(table, "id = ?", new String[]{id});
    }

    String total(Integer period) {
        return helper.value("SELECT sum(cast(nominal as integer)) FROM " + table + " WHERE " + DatabaseHelper.period(period, "tgl"));
    }

    /** Capital left: capital put in, plus the buy price of paid sales, minus expenses. */
    String capitalBalance() {
        return String.valueOf(Long.parseLong(helper.getCapitalByFilter(6)) + Long.parseLong(capitalReturned())
                - Long.parseLong(helper.getExpenseByFilter(6)));
    }

    /** The buy price of paid sales, which comes back to the capital. */
    String capitalReturned() {
        return helper.value("SELECT sum(cast(hb as integer)) FROM Penjualan WHERE status = 'Lunas'");
    }
}
