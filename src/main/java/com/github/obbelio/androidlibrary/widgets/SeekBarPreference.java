/*
 * A dialog preference whose XML default value is read as a float, falling back to 0 when the
 * attribute is not defined.
 */
package com.github.obbelio.androidlibrary.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

public class SeekBarPreference extends DialogPreference {

    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public Object onGetDefaultValue(TypedArray a, int index) {
        return a.getFloat(index, 0);
    }
}
