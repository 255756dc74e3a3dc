/*
 * Security-question screen with two modes fixed at construction. onCreate finds the views, fills
 * the question from preferences and wires the single button to saveRecovery or recoverPassword.
 * Both of those methods read the fields that onCreate assigns, so they must not run before it.
 * Answers are stored and compared lowercased and trimmed, and all state lives in Prefs.
 */
package app.main.core.settings;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;


import com.teltarex.acr.R;

import app.base.BaseActivity;
import app.callrecorder.Prefs;
import app.settings.options.PasswordAction;

/**
 * Password recovery by a security question. After a new PIN (SET_PASSWORD_RECOVERY) the user
 * stores a question and its answer, which turns on PREF_PASSWORD_RECOVERY_ENABLE, so the password
 * page offers "forgot PIN". Otherwise (PASSWORD_RECOVERY) the stored question is asked and the
 * right answer shows the saved PIN.
 */
public class PasswordRecoveryScreen extends Screen {

    public final PasswordAction action;
    public EditText questionEdit;
    public EditText answerEdit;
    public TextView messageView;

    /**
     * Without an action, the screen opens in recovery mode.
     */
    public PasswordRecoveryScreen(BaseActivity activity) {
        this(activity, PasswordAction.PASSWORD_RECOVERY);
    }

    public PasswordRecoveryScreen(BaseActivity activity, PasswordAction action) {
        super(activity);
        this.action = action;
    }

    @Override
    public String getTitle() {
        return activity.getString(R.string.password_recovery);
    }

    @Override
    public View getContentView() {
        return activity.getLayoutInflater().inflate(R.layout.screen_password_recovery, null);
    }

    @Override
    public void onCreate() {
        activity.setSupportActionBar(activity.findViewById(R.id.toolbar));
        activity.setActionBarTitle(getTitle());

        questionEdit = activity.findViewById(R.id.et_question);
        answerEdit = activity.findViewById(R.id.et_answer);
        messageView = activity.findViewById(R.id.tv_recovery_msg);
        Button button = activity.findViewById(R.id.btn_recovery);

        // The stored question, or an empty string if none is stored, fills the field in both
        // modes. In recovery mode the field is then disabled, so it only displays the question.
        questionEdit.setText(Prefs.getStringWithDefault(activity, "PREF_PASSWORD_RECOVERY_QUESTION", ""));
        // Captured as final so the anonymous click listener can read it.
        final boolean setUp = action == PasswordAction.SET_PASSWORD_RECOVERY;
        if (setUp) {
            messageView.setText(R.string.recovery_set_msg);
            button.setText(R.string.save);
        } else {
            messageView.setText(R.string.recovery_msg);
            questionEdit.setEnabled(false);
            button.setText(R.string.recover);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (setUp) {
                    saveRecovery();
                } else {
                    recoverPassword();
                }
            }
        });
    }

    public final void saveRecovery() {
        String question = questionEdit.getText().toString().trim();
        String answer = answerEdit.getText().toString().trim();
        // Both fields must be non-empty after trimming. The error shows on the answer field even
        // when only the question is missing.
        if (TextUtils.isEmpty(question) || TextUtils.isEmpty(answer)) {
            answerEdit.setError(activity.getString(R.string.recovery_fill_in));
            return;
        }
        Prefs.saveString(activity, "PREF_PASSWORD_RECOVERY_QUESTION", question);
        // The answer is lowercased here so that recoverPassword can compare it with its own
        // lowercased input. For example, " Rex " is stored as "rex".
        Prefs.saveString(activity, "PREF_PASSWORD_RECOVERY_ANSWER", answer.toLowerCase());
        // The enable flag is written last, after both strings, and finish then closes the host
        // activity.
        Prefs.saveBoolean(activity, "PREF_PASSWORD_RECOVERY_ENABLE", true);
        activity.finish();
    }

    /**
     * The answer is compared without case and surrounding spaces; the right one shows the PIN.
     */
    public final void recoverPassword() {
        String answer = answerEdit.getText().toString().trim().toLowerCase();
        // The empty check stops an empty answer from matching when no answer was ever stored,
        // since the default here is "".
        if (TextUtils.isEmpty(answer)
                || !answer.equals(Prefs.getStringWithDefault(activity, "PREF_PASSWORD_RECOVERY_ANSWER", ""))) {
            answerEdit.setError(activity.getString(R.string.recovery_wrong_answer));
            return;
        }
        String pin = Prefs.getStringWithDefault(activity, "PREF_SAVE_PASSWORD", "");
        // Clearing the error removes any earlier wrong-answer mark. The PIN shown is an empty
        // string when none is saved.
        answerEdit.setError(null);
        messageView.setText(activity.getString(R.string.recovery_your_pin, pin));
    }
}
