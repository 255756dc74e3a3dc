// Stand-in for the caller-ID SDK's screen settings: which overlays and after-call screens show.
// The call handling reads the same values under its own names (no answer = redial, the WIC for
// contacts = WIC in contacts).
package com.calldorado.data;

public class Setting {

    private final boolean wic, wicInContacts, redial, redialInContacts, missedCall, missedCallInContacts,
            completedCall, completedCallInContacts, unknownCaller, location, tutorials, notifications;

    public Setting(boolean wic, boolean wicInContacts, boolean redial, boolean redialInContacts,
                   boolean missedCall, boolean missedCallInContacts, boolean completedCall,
                   boolean completedCallInContacts, boolean unknownCaller, boolean location,
                   boolean tutorials, boolean notifications) {
        this.wic = wic;
        this.wicInContacts = wicInContacts;
        this.redial = redial;
        this.redialInContacts = redialInContacts;
        this.missedCall = missedCall;
        this.missedCallInContacts = missedCallInContacts;
        this.completedCall = completedCall;
        this.completedCallInContacts = completedCallInContacts;
        this.unknownCaller = unknownCaller;
        this.location = location;
        this.tutorials = tutorials;
        this.notifications = notifications;
    }

    public boolean isWicEnabled() { return wic; }
    public boolean isWicInContacts() { return wicInContacts; }
    public boolean isRedialEnabled() { return redial; }
    public boolean isRedialInContacts() { return redialInContacts; }
    public boolean isMissedCallEnabled() { return missedCall; }
    public boolean isMissedCallInContacts() { return missedCallInContacts; }
    public boolean isCompletedCallEnabled() { return completedCall; }
    public boolean isCompletedCallInContacts() { return completedCallInContacts; }
    public boolean isUnknownCallerEnabled() { return unknownCaller; }
    public boolean isLocationEnabled() { return location; }
    public boolean isTutorialsEnabled() { return tutorials; }
    public boolean isNotificationsEnabled() { return notifications; }

    public boolean isCompletedCall() { return completedCall; }
    public boolean isUnknownCaller() { return unknownCaller; }
    public boolean isNoAnswer() { return redial; }
    public boolean isMissedCall() { return missedCall; }
    public boolean isNoAnswerInContacts() { return redialInContacts; }
    public boolean isWicEnabledForContacts() { return wicInContacts; }

    /** Caller ID is off when neither the overlay nor any after-call screen is on. */
    public boolean isDisabled() {
        return !wic && !redial && !missedCall && !completedCall && !unknownCaller;
    }

    /** Some screen is on for calls with contacts. */
    public boolean isContactsEnabled() {
        return wicInContacts || redialInContacts || missedCallInContacts || completedCallInContacts;
    }

    @Override
    public String toString() {
        return "Setting{wic=" + wic + ", wicInContacts=" + wicInContacts + ", redial=" + redial
                + ", redialInContacts=" + redialInContacts + ", missedCall=" + missedCall
                + ", missedCallInContacts=" + missedCallInContacts + ", completedCall=" + completedCall
                + ", completedCallInContacts=" + completedCallInContacts + ", unknownCaller=" + unknownCaller
                + ", location=" + location + ", tutorials=" + tutorials + ", notifications=" + notifications + "}";
    }
}
