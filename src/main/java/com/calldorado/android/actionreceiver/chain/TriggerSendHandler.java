/*
 * Handles the TRIGGER_SEND action on an enabled link by calling the inherited triggerSend with the
 * intent's from extra, which may be null. Other intents go to the next link.
 */
package com.calldorado.android.actionreceiver.chain;

import android.content.Context;
import android.content.Intent;

import com.calldorado.android.CalldoradoLog;

public class TriggerSendHandler extends IntentChainLink {

    public static final String logTag = "";

    public TriggerSendHandler(Context context) {
        super(context);
    }

    @Override
    public final void handleIntent(Intent intent) {
        if (intent.getAction().equals("com.calldorado.android.intent.TRIGGER_SEND") && enabled) {
            CalldoradoLog.debug(logTag, " processing intent ...");
            currentIntent = intent;
            triggerSend(intent.getStringExtra("from"));
        } else {
            if (nextLink != null) {
                nextLink.handleIntent(intent);
            }
        }
    }
}
