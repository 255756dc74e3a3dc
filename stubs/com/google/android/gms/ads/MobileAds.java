/* Stand-in for Google Mobile Ads (play-services-ads 19.x shapes), which no registry here serves: no network, no ads. */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    /** Nothing to start: tells the listener at once. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        if (listener != null) {
            // The listener is called synchronously here, while the real SDK calls it once its
            // adapters have started.
            listener.onInitializationComplete(new InitializationStatus() {
            });
        }
    }
}
