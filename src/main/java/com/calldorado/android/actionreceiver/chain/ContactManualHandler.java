/*
 * Forwards contact data sent with the CONTACT_MANUAL action to the communication service, wrapped
 * in a bundle built by the base class. Other actions, or any action while the handler is disabled,
 * go to the next handler.
 */
package com.calldorado.android.actionreceiver.chain;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.service.CalldoradoCommunicationService;

public class ContactManualHandler extends ReceiverChainBase {

    public static final String logTag = "UHb";

    public ContactManualHandler(Context context) {
        super(context);
    }

    @Override
    public final void handle(Intent intent) {
        if (intent.getAction().equals("com.calldorado.android.intent.CONTACT_MANUAL") && enabled) {
            CalldoradoLog.log(logTag, " processing intent ...");
            currentIntent = intent;

            String json = currentIntent.getStringExtra("contact-manual-data");

            CalldoradoLog.log(logTag, "Contact manual json: " + json);
            // Without the contact-manual-data extra nothing is sent, and the intent is still not
            // passed on to next.
            if (json != null) {
                Bundle bundle = createBundle("contact-manual");
                bundle.putString("contact-manual-data", json);
                Intent outgoingIntent = new Intent();
                outgoingIntent.putExtra("bundle", bundle);

                // Send failures are printed and swallowed, so an Exception from the send never
                // escapes handle.
                try {
                    CalldoradoCommunicationService.send(context, outgoingIntent, "ContactManualReceiver");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else if (next != null) {
            next.handle(intent);
        }
    }
}
