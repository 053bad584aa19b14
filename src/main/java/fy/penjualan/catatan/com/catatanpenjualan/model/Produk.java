/*
 * Plain holder of public string fields and an isStock Boolean, with no methods; callers read and
 * write fields directly, and isStock is null until assigned.
 */
package fy.penjualan.catatan.com.catatanpenjualan.model;

public class Produk {
    public String id;
    public String sku;
    public String nama;
    public String ket;
    public String kategori;
    public String satuan;
    public String hb;
    public String hj;
    public String stok;
    public String tgl;
    public Boolean isStock;

}
