/*
 * Completes the write-review path of the rating dialog. The typed text and the rating kept on the
 * shared RatingView become one review event, followed by the update confirmation.
 */
package com.calldorado.android.ui;

import app.calls.AdConfigHolder;

import com.calldorado.android.ui.Dialogs.ReviewTextListener;
import com.calldorado.util.LayoutUtils;

public final class ReviewDialogListener implements ReviewTextListener {
    /**
     * Gives access to the rating view and, through its cardActionListener, to the activity.
     */
    public final RatingDialogListener ratingDialogListener;

    public ReviewDialogListener(RatingDialogListener ratingDialogListener) {
        this.ratingDialogListener = ratingDialogListener;
    }

    @Override
    public final void onReviewText(String text) {
        // The text is stored on the rating view first, because the review event reads both rating
        // and text from that view. The update confirmation follows.
        this.ratingDialogListener.ratingView.setReviewText(text);
        // Unlike onRatingSubmit, this event carries the review text, and this path sends no stats
        // event.
        this.ratingDialogListener.cardActionListener.callerIdActivity.insertReviewEvent(this.ratingDialogListener.ratingView.getRating(), this.ratingDialogListener.ratingView.getReviewText());
        LayoutUtils.showConfirmation(this.ratingDialogListener.cardActionListener.callerIdActivity, CallerIdActivity.getRootView(this.ratingDialogListener.cardActionListener.callerIdActivity), AdConfigHolder.getInstance(this.ratingDialogListener.cardActionListener.callerIdActivity).updateConfirmation);
    }
}
