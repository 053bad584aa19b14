package fy.penjualan.catatan.com.catatanpenjualan.database;

import android.content.Context;

import java.util.ArrayList;

/** Pulsa balance deposits (table Saldo); pulsa sales (type "1") spend their buy price from it. */
public class PulsaDb extends LedgerRepository {

    public PulsaDb(Context context) {
        super(context, "Saldo");
    }

    /** [0] balance left, [1] all deposits. */
    public String[] getSaldo() {
        String deposits = total(6);
        return new String[]{String.valueOf(Integer.parseInt(deposits) - Integer.parseInt(helper.getSaldoUsage())), deposits};
    }

    public String[] getTotalSaldo() {
        return getSaldo();
    }

    public String[] getSaldoSummary() {
        return getSaldo();
    }

    public ArrayList getSaldo(Integer period) {
        return getByFilter(period);
    }

    public ArrayList getSaldoBetween(String start, String end) {
        return getByDateRange(start, end);
    }

    public void saveSaldo(String nama, String nominal, String ket, String tgl, String id) {
        save(nama, nominal, ket, tgl, id);
    }

    public void deleteSaldo(String id) {
        delete(id);
    }
}
