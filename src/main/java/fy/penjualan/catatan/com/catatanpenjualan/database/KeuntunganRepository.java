package fy.penjualan.catatan.com.catatanpenjualan.database;

import android.content.Context;

/** Profit taken out for use (table Keuntungan). */
public class KeuntunganRepository extends LedgerRepository {

    public KeuntunganRepository(Context context) {
        super(context, "Keuntungan");
    }

    /** [0] profit used, [1] profit of paid sales, [2] profit left: GunakanUntungActivity's labels. */
    public String[] getSummary() {
        String[] profit = getProfitSummary();
        return new String[]{profit[1], profit[0], profit[2]};
    }

    /** [0] profit of paid sales, [1] profit used, [2] profit left: LaporanActivity's rows. */
    public String[] getProfitSummary() {
        String profit = helper.value("SELECT sum(cast(hj as integer)-cast(hb as integer)) FROM Penjualan WHERE status = 'Lunas'");
        String used = total(6);
        return new String[]{profit, used, String.valueOf(Long.parseLong(profit) - Long.parseLong(used))};
    }

    public String getProfitUsage(Integer period) {
        return total(period);
    }
}
