/*
 * Bill result holding one Data with kode, no, name, admin, price, selling_price, status, message
 * and refId, each read from its snake_case key. Data also holds a Desc with daya, lembar and tarif
 * strings and a list of Detail lines carrying tagihan, admin, denda and periode.
 */
package fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsa;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Tagihan {

    public Data data;

    public static class Data {

        public boolean progress = false;

        /**
         * Gson builds Data without this constructor because there is no no-argument one. The desc
         * initializer below therefore applies only to instances made in code, and a deserialized
         * Data has desc null when the key is absent.
         */
        public Data(Boolean show){
            this.progress = show;
        }

        @SerializedName(value = "buyer_sku_code")
        public String kode;

        @SerializedName(value = "customer_no")
        public String no;

        @SerializedName(value = "customer_name")
        public String name;

        @SerializedName(value = "admin")
        public String admin;

        @SerializedName(value = "price")
        public String price;

        @SerializedName(value = "status")
        public String status;

        @SerializedName(value = "message")
        public String message;

        @SerializedName(value = "ref_id")
        public String refId;

        @SerializedName(value = "selling_price")
        public String selling_price;

        @SerializedName(value = "desc")
        public Desc desc = new Desc();
    }

    public static class Desc{

        @SerializedName(value = "daya")
        public String daya;

        @SerializedName(value = "lembar_tagihan")
        public String lembar;

        @SerializedName(value = "tarif")
        public String tarif;

        public List<Detail> detail;
    }

    public static class Detail{

        @SerializedName(value = "nilai_tagihan")
        public String tagihan;

        @SerializedName(value = "admin")
        public String admin;

        /**
         * Keeps "-" when the key is absent, because Detail has an implicit no-argument constructor
         * that Gson runs.
         */
        @SerializedName(value = "denda")
        public String denda = "-";

        @SerializedName(value = "periode")
        public String periode = "-";

    }

}
