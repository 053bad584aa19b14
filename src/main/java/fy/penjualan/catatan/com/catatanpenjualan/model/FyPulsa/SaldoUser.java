/*
 * Getter-only holder for the balance response. It keeps the top-level message and a nested Data
 * whose nominal is the balance as a string; the JSON's status has no field here.
 */
package fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsa;

/**
 * Balance of the user: {"message":"success","status":200,"data":{"nominal":"..."}}.
 */
public class SaldoUser {

    private String message;

    private Data data;

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        private String nominal;

        public String getNominal() {
            return nominal;
        }
    }
}
