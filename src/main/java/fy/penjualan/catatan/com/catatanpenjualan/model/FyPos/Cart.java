/*
 * Record for one cart line in which every value, prices and qty included, is a String.
 */
package fy.penjualan.catatan.com.catatanpenjualan.model.FyPos;

public class Cart {
    public String id;
    public String produkId;
    public String produk;
    public String type;
    public String qty;
    public String harga;
    public String date;
    public String discount;
    public String pajak;
    public String hargaBeli;
    public String satuan;
    public String nama;
    public String status;

    /**
     * isDelete is a boxed Boolean that starts false, unlike the other fields, which start null.
     */
    public Boolean isDelete = false;
}
