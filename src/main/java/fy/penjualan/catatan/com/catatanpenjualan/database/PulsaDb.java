package fy.penjualan.catatan.com.catatanpenjualan.database;

import android.content.Context;

/** Pulsa balance deposits (table Saldo); pulsa sales (type "1") spend their buy price from it. */
public class PulsaDb extends LedgerRepository {

    public PulsaDb(Context context) {
        super(context, "Saldo");
    }

    /** [0] balance left, [1] all deposits. */
    public String[] getSaldo() {
        String deposits = total(6);
        return new String[]{String.valueOf(Long.parseLong(deposits) - Long.parseLong(helper.getSaldoUsage())), deposits};
    }
}
