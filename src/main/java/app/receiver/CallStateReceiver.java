/*
 * Turns phone-state broadcasts into call lifecycle callbacks for subclasses. onReceive maps the
 * EXTRA_STATE string to a TelephonyManager call-state constant and passes it, with the number, to
 * dispatchCallState. dispatchCallState uses the static isRinging flag to tell incoming calls from
 * outgoing ones. The flag is shared by every instance and persists between broadcasts, so the
 * sequence of RINGING, OFFHOOK and IDLE decides which callbacks fire.
 */
package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import app.callrecorder.AppUtils;

public abstract class CallStateReceiver extends BroadcastReceiver {

    /**
     * Set on RINGING and cleared only on IDLE, so an OFFHOOK after ringing counts as answering.
     */
    public static boolean isRinging;

    public abstract void onRinging(Context context, String incomingNumber);

    public abstract void onIncomingCallEnded(Context context, String incomingNumber);

    public abstract void onCallAnswered(Context context, String incomingNumber);

    public abstract void onOutgoingCallEnded(Context context, String number);

    public abstract void onOutgoingCallStarted(Context context, String number);

    public abstract void onIncomingCallStarted(Context context, String incomingNumber);

    public final void dispatchCallState(Context context, int state, String number) {

        switch (state) {
            // Each RINGING broadcast calls onIncomingCallStarted and then onRinging, so a repeated
            // broadcast repeats both.
            case TelephonyManager.CALL_STATE_RINGING:
                isRinging = true;
                onIncomingCallStarted(context, number);
                onRinging(context, number);
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                if (isRinging) {
                    onCallAnswered(context, number);
                } else {
                    onOutgoingCallStarted(context, number);
                }
                break;
            // Idle after ringing ends an incoming call, answered or not; otherwise an outgoing
            // one. Either way the ringing state is reset for the next call.
            case TelephonyManager.CALL_STATE_IDLE:
                if (isRinging) {
                    onIncomingCallEnded(context, number);
                } else {
                    onOutgoingCallEnded(context, number);
                }
                isRinging = false;
                break;
            default:
                break;
        }
    }

    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            return;
        }

        String state = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
        String incomingNumber = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
        int callState = -1;
        // On API 28 and later the extra is ignored, and every callback gets the fixed text
        // "Private Number".
        if (AppUtils.isAndroidP()) {
            incomingNumber = "Private Number";
        }

        if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            callState = TelephonyManager.CALL_STATE_IDLE;
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            callState = TelephonyManager.CALL_STATE_OFFHOOK;
        } else if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            callState = TelephonyManager.CALL_STATE_RINGING;
        }

        // A missing or unrecognized state string leaves -1, and no callback runs.
        if (callState != -1) {
            dispatchCallState(context, callState, incomingNumber);
        }
    }
}
