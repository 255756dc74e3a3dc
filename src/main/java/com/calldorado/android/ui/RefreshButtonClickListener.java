package com.calldorado.android.ui;

import android.view.View;

public final class CallerIdActivity$10 implements View.OnClickListener {
    public final CallerIdActivity this$0;

    public CallerIdActivity$10(CallerIdActivity callerIdActivity) {
        this.this$0 = callerIdActivity;
    }

    @Override
    public final void onClick(View view) {
        // The contact-loaded state is cleared first, then the ad view is refreshed.
        CallerIdActivity.clearContactLoaded(this.this$0);
        CallerIdActivity.refreshAdView(this.this$0);
    }
}
