// Stand-in for the caller-ID SDK's loading-event bus: one callback told when the SDK's loading
// starts (b), finishes (a) or fails (c).
package com.calldorado;

public final class CalldoradoEventsManager {
    private static CalldoradoEventsManager instance;
    private CalldoradoEventCallback callback;

    public interface CalldoradoEventCallback {
        void a();

        void b();

        void c(String errorMessage);
    }

    public static synchronized CalldoradoEventsManager b() {
        if (instance == null) {
            instance = new CalldoradoEventsManager();
        }
        return instance;
    }

    public void d(CalldoradoEventCallback callback) {
        this.callback = callback;
    }
}
