/* Stand-in for Google Mobile Ads (play-services-ads 19.x shapes), which no registry here serves: no network, no ads. */
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
