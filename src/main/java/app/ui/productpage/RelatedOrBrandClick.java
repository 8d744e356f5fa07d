/*
 * Routes a recommendation click on ProductPageFragment4 by the app setting. RELATED_PRODUCTS shows
 * the product's recommendations, SAME_BRAND opens its brand, and any other value makes the click
 * do nothing.
 */
package app.ui.productpage;

import android.view.View;

import java.util.Objects;

import app.config.model.AppConfig;
import app.shop.util.AppSettings;

public final class RelatedOrBrandClick implements View.OnClickListener {
    public final ProductPageFragment4 fragment;

    @Override
    public final void onClick(View view) {
        ProductPageFragment4 productPageFragment4 = this.fragment;
        Objects.requireNonNull(productPageFragment4);
        // The setting is read again for the second comparison only when the first one does not
        // match.
        if (AppSettings.getProductRecommendations() == AppConfig.ProductPage.ProductRecommendation.RELATED_PRODUCTS) {
            productPageFragment4.productPresenter.showRecommendations(productPageFragment4.loadedProduct.getRecommendations());
        } else if (AppSettings.getProductRecommendations() == AppConfig.ProductPage.ProductRecommendation.SAME_BRAND) {
            productPageFragment4.productPresenter.openBrand(productPageFragment4.loadedProduct.getBrandId());
        }
    }

    public RelatedOrBrandClick(ProductPageFragment4 fragment) {
        this.fragment = fragment;
    }
}
