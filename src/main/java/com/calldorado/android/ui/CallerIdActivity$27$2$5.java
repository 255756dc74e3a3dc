package com.calldorado.android.ui;

import app.calls.AdConfigHolder;

import com.calldorado.android.ui.Dialogs.ReviewTextListener;
import com.calldorado.util.LayoutUtils;

public final class CallerIdActivity$27$2$5 implements ReviewTextListener {
    public final CallerIdActivity$27$2 this$2;

    public CallerIdActivity$27$2$5(CallerIdActivity$27$2 callerIdActivity$27$2) {
        this.this$2 = callerIdActivity$27$2;
    }

    @Override
    public final void onReviewText(String str) {
        // The text is stored on the rating view first, because the review event reads both rating
        // and text from that view. The update confirmation follows.
        this.this$2.ratingView.setReviewText(str);
        CallerIdActivity$27$2 callerIdActivity$27$2 = this.this$2;
        callerIdActivity$27$2.this$1.this$0.insertReviewEvent(callerIdActivity$27$2.ratingView.getRating(), this.this$2.ratingView.getReviewText());
        LayoutUtils.updateLayout(this.this$2.this$1.this$0, CallerIdActivity.getRootView(this.this$2.this$1.this$0), AdConfigHolder.getInstance(this.this$2.this$1.this$0).updateConfirmation);
    }
}
