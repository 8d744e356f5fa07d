package app.callbacks;

import app.config.model.CustomContent;
import app.config.model.HomePage;

/**
 * Every id is a raw long. storeIds pairs a String key with a long array, and showBadgeCounts takes
 * the wishlist count, then the cart quantity. openPage takes a boxed Long, so null can be passed.
 */
public interface CartActions {
    void applyIds(long[] ids);

    void openMenu();

    void deleteItem(long id);

    void openSearch();

    void openProduct(long productId);

    void refreshList();

    void removeItem(long id);

    void selectItem(long id);

    void showBadgeCounts(int wishlistCount, int cartCount);

    void openCart();

    void showDetails(HomePage.HomeItem homeItem);

    void openBanner(CustomContent.ContentBlock banner);

    void openWishlist();

    void storeIds(String key, long[] ids);

    void openPage(Long pageId);
}
