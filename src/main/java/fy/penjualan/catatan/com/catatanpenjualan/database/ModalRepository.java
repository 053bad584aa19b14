package fy.penjualan.catatan.com.catatanpenjualan.database;

import android.content.Context;

/** Capital put in (table Modal). */
public class ModalRepository extends LedgerRepository {

    public ModalRepository(Context context) {
        super(context, "Modal");
    }

    /** [0] capital left, [1] capital returned by paid sales. */
    public String[] getSaldo() {
        return new String[]{capitalBalance(), capitalReturned()};
    }
}
