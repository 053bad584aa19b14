/*
 * Record for one POS entry with two flags, section and progress, beside the string data; every
 * money value is a String.
 */
package fy.penjualan.catatan.com.catatanpenjualan.model.FyPos;

public class POS {
    /**
     * section starts false, and the constructor does not set it.
     */
    public boolean section = false;
    public String id;
    public String tipe_pembayaran;
    public String qty;
    public String total;
    public String date;
    public String pelanggan_id;
    public String time;
    public String date_time;
    public String uang_bayar;
    public String ket;
    public String nama_pelanggan;
    public String nama_pegawai;
    public String status;
    public String harga_beli;
    public String harga_awal;
    public String harga;
    public String harga_sb_pajak;

    public boolean progress = false;

    /**
     * Unboxes the Boolean argument, so passing null throws NullPointerException.
     */
    public POS(Boolean progress) {
        this.progress = progress;
    }
}
