package com.calldorado.android.ui;

import app.calls.AdConfigHolder;

import com.calldorado.android.ui.Dialogs.ReviewTextListener;
import com.calldorado.util.LayoutUtils;

public final class CallerIdActivity$27$2$5 implements ReviewTextListener {
    public final RatingDialogListener this$2;

    public CallerIdActivity$27$2$5(RatingDialogListener callerIdActivity$27$2) {
        this.this$2 = callerIdActivity$27$2;
    }

    @Override
    public final void onReviewText(String str) {
        // The text is stored on the rating view first, because the review event reads both rating
        // and text from that view. The update confirmation follows.
        this.this$2.ratingView.setReviewText(str);
        RatingDialogListener callerIdActivity$27$2 = this.this$2;
        callerIdActivity$27$2.this$1.callerIdActivity.insertReviewEvent(callerIdActivity$27$2.ratingView.getRating(), this.this$2.ratingView.getReviewText());
        LayoutUtils.updateLayout(this.this$2.this$1.callerIdActivity, CallerIdActivity.getRootView(this.this$2.this$1.callerIdActivity), AdConfigHolder.getInstance(this.this$2.this$1.callerIdActivity).updateConfirmation);
    }
}
