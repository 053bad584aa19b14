/*
 * Immutable record of id, nama, hb, tgl and ket strings set once by the constructor;
 * getTotPengeluran returns the text of a counter that starts at 0 and that nothing in this class
 * changes.
 */
package fy.penjualan.catatan.com.catatanpenjualan.model;

public class Pembelian {
    private String id;
    private String nama;
    private String hb;
    private String ket;
    private String tgl;
    private Integer totPengeluran = 0;

    /**
     * Takes tgl before ket, unlike the field order, so callers must pass them in this order.
     */
    public Pembelian(String id, String nama, String hb, String tgl, String ket) {
        this.id = id;
        this.nama = nama;
        this.hb = hb;
        this.ket = ket;
        this.tgl = tgl;
    }

    public String getHb() {
        return hb;
    }

    public String getId() {
        return id;
    }

    public String getKet() {
        return ket;
    }

    public String getNama() {
        return nama;
    }

    public String getTgl() {
        return tgl;
    }

    public String getTotPengeluran() {
        return String.valueOf(totPengeluran);
    }
}
