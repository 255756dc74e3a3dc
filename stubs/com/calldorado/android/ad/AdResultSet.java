// Stand-in for the caller-ID SDK's ad load result: which provider filled the ad, and its debug
// text. The ad network is not rebuilt, so nothing loads one.
package com.calldorado.android.ad;

public final class AdResultSet {
    private final AdProfileModel adProfileModel;
    private final String debugData;

    public AdResultSet(String provider, String debugData) {
        this.adProfileModel = new AdProfileModel(provider);
        this.debugData = debugData;
    }

    public AdProfileModel getAdProfileModel() {
        return adProfileModel;
    }

    public String getDebugData() {
        return debugData;
    }

    public static final class AdProfileModel {
        private final String provider;

        AdProfileModel(String provider) {
            this.provider = provider;
        }

        public String getProvider() {
            return provider;
        }
    }
}
