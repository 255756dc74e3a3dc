/* Stand-in for Google Mobile Ads (play-services-ads 19.x shapes), which no registry here serves: no network, no ads. */
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** A banner as wide as asked (dp) and of the standard 50 dp height. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // The height is fixed at 50 here, while the real SDK computes it for each device.
        return new AdSize(width, 50);
    }
}
