package app.callbacks;

import app.catalog.model.Bundle2;
import app.order.model.CustomerProfile;
import app.shop.ui.AddAddressFragment;

import java.util.ArrayList;

/**
 * showBadgeCounts takes the wishlist count, then the cart quantity. openCheckout and showPriced
 * both start with a double price. openAddAddress and showProvinceMissingDialog take customer data.
 */
public interface SearchResultsView {
    void clearResults();

    void navigateBack();

    void openMenu();

    void openProduct(long productId);

    void showFilters();

    void openSearch();

    void openWishlist();

    void openCheckout(double amount, String paymentUrl);

    void showPriced(double price, ArrayList<Bundle2.GiftTier> giftTiers);

    void showBadgeCounts(int wishlistCount, int cartCount);

    void openAddAddress(CustomerProfile.Customer customer, AddAddressFragment.AfterAddAction afterAddAction);

    void showProvinceMissingDialog(CustomerProfile.Customer customer, CustomerProfile.Address address, ArrayList<CustomerProfile.Address> addresses);
}
