// Stand-in for the caller-ID SDK's client configuration (normally fetched from the SDK server):
// the values the SDK code reads and writes, kept in memory with the SDK's defaults.
package com.calldorado.android;

import com.calldorado.data.ClientList;
import com.calldorado.data.NoShowData;
import com.calldorado.data.Search;
import com.calldorado.data.Setting;

public class ClientConfig {

    private int adLoadingMode;
    private ClientList clientList;
    private String packageName;
    private boolean initAllowed = true;
    private long initReceiverTimestamp;
    private long initStartTimestamp;
    private String accountId;
    private String appId;
    private String storeId;
    private boolean wsf;
    private boolean sdkInitialized;
    private String clid = "0";
    private String appValue;
    private String primaryAppName;
    private Setting setting = new Setting(true, true, true, true, true, true, true, true, true, true, true, true);
    private int settingChangeCount;
    private int wicPosition;
    private Search search;
    private NoShowData noShowData;
    private int waitForSms;
    private boolean blockActivated;
    private int serverBlockControl;
    private long lastCallTime;
    private int aftercallState;
    private boolean searchDone;
    private long callStartTime;
    private boolean handshakeDone;
    private boolean demoMode;
    private boolean firstCall = true;
    private boolean numberBlocked;
    private boolean searchInProgress;
    private boolean waitingForResponse;
    private long completedCallTimeConstantMs = 10000L;
    private long eventThresholdSeconds = 30L;

    public int getAdLoadingMode() { return adLoadingMode; }
    public ClientList getClientList() { return clientList; }
    public void setClientList(ClientList clientList) { this.clientList = clientList; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public boolean isInitAllowed() { return initAllowed; }
    public void setInitReceiverTimestamp(long time) { initReceiverTimestamp = time; }
    public long getInitReceiverTimestamp() { return initReceiverTimestamp; }
    public long getInitStartTimestamp() { return initStartTimestamp; }
    public void setAccountId(String accountId) { this.accountId = accountId; }
    public String getAppId() { return appId; }
    public void setAppId(String appId) { this.appId = appId; }
    public void setStoreId(String storeId) { this.storeId = storeId; }
    public void setWsf(boolean wsf) { this.wsf = wsf; }
    public void setSdkInitialized(boolean initialized) { sdkInitialized = initialized; }
    /** The flag init sets: the after-call screen opens only once the SDK is initialised. */
    public boolean isInitialized() { return sdkInitialized; }
    public String getClid() { return clid; }
    public void setAppValue(String appValue) { this.appValue = appValue; }
    public void setPrimaryAppName(String name) { primaryAppName = name; }
    public Setting getSetting() { return setting; }
    public void setSetting(Setting setting, String tag) { this.setting = setting; }
    public int getSettingChangeCount() { return settingChangeCount; }
    public void setSettingChangeCount(int count) { settingChangeCount = count; }
    public int getWicPosition() { return wicPosition; }
    public void setWicPosition(int wicPosition) { this.wicPosition = wicPosition; }
    public Search getSearch() { return search; }
    public void setSearch(Search search, String tag) { this.search = search; }
    public NoShowData getNoShowData() { return noShowData; }
    public int getWaitForSms() { return waitForSms; }
    public boolean isBlockActivated() { return blockActivated; }
    public int getServerBlockControl() { return serverBlockControl; }
    public void setLastCallTime(long time) { lastCallTime = time; }
    public void setAftercallState(int state) { aftercallState = state; }
    public void setSearchDone(boolean done) { searchDone = done; }
    public void setCallStartTime(long time) { callStartTime = time; }
    public boolean isHandshakeDone() { return handshakeDone; }
    public boolean isDemoMode() { return demoMode; }
    public boolean isFirstCall() { return firstCall; }
    public void setFirstCallDone() { firstCall = false; }
    public void setNumberBlocked(boolean blocked) { numberBlocked = blocked; }
    public boolean isNumberBlocked() { return numberBlocked; }
    public boolean isSearchInProgress() { return searchInProgress; }
    public boolean isWaitingForResponse() { return waitingForResponse; }
    public long getCompletedCallTimeConstantMs() { return completedCallTimeConstantMs; }
    public long getEventThresholdSeconds() { return eventThresholdSeconds; }

    // The after-call screen's settings: the SDK's server sends them; these are its defaults.
    private boolean adRendered;
    private int overlayClickLimit = 2;
    private boolean debugMode;
    private boolean stagingMode;
    private boolean lastRecordEnabled = true;

    public void setInitAllowed(boolean initAllowed) { this.initAllowed = initAllowed; }
    public void setAdRendered(boolean adRendered) { this.adRendered = adRendered; }
    /** Clicks on the ad overlay before it is taken away. */
    public int v4() { return overlayClickLimit; }
    public boolean isDebugMode() { return debugMode; }
    public boolean isStagingMode() { return stagingMode; }
    public boolean isLastRecordEnabled() { return lastRecordEnabled; }

    private boolean guidesDefined;
    private String guideStatus;
    public boolean areGuidesDefined() { return guidesDefined; }
    public void setGuidesDefined() { guidesDefined = true; }
    public String getGuideStatus() { return guideStatus; }
    public void setGuideStatus(String status) { guideStatus = status; }
}
