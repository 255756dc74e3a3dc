/*
 * Base link of the broadcast chain. The constructor captures the context, the SDK application, its
 * thread pool and whether the SDK is started, and setNext records the following link. The class
 * also offers helpers that build a server request bundle and schedule a config update.
 */
package com.calldorado.android.actionreceiver.chain;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.calls.SearchThreadPool;
import app.calls.UpdateScheduler;

import com.calldorado.Calldorado;
import com.calldorado.android.CalldoradoApplication;

/**
 * One link of the broadcast chain that ActionReceiver builds for each broadcast. A link takes the
 * intents it handles and hands any other intent to the next link. Links override handle, or
 * processIntent (PhoneCallHandler), or handleIntent (IntentChainLink); each of the three passes
 * to the next one, so whichever a caller uses reaches the link's own override.
 */
public abstract class ReceiverChainBase {

    /**
     * These two are static, so the lock and the search flag are shared by every link of every
     * chain, not kept per broadcast.
     */
    public static final Object syncLock = new Object();
    public static boolean isSearchActive = false;

    public Context context;
    public CalldoradoApplication application;
    public CalldoradoApplication calldoradoApplication;
    public ReceiverChainBase next;
    /**
     * next and nextReceiver always hold the same link, since setNext sets both.
     */
    public ReceiverChainBase nextReceiver;
    public Intent currentIntent;
    public boolean enabled = true;
    public boolean isActivated;
    public SearchThreadPool threadPool;

    public ReceiverChainBase(Context context) {
        this.context = context;
        application = CalldoradoApplication.getInstance(context);
        calldoradoApplication = application;
        // threadPool and isActivated are read once when the link is built. Because the links are
        // rebuilt for each broadcast, each broadcast sees the values current at that moment.
        threadPool = application.getThreadPool();
        // Caller ID runs while the host app has started the SDK (Calldorado.o) and not stopped it.
        isActivated = Calldorado.isStarted(context);
    }

    public void setNext(ReceiverChainBase link) {
        next = link;
        nextReceiver = link;
    }

    /**
     * A subclass must override at least one of handle, processIntent or handleIntent, because the
     * three defaults call each other in a cycle.
     */
    public void handle(Intent intent) {
        processIntent(intent);
    }

    public void processIntent(Intent intent) {
        handleIntent(intent);
    }

    public void handleIntent(Intent intent) {
        handle(intent);
    }

    /** The extras of a request to the SDK server: its type and who this client is. */
    public Bundle createBundle(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        // clid comes from the client config, so the config must exist whenever a bundle is built.
        bundle.putString("clid", application.getClientConfig().getClid());
        bundle.putString("package", context.getPackageName());
        return bundle;
    }

    /** Init with the SDK service already bound: the config is fetched on the update schedule. */
    public void completeInit() {
        new UpdateScheduler().scheduleUpdate(context, "completeInit");
    }
}
