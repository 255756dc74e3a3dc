// Stand-in for the caller-ID SDK's record of another app on the device that carries the SDK.
package com.calldorado.data;

public class ClientEntry {

    private final String clid;
    private long lastSeen;

    public ClientEntry(String clid, long lastSeen) {
        this.clid = clid;
        this.lastSeen = lastSeen;
    }

    public String getClid() { return clid; }
    public long getLastSeen() { return lastSeen; }
    public void setLastSeen(long lastSeen) { this.lastSeen = lastSeen; }
}
