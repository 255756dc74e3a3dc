/*
 * Notified with the updated recording after renamePhoneNumber renames its file.
 */
package app.callbacks;

import app.model.Recording;

public interface RenameListener {
    void onFileRenamed(Recording recording);
}
