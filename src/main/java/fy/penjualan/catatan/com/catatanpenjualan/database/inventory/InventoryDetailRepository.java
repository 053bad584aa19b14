/*
 * Reads the lines of one stock movement from InventoryDetail. Each row's seven columns are copied,
 * in select order, into a new InventoryDetail object.
 */
package fy.penjualan.catatan.com.catatanpenjualan.database.inventory;

import android.content.Context;
import android.database.Cursor;

import fy.penjualan.catatan.com.catatanpenjualan.database.DatabaseHelper;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyInventory.InventoryDetail;

import java.util.ArrayList;
import java.util.List;

/** Lines of one stock movement (table InventoryDetail). */
public class InventoryDetailRepository {
    private DatabaseHelper databaseHelper;

    public InventoryDetailRepository(Context context) {
        databaseHelper = new DatabaseHelper(context);
    }

    /**
     * Lines come back in ascending id order, which is the order TransactionRepository inserted
     * them. An inventoryId with no lines yields an empty list, not null.
     */
    public List<InventoryDetail> getByInventoryId(String inventoryId) {
        List<InventoryDetail> list = new ArrayList<InventoryDetail>();
        Cursor c = databaseHelper.getReadableDatabase().rawQuery(
                "SELECT id, inventory_id, produk_id, produk, qty, sku, date FROM InventoryDetail WHERE inventory_id = ? order by id asc", new String[]{inventoryId});
        while (c.moveToNext()) {
            InventoryDetail detail = new InventoryDetail();
            detail.id = c.getString(0);
            detail.inventoryId = c.getString(1);
            detail.produkId = c.getString(2);
            detail.produk = c.getString(3);
            detail.qty = c.getString(4);
            detail.sku = c.getString(5);
            detail.date = c.getString(6);
            list.add(detail);
        }
        // The cursor is closed before the list is returned, so callers only ever hold plain
        // objects.
        c.close();
        return list;
    }
}
