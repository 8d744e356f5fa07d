package app.filter.listeners;

import app.config.model.CustomContent.ContentBlock;
import app.catalog.model2.Product2.ProductSpecification;
import app.catalog.model2.Product2.RelatedProduct;
import app.order.model.CustomerProfile.Address;
import app.order.model.CustomerProfile.Customer;
import app.shop.ui.AddAddressFragment;

import java.util.ArrayList;

/**
 * Host of the product pages (the activity behind every product page fragment): toolbar buttons,
 * page shown, wishlist/cart counts, express checkout, recommendations, brand, related products,
 * specifications, reviews and the address steps of the express checkout.
 */
public interface FilterView {
    void navigateBack();
    void openCart();
    void openWishlist();

    void openBanner(ContentBlock banner);
    void openSearch();

    /**
     * Wishlist and cart counts for the toolbar badges.
     */
    void showBadgeCounts(int wishlistCount, int cartCount);

    void openCheckout(double totalInclVat, String checkoutUrl);

    /**
     * Opens the reviews of the product.
     */
    void showProductCount(long count);
    void showEmptyState();

    void showSpecifications(ArrayList<ProductSpecification> specs);
    void openMenu();

    void openBrand(long brandId);
    void openProduct(long productId);
    void showRecommendations(ArrayList<RelatedProduct> products);

    /**
     * The express checkout found no usable address: afterAddAction is passed through with the customer.
     */
    void openAddAddress(Customer customer, AddAddressFragment.AfterAddAction afterAddAction);
    void showProvinceMissingDialog(Customer customer, Address address, ArrayList<Address> addresses);
}
