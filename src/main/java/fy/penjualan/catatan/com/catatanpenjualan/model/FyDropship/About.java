/*
 * Response wrapper holding a success flag, a message and a list of Data entries; the list starts
 * empty rather than null.
 */
package fy.penjualan.catatan.com.catatanpenjualan.model.FyDropship;

import java.util.ArrayList;
import java.util.List;

public class About {
    public Boolean success;
    public String message;
    public List<Data> data = new ArrayList<>();

    public static class Data{
        public Integer id;
        public String title;
        public String desc;

        public boolean progress = false;

        /**
         * Unboxes the Boolean argument, so passing null throws NullPointerException.
         */
        public Data(Boolean progress) {
            this.progress = progress;
        }
    }
}
