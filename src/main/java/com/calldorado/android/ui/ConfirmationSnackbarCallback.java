/*
 * Watches the lifecycle of a snackbar for CallerIdActivity and writes log lines when the bar is
 * shown and when it is dismissed.
 */
package com.calldorado.android.ui;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import com.calldorado.android.CalldoradoLog;

/**
 * Snackbar callback that only logs and changes no state.
 */
public final class ConfirmationSnackbarCallback extends BaseTransientBottomBar.BaseCallback<Snackbar> {
    /**
     * Read only to check the activity's contact-loaded state when the bar is dismissed.
     */
    public final CallerIdActivity callerIdActivity;

    public ConfirmationSnackbarCallback(CallerIdActivity callerIdActivity) {
        this.callerIdActivity = callerIdActivity;
    }

    @Override
    public final void onDismissed(Snackbar snackbar, int event) {
        // The base callback runs first in both hooks. The event code giving the reason for closing
        // is not examined, so every dismissal reason logs the same way.
        super.onDismissed(snackbar, event);
        // Dismissal is logged only when isContactLoaded holds, while showing is always logged.
        if (CallerIdActivity.isContactLoaded(this.callerIdActivity)) {
            CalldoradoLog.log(CallerIdActivity.TAG, "onDismissed: DISMISSED");
        }
    }

    @Override
    public final void onShown(Snackbar snackbar) {
        super.onShown(snackbar);
        CalldoradoLog.log(CallerIdActivity.TAG, "onShown: SHOWN");
    }
}
