/*
 * Declares six constants naming call list orderings and filters.
 */
package app.settings.options;

public enum CallFilter {
    RECENT_CALL, OLDEST_CALL,
    ONLY_FAVORITE_CALL,
    ONLY_RECEIVED_CALL,
    ONLY_DIALED_CALL,
    ONLY_TRIM_FILE
}
