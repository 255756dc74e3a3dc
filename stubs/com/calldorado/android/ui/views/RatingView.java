// Stand-in for the caller-ID SDK's rating holder: the stars and review text given to a caller.
package com.calldorado.android.ui.views;

public final class RatingView {
    private int rating;
    private String reviewText;

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public String getReviewText() {
        return reviewText;
    }

    public void setReviewText(String reviewText) {
        this.reviewText = reviewText;
    }
}
