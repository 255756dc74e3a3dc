/*
 * Card callback on the caller ID screen that reads the activity's config, ad result, caller
 * number, phone state and search through static accessors. onDebugClick starts DebugActivity with
 * the ad debug data, and onCall places the call, logs the numbers and counts one event.
 */
package com.calldorado.android.ui;

import android.content.Intent;

import com.calldorado.analytics.StatsReceiver;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.ui.CardViews.CardCallerInfo;
import com.calldorado.android.ui.debugDialogItems.DebugActivity;

/**
 * Handles actions from the caller info card: opening the debug screen and placing a call.
 */
public final class CallerInfoCardListener implements CardCallerInfo.AcContentViewListener {
    public final CallerIdActivity callerIdActivity;

    public CallerInfoCardListener(CallerIdActivity callerIdActivity) {
        this.callerIdActivity = callerIdActivity;
    }

    @Override
    public final void onDebugClick() {
        // The debug screen opens only when debug is enabled in settings; otherwise the click does
        // nothing.
        if (CallerIdActivity.getApplication(this.callerIdActivity).getClientConfig().isDebugMode()) {
            Intent intent = new Intent(this.callerIdActivity, DebugActivity.class);
            // NEW_TASK lets the debug screen start from here in its own task, CLEAR_TOP brings an
            // existing DebugActivity forward by closing the activities above it, and
            // EXCLUDE_FROM_RECENTS keeps it out of the recents list.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            // Ad debug data is attached only when an ad result set exists.
            if (CallerIdActivity.getAdResultSet(this.callerIdActivity) != null) {
                intent.putExtra("AD_DEBUG_BROADCAST_EXTRA", CallerIdActivity.getAdResultSet(this.callerIdActivity).getDebugData());
            }
            this.callerIdActivity.startActivity(intent);
        }
    }

    @Override
    public final void onCall() {
        // The call uses getCallerNumber; the log that follows sets it beside the phone state data's raw and
        // formatted numbers.
        this.callerIdActivity.call(CallerIdActivity.getCallerNumber(this.callerIdActivity));
        // The call is started before the log line is built, so the logging cannot delay it.
        String tag = CallerIdActivity.TAG;
        StringBuilder stringBuilder = new StringBuilder("onCall: phoneNumber=");
        stringBuilder.append(CallerIdActivity.getCallerNumber(this.callerIdActivity));
        stringBuilder.append(", phoneStateDataInstance.getPhoneNumber()=");
        // getPhoneStateData is dereferenced without a null check, so the phone state must exist
        // whenever onCall runs.
        stringBuilder.append(CallerIdActivity.getPhoneStateData(this.callerIdActivity).getRawPhoneNumber());
        stringBuilder.append(", phoneStateDataInstance.getFormattedNumber()=");
        stringBuilder.append(CallerIdActivity.getPhoneStateData(this.callerIdActivity).getFormattedNumber());
        CalldoradoLog.log(tag, stringBuilder.toString());
        // The search is logged, through its toString, only when one exists.
        if (CallerIdActivity.getSearch(this.callerIdActivity) != null) {
            tag = CallerIdActivity.TAG;
            StringBuilder stringBuilder2 = new StringBuilder("onCall: ");
            stringBuilder2.append(CallerIdActivity.getSearch(this.callerIdActivity).toString());
            CalldoradoLog.log(tag, stringBuilder2.toString());
        }
        // The same call action is counted under a different event name depending on whether the ad
        // is showing.
        if (CallerIdActivity.isAdShowing(this.callerIdActivity)) {
            // Exactly one of the two events is sent for each call click.
            StatsReceiver.sendEvent(this.callerIdActivity, "search_click_call");
        } else {
            StatsReceiver.sendEvent(this.callerIdActivity, "aftercall_click_call");
        }
    }
}
