/*
 * Plain record of five public string fields, id included.
 */
package fy.penjualan.catatan.com.catatanpenjualan.model.FyPos;

public class Customer {
    public String id;
    public String nama;
    public String hp;
    public String alamat;
    public String catatan;
}
