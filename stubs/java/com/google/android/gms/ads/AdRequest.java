// Stand-in for Google Mobile Ads (play-services-ads, not served): AdRequest and its Builder carry nothing.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
