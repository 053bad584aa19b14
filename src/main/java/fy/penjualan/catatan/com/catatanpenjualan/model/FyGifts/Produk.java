/*
 * Paged response: Produk carries an Integer status, a message and a Data page whose list holds
 * Value items. Each Value has one Category and a list of Image entries, both created empty, so
 * nested reads avoid null until they are replaced.
 */
package fy.penjualan.catatan.com.catatanpenjualan.model.FyGifts;

import java.util.ArrayList;
import java.util.List;

public class Produk {
    public Integer status;
    public String message;
    public Produk.Data data = new Produk.Data();

    public static class Data {
        /**
         * page, perPage and total are strings while lastPage is an Integer.
         */
        public String page;
        public String perPage;
        public String total;
        public Integer lastPage;
        public List<Produk.Value> data = new ArrayList<>();
    }

    public static class Value {
        public String id;
        public String name;
        public String desc;
        public String price;
        public String price_before;
        public String read;
        public Produk.Category category = new Produk.Category();
        public List<Produk.Image> image = new ArrayList<>();

        public boolean progress = false;

        /**
         * Unboxes the Boolean argument, so passing null throws NullPointerException.
         */
        public Value(Boolean progress) {
            this.progress = progress;
        }
    }

    public static class Image{
        public String id;
        public String name;
        public String path;
    }

    public static class Category{
        public String id;
        public String name;
    }

}
