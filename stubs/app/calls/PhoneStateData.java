// Stand-in for the caller-ID SDK's state of the current call, kept between broadcasts.
package app.calls;

import android.telephony.TelephonyManager;

public class PhoneStateData {

    private int callState = TelephonyManager.CALL_STATE_IDLE;
    private String rawPhoneNumber;
    private boolean incoming;
    private boolean callCompleted;
    private boolean handled;
    private boolean blocked;
    private String matchedNumber;
    private long callStartTime;
    private long callEndTime;
    private long callDuration;
    private String callerName;
    private boolean recording;

    public int getCallState() { return callState; }
    public void setCallState(int callState) { this.callState = callState; }
    public String getRawPhoneNumber() { return rawPhoneNumber; }
    public void setRawPhoneNumber(String number) { rawPhoneNumber = number; }
    public boolean isIncoming() { return incoming; }
    public void setIncoming(boolean incoming) { this.incoming = incoming; }
    public boolean isCallCompleted() { return callCompleted; }
    public void setCallCompleted(boolean completed) { callCompleted = completed; }
    public boolean isHandled() { return handled; }
    public void setHandled(boolean handled) { this.handled = handled; }
    public boolean isBlocked() { return blocked; }
    public void setBlocked(boolean blocked) { this.blocked = blocked; }
    public String getMatchedNumber() { return matchedNumber; }
    public void setMatchedNumber(String number) { matchedNumber = number; }
    public long getCallStartTime() { return callStartTime; }
    public void setCallStartTime(long time) { callStartTime = time; }
    public long getCallEndTime() { return callEndTime; }
    public void setCallEndTime(long time) { callEndTime = time; }
    public long getCallDuration() { return callDuration; }
    public void setCallDuration(long duration) { callDuration = duration; }
    public String getCallerName() { return callerName; }
    public void setCallerName(String name) { callerName = name; }
    public boolean isRecording() { return recording; }
    public void setRecording(boolean recording) { this.recording = recording; }

    @Override
    public String toString() {
        return "PhoneStateData{state=" + callState + ", number=" + rawPhoneNumber + ", incoming=" + incoming
                + ", completed=" + callCompleted + ", blocked=" + blocked + ", duration=" + callDuration + "}";
    }

    /** The number as the phone shows it, e.g. "+45 12 34 56 78". */
    public String getFormattedNumber() {
        return rawPhoneNumber == null ? null : android.telephony.PhoneNumberUtils.formatNumber(rawPhoneNumber, java.util.Locale.getDefault().getCountry());
    }
}
