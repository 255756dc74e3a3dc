/*
 * Stores a custom icon URL sent with the SET_CUSTOM_ICON action in the XMLAttributes singleton;
 * non-matching intents continue down the chain.
 */
package com.calldorado.android.actionreceiver.chain;

import android.content.Context;
import android.content.Intent;

import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.XMLAttributes;

public class CustomIconHandler extends ReceiverChainBase {

    public static final String logTag = "Lyq";

    public CustomIconHandler(Context context) {
        super(context);
    }

    @Override
    public final void handle(Intent intent) {
        if (intent.getAction().equals("com.calldorado.android.intent.SET_CUSTOM_ICON") && enabled) {
            CalldoradoLog.log(logTag, " processing intent ...");
            currentIntent = intent;

            CalldoradoLog.log(logTag, " processing intent ...");

            String iconUrl = currentIntent.getStringExtra("icon");

            // A missing icon extra leaves the current custom icon unchanged, yet the intent is
            // consumed and not passed on.
            if (iconUrl != null) {
                XMLAttributes.getInstance(context).setCustomIcon(iconUrl);
            }
        } else if (next != null) {
            next.handle(intent);
        }

    }
}
