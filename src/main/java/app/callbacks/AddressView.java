package app.callbacks;

import app.order.model.CustomerProfile;

import java.util.ArrayList;

/**
 * showAddressChoice passes one chosen address together with the full list. openAddressForm passes
 * only the list.
 */
public interface AddressView {
    void navigateBack();

    void showAddressChoice(CustomerProfile.Customer customer, CustomerProfile.Address address, ArrayList<CustomerProfile.Address> addresses);

    void hideNavigation();

    void openAddressForm(CustomerProfile.Customer customer, ArrayList<CustomerProfile.Address> addresses);
}
