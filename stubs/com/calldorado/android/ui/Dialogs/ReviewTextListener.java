// Stand-in for the caller-ID SDK's review text dialog callback.
package com.calldorado.android.ui.Dialogs;

public interface ReviewTextListener {
    void onReviewText(String text);
}
