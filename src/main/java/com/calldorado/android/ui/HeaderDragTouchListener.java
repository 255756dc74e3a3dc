/*
 * Lets the user drag the caller header by watching the raw touch events that reach the card list.
 * It keeps the last finger Y in CallerIdActivity. On each move it shifts the header's top margin
 * by the distance the finger travelled, within the range from getAnimationStep to getCardOffset.
 * Every changed margin yields a progress ratio, which is passed to startPercentageThread.
 */
package com.calldorado.android.ui;

import android.view.MotionEvent;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns vertical drags over the list into changes of the header's top margin.
 * onInterceptTouchEvent always returns false, so the list still gets every touch.
 */
public final class HeaderDragTouchListener implements RecyclerView.OnItemTouchListener {
    public final CallerIdActivity callerIdActivity;

    public HeaderDragTouchListener(CallerIdActivity callerIdActivity) {
        this.callerIdActivity = callerIdActivity;
    }

    @Override
    public final boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        // Acts only after restore and while the card is not expanded.
        if (CallerIdActivity.isRestored(this.callerIdActivity) && !CallerIdActivity.isCardExpanded(this.callerIdActivity)) {
            // getAction is compared as a whole, so only DOWN and MOVE act; UP, CANCEL and pointer
            // actions change nothing.
            int action = motionEvent.getAction();
            if (action != MotionEvent.ACTION_DOWN) {
                // Down stores the starting raw Y. Each move stores the difference from the
                // previous Y, then makes the current Y the new reference.
                if (action == MotionEvent.ACTION_MOVE && CallerIdActivity.isAdOverlayPending(this.callerIdActivity)) {
                    // Previous Y minus current Y, so a finger moving from 500 to 480 gives 20.
                    CallerIdActivity.setDragDelta(CallerIdActivity.getLastDragY() - motionEvent.getRawY());
                    CallerIdActivity.setLastDragY(motionEvent.getRawY());
                    // The header's layout params are fetched once and reused after that.
                    if (CallerIdActivity.getHeaderLayoutParams(this.callerIdActivity) == null) {
                        // The cached object is the header's own params instance, so setting
                        // topMargin on it and then calling setLayoutParams moves the header.
                        CallerIdActivity.setHeaderLayoutParams(this.callerIdActivity, (ConstraintLayout.LayoutParams) CallerIdActivity.getHeaderView(this.callerIdActivity).getLayoutParams());
                    }
                    // The margin before this move is kept in getHeaderTopMargin. A delta under
                    // half a pixel rounds to 0, which leaves the new margin equal to the old one,
                    // so the update below is skipped.
                    CallerIdActivity.setHeaderTopMargin(this.callerIdActivity, CallerIdActivity.getHeaderLayoutParams(this.callerIdActivity).topMargin);
                    // A positive offset gives getHeaderTopMargin minus the rounded offset, floored at
                    // getAnimationStep. A negative one gives the same value capped at
                    // getCardOffset. At zero the method returns without moving anything.
                    if (CallerIdActivity.getDragDelta() > 0.0F) {
                        // Example: a margin of 300 and a finger moving up 20 px (delta 20) give
                        // 280. With a step of 290, the floor keeps the margin at 290.
                        CallerIdActivity.setNewTopMargin(this.callerIdActivity, Math.max(CallerIdActivity.getAnimationStep(this.callerIdActivity), CallerIdActivity.getHeaderTopMargin(this.callerIdActivity) - Math.round(CallerIdActivity.getDragDelta())));
                    } else if (CallerIdActivity.getDragDelta() < 0.0F) {
                        // Example: a margin of 300 and a finger moving down 30 px (delta -30) give
                        // 330. With a cardOffset of 320, the cap keeps the margin at 320.
                        CallerIdActivity.setNewTopMargin(this.callerIdActivity, Math.min(CallerIdActivity.getCardOffset(this.callerIdActivity), CallerIdActivity.getHeaderTopMargin(this.callerIdActivity) - Math.round(CallerIdActivity.getDragDelta())));
                    } else {
                        return false;
                    }
                    // Margin and header are touched only when the value changes. Progress is
                    // (scroll - step) / (cardOffset - scroll), e.g. step 0, scroll 100, cardOffset
                    // 400 gives 0.33.
                    if (CallerIdActivity.getHeaderTopMargin(this.callerIdActivity) != CallerIdActivity.getNewTopMargin(this.callerIdActivity)) {
                        CallerIdActivity.getHeaderLayoutParams(this.callerIdActivity).topMargin = CallerIdActivity.getNewTopMargin(this.callerIdActivity);
                        CallerIdActivity.getHeaderView(this.callerIdActivity).setLayoutParams(CallerIdActivity.getHeaderLayoutParams(this.callerIdActivity));
                        double scrollScale = CallerIdActivity.getNewTopMargin(this.callerIdActivity) - CallerIdActivity.getAnimationStep(this.callerIdActivity);
                        // Worked example: a step of 50, a cardOffset of 400 and a new margin of
                        // 200 give 150 / 200 = 0.75. When the margin equals cardOffset the divisor
                        // is 0, and double division yields infinity instead of throwing.
                        double cardOffset = CallerIdActivity.getCardOffset(this.callerIdActivity) - CallerIdActivity.getNewTopMargin(this.callerIdActivity);
                        Double.isNaN(scrollScale);
                        Double.isNaN(cardOffset);
                        CallerIdActivity.startPercentageThread(this.callerIdActivity, scrollScale / cardOffset);
                    }
                }
            } else {
                CallerIdActivity.setLastDragY(motionEvent.getRawY());
            }
        }
        return false;
    }

    /**
     * Left empty, because onInterceptTouchEvent never returns true, so the list never routes
     * events here.
     */
    @Override
    public final void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
    }

    @Override
    public final void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
