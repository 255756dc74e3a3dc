/*
 * Builds and loads a banner sized to the screen width, sending the outcome to an AppAdsListener.
 * getInstance keeps one shared object whose constructor starts Mobile Ads initialization.
 * loadBanner creates the AdView, sizes it through getAdSize, attaches a BannerAdListener and
 * starts the request. The AdView is not added to any layout here; the caller receives it through
 * onAdLoaded.
 */
package ads.manager;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import app.ads.network.AdNetwork;
import app.ads.listener.AppAdsListener;
import app.ads.request.AdRequestFactory;

public class BannerAds {
    public static BannerAds instance;

    public BannerAds(Context context) {
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

    }

    /**
     * Only the first call's context builds the instance; contexts passed on later calls are
     * ignored.
     */
    public static BannerAds getInstance(Context context) {
        if (instance == null) {
            synchronized (BannerAds.class) {
                if (instance == null) {
                    instance = new BannerAds(context);
                }
            }
        }
        return instance;
    }

    // Loads an adaptive banner and reports the result to the listener.
    public void loadBanner(Activity activity, String bannerId, AppAdsListener listener) {
        // A null or empty id fails at once without building an AdView; whitespace-only ids still
        // pass.
        if (bannerId == null || bannerId.equals("")) {
            listener.onAdFailed(AdNetwork.ADS_ADMOB, "Banner Id null");
            return;
        }
        AdView adView = new AdView(activity);
        adView.setAdUnitId(bannerId);
        adView.setAdSize(getAdSize(activity));
        AdRequest adRequest = AdRequestFactory.create();
        // The BannerAdListener constructor's exception is reported through onAdFailed, so the
        // caller gets a failure callback rather than a crash.
        try {
            adView.setAdListener(new BannerAdListener(adView, listener));
            adView.loadAd(adRequest);
        } catch (Exception e) {
            listener.onAdFailed(AdNetwork.ADS_ADMOB, e.getMessage());
            e.printStackTrace();
        }
    }


    public final AdSize getAdSize(Activity activity) {
        // Determine the screen width to use for the ad width.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        // Converts pixels to dp, truncating. For example, 1080 px at density 2.625 gives 411 dp,
        // the width used for the anchored adaptive size.
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }
}
