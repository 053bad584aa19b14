package fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsa;

import com.google.a.a.JsonName;

import java.util.List;

public class Tagihan {

    public Data data;

    /**
     * The progress flag is unmapped. The constructor marks a row as loading, and a null argument
     * throws on unboxing.
     */
    public static class Data {

        public boolean progress = false;

        public Data(Boolean show){
            this.progress = show;
        }

        /**
         * The JSON key buyer_sku_code maps to the field kode and customer_no maps to no.
         */
        @JsonName(value = "buyer_sku_code")
        public String kode;

        @JsonName(value = "customer_no")
        public String no;

        @JsonName(value = "customer_name")
        public String name;

        @JsonName(value = "admin")
        public String admin;

        @JsonName(value = "price")
        public String price;

        @JsonName(value = "status")
        public String status;

        @JsonName(value = "message")
        public String message;

        @JsonName(value = "ref_id")
        public String refId;

        @JsonName(value = "selling_price")
        public String selling_price;

        /**
         * Defaults to an empty Desc, so desc is non-null when the key is absent, though its own
         * fields stay null.
         */
        @JsonName(value = "desc")
        public Desc desc = new Desc();
    }

    public static class Desc{

        @JsonName(value = "daya")
        public String daya;

        @JsonName(value = "lembar_tagihan")
        public String lembar;

        @JsonName(value = "tarif")
        public String tarif;

        /**
         * No annotation, so this binds to the key detail and stays null when that key is missing.
         */
        public List<Detail> detail;
    }

    public static class Detail{

        @JsonName(value = "nilai_tagihan")
        public String tagihan;

        @JsonName(value = "admin")
        public String admin;

        /**
         * The dash defaults remain only when the key is absent from the JSON.
         */
        @JsonName(value = "denda")
        public String denda = "-";

        @JsonName(value = "periode")
        public String periode = "-";

    }

}
