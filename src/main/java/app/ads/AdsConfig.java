/*
 * Lazily created singleton with no fields: getInstance builds it on the first call and returns
 * that same object afterwards.
 */
package app.ads;

/**
 * App-wide ad settings holder; PermissionActivity only touches the shared instance.
 */
public class AdsConfig {
    private static AdsConfig instance;

    public static AdsConfig getInstance() {
        if (instance == null) {
            instance = new AdsConfig();
        }
        return instance;
    }
}
