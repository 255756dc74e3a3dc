// Stand-in for the caller-ID SDK's list of apps that peers share, with the time it was made.
package com.calldorado.data;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AppList {

    private final Date timestamp;
    private final List<AppEntry> apps = new ArrayList<>();

    public AppList(Date timestamp) {
        this.timestamp = timestamp;
    }

    public Date getTimestamp() { return timestamp; }
    public List<AppEntry> getApps() { return apps; }
}
