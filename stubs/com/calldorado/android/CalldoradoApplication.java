// Stand-in for the caller-ID SDK's per-process registry (no outside package serves the SDK):
// one instance per application holds the SDK's config and call state in memory.
package com.calldorado.android;

import android.content.Context;
import android.content.Intent;

import app.calls.CallRecorderSettings;
import app.calls.PhoneStateData;
import app.calls.SearchThreadPool;
import app.calls.ServiceStarter;
import app.calls.SpidStore;
import calls.AppListStore;

import com.calldorado.android.ad.AdLoadingService;
import com.calldorado.android.ui.wic.WICController;
import com.calldorado.data.Setting;
import com.calldorado.data.TargetingInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CalldoradoApplication {

    private static CalldoradoApplication instance;

    private final Context context;
    private final ClientConfig clientConfig = new ClientConfig();
    private final PhoneStateData phoneStateData = new PhoneStateData();
    private final WICController wicController = new WICController();
    private final NumberTracker numberTracker = new NumberTracker();
    private final SpidStore spidStore = new SpidStore();
    private final AppListStore appListStore = new AppListStore();
    private final SearchThreadPool threadPool = new SearchThreadPool();
    private final TargetingManager targetingManager = new TargetingManager();
    private final SyncManager syncManager = new SyncManager();
    private final SettingsManager settingsManager = new SettingsManager();
    private final CallMonitor callMonitor = new CallMonitor();
    private boolean callHandled;

    private CalldoradoApplication(Context context) {
        this.context = context;
    }

    public static synchronized CalldoradoApplication getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new CalldoradoApplication(app);
        }
        return instance;
    }

    public ClientConfig getClientConfig() {
        return clientConfig;
    }

    public PhoneStateData getPhoneStateData() {
        return phoneStateData;
    }

    public WICController getWicController() {
        return wicController;
    }

    public NumberTracker getNumberTracker() {
        return numberTracker;
    }

    public SpidStore getSpidStore() {
        return spidStore;
    }

    public AppListStore getAppListStore() {
        return appListStore;
    }

    public SearchThreadPool getThreadPool() {
        return threadPool;
    }

    public TargetingManager getTargetingManager() {
        return targetingManager;
    }

    public SyncManager getSyncManager() {
        return syncManager;
    }

    public SettingsManager getSettingsManager() {
        return settingsManager;
    }

    public CallMonitor getCallMonitor() {
        return callMonitor;
    }

    /** The SDK service bound by ServiceStarter, or null while none is bound. */
    public Object getBoundService(Context context) {
        return ServiceStarter.getBoundService();
    }

    public void setCallHandled(boolean callHandled) {
        this.callHandled = callHandled;
    }

    public boolean isCallHandled() {
        return callHandled;
    }

    /** Emergency numbers of the device's country, as the SDK knew them without a server. */
    public static List<String> getEmergencyNumbers(Context context) {
        return new ArrayList<>(Arrays.asList("112", "911", "999", "000", "110", "118", "119"));
    }

    public static void startAdLoadingService(Context context, String reason) {
        AdLoadingService.start(context, reason);
    }

    /** Ad targeting values handed in by the host app; kept for the ad requests. */
    public class TargetingManager {
        private TargetingInfo targetingInfo;
        private String phoneNumbers;

        public void setTargetingInfo(TargetingInfo targetingInfo) {
            this.targetingInfo = targetingInfo;
        }

        public TargetingInfo getTargetingInfo() {
            return targetingInfo;
        }

        public void setPhoneNumbers(String phoneNumbers) {
            this.phoneNumbers = phoneNumbers;
        }

        public String getPhoneNumbers() {
            return phoneNumbers;
        }
    }

    /** Syncs client data with the SDK server: here it asks for the next update. */
    public class SyncManager {
        public void trigger(Context context, String reason) {
            new app.calls.UpdateScheduler().scheduleUpdate(context, reason);
        }
    }

    /** The screen settings the call handling follows: those stored in the ClientConfig. */
    public class SettingsManager {
        public Setting getCurrentSetting() {
            return clientConfig.getSetting();
        }
    }

    /** Keeps the recorder's view of the call in step with each call-state change. */
    public class CallMonitor {
        public void update(Context context) {
            CallRecorderSettings.getInstance(context).refresh();
        }
    }
}
