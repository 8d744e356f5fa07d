package app.callbacks;

import app.config.model.Banner;

/**
 * showBadgeCounts takes the wishlist count, then the cart quantity. selectCatalogPage takes the drawer id.
 */
public interface ProductView {
    void openMenu();

    void openWishlist();

    void showBadgeCounts(int wishlistCount, int cartCount);

    void showProduct(Banner banner);

    void openSearch();

    void openCart();

    void navigateBack();

    void selectCatalogPage(long navDrawerId);
}
