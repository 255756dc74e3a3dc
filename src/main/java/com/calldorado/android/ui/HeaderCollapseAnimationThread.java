/*
 * Switches the caller header between its full look and its collapsed look, based on a scroll
 * ratio. The ratio given at construction is compared with a fixed limit on the UI thread. Below
 * the limit the central texts fade out, the side layouts trade visibility and a ConstraintSet
 * recentres the mini name and the app icon; above it the same steps run in reverse. The canAnimate
 * flag lives on CallerIdActivity and is shared by all instances, so a thread started for each
 * scroll step acts only when the ratio crosses the limit.
 */
package com.calldorado.android.ui;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintSet;
import androidx.transition.TransitionManager;

import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.R;

import java.util.ArrayList;

/**
 * The thread only hops to the UI thread, because the views can be changed only there.
 */
public final class HeaderCollapseAnimationThread extends Thread {
    public final CallerIdActivity activity;
    public final double percentage;
    public final float threshold = 2.1F;

    public HeaderCollapseAnimationThread(CallerIdActivity activity, double percentage) {
        this.activity = activity;
        this.percentage = percentage;
    }

    /**
     * Collapses below the limit and reopens above it. A value exactly equal to the limit does
     * neither. The canAnimate flag lets each direction run once per crossing instead of on every
     * call.
     */
    private void handleViewsCollapsedAnimation(double value, float limit) {
        ArrayList views;
        // For example, with the limit 2.1 and canAnimate true, a value of 1.5 collapses the header
        // and sets canAnimate false. A following 1.0 then does nothing, and 3.0 reopens the header
        // and sets the flag true again.
        if (value < limit && CallerIdActivity.getCanAnimate(activity)) {
            CalldoradoLog.debug(CallerIdActivity.TAG, "handleViewsCollapsedAnimation: start collapsing animation.");
            // The flag is cleared before any animation starts, so a repeated call on the same side
            // of the limit skips this block.
            CallerIdActivity.setCanAnimate(activity, false);
            views = new ArrayList();
            views.add(CallerIdActivity.getCenterLayout(activity));
            views.add(CallerIdActivity.getNameTextView(activity));
            views.add(CallerIdActivity.getSubtitleTextView(activity));
            // When the number is hidden, the action text takes the number text's place in the
            // animated set.
            if (CallerIdActivity.getCallerInfo(activity).isNumberHidden()) {
                views.add(CallerIdActivity.getActionTextView(activity));
            } else {
                views.add(CallerIdActivity.getNumberTextView(activity));
            }

            // The view list is rebuilt on every run, so it always follows the current
            // hidden-number state of the caller info.
            CallerIdActivity.animateViewsAlpha(views, View.INVISIBLE);
            // The side layouts swap visibility. The open branch reverses this.
            CallerIdActivity.fadeView(CallerIdActivity.getLeftLayout(activity), 200L, View.VISIBLE);
            CallerIdActivity.fadeView(CallerIdActivity.getRightLayout(activity), 200L, View.INVISIBLE);
            // Cloning the live root layout into the shared ConstraintSet resets it to the current
            // constraints. What the other branch set earlier therefore does not carry over, and
            // only the bias and margins set below change on applyTo.
            CallerIdActivity.getConstraintSet(activity).clone(CallerIdActivity.getRootConstraintLayout(activity));
            CallerIdActivity.getConstraintSet(activity).setHorizontalBias(R.id.contact_name_mini_wrapper, 0.5F);
            // The collapsed state uses the collapsed margin, and the open state below uses the open
            // margin instead.
            CallerIdActivity.getConstraintSet(activity).setMargin(R.id.contact_name_mini_wrapper, ConstraintSet.START, CallerIdActivity.getCollapsedMargin(activity));
            CallerIdActivity.getConstraintSet(activity).setMargin(R.id.contact_name_mini_wrapper, ConstraintSet.LEFT, CallerIdActivity.getCollapsedMargin(activity));
            CallerIdActivity.getConstraintSet(activity).setHorizontalBias(R.id.app_icon_layout, 0.5F);
            CallerIdActivity.getConstraintSet(activity).applyTo(CallerIdActivity.getRootConstraintLayout(activity));
            TransitionManager.beginDelayedTransition(CallerIdActivity.getRootConstraintLayout(activity));
        }

        if (value > limit) {
            // canAnimate false means the header is collapsed; only then does a value above the
            // limit reopen it.
            if (!CallerIdActivity.getCanAnimate(activity)) {
                CalldoradoLog.debug(CallerIdActivity.TAG, "handleViewsCollapsedAnimation: start open animation.");
                CallerIdActivity.setCanAnimate(activity, true);
                views = new ArrayList();
                views.add(CallerIdActivity.getCenterLayout(activity));
                views.add(CallerIdActivity.getNameTextView(activity));
                views.add(CallerIdActivity.getSubtitleTextView(activity));
                if (CallerIdActivity.getCallerInfo(activity).isNumberHidden()) {
                    views.add(CallerIdActivity.getActionTextView(activity));
                } else {
                    views.add(CallerIdActivity.getNumberTextView(activity));
                }
                // The open order differs from the collapse order: here the side layouts fade
                // before the central views reappear.
                CallerIdActivity.fadeView(CallerIdActivity.getLeftLayout(activity), 200L, View.INVISIBLE);
                CallerIdActivity.fadeView(CallerIdActivity.getRightLayout(activity), 200L, View.VISIBLE);
                CallerIdActivity.animateViewsAlpha(views, View.VISIBLE);
                CallerIdActivity.getConstraintSet(activity).clone(CallerIdActivity.getRootConstraintLayout(activity));
                // Bias 1.0 and 0.0 push the mini name and the app icon back toward opposite edges,
                // which undoes the 0.5 centring of the collapsed state.
                CallerIdActivity.getConstraintSet(activity).setHorizontalBias(R.id.contact_name_mini_wrapper, 1.0F);
                CallerIdActivity.getConstraintSet(activity).setMargin(R.id.contact_name_mini_wrapper, ConstraintSet.START, CallerIdActivity.getOpenMargin(activity));
                CallerIdActivity.getConstraintSet(activity).setMargin(R.id.contact_name_mini_wrapper, ConstraintSet.LEFT, CallerIdActivity.getOpenMargin(activity));
                CallerIdActivity.getConstraintSet(activity).setHorizontalBias(R.id.app_icon_layout, 0.0F);
                CallerIdActivity.getConstraintSet(activity).applyTo(CallerIdActivity.getRootConstraintLayout(activity));
                TransitionManager.beginDelayedTransition(CallerIdActivity.getRootConstraintLayout(activity));
            }

        }
    }

    @Override
    public final void run() {
        // percentage is final, so the value used on the UI thread is the one given at
        // construction, even if later threads are started in the meantime.
        activity.runOnUiThread(() -> handleViewsCollapsedAnimation(percentage, this.threshold));
    }
}
