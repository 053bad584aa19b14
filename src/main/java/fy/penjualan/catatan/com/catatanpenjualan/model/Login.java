/*
 * Read-only response shape for several ApiService calls, filled by Gson: a Users record, a message
 * and a numeric status.
 */
package fy.penjualan.catatan.com.catatanpenjualan.model;

public class Login {
    private Users data;
    private String message;
    private Integer status;

    public Users getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public Integer getStatus() {
        return status;
    }

}
