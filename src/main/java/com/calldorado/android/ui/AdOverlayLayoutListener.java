/*
 * Runs once after the caller ID screen lays out. It finds the overlay entry whose provider matches
 * the loaded ad, stores that entry on the activity, and derives the dismiss time and the cover
 * fraction from it. It then attaches a clickable full-width frame at the bottom of the overlay
 * container and starts its dismiss timer. Finally it either updates the activity status at once or
 * defers that update until the device is interactive. All state lives on the activity and is
 * reached through static accessors, which this listener reads again each time rather than caching.
 */
package com.calldorado.android.ui;

import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.calldorado.analytics.StatsReceiver;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.ad.AdResultSet;
import com.calldorado.data.AdOverlayItem;
import com.calldorado.data.AdOverlayList;
import com.calldorado.util.AnalyticsHelper;
import com.calldorado.util.Country;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One-shot layout listener that picks the overlay settings for the current ad provider, then sizes
 * and attaches the overlay once the container has a real height.
 */
public final class AdOverlayLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final CallerIdActivity callerIdActivity;
    public final AdResultSet adResultSet;

    public AdOverlayLayoutListener(CallerIdActivity callerIdActivity, AdResultSet adResultSet) {
        this.callerIdActivity = callerIdActivity;
        this.adResultSet = adResultSet;
    }

    /**
     * Every click is reported as a stat, and only the threshold click also calls updateStatus with
     * a time of 0.
     */
    private void onOverlayClicked(AtomicInteger clickCount, View view) {
        StatsReceiver.sendStat(callerIdActivity, "mrect_overlay_clicked");
        // getAndIncrement returns the count before this click, so the status update fires on
        // exactly one click. With v4() = 2 it fires on the third click and never again.
        if (clickCount.getAndIncrement() == CallerIdActivity.getClientConfig(callerIdActivity).v4()) {
            CallerIdActivity.updateStatus(callerIdActivity, 0, "click count reached");
        }
        CalldoradoLog.debug(CallerIdActivity.TAG, "adoverlay onGlobalLayout stat recorded");
    }

    /**
     * Clearing the pending action after it runs keeps the deferred toggle from firing twice.
     */
    private void toggleGlobalDelayed(int timeToDismiss) {
        // Runs from the activity's interactive action, which is set only when the device was not
        // interactive at layout time; it passes the dismiss time captured at that moment.
        CallerIdActivity.updateStatus(callerIdActivity, timeToDismiss, "Toggle global 2");
        callerIdActivity.setOnInteractiveAction(null);
    }

    @Override
    public final void onGlobalLayout() {
        CalldoradoLog.debug(CallerIdActivity.TAG, "adoverlay onGlobalLayout()");
        // These defaults stay in force when the list is empty or no provider matches, which gives
        // a zero-height overlay and a dismiss time of 0.
        int timeToDismiss = 0;
        double percentageToCover = 0.0D;
        AdOverlayList overlayList = AdOverlayList.load(callerIdActivity);
        if (overlayList.isEmpty()) {
            CalldoradoLog.debug(CallerIdActivity.TAG,
                    "adoverlay onGlobalLayout: adOverlayList is empty");
        } else {
            CalldoradoLog.debug(CallerIdActivity.TAG,
                    "adoverlay onGlobalLayout: adOverlayList is ok");
            // All three must be non-null before any matching happens; otherwise setAdOverlay is
            // not called and the zero defaults stay.
            if (adResultSet != null
                    && adResultSet.getAdProfileModel() != null
                    && adResultSet.getAdProfileModel().getProvider() != null) {
                String provider = adResultSet.getAdProfileModel().getProvider();
                provider = provider.toLowerCase();
                Iterator iterator = overlayList.iterator();
                AdOverlayItem matchingItem = null;
                if (provider != null) {
                    while (iterator.hasNext()) {
                        AdOverlayItem item = (AdOverlayItem) iterator.next();
                        // The first item whose provider name matches, ignoring case, wins. Later
                        // duplicates are ignored.
                        if (provider.equalsIgnoreCase(item.getProviderName())) {
                            matchingItem = item;
                            break;
                        }
                    }
                }

                // matchingItem is null here when no provider name matched.
                CallerIdActivity.setAdOverlay(callerIdActivity, matchingItem);
                // Because setAdOverlay was just called with matchingItem, this is non-null only
                // when a provider name matched.
                if (CallerIdActivity.getAdOverlay(callerIdActivity) != null) {
                    // The country is used only for the debug log and the Denmark check.
                    Country country = AnalyticsHelper.getCountry(callerIdActivity);
                    if (country != null) {
                        CalldoradoLog.debug(CallerIdActivity.TAG,
                                "adoverlay onGlobalLayout: countryCode = " + country.getCountryCode());
                    }
                   // Only a debug-mode build in Denmark gets the fixed 8 s. The code is
                   // upper-cased first, so "dk" also matches.
                   if (CalldoradoApplication.getInstance(callerIdActivity) != null
                           && CalldoradoApplication.getInstance(callerIdActivity).getClientConfig() != null
                           && CalldoradoApplication.getInstance(callerIdActivity).getClientConfig().isDebugMode()
                           && country != null
                           && country.getCountryCode() != null
                           && "DK".equals(country.getCountryCode().toUpperCase())) {
                        CalldoradoLog.debug(CallerIdActivity.TAG,
                                "Setting ad overlay to 8s for debug mode");
                        timeToDismiss = 8000; // 8 sec
                    } else {
                        // Outside that case, the dismiss time comes from the matched item, in the
                        // same unit as the 8000 above.
                        timeToDismiss = CallerIdActivity.getAdOverlay(callerIdActivity).getTimeToDismiss();
                    }
                    // The cover fraction comes from the matched item in every case, whether or not
                    // the 8 s rule applied.
                    percentageToCover = CallerIdActivity.getAdOverlay(callerIdActivity).getPercentageToCover();
                }
                 else {
                    CalldoradoLog.debug(CallerIdActivity.TAG,
                            "adoverlay onGlobalLayout: adOverModel is null");
                }
            } else {
                CalldoradoLog.debug(CallerIdActivity.TAG,
                        "adoverlay onGlobalLayout: adResultset null or adprofilemodel invalid");
            }
        }

        // In the empty-list and invalid-result branches setAdOverlay is not called, so from here
        // on the code acts on whatever overlay the activity already holds, with the zero defaults.
        // Each run gives that overlay a fresh FrameLayout.
        if (CallerIdActivity.getAdOverlay(callerIdActivity) != null) {
            CallerIdActivity.getAdOverlay(callerIdActivity).setOverlayView(new FrameLayout(callerIdActivity));
        }

        // The height is read here because the container has only been laid out by the time this
        // callback runs. With 1000 px and 0.3, the overlay is 300 px, and the cast truncates any
        // fraction.
        int currentHeight = CallerIdActivity.getOverlayContainer(callerIdActivity).getHeight();
        double overlayHeight = currentHeight * percentageToCover;
        CalldoradoLog.debug(CallerIdActivity.TAG,
                "Adoverlay onGlobalLayout: timeToDismiss = " + timeToDismiss + ",  percentageToCover = " + percentageToCover + " currentHeight = " + currentHeight + ", heightOfOverlay = " + overlayHeight);
        // The overlay spans the full width along the bottom edge.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) overlayHeight);
        layoutParams.gravity = Gravity.BOTTOM;
        // When the activity holds no overlay, nothing is attached and no timer starts, but the
        // status step below still runs with the current dismiss time.
        if (CallerIdActivity.getAdOverlay(callerIdActivity) != null) {
            // This reads the debug flag through CallerIdActivity.getClientConfig, while the 8 s
            // case above reads it through CalldoradoApplication.
            if (CallerIdActivity.getClientConfig(callerIdActivity).isDebugMode()) {
                // In debug mode the overlay gets a translucent red so its bounds are visible.
                CallerIdActivity.getAdOverlay(callerIdActivity).getOverlayView().setBackgroundColor(Color.parseColor("#88ff0000"));
            }

            // Clickable makes the frame consume touches in its area instead of passing them to the
            // views beneath it.
            CallerIdActivity.getAdOverlay(callerIdActivity).getOverlayView().setClickable(true);
            // Each attachment gets a new counter, so the click threshold counts from zero for this
            // overlay.
            AtomicInteger clickCount = new AtomicInteger();
            CallerIdActivity.getAdOverlay(callerIdActivity).getOverlayView().setOnClickListener(view -> onOverlayClicked(clickCount, view));
            // Added with the bottom-gravity params, the frame covers the lower part of the
            // container, for example the bottom 240 px of an 800 px container at 0.3.
            CallerIdActivity.getOverlayContainer(callerIdActivity).addView(CallerIdActivity.getAdOverlay(callerIdActivity).getOverlayView(), layoutParams);
            // The dismiss time is stored before the timer starts, and both use the same value.
            CallerIdActivity.getAdOverlay(callerIdActivity).setDismissTime(timeToDismiss);
            CallerIdActivity.getAdOverlay(callerIdActivity).startDismissTimer(timeToDismiss);
        }

        CalldoradoLog.debug(CallerIdActivity.TAG,
                "adoverlay onGlobalLayout: isDeviceInteractiveNoKeyguard = " + callerIdActivity.isDeviceInteractiveNoKeyguard());
        // When the device is interactive with no keyguard, the status updates at once; otherwise
        // the update waits in the activity's interactive action.
        if (callerIdActivity.isDeviceInteractiveNoKeyguard()) {
            CallerIdActivity.updateStatus(callerIdActivity, timeToDismiss, "Toggle global 1");
        } else {
            // timeToDismiss is reassigned above, so a final copy is needed for the lambda to
            // capture it.
            final int delayedTimeToDismiss = timeToDismiss;
            callerIdActivity.setOnInteractiveAction(() -> toggleGlobalDelayed(delayedTimeToDismiss));
        }

        // removeOnGlobalLayoutListener exists only from API 16. Below that the listener stays
        // registered and reruns on every layout pass.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            CallerIdActivity.getOverlayContainer(callerIdActivity).getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
}
