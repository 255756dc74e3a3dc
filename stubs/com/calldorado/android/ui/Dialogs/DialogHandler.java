// Stand-in for the caller-ID SDK's dialogs of the after-call screen: plain dialogs for the
// caller's name, a call-back reminder, a star rating and a review text, and the web search.
package com.calldorado.android.ui.Dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.calldorado.android.ui.CallerIdActivity;

public final class DialogHandler {
    private static final long[] REMINDER_DELAYS_MS = {5 * 60000L, 30 * 60000L, 60 * 60000L};

    public interface ReminderCallback {
        void onReminderSet(long millis);

        void onReminderCancelled();
    }

    private DialogHandler() {
    }

    public static void showHelpUsDialog(CallerIdActivity ca, boolean fromSearch, NameInputListener listener) {
        EditText name = new EditText(ca);
        Dialog dialog = textDialog(ca, com.teltarex.acr.R.string.cdo_help_us_title, name);
        // The listener decides whether the dialog closes (an empty name keeps it open).
        button(dialog, com.teltarex.acr.R.string.cdo_ok).setOnClickListener(v -> listener.onNameEntered(dialog, name.getText().toString()));
        dialog.show();
    }

    public static void showReviewDialog(Context context, boolean fromSearch, ReviewTextListener listener) {
        EditText review = new EditText(context);
        Dialog dialog = textDialog(context, com.teltarex.acr.R.string.cdo_review_title, review);
        button(dialog, com.teltarex.acr.R.string.cdo_ok).setOnClickListener(v -> {
            dialog.dismiss();
            listener.onReviewText(review.getText().toString());
        });
        dialog.show();
    }

    public static void showRatingDialog(CallerIdActivity ca, RatingListener listener) {
        RatingBar stars = new RatingBar(ca);
        stars.setNumStars(5);
        stars.setStepSize(1f);
        Dialog dialog = textDialog(ca, com.teltarex.acr.R.string.cdo_rate_title, stars);
        button(dialog, com.teltarex.acr.R.string.cdo_ok).setOnClickListener(v -> {
            dialog.dismiss();
            listener.onRatingSubmit(stars.getRating());
        });
        button(dialog, com.teltarex.acr.R.string.cdo_write_review).setOnClickListener(v -> {
            dialog.dismiss();
            listener.onWriteReviewClick(stars.getRating());
        });
        dialog.show();
    }

    public static void showReminderDialog(CallerIdActivity ca, ReminderCallback callback) {
        new AlertDialog.Builder(ca)
                .setTitle(com.teltarex.acr.R.string.cdo_reminder_title)
                .setItems(com.teltarex.acr.R.array.cdo_reminder_choices,
                        (d, which) -> callback.onReminderSet(System.currentTimeMillis() + REMINDER_DELAYS_MS[which]))
                .setNegativeButton(com.teltarex.acr.R.string.cdo_cancel, (d, which) -> callback.onReminderCancelled())
                .show();
    }

    public static void openSearchUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    private static Dialog textDialog(Context context, int title, android.view.View input) {
        Dialog dialog = new Dialog(context);
        dialog.setTitle(title);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(input);
        dialog.setContentView(content);
        return dialog;
    }

    private static Button button(Dialog dialog, int text) {
        LinearLayout content = (LinearLayout) ((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        Button button = new Button(dialog.getContext());
        button.setText(text);
        content.addView(button);
        return button;
    }
}
