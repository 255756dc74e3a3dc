// Stand-in for the in-house ad library's facade (one class for every AdManager the app imports:
// ads.core, ads.engine.manager, ads.platform.core, adlib.app.core, adlib.core.ads, app.calls,
// i.a.c and sdk.core.ads, plus app.common.core.ads.FullAdsHelper). No ad network is reached: each
// ad slot is a plain placeholder view reading "Ad", and full-screen ads report "closed" at once so
// the code after them runs. Upgrades and ad removal stay unpaid.
package sdk.core.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calldorado.Calldorado;

import ads.engine.callback.AdCallback;
import ads.listener.AdsLoadListener;
import sdk.core.helpers.common.AppInfo;
import sdk.core.lib.config.AppConfig;

public class AdManager {
    private static AdManager instance;
    private String url;

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    private View placeholder(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.DKGRAY);
        view.setBackgroundColor(Color.LTGRAY);
        view.setPadding(8, 8, 8, 8);
        return view;
    }

    public View getBannerView(Activity activity) {
        return placeholder(activity, "Ad");
    }

    public View getDefaultBannerView(Activity activity) {
        return getBannerView(activity);
    }

    public View getAlternateBannerView(Activity activity) {
        return getBannerView(activity);
    }

    public View getBannerHeader(Activity activity) {
        return getBannerView(activity);
    }

    public View getBannerFooter(Activity activity) {
        return getBannerView(activity);
    }

    public View getBottomSheetBannerView(Activity activity) {
        return getBannerView(activity);
    }

    public View createAdView(Activity activity) {
        return getBannerView(activity);
    }

    public View createAlternateAdView(Activity activity) {
        return getBannerView(activity);
    }

    public View createBannerAdView(Activity activity) {
        return getBannerView(activity);
    }

    public View getNativeAdView(Activity activity) {
        return placeholder(activity, "Ad");
    }

    public View createNativeAdView(Activity activity) {
        return getNativeAdView(activity);
    }

    public void loadAds(Activity activity) {
    }

    /** Launch ads never load here, so the listener is not called. */
    public void loadLaunchAds(Activity activity, AdsLoadListener listener) {
    }

    public void showInterstitial(Activity activity, boolean force) {
    }

    public void showLaunchAds(Activity activity) {
    }

    public void showAppLaunchAd(Activity activity) {
        showLaunchAds(activity);
    }

    public void showLaunchAd(Activity activity, AdCallback callback) {
        callback.onAdClosed();
    }

    public void showExitAd(Activity activity, AdCallback callback) {
        callback.onAdClosed();
    }

    public void trackPlacement(String placement) {
        Log.d("AdManager", "placement " + placement);
    }

    /** Starts the full-screen ad screen with its type extra (e.g. "full_ads_type" = "Exit"). */
    public void launchFullAds(Activity activity, Class<?> cls, String key, String value) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra(key, value);
        activity.startActivity(intent);
    }

    public void launchFullAdsActivity(Activity activity, Class<?> cls, String key, String value) {
        launchFullAds(activity, cls, key, value);
    }

    public void onExit(Activity activity) {
    }

    public void handleExit(Activity activity) {
        onExit(activity);
    }

    public void exitApp(Activity activity) {
        activity.finishAffinity();
    }

    public void showAboutUs(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(activity.getApplicationInfo().loadLabel(activity.getPackageManager()))
                .setMessage("Version " + AppInfo.getAppVersion(activity))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /** There is no billing here: the upgrade is not available and nothing changes. */
    public void showUpgradeToPro(Activity activity) {
        Toast.makeText(activity, "Upgrade not available", Toast.LENGTH_SHORT).show();
    }

    public void removeAds(Context context) {
        Toast.makeText(context, "Upgrade not available", Toast.LENGTH_SHORT).show();
    }

    public void openCallerIdSettings(Activity activity, boolean fromCallerId) {
        Calldorado.b(activity);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** A url can be opened only when one was set and the remote config says how. */
    public boolean canOpenUrl() {
        return url != null && !TextUtils.isEmpty(AppConfig.openMode);
    }

    public void destroy() {
    }

    public void release() {
    }

    public void releaseAds() {
    }
}
