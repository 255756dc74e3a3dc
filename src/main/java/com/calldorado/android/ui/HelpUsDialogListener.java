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
    public final CardActionListener this$1;

    public HelpUsDialogListener(CardActionListener callerIdActivity$27) {
        this.this$1 = callerIdActivity$27;
    }

    @Override
    public final void onNameEntered(Dialog dialog, String str) {
        // A null or empty name leaves the dialog open and does nothing.
        if (!TextUtils.isEmpty(str)) {
            dialog.dismiss();
            // manualContactSent lets the broadcast go out at most once for this activity. Later
            // names only show the confirmation again.
            if (!this.this$1.callerIdActivity.manualContactSent) {
                this.this$1.callerIdActivity.manualContactSent = true;
                Intent intent = new Intent();
                intent.setAction("com.calldorado.android.intent.CONTACT_MANUAL");
                intent.setPackage(this.this$1.callerIdActivity.getPackageName());
                ContactUpdateData contactData = new ContactUpdateData();
                contactData.setName(str);
                String tag = CallerIdActivity.TAG;
                StringBuilder stringBuilder = new StringBuilder("Send update contact - Name: ");
                stringBuilder.append(String.valueOf(str));
                CalldoradoLog.log(tag, stringBuilder.toString());
                tag = CallerIdActivity.TAG;
                StringBuilder stringBuilder2 = new StringBuilder("Send update contact - Phone number: ");
                stringBuilder2.append(CalldoradoApplication.getInstance(this.this$1.callerIdActivity).getPhoneStateData().getRawPhoneNumber());
                CalldoradoLog.log(tag, stringBuilder2.toString());
                // The number comes from the application's phone state data, and the contact
                // travels as JSON text in the extra.
                contactData.setPhoneNumber(CalldoradoApplication.getInstance(this.this$1.callerIdActivity).getPhoneStateData().getRawPhoneNumber());
                intent.putExtra("contact-manual-data", ContactUpdateData.toJson(contactData).toString());
                this.this$1.callerIdActivity.sendBroadcast(intent);
            }
            // The confirmation is shown for every non-empty name, even when no broadcast was sent.
            LayoutUtils.updateLayout(this.this$1.callerIdActivity, CallerIdActivity.getRootView(this.this$1.callerIdActivity), AdConfigHolder.getInstance(this.this$1.callerIdActivity).updateConfirmation);
        }
    }
}
