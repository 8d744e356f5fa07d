/*
 * Opens product recommendations on click according to the app setting. RELATED_PRODUCTS shows the
 * loaded product's recommendations, SAME_BRAND opens its brand page, and any other setting makes
 * the click do nothing.
 */
package app.ui.productpage;

import android.view.View;

import java.util.Objects;

import app.config.model.AppConfig;
import app.shop.util.AppSettings;

public final class RelatedProductsClickListener3 implements View.OnClickListener {
    public final ProductPageFragment12 fragment;

    public RelatedProductsClickListener3(ProductPageFragment12 productFragment) {
        this.fragment = productFragment;
    }

    @Override
    public final void onClick(View view) {
        ProductPageFragment12 productFragment = this.fragment;
        Objects.requireNonNull(productFragment);
        // The setting is read again for the second comparison, so both checks use its value at
        // click time.
        if (AppSettings.getProductRecommendations() == AppConfig.ProductPage.ProductRecommendation.RELATED_PRODUCTS) {
            productFragment.productPresenter.showRecommendations(productFragment.loadedProduct.getRecommendations());
        } else if (AppSettings.getProductRecommendations() == AppConfig.ProductPage.ProductRecommendation.SAME_BRAND) {
            productFragment.productPresenter.openBrand(productFragment.loadedProduct.getBrandId());
        }
    }
}
