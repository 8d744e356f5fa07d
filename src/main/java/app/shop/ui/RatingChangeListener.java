/*
 * Keeps the dialog's rating bar at one star or more. Any change to a value below one resets the
 * bar to one, whether the user or code made the change.
 */
package app.shop.ui;

import com.willy.ratingbar.BaseRatingBar;

public final class RatingChangeListener implements BaseRatingBar.OnRatingChangeListener {

    public final RateAppDialog dialog;

    public RatingChangeListener(RateAppDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser) {
        if(rating < 1) {
            dialog.ratingBar.setRating(1);
        }
    }
}
