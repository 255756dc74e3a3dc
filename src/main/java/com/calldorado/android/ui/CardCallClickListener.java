/*
 * Handles a tap on a card's call button: it asks CallerIdActivity to call the card's phone number,
 * then sends one A/B stat whose name tells whether an ad was showing at that moment.
 */
package com.calldorado.android.ui;

import android.view.View;

import com.calldorado.analytics.StatsReceiver;
import com.calldorado.android.CalldoradoLog;

/**
 * Call button on a card in the list. position is only logged.
 */
public final class CardCallClickListener implements View.OnClickListener {
    public final CallerIdActivity callerIdActivity;
    public final int position;
    public final CardList.CardItem cardItem;

    public CardCallClickListener(CallerIdActivity callerIdActivity, int position, CardList.CardItem cardItem) {
        this.callerIdActivity = callerIdActivity;
        this.position = position;
        this.cardItem = cardItem;
    }

    @Override
    public final void onClick(View view) {
        CalldoradoLog.debug(CallerIdActivity.TAG, "count " + position);
        // The call is requested before the stat, so the ad state checked below is read after the
        // call was started.
        callerIdActivity.call(cardItem.getPhoneNumber());
        // The stat name depends on whether an ad is showing at the moment of the click.
        if (CallerIdActivity.isAdShowing(callerIdActivity)) {
            StatsReceiver.sendAbTestStat(callerIdActivity, "search_click_call_ab");
        } else {
            StatsReceiver.sendAbTestStat(callerIdActivity, "aftercall_click_call_ab");
        }
    }
}
