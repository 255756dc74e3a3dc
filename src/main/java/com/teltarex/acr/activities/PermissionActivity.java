/*
 * Shows a checklist of permission groups (storage, audio, contacts, phone state, overlay and, on
 * Android 10+, accessibility) and moves on to an ads launch screen once enough of them are
 * granted. Clicking one of the four runtime rows requests that group under its own request code
 * (100 contacts, 101 storage, 102 audio, 104 phone), while the grant button asks for the whole
 * requiredPermissions array under 103. onRequestPermissionsResult updates the *Granted flags and
 * swaps each Allow button for a tick, or shows a dialog that asks again or opens the app's
 * settings page. Once the runtime permissions are in place, onPermissionsComplete works through
 * the accessibility and overlay steps. onRestart picks that walk up again on return from
 * accessibility settings, and onResume re-reads the system state and launches onward once the
 * grant button has set grantRequested.
 */
package com.teltarex.acr.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.ads.AdsConfig;
import app.base.BaseActivity;
import app.callrecorder.AppUtils;
import app.callrecorder.Prefs;

import com.calldorado.Calldorado;
import com.teltarex.acr.R;
import com.teltarex.acr.engine.TransLaunchFullAdsActivity;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

/**
 * Implements View.OnClickListener only for the grant button; every other row uses its own
 * anonymous listener set up in onCreate.
 */
public class PermissionActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Each Allow button is paired with the tick of the same group, and the code always shows one
     * of the two and hides the other.
     */
    private Button skipButton, grantButton, storageAllowButton, recordAllowButton, contactsAllowButton, phoneStateAllowButton, overlayAllowButton, accessAllowButton;
    private ImageView storageTick, contactTick, phoneStateTick, audioTick, overlayTick, accessTick;
    /**
     * The check*Permissions methods set these flags to true as a side effect but never to false.
     * Only the result handler, the overlay callback and onCreate's direct assignments can clear
     * them.
     */
    private boolean storageGranted = false, contactsGranted = false, phoneStateGranted = false, audioGranted = false, overlayGranted = false, accessGranted = false;
    // Set while the user has been sent to the accessibility settings
    private boolean awaitingAccessSettings = false;
    /**
     * Set by the grant button. It gates the automatic launch in updateStateIfAllGranted and the
     * overlay follow-up in onAccessSettingsReturned, and it is cleared just before an automatic
     * launch.
     */
    private boolean grantRequested = false;

    /**
     * The ten permissions asked for in one go by the grant button and checked by
     * hasAllPermissions. The last entry depends on the API level: FOREGROUND_SERVICE on Android 9
     * and later, INTERNET before that.
     */
    private final String[] requiredPermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.VIBRATE,
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Manifest.permission.FOREGROUND_SERVICE : Manifest.permission.INTERNET
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        // Android 6+ uses the theme-aware getColor overload and 5.x uses the older one. Below 5.0
        // the status bar is left alone, since setStatusBarColor does not exist there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.black, getTheme()));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.black));
        }

        // Called for their side effect of setting the flags; the return values are dropped. Phone
        // state is not checked here, so its tick is first shown by onResume. Below Android 6 these
        // methods return true without touching the flags.
        checkStoragePermissions();
        checkAudioPermissions();
        checkContactsPermissions();
        accessGranted = AppUtils.isAccessibilityServiceEnabled(this);
        // The overlay flag is stored as whatever Calldorado.g returns for the overlay settings
        // action. onResume does not re-query it.
        overlayGranted = Calldorado.g(this, Settings.ACTION_MANAGE_OVERLAY_PERMISSION);

        overlayAllowButton = findViewById(R.id.btn_overlay_allow);
        storageAllowButton = findViewById(R.id.btn_storage_allow);
        recordAllowButton = findViewById(R.id.btn_record_allow);
        contactsAllowButton = findViewById(R.id.btn_contacts_allow);
        phoneStateAllowButton = findViewById(R.id.btn_phoneState_allow);
        accessAllowButton = findViewById(R.id.btn_access_allow);
        storageTick = findViewById(R.id.storage_tick);
        audioTick = findViewById(R.id.audio_tick);
        contactTick = findViewById(R.id.contact_tick);
        overlayTick = findViewById(R.id.overlay_tick);
        phoneStateTick = findViewById(R.id.phoneState_tick);
        accessTick = findViewById(R.id.accessibility_tick);
        // For each group already granted at creation, hide its Allow button and show its tick.
        if (contactsGranted) {
            contactsAllowButton.setVisibility(View.GONE);
            contactTick.setVisibility(View.VISIBLE);
        }
        if (phoneStateGranted) {
            phoneStateAllowButton.setVisibility(View.GONE);
            phoneStateTick.setVisibility(View.VISIBLE);
        }
        if (audioGranted) {
            recordAllowButton.setVisibility(View.GONE);
            audioTick.setVisibility(View.VISIBLE);
        }
        if (storageGranted) {
            storageAllowButton.setVisibility(View.GONE);
            storageTick.setVisibility(View.VISIBLE);
        }
        if (accessGranted) {
            accessAllowButton.setVisibility(View.GONE);
            accessTick.setVisibility(View.VISIBLE);
        }
        if (overlayGranted) {
            overlayAllowButton.setVisibility(View.GONE);
            overlayTick.setVisibility(View.VISIBLE);
        }


        skipButton = findViewById(R.id.btn_skip);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping needs only audio, storage and contacts; phone state, overlay and
                // accessibility are not required on this path.
                if (audioGranted && storageGranted && contactsGranted) {
                    launchAfterPermissions();
                } else {
                    Toast.makeText(PermissionActivity.this, "Please Allow Permission which is required!!", Toast.LENGTH_SHORT).show();
                }
            }
        });


        findViewById(R.id.layout_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A row whose group is already granted ignores clicks. Otherwise the request's
                // answer arrives in onRequestPermissionsResult under code 100.
                if (!contactsGranted) {
                    requestContactsPermissions();
                }
            }
        });
        findViewById(R.id.layout_phoneState).setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View view) {
                // Requests CALL_PHONE and READ_PHONE_STATE under code 104.
                if (!phoneStateGranted) {
                    requestPhonePermissions();
                }
            }
        });

        findViewById(R.id.layout_storage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requests both storage permissions under code 101.
                if (!storageGranted) {
                    requestStoragePermissions();
                }
            }
        });
        findViewById(R.id.layout_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requests RECORD_AUDIO and MODIFY_AUDIO_SETTINGS under code 102.
                if (!audioGranted) {
                    requestAudioPermissions();
                }
            }
        });
        RelativeLayout accessLayout = findViewById(R.id.layout_Acces);
        // The accessibility row is shown only on Android 10 (Q) and later. This matches
        // onPermissionsComplete and updateStateIfAllGranted, which require accessGranted only on
        // Q+.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            accessLayout.setVisibility(View.VISIBLE);
        } else {
            accessLayout.setVisibility(View.GONE);
        }
        accessLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-checks the live service state rather than the flag, so a service enabled
                // elsewhere just gets its tick. Otherwise it opens the settings screen, which sets
                // awaitingAccessSettings for onRestart.
                if (AppUtils.isAccessibilityServiceEnabled(PermissionActivity.this)) {
                    accessGranted = true;
                    accessAllowButton.setVisibility(View.GONE);
                    accessTick.setVisibility(View.VISIBLE);
                } else {
                    accessAllowButton.setVisibility(View.VISIBLE);
                    accessTick.setVisibility(View.GONE);
                    openAccessSettings();
                }
            }
        });


        findViewById(R.id.layout_overlay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-checks the live overlay state. When it is not granted, the request's answer
                // comes back later through the callback in requestOverlayPermission, not here.
                if (Calldorado.g(PermissionActivity.this, Settings.ACTION_MANAGE_OVERLAY_PERMISSION)) {
                    overlayGranted = true;
                    overlayAllowButton.setVisibility(View.GONE);
                    overlayTick.setVisibility(View.VISIBLE);
                } else {
                    overlayAllowButton.setVisibility(View.VISIBLE);
                    overlayTick.setVisibility(View.GONE);
                    requestOverlayPermission();
                }
            }
        });
        grantButton = findViewById(R.id.btn_grant);
        // Handled by this activity's onClick, which sets grantRequested before asking for
        // anything.
        grantButton.setOnClickListener(this);


    }

    @Override
    public void onRestart() {
        super.onRestart();
        // onRestart runs when the activity returns from being stopped, for example from the
        // accessibility settings screen. onResume follows it, so an accessGranted set here is
        // already visible to updateStateIfAllGranted.
        onAccessSettingsReturned();
    }

    /**
     * shouldShowRequestPermissionRationale is false both before the first request and after the
     * user chose not to be asked again. The dialogs read false as the second case: they show the
     * "don't ask" header and send the user to the app settings.
     */
    public boolean shouldShowAudioRationale() {
        return ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * True as soon as any one of the given permissions would show a rationale; an empty array
     * gives false.
     */
    public boolean shouldShowAllRationale(String[] permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) return true;
        }
        return false;
    }

    /**
     * Same any-of test as shouldShowAllRationale, used for the contacts result.
     */
    public boolean shouldShowContactsRationale(String[] permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) return true;
        }
        return false;
    }

    /**
     * Only WRITE_EXTERNAL_STORAGE is consulted for storage, although READ_EXTERNAL_STORAGE is
     * requested too.
     */
    public boolean shouldShowStorageRationale() {
        return ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, int[] grantResults) {
        // Dispatches on the request code passed to requestPermissions: 103 is the grant button's
        // full set, and 100, 101, 102 and 104 are the single-group rows.
        switch (requestCode) {
            case 103: {
                // An empty results array, which happens when the request is interrupted, makes
                // code 103 do nothing at all.
                if ((grantResults.length > 0)) {

                    // The outcome is judged by re-querying all ten required permissions, not by
                    // grantResults, so a single missing one takes the denial branch.
                    if (!hasAllPermissions()) {


                        // The header depends on whether any of the requested permissions can still
                        // show a rationale; if none can, the "don't ask" header is used.
                        showPermissionDialog(shouldShowAllRationale(permissions) ?
                                        getResources().getString(R.string.permission_header) :
                                        getResources().getString(R.string.dont_ask_permission_header), getResources().getString(R.string.grant),
                                getResources().getString(R.string.deny),
                                new PermissionDialogCallback() {
                                    @Override
                                    public void onNegative(DialogInterface dialog) {
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                    }

                                    @Override
                                    public void onPositive(DialogInterface dialog) {
                                        // Re-evaluated at click time. If no rationale can be
                                        // shown, the user is sent to this app's details page in
                                        // system settings; otherwise the same array is requested
                                        // again under 103, which brings the answer back to this
                                        // case.
                                        if (!shouldShowAllRationale(permissions)) {
                                            Intent intent = new Intent();
                                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            // Builds a URI of the form package:<this app's package
                                            // name>, which the app details settings screen uses to
                                            // pick the app.
                                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                                            intent.setData(uri);
                                            startActivity(intent);
                                        } else {
                                            requestPermissions(permissions, 103);
                                        }
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                    }
                                });
                        // Not every permission was granted: reset all states
                        storageGranted = false;
                        audioGranted = false;
                        contactsGranted = false;
                        phoneStateGranted = false;
                        // All four runtime groups are marked not granted, even those the user
                        // allowed; onResume re-checks each group and restores the ticks of those
                        // still granted. The overlay and accessibility flags are not touched.
                        recordAllowButton.setVisibility(View.VISIBLE);
                        audioTick.setVisibility(View.GONE);
                        storageAllowButton.setVisibility(View.VISIBLE);
                        storageTick.setVisibility(View.GONE);
                        contactsAllowButton.setVisibility(View.VISIBLE);
                        contactTick.setVisibility(View.GONE);
                        phoneStateAllowButton.setVisibility(View.VISIBLE);
                        phoneStateTick.setVisibility(View.GONE);
                    } else {

                        // Every required runtime permission is granted, so the flow moves on to
                        // the accessibility and overlay steps.
                        onPermissionsComplete();

                    }
                }
                break;
            }
            case 100: {

                // checkContactsPermissions re-reads the live state and also sets contactsGranted.
                // An empty results array takes the denial branch and still shows the dialog.
                if (grantResults.length > 0 && checkContactsPermissions()) {
                    contactsGranted = true;
                    contactsAllowButton.setVisibility(View.GONE);
                    contactTick.setVisibility(View.VISIBLE);

                } else {
                    showPermissionDialog(shouldShowContactsRationale(permissions) ?
                                    getResources().getString(R.string.permission_header) :
                                    getResources().getString(R.string.dont_ask_permission_header), getResources().getString(R.string.grant),
                            getResources().getString(R.string.deny),
                            new PermissionDialogCallback() {
                                @Override
                                public void onNegative(DialogInterface dialog) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }

                                @Override
                                public void onPositive(DialogInterface dialog) {
                                    if (!shouldShowContactsRationale(permissions)) {
                                        Intent intent = new Intent();
                                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                                        intent.setData(uri);
                                        startActivity(intent);
                                    } else {
                                        // Re-asking uses code 100 again, so the answer loops back
                                        // into this case.
                                        requestContactsPermissions();
                                    }
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            });

                    contactsAllowButton.setVisibility(View.VISIBLE);
                    contactTick.setVisibility(View.GONE);
                    contactsGranted = false;

                }
                break;
            }
            case 104: {
                if (grantResults.length > 0 && checkPhonePermissions()) {
                    phoneStateGranted = true;
                    phoneStateAllowButton.setVisibility(View.GONE);
                    phoneStateTick.setVisibility(View.VISIBLE);

                } else {
                    // Phone state uses the any-of rationale test over the permissions just
                    // requested, with its own header.
                    showPermissionDialog(shouldShowAllRationale(permissions) ?
                                    getResources().getString(R.string.phonestate_permission_header) :
                                    getResources().getString(R.string.dont_ask_permission_header), getResources().getString(R.string.grant),
                            getResources().getString(R.string.deny),
                            new PermissionDialogCallback() {
                                @Override
                                public void onNegative(DialogInterface dialog) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }

                                @Override
                                public void onPositive(DialogInterface dialog) {
                                    if (!shouldShowAllRationale(permissions)) {
                                        Intent intent = new Intent();
                                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                                        intent.setData(uri);
                                        startActivity(intent);
                                    } else {
                                        // Re-asks under code 104, which returns here.
                                        requestPhonePermissions();
                                    }
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            });

                    phoneStateGranted = false;
                    phoneStateAllowButton.setVisibility(View.VISIBLE);
                    phoneStateTick.setVisibility(View.GONE);
                }
                break;
            }
            case 101: {
                if (grantResults.length > 0 && checkStoragePermissions()) {
                    storageGranted = true;
                    storageAllowButton.setVisibility(View.GONE);
                    storageTick.setVisibility(View.VISIBLE);

                } else {

                    // Storage picks the header from the WRITE_EXTERNAL_STORAGE rationale alone,
                    // and the positive button repeats that test at click time.
                    showPermissionDialog(shouldShowStorageRationale() ?
                                    getResources().getString(R.string.storage_permission_header) :
                                    getResources().getString(R.string.dont_ask_permission_header), getResources().getString(R.string.grant),
                            getResources().getString(R.string.deny),
                            new PermissionDialogCallback() {
                                @Override
                                public void onNegative(DialogInterface dialog) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }

                                @Override
                                public void onPositive(DialogInterface dialog) {
                                    if (!shouldShowStorageRationale()) {
                                        Intent intent = new Intent();
                                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                                        intent.setData(uri);
                                        startActivity(intent);
                                    } else {
                                        requestStoragePermissions();
                                    }
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            });
                    storageAllowButton.setVisibility(View.VISIBLE);
                    storageTick.setVisibility(View.GONE);
                    storageGranted = false;
                }
                break;
            }
            case 102: {

                if (grantResults.length > 0 && checkAudioPermissions()) {
                    audioGranted = true;
                    recordAllowButton.setVisibility(View.GONE);
                    audioTick.setVisibility(View.VISIBLE);

                } else {
                    // Audio picks the header from the RECORD_AUDIO rationale only, although
                    // MODIFY_AUDIO_SETTINGS is requested with it.
                    showPermissionDialog(shouldShowAudioRationale() ?
                                    getResources().getString(R.string.record_audio_permission_header) :
                                    getResources().getString(R.string.dont_ask_permission_header), getResources().getString(R.string.grant),
                            getResources().getString(R.string.deny),
                            new PermissionDialogCallback() {
                                @Override
                                public void onNegative(DialogInterface dialog) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }

                                @Override
                                public void onPositive(DialogInterface dialog) {
                                    if (!shouldShowAudioRationale()) {
                                        Intent intent = new Intent();
                                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                                        intent.setData(uri);
                                        startActivity(intent);
                                    } else {
                                        requestAudioPermissions();
                                    }
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            });

                    audioGranted = false;
                    recordAllowButton.setVisibility(View.VISIBLE);
                    audioTick.setVisibility(View.GONE);

                }
                break;
            }
        }
        // Passes the result on to the base class after this activity has handled it.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void requestAudioPermissions() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.MODIFY_AUDIO_SETTINGS
                }, 102);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes each runtime group from the system. Only true results are applied here; false
        // comes only from the result handler.
        if (checkStoragePermissions()) {
            storageGranted = true;
            storageAllowButton.setVisibility(View.GONE);
            storageTick.setVisibility(View.VISIBLE);
        }
        if (checkContactsPermissions()) {
            contactsGranted = true;
            contactsAllowButton.setVisibility(View.GONE);
            contactTick.setVisibility(View.VISIBLE);
        }
        if (checkPhonePermissions()) {
            phoneStateGranted = true;
            phoneStateAllowButton.setVisibility(View.GONE);
            phoneStateTick.setVisibility(View.VISIBLE);
        }
        if (checkAudioPermissions()) {
            audioGranted = true;
            recordAllowButton.setVisibility(View.GONE);
            audioTick.setVisibility(View.VISIBLE);
        }

        // Uses the stored overlay flag rather than querying again, so it reflects onCreate, the
        // row click or the overlay callback.
        if (overlayGranted) {
            overlayAllowButton.setVisibility(View.GONE);
            overlayTick.setVisibility(View.VISIBLE);
        }
        Log.d("permissionpage>>", "accesss>>>" + AppUtils.isAccessibilityServiceEnabled(PermissionActivity.this));
        // Accessibility is re-queried live; this is where a service enabled outside the app gets
        // its tick.
        if (AppUtils.isAccessibilityServiceEnabled(PermissionActivity.this)) {
            accessGranted = true;
            accessAllowButton.setVisibility(View.GONE);
            accessTick.setVisibility(View.VISIBLE);
        }

        // Runs after every flag has been refreshed, so the launch decision sees the current state.
        updateStateIfAllGranted();
    }


    public void requestStoragePermissions() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                }, 101);
    }

    public void requestContactsPermissions() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_CONTACTS,
                        Manifest.permission.READ_CONTACTS
                }, 100);
    }

    public void requestPhonePermissions() {
        ActivityCompat.requestPermissions(this,
                new String[]{
                        Manifest.permission.CALL_PHONE,
                        Manifest.permission.READ_PHONE_STATE

                }, 104);
    }

    /**
     * The group counts as granted only if both permissions are. Below Android 6 it returns true
     * without setting the flag; when granted it sets audioGranted, and when denied it leaves the
     * flag as it was.
     */
    private boolean checkAudioPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if ((checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) || (checkSelfPermission(Manifest.permission.MODIFY_AUDIO_SETTINGS)
                    != PackageManager.PERMISSION_GRANTED)

            ) {
                return false;
            } else {
                audioGranted = true;
            }
        }
        return true;
    }

    /**
     * Both READ_CONTACTS and WRITE_CONTACTS must be granted. Same contract as
     * checkAudioPermissions: a true result sets the flag, a false one leaves it unchanged.
     */
    private boolean checkContactsPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if ((checkSelfPermission(Manifest.permission.READ_CONTACTS)
                    != PackageManager.PERMISSION_GRANTED) || (checkSelfPermission(Manifest.permission.WRITE_CONTACTS)
                    != PackageManager.PERMISSION_GRANTED)

            ) {
                return false;
            } else {
                contactsGranted = true;
            }
        }
        return true;
    }

    /**
     * Both CALL_PHONE and READ_PHONE_STATE must be granted. A true result sets phoneStateGranted,
     * a false one leaves it unchanged.
     */
    private boolean checkPhonePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if ((checkSelfPermission(Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) || (checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED)
            ) {
                return false;
            } else {
                phoneStateGranted = true;
            }
        }
        return true;
    }

    /**
     * Both storage permissions must be granted. A true result sets storageGranted, a false one
     * leaves it unchanged.
     */
    private boolean checkStoragePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if ((checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) || (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED)
            ) {
                return false;
            } else {
                storageGranted = true;
            }
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_grant) {
            // Set before asking, so that the onResume after the system dialog can launch onward
            // through updateStateIfAllGranted.
            grantRequested = true;
            if (hasAllPermissions()) {
                onPermissionsComplete();
            } else {
                // The answer to the full request is handled under case 103.
                ActivityCompat.requestPermissions(this, requiredPermissions, 103);
            }
        }
    }

    /**
     * Checks each required permission against this process's pid and uid and returns false at the
     * first one missing. Below Android 6 it is always true.
     */
    private boolean hasAllPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : requiredPermissions) {
                if (checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * On Q+, accessibility is handled before overlay. For example, with accessibility off and
     * overlay on, it opens the accessibility settings. On return, onRestart finds the overlay
     * already granted, and onResume then launches, because grantRequested is still true. Below Q
     * only the overlay is needed, and Calldorado.o is called before launching.
     */
    private void onPermissionsComplete() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (accessGranted && overlayGranted) {
                launchAfterPermissions();
            } else if (!accessGranted) {
                openAccessSettings();
            } else if (!overlayGranted) {
                requestOverlayPermission();
            }
        } else {
            if (overlayGranted) {
                Calldorado.o(this);
                launchAfterPermissions();
            } else {
                requestOverlayPermission();
            }
        }
    }

    /**
     * The outcome arrives through the callback's boolean. The callback updates the flag and the
     * row but does not launch; launching happens when updateStateIfAllGranted runs in a later
     * onResume.
     */
    private void requestOverlayPermission() {
        Calldorado.i(this, new Calldorado.CalldoradoOverlayCallback() {
            @Override
            public void a(boolean overlay) {
                if (overlay) {
                    overlayGranted = true;
                    Calldorado.o(PermissionActivity.this);
                    overlayAllowButton.setVisibility(View.GONE);
                    overlayTick.setVisibility(View.VISIBLE);
                } else {
                    overlayAllowButton.setVisibility(View.VISIBLE);
                    overlayTick.setVisibility(View.GONE);
                    overlayGranted = false;
                }
            }
        });
    }

    private void openAccessSettings() {
        try {
            Intent accIntent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            startActivity(accIntent);
            // Set only after the settings screen actually started. If no activity handles the
            // intent, the exception is swallowed and the flag stays false, so onRestart does
            // nothing.
            awaitingAccessSettings = true;
        } catch (ActivityNotFoundException ignored) {
        }
    }

    /**
     * Acts only on a return from the accessibility screen, and clears the flag first so that later
     * restarts skip this block. It never sets accessGranted to false.
     */
    private void onAccessSettingsReturned() {
        if (awaitingAccessSettings) {
            awaitingAccessSettings = false;
            if (AppUtils.isAccessibilityServiceEnabled(PermissionActivity.this)) {
                accessAllowButton.setVisibility(View.GONE);
                accessTick.setVisibility(View.VISIBLE);
                accessGranted = true;
            }

            // After enabling Accessibility, continue overlay flow if needed
            if (grantRequested && !Calldorado.g(this, Settings.ACTION_MANAGE_OVERLAY_PERMISSION)) {
                requestOverlayPermission();
            }
        }
    }

    private void updateStateIfAllGranted() {
        // Highlight the skip and grant buttons once all runtime permissions are granted
        if (audioGranted && contactsGranted && storageGranted && phoneStateGranted) {
            // Only a visual cue; the phone state group is required here but not for launching.
            skipButton.setTextColor(getResources().getColor(R.color.skip_green));
            grantButton.setBackground(getResources().getDrawable(R.drawable.allow_button_bg));
        }

        // The launch needs grantRequested plus audio, contacts and storage, together with overlay
        // (and accessibility on Q+). Phone state is not required. For example, below Q with
        // grantRequested, overlay, audio, contacts and storage all true but phone false, it still
        // launches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (grantRequested && accessGranted && overlayGranted && audioGranted && contactsGranted && storageGranted) {
                // Cleared before launching, so a later onResume cannot start the next screen a
                // second time.
                grantRequested = false;
                launchAfterPermissions();
            }
        } else {
            if (grantRequested && overlayGranted && audioGranted && contactsGranted && storageGranted) {
                grantRequested = false;
                launchAfterPermissions();
            }
        }
    }
    private void launchAfterPermissions() {
        // Stores true under PREF_GRANT_PERMISSIONS through Prefs.saveBoolean before moving on, on
        // both the skip path and the grant path.
        Prefs.saveBoolean(this, "PREF_GRANT_PERMISSIONS", true);
        Intent adsIntent = new Intent(this, TransLaunchFullAdsActivity.class);
        // The next screen receives from_splash=true and full_ads_type="Launch". finish() then
        // closes this screen.
        adsIntent.putExtra("from_splash", true);
        AdsConfig.getInstance().getClass();
        AdsConfig.getInstance().getClass();
        adsIntent.putExtra("full_ads_type", "Launch");
        startActivity(adsIntent);
        finish();
    }




    /**
     * Receives the two button presses of showPermissionDialog; each implementation here dismisses
     * the dialog itself.
     */
    public interface PermissionDialogCallback {
        void onNegative(DialogInterface dialog);

        void onPositive(DialogInterface dialog);
    }

    /**
     * Builds and shows the permission dialog. The "" + msg concatenation turns a null message into
     * the text "null". The dialog cannot be dismissed by touching outside it but can still be
     * cancelled with back, which runs the empty cancel listener and calls neither callback. It is
     * not shown once the activity is finishing, and any exception while showing it is only
     * printed.
     */
    public void showPermissionDialog(String msg, String posText, String negText, PermissionActivity.PermissionDialogCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("" + msg);
        builder.setCancelable(true);
        builder.setPositiveButton(posText, (dialog, id) -> {
            callback.onPositive(dialog);
        });
        builder.setNegativeButton(negText, (dialog, id) -> {
            callback.onNegative(dialog);
        });
        builder.setOnCancelListener(dialogInterface -> {
        });
        Dialog dialog = builder.create();
        try {

            dialog.setCanceledOnTouchOutside(false);

            if (!isFinishing()) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
