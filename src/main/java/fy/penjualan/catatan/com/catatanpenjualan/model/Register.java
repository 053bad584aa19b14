package fy.penjualan.catatan.com.catatanpenjualan.model;

/**
 * Mirrors the Login envelope: a user payload, a message and a status code.
 */
public class Register {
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
