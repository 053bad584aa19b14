/*
 * Plain record whose fields, inventoryId and qty included, are all strings.
 */
package fy.penjualan.catatan.com.catatanpenjualan.model.FyInventory;

public class InventoryDetail {
    public String id;
    public String inventoryId;
    public String produkId;
    public String produk;
    public String qty;
    public String sku;
    public String date;
}
