/*
 * Record for a saving account, with one Gson key mapping and a progress flag that is set through
 * the only constructor.
 */
package fy.penjualan.catatan.com.catatanpenjualan.model.FyCashFlow;

import com.google.gson.annotations.SerializedName;

public class SavingAccount {
    public int id;
    @SerializedName(value = "account_id")
    public int accountId;
    public String name;
    public Double saldo;
    /**
     * Both totals start at 0.0 instead of null, so code can add to them without a null check;
     * saldo has no such default.
     */
    public Double pemasukan = Double.parseDouble("0");
    public Double pengeluaran = Double.parseDouble("0");

    public boolean progress = false;

    public SavingAccount(boolean progress) {
        this.progress = progress;
    }
}
