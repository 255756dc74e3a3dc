// Stand-in for the caller-ID SDK's list of the apps on the device that carry the SDK.
package com.calldorado.data;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ClientList {

    private final Date timestamp;
    private final List<ClientEntry> entries = new ArrayList<>();

    public ClientList(Date timestamp) {
        this.timestamp = timestamp;
    }

    public Date getTimestamp() { return timestamp; }
    public List<ClientEntry> getEntries() { return entries; }

    public ClientEntry findByClid(String clid) {
        for (ClientEntry entry : entries) {
            if (entry.getClid().equals(clid)) {
                return entry;
            }
        }
        return null;
    }
}
