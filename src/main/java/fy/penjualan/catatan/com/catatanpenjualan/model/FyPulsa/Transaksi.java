/*
 * Transaction history response with a message, an Integer status, a result string and a list of
 * Data entries. Each entry keeps every value as a string: ket, saldo_awal, harga_awal,
 * saldo_akhir, harga, kode, operator, no, sn, trxid, note, status, id and both timestamps. Each
 * value is read from the key named in its annotation. Fields are private and exposed only through
 * getters, so they are filled by deserialization.
 */
package fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsa;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Transaksi {

    private String message;

    /**
     * Null when the response has no data key, so guard before iterating.
     */
    private List<Data> data;

    private Integer status;

    /**
     * Unannotated, so it is read from the result key.
     */
    private String result;

    public List<Data> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public String getResult() {
        return result;
    }

    public Integer getStatus() {
        return status;
    }

    public static class Data {

        public boolean progress = false;

        /**
         * Gson skips this constructor because no no-argument one exists, so parsed entries keep
         * progress false. Building an entry in code with true sets only progress and leaves every
         * other field null.
         */
        public Data(Boolean show){
            this.progress = show;
        }

        @SerializedName(value = "ket")
        private String ket;

        /**
         * Amounts stay strings as sent, so sorting or summing them needs parsing first.
         */
        @SerializedName(value = "saldo_awal")
        private String saldoAwal;

        @SerializedName(value = "harga_awal")
        private String hargaAwal;

        @SerializedName(value = "saldo_akhir")
        private String saldoAkhir;

        @SerializedName(value = "harga")
        private String harga;

        @SerializedName(value = "kode")
        private String kode;

        @SerializedName(value = "updated_at")
        private String updatedAt;

        @SerializedName(value = "created_at")
        private String createdAt;

        @SerializedName(value = "status")
        private String status;

        @SerializedName(value = "trxid")
        private String trxid;

        @SerializedName(value = "operator")
        private String operator;

        @SerializedName(value = "sn")
        private String sn;

        @SerializedName(value = "no")
        private String no;

        /**
         * The id is a String here, unlike the Integer ids in most other models, so compare it as
         * text.
         */
        @SerializedName(value = "id")
        private String id;

        @SerializedName(value = "note")
        private String note;

        public String getCreatedAt() {
            return createdAt;
        }

        public String getHarga() {
            return harga;
        }

        public String getHargaAwal() {
            return hargaAwal;
        }

        public String getId() {
            return id;
        }

        public String getKet() {
            return ket;
        }

        public String getKode() {
            return kode;
        }

        public String getNo() {
            return no;
        }

        public String getNote() {
            return note;
        }

        public String getOperator() {
            return operator;
        }

        public String getSaldoAkhir() {
            return saldoAkhir;
        }

        public String getSaldoAwal() {
            return saldoAwal;
        }

        public String getSn() {
            return sn;
        }

        public String getStatus() {
            return status;
        }

        public String getTrxid() {
            return trxid;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }
    }
}
