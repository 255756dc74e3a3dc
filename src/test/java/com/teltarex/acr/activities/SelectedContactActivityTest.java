/*
 * Checks the list of contacts chosen for recording: picking one through the system picker, the
 * summary text stored with it, deleting it in action mode, and the settings flow that switches
 * recording to those contacts. A stub provider is registered under the contacts authority, so
 * every contacts query the app makes gets one contact, Ann, with one number. pickAnn clicks the
 * add button, checks that an ACTION_PICK was sent, and returns a result whose data is the contact
 * URI with id 7. Chosen contacts and the summary are kept in Prefs, so the assertions read them
 * there directly.
 */
package com.teltarex.acr.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.teltarex.acr.R;
import com.teltarex.acr.services.CallRecordService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.callrecorder.Prefs;
import app.settings.SettingsFragment;

/** Picking and deleting the contacts to record, and confirming the record mode that uses them. */
@RunWith(RobolectricTestRunner.class)
public class SelectedContactActivityTest {

    /** The system contacts provider: one contact, Ann, with one number. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Only the path is looked at. Any path starting with /data/phones gets the number row,
            // and every other query gets the contact row, whatever the projection, selection or
            // sort order.
            if (uri.getPath().startsWith("/data/phones")) {
                MatrixCursor phones = new MatrixCursor(new String[]{"data1"});
                phones.addRow(new Object[]{"555 123 4567"});
                return phones;
            }
            MatrixCursor contact = new MatrixCursor(new String[]{"_id", "has_phone_number", "display_name"});
            // The id 7 matches the URI that pickAnn returns, and has_phone_number "1" marks the
            // contact as having a number to look up.
            contact.addRow(new Object[]{7, "1", "Ann"});
            return contact;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() {
        // Registered before each test, so the activity's queries under ContactsContract.AUTHORITY
        // reach Contacts.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SelectedContactActivity pickAnn() {
        SelectedContactActivity contacts = Robolectric.buildActivity(SelectedContactActivity.class).setup().get();
        contacts.findViewById(R.id.fab).performClick();
        // The recorded request's intent is handed back unchanged to receiveResult, so the result
        // reaches that same request.
        Intent pick = shadowOf(contacts).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(contacts).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        return contacts;
    }

    @Test
    public void pickedContactIsSavedSummarisedAndDeletedInSelectionMode() {
        ActivityController<HomePageActivity> home = Robolectric.buildActivity(HomePageActivity.class).setup();
        SelectedContactActivity contacts = pickAnn();
        // The saved entry reads name;number, here Ann;555 123 4567, and the count text counts one
        // contact.
        assertEquals("Ann;555 123 4567", Prefs.getRecordings(contacts, "PREF_LIST_SELECTED").get(0).toString());
        assertEquals("1 contacts selected", Prefs.getStringWithDefault(contacts, "PREF_SELECTED_CONTACT_TXT", ""));

        // HomePageActivity was created before the pick. Pausing and resuming it must refresh the
        // settings tab summary.
        home.pause().resume();
        TextView summary = ((SettingsFragment) home.get().tabAdapter.getItem(1)).rootView.findViewById(R.id.tv_selected);
        assertEquals("1 contacts selected", summary.getText().toString());

        ListView list = contacts.findViewById(R.id.ls_view);
        // populateItems creates the row views, so a child exists at position 0 for the long press
        // that starts selection mode.
        shadowOf(list).populateItems();
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        // The delete item goes straight to the action mode callback, and idle lets any posted
        // deletion finish.
        contacts.actionModeCallback.onActionItemClicked(contacts.actionMode, contacts.actionMode.getMenu().findItem(R.id.action_delete));
        idle();
        assertTrue(Prefs.getRecordings(contacts, "PREF_LIST_SELECTED").isEmpty());
        // With the list empty, the summary falls back to the select_contacts_msg string.
        assertEquals(contacts.getString(R.string.select_contacts_msg), Prefs.getStringWithDefault(contacts, "PREF_SELECTED_CONTACT_TXT", ""));
    }

    @Test
    public void recordModeIsAppliedOnlyWhenConfirmedAndItsListHasContacts() {
        pickAnn();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // SettingActivity shows the same summary text that the pick stored.
        assertEquals("1 contacts selected", ((TextView) settings.findViewById(R.id.tv_selected)).getText().toString());

        settings.findViewById(R.id.rbtn_record_selected).performClick();
        // Choosing record-selected does not apply at once: settings asks ShowChangeSettingActivity
        // for a result.
        Intent ask = shadowOf(settings).getNextStartedActivityForResult().intent;
        ShowChangeSettingActivity confirm = Robolectric.buildActivity(ShowChangeSettingActivity.class, ask).setup().get();
        assertEquals("1 contacts selected", ((TextView) confirm.findViewById(R.id.radioButtonSubheader)).getText().toString());
        confirm.findViewById(R.id.installed).performClick();
        // Confirming sets RESULT_OK on the confirm screen, and the test passes that result back to
        // settings by hand.
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        shadowOf(settings).receiveResult(ask, Activity.RESULT_OK, null);
        idle();
        // Mode value 1 is stored. shouldRecord now matches the saved number even written as +1 555
        // 123 4567, but not an unknown number.
        assertEquals(1, Prefs.getInt(settings, "PREF_CONTACT_RECORD_ID", 0));
        assertTrue(CallRecordService.shouldRecord(settings, "+1 555 123 4567"));
        assertFalse(CallRecordService.shouldRecord(settings, "555 000 0000"));

        // No ignored contacts yet: confirming "all but ignored" keeps the mode and unticks the radio.
        settings.findViewById(R.id.rbtn_record_non_selected).performClick();
        ask = shadowOf(settings).getNextStartedActivityForResult().intent;
        // The ignore extra marks this request as the ignored-contacts variant.
        assertTrue(ask.getBooleanExtra("ignore", false));
        shadowOf(settings).receiveResult(ask, Activity.RESULT_OK, null);
        idle();
        // The empty ignored list is refused with a toast, and the previous mode value 1 is kept.
        assertEquals(settings.getString(R.string.select_one_contact), ShadowToast.getTextOfLatestToast());
        assertEquals(1, Prefs.getInt(settings, "PREF_CONTACT_RECORD_ID", 0));
        assertFalse(((CompoundButton) settings.findViewById(R.id.rbtn_record_non_selected)).isChecked());
    }
}
