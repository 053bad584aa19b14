package fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsa;

import com.google.a.a.JsonName;

import java.util.List;

/**
 * The datapoint field has no annotation, so it binds only to a key named exactly datapoint.
 */
public class Point {

    @JsonName(value = "data")
    public Data data;

    public List<DataPoint> datapoint;

    public String message;

    public Integer status;

    /**
     * Holds the single point total taken from the data object.
     */
    public static class Data {
        @JsonName(value = "point")
        public Integer point;

    }

    public static class DataPoint{

        @JsonName(value = "id")
        public Integer id;

        @JsonName(value = "user_id")
        public Integer userId;

        @JsonName(value = "point")
        public Integer point;

        @JsonName(value = "created_at")
        public String createdAt;

    }
}
