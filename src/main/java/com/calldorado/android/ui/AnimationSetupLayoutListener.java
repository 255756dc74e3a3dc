/*
 * Layout listener on the caller ID root view. On its first pass it computes the animation values,
 * unregisters itself and then records whether the ad overlay is pending.
 */
package com.calldorado.android.ui;

import android.view.ViewTreeObserver;

import com.calldorado.android.CalldoradoLog;

public final class AnimationSetupLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final CallerIdActivity callerIdActivity;

    public AnimationSetupLayoutListener(CallerIdActivity callerIdActivity) {
        this.callerIdActivity = callerIdActivity;
    }

    @Override
    public final void onGlobalLayout() {
        CalldoradoLog.log(CallerIdActivity.TAG, "baseMainLayout  onGlobalLayoutListener()");
        // Runs after the first layout pass, so measured sizes exist. The listener removes itself
        // so later passes don't recompute the animation values.
        CallerIdActivity.setupAnimationValues(this.callerIdActivity);
        CallerIdActivity.getRootView(this.callerIdActivity).getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // The pending flag takes the card-ready state at this moment, after the animation values
        // already exist.
        CallerIdActivity.setAdOverlayPending(this.callerIdActivity, CallerIdActivity.isCardReady(this.callerIdActivity));
    }
}
