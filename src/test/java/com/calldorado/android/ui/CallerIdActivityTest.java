/*
 * Opens CallerIdActivity the way it opens after a call, with a stored search result for a known
 * number, then drives its header, card list and ad area. Cards are found by numeric type through
 * CallerIdActivity.getCards and clicked through a new CardActionListener, with the main looper
 * idled so dialogs and intents exist before the assertions. Dialog contents are read by position
 * under the content frame, so the tests depend on the order of views each dialog builds. Results
 * are checked as started activities, sent broadcasts, saved preferences, alarms and notifications.
 */
package com.calldorado.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.data.Address;
import com.calldorado.data.Item;
import com.calldorado.data.Search;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallerIdActivityTest {
    /**
     * The leading plus is percent-encoded as %2B in tel: URIs, which is why the dial assertions
     * rebuild the expected URI with replace.
     */
    private static final String NUMBER = "+4512345678";
    private final Application app = RuntimeEnvironment.getApplication();
    private CallerIdActivity activity;

    @Before
    public void setUp() {
        CalldoradoApplication sdk = CalldoradoApplication.getInstance(app);
        // The raw number goes into the shared phone-state data before the activity is built, so
        // the screen finds it when it starts.
        sdk.getPhoneStateData().setRawPhoneNumber(NUMBER);
        Item item = new Item();
        // initDefaults fills the item's remaining fields before the name and the single address
        // are set.
        item.initDefaults();
        item.setName("Demo Pizza");
        ArrayList<Address> addresses = new ArrayList<>();
        Address address = new Address();
        address.setStreet("Schnellerstr. 86 & 88");
        address.setCity("Berlin");
        addresses.add(address);
        item.setAddresses(addresses);
        ArrayList<Item> items = new ArrayList<>();
        items.add(item);
        Search search = Search.createEmpty();
        search.setItems(items);
        sdk.getClientConfig().setSearch(search, "test");

        // As PhoneCallHandler.generateIntentToActivity opens the screen after a call.
        Intent intent = new Intent(app, CallerIdActivity.class);
        intent.putExtra("from", "generateIntentToActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_FROM_BACKGROUND);
        ActivityController<CallerIdActivity> controller = Robolectric.buildActivity(CallerIdActivity.class, intent);
        // setup runs create, start and resume; the idle afterwards lets posted work finish before
        // tests look at the views.
        activity = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Calls the click listener directly for the first card of the given type instead of touching a
     * RecyclerView row; when no card has that type, the error names it.
     */
    private void click(int cardType) {
        for (CardList.CardItem card : CallerIdActivity.getCards(activity)) {
            if (card.getType() == cardType) {
                new CardActionListener(activity).onClick(card);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no card " + cardType);
    }

    /**
     * Returns the direct children of the dialog's own layout, the first child under
     * android.R.id.content, in layout order; tests pick views by these indexes.
     */
    private static List<View> children(Dialog dialog) {
        ViewGroup content = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        List<View> views = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            views.add(content.getChildAt(i));
        }
        return views;
    }

    @Test
    public void opensWithCallerCardsAndAdArea() {
        assertEquals("Demo Pizza", ((TextView) activity.findViewById(com.teltarex.acr.R.id.cdo_name)).getText().toString());
        List<Integer> types = new ArrayList<>();
        for (CardList.CardItem card : CallerIdActivity.getCards(activity)) {
            types.add(card.getType());
        }
        // Cards of types 320, 390 and 450 must all be present; on failure the message lists the
        // types found.
        assertTrue(types.toString(), types.contains(320) && types.contains(390) && types.contains(450));
        RecyclerView list = activity.findViewById(com.teltarex.acr.R.id.cdo_card_list);
        // The RecyclerView shows exactly one row per card.
        assertEquals(types.size(), list.getAdapter().getItemCount());
        ViewGroup ad = activity.findViewById(com.teltarex.acr.R.id.cdo_ad_container);
        // The ad container's first child reads Ad, and rendering it sets a flag in
        // investigation_prefs.
        assertEquals("Ad", ((TextView) ad.getChildAt(0)).getText().toString());
        assertTrue(app.getSharedPreferences("investigation_prefs", 0).contains("INVESTIGATION_KEY_AFTERCALL_AD_RENDERED"));

        // The header's call button dials the caller.
        activity.findViewById(com.teltarex.acr.R.id.cdo_call).performClick();
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + NUMBER.replace("+", "%2B"), dial.getDataString());
    }

    @Test
    public void helpUsSendsTheNameOnce() {
        // Card 390 opens a dialog with the text field at index 0 and the send button at index 1.
        click(390);
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<View> views = children(dialog);
        ((Button) views.get(1)).performClick();
        assertTrue("an empty name keeps the dialog open", dialog.isShowing());
        ((EditText) views.get(0)).setText("Pizza Place");
        ((Button) views.get(1)).performClick();
        assertFalse(dialog.isShowing());

        // The name goes out as a package-scoped CONTACT_MANUAL broadcast whose JSON holds the
        // typed name and the caller's number.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent manual = sent.get(sent.size() - 1);
        assertEquals("com.calldorado.android.intent.CONTACT_MANUAL", manual.getAction());
        assertEquals(app.getPackageName(), manual.getPackage());
        assertTrue(manual.getStringExtra("contact-manual-data").contains("Pizza Place"));
        assertTrue(manual.getStringExtra("contact-manual-data").contains(NUMBER));

        // Reopening the card and sending a different name adds no broadcast to the recorded count.
        int count = shadowOf(app).getBroadcastIntents().size();
        click(390);
        List<View> again = children(ShadowDialog.getLatestDialog());
        ((EditText) again.get(0)).setText("Other");
        ((Button) again.get(1)).performClick();
        assertEquals(count, shadowOf(app).getBroadcastIntents().size());
    }

    @Test
    public void rateAndWriteReviewStoreTheRating() {
        // Card 450's dialog has the rating bar at index 0 and, at index 2, a button that opens the
        // review dialog; sending the review stores rating and text in cdo_reviews under keys built
        // from the number.
        click(450);
        List<View> views = children(ShadowDialog.getLatestDialog());
        ((RatingBar) views.get(0)).setRating(4f);
        ((Button) views.get(2)).performClick();
        List<View> review = children(ShadowDialog.getLatestDialog());
        ((EditText) review.get(0)).setText("nice");
        ((Button) review.get(1)).performClick();
        android.content.SharedPreferences prefs = activity.getSharedPreferences("cdo_reviews", Context.MODE_PRIVATE);
        assertEquals(4, prefs.getInt(NUMBER + "_rating", 0));
        assertEquals("nice", prefs.getString(NUMBER + "_text", null));
    }

    @Test
    public void reminderSchedulesTheCallBack() throws Exception {
        // Card 440 offers a list of reminder times; choosing the first schedules an alarm between
        // four and five minutes ahead, a window that allows for time passed since scheduling.
        click(440);
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(alarm);
        long in = alarm.getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(in > 4 * 60000L && in <= 5 * 60000L);

        // At that time the alarm posts a notification that dials the caller.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.NotificationManager notifications = (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("tel:" + NUMBER.replace("+", "%2B"), shadowOf(notification.contentIntent).getSavedIntent().getDataString());
    }

    @Test
    public void warnFriendsSharesTheNumber() {
        // Card 370 starts a chooser around an ACTION_SEND whose text holds both the number and the
        // app's package name.
        click(370);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(NUMBER));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(app.getPackageName()));
    }

    @Test
    public void addressCardOpensMapsWithTheWholeAddress() throws Exception {
        // While no installed activity handles an https VIEW intent, the address card starts
        // nothing.
        click(320);
        assertNull("no Maps app: nothing opens", shadowOf(app).getNextStartedActivity());
        // Registers an activity with a VIEW filter for https, so the second click finds a handler.
        android.content.ComponentName maps = new android.content.ComponentName("com.google.android.apps.maps", "Maps");
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(maps);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(maps, filter);
        click(320);
        Intent started = shadowOf(app).getNextStartedActivity();
        // The q parameter, decoded from the URI, holds the street and the city joined by a comma
        // and a space.
        assertEquals("Schnellerstr. 86 & 88, Berlin", started.getData().getQueryParameter("q"));
    }

    @Test
    public void appIconOpensTheAppAndCloses() {
        // The icon click starts the package's launch activity with onAppIconClick set to true and
        // finishes the screen.
        activity.findViewById(com.calldorado.android.R.id.app_icon_layout).performClick();
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertTrue(launch.getBooleanExtra("onAppIconClick", false));
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(), launch.getComponent());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dragOverTheListMovesTheHeader() {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)
                CallerIdActivity.getHeaderView(activity).getLayoutParams();
        int top = params.topMargin;
        RecyclerView list = activity.findViewById(com.teltarex.acr.R.id.cdo_card_list);
        // A touch down at y 500 followed by a move to y 460 is a 40-pixel upward drag, and the
        // header's top margin drops by the same 40.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 500, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 460, 0));
        assertEquals(top - 40, ((ConstraintLayout.LayoutParams) CallerIdActivity.getHeaderView(activity).getLayoutParams()).topMargin);
    }
}
