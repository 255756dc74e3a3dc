// Stand-in for the in-house library's rate-the-app prompt (one class for adlib.app.core.RateAppHelper,
// adlib.core.ads.RateAppPrompt and sdk.core.ads.RateUsDialog): a dialog whose "Rate" opens the
// app's store page.
package sdk.core.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public class RateUsDialog {
    public void show(boolean fromMenu, final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Rate us")
                .setMessage("Enjoying the app? Please rate it.")
                .setPositiveButton("Rate", (dialog, which) -> {
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity.getPackageName())));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                })
                .setNegativeButton("Later", null)
                .show();
    }

    public void showRateDialog(boolean fromMenu, Activity activity) {
        show(fromMenu, activity);
    }
}
