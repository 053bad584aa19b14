/*
 * Header entry with public id, title, url and img fields, each bound to the Gson key of the same
 * name.
 */
package fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsa;

import com.google.gson.annotations.SerializedName;

public class Header {

    @SerializedName(value = "id")
    public Integer id;

    @SerializedName(value = "title")
    public String title;

    @SerializedName(value = "url")
    public String url;

    @SerializedName(value = "img")
    public String img;

    /**
     * All fields start null until they are set.
     */
    public Header(){

    }
}
