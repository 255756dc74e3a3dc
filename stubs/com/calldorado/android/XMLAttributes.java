// Stand-in for the caller-ID SDK's store of look-and-feel values, kept in SharedPreferences.
package com.calldorado.android;

import android.content.Context;
import android.content.SharedPreferences;

public class XMLAttributes {

    private final SharedPreferences prefs;

    private XMLAttributes(Context context) {
        prefs = context.getSharedPreferences("calldorado_xml_attributes", Context.MODE_PRIVATE);
    }

    public static XMLAttributes getInstance(Context context) {
        return new XMLAttributes(context);
    }

    public void setCustomIcon(String url) {
        prefs.edit().putString("custom_icon", url).apply();
    }

    public String getCustomIcon() {
        return prefs.getString("custom_icon", null);
    }

    public void setStringValue(String value) {
        prefs.edit().putString("string_value", value).apply();
    }
}
