/*
 * Forwards a banner's load result to an AppAdsListener: on success it passes the AdView, and on
 * failure the network tag with the numeric error code as text. All other ad events are ignored.
 */
package ads.manager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

import app.ads.network.AdNetwork;
import app.ads.listener.AppAdsListener;

public class BannerAdListener extends AdListener {

    public final AppAdsListener listener;
    public final AdView adView;

    @Override
    public void onAdLoaded() {
        listener.onAdLoaded( adView);
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        listener.onAdFailed(AdNetwork.ADS_ADMOB, String.valueOf(errorCode));
    }

    @Override
    public void onAdLeftApplication() {
    }

    @Override
    public void onAdOpened() {
    }


    public BannerAdListener(AdView adView, AppAdsListener listener) throws Exception {
        this.adView = adView;
        this.listener = listener;
        // Null input throws a checked Exception, which BannerAds.loadBanner catches and reports as
        // a load failure.
        if (adView == null || listener == null) {
            throw new Exception("AdView and AppAdsListener cannot be null ");
        }
    }
}
