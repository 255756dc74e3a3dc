package com.calldorado.android.ui;

import app.calls.AdConfigHolder;

import com.calldorado.analytics.StatsReceiver;
import com.calldorado.android.ui.Dialogs.DialogHandler;
import com.calldorado.android.ui.Dialogs.RatingListener;
import com.calldorado.android.ui.views.RatingView;
import com.calldorado.util.LayoutUtils;

/**
 * Rating dialog callbacks. ratingView holds the chosen rating for both the submit and the
 * write-review paths.
 */
public final class RatingDialogListener implements RatingListener {
    public final CardActionListener this$1;
    public final RatingView ratingView;

    public RatingDialogListener(CardActionListener callerIdActivity$27, RatingView ratingView) {
        this.this$1 = callerIdActivity$27;
        this.ratingView = ratingView;
    }

    @Override
    public final void onRatingSubmit(float f) {
        // The float rating is truncated, so 3.5 is stored as 3, and the event is recorded with
        // empty review text.
        this.ratingView.setRating((int) f);
        this.this$1.callerIdActivity.insertReviewEvent(this.ratingView.getRating(), "");
        LayoutUtils.updateLayout(this.this$1.callerIdActivity, CallerIdActivity.getRootView(this.this$1.callerIdActivity), AdConfigHolder.getInstance(this.this$1.callerIdActivity).updateConfirmation);
        if (CallerIdActivity.isAdShowing(this.this$1.callerIdActivity)) {
            StatsReceiver.sendEvent(this.this$1.callerIdActivity, "search_click_rate_submit");
        } else {
            StatsReceiver.sendEvent(this.this$1.callerIdActivity, "aftercall_click_rate_submit");
        }
    }

    @Override
    public final void onWriteReviewClick(float f) {
        this.ratingView.setRating((int) f);
        // Nothing is recorded here; the event is inserted once the review text arrives. The stats
        // event is sent only while the ad is showing.
        DialogHandler.showReviewDialog(this.this$1.callerIdActivity, CallerIdActivity.isAdShowing(this.this$1.callerIdActivity), new CallerIdActivity$27$2$5(this));
        if (CallerIdActivity.isAdShowing(this.this$1.callerIdActivity)) {
            StatsReceiver.sendEvent(this.this$1.callerIdActivity, "search_click_rate_write_review");
        }
    }
}
