// Stand-in for the in-house library's in-app update helper (one class for adlib.app.update and
// sdk.core.update). There is no app store here: no update is ever available, so the callers go on
// with their launch at once.
package sdk.core.update;

import android.app.Activity;

import adlib.app.listener.InAppUpdateListener;
import sdk.core.callbacks.UpdateCallback;

public class InAppUpdateManager {
    public Activity activity;
    public InAppUpdateListener listener;

    public InAppUpdateManager(Activity activity) {
        this.activity = activity;
    }

    public void setUpdateListener(InAppUpdateListener listener) {
        this.listener = listener;
        listener.onUpdateNotAvailable();
    }

    public void checkForUpdate(UpdateCallback callback) {
        callback.onAppLaunch();
    }

    public void checkStalledUpdate() {
    }

    public void resumeUpdate() {
        checkStalledUpdate();
    }

    public void onUpdateDeclined() {
    }

    public void onUpdateCancelled() {
        onUpdateDeclined();
    }
}
