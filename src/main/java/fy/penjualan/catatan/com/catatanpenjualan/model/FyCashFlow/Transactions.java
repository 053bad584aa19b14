/*
 * Record for one transaction; the ids are ints that default to 0, while amount is a String that
 * callers must parse.
 */
package fy.penjualan.catatan.com.catatanpenjualan.model.FyCashFlow;

public class Transactions {
    public int id;
    public String idRelasi;
    public int categoryId;
    public String type;
    public String amount;
    public String desc;
    public String source;
    public String category;
    public String date;
    public int savingAccountId;
    public int accountId;

    /**
     * progress is set only through the constructor, because the class has no no-argument
     * constructor.
     */
    public boolean progress = false;

    public Transactions(boolean progress) {
        this.progress = progress;
    }
}
