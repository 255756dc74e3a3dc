/*
 * Turns a confirmed time from the card's reminder dialog into a reminder notification task for the
 * caller, then shows the reminder confirmation; a cancelled dialog does nothing.
 */
package com.calldorado.android.ui;

import app.calls.AdConfigHolder;

import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.notifications.ReminderNotificationTask;
import com.calldorado.android.ui.Dialogs.DialogHandler;
import com.calldorado.util.LayoutUtils;

public final class ReminderDialogListener implements DialogHandler.ReminderCallback {
    public final CardActionListener cardActionListener;

    public ReminderDialogListener(CardActionListener cardActionListener) {
        this.cardActionListener = cardActionListener;
    }

    @Override
    public final void onReminderSet(long millis) {
        String tag = CallerIdActivity.TAG;
        StringBuilder stringBuilder = new StringBuilder("millis ");
        stringBuilder.append(String.valueOf(millis));
        CalldoradoLog.log(tag, stringBuilder.toString());
        // getPhone(0) needs at least one phone entry on the activity before a reminder can be set.
        CallerIdActivity callerIdActivity = this.cardActionListener.callerIdActivity;
        // The time is passed on as given. The reminder uses the number of the first phone entry
        // and the current search.
        new ReminderNotificationTask(callerIdActivity, callerIdActivity.getPhone(0).getNumber(), millis, CallerIdActivity.getSearch(this.cardActionListener.callerIdActivity)).execute();
        // This shows the reminder confirmation text, unlike the update confirmation used by the
        // rating and name dialogs.
        LayoutUtils.showConfirmation(this.cardActionListener.callerIdActivity, CallerIdActivity.getRootView(this.cardActionListener.callerIdActivity), AdConfigHolder.getInstance(this.cardActionListener.callerIdActivity).reminderConfirmation);
    }

    /**
     * Cancelling leaves nothing to undo, since no task has been created at that point.
     */
    @Override
    public final void onReminderCancelled() {
    }
}
