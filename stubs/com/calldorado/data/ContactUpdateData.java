// Stand-in for the caller-ID SDK's manual contact payload (name and number the user entered).
package com.calldorado.data;

import org.json.JSONException;
import org.json.JSONObject;

public final class ContactUpdateData {
    private String name;
    private String phoneNumber;

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public static JSONObject toJson(ContactUpdateData data) {
        JSONObject json = new JSONObject();
        try {
            json.put("name", data.name);
            json.put("phoneNumber", data.phoneNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
