package app.callbacks;

import app.model.Recording;

import java.util.List;

/**
 * Receives the loaded recordings along with a hasExpired flag (some recording is older than
 * PREF_RECORD_DELETE).
 */
public interface FilesListener {
    void onFilesLoaded(List<Recording> recordings, boolean hasExpired);
}
