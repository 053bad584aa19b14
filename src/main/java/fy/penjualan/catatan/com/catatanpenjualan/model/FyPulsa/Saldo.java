/*
 * Balance response with a message, an Integer status and one Data object. Data has the same shape
 * as a HistorySaldo entry without the expired field: id, creation time, nominal, status, and a
 * nested Bank read from bankrelations.
 */
package fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsa;

import com.google.gson.annotations.SerializedName;

public class Saldo {

    private String message;

    /**
     * Unannotated, so it binds to the data key and is null when that key is absent.
     */
    private Data data;

    private Integer status;

    public Data getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public Integer getStatus() {
        return status;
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
         * Gson skips this constructor because no no-argument one exists, so deserialized objects
         * keep progress false. Calling it in code sets only progress and leaves the other fields
         * null.
         */
        public Data(Boolean show){
            this.progress = show;
        }

        @SerializedName(value = "id")
        private Integer id;

        @SerializedName(value = "created_at")
        private String date;

        /**
         * Read from nominal_uniq and kept as a string, so any arithmetic needs parsing first.
         */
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
