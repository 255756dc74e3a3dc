// Stand-in for the caller-ID SDK's wrapper that hands a background result to a SearchCallback on
// the main thread.
package app.calls;

import android.os.Handler;
import android.os.Looper;

public class ContactSearchCallback {

    private final SearchCallback callback;

    public ContactSearchCallback(SearchCallback callback) {
        this.callback = callback;
    }

    public void deliver(final Object result) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onThreadWorkFinished(result));
    }
}
