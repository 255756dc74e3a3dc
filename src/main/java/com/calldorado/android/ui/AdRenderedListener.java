/*
 * One-shot layout listener for an ad container. On the first global layout pass after it is
 * registered, it logs the time to the millisecond, marks the activity's client config as having
 * its ad rendered, records an analytics event, and then unregisters itself.
 */
package com.calldorado.android.ui;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.calldorado.android.CalldoradoLog;
import com.calldorado.util.AnalyticsHelper;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class AdRenderedListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final CallerIdActivity callerIdActivity;
    public final ViewGroup adContainer;

    public AdRenderedListener(CallerIdActivity ca, ViewGroup adContainer) {
        callerIdActivity = ca;
        this.adContainer = adContainer;
    }

    @Override
    public final void onGlobalLayout() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss:SSS", Locale.getDefault());
        CalldoradoLog.d(CallerIdActivity.TAG, "onGlobalLayout: adview view is rendered timestamp = " +
                sdf.format(System.currentTimeMillis()));
        CallerIdActivity.getClientConfig(callerIdActivity).setAdRendered(true);
        AnalyticsHelper.recordEvent(callerIdActivity,
                "INVESTIGATION_KEY_AFTERCALL_AD_RENDERED");
        // Removing itself here makes the flag and the event fire once per registration; without
        // this, every later layout pass would repeat both.
        adContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
