/*
 * Expense book on table Pengeluaran through LedgerRepository; getTotals pairs the capital balance
 * with what total(6) sums for this table.
 */
package fy.penjualan.catatan.com.catatanpenjualan.database;

import android.content.Context;

/** Expenses (table Pengeluaran). */
public class PurchaseRepository extends LedgerRepository {

    public PurchaseRepository(Context context) {
        super(context, "Pengeluaran");
    }

    /** [0] capital left, [1] all expenses. */
    public String[] getTotals() {
        return new String[]{capitalBalance(), total(6)};
    }
}
