package com.calldorado.android.ui;

import android.content.Intent;
import android.view.View;

import com.calldorado.android.CalldoradoLog;

public final class CallerIdActivity$2 implements View.OnClickListener {
    public final CallerIdActivity this$0;

    public CallerIdActivity$2(CallerIdActivity callerIdActivity) {
        this.this$0 = callerIdActivity;
    }

    @Override
    public final void onClick(View view) {
        String tag = CallerIdActivity.TAG;
        StringBuilder stringBuilder = new StringBuilder("isTriggeredFromHost ");
        stringBuilder.append(CallerIdActivity.isAdDisplayed(this.this$0));
        CalldoradoLog.log(tag, stringBuilder.toString());
        // Any exception is only printed, and the activity then stays open.
        try {
            // With the ad displayed this acts as back. Otherwise it opens this package's launch
            // intent with onAppIconClick set and finishes this screen.
            if (CallerIdActivity.isAdDisplayed(this.this$0)) {
                this.this$0.onBackPressed();
                return;
            }
            Intent launchIntent = this.this$0.getPackageManager().getLaunchIntentForPackage(this.this$0.getPackageName());
            launchIntent.putExtra("onAppIconClick", true);
            this.this$0.startActivity(launchIntent);
            this.this$0.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
