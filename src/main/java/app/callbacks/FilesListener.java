package app.callbacks;

import app.model.Recording;

import java.util.List;

/**
 * Receives the loaded recordings along with a forceNotify flag chosen by the caller.
 */
public interface FilesListener {
    void onFilesLoaded(List<Recording> recordings, boolean forceNotify);
}
