package fy.penjualan.catatan.com.catatanpenjualan.model.FyPulsa;

import com.google.a.a.JsonName;

/**
 * Public fields plus an explicit no-argument constructor, so an instance can also be built empty
 * and filled by hand.
 */
public class Header {

    @JsonName(value = "id")
    public Integer id;

    @JsonName(value = "title")
    public String title;

    @JsonName(value = "url")
    public String url;

    @JsonName(value = "img")
    public String img;

    public Header(){

    }
}
