package fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsa;

import com.google.a.a.JsonName;

/**
 * Read-only category record. There are no setters, so the four fields are filled only from JSON
 * under the names shown.
 */
public class Category {

    @JsonName(value = "name")
    private String name;
    @JsonName(value = "id")
    private Integer id;
    @JsonName(value = "service_id")
    private String serviceId;
    @JsonName(value = "service_type")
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
