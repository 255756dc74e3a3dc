/*
 * Runnable that, in staging mode, overlays a notice on the caller screen's root view and then asks
 * the activity to schedule its delayed action.
 */
package com.calldorado.android.ui;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.util.LayoutUtils;

public final class StagingModeBannerTask implements Runnable {
    /**
     * May be null. run checks it and the root view before reading the config, so a run after the
     * screen is gone does nothing.
     */
    public final CallerIdActivity callerIdActivity;

    public StagingModeBannerTask(CallerIdActivity callerIdActivity) {
        this.callerIdActivity = callerIdActivity;
    }

    @Override
    public final void run() {
        // The banner and the follow-up action happen only in staging mode and only while the root
        // view exists.
        if (callerIdActivity != null && CallerIdActivity.getRootView(callerIdActivity) != null && CalldoradoApplication.getInstance(callerIdActivity).getClientConfig().isStagingMode()) {
            LayoutUtils.showTextOverlay(callerIdActivity, CallerIdActivity.getRootView(callerIdActivity), "STAGING MODE ENABLED!");
            CallerIdActivity.scheduleDelayedAction(callerIdActivity);
        }

    }
}
