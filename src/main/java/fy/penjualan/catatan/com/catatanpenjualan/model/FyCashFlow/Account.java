/*
 * Plain record for an account: public fields with no behaviour, each null until assigned.
 */
package fy.penjualan.catatan.com.catatanpenjualan.model.FyCashFlow;

public class Account {
    public Integer id;
    public String name;
    public String date;
    public String source;
}
