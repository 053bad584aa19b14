/*
 * Records a stock movement. saveTransaction writes a header row to Inventory, then for each cart
 * item writes a line to InventoryDetail, adjusts that product's stock through ProductDao and logs
 * the old and new stock through ProductHistoryDao. The new Inventory row id links the lines and
 * history rows to the header, and all rows share one timestamp. Editing an existing movement
 * rewrites only the header.
 */
package fy.penjualan.catatan.com.catatanpenjualan.database.inventory;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import fy.penjualan.catatan.com.catatanpenjualan.database.DatabaseHelper;
import fy.penjualan.catatan.com.catatanpenjualan.database.ProductDao;
import fy.penjualan.catatan.com.catatanpenjualan.database.ProductHistoryDao;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPos.Cart;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Saves a stock movement like SalesDao.saveSale: one Inventory row, its lines in InventoryDetail,
 * the new stock of each product and a HistoryProduk row ("BM" in, "BK" out).
 */
public class TransactionRepository {
    private Context context;
    private DatabaseHelper databaseHelper;

    public TransactionRepository(Context context) {
        this.context = context;
        databaseHelper = new DatabaseHelper(context);
    }

    /** type "Barang Masuk" adds the quantities to stock, any other type takes them out. id "null" inserts. */
    public void saveTransaction(List<Cart> items, String supplierName, String supplierId, String qty, String type, String byUser, String id) {
        // One timestamp is used for the header and every line, so InventoryRepository's date(date)
        // grouping puts them on the same day.
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("nama_supplier", supplierName);
        values.put("supplier_id", supplierId);
        values.put("qty", qty);
        values.put("type", type);
        values.put("nama_pegawai", byUser);
        values.put("date", date);
        // An existing id updates only the header fields and returns early. Lines, stock and
        // history are left as they were, so editing a movement never moves stock a second time.
        if (!id.contains("null")) {
            db.update("Inventory", values, "id=?", new String[]{id});
            return;
        }
        // insert returns the new row id, or -1 on failure. That id becomes inventory_id of every
        // line and the reference of each history row.
        long inventoryId = db.insert("Inventory", null, values);
        // This is an exact, case-sensitive match, so any other type text counts as stock going
        // out.
        boolean in = type.equals("Barang Masuk");
        ProductDao productDao = new ProductDao(context);
        ProductHistoryDao historyDao = new ProductHistoryDao(context);
        for (Cart cart : items) {
            ContentValues line = new ContentValues();
            line.put("inventory_id", String.valueOf(inventoryId));
            line.put("produk_id", cart.produkId);
            line.put("produk", cart.produk);
            line.put("qty", cart.qty);
            line.put("sku", cart.satuan);
            line.put("date", date);
            db.insert("InventoryDetail", null, line);
            String stock = productDao.getStock(cart.produkId);
            // An empty stock string skips the stock change and history for that product, while its
            // line is still saved.
            if (!stock.equals("")) {
                // Example: stock "10" and qty "3" give 13 for an inward movement and 7 for an
                // outward one. Non-numeric stock or qty throws NumberFormatException, after the
                // earlier lines are already written.
                int newStock = Integer.parseInt(stock) + (in ? 1 : -1) * Integer.parseInt(cart.qty);
                productDao.updateStock(cart.produkId, String.valueOf(newStock));
                // The history row keeps the old stock, the moved qty and the new stock, with code
                // BM for in and BK for out.
                historyDao.addHistory(cart.produkId, String.valueOf(inventoryId), stock, cart.qty, String.valueOf(newStock), in ? "BM" : "BK");
            }
        }
    }
}
