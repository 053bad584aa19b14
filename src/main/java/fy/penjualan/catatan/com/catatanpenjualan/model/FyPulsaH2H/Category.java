/*
 * Holds one public category name string, separate from the FyPulsa Category model.
 */
package fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsaH2H;

public class Category {
    public String name;
}
