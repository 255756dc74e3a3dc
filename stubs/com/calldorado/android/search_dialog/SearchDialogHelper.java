// Stand-in for the caller-ID SDK's search dialog helper: notes when an external app was opened
// from the after-call screen.
package com.calldorado.android.search_dialog;

import android.content.Context;

public final class SearchDialogHelper {
    private SearchDialogHelper() {
    }

    public static void onExternalActivityStarted(Context context) {
        context.getSharedPreferences("cdo_search_dialog", Context.MODE_PRIVATE).edit()
                .putLong("external_activity_started", System.currentTimeMillis()).apply();
    }
}
