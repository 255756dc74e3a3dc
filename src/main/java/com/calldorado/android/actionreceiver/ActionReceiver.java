/*
 * Broadcast entry point that assembles fifteen handler links in a fixed order and passes the
 * intent to the first one. buildLink maps each index to one handler class, and the loop joins the
 * links that were built through setNext. The order of the switch cases is therefore the order in
 * which the links see the intent.
 */
package com.calldorado.android.actionreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.actionreceiver.chain.BootCompletedHandler;
import com.calldorado.android.actionreceiver.chain.ContactManualHandler;
import com.calldorado.android.actionreceiver.chain.CustomIconHandler;
import com.calldorado.android.actionreceiver.chain.HeartbeatHandler;
import com.calldorado.android.actionreceiver.chain.InitHandler;
import com.calldorado.android.actionreceiver.chain.MakeCallHandler;
import com.calldorado.android.actionreceiver.chain.PacemakerHandler;
import com.calldorado.android.actionreceiver.chain.PackageReplacedHandler;
import com.calldorado.android.actionreceiver.chain.PhoneCallHandler;
import com.calldorado.android.actionreceiver.chain.PremiumUpdateHandler;
import com.calldorado.android.actionreceiver.chain.ReceiverChainBase;
import com.calldorado.android.actionreceiver.chain.SettingsIntentHandler;
import com.calldorado.android.actionreceiver.chain.SpamRequestHandler;
import com.calldorado.android.actionreceiver.chain.TargetingHandler;
import com.calldorado.android.actionreceiver.chain.TriggerSendHandler;
import com.calldorado.android.actionreceiver.chain.WicPositionHandler;

/**
 * Receives the SDK's broadcasts and runs each through a chain of handlers built afresh for the
 * broadcast (PhoneCallHandler reads the stored call state when it is built). PhoneCallHandler is
 * the last link, so its per-intent work runs only for intents no other link took. A link whose
 * constructor fails is left out and logged; the chain runs on without it.
 */
public class ActionReceiver extends BroadcastReceiver {

    public static final String TAG = ActionReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents without an action are dropped before any link is built, so no handler
        // constructor runs for them.
        if (intent == null || intent.getAction() == null) {
            return;
        }
        ReceiverChainBase first = null;
        ReceiverChainBase last = null;
        // The bound 15 covers cases 0 to 13 plus the default. Raising it without adding cases
        // appends more PhoneCallHandler links, and lowering it drops PhoneCallHandler first.
        for (int i = 0; i < 15; i++) {
            ReceiverChainBase link;
            try {
                link = buildLink(i, context);
            } catch (Exception e) {
                CalldoradoLog.error(TAG, "chain link " + i + " not built: " + e);
                continue;
            }
            // last is set whenever first is, so last.setNext never runs on null.
            if (first == null) {
                first = link;
            } else {
                last.setNext(link);
            }
            last = link;
        }
        // first stays null only when every constructor failed, and then no link handles the
        // intent.
        if (first != null) {
            first.handle(intent);
        }
    }

    private static ReceiverChainBase buildLink(int index, Context context) {
        switch (index) {
            case 0: return new InitHandler(context);
            case 1: return new BootCompletedHandler(context);
            case 2: return new PackageReplacedHandler(context);
            case 3: return new SettingsIntentHandler(context);
            case 4: return new WicPositionHandler(context);
            case 5: return new CustomIconHandler(context);
            case 6: return new ContactManualHandler(context);
            case 7: return new MakeCallHandler(context);
            case 8: return new PremiumUpdateHandler(context);
            case 9: return new HeartbeatHandler(context);
            case 10: return new PacemakerHandler(context);
            case 11: return new SpamRequestHandler(context);
            case 12: return new TargetingHandler(context);
            case 13: return new TriggerSendHandler(context);
            // Index 14, and any higher index, lands here.
            default: return new PhoneCallHandler(context);
        }
    }
}
