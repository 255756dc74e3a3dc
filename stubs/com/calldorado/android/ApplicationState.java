// Stand-in for the caller-ID SDK's record of when the host app was last in the foreground.
package com.calldorado.android;

public class ApplicationState {

    private static final ApplicationState instance = new ApplicationState();
    private long lastActiveTime;

    public static ApplicationState getInstance() {
        return instance;
    }

    public long getLastActiveTime() {
        return lastActiveTime;
    }

    public void setLastActiveTime(long lastActiveTime) {
        this.lastActiveTime = lastActiveTime;
    }
}
