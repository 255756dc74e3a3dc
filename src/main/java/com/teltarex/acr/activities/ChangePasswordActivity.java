/*
 * Runs a two-step PIN setup: the first valid entry is held in firstEntry, the screen then asks for
 * it again, and a matching second entry is stored under "PREF_SAVE_PASSWORD" before the password
 * recovery setup opens. The on-screen keypad buttons build the PIN in pinEditText, and the menu's
 * next item submits it through handleNextClick. The cross button clears firstEntry and restores
 * the prompt and the next title, so the user starts over from the first step.
 */
package com.teltarex.acr.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.teltarex.acr.R;

import app.base.BaseActivity;
import app.callrecorder.Prefs;
import app.settings.options.PasswordAction;

public class ChangePasswordActivity extends BaseActivity {
	public MenuItem nextMenuItem;
	public EditText pinEditText;
	public TextView messageView;
	public String firstEntry = null;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_password);
		setSupportActionBar(findViewById(R.id.toolbar));

		setActionBarTitle(getResources().getString(R.string.change_password));

		pinEditText = findViewById(R.id.etv_pin);
		messageView = findViewById(R.id.tv_msg);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.cml_change_password, menu);
		// Kept so that onClickKeyPadButtonCross can set the title back; it is assigned only here.
		nextMenuItem = menu.findItem(R.id.menu_next);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
				finish();
				return true;
		} else if (item.getItemId() == R.id.menu_next) {
				// After handling, control falls through to super, so the method returns super's
				// result rather than true.
				handleNextClick(item);
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Checks are in order: empty, then shorter than 4, then first or second step. Example: "12"
	 * fails the length check and leaves firstEntry as it was; "1234" twice saves "1234".
	 */
	public final void handleNextClick(MenuItem item) {
		final String pin = pinEditText.getText().toString();
		if (TextUtils.isEmpty(pin)) {
			pinEditText.setError(getResources().getString(R.string.please_enter_pin));
			return;
		} else if(pin.length() < 4){
			pinEditText.setError(getResources().getString(R.string.password_minimum_characters));
			return;
		} else if (firstEntry == null) {
			// It is first time
			firstEntry = pin;
			messageView.setText(getResources().getString(R.string.confirm_password));
			item.setTitle(getResources().getString(R.string.done));
			pinEditText.setText("");
		} else {
			if (firstEntry.equals(pin)) {
				// Save the password, then continue with the password recovery setup
				Prefs.saveString(this, "PREF_SAVE_PASSWORD", pin);
				ShowFragmentActivity.start(this, PasswordAction.SET_PASSWORD_RECOVERY);
				finish();

			} else {
				// firstEntry is kept on a mismatch, so only the confirmation has to be retried.
				pinEditText.setError(getResources().getString(R.string.password_not_matched));
			}
		}
	}

	public void onClickKeyPadButton(View view) {
		// Digits are appended only while the field holds fewer than 6 characters, so 6 is the
		// longest PIN the keypad can build.
		if(pinEditText.length() < 6){
			StringBuffer sb = new StringBuffer();
			sb.append(pinEditText.getText().toString());
			sb.append(((Button) view).getText().toString());
			pinEditText.setText(sb.toString());
		}
		pinEditText.setError(null);
	}

	public void onClickKeyPadButtonBack(View view) {
		if(pinEditText.length() > 0){
			StringBuffer sb = new StringBuffer();
			sb.append(pinEditText.getText().toString());
			if (sb.length() > 0) {
				sb.deleteCharAt(sb.length() - 1);
				pinEditText.setText(sb);
			}
		}
		pinEditText.setError(null);
	}

	public void onClickKeyPadButtonCross(View view) {
		pinEditText.setText("");
		messageView.setText(getResources().getString(R.string.enter_password));
		// Resetting firstEntry here means the next submit is treated as a first entry again.
		firstEntry = null;
		nextMenuItem.setTitle(getResources().getString(R.string.next));
		pinEditText.setError(null);
	}
}
