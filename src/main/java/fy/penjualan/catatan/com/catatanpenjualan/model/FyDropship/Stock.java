/*
 * Record of one stock line, with every value held as a String, plus a progress flag.
 */
package fy.penjualan.catatan.com.catatanpenjualan.model.FyDropship;

public class Stock {
    public String ukuran;
    public String stock;
    public String update;

    public boolean progress = false;

    public Stock(Boolean progress) {
        this.progress = progress;
    }
}
