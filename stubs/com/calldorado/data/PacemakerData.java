// Stand-in for the caller-ID SDK's pacemaker message from a peer app: its app list and client
// list, read from JSON {"apps":{"timestamp":ms,"list":[{"name","value"}]},
// "clients":{"timestamp":ms,"list":[{"clid","lastSeen"}]}}.
package com.calldorado.data;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Date;

public class PacemakerData {

    private AppList appList;
    private ClientList clientList;

    public static PacemakerData parse(JSONObject json) {
        PacemakerData data = new PacemakerData();
        JSONObject apps = json.optJSONObject("apps");
        if (apps != null) {
            data.appList = new AppList(new Date(apps.optLong("timestamp")));
            JSONArray list = apps.optJSONArray("list");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject app = list.optJSONObject(i);
                data.appList.getApps().add(new AppEntry(app.optString("name"), app.optString("value")));
            }
        }
        JSONObject clients = json.optJSONObject("clients");
        if (clients != null) {
            data.clientList = new ClientList(new Date(clients.optLong("timestamp")));
            JSONArray list = clients.optJSONArray("list");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject client = list.optJSONObject(i);
                data.clientList.getEntries().add(new ClientEntry(client.optString("clid"), client.optLong("lastSeen")));
            }
        }
        return data;
    }

    public AppList getAppList() { return appList; }
    public ClientList getClientList() { return clientList; }
}
