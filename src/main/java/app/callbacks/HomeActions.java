package app.callbacks;

import app.order.model.CustomerProfile;

import java.util.ArrayList;

/**
 * Three methods take the whole CustomerProfile. openPage takes a boxed Long, so null can be
 * passed.
 */
public interface HomeActions {
    void hideHomeLoading();

    void refreshHome();

    void selectHomeItem(long id);

    void showFeatured(CustomerProfile customerProfile);

    void showHomeBanner(CustomerProfile customerProfile);

    void openPage(Long pageId);

    void showHomeEmpty();

    void showHomeItem(CustomerProfile.Customer customer, CustomerProfile.Address address, ArrayList<CustomerProfile.Address> addresses);

    void navigateBack();

    void openAddressForm(CustomerProfile.Customer customer, ArrayList<CustomerProfile.Address> addresses);

    void showNewArrivals(CustomerProfile customerProfile);
}
