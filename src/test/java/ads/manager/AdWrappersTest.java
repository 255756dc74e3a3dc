/*
 * Checks under Robolectric what the banner and app-open ad wrappers report, and how AdInfo is read
 * from JSON. Events collects every callback as a string in arrival order, so each test compares
 * the full sequence the wrappers reported.
 */
package ads.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ads.info.AdInfo;
import app.ads.listener.AppAdsListener;
import app.ads.listener.FullScreenAdsListener;
import app.ads.network.AdNetwork;

@RunWith(RobolectricTestRunner.class)
public class AdWrappersTest {

    /**
     * Serves as both the banner and the full-screen listener; each failure is stored as the
     * network name plus the message.
     */
    static class Events implements AppAdsListener, FullScreenAdsListener {
        final List<String> seen = new ArrayList<>();

        @Override
        public void onAdLoaded(View adView) {
            seen.add("loaded");
        }

        @Override
        public void onAdFailed(AdNetwork network, String message) {
            seen.add(network + " " + message);
        }

        @Override
        public void onAdShowed() {
            seen.add("showed");
        }

        @Override
        public void onAdClosed() {
            seen.add("closed");
        }
    }

    @Test
    public void bannerAndAppOpenAdReportWhyNothingShows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Events events = new Events();

        // The empty unit id fails at once; the named unit also fails here, and each adds one
        // ADS_ADMOB line.
        BannerAds.getInstance(activity).loadBanner(activity, "", events);
        BannerAds.getInstance(activity).loadBanner(activity, "banner-unit", events);
        AppOpenAdManager manager = AppOpenAdManager.getInstance(activity);
        // No app-open ad has loaded, so the load and the show together add the two
        // FULL_OPEN_ADS_ADMOB lines expected below.
        manager.loadAd(activity, "open-unit", events, true);
        manager.showAdIfAvailable(activity, "open-unit", events);

        assertEquals(List.of("ADS_ADMOB Banner Id null", "ADS_ADMOB 3",
                "FULL_OPEN_ADS_ADMOB No ad to show.", "FULL_OPEN_ADS_ADMOB false"), events.seen);
    }

    @Test
    public void anAppOpenAdThatFailsToShowIsDropped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Events events = new Events();
        AppOpenAdManager manager = AppOpenAdManager.getInstance(activity);
        // A stub ad, placed in the package-visible field, makes show fail at once with the message
        // "expired".
        manager.appOpenAd = new AppOpenAd() {
            @Override
            public void show(Activity shownOn, FullScreenContentCallback callback) {
                callback.onAdFailedToShowFullScreenContent(new AdError(1, "expired", "test"));
            }
        };
        manager.showAdIfAvailable(activity, "open-unit", events);
        // After that failure the ad is dropped, so the second show reports false.
        assertFalse(manager.isAdAvailable());
        manager.showAdIfAvailable(activity, "open-unit", events);
        // The expected order puts the failure message before "showed".
        assertEquals(List.of("FULL_OPEN_ADS_ADMOB expired", "showed", "FULL_OPEN_ADS_ADMOB false"), events.seen);
    }

    @Test
    public void adInfoReadsTheServerNames() {
        // The JSON uses the names provider_id, ad_id, clicklink and src, and each must land in its
        // Java field.
        AdInfo info = new Gson().fromJson("{\"provider_id\":\"p1\",\"ad_id\":\"a2\",\"clicklink\":\"c3\",\"src\":\"s4\"}", AdInfo.class);
        assertEquals("p1 a2 c3 s4", info.providerId + " " + info.adId + " " + info.clickLink + " " + info.source);
    }
}
