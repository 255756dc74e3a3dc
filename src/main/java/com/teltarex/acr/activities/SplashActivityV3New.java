/*
 * Shows the launch splash and moves on exactly once to the language, permission or ad-launch
 * screen. The move is triggered by a loaded launch ad, a 6-second timeout or a tap on the start
 * layout. onCreate finishes any instance that is not the task root; otherwise it goes fullscreen
 * and runs showSplashScreen → start → initialize → setupViews. setupViews picks between
 * first-launch/unconsented mode, where the user must tap to accept conditions, and returning mode,
 * where the logo animates while an ad or the timeout decides. The ad callback, the tap listener
 * and the timeout runnable all call navigateNext, and the navigated flag lets only the first call
 * act.
 */
package com.teltarex.acr.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.calldorado.Calldorado;
import com.calldorado.Calldorado.Condition;
import com.teltarex.acr.R;
import com.teltarex.acr.engine.TransLaunchFullAdsActivity;

import app.ads.AdsConstants;
import app.callrecorder.AppLogger;
import app.callrecorder.Prefs;
import app.callrecorder.RecordingList;

import sdk.core.analytics.Analytics;
import sdk.core.ads.AdManager;
import ads.listener.AdsLoadListener;
import ads.manager.TermsManager;
import ads.session.SessionManager;
import sdk.core.lib.config.AppConfig;

import java.util.HashMap;
import java.util.Map;

public class SplashActivityV3New extends AppCompatActivity {

    /**
     * Created only in setupViews' returning-user branch, so it stays null on first launch; the ad
     * callback and onDestroy check for null before removing callbacks.
     */
    public Handler handler;
    /**
     * Built in the constructor so the same instance exists for both postDelayed and
     * removeCallbacks; removal only matches this exact object.
     */
    public Runnable timeoutRunnable;
    public SessionManager sessionManager;
    /**
     * Guard for navigateNext; reset to false by every setupViews call so a rebuilt splash can
     * navigate again.
     */
    public boolean navigated = false;
    /**
     * Set when the permission dialog sends the user to app settings; onResume reads it to rerun
     * start and then clears it.
     */
    public boolean returnedFromSettings = false;
    public RelativeLayout startLayout;
    public Animation logoAnimation;
    /**
     * Filled from the launching intent's "type" extra in handleIntentLaunch and passed on as
     * "type". On the language route handleIntentLaunch is not reached, so it is still null there.
     */
    public String launchType;

    public SplashActivityV3New() {
        this.timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                SplashActivityV3New.this.navigateNext();
            }
        };
    }

    /**
     * Marks both EULA and privacy policy as accepted, so isConsentAccepted returns true on later
     * runs and setupViews takes the returning-user branch.
     */
    public final void showConsentDialog() {
        HashMap<Condition, Boolean> conditionsToAccept = new HashMap<>();
        conditionsToAccept.put(Condition.EULA, true);
        conditionsToAccept.put(Condition.PRIVACY_POLICY, true);
        Calldorado.acceptConditions(this, conditionsToAccept);
    }

    /**
     * Picks one of three launches from the intent extras. If click_type and click_value are both
     * set, it calls launchWithClick. Otherwise, if file path and file type are both set, it opens
     * cls with those extras. Otherwise it does a plain launchTarget. Example: a path with no file
     * type falls through to the plain launch.
     */
    public final void handleIntentLaunch(Class<?> cls) {
        String clickType = this.getIntent().getStringExtra("click_type");
        String clickValue = this.getIntent().getStringExtra("click_value");
        this.launchType = this.getIntent().getStringExtra("type");
        String filePath = this.getIntent().getStringExtra("PARAM_FILE_PATH");
        String fileType = this.getIntent().getStringExtra("PARAM_FILE_TYPE");

        // Only the extra's presence counts, not its value; it starts loading the recording list
        // before any branch runs.
        boolean isFromNotification = this.getIntent().hasExtra("PARAM_FROM_NOTI");

        Log.d("listsiez>>", "size>>>00=" + isFromNotification);
        if (isFromNotification) {
            Log.d("listsiez>>", "size>>>11=");
            RecordingList.getInstance().startLoading(this);
        }
        Log.d("HomePageActivity", "Test onCreate111..." + this.launchType + "  " + filePath + "  " + fileType + "  " + clickType + "  " + clickValue);
        // Click extras win when both click and file extras are present.
        if (clickType != null && clickValue != null) {
            this.launchWithClick(cls, clickType, clickValue);
        } else if (filePath != null && fileType != null) {
            Analytics.logEvent(SplashActivityV3New.this, "An_SplashScreen_FromNotification");
            RecordingList.getInstance().startLoading(this);
            // Stores the target class name, as startTargetActivity and launchWithClick also do.
            Prefs.saveString(SplashActivityV3New.this, "PREF_HOME_PAGE_ACTIVITY", cls.getName());
            boolean passwordEnabled = Prefs.getBoolean(this.getApplicationContext(), "PREF_SHOW_PASSWORD", false);
            Intent intent = new Intent(SplashActivityV3New.this, cls);
            // Unlike the other two launch paths, this one sends no "from_splash" extra.
            intent.putExtra(AdsConstants.getInstance().key_ads_type, AdsConstants.getInstance().ads_launch);
            intent.putExtra("PARAM_FILE_TYPE", fileType);
            intent.putExtra("PARAM_FILE_PATH", filePath);
            intent.putExtra("PARAM_FROM_NOTI", isFromNotification);
            intent.putExtra("type", this.launchType);
            SplashActivityV3New.this.startActivity(intent);
            SplashActivityV3New.this.finish();
        } else {
            Analytics.logEvent(SplashActivityV3New.this, "SplashScreen_AppLaunch");
            this.launchTarget(cls);
        }
    }

    public final void setupViews() {
        this.navigated = false;
        ImageView main_logo = findViewById(R.id.imageView);
        // The ad listener navigates only for a returning user who has consented; first-launch or
        // unconsented users must tap the start layout instead. It then cancels the pending timeout
        // so it never fires after navigation.
        AdManager.getInstance().loadLaunchAds(this, new AdsLoadListener() {
            @Override
            public void onAdsLoaded() {

                if (!sessionManager.isFirstLaunch() && isConsentAccepted()) {
                    navigateNext();
                    try {
                        if (SplashActivityV3New.this.handler != null)
                            SplashActivityV3New.this.handler.removeCallbacks(SplashActivityV3New.this.timeoutRunnable);
                    } catch (Exception e2) {
                    }
                }
            }
        });
        if (AppConfig.isAdsDisabled(SplashActivityV3New.this)) {
            Calldorado.q(SplashActivityV3New.this);
        }
        this.startLayout = findViewById(R.id.layoutStart);

        // This is the exact negation of the returning-user test below, so only one mode's setup
        // runs in one pass.
        if (sessionManager.isFirstLaunch() || !isConsentAccepted()) {
            this.startLayout.setVisibility(View.VISIBLE);
        }
        // Consent is recorded before navigating, and first launch is cleared afterwards, so the
        // next launch takes the returning-user branch. The listener is attached in both modes, but
        // the layout is hidden in returning mode.
        this.startLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConsentDialog();
                navigateNext();
                sessionManager.setFirstLaunch(false);
            }
        });
        // hide start layout for consented users
        if (!sessionManager.isFirstLaunch() && isConsentAccepted()) {
            findViewById(R.id.imageView).setVisibility(View.GONE);
            ImageView imageLogo = this.findViewById(R.id.Logo);
            imageLogo.setVisibility(View.VISIBLE);
            imageLogo.setAnimation(this.logoAnimation);
            startLayout.setVisibility(View.GONE);
            // splashscreen no ad timeout
            this.handler = new Handler();
            this.handler.postDelayed(this.timeoutRunnable, 6000);
        }

        LinearLayout terms = findViewById(R.id.layout_tnc);
        TermsManager termsManager = new TermsManager();
        // The terms block gets the same first-launch-or-unconsented flag that makes the start
        // layout visible.
        termsManager.setupTerms(this, terms, sessionManager.isFirstLaunch() || !isConsentAccepted());

        LinearLayout adsbanner = findViewById(R.id.adsbanner);
        // A BANNER_TYPE of "1", in any letter case, selects the alternate banner; every other
        // value uses the regular banner view.
        if (AppConfig.BANNER_TYPE.equalsIgnoreCase("1")) {
            adsbanner.addView(AdManager.getInstance().getAlternateBannerView(this));
        } else {
            adsbanner.addView(AdManager.getInstance().getBannerView(this));
        }
    }


    public final void launchTarget(Class<?> target) {
        // Starts loading the recording list before the target screen opens.
        RecordingList.getInstance().startLoading(this);
        this.startTargetActivity(target);

    }

    /**
     * Shared launch used by the language route and the plain launch. It records the class name,
     * tags the intent as from splash with the launch ad type, and finishes the splash so Back does
     * not return to it.
     */
    public final void startTargetActivity(Class target) {
        Prefs.saveString(this, "PREF_HOME_PAGE_ACTIVITY", target.getName());
        boolean passwordEnabled = Prefs.getBoolean(this.getApplicationContext(), "PREF_SHOW_PASSWORD", false);
        Intent intent = new Intent(this, target);
        intent.putExtra("from_splash", true);
        intent.putExtra(AdsConstants.getInstance().key_ads_type, AdsConstants.getInstance().ads_launch);
        intent.putExtra("type", this.launchType);
        this.startActivity(intent);
        this.finish();
    }

    public final void initialize() {
        // The SessionManager is created once; later start calls, after a permission grant or a
        // return from settings, reuse it while setupViews rebuilds the views.
        if (this.sessionManager == null) {
            this.sessionManager = new SessionManager(this);
        }
        this.setupViews();
    }

    public final void showSplashScreen() {
        AppLogger.log("SplashScreenActivity", "Hello callMain = ");
        this.setContentView(R.layout.activity_splash_screen);
        this.start();
    }

    /**
     * Re-entry point for onCreate's path, a granted permission and a return from settings.
     */
    public void start() {
        this.initialize();
    }

    /**
     * Returns true only when the accepted-conditions map holds true for both EULA and privacy
     * policy.
     */
    public final boolean isConsentAccepted() {
        Map<Condition, Boolean> mapCons = Calldorado.getAcceptedConditions(this);
        boolean eula = mapCons.get(Condition.EULA);
        boolean privacyPolicy = mapCons.get(Condition.PRIVACY_POLICY);
        return eula && privacyPolicy;
    }

    /**
     * Routes by saved prefs in this order: no language chosen → LanguageActivity; permissions not
     * granted → PermissionActivity; otherwise → TransLaunchFullAdsActivity. The last two go
     * through handleIntentLaunch so that notification and click extras are forwarded. Example:
     * language set and permissions false → PermissionActivity.
     */
    public final void navigateNext() {
        if (!this.navigated) {
            // The flag is set before any launch, so a second trigger (ad, tap or timeout) returns
            // immediately.
            this.navigated = true;
            boolean permissionAccepted = Prefs.getBoolean(this, "PREF_GRANT_PERMISSIONS", false);
            boolean languageSet = Prefs.getBoolean(this, "PREF_LANGUAGE_NEXT", false);

            if (!languageSet){
                this.startTargetActivity(LanguageActivity.class);
            } else if (!permissionAccepted) {
                handleIntentLaunch(PermissionActivity.class);
            }else {
                handleIntentLaunch(TransLaunchFullAdsActivity.class);
            }

            finish();
        }
    }

    public final void launchWithClick(Class<?> cls, String clickType, String clickValue) {
        RecordingList.getInstance().startLoading(this);
        Prefs.saveString(this, "PREF_HOME_PAGE_ACTIVITY", cls.getName());
        boolean showPassword = Prefs.getBoolean(this.getApplicationContext(), "PREF_SHOW_PASSWORD", false);
        Log.d("HomePageActivity", "Test onCreate3333..." + this.launchType + "  " + showPassword + "    " + clickType + "  " + clickValue);


        // Example: with PREF_SHOW_PASSWORD true, the click extras go to PasswordPageActivity
        // instead of cls.
        Class target = showPassword ? PasswordPageActivity.class : cls;
        Intent intent = new Intent(this, target);
        intent.putExtra(AdsConstants.getInstance().key_ads_type, AdsConstants.getInstance().ads_launch);
        intent.putExtra("from_splash", true);
        intent.putExtra("click_type", clickType);
        intent.putExtra("click_value", clickValue);
        this.startActivity(intent);
        this.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 100, RESULT_OK rebuilds the splash and any other result closes it.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                this.showSplashScreen();
            } else {
                this.finish();
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // only continue when this activity is the root of its task
        if (!this.isTaskRoot()) {
            this.finish();

        } else {
            if (AppConfig.isAdsDisabled(SplashActivityV3New.this)) {
                Calldorado.q(SplashActivityV3New.this);
            }
            // Window features must be requested before setContentView, which showSplashScreen
            // calls next.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.showSplashScreen();

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // If the first requested permission is granted, it restarts via start. Otherwise it shows
        // a dialog offering the app's settings page or exit.
        if (requestCode == 100) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                this.start();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this)
                        .setTitle("Required Permissions")
                        .setMessage("Please allow required permissions to use call recorder.\nGo to App->Permissions and then enable all permissions.")
                        .setPositiveButton("Enable", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialogInterface, final int i) {

                                // Lets onResume rerun start when the user comes back from the
                                // settings screen.
                                SplashActivityV3New.this.returnedFromSettings = true;
                                dialogInterface.dismiss();
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // A "package" URI with this app's package name opens its own
                                // details page.
                                Uri uri = Uri.fromParts("package", SplashActivityV3New.this.getPackageName(), null);
                                intent.setData(uri);
                                SplashActivityV3New.this.startActivity(intent);
                            }
                        })
                        .setNegativeButton("Not Now", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialogInterface, final int i) {
                                dialogInterface.dismiss();
                                SplashActivityV3New.this.finish();
                            }
                        });
                // Not cancelable, so the user must pick Enable or Not Now.
                builder.setCancelable(false);
                builder.show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs start at most once per return from settings, because the flag is cleared right
        // after.
        if (this.returnedFromSettings) {
            this.start();
        }
        this.returnedFromSettings = false;

    }

    /**
     * A splash left before its timeout opens nothing later.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.handler != null) {
            this.handler.removeCallbacks(this.timeoutRunnable);
        }
    }
}
