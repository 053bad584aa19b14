/*
 * Record for one inventory entry, with a section flag and a progress flag beside the string data
 * fields.
 */
package fy.penjualan.catatan.com.catatanpenjualan.model.FyInventory;

public class Inventory {
    public boolean section = false;
    public String id;
    public String type;
    public String qty;
    public String total;
    public String date;
    public String supplierId;
    public String namaSupplier;
    public String time;
    public String date_time;
    public String namaPegawai;

    public boolean progress = false;

    /**
     * This is the only constructor; section stays false until set directly, and a null argument
     * throws NullPointerException on unboxing.
     */
    public Inventory(Boolean progress) {
        this.progress = progress;
    }
}
