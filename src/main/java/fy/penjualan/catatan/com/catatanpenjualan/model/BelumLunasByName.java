/*
 * Holds a name, a textual amount and a running total like Analisis, without the progress flag;
 * getTotal parses jumlah and adds it into total on every call, returning the new sum as text.
 */
package fy.penjualan.catatan.com.catatanpenjualan.model;

public class BelumLunasByName {
    private String nama;
    private String jumlah;
    private Integer total;

    public String getJumlah() {
        return jumlah;
    }

    public String getNama() {
        return nama;
    }

    /**
     * A jumlah that is not a decimal integer makes parseInt throw NumberFormatException.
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
}
