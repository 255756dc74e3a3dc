/*
 * Single-method callback, so a lambda or anonymous class can receive the ads-ready signal.
 */
package ads.listener;

/**
 * Told when the launch ads the splash preloads are ready.
 */
public interface AdsLoadListener {
    void onAdsLoaded();
}
