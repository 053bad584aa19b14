/*
 * Product list response: the inherited success and message, plus a list of Data products whose
 * fields are all strings.
 */
package fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsaH2H;

import java.util.ArrayList;
import java.util.List;

public class ProductH2H extends ServerResponse{

    /**
     * Starts as an empty list, so it is not null when the key is absent.
     */
    public List<Data> data = new ArrayList<Data>();

    public static class Data{

        public String name;

        public String code;

        public String price;

        public String desc;

        public String type;

        public String category;

        public String brand;

        public String type_id;

        public String category_id;

        public String brand_id;

        public String status = "";
    }
}
