package app.callbacks;

import app.config.model.Banner;

/**
 * showImageRange takes a start followed by a count. showStock takes a long.
 */
public interface ProductView {
    void hideReviews();

    void hideSizes();

    void showImageRange(int start, int count);

    void showProduct(Banner banner);

    void showProductEmpty();

    void showReviews();

    void navigateBack();

    void showStock(long stock);
}
