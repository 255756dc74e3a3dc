/*
 * Pushes the card list down so that it starts where the given layout ends. On the first layout
 * pass it records the layout's measured height as pendingBottom, subtracts pendingTop and sets the
 * result as the list's top margin, then unregisters itself.
 */
package com.calldorado.android.ui;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.calldorado.android.CalldoradoLog;
import com.calldorado.util.AnalyticsHelper;

public final class CardListMarginLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final CallerIdActivity callerIdActivity;
    public final LinearLayout layout;

    public CardListMarginLayoutListener(CallerIdActivity callerIdActivity, LinearLayout layout) {
        this.callerIdActivity = callerIdActivity;
        this.layout = layout;
    }

    @Override
    public final void onGlobalLayout() {
        // The measured height is valid only after layout, which is why this runs as a layout
        // callback.
        CallerIdActivity.setPendingBottom(callerIdActivity, layout.getMeasuredHeight());
        // pendingTop comes from the root layout listener. With 900 and 300, the list is pushed
        // down 600 px.
        int topMargin = CallerIdActivity.getPendingBottom(callerIdActivity) - CallerIdActivity.getPendingTop(callerIdActivity);
        CalldoradoLog.e(CallerIdActivity.TAG, "searchFromWicViewHeight - cardCallerInfoHeight = " + AnalyticsHelper.pxToDp(topMargin, callerIdActivity));
        // The cast needs the list's layout params to be margin params, as its parent supplies
        // them; any other params type would throw ClassCastException.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) CallerIdActivity.getRecyclerView(callerIdActivity).getLayoutParams();
        layoutParams.setMargins(0, topMargin, 0, 0);
        // Setting the params back is what requests a new layout; changing the margin on the object
        // alone would not move the list.
        CallerIdActivity.getRecyclerView(callerIdActivity).setLayoutParams(layoutParams);
        // Removed after the first pass so the margin is set only once.
        layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
