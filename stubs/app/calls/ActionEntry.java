// Stand-in for the caller-ID SDK's action-list entry (no registry serves the SDK): a type and a
// name, kept as JSON {"type":..,"name":..}.
package app.calls;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

public class ActionEntry implements Serializable {

    private final String type;
    private final String name;

    public ActionEntry(String type, String name) {
        this.type = type;
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public static JSONObject toJson(ActionEntry entry) {
        JSONObject object = new JSONObject();
        try {
            object.put("type", entry.type);
            object.put("name", entry.name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public static ActionEntry fromJson(JSONObject object) throws JSONException {
        return new ActionEntry(object.getString("type"), object.getString("name"));
    }
}
