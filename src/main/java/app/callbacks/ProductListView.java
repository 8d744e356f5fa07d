package app.callbacks;

import app.catalog.model2.CatalogData;

/**
 * showBadgeCounts takes the wishlist count, then the cart quantity. Items are removed by a long id.
 */
public interface ProductListView {
    void openMenu();

    void navigateBack();

    void selectCatalogPage(long navDrawerId);

    void openSearch();

    void openWishlist();

    void showPageItem(CatalogData.Category category);

    void openCart();

    void showBadgeCounts(int wishlistCount, int cartCount);
}
