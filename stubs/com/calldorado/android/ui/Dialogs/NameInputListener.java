// Stand-in for the caller-ID SDK's name dialog callback.
package com.calldorado.android.ui.Dialogs;

import android.app.Dialog;

public interface NameInputListener {
    void onNameEntered(Dialog dialog, String name);
}
