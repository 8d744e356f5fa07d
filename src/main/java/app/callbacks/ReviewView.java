/*
 * Declares three callbacks; showReview pairs an EditGuestAddressFragment.ActionAfter with a single
 * address.
 */
package app.callbacks;

import app.order.model.CustomerProfile;
import app.shop.ui.EditGuestAddressFragment;

public interface ReviewView {
    void navigateBack();

    void showReview(EditGuestAddressFragment.ActionAfter actionAfter, CustomerProfile.Address address);

    void hideNavigation();
}
