/*
 * Records a spam event when the SPAM_REQUEST action arrives on an enabled link. The screen type
 * picks the event type, and the event is stored with the spam number, the spam status and the
 * current UTC time. The communication service is then started with a spam-add bundle. Other
 * intents go to the next link.
 */
package com.calldorado.android.actionreceiver.chain;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calldorado.android.db.dao.EventDao;
import com.calldorado.android.db.dao.EventModel;
import com.calldorado.android.service.CalldoradoCommunicationService;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public final class SpamRequestHandler extends IntentChainLink {

    public SpamRequestHandler(Context context) {
        super(context);
    }

    @Override
    public final void handleIntent(Intent intent) {
        if (intent.getAction().equals("com.calldorado.android.intent.SPAM_REQUEST") && enabled) {
            currentIntent = intent;
            int screenType = intent.getIntExtra("screen_type", 0);
            String spamNumber = intent.getStringExtra("spam-number");
            String spamStatus = intent.getStringExtra("spam-status");
            // The time zone is set on the shared EventModel.dateFormat object itself, so it stays
            // UTC for every later user of that formatter.
            DateFormat dateFormat = EventModel.dateFormat;
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            String date = dateFormat.format(Calendar.getInstance().getTime());
            // COMPLETED is the default. It is kept for screen type 0, which is also what a missing
            // extra gives, and for 2 or any value not listed.
            EventModel.EventType eventType = EventModel.EventType.COMPLETED;
            switch (screenType) {
                case 1:
                    eventType = EventModel.EventType.SEARCH;
                    break;
                case 3:
                    eventType = EventModel.EventType.MISSED;
                    break;
                case 4:
                    eventType = EventModel.EventType.REDIAL;
                    break;
                case 5:
                    eventType = EventModel.EventType.AUTOSUGGEST;
                    break;
                case 6:
                    eventType = EventModel.EventType.UNKNOWN;
                    break;
            }

            EventDao.getInstance(context).insert(new EventModel(eventType, false, false, false,
                    EventModel.EventCategory.SPAM, date, spamStatus, spamNumber));

            Bundle bundle = createBundle("spam-add");
            Intent spamIntent = new Intent();
            spamIntent.putExtras(bundle);
            // A failure to start the service is printed and swallowed, after the event has already
            // been inserted.
            try {
                CalldoradoCommunicationService.start(context, spamIntent, "SpamReceiver");
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            if (nextLink != null) {
                nextLink.handleIntent(intent);
            }
        }
    }
}
