/*
 * Plain record; jumlah is a String, so callers must parse it.
 */
package fy.penjualan.catatan.com.catatanpenjualan.model.FyPos;

public class Discount {
    public String id;
    public String nama;
    public String jumlah;
}
