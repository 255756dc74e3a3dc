// Stand-in for the in-house library's intent action names.
package core.app.links.actions;

public class IntentActions {
    /** Action of the deep-link intents (extras click_type / click_value), declared by the launcher activity. */
    public static final String ACTION_DEEP_LINK = "com.teltarex.acr.action.DEEP_LINK";
}
