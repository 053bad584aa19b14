/*
 * Base envelope for the H2H models: a message and a Boolean success flag.
 */
package fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsaH2H;

public class ServerResponse {

    public String message;

    public Boolean success;

}
