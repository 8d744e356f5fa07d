/*
 * Declares three callbacks. Only showItems carries data, an AddAddressFragment.AfterAddAction plus
 * the address list.
 */
package app.callbacks;

import app.shop.ui.AddAddressFragment;
import app.order.model.CustomerProfile;

import java.util.ArrayList;

public interface ItemListView {
    void hideNavigation();

    void navigateBack();

    void showItems(AddAddressFragment.AfterAddAction afterAddAction, ArrayList<CustomerProfile.Address> addresses);
}
