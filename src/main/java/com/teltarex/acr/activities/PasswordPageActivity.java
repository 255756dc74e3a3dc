/*
 * Acts as a PIN lock screen: the saved PIN is read once in onCreate, and every change to
 * pinEditText is checked in onTextChanged, so the page opens the next screen and closes as soon as
 * the typed digits match. With no saved PIN the lock is skipped at once. The keypad buttons edit
 * the field, which feeds the same text watcher, and a recovery button is shown only when recovery
 * was enabled in preferences.
 */
package com.teltarex.acr.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.teltarex.acr.R;

import app.base.BaseActivity;
import app.callrecorder.AppUtils;
import app.callrecorder.Prefs;
import app.settings.options.PasswordAction;

public class PasswordPageActivity extends BaseActivity implements TextWatcher {

    public EditText pinEditText;
    public String savedPassword;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_page);

        pinEditText = findViewById(R.id.etv_pin);
        pinEditText.addTextChangedListener(this);

        // An empty default means no PIN has been set, which is the case handled just below.
        savedPassword = Prefs.getStringWithDefault(this, "PREF_SAVE_PASSWORD", "");

        boolean passwordRecoveryEnabled = Prefs.getBoolean(this, "PREF_PASSWORD_RECOVERY_ENABLE", false);
        if ( passwordRecoveryEnabled) {
           findViewById(R.id.ibtn_forget_password).setVisibility(View.VISIBLE);
        }

        // With no PIN the page opens the next screen and finishes; finish does not end onCreate,
        // so the banner is still added.
        if(TextUtils.isEmpty(savedPassword)){
            openHomePage();
            finish();
        }

        addAdBanner();
    }

    /**
     * The launch route opens the tabbed home page; a notification's file extras go on to the
     * saved home page. With a PIN on return from the background nothing is opened, the page just
     * closes.
     */
    public final void openHomePage() {
        if (getIntent().getBooleanExtra("from_splash", false)) {
            //if activity call from splash activity then open home page activity
            startActivity(new Intent(this, HomePageActivity.class));
        } else if (getIntent().hasExtra("PARAM_FILE_PATH")) {
            Intent intent = new Intent(this, AppUtils.getHomeActivityClass(this));
            intent.putExtras(getIntent());
            startActivity(intent);
        }
    }

    /**
     * The page is the lock itself: coming back to it does not stack another one on top.
     */
    @Override
    public void onRestart() {
        wasStopped = false;
        super.onRestart();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
    }

    public final void addAdBanner(){
        // The banner is added only when isOffline() returns true.
        if(isOffline()) {
            LinearLayout adsbanner = findViewById(R.id.adsbanner);
            adsbanner.addView(getAdView());
        }
    }

    public void onClickPasswordRecovery(View view) {
        ShowFragmentActivity.start(this, PasswordAction.PASSWORD_RECOVERY);
    }

    public void onClickKeyPadButton(View view) {
        // Digits stop at 6 characters; each setText passes through onTextChanged, which does the
        // PIN check.
        if(pinEditText.length() < 6){
            StringBuffer sb = new StringBuffer();
            sb.append(pinEditText.getText().toString());
            sb.append(((Button) view).getText().toString());
            pinEditText.setText(sb.toString());
        }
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
        // The empty text reaches onTextChanged too, where fewer than 4 characters does nothing.
        pinEditText.setText("");
        pinEditText.setError(null);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        String pass = pinEditText.getText().toString();
        // Checking starts at 4 characters and the error appears only at 6. Example: with saved
        // "123456", "1234" and "12345" stay silent and "123456" unlocks; with saved "1234", typing
        // the fourth digit unlocks at once.
        if(pass.length() >= 4){
            if(pass.equals(savedPassword)){

                openHomePage();
                finish();
            }else if(pass.length() >= 6){
                pinEditText.setError(getResources().getString(R.string.wrong_pin));
            }
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
