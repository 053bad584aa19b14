package fy.penjualan.catatan.com.catatanpenjualan.database;

import android.content.Context;

import java.util.ArrayList;

/** Capital put in (table Modal). */
public class ModalRepository extends LedgerRepository {

    public ModalRepository(Context context) {
        super(context, "Modal");
    }

    public ArrayList getModal(Integer period) {
        return getByFilter(period);
    }

    public ArrayList getModalByDateRange(String start, String end) {
        return getByDateRange(start, end);
    }

    public void saveModal(String nama, String nominal, String ket, String tgl, String id) {
        save(nama, nominal, ket, tgl, id);
    }

    public void deleteModal(String id) {
        delete(id);
    }

    /** [0] capital left, [1] capital returned by paid sales. */
    public String[] getSaldo() {
        return new String[]{capitalBalance(), capitalReturned()};
    }

    public String[] getModalSummary() {
        return getSaldo();
    }
}
