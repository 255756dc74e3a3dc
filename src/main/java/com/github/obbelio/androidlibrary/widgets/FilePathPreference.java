/*
 * An edit-text preference whose XML default value becomes a path under the external storage
 * directory; a default of "logs" becomes the storage path joined with "logs", while an empty
 * default stays empty.
 */
package com.github.obbelio.androidlibrary.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Environment;
import android.util.AttributeSet;

import androidx.preference.EditTextPreference;

import java.io.File;

public class FilePathPreference extends EditTextPreference {
    public String value;

    public FilePathPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public Object onGetDefaultValue(TypedArray a, int index) {
        value = a.getString(index);
        if (value.isEmpty())
            return "";
        return new File(getStoragePath(), value).getPath();
    }


    public String getStoragePath() {
        return Environment.getExternalStorageDirectory().getPath();
    }
}
