package fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsa;

import com.google.a.a.JsonName;

/**
 * Holds one bank entry keyed by the JSON names id, bank, message and status. Every field is a
 * boxed type, so any key absent from the JSON stays null.
 */
public class Bank {

    @JsonName(value = "id")
    private Integer id;
    @JsonName(value = "bank")
    private String bank;
    @JsonName(value = "message")
    private String message;
    @JsonName(value = "status")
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
