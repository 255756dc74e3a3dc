// Stand-in for the caller-ID SDK's caller-info card: the listener its call and debug actions are
// handed to (the after-call screen's header holds those buttons).
package com.calldorado.android.ui.CardViews;

public final class CardCallerInfo {
    public interface AcContentViewListener {
        void onDebugClick();

        void onCall();
    }
}
