/*
 * Holds a message and an Integer status, readable only through its two getters.
 */
package fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsa;

public class Fcm {

    private String message;
    private Integer status;

    public String getMessage() {
        return message;
    }

    public Integer getStatus() {
        return status;
    }

}
