/*
 * Paged product response: Produk holds a success flag, a message and a Data page, and Data holds
 * paging values and a list of Value items. data starts as an empty Data with an empty list, so
 * reading produk.data.data needs no null check until a field is replaced. Every Value field is a
 * String, prices and stock included, so callers parse them.
 */
package fy.penjualan.catatan.com.catatanpenjualan.model.FyDropship;

import java.util.ArrayList;
import java.util.List;

public class Produk {
    public Boolean success;
    public String message;
    public Data data = new Data();

    public static class Data{
        public Integer last_page;
        /**
         * current_page is a String while last_page is an Integer, so comparing them needs a
         * conversion.
         */
        public String next_page_url, current_page;
        public List<Value> data = new ArrayList<>();
    }

    public static class Value{
        public String id;
        public String kode;
        public String name;
        public String price;
        public String price_before;
        public String discount;
        public String stock;
        public String stock_list;
        public String img;
        public String img_detail;
        public String brand;
        public String berat_timbang;
        public String berat_volume;
        public String barang_bisa_di_retur;
        public String spesifikasi;
        public String deskripsi;
        public String kategori;

        public boolean progress = false;

        /**
         * Unboxes the Boolean argument, so passing null throws NullPointerException.
         */
        public Value(Boolean progress) {
            this.progress = progress;
        }
    }

}
