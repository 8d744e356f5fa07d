package app.shop.ui;

import b.k.a.a_2;

public final class RatingChangeListener implements a_2.a_3 {

    public final RateAppDialog dialog;

    public RatingChangeListener(RateAppDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void a(a_2 ratingBar, float rating, boolean fromUser) {
        // Any rating below 1, including 0, is reset to 1. Higher values pass through unchanged.
        if(rating < 1) {
            dialog.ratingBar.setRating(1);
        }
    }
}
