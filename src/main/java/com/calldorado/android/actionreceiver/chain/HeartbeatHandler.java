/*
 * Consumes the HEARTBEAT action when this link is enabled. It finds the stored client entry whose
 * clid matches the intent's clid extra, stamps it with the current time as last seen, and writes
 * the list back to the client config. Any other intent, or any intent while the link is disabled,
 * goes on to the next link if one exists.
 */
package com.calldorado.android.actionreceiver.chain;

import android.content.Context;
import android.content.Intent;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.ClientConfig;
import com.calldorado.data.ClientEntry;
import com.calldorado.data.ClientList;

public class HeartbeatHandler extends IntentChainLink {

    public static final String logTag = "";

    public HeartbeatHandler(Context context) {
        super(context);
    }

    @Override
    public final void handleIntent(Intent intent) {
        if (intent.getAction().equals("com.calldorado.android.intent.HEARTBEAT") && enabled) {
            CalldoradoLog.debug(logTag, " processing intent ...");
            currentIntent = intent;
            String clid = intent.getStringExtra("clid");
            // A missing clid, a missing stored list or no matching entry ends handling quietly,
            // and the intent is still not passed on.
            if (clid != null) {
                ClientConfig conf = CalldoradoApplication.getInstance(context).getClientConfig();
                ClientList list = conf.getClientList();
                if (list != null) {
                    ClientEntry entry = list.findByClid(clid);
                    if (entry != null) {
                        CalldoradoLog.info(logTag, "updating timestamp for clid = " + clid);
                        entry.setLastSeen(System.currentTimeMillis());
                        conf.setClientList(list);
                    }
                }
            }
        } else {
            if (nextLink != null) {
                nextLink.handleIntent(intent);
            }
        }
    }
}
