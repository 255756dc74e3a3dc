/*
 * Shows a tutorial whose single button reads "ok got it" when opened with fromMain true and "next"
 * otherwise. A tap records FIRST_TUTORIAL and routes by the saved permission flag: granted goes to
 * MainActivity when ads are disabled, or to the ad-launch screen otherwise; not granted goes to
 * LanguageActivity. The tutorial then finishes.
 */
package com.teltarex.acr.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.teltarex.acr.R;
import com.teltarex.acr.engine.TransLaunchFullAdsActivity;

import app.ads.AdsConstants;
import app.base.BaseActivity;
import app.callrecorder.Prefs;

import sdk.core.lib.config.AppConfig;

public class TutorialActivity extends BaseActivity implements View.OnClickListener {
    public TextView nextButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);

        nextButton = findViewById(R.id.btn_next);

        if (getIntent() != null) {
            if (getIntent().getBooleanExtra("fromMain", false)) {
                // Label depends on the fromMain extra, which defaults to false, so a plain launch
                // shows "next".
                nextButton.setText(getResources().getString(R.string.ok_got_it));
            } else {
                nextButton.setText(getResources().getString(R.string.next));

            }
        }
        nextButton.setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_next) {
                // Saved before routing, so it is set whichever screen opens next.
                Prefs.saveBoolean(this, "FIRST_TUTORIAL", true);
                if (Prefs.getBoolean(TutorialActivity.this, "PREF_GRANT_PERMISSIONS", false)) {

                    if (AppConfig.isAdsDisabled(this)) {
                        startActivity(new Intent(TutorialActivity.this, MainActivity.class));
                    } else {
                        // Sends the same from_splash flag and launch ad type that the splash uses
                        // for this screen.
                        startActivity(new Intent(this, TransLaunchFullAdsActivity.class).putExtra("from_splash", true).putExtra(AdsConstants.getInstance().key_ads_type, AdsConstants.getInstance().ads_launch));
                    }

                } else {
                    startActivity(new Intent(this, LanguageActivity.class));
                }
                // Closes the tutorial so Back does not return to it.
                finish();
        }
    }
}
