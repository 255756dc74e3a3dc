package ads.manager;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import app.ads.network.AdNetwork;
import app.ads.listener.FullScreenAdsListener;
import app.ads.request.AdRequestFactory;

public class AppOpenAdManager {
    public static AppOpenAdManager instance;
    public AppOpenAd appOpenAd = null;
    public AppOpenAd.AppOpenAdLoadCallback loadCallback;

    public AppOpenAdManager(Context context) {
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
    }

    /**
     * Same lazy singleton as BannerAds: the first context wins.
     */
    public static AppOpenAdManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AppOpenAdManager.class) {
                if (instance == null) {
                    instance = new AppOpenAdManager(context);
                }
            }
        }
        return instance;
    }


    /** Request an ad. */
    public void loadAd(Activity activity, String appOpenId, FullScreenAdsListener listener, boolean reportResult) {
        // Only null or empty ids are rejected. An id of only spaces passes here and becomes empty
        // after trimming.
        if (appOpenId == null || appOpenId.equals("")) {
            listener.onAdFailed(AdNetwork.FULL_OPEN_ADS_ADMOB, "Id null");
            return;
        }
        String adUnitId = appOpenId.trim();
        // Do not load ad if there is an unused ad.
        if (isAdAvailable()) {
            return;
        }

        // Each load replaces this field, so only the latest callback is kept.
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    /**
                     * Called when an app open ad has loaded.
                     *
                     * @param ad the loaded app open ad.
                     */
                    @Override
                    public void onAppOpenAdLoaded(AppOpenAd ad) {

                        AppOpenAdManager.this.appOpenAd = ad;
                        // reportResult only controls whether load results are reported; loading never
                        // displays the ad. Here onAdShowed means loaded, not shown.
                        if(reportResult){
                            listener.onAdShowed();
                        }

                    }

                    /**
                     * Called when an app open ad has failed to load.
                     *
                     * @param loadAdError the error.
                     */
                    @Override
                    public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error.
                        if(reportResult){
                            listener.onAdFailed(AdNetwork.FULL_OPEN_ADS_ADMOB, loadAdError.getMessage());
                        }
                    }
                };
        AdRequest request = AdRequestFactory.create();
        AppOpenAd.load(
                activity, adUnitId, request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    /** Check if ad exists and can be shown. */
    public boolean isAdAvailable() {
        return appOpenAd != null;
    }

    /** Shows the ad if one is available, otherwise requests a new one. */
    public void showAdIfAvailable(
            final Activity activity, String appOpenId, FullScreenAdsListener listener) {
        if (activity == null || appOpenId == null || appOpenId.equals("")) {
            listener.onAdFailed(AdNetwork.FULL_OPEN_ADS_ADMOB, "Id null");
            return;
        }
        String adUnitId = appOpenId.trim();

        // If the app open ad is not available yet, report it and request a new one.
        if (!isAdAvailable()) {
            Log.d("AppOpenManager","Can not show ad.");
            // The failure message is the text "false". A silent preload follows, so a later call
            // can show an ad.
            listener.onAdFailed(AdNetwork.FULL_OPEN_ADS_ADMOB, String.valueOf(isAdAvailable()));
            // reportResult is false, so the result of this preload never reaches the listener.
            loadAd(activity, adUnitId, listener, false);
            return;
        }

        FullScreenContentCallback fullScreenContentCallback =
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Set the reference to null so isAdAvailable() returns false.
                        AppOpenAdManager.this.appOpenAd = null;
                        listener.onAdClosed();
                        // This runs after appOpenAd is cleared; otherwise isAdAvailable would make
                        // the reload return at once.
                        loadAd(activity, adUnitId, listener, false);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // A cached ad that fails to show is dropped, so the next show loads a new one.
                        AppOpenAdManager.this.appOpenAd = null;
                        listener.onAdFailed(AdNetwork.FULL_OPEN_ADS_ADMOB, adError.getMessage());
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                    }
                };

        appOpenAd.show(activity, fullScreenContentCallback);
        // Fires right after show() is called, not from onAdShowedFullScreenContent.
        listener.onAdShowed();

    }

}
