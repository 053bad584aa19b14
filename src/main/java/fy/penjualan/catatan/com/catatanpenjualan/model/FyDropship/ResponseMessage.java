/*
 * Base response with an Integer status and a message; Cart extends it.
 */
package fy.penjualan.catatan.com.catatanpenjualan.model.FyDropship;

public class ResponseMessage {
    public Integer status;
    public String message;
}
