/*
 * Declares four callbacks. Two pair an AddressEditFragment.AddressAction with an address list, and
 * two take no arguments.
 */
package app.callbacks;

import app.order.model.CustomerProfile;
import app.shop.ui.AddressEditFragment;

import java.util.ArrayList;

public interface CollectionView {
    /**
     * Has the same parameters as showCollectionItems, so only the method chosen tells the two
     * calls apart.
     */
    void appendCollectionItems(AddressEditFragment.AddressAction addressAction, ArrayList<CustomerProfile.Address> addresses);

    void hideNavigation();

    void navigateBack();

    void showCollectionItems(AddressEditFragment.AddressAction addressAction, ArrayList<CustomerProfile.Address> addresses);
}
