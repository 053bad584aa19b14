/*
 * Bank list response with a message, an Integer status and a public list of Data accounts. Each
 * account holds id, atasNama from atas_nama, bank, noRek from no_rek, a message and a Boolean
 * status.
 */
package fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsaH2H;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BankH2H {

    private String message;

    private Integer status;

    /**
     * Public and unannotated, so it binds to the data key and can be read directly; message and
     * status have no getters here.
     */
    public List<Data> data;

    public static class Data {
        @SerializedName(value = "id")
        private Integer id;

        @SerializedName(value = "atas_nama")
        private String atasNama;

        @SerializedName(value = "bank")
        private String bank;

        @SerializedName(value = "no_rek")
        private String noRek;

        @SerializedName(value = "message")
        private String message;

        @SerializedName(value = "status")
        private Boolean status;

        public String getAtasNama() {
            return atasNama;
        }

        public String getBank() {
            return bank;
        }

        public Integer getId() {
            return id;
        }

        public String getMessage() {
            return message;
        }

        public String getNoRek() {
            return noRek;
        }

        public Boolean getStatus() {
            return status;
        }
    }
}
