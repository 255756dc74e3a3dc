package com.calldorado.android.ui;

import android.view.ViewTreeObserver;

import com.calldorado.android.CalldoradoLog;

public final class CallerIdActivity$1 implements ViewTreeObserver.OnGlobalLayoutListener {
    public final CallerIdActivity this$0;

    public CallerIdActivity$1(CallerIdActivity callerIdActivity) {
        this.this$0 = callerIdActivity;
    }

    @Override
    public final void onGlobalLayout() {
        CalldoradoLog.log(CallerIdActivity.TAG, "baseMainLayout  onGlobalLayoutListener()");
        // Runs after the first layout pass, so measured sizes exist. The listener removes itself
        // so later passes don't recompute the animation values.
        CallerIdActivity.setupAnimationValues(this.this$0);
        CallerIdActivity.getRootView(this.this$0).getViewTreeObserver().removeOnGlobalLayoutListener(this);
        CallerIdActivity callerIdActivity = this.this$0;
        CallerIdActivity.setAdOverlayPending(callerIdActivity, CallerIdActivity.isCardReady(callerIdActivity));
    }
}
