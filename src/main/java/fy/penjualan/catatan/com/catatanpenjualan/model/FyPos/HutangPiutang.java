/*
 * Plain record of nine string fields; nominal is a String, so callers must parse it.
 */
package fy.penjualan.catatan.com.catatanpenjualan.model.FyPos;

public class HutangPiutang {
    public String id;
    public String id_relasi;
    public String date;
    public String nominal;
    public String type;
    public String type_bayar;
    public String ket;
    public String nama;
    public String user_id;
}
