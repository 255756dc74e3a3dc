/*
 * Builds a plain ad request with no extras, a new one on each call.
 */
package app.ads.request;

import com.google.android.gms.ads.AdRequest;

public class AdRequestFactory {
    public static AdRequest create() {
        return new AdRequest.Builder().build();
    }
}
