/*
 * Shows a prompt about a contact-based recording setting, with header and subheader text taken
 * from the intent. It offers three exits: cancel returns RESULT_CANCELED, the installed button
 * returns RESULT_OK, and the select button opens SelectedContactActivity for the same list. The
 * ignore extra chooses both the stored list checked for the subheader and the select button's
 * label. A native ad is added unless ads are removed, and the shared AdManager is released in
 * onDestroy.
 */
package com.teltarex.acr.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltarex.acr.R;

import app.callrecorder.Prefs;
import app.model.RecordingId;

import sdk.core.ads.AdManager;
import sdk.core.lib.config.AppConfig;

import java.util.ArrayList;

public class ShowChangeSettingActivity extends app.base.BaseActivity {
    public TextView headerText,subHeaderText, selectContactsButton;
    public AdManager adHelper;
    public boolean ignored=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_setting_layout);

        selectContactsButton = findViewById(R.id.btn_select_contacts);
        headerText = findViewById(R.id.radioButtonheader);
        subHeaderText = findViewById(R.id.radioButtonSubheader);

        String header = null, subHeader = null;
        Intent intent = getIntent();
        if (null != intent) {
            header = intent.getStringExtra("type");
            subHeader = intent.getStringExtra("sub_type");
            ignored = intent.getBooleanExtra("ignore",false);
        }

        // Loaded only to decide whether any contacts exist, which controls the subheader text.
        ArrayList<RecordingId> storedContacts = Prefs.getRecordings(this, ignored ? "PREF_LIST_IGNORED" : "PREF_LIST_SELECTED");
        if(ignored)
            selectContactsButton.setText(getResources().getString(R.string.select_ignored_contacts));
        else
            selectContactsButton.setText(getResources().getString(R.string.select_contacts));

        // Concatenating with an empty string shows the text "null" rather than throwing when the
        // type extra is absent.
        headerText.setText("" + header);

        // The "All Contacts Selected" subheader is shown as given. Any other subheader is replaced
        // by a no-contact message when the stored list is empty.
        if(subHeader.equalsIgnoreCase("All Contacts Selected")){
            subHeaderText.setText(""+ subHeader);
        }else{
            if(storedContacts.size() > 0)
                subHeaderText.setText("" + subHeader);
            else
                subHeaderText.setText("No Contact Selected ");
        }

        adHelper = AdManager.getInstance();

        if(!AppConfig.isAdsRemoved(this)) {

            LinearLayout adsLayout = findViewById(R.id.adsNativeExit);

            adsLayout.addView(adHelper.getNativeAdView(this));
        }
        TextView cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });

        TextView installed = findViewById(R.id.installed);
        installed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                setResult(Activity.RESULT_OK);
                finish();
            }
        });

        selectContactsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the ignored list passes isIgnored, which makes the list screen load and
                // save PREF_LIST_IGNORED.
                if(ignored)
                    startActivity(new Intent(ShowChangeSettingActivity.this, SelectedContactActivity.class).putExtra("isIgnored",true));
                else
                    startActivity(new Intent(ShowChangeSettingActivity.this, SelectedContactActivity.class));
                // The prompt closes after launching the list screen without calling setResult, so
                // its caller gets the default cancelled result.
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        adHelper.release();
        super.onDestroy();
    }
}
