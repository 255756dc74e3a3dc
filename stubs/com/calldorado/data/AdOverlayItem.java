// Stand-in for the caller-ID SDK's ad overlay setting of one ad provider: how long a clickable
// overlay covers how much of the ad, and the overlay view while it is shown.
package com.calldorado.data;

import android.view.View;
import android.view.ViewGroup;

public final class AdOverlayItem {
    private final String providerName;
    private final int timeToDismiss;
    private final double percentageToCover;
    private View overlayView;
    private int dismissTime;

    public AdOverlayItem(String providerName, int timeToDismiss, double percentageToCover) {
        this.providerName = providerName;
        this.timeToDismiss = timeToDismiss;
        this.percentageToCover = percentageToCover;
    }

    public String getProviderName() {
        return providerName;
    }

    public int getTimeToDismiss() {
        return timeToDismiss;
    }

    public double getPercentageToCover() {
        return percentageToCover;
    }

    public View getOverlayView() {
        return overlayView;
    }

    public void setOverlayView(View overlayView) {
        this.overlayView = overlayView;
    }

    public void setDismissTime(int dismissTime) {
        this.dismissTime = dismissTime;
    }

    /** Takes the overlay off the ad after the given time (at once for 0). */
    public void startDismissTimer(int timeMs) {
        View view = overlayView;
        if (view == null) {
            return;
        }
        view.removeCallbacks(dismiss);
        if (timeMs <= 0) {
            dismiss.run();
        } else {
            view.postDelayed(dismiss, timeMs);
        }
    }

    private final Runnable dismiss = () -> {
        if (overlayView != null && overlayView.getParent() instanceof ViewGroup) {
            ((ViewGroup) overlayView.getParent()).removeView(overlayView);
        }
    };
}
