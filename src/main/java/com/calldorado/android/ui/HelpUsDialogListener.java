/*
 * Receives the name typed into the help-us dialog of a card action. A non-empty name closes the
 * dialog and sends one CONTACT_MANUAL broadcast within the package, carrying the name and a raw
 * phone number as JSON. It then shows the update confirmation on the activity's root view.
 */
package com.calldorado.android.ui;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;

import app.calls.AdConfigHolder;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.ui.Dialogs.NameInputListener;
import com.calldorado.data.ContactUpdateData;
import com.calldorado.util.LayoutUtils;

public final class HelpUsDialogListener implements NameInputListener {
    /**
     * Every action below reaches the activity through this listener's callerIdActivity field.
     */
    public final CardActionListener cardActionListener;

    public HelpUsDialogListener(CardActionListener cardActionListener) {
        this.cardActionListener = cardActionListener;
    }

    @Override
    public final void onNameEntered(Dialog dialog, String name) {
        // A null or empty name leaves the dialog open and does nothing.
        if (!TextUtils.isEmpty(name)) {
            // The dialog is dismissed before anything is sent, so it is already closed if building
            // the intent fails.
            dialog.dismiss();
            // manualContactSent lets the broadcast go out at most once for this activity. Later
            // names only show the confirmation again.
            if (!this.cardActionListener.callerIdActivity.manualContactSent) {
                this.cardActionListener.callerIdActivity.manualContactSent = true;
                Intent intent = new Intent();
                intent.setAction("com.calldorado.android.intent.CONTACT_MANUAL");
                // setPackage limits delivery to receivers in this app's own package.
                intent.setPackage(this.cardActionListener.callerIdActivity.getPackageName());
                // Only the name and the phone number are set on the update data before it is
                // serialized.
                ContactUpdateData contactData = new ContactUpdateData();
                contactData.setName(name);
                String tag = CallerIdActivity.TAG;
                StringBuilder stringBuilder = new StringBuilder("Send update contact - Name: ");
                stringBuilder.append(String.valueOf(name));
                CalldoradoLog.log(tag, stringBuilder.toString());
                tag = CallerIdActivity.TAG;
                StringBuilder stringBuilder2 = new StringBuilder("Send update contact - Phone number: ");
                // The number is fetched twice from the same source: once for the log and once for
                // the payload.
                stringBuilder2.append(CalldoradoApplication.getInstance(this.cardActionListener.callerIdActivity).getPhoneStateData().getRawPhoneNumber());
                CalldoradoLog.log(tag, stringBuilder2.toString());
                // The number comes from the application's phone state data, and the contact
                // travels as JSON text in the extra.
                contactData.setPhoneNumber(CalldoradoApplication.getInstance(this.cardActionListener.callerIdActivity).getPhoneStateData().getRawPhoneNumber());
                intent.putExtra("contact-manual-data", ContactUpdateData.toJson(contactData).toString());
                // sendBroadcast returns at once, and the confirmation below follows whatever any
                // receiver does.
                this.cardActionListener.callerIdActivity.sendBroadcast(intent);
            }
            // The confirmation is shown for every non-empty name, even when no broadcast was sent.
            LayoutUtils.showConfirmation(this.cardActionListener.callerIdActivity, CallerIdActivity.getRootView(this.cardActionListener.callerIdActivity), AdConfigHolder.getInstance(this.cardActionListener.callerIdActivity).updateConfirmation);
        }
    }
}
