/*
 * The home screen of a call-recording app. It hosts a recordings fragment inside a navigation
 * drawer, shows banner ads, and runs a bottom-sheet mini player backed by CallPlayerService.
 * onCreate builds the views, requests runtime permissions and may start the recording service,
 * then sends launch-intent extras (notification clicks and deep links) to other screens or list
 * tabs. Playback starts in playRecording, which binds the player service; the service reports
 * progress back through onPlaybackStateUpdate, and the buttons send commands to it through
 * mediaControl. Several paths stop the player, and isBound records whether the activity still has
 * to unbind.
 */
package com.teltarex.acr.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.calldorado.Calldorado;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.teltarex.acr.R;
import com.teltarex.acr.engine.TransLaunchFullAdsActivity;
import com.teltarex.acr.notiseekbar.AudioPlayerService;
import com.teltarex.acr.services.CallPlayerService;
import com.teltarex.acr.services.CallRecordService;

import app.base.BaseActivity;
import app.callbacks.PlaybackListener;
import app.callbacks.PlaybackListener2;
import app.callbacks.RenameListener;
import app.settings.AppState;
import app.settings.RecordingListFragment;
import app.model.PlaybackState;
import app.model.Recording;
import app.callrecorder.AppUtils;
import app.callrecorder.Prefs;

import sdk.core.ads.AdManager;
import sdk.core.ads.RateUsDialog;
import sdk.core.analytics.Analytics;
import sdk.core.callbacks.UpdateCallback;
import sdk.core.helpers.common.AppInfo;
import sdk.core.lib.config.AppConfig;
import sdk.core.update.InAppUpdateManager;
import sdk.core.utils.AppHelper;

/**
 * The playback callbacks below (onPlaybackStateUpdate, onError, onStateReset, setPlaying) come
 * from the listener interfaces, and the activity registers itself with CallPlayerService when the
 * service connects. Commands go the other way, through mediaControl or action intents sent to the
 * service. setPlaying is an empty stub here because this activity is not a player.
 */
public class MainActivity extends BaseActivity implements RenameListener, UpdateCallback, NavigationView.OnNavigationItemSelectedListener, PlaybackListener2, PlaybackListener {
    /**
     * isSettingsPending is set when the permission dialog sends the user to app settings, and
     * onResume uses it to re-check permissions once. isBound becomes true after bindService in
     * playRecording. Each unbind path checks it first, because unbinding a connection that is not
     * bound throws IllegalArgumentException.
     */
    public boolean isSettingsPending = false, isBound = false;
    public NavigationView navigationView;

    /**
     * The AppState fragment in content_frame. Its int argument picks the starting view: 0 by
     * default, and 2, 3 or 4 from the DL_Fav, DL_Incoming and DL_Outgoing deep links.
     * onFileRenamed and onNewIntent reach the recordings list through its getCurrentFragment.
     */
    public AppState recordingFragment;
    public DrawerLayout drawerLayout;
    public FragmentTransaction fragmentTransaction;
    public SearchView searchView;
    public MenuItem searchMenuItem;
    public ImageView playImage, playIconImage, backwardImage, forwardImage;
    public TextView appNameView, moreOptionsView;
    public Toolbar toolbar;
    public RelativeLayout cancelLayout, playPauseLayout, pauseLayout, bottomSheetLayout, expandedLayout, collapseLayout;
    /**
     * The state of this behavior drives which sheet layout is visible, through the callback
     * registered in initViews.
     */
    public BottomSheetBehavior bottomSheetBehavior;
    public View backgroundView;
    /**
     * Points at the bound CallPlayerService once serviceConnection connects, and stays null until
     * the first connection. The play/pause handlers call setPlaying on it.
     */
    public PlaybackListener2 mediaControl;
    /**
     * The launching intent's "type" extra. handleDeepLink opens settings for any non-null value.
     */
    public String launchType;
    public CallPlayerService callPlayerService;
    public AdManager adsManager;
    public InAppUpdateManager inAppUpdateManager;
    public LinearLayout adsBannerLayout;
    /**
     * On connect, the binder is cast to CallPlayerService.LocalBinder. This activity is registered
     * as the playback listener, and mediaControl is aimed at the same service. On disconnect only
     * callPlayerService is cleared, so mediaControl keeps the old reference.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            CallPlayerService.LocalBinder localBinder = (CallPlayerService.LocalBinder) binder;
            callPlayerService = localBinder.getService();
            callPlayerService.setPlaybackListener(MainActivity.this);
            mediaControl = callPlayerService;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            callPlayerService = null;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view has to be set before initBannerAd and the findViewById lookups below,
        // or they would find nothing.
        setContentView(R.layout.activity_home_new_dash);
        FirebaseAnalytics.getInstance(this);
        // Clears notification id 1 right away. cancelNotification clears the same id again later
        // in onCreate.
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(1);
        initBannerAd();
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.selection_border));
        toolbar.setTitle(getResources().getString(R.string.app_name));
        // The toolbar becomes the action bar before setupNavigationDrawer hands it to the drawer
        // toggle.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        requestRequiredPermissions();
        // Looked up here, before initViews, because initViews builds the BottomSheetBehavior from
        // this layout.
        bottomSheetLayout = findViewById(R.id.bottomSheet);
        AdManager.getInstance().trackPlacement("GAME_SERVICE_ON_DASHBOARD");
        initViews();
        setupNavigationDrawer();
        // Shows view 0 first. handleDeepLink, at the end of onCreate, may replace it with another
        // AppState instance.
        recordingFragment = AppState.newInstance(0);
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, recordingFragment, "RecordingFragment");
        fragmentTransaction.commit();
        // Read here because handleDeepLink needs it at the end of onCreate.
        launchType = getIntent().getStringExtra("type");
        String clickType = getIntent().getStringExtra("click_type");
        String clickValue = getIntent().getStringExtra("click_value");
        Log.d("HomePageActivity", "Test onCreate..." + launchType + "  " + clickType + "  " + clickValue);
        // Created before handleNotificationClick, which resumes any pending update through this
        // manager.
        inAppUpdateManager = new InAppUpdateManager(this);
        inAppUpdateManager.checkForUpdate(this);
        if (getIntent() != null) {
            boolean isFromCalldorado = isFromCallDorado();
            // A Calldorado launch that carries PARAM_OPEN_SETTING opens the settings screen on top
            // of this one.
            if (isFromCalldorado && getIntent().hasExtra("PARAM_OPEN_SETTING")) {
                Intent intent = new Intent(this, SettingActivity.class);
                startActivity(intent);
            }
        }

        // Both preferences default to true. So on Android P or later, a fresh install starts the
        // recording service until the user turns either one off.
        boolean isRunningNotification = Prefs.getBoolean(this, "PREF_RUNNING_NOTIFICATION", true);
        boolean isAutoRecord = Prefs.getBoolean(this, "PREF_RECORD_CALLS", true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && isRunningNotification && isAutoRecord) {
            startRecordService();
        }
        cancelNotification();
        Log.d("RecordingListFragment", "Test onViewCreated checking calldorado.." + AppHelper.getLaunchCount(this));
        // With a launch count of up to 3, the overlay step is considered first. From a count of 4
        // on, notification extras are handled directly.
        if (AppHelper.getLaunchCount(this) <= 3) {
            // If Calldorado.g returns true for the overlay-permission settings action, the
            // notification extras are handled now. Otherwise showCalldoradoOverlay runs first and
            // calls handleNotificationClick from its callback.
            if (Calldorado.g(this, Settings.ACTION_MANAGE_OVERLAY_PERMISSION)) {
                handleNotificationClick();
            } else {
                showCalldoradoOverlay();
            }
        } else {
            handleNotificationClick();
        }
        // Runs last, after launchType and the default fragment are in place.
        handleDeepLink();
    }

    /**
     * Starts CallRecordService. startedByApp is set before the start request so it is already true
     * when the service's code runs. From Android O, startForegroundService requires the service to
     * call startForeground shortly after it starts.
     */
    public final void startRecordService() {
        Intent intent = new Intent(this, CallRecordService.class);
        CallRecordService.startedByApp = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // running service
            startForegroundService(intent);
        } else { // running service
            startService(intent);
        }
    }

    /**
     * Looks up the mini-player views and wires their handlers. Throughout the player, a selected
     * play icon means playback is paused, and the play drawable is shown. The sheet starts hidden
     * and is only expanded by playRecording.
     */
    public final void initViews() {
        playImage = findViewById(R.id.play);
        appNameView = findViewById(R.id.appname);
        playPauseLayout = findViewById(R.id.playpause);
        playIconImage = findViewById(R.id.iv_play);
        pauseLayout = findViewById(R.id.pause);
        moreOptionsView = findViewById(R.id.more_options);
        SeekBar seekBar = findViewById(R.id.mediaSeekBar);
        SeekBar mediaseekBar = findViewById(R.id.mSeekBar);
        TextView currentDuration = findViewById(R.id.currentDuration);
        TextView currentDuration2 = findViewById(R.id.currentDurationCollapse);
        TextView totalDuration = findViewById(R.id.totalDuration);
        TextView totalDuration2 = findViewById(R.id.totalDurationCollapse);

        playImage.setImageDrawable(getResources().getDrawable(R.drawable.bg_audio_play));
        playIconImage.setImageDrawable(getResources().getDrawable(R.drawable.bg_audio_play));
        collapseLayout = findViewById(R.id.collapse_layout);
        backgroundView = findViewById(R.id.bg);
        cancelLayout = findViewById(R.id.rl_cancel);
        expandedLayout = findViewById(R.id.expended_layout);
        backwardImage = findViewById(R.id.iv_backward);
        forwardImage = findViewById(R.id.iv_forward);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetLayout);
        // The peek height is in pixels. The collapsed sheet shows the compact bar.
        bottomSheetBehavior.setPeekHeight(300);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        backgroundView.setVisibility(View.GONE);
        playImage.setSelected(true);
        playIconImage.setSelected(true);
        adsBannerLayout = findViewById(R.id.adsbanner_bottomsheet);
        // The sheet's own banner. onCancelClick replaces it with a fresh view each time the sheet
        // is dismissed.
        adsBannerLayout.addView(AdManager.getInstance().getBottomSheetBannerView(this));

        // Seeking sends an action intent to CallPlayerService instead of calling mediaControl, so
        // it works even before the binding has connected. From Android O, a foreground start is
        // used.
        backwardImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(new Intent(MainActivity.this, CallPlayerService.class).setAction("Set_Backward_Control_Action"));
                } else {
                    startService(new Intent(MainActivity.this, CallPlayerService.class).setAction("Set_Backward_Control_Action"));
                }
            }
        });
        forwardImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(new Intent(MainActivity.this, CallPlayerService.class).setAction("Set_Forward_Control_Action"));
                } else {
                    startService(new Intent(MainActivity.this, CallPlayerService.class).setAction("Set_Forward_Control_Action"));
                }
            }
        });
        // The pause layout and the play icon forward their clicks to other views, so the
        // play/pause toggle logic lives in the two handlers that change selection.
        cancelLayout.setOnClickListener(view -> onCancelClick(view));
        collapseLayout.setOnClickListener(view -> onCollapseClick(view));
        playIconImage.setOnClickListener(view -> onPlayIconClick(view));
        playImage.setOnClickListener(view -> onPlayPauseClick(view));
        pauseLayout.setOnClickListener(view -> onPauseClick(view));
        // Same toggle as onPlayPauseClick, keyed on the play icon's selected state.
        playPauseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: while playing, the icon is not selected. A tap selects both icons and
                // calls setPlaying(false), which pauses. A second tap reverses this.
                if (!playImage.isSelected()) {
                    playImage.setSelected(true);
                    playIconImage.setSelected(true);
                    mediaControl.setPlaying(false);
                } else {
                    playImage.setSelected(false);
                    playIconImage.setSelected(false);
                    mediaControl.setPlaying(true);
                }
            }
        });
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // Expanded shows the dimming background and the full layout. Collapsed shows only
                // the compact bar. Hidden stops the player.
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    backgroundView.setVisibility(View.VISIBLE);
                    expandedLayout.setVisibility(View.VISIBLE);
                    collapseLayout.setVisibility(View.GONE);
                } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    // Collapsing is the point where the expanded layout gets hidden, whether the
                    // sheet is dragged down or the background is tapped.
                    if (expandedLayout.getVisibility() == View.VISIBLE) {
                        expandedLayout.setVisibility(View.GONE);
                    }
                    collapseLayout.setVisibility(View.VISIBLE);
                    backgroundView.setVisibility(View.GONE);
                } else if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    backgroundView.setVisibility(View.GONE);
                    // Hiding the sheet stops a running player. It unbinds only when a binding is
                    // recorded, and then clears isBound so that later paths skip the unbind.
                    if (AppUtils.isServiceRunning(CallPlayerService.class, MainActivity.this)) {
                        stopService(new Intent(MainActivity.this, CallPlayerService.class));
                        if (isBound) {
                            unbindService(serviceConnection);
                            isBound = false;
                        }
                    }
                }
            }
        });
        // Tapping the dimmed area collapses the sheet to the compact bar instead of closing it.
        backgroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandedLayout.setVisibility(View.GONE);
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });
    }

    /**
     * Reuses the playPauseLayout listener, so the pause button toggles in exactly the same way.
     */
    private void onPauseClick(View view) {
        playPauseLayout.performClick();
    }

    /**
     * The clicked view is playImage, either tapped directly or reached through onPlayIconClick, so
     * its selected state decides the direction. Both icons are always set together to keep the
     * expanded and compact controls in step.
     */
    private void onPlayPauseClick(View view) {
        if (!view.isSelected()) {
            playImage.setSelected(true);
            playIconImage.setSelected(true);
            mediaControl.setPlaying(false);
        } else {
            playImage.setSelected(false);
            playIconImage.setSelected(false);
            mediaControl.setPlaying(true);
        }
    }

    /**
     * Forwards to playImage, so onPlayPauseClick handles the toggle.
     */
    private void onPlayIconClick(View view) {
        playImage.performClick();
    }

    /**
     * Tapping the compact bar expands the sheet to the full player.
     */
    private void onCollapseClick(View view) {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Dismisses the mini player. The banner is rebuilt, the sheet is hidden and a running player
     * is stopped. The hidden-state callback runs the same stop check, and isBound keeps
     * unbindService from being called twice.
     */
    private void onCancelClick(View view) {
        adsBannerLayout.removeAllViews();
        adsBannerLayout.addView(AdManager.getInstance().getBottomSheetBannerView(this));
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        backgroundView.setVisibility(View.GONE);
        if (AppUtils.isServiceRunning(CallPlayerService.class, MainActivity.this)) {
            stopService(new Intent(MainActivity.this, CallPlayerService.class));
            if (isBound) {
                unbindService(serviceConnection);
                isBound = false;
            }
        }
    }

    /**
     * Rounds the drawer's right-hand corners with a radius of padding30dp. This relies on the
     * NavigationView background being a MaterialShapeDrawable, or the cast fails.
     */
    public final void setupNavigationDrawer() {
        navigationView = findViewById(R.id.nav_view);
        drawerLayout = findViewById(R.id.drawer_layout);
        float radius = getResources().getDimension(R.dimen.padding30dp);
        MaterialShapeDrawable materialShapeDrawable = (MaterialShapeDrawable) navigationView.getBackground();
        ShapeAppearanceModel.Builder shapeBuilder = materialShapeDrawable.getShapeAppearanceModel().toBuilder();
        // Corner family 0 is CornerFamily.ROUNDED, so only the two outer corners are rounded.
        shapeBuilder.setTopRightCorner(0, radius);
        shapeBuilder.setBottomRightCorner(0, radius);
        materialShapeDrawable.setShapeAppearanceModel(shapeBuilder.build());
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };
        drawerLayout.addDrawerListener(toggle);
        // With the drawer indicator off, the toggle shows ic_menu as a plain up icon and no longer
        // opens the drawer on its own. That is why a toolbar click listener is set below.
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(R.drawable.ic_menu);
        toggle.syncState();
        // The same side that closeDrawer and isDrawerOpen check.
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });
        // Clearing first means a repeat call does not add the menu items twice.
        navigationView.getMenu().clear();
        navigationView.inflateMenu(R.menu.activity_main_drawer_new);
        navigationView.setItemIconTintList(null);
        navigationView.setNavigationItemSelectedListener(this);
        // The first drawer item is hidden when the app config asks for it. Index 0 follows the
        // inflated menu order.
        if (AppConfig.shouldHideFirstMenuItem(this)) {
            navigationView.getMenu().getItem(0).setVisible(false);
        }
        View headLayout = navigationView.getHeaderView(0);
        TextView tvVersionName = headLayout.findViewById(R.id.appVersion);
        // The result is "Version - 1." followed by AppInfo.getAppVersion; for example, a value of
        // 25 shows "Version - 1.25".
        tvVersionName.setText("Version - 1." + AppInfo.getAppVersion(this));
    }

    /**
     * Swaps the content_frame fragment, using the same "RecordingFragment" tag as onCreate, so the
     * tag always names the current fragment.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, fragment, "RecordingFragment");
        fragmentTransaction.commit();
    }

    @Override
    public void onItemAction(Recording recording, int pos) {
        if (pos == -1) {
            if (AppUtils.isServiceRunning(CallPlayerService.class, MainActivity.this)) {
                stopService(new Intent(MainActivity.this, CallPlayerService.class));
                if (isBound) {
                    unbindService(serviceConnection);
                    isBound = false;
                }
            }
        } else {
            playRecording(recording, pos);
        }
    }

    /**
     * Labels the sheet with "Private Number" as it stands, or with the contact name found for the
     * number, falling back to the number when the lookup gives null or an empty string. Any
     * running player is stopped first, then the service is bound and started with the recording
     * and its position. Starting it as well as binding it keeps the service running until it is
     * stopped.
     */
    public final void playRecording(Recording record, int pos) {
        Log.d("mainactivity>>", "playreording>>.." + record.phoneNumber);
        if (record.phoneNumber.equals("Private Number")) {
            appNameView.setText(record.phoneNumber);
        } else {
            String contactName = AppUtils.lookupContactName(MainActivity.this, record.phoneNumber);
            if (TextUtils.isEmpty(contactName)) {
                appNameView.setText(record.phoneNumber);
            } else {
                appNameView.setText(contactName);
            }
        }
        if (AppUtils.isServiceRunning(CallPlayerService.class, this)) {
            stopService(new Intent(MainActivity.this, CallPlayerService.class));
            if (isBound) {
                unbindService(serviceConnection);
            }
        }
        // The icons show paused until the first onPlaybackStateUpdate sets the real state.
        playImage.setSelected(true);
        playIconImage.setSelected(true);
        // The binding is recreated for each recording. BIND_AUTO_CREATE creates the service if the
        // stop above destroyed it.
        bindService(new Intent(MainActivity.this, CallPlayerService.class),
                serviceConnection, Context.BIND_AUTO_CREATE);
        isBound = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(MainActivity.this, CallPlayerService.class).putExtra("call_record", record)
                    .putExtra("pos", pos));
        } else {
            startService(new Intent(MainActivity.this, CallPlayerService.class).putExtra("call_record", record)
                    .putExtra("pos", pos));
        }

        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        // Re-registered for each played recording, so the listener captures the current record and
        // pos.
        moreOptionsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands playback over to the full player screen. The mini player is stopped and
                // unbound, and the same recording and position are passed under "call_data" and
                // "pos". The sheet is then hidden.
                if (AppUtils.isServiceRunning(CallPlayerService.class, MainActivity.this)) {
                    stopService(new Intent(MainActivity.this, CallPlayerService.class));
                    if (isBound) {
                        unbindService(serviceConnection);
                        isBound = false;
                    }
                }
                Intent intent = new Intent(MainActivity.this, CallPlayerActivityNew.class);
                intent.putExtra("call_data", record);
                intent.putExtra("pos", pos);
                startActivity(intent);

                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                backgroundView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onStateReset() {
    }

    @Override
    public void onPlaybackStateUpdate(PlaybackState state) {
        // CallPlayerService's progress: elapsed and total time in both sheet states, and the
        // play/pause icons follow pauses made from the notification, a call or the track's end.
        ((TextView) findViewById(R.id.currentDuration)).setText(state.positionText);
        ((TextView) findViewById(R.id.currentDurationCollapse)).setText(state.positionText);
        ((TextView) findViewById(R.id.totalDuration)).setText(state.durationText);
        ((TextView) findViewById(R.id.totalDurationCollapse)).setText(state.durationText);
        ((SeekBar) findViewById(R.id.mediaSeekBar)).setMax((int) state.durationMs);
        ((SeekBar) findViewById(R.id.mediaSeekBar)).setProgress((int) state.positionMs);
        ((SeekBar) findViewById(R.id.mSeekBar)).setMax((int) state.durationMs);
        ((SeekBar) findViewById(R.id.mSeekBar)).setProgress((int) state.positionMs);
        // Selected means paused, so the icons follow the service even when playback was paused
        // somewhere other than this screen.
        playImage.setSelected(state.paused);
        playIconImage.setSelected(state.paused);
    }

    @Override
    public void onError() {
        // Hiding the sheet sets off the hidden-state callback, which stops and unbinds the player
        // service.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    @Override
    public void setPlaying(boolean play) {

    }

    /**
     * Clears notification id 1, the same id cancelled at the start of onCreate.
     */
    public final void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(1);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Each branch closes the drawer first and then opens its screen, dialog or action. Unknown
        // item ids do nothing.
        int itemId = item.getItemId();
        if (itemId == R.id.nav_upgrade_to_pro) {
                closeDrawer();
                AdManager.getInstance().showUpgradeToPro(this);
        } else if (itemId == R.id.nav_tutorial) {
                closeDrawer();
                startActivity(new Intent(MainActivity.this, TutorialActivity.class).putExtra("fromMain", true));
        } else if (itemId == R.id.nav_setting) {
                closeDrawer();
                Intent i = new Intent(this, SettingActivity.class);
                startActivity(i);
        } else if (itemId == R.id.nav_more_apps) {
                closeDrawer();
                new AppHelper().openMoreApps(this);
        } else if (itemId == R.id.nav_share) {
                closeDrawer();
                new AppHelper().shareApp(this);
        } else if (itemId == R.id.nav_rate_us) {
                closeDrawer();
                new RateUsDialog().show(true, MainActivity.this);
        } else if (itemId == R.id.nav_about_us) {
                closeDrawer();
                AdManager.getInstance().showAboutUs(this);
        } else if (itemId == R.id.nav_feedback) {
                closeDrawer();
                new AppHelper().sendFeedback(this);
        } else if (itemId == R.id.nav_language) {
                closeDrawer();
                startActivity(new Intent(MainActivity.this, LanguageActivity.class).putExtra("fromMain", true));
        }
        // Returning false means NavigationView does not mark the tapped item as selected.
        return false;
    }

    @Override
    public void onFileRenamed(Recording recording) {
        // The query is cleared so the reloaded list is not filtered by old text. This screen's
        // search lives in the list, so searchView may be unset.
        if (searchView != null) {
            hideKeyBoard(searchView);
            searchView.setQuery("", false);
        }
        // Only a RecordingListFragment child is rescanned. Other children of AppState are left as
        // they are.
        Fragment currentFrag = recordingFragment.getCurrentFragment();
        if (currentFrag instanceof RecordingListFragment) {
            ((RecordingListFragment) currentFrag).scanFiles(false);
        }
    }

    /**
     * The last entry is chosen when the activity object is created: FOREGROUND_SERVICE on Android
     * P and later, INTERNET below it. InlinedApi is suppressed because the newer constant appears
     * in code that also runs on older systems.
     */
    @SuppressLint("InlinedApi")
    public final String[] requiredPermissions = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.VIBRATE, Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Manifest.permission.FOREGROUND_SERVICE : Manifest.permission.INTERNET,
    };

    public void requestRequiredPermissions() {
        // Below Android M, permissions are granted at install time, so nothing is requested.
        // Otherwise the first missing permission triggers one request for the whole array under
        // code 100, and the loop stops there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String perm : requiredPermissions) {
                if (checkPermission(perm, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(requiredPermissions, 100);
                    break;
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 100) {
            // Every result must be granted. A permission denied at once again (never asked again,
            // or not grantable on this system) gets the settings dialog instead of a new request.
            boolean allGranted = grantResults.length > 0;
            // An empty result array, as when the request is interrupted, counts as not granted and
            // leads to the dialog.
            for (int result : grantResults) allGranted &= result == PackageManager.PERMISSION_GRANTED;
            if (allGranted) {
                Log.d("SplashScreenActivity", "Hello onRequestPermissionsResult = ");
                // Runs the check again. With everything granted, the loop finds nothing missing
                // and requests nothing.
                requestRequiredPermissions();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this).setTitle("Required Permissions")
                        .setMessage("Please allow required permissions to use call recorder.\nGo to App->Permissions and then enable all permissions.")
                        .setPositiveButton("Enable", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Marks a pending return from the settings screen, so onResume
                                // checks permissions again.
                                isSettingsPending = true;
                                dialog.dismiss();
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton("Not Now", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Declining closes the home screen.
                                finish();
                            }
                        });
                // The dialog cannot be dismissed without choosing one of its two buttons.
                builder.setCancelable(false);
                builder.show();
            }
        }
    }

    @Override
    public void onAppLaunch() {
        Log.d("AHandler", "Test v2CallonAppLaunch..." + isFromCallDorado());

        if (!isFromCallDorado()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AdManager.getInstance().showLaunchAds(MainActivity.this);
                }
            }, 300L);
        }
    }

    public final void showCalldoradoOverlay() {
        // The callback ignores its showed flag. It always calls Calldorado.o and then handles the
        // notification extras, so notification routing happens only after the overlay step.
        Calldorado.i(this, new Calldorado.CalldoradoOverlayCallback() {
            @Override
            public void a(boolean showed) {
                Calldorado.o(MainActivity.this);
                handleNotificationClick();
            }

        });
    }

    /**
     * Keeps the AdManager singleton in adsManager and fills the top banner container.
     */
    public final void initBannerAd() {
        adsManager = AdManager.getInstance();
        LinearLayout bannerLayout = findViewById(R.id.adsbanner);
        bannerLayout.setVisibility(View.VISIBLE);
        bannerLayout.addView(adsManager.getBannerView(this));
    }

    /**
     * Safe to call before setupNavigationDrawer, because a null drawerLayout is skipped. It works
     * on the same START side that the toolbar opens.
     */
    public final void closeDrawer() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START))
            drawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * Resumes a pending in-app update, then routes a notification click. Both PARAM_FILE_PATH and
     * PARAM_FILE_TYPE are required. The type is compared without case to "PARAM_FILE_NOTE" or
     * "PARAM_FILE_PLAYER", and any other value does nothing.
     */
    public final void handleNotificationClick() {
        if (inAppUpdateManager != null) {
            inAppUpdateManager.resumeUpdate();
        }
        String filePath = getIntent().getStringExtra("PARAM_FILE_PATH");
        String fileType = getIntent().getStringExtra("PARAM_FILE_TYPE");
        // Only the presence of PARAM_FROM_NOTI is checked, not its value.
        boolean fromNoti = getIntent().hasExtra("PARAM_FROM_NOTI");
        if (filePath == null || fileType == null) {
            return;
        }
        if (fileType.equalsIgnoreCase("PARAM_FILE_NOTE")) {
            Analytics.logEvent(this, "Recorded_Notification_AddNote", "AN_ADDNOTE_FROM_NOTIFICATION_CLICK");
            Intent intent = new Intent(this, AddNoteActivity.class);
            intent.putExtra("PARAM_FILE_PATH", filePath);
            intent.putExtra("PARAM_FROM_NOTI", fromNoti);
            // Request code 1001 is used for both targets. onActivityResult only acts on 530.
            startActivityForResult(intent, 1001);
        } else if (fileType.equalsIgnoreCase("PARAM_FILE_PLAYER")) {
            Analytics.logEvent(this, "Recorded_Notification_PlayerPage", "AN_PLAYER_PAGE_FROM_NOTIFICATION_CLICK");
            Intent intent = new Intent(this, CallPlayerActivityNew.class);
            intent.putExtra("PARAM_FILE_PATH", filePath);
            intent.putExtra("PARAM_FROM_NOTI", fromNoti);
            startActivityForResult(intent, 1001);
        }
    }


    public final boolean isDrawerOpen() {
        return drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result of the in-app update flow
        if (requestCode == 530) {
            if (resultCode == RESULT_OK) {
                // Only a cancelled or failed update (any code other than RESULT_OK) continues to
                // the launch ads.
                System.out.println("InAppUpdateManager MainActivityV2.onActivityResult RESULT_OK " + resultCode);
            } else {
                inAppUpdateManager.onUpdateCancelled();
                onAppLaunch();
                System.out.println("InAppUpdateManager MainActivityV2.onActivityResult RESULT_CANCELED " + resultCode);
            }
        }
    }

    @Override
    public void onBackPressed() {
        System.out.println("HomePageActivity.onKeyDown...  " + searchMenuItem);
        if (isDrawerOpen()) {
            closeDrawer();
        } else if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            backgroundView.setVisibility(View.GONE);
            if (AppUtils.isServiceRunning(CallPlayerService.class, this)) {
                stopService(new Intent(MainActivity.this, CallPlayerService.class));
            }
        } else {
            // On exit the restart-later flag is reset. An expanded search view collapses instead
            // of exiting.
            Prefs.saveBoolean(MainActivity.this, "PREF_IS_RESTART_LATER", false);
            if (searchMenuItem != null) {
                Log.d("HomePageActivity", "HomePageActivity.onKeyDown---" + searchMenuItem.isActionViewExpanded());

                if (searchMenuItem.isActionViewExpanded()) {
                    searchMenuItem.collapseActionView();
                } else {
                    Log.d("HomePageActivity", "exit.onKeyDown---" + searchMenuItem.isActionViewExpanded());
                    // Launches through Calldorado simply finish. Other launches go through the
                    // exit ad flow.
                    if (!isFromCallDorado()) {
                        AdManager.getInstance().onExit(MainActivity.this);
                        AdManager.getInstance().launchFullAds(this, TransLaunchFullAdsActivity.class, "full_ads_type", "Exit");
                    } else {
                        finish();
                    }
                }
            } else {
                if (AppUtils.isServiceRunning(CallPlayerService.class, this)) {
                    stopService(new Intent(MainActivity.this, CallPlayerService.class));
                }
                if (!isFromCallDorado()) {
                    AdManager.getInstance().onExit(MainActivity.this);
                    AdManager.getInstance().launchFullAds(this, TransLaunchFullAdsActivity.class, "full_ads_type", "Exit");
                } else {
                    finish();
                }
            }


        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared whatever happened, so permissions are checked again only once per
        // trip to settings.
        if (isSettingsPending) {
            requestRequiredPermissions();
        }
        isSettingsPending = false;

        // A static flag set elsewhere by CallPlayerActivityNew. It is consumed once here so that
        // the sheet is not hidden again on a later resume.
        if (CallPlayerActivityNew.hidePlayerSheet) {
            Log.d("MainActivity", "" + CallPlayerActivityNew.hidePlayerSheet);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            CallPlayerActivityNew.hidePlayerSheet = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops AudioPlayerService when this screen is destroyed, and unbinds the sheet's player.
        stopService(new Intent(this, AudioPlayerService.class));
        // Guarded by isBound, because the binding may already have been released when the sheet
        // was hidden or cancelled.
        if (isBound) {
            unbindService(serviceConnection);
            isBound = false;
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Forwards the search query extra to the recordings list, if that is the child currently
        // shown. The query is null when the new intent has no SearchManager.QUERY extra.
        Fragment currentFrag = recordingFragment.getCurrentFragment();
        if (currentFrag instanceof RecordingListFragment) {
            ((RecordingListFragment) currentFrag).searchRecordings(intent.getStringExtra(SearchManager.QUERY));
        }
    }

    public final void showRunningNotificationAlert() {
        // A dialog with a custom layout and no title. Its OK text cancels it.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this,
                R.style.MyDialogTheme);
        builder.setTitle(null);
        View view = getLayoutInflater().inflate(R.layout.running_notification_alert, null);
        TextView okView = view.findViewById(R.id.tv_ok);

        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.show();

        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * Deep links need a click_type equal to "deeplink", ignoring case, and an exact click_value.
     * DL_Setting opens settings, and DL_Fav, DL_Incoming and DL_Outgoing load AppState with 2, 3
     * and 4. Each of these replaces the list fragment and also updates recordingFragment.
     */
    public final void handleDeepLink() {
        String clickType = getIntent().getStringExtra("click_type");
        String clickValue = getIntent().getStringExtra("click_value");

        if ((launchType != null)
                || (clickType != null && clickValue != null && clickType.equalsIgnoreCase("deeplink") && clickValue.equals("DL_Setting"))) {
            Intent i = new Intent(this, SettingActivity.class);
            startActivity(i);
        } else if ((clickType != null && clickValue != null && clickType.equalsIgnoreCase("deeplink") && clickValue.equals("DL_Fav"))) {
            showFragment(recordingFragment = AppState.newInstance(2));
        } else if ((clickType != null && clickValue != null && clickType.equalsIgnoreCase("deeplink") && clickValue.equals("DL_Incoming"))) {
            showFragment(recordingFragment = AppState.newInstance(3));
        } else if ((clickType != null && clickValue != null && clickType.equalsIgnoreCase("deeplink") && clickValue.equals("DL_Outgoing"))) {
            showFragment(recordingFragment = AppState.newInstance(4));
        } else if (
                (launchType != null)
                        || (clickType != null && clickValue != null && clickType.equalsIgnoreCase("deeplink") && clickValue.equals("DL_PERMANENT_NOTIFCATION_PROMPT"))) {
            // Shows the running-notification explanation dialog for the
            // DL_PERMANENT_NOTIFCATION_PROMPT value.
            showRunningNotificationAlert();
        }
    }
}
