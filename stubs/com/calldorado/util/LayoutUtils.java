// Stand-in for the caller-ID SDK's layout helper: a confirmation bar and a text banner over a view.
package com.calldorado.util;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calldorado.android.ui.CallerIdActivity;
import com.calldorado.android.ui.ConfirmationSnackbarCallback;
import com.google.android.material.snackbar.Snackbar;

public final class LayoutUtils {
    public static final String OVERLAY_TAG = "cdo_text_overlay";

    private LayoutUtils() {
    }

    public static void showConfirmation(Context context, View root, String text) {
        Snackbar snackbar = Snackbar.make(root, text, Snackbar.LENGTH_LONG);
        if (context instanceof CallerIdActivity) {
            snackbar.addCallback(new ConfirmationSnackbarCallback((CallerIdActivity) context));
        }
        snackbar.show();
    }

    public static void showTextOverlay(Context context, View root, String text) {
        TextView banner = new TextView(context);
        banner.setTag(OVERLAY_TAG);
        banner.setText(text);
        banner.setGravity(Gravity.CENTER);
        banner.setBackgroundColor(Color.parseColor("#CCB71C1C"));
        banner.setTextColor(Color.WHITE);
        ((ViewGroup) root).addView(banner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
