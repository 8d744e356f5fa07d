/*
 * On click, opens recommendations for a ProductPageFragment13's loaded product, in the way chosen
 * by the product-recommendation setting.
 */
package app.ui.productpage;

import android.view.View;

import app.config.model.AppConfig;
import app.shop.util.AppSettings;

public final class RecommendationsClickListener implements View.OnClickListener {
    public final ProductPageFragment13 owner;

    @Override
    public final void onClick(View v) {
        // Related products shows the product's recommendation list, and same brand opens the
        // product's brand. Any other setting makes the click do nothing.
        if (AppSettings.getProductRecommendations() == AppConfig.ProductPage.ProductRecommendation.RELATED_PRODUCTS) {
            owner.productPresenter.showRecommendations(owner.loadedProduct.getRecommendations());
        } else if (AppSettings.getProductRecommendations() == AppConfig.ProductPage.ProductRecommendation.SAME_BRAND) {
            owner.productPresenter.openBrand(owner.loadedProduct.getBrandId());
        }
    }

    public RecommendationsClickListener(ProductPageFragment13 owner) {
        this.owner = owner;
    }
}
