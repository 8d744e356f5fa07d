package app.callbacks;

/**
 * showBadgeCounts takes the wishlist count, then the cart quantity. Menu items are selected by a long id.
 */
public interface MenuView {
    void openSearch();

    void hideMenu();

    void openCart();

    void openProduct(long productId);

    void openMenu();

    void navigateBack();

    void showBadgeCounts(int wishlistCount, int cartCount);
}
