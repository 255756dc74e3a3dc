/*
 * Hosts a single SettingsFragment2 in the caller_id layout's container, adding it when the
 * activity is created and dropping the field reference on destroy.
 */
package com.teltarex.acr.activities;

import android.os.Bundle;

import com.teltarex.acr.R;

import androidx.fragment.app.FragmentTransaction;

import app.settings.SettingsFragment2;

public class SettingActivity extends app.base.BaseActivity {

    public SettingsFragment2 callerIdFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.caller_id);

        // Put the settings fragment into its container
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        callerIdFragment = new SettingsFragment2();
        transaction.replace(R.id.iv_caller_id, callerIdFragment);
        transaction.commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != callerIdFragment) {
            callerIdFragment = null;
        }
    }
}
