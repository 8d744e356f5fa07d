/*
 * Opens the product recommendations chosen in the app settings: either the product's related items
 * or its brand page.
 */
package app.ui.productpage;

import android.view.View;

import app.config.model.AppConfig;
import app.shop.util.AppSettings;

public final class RelatedProductsClickListener implements View.OnClickListener {
    public final ProductFragment2 owner;

    public RelatedProductsClickListener(ProductFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        ProductFragment2 owner = this.owner;
        // The setting is read afresh for each comparison; any other recommendation mode leaves the
        // click without effect.
        if (AppSettings.getProductRecommendations() == AppConfig.ProductPage.ProductRecommendation.RELATED_PRODUCTS) {
            owner.productPresenter.showRecommendations(owner.product.getRecommendations());
        } else if (AppSettings.getProductRecommendations() == AppConfig.ProductPage.ProductRecommendation.SAME_BRAND) {
            owner.productPresenter.openBrand(owner.product.getBrandId());
        }
    }
}
