/*
 * A settings screen that binds its layout's switches, record-mode radios, theme tiles and
 * expandable option lists to stored preferences. bindViews runs once from onCreateView. It reads
 * every stored value and restores the widgets while most change listeners are detached, and only
 * then attaches the listeners, so restoring state neither saves values again nor opens dialogs.
 * All switch and radio changes arrive at onCheckedChanged. Switches save at once and start or stop
 * CallRecordService. A record-mode radio instead stores a pending mode in recordMode and opens a
 * confirmation screen, whose result comes back through onActivityResult to applyRecordOption or
 * resetRecordOption.
 */
package app.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.calldorado.Calldorado;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.teltarex.acr.R;
import com.teltarex.acr.activities.SelectedContactActivity;
import com.teltarex.acr.activities.ShowChangeSettingActivity;
import com.teltarex.acr.services.CallRecordService;

import app.base.BaseFragment;

import sdk.core.ads.AdManager;
import sdk.core.analytics.Analytics;
import sdk.core.lib.config.AppConfig;
import app.callrecorder.AppUtils;
import app.callrecorder.Prefs;

public class SettingsFragment2 extends BaseFragment implements CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {

    /**
     * Static, so every instance of this fragment shares it. onResume reloads both contact summary
     * texts only while it is true, and clears it so each setting causes one reload.
     */
    public static boolean needsRefresh = false;
    public Toolbar toolbar;
    public LinearLayout contactLayout;
    public ImageView infoIcon;
    public RelativeLayout redThemeLayout, blueThemeLayout, greenThemeLayout, blackThemeLayout;
    public ImageView redTick, blueTick, greenTick, blackTick;
    public RelativeLayout selectedContactLayout, ignoreContactLayout;
    public boolean dialogPending;
    public CompoundButton showNotificationSwitch, callRecordSwitch, runningNotificationSwitch, volumeSwitch;
    public RelativeLayout runningNotificationCard;
    public LinearLayout selectedLayout;
    public LinearLayout nonSelectedLayout;
    public RadioButton recordAllRadio;
    public RadioButton recordSelectedRadio;
    public RadioButton recordNonSelectedRadio;
    public TextView deleteSpinnerText;
    public RelativeLayout deleteGroup, deleteOption;
    public ImageView deleteArrow;
    public RadioGroup deleteRadioGroup;
    public TextView timeLimitText;
    public RelativeLayout timeGroup, timeMain;
    public ImageView timeLimitArrow;
    public RadioGroup previewRadioGroup;
    public TextView selectedText;
    public TextView nonSelectedText;
    public TextView recordingDescText;
    /**
     * Pending record mode, held between launching the confirmation screen and its result: 1 all
     * calls, 2 selected contacts, 3 all but ignored. Each is one more than the
     * PREF_CONTACT_RECORD_ID value that applyRecordOption saves for it.
     */
    public int recordMode = 0;
    public ImageView callerIdButton;
    public View rootView;

    /**
     * Static accessors like this one take the fragment as an argument. The anonymous listeners in
     * bindViews reach fields and methods through them.
     */
    public static TextView getDeleteSpinnerText(SettingsFragment2 settingsFragment2) {
        return settingsFragment2.deleteSpinnerText;
    }

    /**
     * Flips the time-limit list between shown and gone. The arrow shows expand-less while the list
     * is open and expand-more while it is closed. The list starts gone because bindViews hides it.
     */
    private void toggleTimeGroup(View view) {
        if (timeGroup.getVisibility() == View.VISIBLE) {
            timeGroup.setVisibility(View.GONE);
            timeLimitArrow.setBackground(getResources().getDrawable(R.drawable.ic_expand_more_black_24dp));
        } else {
            timeGroup.setVisibility(View.VISIBLE);
            timeLimitArrow.setBackground(getResources().getDrawable(R.drawable.ic_expand_less_black_24dp));

        }
    }

    /**
     * Same toggle for the delete-option list and its arrow. This list also starts gone, hidden in
     * bindViews.
     */
    private void toggleDeleteGroup(View view) {
        if (deleteGroup.getVisibility() == View.VISIBLE) {
            deleteGroup.setVisibility(View.GONE);
            deleteArrow.setBackground(getResources().getDrawable(R.drawable.ic_expand_more_black_24dp));
        } else {
            deleteGroup.setVisibility(View.VISIBLE);
            deleteArrow.setBackground(getResources().getDrawable(R.drawable.ic_expand_less_black_24dp));
        }
    }

    /**
     * Saves nothing itself. The theme is stored only when a button in the restart dialog is
     * pressed.
     */
    public static void selectTheme(SettingsFragment2 settingsFragment2, int theme) {
        settingsFragment2.showThemeRestartDialog(theme);
    }

    public static ImageView getRedTick(SettingsFragment2 settingsFragment2) {
        return settingsFragment2.redTick;
    }

    public static RelativeLayout getDeleteGroup(SettingsFragment2 settingsFragment2) {
        return settingsFragment2.deleteGroup;
    }

    public static ImageView getDeleteArrow(SettingsFragment2 settingsFragment2) {
        return settingsFragment2.deleteArrow;
    }

    /**
     * Forwarding wrapper used from the warning dialog's button handlers.
     */
    public static void invokeStartRecordService(SettingsFragment2 settingsFragment2, Boolean enabled) {
        settingsFragment2.startRecordService(enabled);
    }

    public static void invokeStopRecordService(SettingsFragment2 settingsFragment2) {
        settingsFragment2.stopRecordService();
    }

    public static void invokeSetRunningNotification(SettingsFragment2 settingsFragment2, Boolean enabled, CompoundButton compoundButton) {
        settingsFragment2.setRunningNotification(enabled, compoundButton);
    }

    public static ImageView getGreenTick(SettingsFragment2 settingsFragment2) {
        return settingsFragment2.greenTick;
    }

    public static ImageView getBlueTick(SettingsFragment2 settingsFragment2) {
        return settingsFragment2.blueTick;
    }

    public static ImageView getBlackTick(SettingsFragment2 settingsFragment2) {
        return settingsFragment2.blackTick;
    }

    public static void invokeShowRunningNotificationInfo(SettingsFragment2 settingsFragment2) {
        settingsFragment2.showRunningNotificationDialog();
    }

    public static TextView getTimeLimitText(SettingsFragment2 settingsFragment2) {
        return settingsFragment2.timeLimitText;
    }

    public static RelativeLayout getTimeGroup(SettingsFragment2 settingsFragment2) {
        return settingsFragment2.timeGroup;
    }

    public static ImageView getTimeLimitArrow(SettingsFragment2 settingsFragment2) {
        return settingsFragment2.timeLimitArrow;
    }

    /**
     * Starts the service as a foreground service only on API 28 (Android 9) and up, and only when
     * both the running-notification and record-calls preferences are true; each defaults to true
     * when unset. On older versions nothing starts here. The enabled argument is only printed, so
     * callers must save the preferences before calling, since this method reads them.
     */
    public final void startRecordService(Boolean enabled) {
        System.out.println("Callrecording service Hello in stopRecordingTask start setting page " + enabled);
        Intent intent = new Intent(getActivity(), CallRecordService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && Prefs.getBoolean(getContext(), "PREF_RUNNING_NOTIFICATION", true) && Prefs.getBoolean(getContext(), "PREF_RECORD_CALLS", true)) {
            getActivity().startForegroundService(intent);
        }
    }

    /**
     * Ads show unless AppConfig reports the app as ad-free. loadAdBanner checks this before adding
     * a banner.
     */
    public boolean shouldShowAds() {
        return !AppConfig.isAdFree(getContext());
    }

    /**
     * Commits a confirmed record mode. Mode 1 saves PREF_CONTACT_RECORD_ID 0. Modes 2 and 3 first
     * need at least one contact in the matching stored list: with one, they save 1 or 2 and
     * uncheck the other radios; with none, they show a toast and undo the tap through
     * resetRecordOption. Any other mode does nothing. Example: recordMode 3 with an empty
     * PREF_LIST_IGNORED leaves the stored value unchanged and unchecks the non-selected radio.
     */
    public final void applyRecordOption(final int mode) {
        if (mode != 1) {
            if (mode != 2) {
                if (mode == 3) {
                    // Mode 3 (all but ignored) is saved as 2 only when the ignored list is not
                    // empty.
                    if (Prefs.getRecordings(getActivity(), "PREF_LIST_IGNORED").size() > 0) {
                        recordingDescText.setText(getString(R.string.ignored_recording));
                        Prefs.saveInt(getContext(), "PREF_CONTACT_RECORD_ID", 2);
                        recordAllRadio.setChecked(false);
                        recordSelectedRadio.setChecked(false);
                        return;
                    }
                    // The ignored list is empty, so the tap is rejected. Unchecking the
                    // non-selected radio leaves the previously checked radio as the only one on.
                    Toast toast = Toast.makeText(getContext(), getResources().getString(R.string.select_one_contact), Toast.LENGTH_SHORT);
                    View view = toast.getView();
                    // Text toasts have no view when targeting Android 11 and up.
                    if (view != null) {
                        TextView textView = view.findViewById(android.R.id.message);
                        textView.setTextColor(getResources().getColor(R.color.deep_white));
                        textView.setPadding(15, 0, 15, 0);
                        view.setBackgroundResource(R.drawable.toast_bg);
                    }
                    toast.show();
                    resetRecordOption(3);
                    return;
                }
                return;
            }
            // Mode 2 (selected contacts) is saved as 1 only when the selected list is not empty.
            if (Prefs.getRecordings(getActivity(), "PREF_LIST_SELECTED").size() > 0) {
                recordingDescText.setText(getString(R.string.selected_recording));
                Prefs.saveInt(getContext(), "PREF_CONTACT_RECORD_ID", 1);
                recordAllRadio.setChecked(false);
                recordNonSelectedRadio.setChecked(false);
                return;
            }
            // Same toast styling as the ignored case. resetRecordOption(2) then unchecks only the
            // selected radio.
            Toast toast = Toast.makeText(getContext(), getResources().getString(R.string.select_one_contact), Toast.LENGTH_SHORT);
            View view = toast.getView();
            // Text toasts have no view when targeting Android 11 and up.
            if (view != null) {
                TextView textView = view.findViewById(android.R.id.message);
                textView.setTextColor(getResources().getColor(R.color.deep_white));
                textView.setPadding(15, 0, 15, 0);
                view.setBackgroundResource(R.drawable.toast_bg);
            }
            toast.show();
            resetRecordOption(2);
            return;
        }
        // Mode 1 needs no contact list. The other radios are unchecked by hand, and each
        // setChecked(false) re-enters onCheckedChanged with isChecked false, which only logs an
        // off event.
        Prefs.saveInt(getContext(), "PREF_CONTACT_RECORD_ID", 0);
        recordSelectedRadio.setChecked(false);
        recordNonSelectedRadio.setChecked(false);
        recordingDescText.setText(getString(R.string.call_recording_msg));
    }

    /**
     * Undoes a tapped record radio by unchecking only the radio for that mode (1 all, 2 selected,
     * 3 non-selected); other values do nothing. Example: with all calls saved, tapping selected
     * leaves two radios checked until the result arrives. Cancelling calls resetRecordOption(2),
     * so only the all-calls radio stays checked. The uncheck fires onCheckedChanged, which logs an
     * off event.
     */
    public final void resetRecordOption(final int mode) {
        if (mode != 1) {
            if (mode != 2) {
                if (mode != 3) {
                    return;
                }
                recordNonSelectedRadio.setChecked(false);
                return;
            }
            recordSelectedRadio.setChecked(false);
            return;
        }
        recordAllRadio.setChecked(false);
    }

    /**
     * Info dialog opened from the info icon. It only explains the setting and changes no
     * preference. No dialog buttons are added, so the layout's OK text is what cancels it.
     */
    public final void showRunningNotificationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
        View dialogView = getLayoutInflater().inflate(R.layout.running_notification_alert, null);
        TextView okText = dialogView.findViewById(R.id.tv_ok);
        builder.setTitle(null);
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        dialog.show();
        okText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View clickedView) {
                dialog.cancel();
            }
        });
    }

    /**
     * Shown when the running-notification switch is turned off. The switch already reads off, but
     * nothing is saved here. The preference changes only through Disable, which saves isChecked.
     * With showOkText false the layout's own OK text is hidden and the dialog buttons are used
     * instead.
     */
    public final void showRunningNotificationWarning(final CompoundButton compoundButton, final boolean isChecked, boolean showOkText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
        View dialogView = getLayoutInflater().inflate(R.layout.running_notification_alert, null);
        TextView okText = dialogView.findViewById(R.id.tv_ok);
        ((TextView) dialogView.findViewById(R.id.subtext)).setText("Warning! " + getResources().getString(R.string.show_running_notfication));

        if (!showOkText) {
            okText.setVisibility(View.GONE);
        }
        builder.setTitle(null);
        builder.setView(dialogView);
        if (!showOkText) {
            // Okay checks the switch again. Because its listener is attached, setChecked(true)
            // re-enters onCheckedChanged, which saves the preference as true and starts the
            // service. The direct start call that follows then runs as well.
            builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int which) {
                    compoundButton.setChecked(true);
                    SettingsFragment2.invokeStartRecordService(SettingsFragment2.this, true);
                    dialogInterface.cancel();
                    dialogPending = false;
                }
            });

            builder.setNegativeButton("Disable", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.cancel();
                    // Disable stops the service and then saves isChecked as the preference.
                    SettingsFragment2.invokeStopRecordService(SettingsFragment2.this);

                    dialogPending = false;

                    // The only caller passes isChecked false, so this saves the preference as off
                    // and logs the off event.
                    SettingsFragment2.invokeSetRunningNotification(SettingsFragment2.this, isChecked, compoundButton);
                }
            });
        }
        // show() must come before getButton, because an AlertDialog creates its buttons only once
        // it is shown.
        final AlertDialog dialog = builder.create();
        dialog.show();
        // Outside touches are ignored and the key listener consumes every key, so only the two
        // buttons or the Back key close this dialog.
        dialog.setCanceledOnTouchOutside(false);
        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setTextColor(getResources().getColor(R.color.dark_grey));
        // Returning true consumes every key, so Back never reaches the default cancel.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Back key keeps the running notification enabled
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    enableRunningNotification();
                }

                return true;
            }
        });
    }

    /**
     * Saves the running-notification preference and logs a matching on or off analytics event. It
     * neither starts nor stops the service; callers do that themselves.
     */
    public final void setRunningNotification(Boolean pref, CompoundButton comp)
    {
        Prefs.saveBoolean(getContext(), "PREF_RUNNING_NOTIFICATION", pref);
        if (pref) {
            Analytics.logEvent(getContext(), "SettingFragments_Show_NotificationSwitch", "AN_Runnning_Notification_on");
        } else {
            Analytics.logEvent(getContext(), "SettingFragments_Show_NotificationSwitch", "AN_Running_Notification_off");
        }
    }
    /**
     * Stops the service on every API level. startRecordService, by contrast, only starts it from
     * API 28 up.
     */
    public final void stopRecordService() {
        Intent intent = new Intent(getActivity(), CallRecordService.class);
        getActivity().stopService(intent);
    }

    /**
     * Called once from onCreateView. It looks up every view, restores each control from Prefs and
     * wires its listener. Stored states are applied while most listeners are null, and the
     * listeners are attached afterwards, so restoring state saves nothing and opens no dialog or
     * confirmation screen.
     */
    public void bindViews(View view) {
        FirebaseAnalytics.getInstance(getActivity());
        contactLayout = view.findViewById(R.id.ll_cntct_to_record);

        // The contact-to-record section shows only below API 28, while the running-notification
        // card further down shows only from API 28 up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            contactLayout.setVisibility(View.GONE);
        } else {
            contactLayout.setVisibility(View.VISIBLE);
        }

        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.settings));
        toolbar.setTitleTextColor(Color.WHITE);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);

        rootView = view;
        callerIdButton = view.findViewById(R.id.btn_caller_id);

        showNotificationSwitch = view.findViewById(R.id.sw_shownotification);
        redThemeLayout = view.findViewById(R.id.rl_red_theme);
        blueThemeLayout = view.findViewById(R.id.rl_blue_theme);
        greenThemeLayout = view.findViewById(R.id.rl_green_theme);
        blackThemeLayout = view.findViewById(R.id.rl_black_theme);

        redTick = view.findViewById(R.id.iv_tick_red);
        blueTick = view.findViewById(R.id.iv_tick_blue);
        greenTick = view.findViewById(R.id.iv_tick_green);
        blackTick = view.findViewById(R.id.iv_tick_black);

        // Theme indexes are 0 red, 1 blue, 2 green and 3 black. Red is used when nothing is
        // stored.
        updateThemeTicks(Prefs.getInt(getContext(), "PREF_APP_THEME", 0));

        // Each tile moves the tick as soon as it is tapped, before the restart dialog is answered.
        // The theme itself is saved only by a dialog button.
        redThemeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTheme(SettingsFragment2.this,0);
                getRedTick(SettingsFragment2.this).setVisibility(View.VISIBLE);
                getGreenTick(SettingsFragment2.this).setVisibility(View.INVISIBLE);
                getBlueTick(SettingsFragment2.this).setVisibility(View.INVISIBLE);
                getBlackTick(SettingsFragment2.this).setVisibility(View.INVISIBLE);

            }
        });

        blueThemeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTheme(SettingsFragment2.this,1);

                getRedTick(SettingsFragment2.this).setVisibility(View.INVISIBLE);
                getGreenTick(SettingsFragment2.this).setVisibility(View.INVISIBLE);
                getBlueTick(SettingsFragment2.this).setVisibility(View.VISIBLE);
                getBlackTick(SettingsFragment2.this).setVisibility(View.INVISIBLE);

            }
        });

        blackThemeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTheme(SettingsFragment2.this,3);

                getRedTick(SettingsFragment2.this).setVisibility(View.INVISIBLE);
                getGreenTick(SettingsFragment2.this).setVisibility(View.INVISIBLE);
                getBlueTick(SettingsFragment2.this).setVisibility(View.INVISIBLE);
                getBlackTick(SettingsFragment2.this).setVisibility(View.VISIBLE);

            }
        });

        greenThemeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTheme(SettingsFragment2.this, 2);

                getRedTick(SettingsFragment2.this).setVisibility(View.INVISIBLE);
                getGreenTick(SettingsFragment2.this).setVisibility(View.VISIBLE);
                getBlueTick(SettingsFragment2.this).setVisibility(View.INVISIBLE);
                getBlackTick(SettingsFragment2.this).setVisibility(View.INVISIBLE);
            }
        });

        infoIcon = view.findViewById(R.id.iv_info);

        infoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invokeShowRunningNotificationInfo(SettingsFragment2.this);
            }
        });
        runningNotificationCard = view.findViewById(R.id.cv_running_noti);
        runningNotificationSwitch = view.findViewById(R.id.sw_running_notification);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            runningNotificationCard.setVisibility(View.VISIBLE);
        } else {
            runningNotificationCard.setVisibility(View.GONE);
        }
        callRecordSwitch = view.findViewById(R.id.sw_callrecord);
        volumeSwitch = view.findViewById(R.id.sw_volume);
        deleteSpinnerText = view.findViewById(R.id.sp_call_delete);
        deleteGroup = view.findViewById(R.id.tv_call_delete_group);
        deleteOption = view.findViewById(R.id.tv_call_delete);
        deleteArrow = view.findViewById(R.id.mg_call_delete);
        deleteRadioGroup = view.findViewById(R.id.rg_call_delete);

        // Both option lists start collapsed; tapping their header rows opens them.
        deleteGroup.setVisibility(View.GONE);

        timeLimitText = view.findViewById(R.id.timelimit);
        timeGroup = view.findViewById(R.id.tv_time_group);
        timeMain = view.findViewById(R.id.tv_time_main);
        timeLimitArrow = view.findViewById(R.id.mg_time_limit);
        previewRadioGroup = view.findViewById(R.id.rg_preview);

        timeGroup.setVisibility(View.GONE);

        selectedText = view.findViewById(R.id.tv_selected);
        nonSelectedText = view.findViewById(R.id.tv_non_selected);
        recordingDescText = view.findViewById(R.id.tv_recording_desc);
        ignoreContactLayout = view.findViewById(R.id.rl_ignore_contact);
        selectedContactLayout = view.findViewById(R.id.rl_record_selected_contact);

        // From API 28 the per-contact pickers are hidden as well.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            selectedContactLayout.setVisibility(View.GONE);
            ignoreContactLayout.setVisibility(View.GONE);
        }
        LinearLayout recordLayout = view.findViewById(R.id.ll_record_all);
        selectedLayout = view.findViewById(R.id.ll_record_selected);
        nonSelectedLayout = view.findViewById(R.id.ll_record_non_selected);

        recordAllRadio = view.findViewById(R.id.rbtn_record_all);
        recordSelectedRadio = view.findViewById(R.id.rbtn_record_selected);
        recordNonSelectedRadio = view.findViewById(R.id.rbtn_record_non_selected);
        // Each summary text falls back to the select_contacts_msg string when nothing is stored.
        String selectedText = Prefs.getStringWithDefault(getContext(), "PREF_SELECTED_CONTACT_TXT", "" + getResources().getString(R.string.select_contacts_msg));
        this.selectedText.setText(selectedText);
        String nonSelectedText = Prefs.getStringWithDefault(getContext(), "PREF_IGNORED_CONTACT_TXT", "" + getResources().getString(R.string.select_contacts_msg));
        this.nonSelectedText.setText(nonSelectedText);

        // Stored index of the time-limit choice, default 4. It indexes both time-limit string
        // arrays and the radio group's children, so it must be smaller than each of their sizes.
        final int timeLimitId = Prefs.getInt(getContext(), "PREF_RECORD_DURATION", 4);
        //intialize all onCheckedchanged listerners to null.
        runningNotificationSwitch.setOnCheckedChangeListener(null);
        showNotificationSwitch.setOnCheckedChangeListener(null);
        callRecordSwitch.setOnCheckedChangeListener(null);
        recordAllRadio.setOnCheckedChangeListener(null);
        recordSelectedRadio.setOnCheckedChangeListener(null);
        recordNonSelectedRadio.setOnCheckedChangeListener(null);
        // The volume switch gets its listener before its state is restored. Setting it from Prefs
        // therefore fires onCheckedChanged, which writes the same value back.
        volumeSwitch.setOnCheckedChangeListener(this);
        Prefs.getInt(getContext(), "PREF_AUDIO_FORMAT", 0);
        // Stored delete-option index, default 4. It indexes call_delete_options and the children
        // of deleteRadioGroup. The tags keep the loaded indexes on the two summary views.
        final int deleteRecordTypeId = Prefs.getInt(getContext(), "PREF_RECORD_DELETE", 4);
        deleteSpinnerText.setTag(deleteRecordTypeId);
        timeLimitText.setTag(timeLimitId);
        // Index 4 means no time limit
        if (timeLimitId == 4) {
            // The derived limit preferences are rewritten from the index each time the view is
            // built, so they stay in step with PREF_RECORD_DURATION. Example: the default 4 saves
            // no-limit true and limit -1; any other index saves the number parsed from
            // call_time_limit_int at that index.
            Prefs.saveBoolean(getContext(), "PREF_NO_CALL_LIMIT", true);
            Prefs.saveInt(getContext(), "PREF_RECORDING_TIME_LIMIT", -1);
        } else {
            Prefs.saveBoolean(getContext(), "PREF_NO_CALL_LIMIT", false);
            Prefs.saveInt(getContext(), "PREF_RECORDING_TIME_LIMIT", Integer.parseInt(getResources().getStringArray(R.array.call_time_limit_int)[timeLimitId]));
        }
        timeLimitText.setText(getResources().getStringArray(R.array.call_time_limit)[timeLimitId]);


        timeMain.setOnClickListener(v ->
        {
            toggleTimeGroup(v);
        });
        Log.d("SettingsFragment", "Test onViewCreated time limit   " + timeLimitId);

        // The stored choice is checked before the listener is set, so restoring it neither saves
        // nor collapses anything.
        previewRadioGroup.check(previewRadioGroup.getChildAt(timeLimitId).getId());
        previewRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Saves the checked button's position in the group, not its view id. This is the
                // same index that bindViews reads back.
                int indexOfChild = radioGroup.indexOfChild(radioGroup.findViewById(checkedId));
                Log.d("SettingsFragment", "Test onViewCreated time limit111   " + checkedId + "  " + indexOfChild);
                Prefs.saveInt(getContext(), "PREF_RECORD_DURATION", indexOfChild);
                // Same rule as in bindViews: position 4 means no limit and a limit of -1. Any
                // other position saves the number parsed at that position.
                if (indexOfChild == 4) {
                    Prefs.saveBoolean(getContext(), "PREF_NO_CALL_LIMIT", true);
                    Prefs.saveInt(getContext(), "PREF_RECORDING_TIME_LIMIT", -1);
                } else {
                    Prefs.saveInt(getContext(), "PREF_RECORDING_TIME_LIMIT", Integer.parseInt(getResources().getStringArray(R.array.call_time_limit_int)[indexOfChild]));
                    Prefs.saveBoolean(getContext(), "PREF_NO_CALL_LIMIT", false);
                }
                // After a choice, the summary text updates and the list collapses with its arrow
                // reset to expand-more.
                getTimeLimitText(SettingsFragment2.this).setText(getResources().getStringArray(R.array.call_time_limit)[indexOfChild]);
                getTimeGroup(SettingsFragment2.this).setVisibility(View.GONE);
                getTimeLimitArrow(SettingsFragment2.this).setBackground(getResources().getDrawable(R.drawable.ic_expand_more_black_24dp));
            }
        });

        deleteSpinnerText.setText(getResources().getStringArray(R.array.call_delete_options)[deleteRecordTypeId]);

        deleteOption.setOnClickListener(v ->
        {
            toggleDeleteGroup(v);

        });


        // Restored before its listener is attached, like the time-limit group.
        deleteRadioGroup.check(deleteRadioGroup.getChildAt(deleteRecordTypeId).getId());
        deleteRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                int indexOfChild = radioGroup.indexOfChild(radioGroup.findViewById(checkedId));
                Log.d("SettingsFragment", "Test onViewCreated time limit111   " + checkedId + "  " + indexOfChild);
                // Saves the position in the group, which bindViews uses as the index into
                // call_delete_options.
                Prefs.saveInt(getContext(), "PREF_RECORD_DELETE", indexOfChild);
                getDeleteSpinnerText(SettingsFragment2.this).setText(getResources().getStringArray(R.array.call_delete_options)[indexOfChild]);
                getDeleteGroup(SettingsFragment2.this).setVisibility(View.GONE);
                getDeleteArrow(SettingsFragment2.this).setBackground(getResources().getDrawable(R.drawable.ic_expand_more_black_24dp));
            }
        });

        //Set the switch to ON or OFF as per shared pref
        runningNotificationSwitch.setChecked(Prefs.getBoolean(getContext(), "PREF_RUNNING_NOTIFICATION", true));
        showNotificationSwitch.setChecked(Prefs.getBoolean(getContext(), "PREF_NOTIFICATION", true));
        callRecordSwitch.setChecked(Prefs.getBoolean(getContext(), "PREF_RECORD_CALLS", true));
        volumeSwitch.setChecked(Prefs.getBoolean(getContext(), "PREF_INCREASE_CALL_VOLUME", true));

        // 0 all calls, 1 selected contacts, 2 all but ignored. Any other value leaves all three
        // radios unchecked. Each of the three sets its description text.
        final int contactRecordId = Prefs.getInt(getContext(), "PREF_CONTACT_RECORD_ID", 0);
        if (contactRecordId == 0) {
            recordAllRadio.setChecked(true);
            recordingDescText.setText(getString(R.string.call_recording_msg));
        }
        if (contactRecordId == 1) {
            recordSelectedRadio.setChecked(true);
            recordingDescText.setText(getString(R.string.selected_recording));

        }
        if (contactRecordId == 2) {
            recordNonSelectedRadio.setChecked(true);
            recordingDescText.setText(getString(R.string.ignored_recording));
        }
        //onCheckedChanged listener the switch.
        showNotificationSwitch.setOnCheckedChangeListener(this);
        callRecordSwitch.setOnCheckedChangeListener(this);
        // This switch was restored while its listener was null, so a stored false does not open
        // the warning dialog when the screen opens.
        runningNotificationSwitch.setOnCheckedChangeListener(this);
        recordAllRadio.setOnCheckedChangeListener(this);
        recordSelectedRadio.setOnCheckedChangeListener(this);
        recordNonSelectedRadio.setOnCheckedChangeListener(this);

        // The caller-id button and its card both log the same analytics event and then make the
        // same call with the host activity.
        callerIdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.logEvent(view.getContext(), "Setting_Page_Manage_Caller_Id", "AN_SettingPage_Manage_Caller_Id");

                Calldorado.b(getActivity());
            }
        });
        CardView cardview = view.findViewById(R.id.cardview_callerid);
        cardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.logEvent(view.getContext(), "Setting_Page_Manage_Caller_Id", "AN_SettingPage_Manage_Caller_Id");

                Calldorado.b(getActivity());
            }
        });
        // Both rows open SelectedContactActivity; the non-selected row adds the extra isIgnored
        // true.
        selectedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), SelectedContactActivity.class));
            }
        });
        nonSelectedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), SelectedContactActivity.class).putExtra("isIgnored", true));
            }
        });

        loadAdBanner(view);
    }

    /**
     * Used by the Back key in the warning dialog. If the switch was off, setChecked(true)
     * re-enters onCheckedChanged, which saves the preference and starts the service. The direct
     * startRecordService call then also passes its checks, because the preference is now true.
     */
    public void enableRunningNotification() {
        runningNotificationSwitch.setChecked(true);
        startRecordService(true);
    }

    /**
     * Must run before startActivityForResult in onCheckedChanged, because onActivityResult reads
     * recordMode to decide what to apply or undo.
     */
    public final void setRecordMode(int mode) {
        this.recordMode = mode;
    }

    /**
     * Shows the tick only on the tile for the given theme index. An index outside 0 to 3 changes
     * no tick.
     */
    public final void updateThemeTicks(int theme) {
        switch (theme) {
            case 0:
            {
                redTick.setVisibility(View.VISIBLE);
                greenTick.setVisibility(View.INVISIBLE);
                blueTick.setVisibility(View.INVISIBLE);
                blackTick.setVisibility(View.INVISIBLE);
                break;
            }
            case 1:
            {
                redTick.setVisibility(View.INVISIBLE);
                greenTick.setVisibility(View.INVISIBLE);
                blueTick.setVisibility(View.VISIBLE);
                blackTick.setVisibility(View.INVISIBLE);
                break;
            }
            case 2:
            {
                redTick.setVisibility(View.INVISIBLE);
                greenTick.setVisibility(View.VISIBLE);
                blueTick.setVisibility(View.INVISIBLE);
                blackTick.setVisibility(View.INVISIBLE);
                break;
            }
            case 3:
            {
                redTick.setVisibility(View.INVISIBLE);
                greenTick.setVisibility(View.INVISIBLE);
                blueTick.setVisibility(View.INVISIBLE);
                blackTick.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /**
     * Restart Now saves the theme as both the current and the previous theme and relaunches
     * through AppUtils. Restart Later saves only the current theme and sets PREF_IS_RESTART_LATER.
     * Dismissing the dialog any other way saves nothing.
     */
    public final void showThemeRestartDialog(final int theme) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
        builder.setTitle("Restart Required");
        builder.setMessage("You must restart this app to successfully change the theme.");
        builder.setPositiveButton("Restart Now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                Prefs.saveInt(getContext(), "PREF_APP_THEME", theme);
                Prefs.saveInt(getContext(), "PREF_PREVIOUS_APP_THEME", theme);
                AppUtils.launchHomeActivity(getActivity());
            }
        });

        builder.setNegativeButton("Restart Later", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                Prefs.saveBoolean(getContext(), "PREF_IS_RESTART_LATER", true);
                Prefs.saveInt(getContext(), "PREF_APP_THEME", theme);
            }
        });
        builder.show();
    }


    /**
     * Ad-free installs skip this whole block. Otherwise removeAllViews clears the container first,
     * so a repeat call leaves only one banner in it.
     */
    public void loadAdBanner(View view) {
        if(shouldShowAds()){
            System.out.println(" Admobrework calling setting onres");
            LinearLayout adsbottom = view.findViewById(R.id.adsbottom);
            adsbottom.removeAllViews();
            adsbottom.addView(AdManager.getInstance().getBannerView(getActivity()));
        }
    }

    // Result of the ShowChangeSettingActivity confirmation for the record mode
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("check permission..." + requestCode + "  " + resultCode);
        // Request 1001 is the confirmation screen started from onCheckedChanged.
        // recordMode was set just before that launch. Any other result, including Back,
        // undoes the tap.
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                // Example: tapping the selected-contacts radio sets recordMode 2. An OK result
                // applies it here, saving 1 if the selected list is not empty.
                applyRecordOption(recordMode);
            } else {
                resetRecordOption(recordMode);
            }
        }
    }

    /**
     * bindViews runs on the new root before the root is returned, so every field is set before
     * onResume runs.
     */
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.activity_settings_new, container, false);
        this.bindViews(root);
        return root;
    }

    public void onResume() {
        super.onResume();
        Log.d("SettingsFragment", "Test onViewCreated11111..." + needsRefresh + "   ");
        // The flag is cleared before reloading, so one setting leads to one refresh of both
        // summaries.
        if (SettingsFragment2.needsRefresh) {
            SettingsFragment2.needsRefresh = false;
            if (selectedText != null) {
                selectedText.setText(Prefs.getStringWithDefault(getContext(), "PREF_SELECTED_CONTACT_TXT", "" + getResources().getString(R.string.selected_contacts_msg)));
            }
            if (nonSelectedText != null) {
                nonSelectedText.setText(Prefs.getStringWithDefault(getContext(), "PREF_IGNORED_CONTACT_TXT", "" + getResources().getString(R.string.selected_contacts_msg)));
            }
        }
    }

    /**
     * The single handler for the four switches and three record radios, matched by view id. Each
     * branch returns after handling its control.
     */
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {
        if (compoundButton.getId() == runningNotificationSwitch.getId()) {
            // Turning the switch off only opens the warning. The preference keeps its value until
            // a dialog button or the Back key decides it.
            if (!isChecked) {
                showRunningNotificationWarning(compoundButton, isChecked,false);
            } else {
                // The preference is saved before starting, because startRecordService reads
                // PREF_RUNNING_NOTIFICATION and would skip the start while it was still false.
                setRunningNotification(isChecked,compoundButton);
                startRecordService(isChecked);
            }
            return;
        }

        if (compoundButton.getId() == showNotificationSwitch.getId()) {
            Prefs.saveBoolean(getContext(), "PREF_NOTIFICATION", isChecked);
            if (isChecked) {
                Analytics.logEvent(getContext(), "SettingFragments_Show_NotificationSwitch", "AN_SHow_Notification_on");
            } else {
                Analytics.logEvent(getContext(), "SettingFragments_Show_NotificationSwitch", "AN_Show_Notification_off");
            }

            return;
        }
        if (compoundButton.getId() == callRecordSwitch.getId()) {
            // Saved before starting for the same reason: startRecordService requires
            // PREF_RECORD_CALLS to be true.
            Prefs.saveBoolean(getContext(), "PREF_RECORD_CALLS", isChecked);
            if (isChecked) {
                startRecordService(isChecked);
                Analytics.logEvent(getContext(), "SettingFragments_Call_RecordingSwitch", "AN_Call_Recording_on");
            } else {
                stopRecordService();
                Analytics.logEvent(getContext(), "SettingFragments_Call_RecordingSwitch", "AN_Call_Recording_off");
            }

            return;
        }

        if (compoundButton.getId() == volumeSwitch.getId()) {
            Prefs.saveBoolean(getContext(), "PREF_INCREASE_CALL_VOLUME", isChecked);
            return;
        }
        // Checking a record radio saves nothing yet. It stores the pending mode and opens
        // ShowChangeSettingActivity with request code 1001, and onActivityResult then applies or
        // undoes the choice. Unchecking, including the unchecks made by applyRecordOption and
        // resetRecordOption, only logs an off event.
        if (compoundButton.getId() == recordAllRadio.getId()) {
            if (isChecked) {
                setRecordMode(1);
                Intent intent = new Intent(getContext(), ShowChangeSettingActivity.class);
                intent.putExtra("type", "All Calls will be Recorded");
                intent.putExtra("sub_type", "All Contacts Selected");
                startActivityForResult(intent, 1001);
                Analytics.logEvent(getContext(), "SettingFragments_Record_All_Call", "AN_ALL_Call_Recording_is_on");
            } else {
                Analytics.logEvent(getContext(), "SettingFragments_Record_All_Call", "AN_ALL_Call_Recording_is_off");
            }
            return;
        }
        if (compoundButton.getId() == recordSelectedRadio.getId()) {
            if (isChecked) {
                setRecordMode(2);
                Intent intent = new Intent(getContext(), ShowChangeSettingActivity.class);
                intent.putExtra("type", "Only Selected Contacts will record");
                intent.putExtra("ignore", false);
                // The confirmation screen's sub_type is the stored selected-contacts summary, with
                // the same default text onResume uses.
                intent.putExtra("sub_type", "" + Prefs.getStringWithDefault(getContext(), "PREF_SELECTED_CONTACT_TXT", "" + getResources().getString(R.string.selected_contacts_msg)));
                startActivityForResult(intent, 1001);
                Log.d("SettingsFragment", "Test onViewCreated2222..." + Prefs.getStringWithDefault(getContext(), "PREF_SELECTED_CONTACT_TXT", "" + getResources().getString(R.string.selected_contacts_msg)));
                Analytics.logEvent(getContext(), "SettingFragments_Record_Only_Selected_Contacts", "AN_Recording_only_for_selected_contacts_is_on");
            } else {
                Analytics.logEvent(getContext(), "SettingFragments_Record_Only_Selected_Contacts", "AN_Recording_only_for_selected_contacts_is_off");
            }
            return;
        }
        if (compoundButton.getId() == recordNonSelectedRadio.getId()) {
            if (isChecked) {
                setRecordMode(3);
                Intent intent = new Intent(getContext(), ShowChangeSettingActivity.class);
                intent.putExtra("ignore", true);
                intent.putExtra("type", "Selected Contacts won't be recorded");
                // The ignored-contacts summary becomes the sub_type, and the ignore extra is true
                // for this mode only.
                intent.putExtra("sub_type", "" + Prefs.getStringWithDefault(getContext(), "PREF_IGNORED_CONTACT_TXT", "" + getResources().getString(R.string.selected_contacts_msg)));
                startActivityForResult(intent, 1001);
                Log.d("SettingsFragment", "Test onViewCreated3333..." + Prefs.getStringWithDefault(getContext(), "PREF_IGNORED_CONTACT_TXT", "" + getResources().getString(R.string.selected_contacts_msg)));
                Analytics.logEvent(getContext(), "SettingFragments_IgnoreContacts", "AN_Ignore_contacts_is_on");
            } else {
                Analytics.logEvent(getContext(), "SettingFragments_IgnoreContacts", "AN_Ignore_contacts_is_off");
            }
        }
    }

    /**
     * Both AdapterView selection callbacks are empty.
     */
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

    }
}
