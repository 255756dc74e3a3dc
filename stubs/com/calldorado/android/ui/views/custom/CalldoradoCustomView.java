// Stand-in for the caller-ID SDK's base of the custom views an app hands to its call overlay (no
// registry serves the SDK): holds the context, converts dp to px; a subclass builds the view.
package com.calldorado.android.ui.views.custom;

import android.content.Context;
import android.view.View;

public abstract class CalldoradoCustomView {

    private final Context context;

    public CalldoradoCustomView(Context context) {
        this.context = context;
    }

    /** The view the overlay shows. */
    public abstract View getRootView();

    /** dp to px on this screen. */
    public int a(int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
