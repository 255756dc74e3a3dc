/*
 * Holds a weak reference to the current RecordingLoadTask and receives each recording the user
 * selects.
 */
package app.callbacks;

import app.callrecorder.RecordingLoadTask;
import app.model.Recording;

import java.lang.ref.WeakReference;

public interface PlayerHolder {

    WeakReference<RecordingLoadTask> getLoadTaskRef();

    void setLoadTaskRef(WeakReference<RecordingLoadTask> taskRef);

    void onRecordingSelected(Recording recording);
}
