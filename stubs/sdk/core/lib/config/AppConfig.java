// Stand-in for the in-house ad library's remote/app configuration (one class for every AppConfig
// the app imports: ads.util.config, adlib.*, i.a.l.a, sdk.core.*, app.purchase.config, ads.engine.config).
// No remote config is fetched: the values are the library defaults, and every premium / ads-removed
// check answers "not paid" unless a test's own call sets premium.
package sdk.core.lib.config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AppConfig {
    /** Banner flag: "1" picks the other banner form; all four names read the same flag. */
    public static String bannerAdMode = "0";
    public static String bannerType = bannerAdMode;
    public static String BANNER_TYPE = bannerAdMode;
    public static String adViewMode = bannerAdMode;

    /** Remote "open url" settings read by AppUtils.openUrl: nothing is configured. */
    public static String openMode = "";
    public static String targetUrl = "";
    public static String deeplinkId = "";

    public static String UPGRADE_URL = "market://details?id=com.teltarex.acr";

    /** Set only by a test's own call; nothing in the app buys premium. */
    public static boolean premium = false;

    public static boolean isPremium(Context context) {
        return premium;
    }

    public static boolean isPremiumUser(Context context) {
        return isPremium(context);
    }

    public static boolean isAdsRemoved(Context context) {
        return isPremium(context);
    }

    public static boolean isAdsDisabled(Context context) {
        return isPremium(context);
    }

    public static boolean isAdFree(Context context) {
        return isPremium(context);
    }

    /** The first drawer item is "upgrade to pro": hidden once premium. */
    public static boolean shouldHideFirstMenuItem(Context context) {
        return isPremium(context);
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
