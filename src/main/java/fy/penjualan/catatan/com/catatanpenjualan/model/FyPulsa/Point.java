/*
 * Point response with public fields. data holds a single point total, and datapoint is a list of
 * entries with id, userId, point and createdAt, alongside message and status.
 */
package fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsa;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Point {

    @SerializedName(value = "data")
    public Data data;

    /**
     * Unannotated, so it binds to the key datapoint itself.
     */
    public List<DataPoint> datapoint;

    public String message;

    public Integer status;

    public static class Data {
        @SerializedName(value = "point")
        public Integer point;

    }

    public static class DataPoint{

        @SerializedName(value = "id")
        public Integer id;

        @SerializedName(value = "user_id")
        public Integer userId;

        @SerializedName(value = "point")
        public Integer point;

        @SerializedName(value = "created_at")
        public String createdAt;

    }
}
