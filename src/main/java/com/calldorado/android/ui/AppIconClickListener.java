/*
 * Click handler for the app icon on the caller ID screen. It logs the host-trigger flag, then
 * either acts as a back press or opens the app's launcher screen.
 */
package com.calldorado.android.ui;

import android.content.Intent;
import android.view.View;

import com.calldorado.android.CalldoradoLog;

public final class AppIconClickListener implements View.OnClickListener {
    public final CallerIdActivity callerIdActivity;

    public AppIconClickListener(CallerIdActivity callerIdActivity) {
        this.callerIdActivity = callerIdActivity;
    }

    @Override
    public final void onClick(View view) {
        String tag = CallerIdActivity.TAG;
        StringBuilder stringBuilder = new StringBuilder("isTriggeredFromHost ");
        stringBuilder.append(CallerIdActivity.isTriggeredFromHost(this.callerIdActivity));
        CalldoradoLog.log(tag, stringBuilder.toString());
        // Any exception is only printed, and the activity then stays open.
        try {
            // With the ad displayed this acts as back. Otherwise it opens this package's launch
            // intent with onAppIconClick set and finishes this screen.
            if (CallerIdActivity.isTriggeredFromHost(this.callerIdActivity)) {
                // When isTriggeredFromHost is true, the click is handled as a back press and
                // nothing is launched.
                this.callerIdActivity.onBackPressed();
                return;
            }
            // The launch intent is this package's own launcher entry, taken from the package
            // manager.
            Intent launchIntent = this.callerIdActivity.getPackageManager().getLaunchIntentForPackage(this.callerIdActivity.getPackageName());
            // The extra is set to true so the launched activity can read it from its intent.
            launchIntent.putExtra("onAppIconClick", true);
            this.callerIdActivity.startActivity(launchIntent);
            this.callerIdActivity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
