/*
 * Click listener that calls the owner fragment's loadReviews with the context and the id it was
 * built with.
 */
package app.shop.ui;

import android.content.Context;
import android.view.View;

public final class DeleteAddressClickListener implements View.OnClickListener {

    public final Context context;
    public final long addressId;
    public final ProductReviewsFragment owner;

    public DeleteAddressClickListener(ProductReviewsFragment owner, Context context, long addressId) {
        this.owner = owner;
        this.context = context;
        this.addressId = addressId;
    }

    @Override
    public final void onClick(View v) {
        owner.loadReviews(context, addressId);
    }
}
