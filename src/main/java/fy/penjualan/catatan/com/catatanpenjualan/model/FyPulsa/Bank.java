/*
 * Mutable record of a bank entry with an Integer id, the bank name, a message and a Boolean
 * status. Each field binds to the Gson key of the same name and has a plain getter and setter.
 */
package fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsa;

import com.google.gson.annotations.SerializedName;

public class Bank {

    @SerializedName(value = "id")
    private Integer id;
    @SerializedName(value = "bank")
    private String bank;
    @SerializedName(value = "message")
    private String message;
    @SerializedName(value = "status")
    private Boolean status;

    public String getBank() {
        return bank;
    }

    public Integer getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }
}
