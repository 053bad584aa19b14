// Stand-in for Google Mobile Ads (play-services-ads, not served): AdSize, only the banner size.
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize BANNER = new AdSize();
}
