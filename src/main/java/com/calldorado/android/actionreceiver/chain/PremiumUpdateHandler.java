/*
 * On the PREMIUMUPDATE action, starts the sync service; any other intent is passed to the next
 * handler.
 */
package com.calldorado.android.actionreceiver.chain;

import android.content.Context;
import android.content.Intent;

import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.GoogleSyncService;

public class PremiumUpdateHandler extends ReceiverChainBase {

    public static final String logTag = "P85";

    public PremiumUpdateHandler(Context context) {
        super(context);
    }

    @Override
    public final void handle(Intent intent) {
        // Comparing from the constant side keeps a null action from throwing; such an intent just
        // falls through to next.
        if ("com.calldorado.android.intent.PREMIUMUPDATE".equals(intent.getAction()) && enabled) {
            currentIntent = intent;
            CalldoradoLog.log(logTag, " processing intent ...");

            Intent syncIntent = new Intent(context, GoogleSyncService.class);
            // startService can throw, for example when background service starts are not allowed.
            // The exception is printed and dropped.
            try {
                context.startService(syncIntent);
            } catch (Exception exception) {
                exception.printStackTrace();
            }

        } else if (next != null) {
            next.handle(intent);
        }

    }
}
