package com.calldorado.android.ui;

import app.calls.AdConfigHolder;

import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.notifications.ReminderNotificationTask;
import com.calldorado.android.ui.Dialogs.DialogHandler;
import com.calldorado.util.LayoutUtils;

public final class ReminderDialogListener implements DialogHandler.ReminderCallback {
    public final CardActionListener this$1;

    public ReminderDialogListener(CardActionListener callerIdActivity$27) {
        this.this$1 = callerIdActivity$27;
    }

    @Override
    public final void onReminderSet(long j) {
        String tag = CallerIdActivity.TAG;
        StringBuilder stringBuilder = new StringBuilder("millis ");
        stringBuilder.append(String.valueOf(j));
        CalldoradoLog.log(tag, stringBuilder.toString());
        CallerIdActivity callerIdActivity = this.this$1.callerIdActivity;
        // The time is passed on as given. The reminder uses the number of the first phone entry
        // and the current search.
        new ReminderNotificationTask(callerIdActivity, callerIdActivity.getPhone(0).getNumber(), j, CallerIdActivity.getSearch(this.this$1.callerIdActivity)).execute();
        LayoutUtils.updateLayout(this.this$1.callerIdActivity, CallerIdActivity.getRootView(this.this$1.callerIdActivity), AdConfigHolder.getInstance(this.this$1.callerIdActivity).reminderConfirmation);
    }

    @Override
    public final void onReminderCancelled() {
    }
}
