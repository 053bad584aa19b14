/*
 * Read-only queries over the Inventory table for the stock movement history lists. Every query
 * filters on type with the same two-placeholder clause, so each call binds type twice. The rows
 * helper turns any result into String arrays covering all selected columns. Listings and groupings
 * take limit and offset; the per-day and per-supplier detail queries are unpaged.
 */
package fy.penjualan.catatan.com.catatanpenjualan.database.repository;

import android.content.Context;
import android.database.Cursor;

import fy.penjualan.catatan.com.catatanpenjualan.database.DatabaseHelper;

import java.util.ArrayList;

/**
 * Stock movement history (table Inventory), paged like SalesDao's history. type "none" means every
 * type. Rows: {id, nama_supplier, supplier_id, qty, type, nama_pegawai, date, time}.
 */
public class InventoryRepository {
    /**
     * When the bound type is 'none', the first test is true and the type filter drops out.
     * time(date) adds the time of day as an eighth column.
     */
    private static final String ROW = "SELECT id, nama_supplier, supplier_id, qty, type, nama_pegawai, date, time(date) FROM Inventory WHERE (? = 'none' or type = ?)";
    private DatabaseHelper databaseHelper;

    public InventoryRepository(Context context) {
        databaseHelper = new DatabaseHelper(context);
    }

    /**
     * The array length follows the query's select list, so one helper serves both the eight-column
     * rows and the grouped two- and three-column rows.
     */
    private ArrayList rows(String sql, String... args) {
        ArrayList list = new ArrayList();
        Cursor c = databaseHelper.getReadableDatabase().rawQuery(sql, args);
        while (c.moveToNext()) {
            String[] row = new String[c.getColumnCount()];
            for (int i = 0; i < row.length; i++) row[i] = c.getString(i);
            list.add(row);
        }
        c.close();
        return list;
    }

    public ArrayList getHistory(String type, Integer limit, Integer offset) {
        // Newest first. For example, limit 10 and offset 20 return the 21st to 30th newest
        // movements.
        return rows(ROW + " order by id desc limit ? offset ?", type, type, String.valueOf(limit), String.valueOf(offset));
    }

    /** {date (yyyy-MM-dd), total qty}. */
    public ArrayList getHistoryGroupedByDate(String type, Integer limit, Integer offset) {
        // sum(qty) adds the qty of each movement on a day, and days are listed newest first.
        return rows("SELECT date(date), sum(qty) FROM Inventory WHERE (? = 'none' or type = ?) GROUP BY date(date) order by date(date) desc limit ? offset ?",
                type, type, String.valueOf(limit), String.valueOf(offset));
    }

    public ArrayList getHistoryByDate(String date, String type) {
        // date is compared with date(date), so it must be given as yyyy-MM-dd to match.
        return rows(ROW + " and date(date) = ? order by id desc", type, type, date);
    }

    /** {nama_supplier, supplier_id, total qty}. */
    public ArrayList getHistoryGroupedBySupplier(String type, Integer limit, Integer offset) {
        // Grouping is by name and id together, so one supplier id saved under two names yields two
        // rows.
        return rows("SELECT nama_supplier, supplier_id, sum(qty) FROM Inventory WHERE (? = 'none' or type = ?) GROUP BY nama_supplier, supplier_id order by nama_supplier asc limit ? offset ?",
                type, type, String.valueOf(limit), String.valueOf(offset));
    }

    public ArrayList getHistoryBySupplier(String supplierId, String type) {
        return rows(ROW + " and supplier_id = ? order by id desc", type, type, supplierId);
    }
}
