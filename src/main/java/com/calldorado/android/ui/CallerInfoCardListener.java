package com.calldorado.android.ui;

import android.content.Intent;

import com.calldorado.analytics.StatsReceiver;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.ui.CardViews.CardCallerInfo;
import com.calldorado.android.ui.debugDialogItems.DebugActivity;

/**
 * Handles actions from the caller info card: opening the debug screen and placing a call.
 */
public final class CallerIdActivity$13 implements CardCallerInfo.AcContentViewListener {
    public final CallerIdActivity this$0;

    public CallerIdActivity$13(CallerIdActivity callerIdActivity) {
        this.this$0 = callerIdActivity;
    }

    @Override
    public final void onDebugClick() {
        // The debug screen opens only when debug is enabled in settings; otherwise the click does
        // nothing.
        if (CallerIdActivity.getApplication(this.this$0).getClientConfig().isDebugMode()) {
            Intent intent = new Intent(this.this$0, DebugActivity.class);
            intent.addFlags(343932928);
            // Ad debug data is attached only when an ad result set exists.
            if (CallerIdActivity.getAdResultSet(this.this$0) != null) {
                intent.putExtra("AD_DEBUG_BROADCAST_EXTRA", CallerIdActivity.getAdResultSet(this.this$0).getDebugData());
            }
            this.this$0.startActivity(intent);
        }
    }

    @Override
    public final void onCall() {
        // The call uses getCallerName; the log that follows sets it beside the presenter's raw and
        // formatted numbers.
        this.this$0.call(CallerIdActivity.getCallerName(this.this$0));
        String tag = CallerIdActivity.TAG;
        StringBuilder stringBuilder = new StringBuilder("onCall: phoneNumber=");
        stringBuilder.append(CallerIdActivity.getCallerName(this.this$0));
        stringBuilder.append(", phoneStateDataInstance.getPhoneNumber()=");
        stringBuilder.append(CallerIdActivity.getPresenter(this.this$0).getRawPhoneNumber());
        stringBuilder.append(", phoneStateDataInstance.getFormattedNumber()=");
        stringBuilder.append(CallerIdActivity.getPresenter(this.this$0).getFormattedNumber());
        CalldoradoLog.log(tag, stringBuilder.toString());
        if (CallerIdActivity.getSearch(this.this$0) != null) {
            tag = CallerIdActivity.TAG;
            StringBuilder stringBuilder2 = new StringBuilder("onCall: ");
            stringBuilder2.append(CallerIdActivity.getSearch(this.this$0).toString());
            CalldoradoLog.log(tag, stringBuilder2.toString());
        }
        // The same call action is counted under a different event name depending on whether the ad
        // is showing.
        if (CallerIdActivity.isAdShowing(this.this$0)) {
            StatsReceiver.sendEvent(this.this$0, "search_click_call");
        } else {
            StatsReceiver.sendEvent(this.this$0, "aftercall_click_call");
        }
    }
}
