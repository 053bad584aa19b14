/*
 * H2H version of the saldo history response: message, an Integer status, a public success flag and
 * a list read from the data key. Entries match the FyPulsa history Data, but read their creation
 * time from the camelCase createdAt key; each carries a nested Bank from bankrelations. Request
 * wraps one Data together with success and message, instead of a list.
 */
package fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsaH2H;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HistorySaldoH2H {

    private String message;

    /**
     * Primitive boolean, so it reads false when the key is missing.
     */
    public boolean success;

    private Integer status;

    @SerializedName(value = "data")
    private List<Data> dataHistory;

    public String getMessage() {
        return message;
    }

    public Integer getStatus() {
        return status;
    }

    public List<Data> getDataHistory() {
        return dataHistory;
    }

    public static class Bank {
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
    }

    public static class Request{
        public boolean success;
        public String message;
        public Data data;
    }

    public static class Data {

        public boolean progress = false;

        /**
         * Gson cannot call this constructor because no no-argument one exists, so parsed entries
         * keep progress false. Calling it in code gives an entry with only progress set.
         */
        public Data(Boolean show){
            this.progress = show;
        }

        @SerializedName(value = "id")
        private Integer id;

        /**
         * Uses the camelCase key, unlike created_at in HistorySaldo; a response that sends
         * created_at leaves date null here.
         */
        @SerializedName(value = "createdAt")
        private String date;

        @SerializedName(value = "expired")
        private String expired;

        @SerializedName(value = "nominal_uniq")
        private String nominal;

        @SerializedName(value = "status")
        private String status;

        @SerializedName(value = "bankrelations")
        private Bank bank;

        public Bank getBank() {
            return bank;
        }

        public String getDate() {
            return date;
        }

        public String getExpired() {
            return expired;
        }

        public Integer getId() {
            return id;
        }

        public String getNominal() {
            return nominal;
        }

        public String getStatus() {
            return status;
        }
    }
}
