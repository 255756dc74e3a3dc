/*
 * Saves the WIC position from the WIC_POSITION action into the client config; other actions go to
 * the next handler.
 */
package com.calldorado.android.actionreceiver.chain;

import android.content.Context;
import android.content.Intent;

import com.calldorado.android.CalldoradoLog;

public class WicPositionHandler extends ReceiverChainBase {

    public static final String logTag = "Suz";

    public WicPositionHandler(Context context) {
        super(context);
    }

    @Override
    public final void handle(Intent intent) {
        // The enabled flag is not consulted here, so the position is saved even while the handler
        // is disabled.
        if (intent.getAction().equals("com.calldorado.android.intent.WIC_POSITION")) {
            CalldoradoLog.log(logTag, " processing intent ...");
            currentIntent = intent;
            // A missing wicPosition extra stores 0.
            int position = currentIntent.getIntExtra("wicPosition", 0);
            application.getClientConfig().setWicPosition(position);

        } else if (next != null) {
            next.handle(intent);
        }
    }
}
