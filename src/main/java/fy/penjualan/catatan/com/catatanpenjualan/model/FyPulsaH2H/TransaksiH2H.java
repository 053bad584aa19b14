/*
 * H2H transaction history response: the inherited message and success, plus a public list of Data
 * entries. Entries add tujuan, price, price_margin and product_name to the Transaksi fields. They
 * read kode, createdAt and updatedAt from different keys than Transaksi does. Getters have the
 * same names as those in Transaksi, and each returns its like-named field except getHarga.
 */
package fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsaH2H;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TransaksiH2H extends ServerResponse{

    /**
     * No initializer, so it is null when the response has no data key.
     */
    public List<Data> data;

    public List<Data> getData() {
        return data;
    }

    /**
     * There is no getter for success, so read the inherited public field directly.
     */
    public String getMessage() {
        return message;
    }

    public static class Data {

        public boolean progress = false;

        /**
         * Gson skips this constructor because there is no no-argument one, so parsed entries keep
         * progress false. Building an entry in code sets only progress and leaves the other fields
         * null.
         */
        public Data(Boolean show){
            this.progress = show;
        }

        @SerializedName(value = "ket")
        public String ket;

        @SerializedName(value = "saldo_awal")
        public String saldoAwal;

        @SerializedName(value = "harga_awal")
        public String hargaAwal;

        @SerializedName(value = "saldo_akhir")
        public String saldoAkhir;

        /**
         * Still filled from the harga key, but getHarga does not return it, so read this public
         * field when the raw harga is needed.
         */
        @SerializedName(value = "harga")
        public String harga;

        /**
         * Binds kode to the code key here, while Transaksi binds kode to the kode key.
         */
        @SerializedName(value = "code")
        public String kode;

        @SerializedName(value = "updatedAt")
        public String updatedAt;

        @SerializedName(value = "createdAt")
        public String createdAt;

        @SerializedName(value = "status")
        public String status;

        @SerializedName(value = "trxid")
        public String trxid;

        @SerializedName(value = "operator")
        public String operator;

        @SerializedName(value = "sn")
        public String sn;

        @SerializedName(value = "no")
        public String no;

        @SerializedName(value = "id")
        public String id;

        @SerializedName(value = "note")
        public String note;

        @SerializedName(value = "tujuan")
        public String tujuan;

        @SerializedName(value = "price")
        public String price;

        @SerializedName(value = "price_margin")
        public String price_margin;

        @SerializedName(value = "product_name")
        public String product_name;

        public String getCreatedAt() {
            return createdAt;
        }

        // the displayed price is taken from price_margin, not from harga
        public String getHarga() {
            return price_margin;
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
