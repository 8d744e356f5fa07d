package app.callbacks;

import app.catalog.model.Bundle2;
import app.order.model.CustomerProfile;
import app.shop.ui.AddAddressFragment;

import java.util.ArrayList;

/**
 * showBadgeCounts takes the wishlist count, then the cart quantity. showPriceLabel and showPriced both start with a
 * double price. showSortOption and showVariant take customer data even though their names do not
 * say so.
 */
public interface SearchResultsView {
    void clearResults();

    void navigateBack();

    void openMenu();

    void openProduct(long productId);

    void showFilters();

    void openSearch();

    void openWishlist();

    void openCheckout(double price, String label);

    void showPriced(double price, ArrayList<Bundle2.GiftTier> giftTiers);

    void showBadgeCounts(int wishlistCount, int cartCount);

    void openAddAddress(CustomerProfile.Customer customer, AddAddressFragment.AfterAddAction afterAddAction);

    void showVariant(CustomerProfile.Customer customer, CustomerProfile.Address address, ArrayList<CustomerProfile.Address> addresses);
}
