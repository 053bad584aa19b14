package fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsaH2H;

import com.google.a.a.JsonName;

import java.util.List;

/**
 * The data list is public with no getter, while message and status are private and have no
 * accessors at all.
 */
public class BankH2H {

    private String message;

    private Integer status;

    public List<Data> data;

    public static class Data {
        @JsonName(value = "id")
        private Integer id;

        @JsonName(value = "atas_nama")
        private String atasNama;

        @JsonName(value = "bank")
        private String bank;

        @JsonName(value = "no_rek")
        private String noRek;

        @JsonName(value = "message")
        private String message;

        /**
         * Boxed Boolean, so it reads null when the key is missing.
         */
        @JsonName(value = "status")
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
