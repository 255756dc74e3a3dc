/*
 * Holds a named list of ActionEntry items and converts it to and from JSON with "name" and
 * "actions" keys. typeName maps an int code to a list name, and ofType builds a list for such a
 * name, filling only "alternatives" with entries. fromJson keeps the defaults of the no-argument
 * constructor for any key it cannot read.
 */
package app.calls;

import java.io.Serializable;
import java.util.ArrayList;

import com.calldorado.android.CalldoradoLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionList implements Serializable {

  private String name;
  private ArrayList<ActionEntry> actions;

  public ActionList() {
    this.name = "search";
    this.actions = new ArrayList<>();
  }

  /**
   * type must not be null, since equals is called on it. Any name other than "alternatives" yields
   * an empty list.
   */
  public static ActionList ofType(String type) {
    CalldoradoLog.debug(ActionList.class.getSimpleName(), "Default List AND type = " + type);
    ActionList actionList = new ActionList();
    actionList.name = type;

    if (type.equals("alternatives")) {

      actionList.actions.add(new ActionEntry("action","abentry"));
      actionList.actions.add(new ActionEntry("action","abentry"));
      actionList.actions.add(new ActionEntry("action","abentry"));
    }

    return actionList;
  }

  public final String getName() {
    return name;
  }

  public final ArrayList<ActionEntry> getActions() {
    return actions;
  }

  /**
   * A null list gives null. A failed put is printed and that key is left out of the result.
   */
  public static JSONObject toJson(ActionList object) {
    if (object == null) return null;
    JSONObject jsonObject = new JSONObject();

    try {
      jsonObject.put("name", object.name);
    }
    catch (JSONException e) {
      e.printStackTrace();
    }

    JSONArray array = new JSONArray();
    for (ActionEntry entry : object.actions) {
      array.put(ActionEntry.toJson(entry));
    }
    try {
      jsonObject.put("actions", array);
    }
    catch (JSONException e) {
      e.printStackTrace();
    }

    return jsonObject;
  }

  public static ActionList fromJson(JSONObject object){
    ActionList actionList = new ActionList();
    try {
      actionList.name = object.getString("name");
    }
    catch (JSONException e) {
    }

    // The parsed list is assigned only after every element converts, so one bad element leaves the
    // empty default rather than a partial list.
    try {
      JSONArray array = object.getJSONArray("actions");
      ArrayList<ActionEntry> actions = new ArrayList<>();
      for (int i = 0; i < array.length(); i++) {
        actions.add(ActionEntry.fromJson(array.getJSONObject(i)));
      }
      actionList.actions = actions;
    }
    catch (JSONException e){
    }

    return actionList;
  }

  /**
   * Codes 1 to 8 map to names, e.g. 7 gives "alternatives", which ofType fills with three entries.
   * Any other code gives "default".
   */
  public static String typeName(int type){
    switch(type){
      case 2:
        return "completed";
      case 4:
        return "redial";
      case 3:
        return "missed";
      case 8:
        return "spam";
      case 6:
        return "unknown";
      case 1:
        return "search";
      case 5:
        return "autosuggest";
      case 7:
        return "alternatives";
    }
    return "default";
  }
}
