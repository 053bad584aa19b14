/*
 * Response for a list of saldo history entries: the top-level message and Integer status, plus a
 * list read from the data key. Each Data entry carries id, created time, expiry, nominal and
 * status, plus a nested Bank read from bankrelations with id, atasNama, bank, noRek and message.
 * Only getters are exposed, so values come from deserialization alone.
 */
package fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsa;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HistorySaldo {

    private String message;

    private Integer status;

    /**
     * Null when the JSON has no data key, so check it before iterating.
     */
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

    public static class Data {

        public boolean progress = false;

        /**
         * Gson cannot call this constructor because there is no no-argument one, so deserialized
         * entries keep progress false. Calling it in code builds an entry where only progress is
         * set and every other field stays null.
         */
        public Data(Boolean show){
            this.progress = show;
        }

        @SerializedName(value = "id")
        private Integer id;

        @SerializedName(value = "created_at")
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
