// Stand-in for Facebook Audience Network (not served here): there is no ad network to start.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    /**
     * Empty here, while the real call starts Audience Network initialization.
     */
    public static void initialize(Context context) {
    }
}
