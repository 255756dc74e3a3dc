/*
 * Converts app bar collapse offsets into a 0-to-1 fraction and passes it to the activity's slide
 * animation and scroll handler.
 */
package com.calldorado.android.ui;

import com.google.android.material.appbar.AppBarLayout;

public final class ScrollOffsetListener implements AppBarLayout.OnOffsetChangedListener {

    public final CallerIdActivity callerIdActivity;

    public ScrollOffsetListener(CallerIdActivity ca) {
        callerIdActivity = ca;
    }

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int scrollRange = appBarLayout.getTotalScrollRange();
        // verticalOffset runs from 0 down to minus the scroll range; e.g. -150 over a range of 300
        // gives 0.5. A range of 0 yields NaN or Infinity.
        final float fraction = (float) Math.abs(verticalOffset) / scrollRange;

        CallerIdActivity.updateSlideAnimation(callerIdActivity, fraction);
        CallerIdActivity.applyScrollFraction(callerIdActivity, fraction);
    }
}
