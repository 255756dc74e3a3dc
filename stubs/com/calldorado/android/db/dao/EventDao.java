// Stand-in for the caller-ID SDK's event table: the events of this process, kept in memory.
package com.calldorado.android.db.dao;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class EventDao {

    private static EventDao instance;
    private final Context context;
    private final List<EventModel> events = new ArrayList<>();

    private EventDao(Context context) {
        this.context = context;
    }

    public static synchronized EventDao getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new EventDao(app);
        }
        return instance;
    }

    public synchronized void insert(EventModel event) {
        events.add(event);
    }

    public synchronized List<EventModel> getEvents() {
        return new ArrayList<>(events);
    }
}
