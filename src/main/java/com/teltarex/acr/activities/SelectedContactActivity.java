/*
 * Shows and edits one stored list of phone contacts: the selected list, or the ignored list when
 * the isIgnored extra is true, read and written through Prefs under PREF_LIST_SELECTED or
 * PREF_LIST_IGNORED. The add button opens the system contact picker, and onActivityResult passes
 * the pick to addContactFromIntent, which builds a RecordingId and calls saveContacts to sort,
 * store, redraw and flag the settings screens. A long press starts a contextual action mode whose
 * callback removes every contact whose selected flag is set. Selection state is spread over
 * selectedCount, the adapter's checked array, each RecordingId.selected flag and the action mode
 * title, and clearSelection resets it when the mode ends.
 */
package com.teltarex.acr.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.teltarex.acr.R;

import app.adapters.ContactsAdapter;
import app.base.BaseActivity;
import app.callrecorder.AppUtils;
import app.callrecorder.Prefs;
import app.model.RecordingId;
import app.settings.SettingsFragment;
import app.settings.SettingsFragment2;

import sdk.core.ads.AdManager;
import sdk.core.lib.config.AppConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SelectedContactActivity extends BaseActivity {

    public ListView listView;
    public TextView emptyView;
    /**
     * Working copy of the stored list. The action mode callback and saveContacts modify this same
     * object, and toggleSelection treats its positions as matching the list view rows.
     */
    public ArrayList<RecordingId> selectedContacts = new ArrayList<>();
    public ContactsAdapter adapter;
    /**
     * True when this screen edits the ignored list; it picks the Prefs key, the toolbar title and
     * which summary text key is written.
     */
    public boolean ignored=false;
    public ActionMode actionMode;
    public boolean isActionModeActive = false;
    /**
     * Running count of checked rows. toggleSelection raises and lowers it, clearSelection and
     * selectAllItems reset it, and updateTitle clamps it at 0.
     */
    public int selectedCount;
    public Toolbar toolbar;
    public ImageButton fab;
    /**
     * Kept so toggleSelection can reach the select-all checkbox that the callback creates.
     */
    public ContactActionModeCallback actionModeCallback;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_selected_contact);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Selected Contact");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Must be read before loadSelectedContacts runs below, because it decides which stored
        // list is loaded.
        ignored = getIntent().getBooleanExtra("isIgnored", false);
        if(ignored)
            toolbar.setTitle("Ignored Contacts");

        fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                // Request code 1 is the value onActivityResult checks before adding the picked
                // contact.
                startActivityForResult(intent, 1);
            }
        });

        listView = findViewById(R.id.ls_view);
        emptyView = findViewById(R.id.tv_no_data);
        adapter = new ContactsAdapter(this);
        listView.setAdapter(adapter);

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Only the first long press starts the action mode. Later long presses while it is
                // active do nothing, and returning true consumes the event so no click fires as
                // well.
                if (!isActionModeActive) {
                    isActionModeActive = true;
                    showSelectionMode();
                    toggleSelection(view, position);
                    adapter.notifyDataSetChanged();
                }
                return true;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (null == actionMode || !isActionModeActive) {
                    // not in selection mode
                    return;
                }
                toggleSelection(view, position);
            }
        });

        // Runs after the adapter is attached, because it may hand the loaded list to the adapter
        // and switch between the list and the empty view.
        loadSelectedContacts();

        LinearLayout adContainer = findViewById(R.id.bannerads);
        adContainer.removeAllViews(); // remove any existing views in the container

        // The configured mode string picks which of the shared AdManager's banner views is placed
        // in the container.
        if(AppConfig.bannerAdMode.equalsIgnoreCase("1")) {
            adContainer.addView(AdManager.getInstance().getBannerView(this));
        }else {
            adContainer.addView(AdManager.getInstance().getDefaultBannerView(this));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home button closes this screen
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Resets the counter, the adapter's selection display and checks, and both action mode fields,
     * so the next long press starts a fresh mode.
     */
    public final void clearSelection() {
        selectedCount = 0;
        adapter.setSelectionMode(false);
        adapter.selectAll(false);
        actionMode = null;
        isActionModeActive = false;
    }

    /**
     * The title is set after startActionMode so that actionMode is non-null and updateTitle takes
     * effect.
     */
    public final void showSelectionMode() {
        adapter.setSelectionMode(true);
        actionModeCallback = new ContactActionModeCallback(this);
        actionMode = startActionMode(actionModeCallback);
        updateTitle(selectedCount);
    }

    /**
     * Replaces selectedContacts only when the stored list is non-null and non-empty; otherwise the
     * current contents stay. The adapter receives the list only when it is non-empty, and an empty
     * list shows the empty view instead.
     */
    public final void loadSelectedContacts() {
        ArrayList<RecordingId> storedContacts;
        storedContacts = Prefs.getRecordings(this,ignored ? "PREF_LIST_IGNORED" : "PREF_LIST_SELECTED");
        if (null != storedContacts && storedContacts.size() > 0) {
            selectedContacts.clear();
            selectedContacts.addAll(storedContacts);
        }
        if (selectedContacts.size() == 0) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            adapter.setContacts(selectedContacts);
        }
    }

    /**
     * Reads the picked contact's ID and display name. If the contact has a phone number, the
     * number in the first row of its phone query is used. For example, a contact whose display
     * name equals its number is stored with an empty title, which saveContacts sorts after the
     * named contacts.
     */
    public final void addContactFromIntent(Intent data) {
        Uri contactData = data.getData();
        Cursor c = managedQuery(contactData, null, null, null, null);
        if (c.moveToFirst()) {
            String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
            String hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
            if (hasPhone.equalsIgnoreCase("1")) {
                // The contact ID from the first query filters the phone rows; only the first
                // matching row is read.
                Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
                phones.moveToFirst();
                String number = phones.getString(phones.getColumnIndex("data1"));
                phones.close();
                String name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                if (TextUtils.isEmpty(number)) {
                    AppUtils.showToastResource(emptyView, R.string.number_not_valid);
                    return;
                }

                // If name is not set don't populate the name variable
                if (name.equalsIgnoreCase(number)) {
                    name = "";
                }

                RecordingId contact = new RecordingId();
                contact.key = number;
                contact.title = name;

                // The duplicate check uses RecordingId.equals through contains. On a match a toast
                // is shown and nothing is saved.
                if (selectedContacts.contains(contact)) {
                    AppUtils.showToastResource(emptyView, R.string.number_exits);
                    return;
                }
                // Appended unsorted here; saveContacts then sorts, stores and redraws the list.
                selectedContacts.add(contact);
                saveContacts();
            } else {
                AppUtils.showToastResource(emptyView, R.string.number_not_valid);
            }
        }
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // Only a successful result for request 1 that carries data is added, so a cancelled pick
        // changes nothing.
        if (reqCode == 1 && resultCode == Activity.RESULT_OK) {
            if (null != data) {
                addContactFromIntent(data);
            }
        }
    }

    /**
     * Drives the contextual action bar. It builds the menu with a select-all checkbox, removes
     * flagged contacts when any other menu item is clicked, and resets the owner's selection when
     * the mode is destroyed.
     */
    public static class ContactActionModeCallback implements ActionMode.Callback {

        public SelectedContactActivity owner;

        public CheckBox selectAllBox;
        /**
         * Set while the owner changes the checkbox in code, so the listener does not treat that
         * change as a user choosing select all.
         */
        public boolean ignoreChange = false;

        public ContactActionModeCallback(SelectedContactActivity owner) {
            this.owner = owner;
            ignoreChange = false;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.contextual_list_view, menu);
            MenuItem item = menu.findItem(R.id.action_share);
            item.setVisible(false);
            MenuItem selectAllMenuItem = menu.findItem(R.id.select_all);
            selectAllBox = (CheckBox) selectAllMenuItem.getActionView();
            selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // ignoreChange is cleared after every callback, so only the one change made in
                    // code is skipped.
                    if (!ignoreChange) {
                        owner.selectAllItems(isChecked);
                    }
                    ignoreChange = false;
                }
            });
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            // The select-all item is handled by its checkbox listener, so clicking it does not
            // remove anything.
            if(item.getItemId() == R.id.select_all){
                return false;
            }

            // Collects the contacts whose selected flag is false; these are the ones kept.
            // anySelected records whether at least one is selected.
            final ArrayList<RecordingId> itemsToKeep = new ArrayList<RecordingId>();
            final List<RecordingId> contacts = owner.selectedContacts;
            boolean anySelected = false;
            Log.d("ActionModeCallback", "Test onActionItemClickedmxncmx..." + contacts.size());
            for (int i = 0; i < contacts.size(); i++) {
                if (!contacts.get(i).selected) {
                    itemsToKeep.add(contacts.get(i));
                } else {
                    anySelected = true;
                }
            }
            Log.d("ActionModeCallback", "Test onActionItemClickedmxncmx..." + itemsToKeep.size() +"  " + anySelected);
            // With nothing flagged, the list is left as it is and the mode stays open.
            if (!anySelected) {
                AppUtils.showToast(owner.emptyView,"No Item Selected");
                return false;
            }
            // Rebuilds the owner's list in place so the activity's selectedContacts reference
            // stays the same object, then stores it.
            contacts.clear();
            contacts.addAll(itemsToKeep);
            owner.saveContacts();

            AppUtils.showToastResource(owner.emptyView,R.string.item_deleted);

            // Finishing the mode calls onDestroyActionMode, which clears the selection state.
            mode.finish();

            return false;
        }

        /**
         * Runs however the mode ends, whether by mode.finish() or by the user closing it. It
         * clears the adapter and owner selection and makes the add button visible.
         */
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            ((ContactsAdapter) owner.listView.getAdapter()).clearSelection();
            owner.clearSelection();
            owner.actionMode = null;
            owner.fab.setVisibility(View.VISIBLE);
        }

    }

    /**
     * When checked, selectedCount becomes the number of contacts the adapter returns, and the
     * adapter's selected index becomes its row count, which is what the title shows. For example,
     * with 4 rows, checking gives "4 selected" and unchecking gives "0 selected". An active
     * actionMode is required, because its title is set without a null check.
     */
    public final void selectAllItems(boolean checked) {
        ArrayList<RecordingId> contacts = adapter.getContacts();

        if (checked) {
            selectedCount = 0;
            for(RecordingId contact : contacts) {
                selectedCount++;
            }
            adapter.setSelectedIndex(adapter.getCount());
        } else {
            adapter.setSelectedIndex(0);
            selectedCount = 0;
        }
        actionMode.setTitle(String.valueOf(adapter.getSelectedIndex())+" selected");
        adapter.selectAll(checked);
    }

    /**
     * Flips one row, taking the row selector's state as the current state. It writes the new state
     * into the adapter's checked array and the matching RecordingId, updates the row widgets and
     * the counter, then syncs the select-all box. For example, with 3 rows and 2 checked, checking
     * the third makes selectedCount 3, equal to the count, so the box is set checked without
     * running select all.
     */
    public final void toggleSelection(View view, int position) {
        ContactsAdapter.ContactViewHolder holder = (ContactsAdapter.ContactViewHolder) view.getTag();
        boolean isSelected = holder.rowSelector.isSelected();
        isSelected = !isSelected;

        Log.d("ActionModeCallback", "Test onActionItemClickedmxncmx..." + isActionModeActive + "  " + position + "  "+ isSelected +"  " + selectedContacts.size());
        adapter.checked[position] = isSelected;
        // Skips the list update when position falls outside the list.
        if(selectedContacts.size() > 0 && selectedContacts.size() > position)
            selectedContacts.get(position).selected = isSelected;

        holder.checkBox.setChecked(isSelected);
        holder.rowSelector.setSelected(isSelected);

        if(isSelected)
            selectedCount++;
        else
            selectedCount--;

        updateTitle(selectedCount);

        if (selectedCount > 0 && null != actionMode && null != actionModeCallback) {
            if (null != actionModeCallback.selectAllBox) {
                // While ignoreChange is set, setChecked cannot reach selectAllItems through the
                // listener.
                actionModeCallback.ignoreChange = true;
                actionModeCallback.selectAllBox.setChecked(selectedCount < adapter.getCount() ? false : true);
                actionModeCallback.ignoreChange = false;
            }
        }
    }

    /**
     * Shows selectedCount rather than count, clamping a negative count to 0. Does nothing without an
     * active action mode.
     */
    public final void updateTitle(int count) {
        if (null != actionMode) {
            if (selectedCount < 0){
                selectedCount = 0;
            }
            actionMode.setTitle(String.valueOf(selectedCount) + " Selected");
        }
    }

    // sorts, saves and updates the UI with the new contact
    public final void saveContacts() {
        // Named contacts sort in ascending title order ahead of contacts with an empty title, and
        // two empty titles compare as equal. The extreme int values act only through their sign,
        // as any negative or positive result does.
        Collections.sort(selectedContacts, new Comparator<RecordingId>() {
            @Override
            public int compare(RecordingId c1, RecordingId c2) {
                if (c1.title.isEmpty()) {
                    return c2.title.isEmpty() ? 0 : Integer.MAX_VALUE;
                } else if (c2.title.isEmpty()) {
                    return Integer.MIN_VALUE;
                }
                return (c1.title.compareTo(c2.title));
            }
        });

        final String PREF_SELECTED_CONTACT_TXT = "PREF_SELECTED_CONTACT_TXT";
        final String PREF_IGNORED_CONTACT_TXT = "PREF_IGNORED_CONTACT_TXT";

        // The summary text saved for the settings screens is the select-contacts prompt when the
        // list is empty. Otherwise it is the count, a space and the summary string, for example "3
        // " followed by that string.
        if (selectedContacts.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);

           if(ignored){
               Prefs.saveString(this, PREF_IGNORED_CONTACT_TXT,"" +getResources().getString(R.string.select_contacts_msg));
           }else {
               Prefs.saveString(this, PREF_SELECTED_CONTACT_TXT,"" + getResources().getString(R.string.select_contacts_msg));
           }
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            adapter.setContacts(selectedContacts);
            String text = "";
            text += selectedContacts.size() +" " + (ignored ? getResources().getString(R.string.selected_contacts_msg) : getResources().getString(R.string.selected_contacts_msg));

            if(ignored){
                Prefs.saveString(this, PREF_IGNORED_CONTACT_TXT,"" + text);
            }else {
                Prefs.saveString(this, PREF_SELECTED_CONTACT_TXT, "" + text);
            }
        }

        // Marks both settings screens for refresh. The list is stored under the same key
        // loadSelectedContacts reads.
        SettingsFragment2.needsRefresh = true;
        SettingsFragment.contactsChanged = true;
        Prefs.saveList(this, ignored ? "PREF_LIST_IGNORED" : "PREF_LIST_SELECTED", selectedContacts);
    }

}
