/*
 * Response holding cart entries; status and message come from ResponseMessage, and the data list
 * starts empty.
 */
package fy.penjualan.catatan.com.catatanpenjualan.model.FyDropship;

import java.util.ArrayList;
import java.util.List;

public class Cart extends ResponseMessage {
    public List<Data> data = new ArrayList<>();

    public static class Data{
        public Integer id;
        public String img;
        public String name;
        /**
         * price, price_before and status are strings, while qty is an Integer that may be null.
         */
        public String price;
        public String price_before;
        public String status;
        public Integer qty;

        public boolean progress = false;

        /**
         * Unboxes the Boolean argument, so passing null throws NullPointerException.
         */
        public Data(Boolean progress) {
            this.progress = progress;
        }
    }
}
