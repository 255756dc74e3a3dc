/*
 * Declares an accessibility service with empty callbacks; being enabled is all the code asks of
 * it, so it keeps no state.
 */
package com.teltarex.acr.services;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

/**
 * Enabled by the user so the app keeps its call-recording audio access on Android 10+; the
 * permission screen and the recordings list check it through AppUtils.isAccessibilityServiceEnabled.
 * It reacts to no event.
 */
public class MyAccessibilityService extends AccessibilityService {

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }
}
