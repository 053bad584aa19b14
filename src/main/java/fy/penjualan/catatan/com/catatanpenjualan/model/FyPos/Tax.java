/*
 * Record whose jumlah is a String and whose isDefault is a Boolean that may be null.
 */
package fy.penjualan.catatan.com.catatanpenjualan.model.FyPos;

public class Tax {
    public String id;
    public String nama;
    public String jumlah;
    public Boolean isDefault;
}
