/*
 * Plain record of four public string fields.
 */
package fy.penjualan.catatan.com.catatanpenjualan.model.FyPos;

public class Pegawai {
    public String id;
    public String nama;
    public String hp;
    public String alamat;
}
