/*
 * Holds a name, a textual amount and a running total, plus a progress flag set by constructor or
 * setter; getTotal folds the amount into the total on each call.
 */
package fy.penjualan.catatan.com.catatanpenjualan.model;

public class Analisis {
    private String nama;
    private String jumlah;
    private Integer total;
    public boolean progress = false;
    public Analisis() {
    }

    public Analisis(boolean pr) {
        this.progress = pr;
    }

    public String getJumlah() {
        return jumlah;
    }

    public String getNama() {
        return nama;
    }

    /**
     * Parses jumlah as a decimal integer, adds it to total, stores the sum and returns it as text;
     * each call adds again, so jumlah "5" from a total of 10 gives "15", then "20".
     */
    public String getTotal() {
        String result;
        total = total + Integer.parseInt(jumlah);
        result = String.valueOf(total);
        return result;
    }

    public void setJumlah(String jumlah) {
        this.jumlah = jumlah;
    }
    public void setNama(String nama) {
        this.nama = nama;
    }

    public void setProgress(boolean progress) {
        this.progress = progress;
    }
}
