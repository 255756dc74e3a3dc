/*
 * Hosts a Screen chosen by the PasswordAction name that start() puts in the type extra.
 * createScreen maps that action to a screen and an action bar title. onCreate finishes the
 * activity when no screen results. Otherwise the screen supplies the title and content view and
 * receives the create, menu, resume and destroy callbacks the activity forwards to it.
 */
package com.teltarex.acr.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.teltarex.acr.R;

import app.settings.options.PasswordAction;
import app.main.core.settings.PasswordRecoveryScreen;
import app.main.core.settings.Screen;

public class ShowFragmentActivity extends app.base.BaseActivity {
	public Screen screen;
	
    public static void start(Context context, PasswordAction prompt) {
		final Intent intent = new Intent(context, ShowFragmentActivity.class);
		intent.putExtra("type", prompt.name());
		context.startActivity(intent);
    }

	public final Screen createScreen() {
		
		if(getIntent().hasExtra("type")) {
			// valueOf throws when the extra does not name a PasswordAction constant.
			PasswordAction lock = PasswordAction.valueOf(getIntent().getStringExtra("type"));
			screen = null;
			switch (lock) {
				// SETTING opens the settings screen; this host then has no screen and closes.
				case SETTING:
					setActionBarTitle(getResources().getString(R.string.settings));
					startActivity(new Intent(this, SettingActivity.class));
					return null;
				case PASSWORD_RECOVERY:
					setActionBarTitle(getResources().getString(R.string.password_recovery));
					return new PasswordRecoveryScreen(this);
				case SET_PASSWORD_RECOVERY:
					setActionBarTitle(getResources().getString(R.string.change_password));
					return new PasswordRecoveryScreen(this, PasswordAction.SET_PASSWORD_RECOVERY);
				// Any other action produces no screen, so onCreate closes the activity.
				default:
					return null;
			}
		}
		return null;
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		screen = createScreen();
		if(null == screen) {
			finish();
			return;
		}

		setTitle(screen.getTitle());
	
		setContentView(screen.getContentView());
		// The screen's own onCreate runs only after its content view has been installed.
		screen.onCreate();
    } 
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (null != screen)
            screen.onCreateOptionsMenu(menu, getMenuInflater());

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
    	super.onDestroy();
		if (null != screen)
			screen.onDestroy();
		// Cleared after the screen's onDestroy so that later null checks skip it.
		screen = null;
    }
    
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (screen.onOptionsItemSelected(item))
            return true;
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onResume() {
    	super.onResume();
		if(null != screen)
			screen.onResume();
    }
}
