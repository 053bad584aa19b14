package fy.penjualan.catatan.com.catatanpenjualan.database;

import android.content.Context;

/** Profit taken out for use (table Keuntungan). */
public class KeuntunganRepository extends LedgerRepository {

    public KeuntunganRepository(Context context) {
        super(context, "Keuntungan");
    }

    /** [0] profit of paid sales, [1] profit used, [2] profit left. */
    public String[] getSummary() {
        String profit = helper.value("SELECT sum(cast(hj as integer)-cast(hb as integer)) FROM Penjualan WHERE status = 'Lunas'");
        String used = total(6);
        return new String[]{profit, used, String.valueOf(Integer.parseInt(profit) - Integer.parseInt(used))};
    }

    public String getProfitUsage(Integer period) {
        return total(period);
    }
}
