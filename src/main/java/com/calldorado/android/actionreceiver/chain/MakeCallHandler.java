/*
 * Opens the phone dialer prefilled with the number from the MAKE_CALL action's phone extra; other
 * intents go to the next handler.
 */
package com.calldorado.android.actionreceiver.chain;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.calldorado.android.CalldoradoLog;

public class MakeCallHandler extends ReceiverChainBase {

    public static final String logTag = "WO_";

    public MakeCallHandler(Context context) {
        super(context);
    }

    @Override
    public final void handle(Intent intent) {
        if (intent.getAction().equals("com.calldorado.android.intent.MAKE_CALL") && enabled) {
            CalldoradoLog.log(logTag, " processing intent ...");
            currentIntent = intent;
            String phoneNumber = currentIntent.getStringExtra("phone");
            if (phoneNumber != null) {
                CalldoradoLog.log(logTag, "tel:" + phoneNumber);
                Intent dialer = new Intent("android.intent.action.DIAL");
                // DIAL only fills in the dialer and does not place the call. A phone extra of "555
                // 1234" becomes the data tel:555 1234 exactly as given, with no cleaning of the
                // number.
                dialer.setData(Uri.parse("tel:" + phoneNumber));
                // NEW_TASK is required because the activity is started from a context that is not
                // an activity.
                dialer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(dialer);
            }

        } else if (next != null) {
            next.handle(intent);
        }
    }
}
