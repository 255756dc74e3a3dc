// Stand-in for the caller-ID SDK's debug screen: shows the ad debug data it is opened with.
package com.calldorado.android.ui.debugDialogItems;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class DebugActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(String.valueOf(getIntent().getStringExtra("AD_DEBUG_BROADCAST_EXTRA")));
        setContentView(text);
    }
}
