package app.callbacks;

import app.shop.ui.AddGuestAddressFragment;

/**
 * openNextGuestStep takes AddGuestAddressFragment.AddressType, not the AddressType enum of another
 * fragment.
 */
public interface ScreenNavigator {
    void hideNavigation();

    void openNextGuestStep(AddGuestAddressFragment.AddressType addressType);

    void navigateBack();

    void openGuestOrderDetails();
}
