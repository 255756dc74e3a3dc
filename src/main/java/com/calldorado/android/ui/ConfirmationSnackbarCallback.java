package com.calldorado.android.ui;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import com.calldorado.android.CalldoradoLog;

/**
 * Snackbar callback that only logs and changes no state.
 */
public final class CallerIdActivity$22 extends BaseTransientBottomBar.BaseCallback<Snackbar> {
    public final CallerIdActivity this$0;

    public CallerIdActivity$22(CallerIdActivity callerIdActivity) {
        this.this$0 = callerIdActivity;
    }

    @Override
    public final void onDismissed(Snackbar snackbar, int i) {
        super.onDismissed(snackbar, i);
        // Dismissal is logged only when isContactLoaded2 holds, while showing is always logged.
        if (CallerIdActivity.isContactLoaded2(this.this$0)) {
            CalldoradoLog.log(CallerIdActivity.TAG, "onDismissed: DISMISSED");
        }
    }

    @Override
    public final void onShown(Snackbar snackbar) {
        super.onShown(snackbar);
        CalldoradoLog.log(CallerIdActivity.TAG, "onShown: SHOWN");
    }
}
