/*
 * Takes targeting data from the TARGETING action on an enabled link and hands it to the targeting
 * manager. Type 0 carries a JSON object with age and gender, and type 1 a phone-number string.
 * Other intents go to the next link.
 */
package com.calldorado.android.actionreceiver.chain;

import android.content.Context;
import android.content.Intent;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.data.TargetingInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TargetingHandler extends IntentChainLink {

    public static final String logTag = "";

    public TargetingHandler(Context context) {
        super(context);
    }

    @Override
    public final void handleIntent(Intent intent) {
        if (intent.getAction().equals("com.calldorado.android.intent.TARGETING") && enabled) {
            CalldoradoLog.debug(logTag, " processing intent ...");
            currentIntent = intent;

            if (intent != null) {
                try {
                    // A missing targeting_type extra counts as 0; types other than 0 and 1 are
                    // ignored.
                    switch(intent.getIntExtra("targeting_type", 0)) {
                        case 0:
                            if (intent.getStringExtra("targeting_info") != null) {
                                JSONObject jsonObject = new JSONObject(intent.getStringExtra("targeting_info"));
                                // getString throws JSONException when age or gender is absent, so
                                // nothing is set unless both are present.
                                String age = jsonObject.getString("age");
                                String gender = jsonObject.getString("gender");
                                TargetingInfo targetingInfo = new TargetingInfo(age, gender);
                                CalldoradoApplication.getInstance(context).getTargetingManager().setTargetingInfo(targetingInfo);
                            }
                            break;

                        case 1:
                            if (intent.getStringExtra("targeting_phone_numbers") != null) {
                                String phoneNumbers = intent.getStringExtra("targeting_phone_numbers");
                                // The JSONArray is built only for logging, but its parse runs
                                // before setPhoneNumbers, so a string that is not a JSON array
                                // throws and is never stored.
                                CalldoradoLog.debug(logTag, "Phone numbers now in ringvale " + new JSONArray(phoneNumbers));
                                CalldoradoApplication.getInstance(context).getTargetingManager().setPhoneNumbers(phoneNumbers);
                            }
                            break;

                        default:

                            break;
                    }

                } catch (JSONException e) {
                    // JSON errors are printed and the intent still counts as handled; it is not
                    // passed on.
                    e.printStackTrace();
                }
            }

        } else {
            if (nextLink != null) {
                nextLink.handleIntent(intent);
            }
        }
    }
}
