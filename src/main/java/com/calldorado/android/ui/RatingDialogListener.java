/*
 * Handles the two buttons of a card's rating dialog. Submit records a review event with the rating
 * only, shows the update confirmation and sends a stat named by whether an ad is showing.
 * Write-review stores the rating and opens a review dialog, whose ReviewDialogListener later
 * completes the work through this object.
 */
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
    public final CardActionListener cardActionListener;
    public final RatingView ratingView;

    public RatingDialogListener(CardActionListener cardActionListener, RatingView ratingView) {
        this.cardActionListener = cardActionListener;
        this.ratingView = ratingView;
    }

    @Override
    public final void onRatingSubmit(float rating) {
        // The float rating is truncated, so 3.5 is stored as 3, and the event is recorded with
        // empty review text.
        this.ratingView.setRating((int) rating);
        // The rating is read back from the view, so the stored value is the truncated int, not the
        // raw float.
        this.cardActionListener.callerIdActivity.insertReviewEvent(this.ratingView.getRating(), "");
        LayoutUtils.showConfirmation(this.cardActionListener.callerIdActivity, CallerIdActivity.getRootView(this.cardActionListener.callerIdActivity), AdConfigHolder.getInstance(this.cardActionListener.callerIdActivity).updateConfirmation);
        // The same ad check used by the call button chooses between the search and the aftercall
        // event names.
        if (CallerIdActivity.isAdShowing(this.cardActionListener.callerIdActivity)) {
            StatsReceiver.sendEvent(this.cardActionListener.callerIdActivity, "search_click_rate_submit");
        } else {
            StatsReceiver.sendEvent(this.cardActionListener.callerIdActivity, "aftercall_click_rate_submit");
        }
    }

    @Override
    public final void onWriteReviewClick(float rating) {
        // The rating is stored now because the review callback reads it from ratingView once text
        // is entered. Passing this to ReviewDialogListener gives that callback both ratingView and
        // the activity.
        this.ratingView.setRating((int) rating);
        // Nothing is recorded here; the event is inserted once the review text arrives. The stats
        // event is sent only while the ad is showing.
        DialogHandler.showReviewDialog(this.cardActionListener.callerIdActivity, CallerIdActivity.isAdShowing(this.cardActionListener.callerIdActivity), new ReviewDialogListener(this));
        if (CallerIdActivity.isAdShowing(this.cardActionListener.callerIdActivity)) {
            StatsReceiver.sendEvent(this.cardActionListener.callerIdActivity, "search_click_rate_write_review");
        }
    }
}
