/*
 * Immutable grouped row of nama, jumlah, hb, hj, untung and tgl strings, all set by the single
 * constructor in that order and read back unchanged through getters; no arithmetic happens here,
 * so any totals must already be in the strings passed in.
 */
package fy.penjualan.catatan.com.catatanpenjualan.model;

public class PenjualanGroup {
    private String nama;
    private String jumlah;
    private String hb;
    private String hj;
    private String untung;
    private String tgl;

    public PenjualanGroup(String nama, String jumlah, String hb, String hj, String untung, String tgl) {
        this.nama = nama;
        this.jumlah = jumlah;
        this.hb = hb;
        this.hj = hj;
        this.untung = untung;
        this.tgl = tgl;
    }

    public String getHb() {
        return hb;
    }

    public String getHj() {
        return hj;
    }

    public String getJumlah() {
        return jumlah;
    }

    public String getNama() {
        return nama;
    }

    public String getTgl() {
        return tgl;
    }

    public String getUntung() {
        return untung;
    }
}
