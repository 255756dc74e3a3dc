// Stand-in for the caller-ID SDK's event record (a call or a spam report).
package com.calldorado.android.db.dao;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class EventModel {

    public static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    public enum EventType { COMPLETED, SEARCH, MISSED, REDIAL, AUTOSUGGEST, UNKNOWN }

    public enum EventCategory { SPAM, PHONECALL }

    public final EventType type;
    public final boolean business;
    public final boolean spam;
    public final boolean contact;
    public final EventCategory category;
    public final String date;
    public final String status;
    public final String number;

    public EventModel(EventType type, boolean business, boolean spam, boolean contact,
                      EventCategory category, String date, String status, String number) {
        this.type = type;
        this.business = business;
        this.spam = spam;
        this.contact = contact;
        this.category = category;
        this.date = date;
        this.status = status;
        this.number = number;
    }
}
