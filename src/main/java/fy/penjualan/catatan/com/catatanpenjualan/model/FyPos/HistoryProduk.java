/*
 * Record whose qty, stok_awal and stok_akhir values are strings, plus a progress flag.
 */
package fy.penjualan.catatan.com.catatanpenjualan.model.FyPos;

public class HistoryProduk {
    public String id;
    public String id_relasi;
    public String id_produk;
    public String qty;
    public String stok_awal;
    public String stok_akhir;
    public String tgl;
    public String satuan;
    public String source;

    public boolean progress = false;

    /**
     * This is the only constructor; a null argument throws NullPointerException on unboxing.
     */
    public HistoryProduk(Boolean progress) {
        this.progress = progress;
    }
}
