// Stand-in for the in-house library's in-app-update callback, implemented by MainActivity.
package sdk.core.callbacks;

public interface UpdateCallback {
    /** No update is pending (or it was declined): the app goes on with its launch. */
    void onAppLaunch();

    /** The update state was cleared (a flow ended without installing). */
    void onStateReset();
}
