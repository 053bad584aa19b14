/*
 * Read-only category record with a name, an Integer id, and a service id and type; the last two
 * are read from the snake_case keys service_id and service_type.
 */
package fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsa;

import com.google.gson.annotations.SerializedName;

public class Category {

    @SerializedName(value = "name")
    private String name;
    @SerializedName(value = "id")
    private Integer id;
    @SerializedName(value = "service_id")
    private String serviceId;
    @SerializedName(value = "service_type")
    private String serviceType;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getServiceType() {
        return serviceType;
    }
}
