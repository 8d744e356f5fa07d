/*
 * Keeps the review rating at one star or more. Any lower value is reset to 1, whether or not the
 * user made the change.
 */
package app.shop.ui;

import com.willy.ratingbar.BaseRatingBar;

public final class RatingChangeListener2 implements BaseRatingBar.OnRatingChangeListener {
    public final AddReviewFragment owner;

    @Override
    public final void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser) {
        // the rating may not go below one star
        if (rating < 1.0F) {
            this.owner.ratingBar.setRating(1.0F);
        }
    }

    public RatingChangeListener2(AddReviewFragment owner) {
        this.owner = owner;
    }
}
