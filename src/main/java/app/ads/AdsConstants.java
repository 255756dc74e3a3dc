/*
 * Lazily created singleton holding two fixed strings, used as an intent extra key and its value;
 * getInstance returns the same object after the first call.
 */
package app.ads;

/**
 * Extra key and value that ask TransLaunchFullAdsActivity for the launch ad; it reads the same
 * "full_ads_type" / "Launch" pair.
 */
public class AdsConstants {
    private static AdsConstants instance;
    public final String key_ads_type = "full_ads_type";
    public final String ads_launch = "Launch";

    public static AdsConstants getInstance() {
        if (instance == null) {
            instance = new AdsConstants();
        }
        return instance;
    }
}
