/*
 * Pair of an Integer id and a version string, both public and bound to same-named keys.
 */
package fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsa;

import com.google.gson.annotations.SerializedName;

public class Version {

    @SerializedName(value = "id")
    public Integer id;

    @SerializedName(value = "version")
    public String version;
}
