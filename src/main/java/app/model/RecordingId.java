/*
 * An id whose equality uses the last 10 characters of key after spaces are removed. E.g. "+1 555
 * 012 3456" and "555 012 3456" both reduce to "5550123456" and are equal. toString gives
 * "title;key".
 */
package app.model;

import java.io.Serializable;

public class RecordingId implements Serializable {
    public transient boolean selected;
    public String title;
    public String key;

    @Override
    public boolean equals(Object obj) {
        // Both this key and obj's key must be non-null, and obj must be a RecordingId.
        String key1 = key;
        String key2 = ((RecordingId) obj).key;
        key1 = key1.replace(" ", "");
        key2 = key2.replace(" ", "");

        if(key1.length()> 10) {
            key1 = key1.substring(key1.length()-10);
        }

        if(key2.length()> 10) {
            key2 = key2.substring(key2.length()-10);
        }
        return key1.equals(key2);
    }

    /**
     * The same last 10 characters without spaces that equals compares, so equal ids hash alike.
     */
    @Override
    public int hashCode() {
        String key1 = key.replace(" ", "");
        return key1.substring(Math.max(0, key1.length() - 10)).hashCode();
    }

    @Override
    public String toString() {
        return title + ";" + key;
    }
}
