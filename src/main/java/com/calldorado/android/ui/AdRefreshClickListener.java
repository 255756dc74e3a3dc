/*
 * Click handler that, on any tap of its view, asks the held CallerIdActivity to refresh its ad
 * view.
 */
package com.calldorado.android.ui;

import android.view.View;

public final class AdRefreshClickListener implements View.OnClickListener {

    public final CallerIdActivity callerIdActivity;

    public AdRefreshClickListener(CallerIdActivity ca) {
        callerIdActivity = ca;
    }

    @Override
    public final void onClick(View v) {
        CallerIdActivity.refreshAdView(callerIdActivity);
    }
}
