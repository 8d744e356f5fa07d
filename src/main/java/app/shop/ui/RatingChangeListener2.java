package app.shop.ui;

import b.k.a.a_2;

public final class RatingChangeListener2 implements a_2.a_3 {
    public final AddReviewFragment owner;

    @Override
    public final void a(a_2 ratingBar, float rating, boolean fromUser) {
        // the rating may not go below one star
        if (rating < 1.0F) {
            this.owner.ratingBar.setRating(1.0F);
        }
    }

    public RatingChangeListener2(AddReviewFragment owner) {
        this.owner = owner;
    }
}
