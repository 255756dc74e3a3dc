/*
 * Callback for a full-screen ad's failure, display and close.
 */
package app.ads.listener;

import app.ads.network.AdNetwork;

public interface FullScreenAdsListener {
    void onAdFailed(AdNetwork network, String message);

    void onAdShowed();

    void onAdClosed();
}
