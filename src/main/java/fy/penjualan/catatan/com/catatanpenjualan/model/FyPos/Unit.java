/*
 * Plain record of two string fields, id and nama.
 */
package fy.penjualan.catatan.com.catatanpenjualan.model.FyPos;

public class Unit {
    public String id;
    public String nama;
}
