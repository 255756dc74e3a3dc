/*
 * A short-lived screen between app entry points and the next page. It reads extras describing why
 * it was opened, then shows a launch or exit full-screen ad through the shared AdManager when the
 * user is not premium and is online. Otherwise it moves on without an ad. After a launch ad
 * closes, it forwards to the main screen and carries the click, file or type extras. After an exit
 * ad, it finishes and asks AdManager to exit the app. Forwards made through startNextActivity save
 * the target as the home page and go through the password page when that preference is on.
 */
package com.teltarex.acr.engine;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.teltarex.acr.R;
import com.teltarex.acr.activities.MainActivity;
import com.teltarex.acr.activities.PasswordPageActivity;
import com.teltarex.acr.activities.SplashActivityV3New;

import ads.engine.callback.AdCallback;
import sdk.core.lib.config.AppConfig;
import sdk.core.ads.AdManager;

import app.callrecorder.Prefs;

import androidx.appcompat.app.AppCompatActivity;

public class TransLaunchFullAdsActivity extends AppCompatActivity {

    public AdManager adManager;
    /**
     * Copied from the extras in onCreate and passed on to the next screen by startNextActivity and
     * openHomeActivity.
     */
    public String clickType, clickValue,type;
    public String filePath;
    public String fileType;
    public boolean fromNotification;
    public String fullAdsType=null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trans_full_ads_activity);

        adManager = AdManager.getInstance();
        Intent intent = getIntent();

        if (intent != null && adManager != null) {
            clickType = intent.getStringExtra("click_type");
            clickValue = intent.getStringExtra("click_value");
            type = intent.getStringExtra("type");
            filePath = getIntent().getStringExtra("PARAM_FILE_PATH");
            fileType = getIntent().getStringExtra("PARAM_FILE_TYPE");
            // True whenever the extra is present, whatever value it holds.
            fromNotification = getIntent().hasExtra("PARAM_FROM_NOTI");
            fullAdsType= intent.getStringExtra("full_ads_type");

            // With no type given, onCreate forwards straight to the main screen and returns, so no
            // ad is shown.
            if(fullAdsType==null){
                startNextActivity(MainActivity.class);
                return;
            }
            if (fullAdsType.equalsIgnoreCase("navigation")){
                String targetActivity = intent.getStringExtra("activity_after_fullads");
                boolean isForceNavigateKey = intent.getBooleanExtra("is_Force", false);

            }
        }

        ProgressBar progressBar=findViewById(R.id.progress_bar);

        // fullAdsType can still be null here only when the intent or AdManager was missing,
        // because the null-type case with both present has already returned.
        if(fullAdsType==null || adManager==null) {
            startActivity(new Intent(TransLaunchFullAdsActivity.this, SplashActivityV3New.class));
            finish();
        }
        
        // Ads are shown only to non-premium users who are online. Everyone else goes through
        // handleFullAdsExit, which moves on without an ad.
        if (!AppConfig.isPremiumUser(this) && AppConfig.isOnline(this)) {
            //check which action comes FullAdsType
            if(fullAdsType.equalsIgnoreCase("Launch")){
                AdManager.getInstance().showLaunchAd(this, new AdCallback() {
                    @Override
                    public void onAdClosed() {
                        navigateAfterAd(TransLaunchFullAdsActivity.this,MainActivity.class);
                    }
                });
            }else if(fullAdsType.equalsIgnoreCase("Exit")){
                AdManager.getInstance().showExitAd(this, new AdCallback() {
                    @Override
                    public void onAdClosed() {
                        // Closes this screen, then hands the app exit to AdManager.
                        finish();
                        AdManager.getInstance().exitApp(TransLaunchFullAdsActivity.this);
                    }
                });
            }
        } else {
            handleFullAdsExit();
        }

    }
    /**
     * Static bridge used by the ad callback; it just runs startNextActivity on the given activity.
     */
    public static void navigateAfterAd(TransLaunchFullAdsActivity context, Class<?> targetActivity) {

        context.startNextActivity(targetActivity);
    }

    public final void openMainActivity() {
        openHomeActivity(MainActivity.class);
    }
    /**
     * Saves the target's class name as the home page, then opens the password page instead if
     * PREF_SHOW_PASSWORD is set. Unlike startNextActivity, it does not finish this screen.
     */
    public final void openHomeActivity(Class<?> targetActivity) {
        Prefs.saveString(this, "PREF_HOME_PAGE_ACTIVITY", targetActivity.getName());
        Class<?> nextActivity = Prefs.getBoolean(getApplicationContext(), "PREF_SHOW_PASSWORD", false) ? PasswordPageActivity.class : targetActivity;
        Intent i = new Intent(this, nextActivity);
        i.putExtra("from_splash", true);
        i.putExtra("type",type);
        startActivity(i);
    }

    public final void handleFullAdsExit() {
        // Launch continues to the main screen with any extras. Exit asks AdManager to exit. Any
        // other or null type only finishes.
        if (fullAdsType != null && fullAdsType.equalsIgnoreCase("Launch")) {
            startNextActivity(MainActivity.class);
            finish();
            return;
        }
        if(fullAdsType!=null && fullAdsType.equalsIgnoreCase("Exit")){
            AdManager.getInstance().exitApp(TransLaunchFullAdsActivity.this);
        }
        finish();
    }

    /**
     * Uses the same home-page and password routing as openHomeActivity, but forwards the click
     * pair instead of type.
     */
    public final void startActivityWithClick(Class<?> targetActivity, String clickType, String clickValue) {
        Prefs.saveString(this, "PREF_HOME_PAGE_ACTIVITY", targetActivity.getName());
        Class<?> nextActivity = Prefs.getBoolean(getApplicationContext(), "PREF_SHOW_PASSWORD", false) ? PasswordPageActivity.class : targetActivity;
        Intent i = new Intent(this, nextActivity);
        i.putExtra("from_splash", true);
        i.putExtra("click_type", clickType);
        i.putExtra("click_value", clickValue);
        startActivity(i);
    }

    /**
     * Chooses extras by priority: the click pair if both are non-null, otherwise the file pair if
     * both are non-null, otherwise the plain main route. For example, click_type set with
     * click_value null and both file extras set takes the file branch.
     */
    public final void startNextActivity(Class<?> targetActivity) {
        if (clickType != null && clickValue != null) {
            startActivityWithClick(targetActivity, clickType, clickValue);
        } else if (filePath != null && fileType != null) {
            Prefs.saveString(this, "PREF_HOME_PAGE_ACTIVITY", targetActivity.getName());
            Class<?> nextActivity = Prefs.getBoolean(getApplicationContext(), "PREF_SHOW_PASSWORD", false) ? PasswordPageActivity.class : targetActivity;
            Intent i = new Intent(this, nextActivity);
            i.putExtra("PARAM_FILE_TYPE", fileType);
            i.putExtra("PARAM_FILE_PATH", filePath);
            i.putExtra("PARAM_FROM_NOTI", fromNotification);
            i.putExtra("type", type);
            startActivity(i);
        } else {
            // This route opens MainActivity whatever targetActivity was.
            openMainActivity();
        }
        finish();
    }


    // Handle the back press behavior based on FullAdsType
    @Override
    public void onBackPressed() {
        // Back follows the same no-ad path: continue for a launch, exit the app for an exit,
        // otherwise just close.
        handleFullAdsExit();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("TransLaunchFullAdsActivityOn Destroy called");
    }
}
