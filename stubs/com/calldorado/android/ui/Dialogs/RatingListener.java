// Stand-in for the caller-ID SDK's rating dialog callback.
package com.calldorado.android.ui.Dialogs;

public interface RatingListener {
    void onRatingSubmit(float rating);

    void onWriteReviewClick(float rating);
}
