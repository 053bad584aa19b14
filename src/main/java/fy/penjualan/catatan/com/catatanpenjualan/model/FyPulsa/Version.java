package fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsa;

import com.google.a.a.JsonName;

/**
 * Version is a String, so any comparison between versions is done by the caller.
 */
public class Version {

    @JsonName(value = "id")
    public Integer id;

    @JsonName(value = "version")
    public String version;
}
