// Stand-in for the caller-ID SDK's list of ad overlay settings, kept as JSON in its preferences
// ([{"provider":..,"timeToDismiss":..,"percentageToCover":..}]); the SDK's server fills it.
package com.calldorado.data;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public final class AdOverlayList extends ArrayList<AdOverlayItem> {
    public static AdOverlayList load(Context context) {
        AdOverlayList list = new AdOverlayList();
        String json = context.getSharedPreferences("cdo_ad_overlay", Context.MODE_PRIVATE).getString("list", "[]");
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                list.add(new AdOverlayItem(o.optString("provider", null), o.optInt("timeToDismiss"),
                        o.optDouble("percentageToCover", 0)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
