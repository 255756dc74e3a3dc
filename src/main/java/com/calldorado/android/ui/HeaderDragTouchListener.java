package com.calldorado.android.ui;

import android.view.MotionEvent;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns vertical drags over the list into changes of the header's top margin.
 * onInterceptTouchEvent always returns false, so the list still gets every touch.
 */
public final class CallerIdActivity$15 implements RecyclerView.OnItemTouchListener {
    public final CallerIdActivity this$0;

    public CallerIdActivity$15(CallerIdActivity callerIdActivity) {
        this.this$0 = callerIdActivity;
    }

    @Override
    public final boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        // Acts only after restore and while the card is not expanded.
        if (CallerIdActivity.isRestored(this.this$0) && !CallerIdActivity.isCardExpanded(this.this$0)) {
            int action = motionEvent.getAction();
            // 0 = ACTION_DOWN, 2 = ACTION_MOVE
            if (action != 0) {
                // Down stores the starting raw Y. Each move stores the difference from the
                // previous Y, then makes the current Y the new reference.
                if (action == 2 && CallerIdActivity.isAdOverlayPending(this.this$0)) {
                    // Previous Y minus current Y, so a finger moving from 500 to 480 gives 20.
                    CallerIdActivity.setScale(CallerIdActivity.getAnimProgress() - motionEvent.getRawY());
                    CallerIdActivity.setAnimProgress(motionEvent.getRawY());
                    // The header's layout params are fetched once and reused after that.
                    if (CallerIdActivity.getContentLayoutParams(this.this$0) == null) {
                        CallerIdActivity.setContentLayoutParams(this.this$0, (ConstraintLayout.LayoutParams) CallerIdActivity.getHeaderView(this.this$0).getLayoutParams());
                    }
                    CallerIdActivity.setActiveIndex(this.this$0, CallerIdActivity.getContentLayoutParams(this.this$0).topMargin);
                    // A positive offset gives getCardWidth minus the rounded offset, floored at
                    // getAnimationStep. A negative one gives the same value capped at
                    // getCardOffset. At zero the method returns without moving anything.
                    if (CallerIdActivity.getAnimOffset() > 0.0F) {
                        CallerIdActivity.setScrollOffset(this.this$0, Math.max(CallerIdActivity.getAnimationStep(this.this$0), CallerIdActivity.getCardWidth(this.this$0) - Math.round(CallerIdActivity.getAnimOffset())));
                    } else if (CallerIdActivity.getAnimOffset() < 0.0F) {
                        CallerIdActivity.setScrollOffset(this.this$0, Math.min(CallerIdActivity.getCardOffset(this.this$0), CallerIdActivity.getCardWidth(this.this$0) - Math.round(CallerIdActivity.getAnimOffset())));
                    } else {
                        return false;
                    }
                    // Margin and header are touched only when the value changes. Progress is
                    // (scroll - step) / (cardOffset - scroll), e.g. step 0, scroll 100, cardOffset
                    // 400 gives 0.33.
                    if (CallerIdActivity.getCardWidth(this.this$0) != CallerIdActivity.getScrollScale(this.this$0)) {
                        CallerIdActivity.getContentLayoutParams(this.this$0).topMargin = CallerIdActivity.getScrollScale(this.this$0);
                        CallerIdActivity.getHeaderView(this.this$0).setLayoutParams(CallerIdActivity.getContentLayoutParams(this.this$0));
                        CallerIdActivity callerIdActivity = this.this$0;
                        double scrollScale = (double) (CallerIdActivity.getScrollScale(this.this$0) - CallerIdActivity.getAnimationStep(this.this$0));
                        double cardOffset = (double) (CallerIdActivity.getCardOffset(this.this$0) - CallerIdActivity.getScrollScale(this.this$0));
                        Double.isNaN(scrollScale);
                        Double.isNaN(cardOffset);
                        CallerIdActivity.startPercentageThread(callerIdActivity, scrollScale / cardOffset);
                    }
                }
            } else {
                CallerIdActivity.setAnimProgress(motionEvent.getRawY());
            }
        }
        return false;
    }

    @Override
    public final void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
    }

    @Override
    public final void onRequestDisallowInterceptTouchEvent(boolean z) {
    }
}
