/*
 * Response wrapper for categories, in which each Data entry has an Integer parent_id and two local
 * flags, progress and active.
 */
package fy.penjualan.catatan.com.catatanpenjualan.model.FyDropship;

import java.util.ArrayList;
import java.util.List;

public class Category {
    public Boolean success;
    public String message;
    public List<Data> data = new ArrayList<>();

    public static class Data{
        public Integer id;
        public String name;
        public Integer parent_id;

        public boolean progress = false;
        /**
         * active starts false, and the constructor does not set it.
         */
        public boolean active = false;

        /**
         * Unboxes the Boolean argument, so passing null throws NullPointerException.
         */
        public Data(Boolean progress) {
            this.progress = progress;
        }
    }
}
