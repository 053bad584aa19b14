/*
 * Holds one public brand name string and nothing else.
 */
package fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsaH2H;

public class Brand {
    public String name;
}
