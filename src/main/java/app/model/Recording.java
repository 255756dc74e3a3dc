/*
 * Holds one recording file plus display fields, filled from the file name and metadata. Equality
 * and hashing follow file, so two instances for the same path match in sets and lists. Without a
 * file, both fall back to the superclass.
 */
package app.model;

import android.graphics.Bitmap;

import app.base.ValueHolder;

import com.amulyakhare.textdrawable.TextDrawable;

import java.io.File;
import java.io.Serializable;
import java.util.Date;

public class Recording extends ValueHolder implements Serializable {
    public boolean infoLoaded;
    public File file;
    public String phoneNumber;
    public String contactName;
    /**
     * Transient fields are not serialized, so avatar and thumbnail are null after deserialization.
     */
    public transient TextDrawable avatar;
    public boolean favorite;
    public String dateText;
    public Date date;
    public String timeText;
    public boolean incoming;
    public String note;
    public transient Bitmap thumbnail;
    public boolean expired;
    public String durationText;
    public boolean trimmed;

    public boolean equals(Object obj) {
        if (file == null) {
            return super.equals(obj);
        }
        // obj is cast without a type check, so it must be a Recording.
        Recording recording = (Recording) obj;
        return file.equals(recording.file);
    }

    public int hashCode() {
        return file == null ? super.hashCode() : file.hashCode();
    }
}
