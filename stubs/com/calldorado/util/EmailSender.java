// Stand-in for the caller-ID SDK's e-mail helper: opens the e-mail composer.
package com.calldorado.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class EmailSender {
    private EmailSender() {
    }

    public static void sendEmail(Context context, String to, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + Uri.encode(to)));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }
}
