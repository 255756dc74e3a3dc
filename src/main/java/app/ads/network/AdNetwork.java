/*
 * Enum value passed to the listeners' onAdFailed to tag the source.
 */
package app.ads.network;

/**
 * Which network and format an ad callback is about.
 */
public enum AdNetwork {
    ADS_ADMOB,
    FULL_OPEN_ADS_ADMOB
}
