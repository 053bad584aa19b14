/*
 * Read-only notification record with id, title, message, and minSaldo read from the min_saldo key;
 * the other fields bind by their own names.
 */
package fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsa;

import com.google.gson.annotations.SerializedName;

public class Notifikasi {
    private Integer id;

    private String title;

    private String message;

    @SerializedName(value = "min_saldo")
    private String minSaldo;

    public Integer getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getMinSaldo() {
        return minSaldo;
    }

    public String getTitle() {
        return title;
    }
}
