/*
 * Routes taps and shares on after-call card items to actions chosen by each card's integer type.
 * Most onClick branches first broadcast a stats counter whose name depends on isAdShowing. They
 * then either launch an outside activity (maps, email, share chooser, web search, news link, the
 * host app), open a dialog, place a call, or rewrite the activity's card list. All state is read
 * from the held CallerIdActivity through its static accessors; the listener keeps none of its own,
 * so one instance can serve every card.
 */
package com.calldorado.android.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import app.calls.ServiceStarter;
import app.calls.AdConfigHolder;

import com.calldorado.analytics.StatsReceiver;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.search_dialog.SearchDialogHelper;
import com.calldorado.android.ui.CardList.CardItem;
import com.calldorado.android.ui.Dialogs.DialogHandler;
import com.calldorado.android.ui.views.RatingView;
import com.calldorado.data.ReEngagement;
import com.calldorado.util.AnalyticsHelper;
import com.calldorado.util.EmailSender;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * This class is responsible for handling the delegates for
 * each card item in the after call card list.
 */
public final class CardActionListener implements CardItem.CardListAdapter {
    /**
     * Activity whose state every branch reads and whose context every launch, broadcast and dialog
     * uses; it is set once in the constructor and never replaced.
     */
    public final CallerIdActivity callerIdActivity;

    public CardActionListener(CallerIdActivity ca) {
        callerIdActivity = ca;
    }

    /**
     * Shares a card by passing a subject and body to the activity's shareText, with the title as
     * subject and the text as body by default.
     */
    @Override
    public final void onShare(CardItem cardItem) {
        String subject = cardItem.getTitle();
        String text = cardItem.getText();

        // Cards of type 310 get a fixed subject, and their title moves into the body; e.g. title
        // "Sunny" and text "21°" give the body "Sunny\n21°".
        if (cardItem.getType() == 310) {
            subject = "Weather";
            text = cardItem.getTitle() + "\n" + cardItem.getText();
        }
        CallerIdActivity.shareText(callerIdActivity, subject, text);
    }

    /**
     * Dispatches a card tap on getType alone. A type with no case here, such as 351, does nothing,
     * since the switch has no default.
     */
    @Override
    public final void onClick(CardItem cardItem) {
        switch (cardItem.getType()) {
            case 300:
                CalldoradoLog.d(CallerIdActivity.TAG, "CALLINFO");
                // isAdShowing picks the counter family: true sends the search_click_ name and
                // false the aftercall_click_ name. Most cases below follow this same pattern with
                // their own suffix.
                if (CallerIdActivity.isAdShowing(callerIdActivity)) {
                    StatsReceiver.broadcastStats(callerIdActivity, "search_click_call_counter");
                } else {
                    StatsReceiver.broadcastStats(callerIdActivity, "aftercall_click_call_counter");
                }

                break;
            case 310:
                CalldoradoLog.d(CallerIdActivity.TAG, "WEATHERINFO");
                if (CallerIdActivity.isAdShowing(callerIdActivity)) {
                    StatsReceiver.broadcastStats(callerIdActivity, "search_click_weather");
                } else {
                    StatsReceiver.broadcastStats(callerIdActivity, "aftercall_click_weather");
                }
                break;
            case 320:
                CalldoradoLog.d(CallerIdActivity.TAG, "ADDRESS");

                // The click is registered with the ad banner helper before any stats are sent, and
                // it is registered even when no map ends up opening.
                CallerIdActivity.getAdBannerHelper(callerIdActivity).registerClick(callerIdActivity,
                        320);
                if (CallerIdActivity.isAdShowing(callerIdActivity)) {
                    StatsReceiver.broadcastStats(callerIdActivity, "search_click_maps");
                } else {
                    StatsReceiver.broadcastStats(callerIdActivity, "aftercall_click_maps");
                }

                // The item's first address is tried first; if that yields no text, the country
                // derived from the previous number is used as the map query instead.
                if (callerIdActivity.getItem() != null) {
                    CalldoradoLog.d(CallerIdActivity.TAG, "item not null");

                    // Starting from an empty string rather than null lets the single isEmpty test
                    // below cover both a missing or empty address list and an address whose text
                    // is empty.
                    String address = "";
                    if (callerIdActivity.getItem().getAddresses() != null && !callerIdActivity.getItem().getAddresses()
                            .isEmpty()) {
                        address = callerIdActivity.getAddressText(0);
                    }

                    if (!address.isEmpty()) {
                        CalldoradoLog.d(CallerIdActivity.TAG, "address is not empty");

                        // Uri.encode percent-escapes the query, so an address like Main St 1 is
                        // sent as Main%20St%201.
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://maps.google.co.in/maps?q=" + Uri.encode(address)));

                        // Pinning the package means only that one maps app may handle the intent,
                        // not a browser or another viewer.
                        mapIntent.setPackage("com.google.android.apps.maps");

                        // resolveActivity returns null when no installed activity matches the
                        // pinned package, so the tap then does nothing instead of throwing
                        // ActivityNotFoundException.
                        if (mapIntent.resolveActivity(callerIdActivity.getPackageManager())
                                != null) {
                            callerIdActivity.startActivity(mapIntent);
                            // The search dialog helper is told only after a launch has actually
                            // been started.
                            SearchDialogHelper.onExternalActivityStarted(callerIdActivity);
                        }
                    } else {
                        // Country fallback used when the item exists but gives no address text. It
                        // needs a non-empty previous number and a non-empty country from
                        // AnalyticsHelper; if either is missing, nothing opens.
                        CalldoradoLog.d(CallerIdActivity.TAG, "Item is null -Using country from prefix " +
                                "for MAP card");
                        if (CallerIdActivity.getPreviousNumber(callerIdActivity) != null &&
                                !CallerIdActivity.getPreviousNumber(callerIdActivity).isEmpty()) {
                            String country = AnalyticsHelper.getCountryFromNumber(callerIdActivity,
                                    CallerIdActivity.getPreviousNumber(callerIdActivity));
                            if (country != null && !country.isEmpty()) {
                                Intent mapIntent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://maps.google.co.in/maps?q=" + Uri.encode(country)));

                                mapIntent.setPackage("com.google.android.apps.maps");

                                if (mapIntent.resolveActivity(callerIdActivity.getPackageManager())
                                        != null) {
                                    callerIdActivity.startActivity(mapIntent);
                                    SearchDialogHelper.onExternalActivityStarted(callerIdActivity);
                                }
                            }
                        }
                    }
                } else {
                    // Reached when the activity has no item at all; the steps match the
                    // empty-address fallback above.
                    CalldoradoLog.d(CallerIdActivity.TAG, "Item is null -Using country from prefix " +
                            "for MAP card");
                    if (CallerIdActivity.getPreviousNumber(callerIdActivity) != null &&
                            !CallerIdActivity.getPreviousNumber(callerIdActivity).isEmpty()) {
                        String country = AnalyticsHelper.getCountryFromNumber(callerIdActivity,
                                CallerIdActivity.getPreviousNumber(callerIdActivity));
                        if (country != null && !country.isEmpty()) {

                            Intent mapIntent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://maps.google.co.in/maps?q=" + Uri.encode(country)));

                            mapIntent.setPackage("com.google.android.apps.maps");

                            if (mapIntent.resolveActivity(callerIdActivity.getPackageManager())
                                    != null) {
                                callerIdActivity.startActivity(mapIntent);
                                SearchDialogHelper.onExternalActivityStarted(callerIdActivity);
                            }
                        }
                    }
                }
                break;

            case 330:
                CalldoradoLog.d(CallerIdActivity.TAG, "REENGAGEMENT");
                // With no re-engagement object, the tap is a no-op and no stats are sent.
                if (CallerIdActivity.getReEngagement(callerIdActivity) != null) {
                    // Every type other than the two dynamic ones is reported as a static click.
                    if (CallerIdActivity.getReEngagement(callerIdActivity).getType() != ReEngagement.Type.DYNAMIC_BANNER
                            && CallerIdActivity.getReEngagement(callerIdActivity).getType() != ReEngagement.Type.DYNAMIC_TEXT) {
                        StatsReceiver.broadcastReEngagementClick(callerIdActivity, "static");
                    } else {
                        StatsReceiver.broadcastReEngagementClick(callerIdActivity, "dynamic");
                    }

                    PackageManager packageManager = callerIdActivity.getPackageManager();
                    try {
                        // The app's own launcher intent is used so the tap reopens the host app. A
                        // null result is turned into NameNotFoundException, so the catch below
                        // skips both startActivity and onReEngagementOpened; the click stats above
                        // have already been sent by then.
                        Intent launchIntent = packageManager.getLaunchIntentForPackage(callerIdActivity.getPackageName());
                        if (launchIntent == null) {
                            throw new PackageManager.NameNotFoundException();
                        }
                        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        // FLAG_ACTIVITY_CLEAR_TOP makes Android close activities above an existing
                        // instance of the target in its task rather than stacking a new copy.
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        CalldoradoLog.d(CallerIdActivity.TAG, "ReEngagementField prefix path: "
                                + CallerIdActivity.getReEngagement(callerIdActivity).getPrefixPath());
                        // The prefix path becomes the intent's data URI, which the launched
                        // activity can read with getData.
                        launchIntent.setData(Uri.parse(CallerIdActivity.getReEngagement(callerIdActivity).getPrefixPath()));

                        SharedPreferences featurePrefs = callerIdActivity.getSharedPreferences("feature_config",
                                Context.MODE_PRIVATE);
                        // The contains check matters because getInt with a default of 0 would
                        // otherwise land in the default branch and log an error. When the key is
                        // absent, the app launches with no feature extras.
                        if (featurePrefs.contains("type")) {
                            switch (featurePrefs.getInt("type", 0)) {
                                case 1:
                                    // Type 1 passes a flag plus the contact name and caller number
                                    // as extras on the launch intent.
                                    launchIntent.putExtra("go_to_callnote_activity", true);
                                    launchIntent.putExtra("name", CallerIdActivity.getContactName(callerIdActivity));
                                    launchIntent.putExtra("number", CallerIdActivity.getCallerNumber(callerIdActivity));
                                    break;
                                case 2:
                                    // Type 2 hands over name and number through the
                                    // feature_recorder preferences instead of extras. commit
                                    // writes synchronously, so the values are stored before
                                    // startActivity runs.
                                    SharedPreferences.Editor editor = callerIdActivity.getSharedPreferences(
                                            "feature_recorder", Context.MODE_PRIVATE).edit();
                                    editor.putString("name", CallerIdActivity.getContactName(callerIdActivity));
                                    editor.putString("number", CallerIdActivity.getCallerNumber(callerIdActivity));
                                    editor.commit();
                                    break;
                                case 3:
                                case 4:
                                    // Types 3 and 4 share this branch; the extra is added only
                                    // when the client config enables last-record.
                                    if (CalldoradoApplication.getInstance(callerIdActivity).getClientConfig().isLastRecordEnabled()) {
                                        launchIntent.putExtra("go_to_last_record_details", true);
                                    }
                                    break;
                                default:
                                    // An unknown stored type is only logged; the app is still
                                    // launched, without extras.
                                    CalldoradoLog.e(CallerIdActivity.TAG, "Wrong feature type specified");
                                    break;
                            }
                        }

                        callerIdActivity.startActivity(launchIntent);
                        // Reached only if startActivity returned without throwing.
                        CallerIdActivity.onReEngagementOpened(callerIdActivity,
                                CallerIdActivity.getReEngagement(callerIdActivity));
                    } catch (PackageManager.NameNotFoundException e) {
                        // The app has no launch intent; nothing to open
                    }
                }
                break;

            case 340:
                CalldoradoLog.d(CallerIdActivity.TAG, "EMAIL");

                // As with type 320, the banner helper is told of the click before any stats are
                // sent.
                CallerIdActivity.getAdBannerHelper(callerIdActivity).registerClick(callerIdActivity,
                        340);
                if (CallerIdActivity.isAdShowing(callerIdActivity)) {
                    StatsReceiver.broadcastStats(callerIdActivity, "search_click_writeemail");
                } else {
                    StatsReceiver.broadcastStats(callerIdActivity, "aftercall_click_writeemail");
                }

                // The first email address is used only when the item, its email list and that
                // address are all present and non-empty. Every other case calls sendEmail with an
                // empty recipient, so the tap always reaches EmailSender.
                if (callerIdActivity.getItem() != null && callerIdActivity.getItem().getEmails() != null
                        && !callerIdActivity.getItem().getEmails().isEmpty()) {
                    if (callerIdActivity.getItem().getEmails().get(0).getAddress() != null &&
                            !TextUtils.isEmpty(callerIdActivity.getItem().getEmails().get(0).getAddress())) {
                        String emailAddress = callerIdActivity.getItem().getEmails().get(0).getAddress();
                        EmailSender.sendEmail(callerIdActivity, emailAddress, "", "");
                    } else
                        EmailSender.sendEmail(callerIdActivity, "", "", "");
                } else
                    EmailSender.sendEmail(callerIdActivity, "", "", "");

                break;

            case 350:
                CalldoradoLog.d(CallerIdActivity.TAG, "ALTERNATIVEBUSINESS");
                if (CallerIdActivity.isAdShowing(callerIdActivity)) {
                    StatsReceiver.broadcastStats(callerIdActivity, "search_click_call_ab");
                } else {
                    StatsReceiver.broadcastStats(callerIdActivity, "aftercall_click_call_ab");
                }

                // Here the banner click is registered after the stats broadcast, unlike types 320
                // and 340.
                CallerIdActivity.getAdBannerHelper(callerIdActivity).registerClick(callerIdActivity,
                        350);

                // Finds the first card of type 350 in the activity's list and replaces it with a
                // new type 351 card that carries the tapped card's content. The match is by type,
                // not by identity, and the break stops after one replacement even if several 350
                // cards exist.
                for (int j = 0; j < CallerIdActivity.getCards(callerIdActivity).size(); j++) {
                    if (CallerIdActivity.getCards(callerIdActivity).get(j).getType()
                            == 350) {
                        CardItem altBusiness =
                                new CardItem();
                        altBusiness.setType(351);
                        altBusiness.setContent(cardItem.getContent());
                        CallerIdActivity.getCards(callerIdActivity).set(j, altBusiness);
                        // The adapter is given the card list again and notified so the swapped
                        // card is redrawn. If no type 350 card exists, neither the list nor the
                        // adapter changes.
                        CallerIdActivity.getCardListAdapter(callerIdActivity)
                                .setCards(CallerIdActivity.getCards(callerIdActivity));
                        CallerIdActivity.getCardListAdapter(callerIdActivity).notifyDataSetChanged();
                        break;
                    }
                }

                break;
            case 370:
                CalldoradoLog.d(CallerIdActivity.TAG, "WARN");
                if (CallerIdActivity.isAdShowing(callerIdActivity)) {
                    StatsReceiver.broadcastStats(callerIdActivity, "search_click_warnyourfriends");
                } else {
                    StatsReceiver.broadcastStats(callerIdActivity, "aftercall_click_warnyourfriends");
                }

                String number = "";
                // The first phone of the item is used when present. Otherwise the text falls back
                // to getCallerNumber.
                if (callerIdActivity.getItem() != null && callerIdActivity.getItem().getPhones()
                        != null && !callerIdActivity.getItem().getPhones().isEmpty()
                        && callerIdActivity.getItem().getPhones().get(0) != null)
                    number = callerIdActivity.getItem().getPhones().get(0).getNumber();
                else
                    number = CallerIdActivity.getCallerNumber(callerIdActivity);

                // Every ### in warnFriendsText is replaced by the number, then a space and the app
                // link are appended; e.g. "Watch out for ###" with number 12345 gives "Watch out
                // for 12345 " followed by the link.
                String sendTitle = AdConfigHolder.getInstance(callerIdActivity).warnFriendsSubject;
                String sayAboutCall = AdConfigHolder.getInstance(callerIdActivity).warnFriendsText.replace("###",
                        number)
                        + " " + AnalyticsHelper.getAppLink(callerIdActivity.getPackageName());

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, sendTitle);
                shareIntent.putExtra(Intent.EXTRA_TEXT, sayAboutCall);

                // createChooser with a null title still lets the user pick the target app. Any
                // exception from the launch is caught and printed, so a failed share does not end
                // the activity.
                try {
                    callerIdActivity.startActivity(Intent.createChooser(shareIntent, null));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

            case 380:
                CalldoradoLog.d(CallerIdActivity.TAG, "BANNERFREE");
                if (CallerIdActivity.isAdShowing(callerIdActivity)) {
                    StatsReceiver.broadcastStats(callerIdActivity, "search_click_gopremium");
                } else {
                    StatsReceiver.broadcastStats(callerIdActivity, "aftercall_click_gopremium");
                }

                Intent bannerFreeIntent = new Intent("com.ciamedia.caller.id.OPEN_BANNERFREE_FROM_CALLDORADO");
                // setPackage limits delivery to receivers in this app's own package.
                bannerFreeIntent.setPackage(callerIdActivity.getPackageName());
                bannerFreeIntent.putExtra("fromCalldorado", true);
                // On Android 8.0 (API 26) and later, the broadcast goes through
                // ServiceStarter.sendBroadcast; older versions send it straight from the activity.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ServiceStarter.sendBroadcast(callerIdActivity, bannerFreeIntent);
                } else {
                    callerIdActivity.sendBroadcast(bannerFreeIntent);
                }
                break;
            case 390:
                CalldoradoLog.d(CallerIdActivity.TAG, "HELPUS");
                if (CallerIdActivity.isAdShowing(callerIdActivity)) {
                    StatsReceiver.broadcastStats(callerIdActivity, "search_click_helpusimprove");
                } else {
                    StatsReceiver.broadcastStats(callerIdActivity, "aftercall_click_helpusimprove");
                }

                // The same isAdShowing value that chose the counter is also passed to the dialog,
                // along with a HelpUsDialogListener built around this listener.
                DialogHandler.showHelpUsDialog(callerIdActivity, CallerIdActivity.isAdShowing(callerIdActivity),
                        new HelpUsDialogListener(this));
                break;
            case 460:
                CalldoradoLog.d(CallerIdActivity.TAG, "SEARCHONGOOGLE");
                if (CallerIdActivity.isAdShowing(callerIdActivity)) {
                    StatsReceiver.broadcastStats(callerIdActivity, "search_click_searchongoogle");
                } else {
                    StatsReceiver.broadcastStats(callerIdActivity, "aftercall_click_searchongoogle");
                }

                // Nothing opens when contact info is null. With no search result, the raw number
                // from the phone state data is searched. Otherwise the item's first phone number
                // is used, but only if it is non-empty.
                if (CallerIdActivity.getContactInfo(callerIdActivity) != null) {
                    if (CallerIdActivity.getSearch(callerIdActivity) == null) {

                        String phoneNumber = CallerIdActivity.getApplication(callerIdActivity).getPhoneStateData().getRawPhoneNumber();
                        String encodedNumber = null;
                        try {
                            // URLEncoder form-encodes the number, so +45 12 becomes %2B45+12.
                            // UTF-8 is a charset every Java platform must support, so this catch
                            // is not reached in practice.
                            encodedNumber = URLEncoder.encode(phoneNumber, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        String searchUrl = "https://www.google.com/search?q=" +
                                encodedNumber;
                        DialogHandler.openSearchUrl(callerIdActivity, searchUrl);
                    } else if (callerIdActivity.getItem() != null && callerIdActivity.getItem().getPhones() != null && !callerIdActivity.getItem().getPhones().isEmpty())
                    {
                        if (callerIdActivity.getItem().getPhones().get(0).getNumber() != null &&
                                !TextUtils.isEmpty(callerIdActivity.getItem().getPhones().get(0).getNumber())) {
                            String phoneNumber = callerIdActivity.getItem().getPhones().get(0).getNumber();
                            String encodedNumber = null;
                            try {
                                // Same encoding as above, applied to the item's first phone
                                // number.
                                encodedNumber = URLEncoder.encode(phoneNumber, "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }

                            String searchUrl = "https://www.google.com/search?q=" +
                                    encodedNumber;
                            DialogHandler.openSearchUrl(callerIdActivity, searchUrl);
                        }
                    }
                }

                break;
            case 430:
                CalldoradoLog.d(CallerIdActivity.TAG, "GREETINGS");
                if (CallerIdActivity.isAdShowing(callerIdActivity)) {
                    StatsReceiver.broadcastStats(callerIdActivity, "search_click_greetings");
                } else {
                    StatsReceiver.broadcastStats(callerIdActivity, "aftercall_click_greetings");
                }

                break;
            case 440:
                CalldoradoLog.d(CallerIdActivity.TAG, "REMINDER");
                if (CallerIdActivity.isAdShowing(callerIdActivity)) {
                    StatsReceiver.broadcastStats(callerIdActivity, "search_click_reminder");
                } else {
                    StatsReceiver.broadcastStats(callerIdActivity, "aftercall_click_reminder");
                }

                // The reminder dialog gets a ReminderDialogListener built around this listener.
                DialogHandler.showReminderDialog(callerIdActivity,
                        new ReminderDialogListener(this));
                break;

            case 450:
                CalldoradoLog.d(CallerIdActivity.TAG, "RATE");
                // This type only has the search counter; when isAdShowing is false, no stats are
                // sent.
                if (CallerIdActivity.isAdShowing(callerIdActivity)) {
                    StatsReceiver.broadcastStats(callerIdActivity, "search_click_rate");
                }

                // A fresh RatingView is created on each tap and handed to the dialog listener
                // together with this listener.
                final RatingView ratingView = new RatingView();

                DialogHandler.showRatingDialog(callerIdActivity, new RatingDialogListener(this, ratingView));
                break;
            case 480:
                // The call to the caller number is placed before the stats broadcast, the reverse
                // of the order used for type 670.
                callerIdActivity.call(CallerIdActivity.getCallerNumber(callerIdActivity));
                if (CallerIdActivity.isAdShowing(callerIdActivity)) {
                    StatsReceiver.broadcastStats(callerIdActivity, "search_click_calllog");
                } else {
                    StatsReceiver.broadcastStats(callerIdActivity, "aftercall_click_calllog");
                }

                break;
            case 670:
                if (CallerIdActivity.isAdShowing(callerIdActivity)) {
                    StatsReceiver.broadcastStats(callerIdActivity, "search_click_favourite");
                } else {
                    StatsReceiver.broadcastStats(callerIdActivity, "aftercall_click_favourite");
                }

                // Type 670 dials whatever getAdText returns, after the stats broadcast.
                callerIdActivity.call(CallerIdActivity.getAdText(callerIdActivity));
                break;
            case 490:
                if (CallerIdActivity.isAdShowing(callerIdActivity)) {
                    StatsReceiver.broadcastStats(callerIdActivity, "search_click_news");
                } else {
                    StatsReceiver.broadcastStats(callerIdActivity, "aftercall_click_news");
                }

                // Both the news card and its link must be non-null. The link then opens with a
                // plain ACTION_VIEW, and the search dialog helper is told a launch happened.
                if (CallerIdActivity.getNewsCard(callerIdActivity) != null &&
                        CallerIdActivity.getNewsCard(callerIdActivity).getLink() != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(CallerIdActivity.getNewsCard(callerIdActivity).getLink()));
                    callerIdActivity.startActivity(intent);

                    SearchDialogHelper.onExternalActivityStarted(callerIdActivity);
                }
                break;

            case 400:
                // Type 400 is only logged, with no stats and no launch.
                CalldoradoLog.d(CallerIdActivity.TAG, "NATIVE_ACTION");
                break;
        }

    }
}
