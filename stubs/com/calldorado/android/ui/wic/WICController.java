// Stand-in for the caller-ID SDK's in-call overlay (WIC): it keeps the overlay's state (created,
// shown, caller shown, number to record) without drawing a window.
package com.calldorado.android.ui.wic;

import android.content.Context;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.data.Search;

public class WICController {

    public static final String TAG = WICController.class.getSimpleName();

    private boolean active;
    private boolean showing;
    private boolean incoming;
    private boolean autoRecord;
    private boolean recordingEnabled;
    private boolean aftercallStarting;
    private Search search;
    private String callerName;
    private String callerNumber;
    private String recordingNumber;

    public void create(Context context, boolean incoming, boolean autoRecord, boolean recordingEnabled) {
        active = true;
        showing = false;
        aftercallStarting = false;
        this.incoming = incoming;
        this.autoRecord = autoRecord;
        this.recordingEnabled = recordingEnabled;
    }

    public void setSearch(Search search) {
        this.search = search;
    }

    public Search getSearch() {
        return search;
    }

    public void setCallerInfo(String name, String number) {
        callerName = name;
        callerNumber = number;
    }

    public void updateViews() {
        CalldoradoLog.debug(TAG, "caller " + callerName + " " + callerNumber + ", search " + search);
    }

    public void show() {
        showing = active;
    }

    public void hide() {
        showing = false;
    }

    public void pauseForSms() {
        showing = false;
    }

    public void setAftercallStarting(boolean starting) {
        aftercallStarting = starting;
    }

    public void destroy(boolean removeView, String reason) {
        CalldoradoLog.debug(TAG, "destroy: " + reason);
        active = false;
        showing = false;
        search = null;
        callerName = null;
        callerNumber = null;
    }

    public void setRecordingNumber(String number) {
        recordingNumber = number;
    }

    public String getRecordingNumber() {
        return recordingNumber;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isShowing() {
        return showing;
    }

    public void refreshOnOffhook(boolean offhook, CalldoradoApplication application) {
        if (active) {
            showing = true;
        }
    }
}
