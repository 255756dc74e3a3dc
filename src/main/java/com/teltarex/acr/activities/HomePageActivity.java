/*
 * Hosts the app's main screen: a ViewPager with a recordings tab and a settings tab, whose
 * fragments live in TabAdapter and are looked up by the current position whenever search, refresh,
 * rename or back needs the active page. The options menu is rebuilt on every page change, so the
 * search and refresh items exist only while the recordings tab is showing, and search text is
 * passed on to RecordingListFragment. Runtime permissions are requested with code 100; a denial
 * leads to a dialog and the app settings screen, and returnFromSettings makes onResume check
 * again. Ads depend on isFromCallDorado, and the in-app update flow reports back through request
 * code 530 and the update listener callbacks, showing the launch ad when no update is taken.
 */
package com.teltarex.acr.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.calldorado.Calldorado;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.teltarex.acr.R;
import com.teltarex.acr.engine.TransLaunchFullAdsActivity;

import androidx.fragment.app.FragmentPagerAdapter;

import app.base.BaseActivity;
import app.callbacks.PlaybackListener2;
import app.callbacks.RenameListener;
import app.model.Recording;
import app.settings.RecordingListFragment;
import app.settings.SettingsFragment;
import app.settings.options.CallFilter;

import sdk.core.ads.AdManager;
import sdk.core.ads.RateUsDialog;
import sdk.core.analytics.Analytics;
import sdk.core.update.InAppUpdateManager;
import adlib.app.listener.InAppUpdateListener;
import sdk.core.lib.config.AppConfig;
import sdk.core.utils.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class HomePageActivity extends BaseActivity implements SearchView.OnQueryTextListener, RenameListener, InAppUpdateListener, PlaybackListener2 {
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public SearchView searchView;
    public TabAdapter tabAdapter;
    public MenuItem searchMenuItem, refreshMenuItem;
    public boolean returnFromSettings = false;
    public InAppUpdateManager updateManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_viewpager);
        // Only the instance is obtained; the returned object is not kept.
        FirebaseAnalytics.getInstance(this);

        initAds(savedInstanceState);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.app_name));
        setSupportActionBar(toolbar);
        viewPager = findViewById(R.id.viewpager);
        // The adapter must exist before the page listener, the tab layout and onCreateOptionsMenu
        // use tabAdapter.
        setupViewPager(viewPager);

        tabLayout = findViewById(R.id.tabs);

        // Done before the listener is added, so starting on the recordings tab never triggers the
        // page-change ad or analytics.
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.d("HomePageActivity", "Test onPageSelected...");

                // Every switch of tab shows an interstitial unless isFromCallDorado is true.
                if (!isFromCallDorado()){
                    showInterstitialAd();
                }

                // Rebuilds the menu so that onCreateOptionsMenu can add or leave out the search
                // and refresh items for the new page.
                invalidateOptionsMenu();

                // Positions follow the order of addFragment in setupViewPager: 0 is recordings, 1
                // is settings.
                switch (position){

                    case 0:
                        Analytics.logEvent(HomePageActivity.this, "Recording_Fragments", "AN_Recording_Fragment");
                        break;

                    case 1:

                        Analytics.logEvent(HomePageActivity.this, "Setting_Fragments", "AN_Setting_Fragment");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Tab labels come from TabAdapter.getPageTitle, that is, from the titles given to
        // addFragment.
        tabLayout.setupWithViewPager(viewPager);

        checkPermissions();

        String type = getIntent().getStringExtra("type");
        Log.d("HomePageActivity", "Test onCreate..." + type);
        // Any non-null "type" extra opens the settings tab; the listener is already attached at
        // this point, so this switch goes through onPageSelected like a user swipe.
        if (type != null) {
            viewPager.setCurrentItem(1);
        }

        LinearLayout viewGroup = findViewById(R.id.bannerads);
        viewGroup.removeAllViews();
        // A bannerType of "1", in any letter case, puts the header banner in the slot; any other
        // value gets the footer banner. The slot is emptied first so that only one banner is ever
        // shown.
        if (AppConfig.bannerType.equalsIgnoreCase("1")) {
            viewGroup.addView(AdManager.getInstance().getBannerHeader(this));
        } else {
            viewGroup.addView(AdManager.getInstance().getBannerFooter(this));
        }

        updateManager=new InAppUpdateManager(this);
        // This activity receives onUpdateAvailable and onUpdateNotAvailable from the manager;
        // onResume and onActivityResult use the same instance.
        updateManager.setUpdateListener(this);
        // A second route to the settings tab: when isFromCallDorado is true and the intent carries
        // PARAM_OPEN_SETTING.
        if(getIntent()!=null && isFromCallDorado()){
            if(getIntent().hasExtra("PARAM_OPEN_SETTING")){
                viewPager.setCurrentItem(1);
            }
        }

    }

    /**
     * The fragment instances added here are the same objects later returned by getItem and cast to
     * RecordingListFragment or SettingsFragment elsewhere in the activity.
     */
    public final void setupViewPager(ViewPager viewPager) {
        tabAdapter = new TabAdapter(getSupportFragmentManager());
        tabAdapter.addFragment(RecordingListFragment.newInstance(0), getResources().getString(R.string.recordings));
        tabAdapter.addFragment(new SettingsFragment(), getResources().getString(R.string.settings));
        // A limit of 2 covers every page of this two-tab pager, so both fragments stay attached
        // while the user switches tabs.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(tabAdapter);
    }

    /**
     * Stops at the first permission not granted and requests the whole array at once, with code
     * 100 matched in onRequestPermissionsResult. Below Android M nothing is requested, since
     * permissions were granted at install.
     */
    public void checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                int res = checkPermission(permission, Process.myPid(), Process.myUid());
                if (res != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(permissions, 100);
                    return;
                }
            }
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so an update left part-way when the app went to the background is
        // picked up again.
        updateManager.checkStalledUpdate();
        // Only a return from the app settings screen, flagged by the dialog's Enable button,
        // triggers a new check; the flag is cleared on every resume so the check runs once.
        if(returnFromSettings){
            checkPermissions();
        }
        returnFromSettings = false;
    }

    /**
     * An instance field initializer, so the array is ready before onCreate calls checkPermissions.
     * The last entry depends on the SDK: FOREGROUND_SERVICE from Android P on, INTERNET before it.
     */
    public final String[] permissions = new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.VIBRATE,
            (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Manifest.permission.FOREGROUND_SERVICE : Manifest.permission.INTERNET)
        } ;


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 100) {
            // Every result must be granted; a denied one gets the settings dialog, not a new request.
            boolean allGranted = grantResults.length > 0;
            for (int result : grantResults) allGranted &= result == PackageManager.PERMISSION_GRANTED;
            if (allGranted) {
                Log.d("SplashScreenActivity", "Hello onRequestPermissionsResult = ");
                // Checks once more; with everything granted it returns without a new request.
                checkPermissions();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this)
                        .setTitle("Required Permissions")
                        .setMessage("Please allow required permissions to use call recorder.\nGo to App->Permissions and then enable all permissions.")
                        .setPositiveButton("Enable", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Set before leaving, so that onResume, on the way back, checks
                                // the permissions again.
                                returnFromSettings = true;
                                dialog.dismiss();
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton("Not Now", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                builder.setCancelable(false);
                builder.show();
            }
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        hideKeyboardFromFocus();
        viewPager.getCurrentItem();
        // Search applies only while the recordings tab is current; on the settings tab the query
        // is ignored but still reported as handled.
        Fragment fragment = tabAdapter.getItem(viewPager.getCurrentItem());
        if (fragment instanceof RecordingListFragment) {
            ((RecordingListFragment) fragment).searchRecordings(query);
        }
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        int position = viewPager.getCurrentItem();
        Fragment fragment = tabAdapter.getItem(viewPager.getCurrentItem());
        if (fragment instanceof RecordingListFragment) {
            // Filters live only for text longer than 3 characters, and an empty box restores the
            // full list with "". Example: typing "abc" leaves the list as it was, "abcd" searches,
            // and clearing the box searches "".
            if (newText.length() > 3) {
                ((RecordingListFragment) fragment).searchRecordings(newText);
            } else if (newText.length() == 0) {
                ((RecordingListFragment) fragment).searchRecordings("");
            }
        }
        return true;
    }

    /**
     * Puts the query in the box without submitting it; the text change still reaches
     * onQueryTextChange, so a query longer than 3 characters filters the list. searchView stays
     * null until the menu has first been built on the recordings tab.
     */
    public void submitQuery(String query) {
        hideKeyboardFromFocus();
        if (searchView != null) {
            searchView.setQuery(query, false);
        }
    }

    @Override
    public void onFileRenamed(Recording recording) {
        hideKeyBoard(searchView);
        // Clearing the query reaches onQueryTextChange with "", which resets the search before the
        // files are scanned again.
        searchView.setQuery("", false);
        Fragment fragment = tabAdapter.getItem(viewPager.getCurrentItem());
        if (fragment instanceof RecordingListFragment) {
            ((RecordingListFragment) fragment).scanFiles(false);
        }
    }

    /**
     * Keeps fragments and titles in two parallel lists indexed by page position. Nothing here
     * calls notifyDataSetChanged, so all addFragment calls must happen before the adapter is set
     * on the pager.
     */
    public class TabAdapter extends FragmentPagerAdapter {
        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String> titles = new ArrayList<>();

        public TabAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }


        public void addFragment(Fragment fragment, String title) {

            fragments.add(fragment);
            titles.add(title);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The listeners below capture this fragment, the one current when the menu was built;
        // invalidateOptionsMenu on each page change rebuilds the menu so the captured fragment
        // follows the visible tab.
        Fragment currentFragment = tabAdapter.getItem(viewPager.getCurrentItem());
        if (currentFragment instanceof RecordingListFragment) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.search, menu);
            searchMenuItem = menu.findItem(R.id.action_search);
            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

            searchView = (SearchView) searchMenuItem.getActionView();
            searchView.setPadding(16, 0, 0, 0);
            // Links the view to this activity's searchable configuration from the search service.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setOnQueryTextListener(this);
            // Consumes the Enter key-up so it does no more than cancel a pending long press;
            // submitting goes through onQueryTextSubmit.
            searchView.setOnKeyListener((view, keyCode, keyEvent) -> {
                if ((keyEvent.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    view.cancelLongPress();
                    return true;
                }
                return false;
            });
            searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {

                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    // Returning true lets the search view open.
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    // Closing the search puts the list back in the RECENT_CALL order.
                    if (currentFragment instanceof RecordingListFragment) {
                        ((RecordingListFragment) currentFragment).runSortTask(CallFilter.RECENT_CALL);
                    }
                    return true;
                }

            });

            refreshMenuItem = menu.findItem(R.id.action_Refresh);
            refreshMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (currentFragment instanceof RecordingListFragment) {
                        ((RecordingListFragment) currentFragment).onRefresh();

                    }
                    return true;
                }
            });
        }

        // The main menu is added on both tabs, after the recordings-only items.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The query comes from the standard search extra and goes through submitQuery into the
        // search box.
        String query = intent.getStringExtra(SearchManager.QUERY);
        submitQuery(query);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_share_app) {
                new AppHelper().shareApp(this);
                return true;
        } else if (id == R.id.menu_rate_app) {
                new RateUsDialog().showRateDialog(true, this);
                return true;
        } else if (id == R.id.menu_feedback) {
                new AppHelper().sendFeedback(this);
                return true;
        } else if (id == R.id.menu_about) {
                AdManager.getInstance().showAboutUs(this);
                return true;
        } else if (id == R.id.menu_more_app) {
                new AppHelper().openMoreApps(this);
                return true;
        } else if (id == R.id.menu_caller_id) {
                // The caller id item opens SettingActivity.
                startActivity(new Intent(HomePageActivity.this, SettingActivity.class));
                return true;
        } else if (id == R.id.menu_upgrade_to_pro) {
                AdManager.getInstance().showUpgradeToPro(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back is handled in order: an open search view is collapsed first, then the settings tab
        // goes back to recordings, and only on the recordings tab does the app exit. The two outer
        // branches differ only in whether the search item has been created.
        Fragment fragment = tabAdapter.getItem(viewPager.getCurrentItem());
        System.out.println("HomePageActivity.onKeyDown..." + fragment + "  " + searchMenuItem);
        if (searchMenuItem != null) {
            Log.d("HomePageActivity", "HomePageActivity.onKeyDown---" + searchMenuItem.isActionViewExpanded());
            if (searchMenuItem.isActionViewExpanded()) {
                searchMenuItem.collapseActionView();
            }else if (fragment instanceof SettingsFragment) {
                viewPager.setCurrentItem(0);
            } else {

                // Show exit ad
                Log.d("HomePageActivity", "exit.onKeyDown---" + searchMenuItem.isActionViewExpanded());

                // Outside isFromCallDorado the exit is left to AdManager and the full-screen ad
                // activity given the "Exit" type; otherwise the activity simply finishes.
                if (!isFromCallDorado()) {
                    AdManager.getInstance().handleExit(this);
                    AdManager.getInstance().launchFullAdsActivity(this, TransLaunchFullAdsActivity.class, "full_ads_type", "Exit");
                } else {
                    finish();
                }
            }
        } else {
            if (fragment instanceof SettingsFragment) {
                viewPager.setCurrentItem(0);
            } else {
                // Show exit ad
                if (!isFromCallDorado()) {
                    AdManager.getInstance().handleExit(this);
                    AdManager.getInstance().launchFullAdsActivity(this, TransLaunchFullAdsActivity.class, "full_ads_type", "Exit");
                } else {
                    finish();
                }
            }
        }
    }

    /**
     * savedInstanceState is final so the anonymous callback can pass it on.
     */
    public final void initAds(final Bundle savedInstanceState) {

        Log.d("Callarado", "InitAds_HomePageActivity");
        Calldorado.i(this, new Calldorado.CalldoradoOverlayCallback() {
            @Override
            public void a(boolean granted) {
                Calldorado.p(HomePageActivity.this, savedInstanceState);
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 530 is the in-app update request code; any result other than RESULT_OK is taken as a
        // decline, which is reported to the manager and then handled like "no update", so the
        // launch ad still appears.
        if (requestCode == 530) {
            if (resultCode != RESULT_OK) {
                updateManager.onUpdateDeclined();
                onUpdateNotAvailable();
                System.out.println("InAppUpdateManager MainActivityV2.onActivityResult RESULT_CANCELED " + resultCode);
            }else {
                System.out.println("InAppUpdateManager MainActivityV2.onActivityResult RESULT_OK " + resultCode);
            }
        }
    }

    // This screen has no player of its own to play or pause.
    @Override
    public void setPlaying(boolean play) {
    }

    /**
     * Nothing to do here; this activity has no list items of its own.
     */
    @Override
    public void onItemAction(Recording recording, int position) {
    }

    /**
     * Left empty, so the launch ad appears only when no update is offered or the update is
     * declined.
     */
    @Override
    public void onUpdateAvailable() {

    }

    @Override
    public void onUpdateNotAvailable() {
        Log.d("AHandler", "Test v2CallonAppLaunch..." + isFromCallDorado());
        // The launch ad is skipped when isFromCallDorado is true; otherwise it is shown 300 ms
        // later through a Handler on the calling thread's looper.
        if(!isFromCallDorado()){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AdManager.getInstance().showAppLaunchAd(HomePageActivity.this);
                }
            }, 300);
        }
    }
}
