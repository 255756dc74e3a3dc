// Stand-in for the caller-ID SDK's table of texts its screens show (normally sent by the SDK
// server): plain English texts.
package app.calls;

import android.content.Context;

public class AdConfigHolder {

    private static final AdConfigHolder instance = new AdConfigHolder();

    public String unknownCallerName = "Unknown caller";
    public String dailySpanText = "Calls today";
    public String weeklySpanText = "Calls this week";
    public String monthlySpanText = "Calls this month";
    public String dailySpanLabel = "Today";
    public String weeklySpanLabel = "This week";
    public String monthlySpanLabel = "This month";
    public String updateConfirmation = "Thank you, the details were sent";
    public String reminderConfirmation = "Reminder set";
    public String warnFriendsSubject = "Watch out for this number";
    public String warnFriendsText = "I was called by ###, watch out for this number.";
    public String addContactGuideValue = "Save the number as a contact";
    public String blockGuideValue = "Block calls from this number";
    public String businessGuideValue = "See who is calling";
    public String callLogGuideValue = "See your calls with this number";
    public String callbackGuideValue = "Call back";
    public String emailGuideValue = "Write an e-mail";
    public String fastReplyGuideValue = "Answer with a quick message";
    public String mapsGuideValue = "Find the address on the map";
    public String sendSmsGuideValue = "Send a message";
    public String settingsGuideValue = "Choose what you see after a call";

    public static AdConfigHolder getInstance(Context context) {
        return instance;
    }
}
