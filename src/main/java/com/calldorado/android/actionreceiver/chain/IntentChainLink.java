/*
 * Chain link base that keeps its own copies of the application and next-link references and can
 * ask the SDK communication service to send data.
 */
package com.calldorado.android.actionreceiver.chain;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.service.CalldoradoCommunicationService;

/** A chain link that handles in handleIntent and hands other intents to nextLink. */
public abstract class IntentChainLink extends ReceiverChainBase {

    public CalldoradoApplication calldoradoApp;
    public ReceiverChainBase nextLink;

    public IntentChainLink(Context context) {
        super(context);
        calldoradoApp = application;
    }

    @Override
    public void setNext(ReceiverChainBase link) {
        // super.setNext runs first, so next and nextReceiver stay in step with nextLink; all three
        // point at the same link.
        super.setNext(link);
        nextLink = link;
    }

    @Override
    public abstract void handleIntent(Intent intent);

    /** Sends the queued client data to the SDK server now. */
    public void triggerSend(String from) {
        // The request carries type "trigger-send", the clid and package from createBundle, and the
        // caller's tag under "from", all wrapped in an intent extra named "bundle".
        Bundle bundle = createBundle("trigger-send");
        bundle.putString("from", from);
        Intent intent = new Intent();
        intent.putExtra("bundle", bundle);
        CalldoradoCommunicationService.send(context, intent, from);
    }
}
