/*
 * Record with a pos_id field; qty, harga, discount, pajak and hargaBeli are all strings that
 * callers parse.
 */
package fy.penjualan.catatan.com.catatanpenjualan.model.FyPos;

public class POSDetail {
    public String id;
    public String pos_id;
    public String produkId;
    public String produk;
    public String qty;
    public String harga;
    public String date;
    public String discount;
    public String pajak;
    public String hargaBeli;
    public String nama;
    public String status;
}
