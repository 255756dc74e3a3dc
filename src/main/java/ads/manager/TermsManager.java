/*
 * Fills a container with the terms text or hides it, rebuilding the container's contents on every
 * call.
 */
package ads.manager;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltarex.acr.R;

/**
 * Shows the terms line under the splash start button while the conditions still need accepting.
 */
public class TermsManager {
    /**
     * A null container makes the whole call a no-op.
     */
    public void setupTerms(Activity activity, LinearLayout terms, boolean showTerms) {
        if (terms == null) {
            return;
        }
        // Clearing first keeps repeated calls from stacking a second text view. With showTerms
        // false, the container ends up both empty and gone.
        terms.removeAllViews();
        if (showTerms) {
            TextView text = new TextView(activity);
            text.setText(R.string.terms_text);
            terms.addView(text);
            terms.setVisibility(View.VISIBLE);
        } else {
            terms.setVisibility(View.GONE);
        }
    }
}
