package fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsa;

import com.google.a.a.JsonName;

import java.util.List;

/**
 * Transaction list response. Every field of an entry is a String, including id and the balances,
 * so any arithmetic needs parsing first.
 */
public class Transaksi {

    private String message;

    private List<Data> data;

    private Integer status;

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
         * The progress flag marks a placeholder row and never comes from JSON. A null argument
         * throws on unboxing.
         */
        public Data(Boolean show){
            this.progress = show;
        }

        @JsonName(value = "ket")
        private String ket;

        /**
         * The opening balance, the starting price, the closing balance and the price all stay as
         * unparsed strings.
         */
        @JsonName(value = "saldo_awal")
        private String saldoAwal;

        @JsonName(value = "harga_awal")
        private String hargaAwal;

        @JsonName(value = "saldo_akhir")
        private String saldoAkhir;

        @JsonName(value = "harga")
        private String harga;

        @JsonName(value = "kode")
        private String kode;

        @JsonName(value = "updated_at")
        private String updatedAt;

        @JsonName(value = "created_at")
        private String createdAt;

        @JsonName(value = "status")
        private String status;

        @JsonName(value = "trxid")
        private String trxid;

        @JsonName(value = "operator")
        private String operator;

        @JsonName(value = "sn")
        private String sn;

        @JsonName(value = "no")
        private String no;

        @JsonName(value = "id")
        private String id;

        @JsonName(value = "note")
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
