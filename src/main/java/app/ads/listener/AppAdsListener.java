/*
 * Callback for a banner load: either the view arrives, or the failing network and a message.
 */
package app.ads.listener;

import android.view.View;

import app.ads.network.AdNetwork;

public interface AppAdsListener {
    /** The loaded banner view, to be added to a container. */
    void onAdLoaded(View adView);

    void onAdFailed(AdNetwork network, String message);
}
