package app.callbacks;

import app.config.model.AppConfig;
import app.config.model.CustomContent;
import app.shop.ui.ProductsOverviewFragment;

/**
 * showDetailSummary has three long values up front and two long values at the end. All are
 * positional, so swapped arguments still compile. showBadgeCounts takes the wishlist
 * count, then the cart quantity.
 */
public interface ProductDetailView {
    void openSearch();

    void navigateBack();

    void openMenu();

    void openCart();

    void openBanner(CustomContent.ContentBlock banner);

    void openWishlist();

    void showDetailOption(AppConfig.OverviewSettings.AvailableView availableView, ProductsOverviewFragment.PageType pageType);

    void openProduct(long productId);

    void showBadgeCounts(int wishlistCount, int cartCount);

    void showDetailSelection(AppConfig.OverviewSettings.AvailableView availableView);

    void showDetailSummary(long id, long parentId, long count, String title, String subtitle, double[] values, long start, long end);

    void showDetailTitle(String title);
}
