// Stand-in for the in-house ad library's full-screen ad callback, used by TransLaunchFullAdsActivity.
package ads.engine.callback;

public interface AdCallback {
    void onAdClosed();
}
