/*
 * Plain record of four public string fields, id and can_delete included, which callers read as
 * text.
 */
package fy.penjualan.catatan.com.catatanpenjualan.model.FyCashFlow;

public class CategoryCashFlow {
    public String id;
    public String nama;
    public String type;
    public String can_delete;
}
