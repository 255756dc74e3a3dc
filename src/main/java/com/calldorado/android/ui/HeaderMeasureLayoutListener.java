/*
 * Hooks into the first layout pass of the caller screen, when view sizes are known. It prepares
 * the header animation and the numbers that the card list margin depends on.
 */
package com.calldorado.android.ui;

import android.view.ViewTreeObserver;

import com.calldorado.android.CalldoradoLog;
import com.calldorado.util.AnalyticsHelper;

public final class HeaderMeasureLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final CallerIdActivity callerIdActivity;
    /**
     * Set by the caller at construction; only the fresh-start branch reads it.
     */
    public final boolean updateAppBar;

    public HeaderMeasureLayoutListener(CallerIdActivity callerIdActivity, boolean updateAppBar) {
        this.callerIdActivity = callerIdActivity;
        this.updateAppBar = updateAppBar;
    }

    @Override
    public final void onGlobalLayout() {
        CalldoradoLog.debug(CallerIdActivity.TAG, "baseMainLayout  onGlobalLayoutListener()");
        // A fresh start measures the header, and a restored one reuses its animation values. Each
        // branch unregisters the listener, so this runs only once.
        if (!CallerIdActivity.isRestored(callerIdActivity)) {
            if (updateAppBar) {
                CallerIdActivity.updateAppBarLayout(callerIdActivity);
            }

            CallerIdActivity.measureTranslationValues(callerIdActivity);
            // Removal goes through the root view's observer, so this listener stops only if it was
            // registered on that observer.
            CallerIdActivity.getRootView(callerIdActivity).getViewTreeObserver().removeOnGlobalLayoutListener(this);
            // pendingTop is the toolbar height plus the header height. The other layout listener
            // subtracts it from its own measured height to get the list margin.
            CallerIdActivity.setPendingTop(callerIdActivity, CallerIdActivity.getToolbar(callerIdActivity).getMeasuredHeight() + CallerIdActivity.getHeaderView(callerIdActivity).getMeasuredHeight());
            // CardListMarginLayoutListener later subtracts this value, so the margin it computes
            // is right only if this branch ran first.
            CalldoradoLog.e(CallerIdActivity.TAG, "cardCallerInfoHeight = " + AnalyticsHelper.pxToDp(CallerIdActivity.getPendingTop(callerIdActivity), callerIdActivity));
        } else {
            // A restored screen takes no new measurements and leaves pendingTop unchanged.
            CallerIdActivity.setupAnimationValues(callerIdActivity);
            CallerIdActivity.getRootView(callerIdActivity).getViewTreeObserver().removeOnGlobalLayoutListener(this);
            // The overlay is marked pending only if the card is already ready.
            CallerIdActivity.setAdOverlayPending(callerIdActivity, CallerIdActivity.isCardReady(callerIdActivity));
        }

    }
}
