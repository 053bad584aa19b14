/*
 * Mutable record of one entry with string fields for id, nama, hb, hj, untung, status, dates,
 * times and type, several of them public. One constructor sets only the progress flag and leaves
 * every other field at its default; the other fills sixteen fields by position. id_barang and
 * jumlah have setters but no getters, and ads holds an untyped Object.
 */
package fy.penjualan.catatan.com.catatanpenjualan.model;

public class Penjualan {
    private String id;
    /**
     * Public, written by setId_barang; neither constructor sets it.
     */
    public String id_barang;
    private String nama;
    private String hb;
    private String hj;
    private String ket;
    private String tgl;
    private String status;
    private String untung;
    private String tglLunas;
    private String bsb;
    private String isBsb;
    public String timeCreate;
    public String timeLunas;
    public String type;
    public String barang;
    /**
     * Untyped value with no constraint on what is stored; neither constructor sets it.
     */
    public Object ads;
    public String bl;
    /**
     * Public flag defaulting to false; apart from direct writes, only the single-argument
     * constructor and setProgress change it.
     */
    public boolean progress = false;
    public String jumlah;

    /**
     * Unboxes pr, so passing null throws NullPointerException; all string fields and ads stay
     * null.
     */
    public Penjualan(Boolean pr) {
        this.progress = pr;
    }

    /**
     * Parameter order differs from the field declarations: hj is followed by untung, then ket and
     * tgl. id_barang, ads, jumlah and progress are left unset, so progress stays false.
     */
    public Penjualan(String id, String nama, String hb,
                     String hj, String untung, String ket, String tgl,
                     String status, String tglLunas, String bsb, String isBsb, String timeCreate,
                     String timeLunas, String type, String barang, String bl) {
        this.id = id;
        this.nama = nama;
        this.hb = hb;
        this.hj = hj;
        this.ket = ket;
        this.tgl = tgl;
        this.status = status;
        this.untung = untung;
        this.tglLunas = tglLunas;
        this.bsb = bsb;
        this.isBsb = isBsb;
        this.timeCreate = timeCreate;
        this.timeLunas = timeLunas;
        this.type = type;
        this.barang = barang;
        this.bl = bl;
    }

    public Object getAds() {
        return ads;
    }

    public String getBarang() {
        return barang;
    }

    public String getBl() {
        return bl;
    }

    public String getBsb() {
        return bsb;
    }

    public String getHb() {
        return hb;
    }

    public String getHj() {
        return hj;
    }

    public String getId() {
        return id;
    }

    public String getIsBsb() {
        return isBsb;
    }

    public String getKet() {
        return ket;
    }

    public String getNama() {
        return nama;
    }

    public String getStatus() {
        return status;
    }

    public String getTgl() {
        return tgl;
    }

    public String getTglLunas() {
        return tglLunas;
    }

    public String getTimeCreate() {
        return timeCreate;
    }

    public String getTimeLunas() {
        return timeLunas;
    }

    public String getType() {
        return type;
    }

    public String getUntung() {
        return untung;
    }

    public void setAds(Object ads) {
        this.ads = ads;
    }

    public void setBarang(String barang) {
        this.barang = barang;
    }

    public void setBl(String bl) {
        this.bl = bl;
    }

    public void setBsb(String bsb) {
        this.bsb = bsb;
    }

    public void setHb(String hb) {
        this.hb = hb;
    }

    public void setHj(String hj) {
        this.hj = hj;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setId_barang(String id_barang) {
        this.id_barang = id_barang;
    }

    public void setIsBsb(String isBsb) {
        this.isBsb = isBsb;
    }

    public void setJumlah(String jumlah) {
        this.jumlah = jumlah;
    }

    public void setKet(String ket) {
        this.ket = ket;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    public void setProgress(boolean progress) {
        this.progress = progress;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTgl(String tgl) {
        this.tgl = tgl;
    }

    public void setTglLunas(String tglLunas) {
        this.tglLunas = tglLunas;
    }

    public void setTimeCreate(String timeCreate) {
        this.timeCreate = timeCreate;
    }

    public void setTimeLunas(String timeLunas) {
        this.timeLunas = timeLunas;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUntung(String untung) {
        this.untung = untung;
    }
}
