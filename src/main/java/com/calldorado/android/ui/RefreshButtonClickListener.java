/*
 * Refresh button handler for the caller screen. It ignores which view was tapped and only runs two
 * steps on CallerIdActivity.
 */
package com.calldorado.android.ui;

import android.view.View;

public final class RefreshButtonClickListener implements View.OnClickListener {
    public final CallerIdActivity callerIdActivity;

    public RefreshButtonClickListener(CallerIdActivity callerIdActivity) {
        this.callerIdActivity = callerIdActivity;
    }

    @Override
    public final void onClick(View view) {
        // The contact-loaded state is cleared first, then the ad view is refreshed.
        CallerIdActivity.clearContactLoaded(this.callerIdActivity);
        CallerIdActivity.refreshAdView(this.callerIdActivity);
    }
}
