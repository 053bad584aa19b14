/*
 * Getter-only holder for one report row. date, count and harga are all kept as strings, so callers
 * parse any numbers themselves.
 */
package fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsa;

/**
 * One report row: {"date":"...","count":"...","harga":"..."}.
 */
public class Report {

    private String date;

    private String count;

    private String harga;

    public String getDate() {
        return date;
    }

    public String getCount() {
        return count;
    }

    public String getHarga() {
        return harga;
    }
}
