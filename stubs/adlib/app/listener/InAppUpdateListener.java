// Stand-in for the in-house library's in-app-update listener, implemented by HomePageActivity.
package adlib.app.listener;

public interface InAppUpdateListener {
    void onUpdateAvailable();

    void onUpdateNotAvailable();
}
