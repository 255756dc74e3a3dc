/*
 * Backs the settings screen of a call recorder. onCreateView inflates the layout and initViews
 * binds the widgets, loads stored values from Prefs into them, then attaches listeners. Listeners
 * are detached while values are loaded, so that setChecked, check and setSelection do not write
 * back or open dialogs. This one instance then handles every switch, radio and the spinner,
 * routing by view id. A contact-record radio choice first opens a confirmation activity with
 * request code 1001. recordMode carries the chosen mode to onActivityResult, which applies it or
 * undoes it. Several handlers write Prefs and then start or stop CallRecordService.
 */
package app.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.calldorado.Calldorado;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.teltarex.acr.R;
import com.teltarex.acr.activities.ChangePasswordActivity;
import com.teltarex.acr.activities.SelectedContactActivity;
import com.teltarex.acr.activities.ShowChangeSettingActivity;
import com.teltarex.acr.receiver.OutgoingReceiver;
import com.teltarex.acr.services.CallRecordService;

import app.base.BaseFragment;

import app.callrecorder.AppUtils;
import app.callrecorder.Prefs;

import sdk.core.ads.AdManager;
import sdk.core.analytics.Analytics;
import sdk.core.lib.config.AppConfig;

import java.io.File;

/**
 * Implements both listener interfaces so that one instance can serve every switch, radio and the
 * audio-source spinner. The callbacks tell the views apart by comparing view ids, so each widget
 * must have its own id.
 */
public class SettingsFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {

    /**
     * Static, so it is shared by every instance of the fragment. When onResume finds it true, it
     * resets it to false and reloads the two contact summary texts from Prefs.
     */
    public static boolean contactsChanged = false;
    public TextView selectedContactsText;
    public TextView ignoredContactsText;
    public Button changePasswordButton;
    public Button upgradeButton;
    public View hideIconLayout;
    public View premiumLayout;
    public ImageView callerIdButton;
    public View rootView;
    public Toolbar toolbar;
    public LinearLayout contactRecordLayout, selectedContactsLayout, ignoredContactsLayout;

    public CompoundButton notificationSwitch, passwordSwitch, callRecordSwitch,
            outgoingToastSwitch, incomingToastSwitch, stealthSwitch, soundFileSwitch,
            volumeSwitch;

    public RadioButton recordAllRadio, recordSelectedRadio, recordIgnoredRadio;

    public Spinner audioSourceSpinner;

    public TextView audioFormatText, callDeleteText, timeLimitText, hiddenFileText, recordingDescText;
    public RelativeLayout callDeleteGroup, callDeleteRow, timeLimitGroup, timeLimitMain;
    public ImageView callDeleteArrow, timeLimitArrow;
    public RadioGroup callDeleteOptions, timeLimitOptions;

    /**
     * Holds the mode 1, 2 or 3 for the radio the user just checked, from the moment the
     * confirmation activity starts until onActivityResult reads it. These values run one higher
     * than the stored PREF_CONTACT_RECORD_ID values 0 to 2.
     */
    public int recordMode = 0;


    /**
     * Expands or collapses the call-delete option panel. The arrow shows expand_less while the
     * panel is open and expand_more while it is closed. The View parameter lets this be passed to
     * setOnClickListener as a method reference.
     */
    private void toggleCallDeleteOptions(View view) {
        if (callDeleteGroup.getVisibility() == View.VISIBLE) {
            callDeleteGroup.setVisibility(View.GONE);
            callDeleteArrow.setBackground(getResources().getDrawable(R.drawable.ic_expand_more_black_24dp));
        } else {
            callDeleteGroup.setVisibility(View.VISIBLE);
            callDeleteArrow.setBackground(getResources().getDrawable(R.drawable.ic_expand_less_black_24dp));
        }
    }

    /**
     * Handles a tap in the single-choice dialog from showOptionDialog. id is the index of the
     * tapped entry in options. The method picks the preference key by asking which text view
     * opened the dialog.
     */
    private void onOptionChosen(
            TextView textView,
            String[] options,
            DialogInterface dialog,
            int id
    ) {
        // The dialog has no confirm button, so the first tap both chooses an entry and closes the
        // dialog.
        dialog.cancel();
        // The tag is updated so that the next showOptionDialog call preselects this entry, because
        // that method reads the tag back as an int.
        textView.setTag(id);
        textView.setText(options[id]);

        if (textView.getId() == callDeleteText.getId()) {
            Prefs.saveInt(getContext(), "PREF_RECORD_DELETE", id);
        } else if (textView.getId() == timeLimitText.getId()) {
            Prefs.saveInt(getContext(), "PREF_RECORD_DURATION", id);
            // Index 4 means no time limit: the flag is set and the limit is stored as -1. Any
            // other index reads call_time_limit_int at the same position. For example, id 1 parses
            // the second entry of that array and stores the result in PREF_RECORDING_TIME_LIMIT.
            if (id == 4) {
                Prefs.saveBoolean(getContext(), "PREF_NO_CALL_LIMIT", true);
                Prefs.saveInt(getContext(), "PREF_RECORDING_TIME_LIMIT", -1);
            } else {
                // Integer.parseInt throws NumberFormatException on a non-numeric entry.
                // call_time_limit_int must also have an entry at every index the label array can
                // produce.
                int second = Integer.parseInt(getResources().getStringArray(R.array.call_time_limit_int)[id]);
                Prefs.saveInt(getContext(), "PREF_RECORDING_TIME_LIMIT", second);
                Prefs.saveBoolean(getContext(), "PREF_NO_CALL_LIMIT", false);
            }
        } else if (textView.getId() == audioFormatText.getId()) {
            Prefs.saveInt(getContext(), "PREF_AUDIO_FORMAT", id);
        }
    }


    /**
     * The clicked view is audioFormatText, so the cast holds. Its tag supplies the entry to
     * preselect.
     */
    private void onAudioFormatClick(View view) {
        showOptionDialog((TextView) view, "Select Audio Format", R.array.audio_format_options);
    }


    /**
     * Same expand and collapse logic as toggleCallDeleteOptions, applied to the time-limit panel.
     */
    private void toggleTimeLimitOptions(View view) {
        if (timeLimitGroup.getVisibility() == View.VISIBLE) {
            timeLimitGroup.setVisibility(View.GONE);
            timeLimitArrow.setBackground(getResources().getDrawable(R.drawable.ic_expand_more_black_24dp));
        } else {
            timeLimitGroup.setVisibility(View.VISIBLE);
            timeLimitArrow.setBackground(getResources().getDrawable(R.drawable.ic_expand_less_black_24dp));
        }
    }

    /**
     * Applies a confirmed choice: 1 = record all, 2 = only selected contacts, 3 = all but ignored contacts.
     */
    public final void onContactRecordChosen(int mode) {
        switch (mode) {
            case 1: {
                // The stored value is the mode minus one: mode 1 stores 0, mode 2 stores 1 and
                // mode 3 stores 2. initViews uses the same 0 to 2 values to pick the radio. The
                // other radios are cleared by hand here, and each setChecked(false) re-enters
                // onCheckedChanged with false, which only logs an "off" event.
                Prefs.saveInt(getContext(), "PREF_CONTACT_RECORD_ID", 0);
                recordSelectedRadio.setChecked(false);
                recordIgnoredRadio.setChecked(false);
                recordingDescText.setText(getString(R.string.call_recording_msg));
                break;
            }
            case 2: {
                // Mode 2 needs at least one contact in PREF_LIST_SELECTED. If the list is empty, a
                // toast is shown and the radio is unchecked without saving anything, so the stored
                // mode keeps its old value.
                if (Prefs.getRecordings(getActivity(), "PREF_LIST_SELECTED").size() <= 0) {
                    Toast toast = Toast.makeText(getContext(), getResources().getString(R.string.select_one_contact), Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    // Text toasts have no view when targeting Android 11 and up.
                    if (view != null) {
                        TextView text = view.findViewById(android.R.id.message);

                        text.setTextColor(getResources().getColor(R.color.deep_white));
                        text.setPadding(15, 0, 15, 0);
                        view.setBackgroundResource(R.drawable.toast_bg);
                    }
                    toast.show();

                    // Only the radio that was just checked is cleared. The radio chosen before it
                    // was never unchecked while confirmation was pending, so it stays checked and
                    // still matches the stored mode.
                    resetContactRecordChoice(2);
                } else {
                    recordingDescText.setText(getString(R.string.selected_recording));
                    Prefs.saveInt(getContext(), "PREF_CONTACT_RECORD_ID", 1);
                    recordAllRadio.setChecked(false);
                    recordIgnoredRadio.setChecked(false);
                }
                break;
            }
            case 3: {
                // Mode 3 follows the same rule as mode 2, but needs at least one contact in
                // PREF_LIST_IGNORED.
                if (Prefs.getRecordings(getActivity(), "PREF_LIST_IGNORED").size() <= 0) {
                    Toast toast = Toast.makeText(getContext(), getResources().getString(R.string.select_one_contact), Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    // Text toasts have no view when targeting Android 11 and up.
                    if (view != null) {
                        TextView text = view.findViewById(android.R.id.message);

                        text.setTextColor(getResources().getColor(R.color.deep_white));
                        text.setPadding(15, 0, 15, 0);
                        view.setBackgroundResource(R.drawable.toast_bg);
                    }
                    toast.show();

                    resetContactRecordChoice(3);
                } else {
                    recordingDescText.setText(getString(R.string.ignored_recording));
                    Prefs.saveInt(getContext(), "PREF_CONTACT_RECORD_ID", 2);
                    recordAllRadio.setChecked(false);
                    recordSelectedRadio.setChecked(false);
                }
                break;
            }
        }
    }

    /**
     * Unchecks the radio for a mode in the 1 to 3 numbering; any other value does nothing. The
     * uncheck re-enters onCheckedChanged with false, which only logs an analytics event.
     */
    public final void resetContactRecordChoice(int mode) {
        switch (mode) {
            case 1: {
                recordAllRadio.setChecked(false);
                break;
            }
            case 2: {
                recordSelectedRadio.setChecked(false);
                break;
            }
            case 3: {
                recordIgnoredRadio.setChecked(false);
                break;
            }
        }
    }


    /**
     * Steps run in a set order: find the views, read Prefs, detach the listeners, set stored
     * values, then reattach the listeners. Each id looked up here must exist in the layout passed
     * in, or a later call on that view throws NullPointerException.
     */
    public void initViews(View view) {

        FirebaseAnalytics.getInstance(getActivity());


        changePasswordButton = view.findViewById(R.id.btn_change_password);
        upgradeButton = view.findViewById(R.id.btn_upgrade_now);
        hideIconLayout = view.findViewById(R.id.rl_hide_icon);
        premiumLayout = view.findViewById(R.id.cv_premium_layout);
        contactRecordLayout = view.findViewById(R.id.ll_cntct_to_record);
        // On API 28 and up the section for choosing which contacts to record is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            contactRecordLayout.setVisibility(View.GONE);
        } else {
            contactRecordLayout.setVisibility(View.VISIBLE);
        }


        // The premium card is made visible only for free users. For premium users it keeps
        // whatever visibility the layout gives it.
        if (isFreeUser()) {
            premiumLayout.setVisibility(View.VISIBLE);
        }


        // The hide-icon row is removed on any version above KitKat, so it stays visible only on
        // API 19 and below.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            hideIconLayout.setVisibility(View.GONE);
        }


        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.settings));
        toolbar.setTitleTextColor(Color.WHITE);

        rootView = view;
        callerIdButton = view.findViewById(R.id.btn_caller_id);


        notificationSwitch = view.findViewById(R.id.sw_shownotification);
        callRecordSwitch = view.findViewById(R.id.sw_callrecord);
        passwordSwitch = view.findViewById(R.id.sw_password);
        incomingToastSwitch = view.findViewById(R.id.sw_incoming_toast);
        outgoingToastSwitch = view.findViewById(R.id.sw_outgoing_toast);
        stealthSwitch = view.findViewById(R.id.sw_stealth);
        soundFileSwitch = view.findViewById(R.id.sw_sound_file);
        volumeSwitch = view.findViewById(R.id.sw_volume);
        audioSourceSpinner = view.findViewById(R.id.sp_audio_source);
        audioFormatText = view.findViewById(R.id.tv_audio_format);

        callDeleteText = view.findViewById(R.id.sp_call_delete);
        callDeleteGroup = view.findViewById(R.id.tv_call_delete_group);
        callDeleteRow = view.findViewById(R.id.tv_call_delete);
        callDeleteArrow = view.findViewById(R.id.mg_call_delete);
        callDeleteOptions = view.findViewById(R.id.rg_call_delete);

        // Both expandable option panels start collapsed every time the view is built.
        callDeleteGroup.setVisibility(View.GONE);


        timeLimitText = view.findViewById(R.id.timelimit);
        timeLimitGroup = view.findViewById(R.id.tv_time_group);
        timeLimitMain = view.findViewById(R.id.tv_time_main);
        timeLimitArrow = view.findViewById(R.id.mg_time_limit);
        timeLimitOptions = view.findViewById(R.id.rg_preview);

        timeLimitGroup.setVisibility(View.GONE);


        hiddenFileText = view.findViewById(R.id.tv_hidden_file);

        selectedContactsText = view.findViewById(R.id.tv_selected);
        ignoredContactsText = view.findViewById(R.id.tv_non_selected);
        recordingDescText = view.findViewById(R.id.tv_recording_desc);
        LinearLayout recordAllRadioLayout = view.findViewById(R.id.ll_record_all);
        selectedContactsLayout = view.findViewById(R.id.ll_record_selected);
        ignoredContactsLayout = view.findViewById(R.id.ll_record_non_selected);
        recordAllRadio = view.findViewById(R.id.rbtn_record_all);
        recordSelectedRadio = view.findViewById(R.id.rbtn_record_selected);
        recordIgnoredRadio = view.findViewById(R.id.rbtn_record_non_selected);


        // select_contacts_msg is passed in as the fallback text for when no summary has been
        // stored.
        String selectedRecordText = Prefs.getStringWithDefault(getContext(), "PREF_SELECTED_CONTACT_TXT", "" + getResources().getString(R.string.select_contacts_msg));
        selectedContactsText.setText(selectedRecordText);

        String ignoredRecordText = Prefs.getStringWithDefault(getContext(), "PREF_IGNORED_CONTACT_TXT", "" + getResources().getString(R.string.select_contacts_msg));
        ignoredContactsText.setText(ignoredRecordText);


        // The default of 4 is the index that the time-limit code treats as "no limit".
        int timeLimitId = Prefs.getInt(getContext(), "PREF_RECORD_DURATION", 4);


        // Listeners are cleared before values are set in code, so loading stored state does not
        // save, open dialogs or start confirmation activities.
        audioSourceSpinner.setOnItemSelectedListener(null);

        audioFormatText.setOnClickListener(this::onAudioFormatClick);

        notificationSwitch.setOnCheckedChangeListener(null);
        passwordSwitch.setOnCheckedChangeListener(null);
        callRecordSwitch.setOnCheckedChangeListener(null);
        incomingToastSwitch.setOnCheckedChangeListener(null);
        outgoingToastSwitch.setOnCheckedChangeListener(null);
        soundFileSwitch.setOnCheckedChangeListener(null);
        stealthSwitch.setOnCheckedChangeListener(null);

        recordAllRadio.setOnCheckedChangeListener(null);
        recordSelectedRadio.setOnCheckedChangeListener(null);
        recordIgnoredRadio.setOnCheckedChangeListener(null);

        // volumeSwitch gets its listener before its setChecked call below, so loading it saves
        // PREF_INCREASE_CALL_VOLUME again with the value just read.
        volumeSwitch.setOnCheckedChangeListener(this);
        // The stored value is a spinner position, saved as-is by onItemSelected, with a default of
        // 0.
        audioSourceSpinner.setSelection(Prefs.getInt(getContext(), "PREF_AUDIO_SOURCE", 0));


        int audioFormatId = Prefs.getInt(getContext(), "PREF_AUDIO_FORMAT", 0);
        // The call-delete index defaults to 4.
        int callDeleteId = Prefs.getInt(getContext(), "PREF_RECORD_DELETE", 4);

        // Each tag holds the current option index. showOptionDialog casts it to int, so every one
        // of these views must carry an Integer tag before its dialog opens.
        audioFormatText.setTag(audioFormatId);
        callDeleteText.setTag(callDeleteId);
        timeLimitText.setTag(timeLimitId);

        // The derived limit prefs are recomputed from the stored index each time the view is
        // built. This keeps PREF_NO_CALL_LIMIT and PREF_RECORDING_TIME_LIMIT in step with
        // PREF_RECORD_DURATION.
        if (timeLimitId == 4) {
            Prefs.saveBoolean(getContext(), "PREF_NO_CALL_LIMIT", true);
            Prefs.saveInt(getContext(), "PREF_RECORDING_TIME_LIMIT", -1);
        } else {
            Prefs.saveBoolean(getContext(), "PREF_NO_CALL_LIMIT", false);
            Prefs.saveInt(getContext(), "PREF_RECORDING_TIME_LIMIT", Integer.parseInt(getResources().getStringArray(R.array.call_time_limit_int)[timeLimitId]));
        }


        // call_time_limit holds the labels, indexed in the same order as call_time_limit_int and
        // the radio buttons.
        timeLimitText.setText(getResources().getStringArray(R.array.call_time_limit)[timeLimitId]);

        timeLimitMain.setOnClickListener(this::toggleTimeLimitOptions);

        Log.d("SettingsFragment", "Test onViewCreated time limit   " + timeLimitId);

        // Picks the radio by child position. The buttons must be direct children of the group, in
        // the same order as the arrays. An index past the last child makes getChildAt return null
        // and this line throw. This runs before the listener is attached, so it saves nothing.
        timeLimitOptions.check(timeLimitOptions.getChildAt(timeLimitId).getId());

        // Turns the checked button back into its child position, then saves it with the same
        // index-4 rule as onOptionChosen. For example, the third button gives id 2, which becomes
        // the time limit parsed from call_time_limit_int[2]. The panel then collapses.
        timeLimitOptions.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View radioButton = group.findViewById(checkedId);
                int id = group.indexOfChild(radioButton);
                Log.d("SettingsFragment", "Test onViewCreated time limit111   " + checkedId + "  " + id);
                Prefs.saveInt(getContext(), "PREF_RECORD_DURATION", id);
                if (id == 4) {
                    Prefs.saveBoolean(getContext(), "PREF_NO_CALL_LIMIT", true);
                    Prefs.saveInt(getContext(), "PREF_RECORDING_TIME_LIMIT", -1);
                } else {
                    int second = Integer.parseInt(getResources().getStringArray(R.array.call_time_limit_int)[id]);
                    Prefs.saveInt(getContext(), "PREF_RECORDING_TIME_LIMIT", second);
                    Prefs.saveBoolean(getContext(), "PREF_NO_CALL_LIMIT", false);
                }
                getTimeLimitText().setText(getResources().getStringArray(R.array.call_time_limit)[id]);

                getTimeLimitGroup().setVisibility(View.GONE);
                getTimeLimitArrow().setBackground(getResources().getDrawable(R.drawable.ic_expand_more_black_24dp));
            }
        });

        // The call-delete label comes from call_delete_options at the stored index.
        callDeleteText.setText(getResources().getStringArray(R.array.call_delete_options)[callDeleteId]);

        callDeleteRow.setOnClickListener(this::toggleCallDeleteOptions);

        // The same child-order rule applies here as for the time-limit group.
        callDeleteOptions.check(callDeleteOptions.getChildAt(callDeleteId).getId());

        // Saves the child position of the checked button as PREF_RECORD_DELETE, updates the label,
        // then collapses the panel.
        callDeleteOptions.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View radioButton = group.findViewById(checkedId);
                int id = group.indexOfChild(radioButton);
                Log.d("SettingsFragment", "Test onViewCreated time limit111   " + checkedId + "  " + id);
                Prefs.saveInt(getContext(), "PREF_RECORD_DELETE", id);
                getCallDeleteText().setText(getResources().getStringArray(R.array.call_delete_options)[id]);

                getCallDeleteGroup().setVisibility(View.GONE);
                getCallDeleteArrow().setBackground(getResources().getDrawable(R.drawable.ic_expand_more_black_24dp));
            }
        });

        // The audio-format label comes from audio_format_options at the stored index.
        audioFormatText.setText(getResources().getStringArray(R.array.audio_format_options)[audioFormatId]);


        // Notifications, call recording, volume and incoming toasts default to on; the other
        // switches default to off. Their listeners are still detached at this point, so these
        // calls save nothing.
        notificationSwitch.setChecked(Prefs.getBoolean(getContext(), "PREF_RUNNING_NOTIFICATION", true));
        callRecordSwitch.setChecked(Prefs.getBoolean(getContext(), "PREF_RECORD_CALLS", true));
        volumeSwitch.setChecked(Prefs.getBoolean(getContext(), "PREF_INCREASE_CALL_VOLUME", true));
        incomingToastSwitch.setChecked(Prefs.getBoolean(getContext(), "PREF_SHOW_INCOMING_TOAST", true));
        outgoingToastSwitch.setChecked(Prefs.getBoolean(getContext(), "PREF_SHOW_OUTGOING_TOAST", false));
        soundFileSwitch.setChecked(Prefs.getBoolean(getContext(), "PREF_SHOW_SOUND_FILE", false));
        stealthSwitch.setChecked(Prefs.getBoolean(getContext(), "STEALTH_NOTIFICATION", false));
        // Stored values 0, 1 and 2 check the "all", "selected" or "ignored" radio. Any other value
        // leaves all three unchecked and the description text unchanged.
        int contactForRecord = Prefs.getInt(getContext(), "PREF_CONTACT_RECORD_ID", 0);
        if (contactForRecord == 0) {
            recordAllRadio.setChecked(true);
            recordingDescText.setText(getString(R.string.call_recording_msg));
        }
        if (contactForRecord == 1) {
            recordSelectedRadio.setChecked(true);
            recordingDescText.setText(getString(R.string.selected_recording));
        }
        if (contactForRecord == 2) {
            recordIgnoredRadio.setChecked(true);
            recordingDescText.setText(getString(R.string.ignored_recording));
        }

        // From here on, user changes reach onItemSelected and onCheckedChanged.
        audioSourceSpinner.setOnItemSelectedListener(this);
        notificationSwitch.setOnCheckedChangeListener(this);
        passwordSwitch.setOnCheckedChangeListener(this);
        callRecordSwitch.setOnCheckedChangeListener(this);
        incomingToastSwitch.setOnCheckedChangeListener(this);
        outgoingToastSwitch.setOnCheckedChangeListener(this);
        soundFileSwitch.setOnCheckedChangeListener(this);
        stealthSwitch.setOnCheckedChangeListener(this);

        recordAllRadio.setOnCheckedChangeListener(this);
        recordSelectedRadio.setOnCheckedChangeListener(this);
        recordIgnoredRadio.setOnCheckedChangeListener(this);

        // Logs an analytics event, then passes the activity to Calldorado.b and to
        // AdManager.openCallerIdSettings with false.
        callerIdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent(getActivity(), "Setting_Page_Manage_Caller_Id", "AN_SettingPage_Manage_Caller_Id");
                Calldorado.b(getActivity());
                AdManager.getInstance().openCallerIdSettings(getActivity(), false);

            }
        });

        changePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), ChangePasswordActivity.class));
            }
        });

        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // The sound-file listener is already attached at this point. If the stored recording
        // directory is hidden and the switch was on, the forced uncheck runs the soundFileSwitch
        // branch of onCheckedChanged.
        updateHiddenFileState(new File(Prefs.getString(getContext(), "PREF_RECORDING_PATH")), false);
        selectedContactsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), SelectedContactActivity.class));
            }
        });
        ignoredContactsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same contact picker opens for both lists; only the isIgnored extra set to
                // true tells the ignored list apart.
                startActivity(new Intent(getContext(), SelectedContactActivity.class).putExtra("isIgnored", true));
            }
        });

        // The incoming and outgoing toast rows are hidden whenever AppUtils.isOutsideIndia returns
        // true.
        if (AppUtils.isOutsideIndia(getActivity())) {
            view.findViewById(R.id.rl_incoming).setVisibility(View.GONE);
            view.findViewById(R.id.rl_outgoing).setVisibility(View.GONE);
        }

        // Runs on every view creation. loadAds clears its container first, so banners do not pile
        // up.
        loadAds(view);

    }

    /**
     * Plain accessors that the RadioGroup listeners in initViews use to reach the time-limit and
     * call-delete views.
     */
    private TextView getTimeLimitText() {
        return timeLimitText;
    }

    private RelativeLayout getTimeLimitGroup() {
        return timeLimitGroup;
    }

    private ImageView getTimeLimitArrow() {
        return timeLimitArrow;
    }

    private TextView getCallDeleteText() {
        return callDeleteText;
    }

    private RelativeLayout getCallDeleteGroup() {
        return callDeleteGroup;
    }

    private ImageView getCallDeleteArrow() {
        return callDeleteArrow;
    }

    /**
     * Stores the pending 1 to 3 mode for onActivityResult to read.
     */
    public final void setRecordMode(int recordValue) {
        this.recordMode = recordValue;
    }

    /**
     * A hidden directory disables the sound-file switch, forces it off and shows the hidden-file
     * notice. A visible directory enables the switch and hides the notice, but leaves its checked
     * state alone.
     */
    public final void updateHiddenFileState(File recordingDir, boolean newFolder) {
        if (recordingDir.isHidden()) {
            soundFileSwitch.setEnabled(false);
            soundFileSwitch.setChecked(false);
            hiddenFileText.setVisibility(View.VISIBLE);
        } else {
            soundFileSwitch.setEnabled(true);
            hiddenFileText.setVisibility(View.GONE);
        }
    }

    /**
     * Thin wrapper used by the notification dialog buttons.
     */
    private void applyCallRecordService(Boolean value) {
        updateCallRecordService(value);
    }

    /**
     * Thin wrapper; the notification work is done by saveNotificationSetting.
     */
    private void applyNotificationSetting(Boolean isEnabled, CompoundButton notificationSwitch) {
        saveNotificationSetting(isEnabled, notificationSwitch);
    }

    /**
     * Saves the notification pref first, then logs an on or off analytics event.
     */
    public final void saveNotificationSetting(Boolean isEnabled, CompoundButton notificationSwitch) {
        Prefs.saveBoolean(getContext(), "PREF_RUNNING_NOTIFICATION", isEnabled);
        if (isEnabled) {
            Analytics.logEvent(getContext(), "SettingFragments_Show_NotificationSwitch", "AN_SHow_Notification_on");

        } else {
            Analytics.logEvent(getActivity(), "SettingFragments_Show_NotificationSwitch", "AN_Show_Notification_off");

        }
    }

    /**
     * The textView tag must be an Integer, since it becomes the preselected row. A missing tag
     * fails on unboxing. Rows use the recording_select_dialog_singlechoice layout, and a tap is
     * passed to onOptionChosen with the row index.
     */
    public final void showOptionDialog(TextView textView, String title, int array) {
        int id = (int) textView.getTag();
        FragmentActivity context = getActivity();
        String[] options = getResources().getStringArray(array);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, R.layout.recording_select_dialog_singlechoice, options);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title)
                .setSingleChoiceItems(arrayAdapter, id, (dialog, which) -> onOptionChosen(textView, options, dialog, which))
                .create()
                .show();
    }

    /**
     * The only button opens AppConfig.UPGRADE_URL with ACTION_VIEW. Any exception from
     * startActivity is swallowed and the dialog is still dismissed.
     */
    public final void showUpgradeDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setMessage(R.string.upgrade_msg);

        alert.setPositiveButton(R.string.download_now, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.UPGRADE_URL));
                    startActivity(intent);
                } catch (Exception e) {

                }
                dialog.dismiss();
            }
        });

        // Creating the alert dialog.
        AlertDialog alertDialog = alert.create();

        // Showing the alert dialog.
        alertDialog.show();
    }

    /**
     * Free users only. The container is emptied before the AdManager banner is added, so calling
     * this again replaces the banner instead of adding a second one.
     */
    public void loadAds(View rootView) {
        if (isFreeUser()) {

            System.out.println(" Admobrework calling setting onres");

            LinearLayout adContainer =
                    rootView.findViewById(R.id.adsbottom);
            adContainer.removeAllViews();
            adContainer.addView(AdManager.getInstance().getBannerView(getActivity()));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("check permission..." + requestCode + "  " + resultCode);

        // 1001: confirmation screen for the contact recording mode
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                onContactRecordChosen(recordMode);
            } else {
                resetContactRecordChoice(recordMode);
            }
        }
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == notificationSwitch.getId()) {
            // Turning notifications off needs a dialog answer. Ok re-checks the switch, which
            // re-enters this method with true and saves the pref there. Cancel applies the off
            // state. Until a button is pressed, PREF_RUNNING_NOTIFICATION keeps its old value.
            if (isChecked == false) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                builder.setTitle("Warning!!");
                builder.setIcon(R.drawable.app_icon);
                builder.setMessage("Please keep it enable!!");
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The re-entrant call has already stored the pref as true, so the
                        // applyCallRecordService(true) that follows sees PREF_RUNNING_NOTIFICATION
                        // true and may start the service.
                        buttonView.setChecked(true);
                        applyCallRecordService(true);
                        dialog.cancel();
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // isChecked is false on this path: the service is stopped first, then the
                        // off state is saved.
                        applyCallRecordService(isChecked);
                        applyNotificationSetting(isChecked, buttonView);
                    }
                });


                builder.create().show();



            } else {
                // The pref is saved before the service update, because updateCallRecordService
                // reads PREF_RUNNING_NOTIFICATION to decide whether to start.
                applyNotificationSetting(isChecked, buttonView);
                applyCallRecordService(isChecked);
            }

        } else if (buttonView.getId() == passwordSwitch.getId()) {

            // For free users the switch is reset with its listener detached. Otherwise the reset
            // would re-enter the off branch below and clear the stored password.
            if (isChecked) {

                if (isFreeUser()) {
                    showUpgradeDialog();
                    passwordSwitch.setOnCheckedChangeListener(null);
                    passwordSwitch.setChecked(false);
                    passwordSwitch.setOnCheckedChangeListener(this);
                    return;
                }

                // With no stored password, unchecking the switch re-enters the off branch, which
                // hides the change button and stores an empty password. The password screen then
                // opens, and onResume later re-checks the switch if a password was saved.
                String passWord = Prefs.getStringWithDefault(getContext(), "PREF_SAVE_PASSWORD", "");
                if (TextUtils.isEmpty(passWord)) {
                    passwordSwitch.setChecked(false);
                    startActivity(new Intent(getContext(), ChangePasswordActivity.class));
                    Prefs.saveBoolean(getContext(), "PREF_SHOW_PASSWORD", false);
                } else {
                    changePasswordButton.setVisibility(View.VISIBLE);
                    Prefs.saveBoolean(getContext(), "PREF_SHOW_PASSWORD", true);
                }
            } else {
                // Turning the switch off erases the stored password, so turning it on again
                // requires setting a new one.
                Prefs.saveBoolean(getContext(), "PREF_SHOW_PASSWORD", false);
                changePasswordButton.setVisibility(View.GONE);
                Prefs.saveString(getContext(), "PREF_SAVE_PASSWORD", "");

            }
        } else if (buttonView.getId() == callRecordSwitch.getId()) {
            // The pref is saved before updateCallRecordService, which reads it back to start.
            Prefs.saveBoolean(getContext(), "PREF_RECORD_CALLS", isChecked);

            if (isChecked) {
                Analytics.logEvent(getContext(), "SettingFragments_Call_RecordingSwitch", "AN_Call_Recording_on");

            } else {
                Analytics.logEvent(getContext(), "SettingFragments_Call_RecordingSwitch", "AN_Call_Recording_off");
            }

            updateCallRecordService(isChecked);
        } else if (buttonView.getId() == volumeSwitch.getId()) {
            // The volume and toast switches just save their new state.
            Prefs.saveBoolean(getContext(), "PREF_INCREASE_CALL_VOLUME", isChecked);
        } else if (buttonView.getId() == incomingToastSwitch.getId()) {
            Prefs.saveBoolean(getContext(), "PREF_SHOW_INCOMING_TOAST", isChecked);
        } else if (buttonView.getId() == outgoingToastSwitch.getId()) {
            Prefs.saveBoolean(getContext(), "PREF_SHOW_OUTGOING_TOAST", isChecked);
        } else if (buttonView.getId() == soundFileSwitch.getId()) {
            // addDot reads back the value just saved, so it equals isChecked. When checked, ".IND
            // ACR" is renamed to "IND ACR"; when unchecked, the rename goes the other way. If
            // renameTo fails, for example because the source is missing, nothing is scanned.
            Prefs.saveBoolean(getContext(), "PREF_SHOW_SOUND_FILE", isChecked);
            boolean addDot = Prefs.getBoolean(getContext(), "PREF_SHOW_SOUND_FILE", false);
            String recordPath = Prefs.getString(getContext(), "PREF_RECORDING_PATH");
            // Hiding or showing the recordings folder by renaming it with or without a leading dot
            String oldName = (addDot ? "." : "") + "IND ACR";
            String newName = (addDot ? "" : ".") + "IND ACR";
            File oldFile = new File(recordPath + File.separator + oldName);
            File newFile = new File(recordPath + File.separator + newName);
            if (oldFile.renameTo(newFile)) {
                // list() returns bare names, which are rewritten into full paths inside the
                // renamed folder. It returns null when the path is not a readable directory, and
                // the loop guard skips that case.
                String[] paths = newFile.list();
                for (int i = 0; paths != null && i < paths.length; i++) paths[i] = new File(newFile, paths[i]).getPath();
                AppUtils.scanFiles(getContext(), paths);
            }
        } else if (buttonView.getId() == stealthSwitch.getId()) {

            // The listener is detached during the reset. Otherwise the reset would re-enter here,
            // pass the same free-user check and show a second upgrade dialog.
            if (isFreeUser()) {
                showUpgradeDialog();
                stealthSwitch.setOnCheckedChangeListener(null);
                stealthSwitch.setChecked(false);
                stealthSwitch.setOnCheckedChangeListener(this);
                return;
            }

            // The pref is saved, then turning stealth on calls
            // OutgoingReceiver.disableSplashComponent and turning it off calls
            // enableSplashComponent.
            Prefs.saveBoolean(getContext(), "STEALTH_NOTIFICATION", isChecked);
            if (isChecked) {
                OutgoingReceiver.disableSplashComponent(getContext());
            } else {
                OutgoingReceiver.enableSplashComponent(getContext());
            }
        } else if (buttonView.getId() == recordAllRadio.getId()) {
            // Checking the radio only records the mode and opens the confirmation. The pref is
            // written later in onActivityResult. Unchecking only logs.
            if (isChecked) {

                setRecordMode(1);
                Intent messageIntent = new Intent(getContext(), ShowChangeSettingActivity.class);
                messageIntent.putExtra("type", "All Calls will be Recorded");
                messageIntent.putExtra("sub_type", "All Contacts Selected");
                startActivityForResult(messageIntent, 1001);
                Analytics.logEvent(getContext(), "SettingFragments_Record_All_Call", "AN_ALL_Call_Recording_is_on");

            } else {
                Analytics.logEvent(getContext(), "SettingFragments_Record_All_Call", "AN_ALL_Call_Recording_is_off");
            }

        } else if (buttonView.getId() == recordSelectedRadio.getId()) {
            // Same flow as "all", with mode 2. The stored summary of selected contacts is passed
            // as sub_type.
            if (isChecked) {
                setRecordMode(2);
                Intent messageIntent = new Intent(getContext(), ShowChangeSettingActivity.class);
                messageIntent.putExtra("type", "Only Selected Contacts will record");
                messageIntent.putExtra("ignore", false);
                messageIntent.putExtra("sub_type", "" + Prefs.getStringWithDefault(getContext(), "PREF_SELECTED_CONTACT_TXT", "" + getResources().getString(R.string.selected_contacts_msg)));
                startActivityForResult(messageIntent, 1001);
                Log.d("SettingsFragment", "Test onViewCreated2222..." + Prefs.getStringWithDefault(getContext(), "PREF_SELECTED_CONTACT_TXT", "" + getResources().getString(R.string.selected_contacts_msg)));
                Analytics.logEvent(getContext(), "SettingFragments_Record_Only_Selected_Contacts", "AN_Recording_only_for_selected_contacts_is_on");

            } else {
                Analytics.logEvent(getContext(), "SettingFragments_Record_Only_Selected_Contacts", "AN_Recording_only_for_selected_contacts_is_off");

            }

        } else if (buttonView.getId() == recordIgnoredRadio.getId()) {
            // Same flow with mode 3, "ignore" set to true and the ignored-contacts summary as
            // sub_type.
            if (isChecked) {
                setRecordMode(3);
                Intent messageIntent = new Intent(getContext(), ShowChangeSettingActivity.class);
                messageIntent.putExtra("ignore", true);
                messageIntent.putExtra("type", "Selected Contacts won't be recorded");
                messageIntent.putExtra("sub_type", "" + Prefs.getStringWithDefault(getContext(), "PREF_IGNORED_CONTACT_TXT", "" + getResources().getString(R.string.selected_contacts_msg)));
                startActivityForResult(messageIntent, 1001);
                Log.d("SettingsFragment", "Test onViewCreated3333..." + Prefs.getStringWithDefault(getContext(), "PREF_IGNORED_CONTACT_TXT", "" + getResources().getString(R.string.selected_contacts_msg)));

                Analytics.logEvent(getContext(), "SettingFragments_IgnoreContacts", "AN_Ignore_contacts_is_on");

            } else {
                Analytics.logEvent(getContext(), "SettingFragments_IgnoreContacts", "AN_Ignore_contacts_is_off");
            }

        }
    }

    /**
     * Inflates without attaching to parent. initViews runs each time the view is recreated, so
     * stored values and listeners are reloaded every time.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_settings, parent, false);
        initViews(rootView);
        return rootView;
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The spinner position is stored directly as PREF_AUDIO_SOURCE.
        if (parent.getId() == audioSourceSpinner.getId()) {
            Prefs.saveInt(getContext(), "PREF_AUDIO_SOURCE", position);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("SettingsFragment", "Test onViewCreated11111..." + contactsChanged + "   ");
        if (passwordSwitch != null) {
            String password = Prefs.getStringWithDefault(getContext(), "PREF_SAVE_PASSWORD", "");
            passwordSwitch.setChecked(!TextUtils.isEmpty(password));
        }
        // The null checks cover a resume before initViews has bound the views. The fallback text
        // here is selected_contacts_msg, while initViews uses select_contacts_msg.
        if (contactsChanged) {
            contactsChanged = false;
            if (selectedContactsText != null) {
                String selectedRecordText = Prefs.getStringWithDefault(getContext(), "PREF_SELECTED_CONTACT_TXT", "" + getResources().getString(R.string.selected_contacts_msg));
                selectedContactsText.setText(selectedRecordText);
            }
            if (ignoredContactsText != null) {
                String ignoredRecordText = Prefs.getStringWithDefault(getContext(), "PREF_IGNORED_CONTACT_TXT", "" + getResources().getString(R.string.selected_contacts_msg));
                ignoredContactsText.setText(ignoredRecordText);
            }
        }
    }

    /**
     * Stops the call record service, or on Android 9+ starts it when notifications and recording are enabled.
     */
    public final void updateCallRecordService(Boolean isEnable) {
        // startForegroundService needs API 26, and this only runs on 28 and up. The service is
        // started only while both PREF_RUNNING_NOTIFICATION and PREF_RECORD_CALLS are stored as
        // true at the moment of the call; it is always stopped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Intent intent = new Intent(getActivity(), CallRecordService.class);
            // isEnable is a Boolean, so auto-unboxing a null argument throws NullPointerException.
            if (!isEnable) {
                getActivity().stopService(intent);
            } else if (Prefs.getBoolean(getContext(), "PREF_RUNNING_NOTIFICATION", true)) {
                if (Prefs.getBoolean(getContext(), "PREF_RECORD_CALLS", true)) {
                    //Check if notification and record setting are allowed
                    getActivity().startForegroundService(intent);
                }
            }
        }
    }

    public boolean isFreeUser() {
        // Recomputed on every call from AppConfig.isPremium, so a change in premium state shows up
        // the next time it is checked.
        return !AppConfig.isPremium(getContext());
    }
}
