/*
 * Forwards a notification tap to SplashActivityV3New, copying the file path and type extras, and
 * then finishes so it stays off the back stack.
 */
package com.teltarex.acr.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class AppNotificationActivity extends Activity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String filePath = getIntent().getStringExtra("PARAM_FILE_PATH");
        String recordType = getIntent().getStringExtra("PARAM_FILE_TYPE");
        // Only the presence of PARAM_FROM_NOTI is checked, so an extra set to false still becomes
        // true here.
        boolean fromNotification = getIntent().hasExtra("PARAM_FROM_NOTI");


        Intent intent = new Intent(this, SplashActivityV3New.class);
        intent.putExtra("PARAM_FILE_TYPE", recordType);
        intent.putExtra("PARAM_FILE_PATH", filePath);
        intent.putExtra("PARAM_FROM_NOTI", fromNotification);

        startActivity(intent);
        finish();
    }
}
