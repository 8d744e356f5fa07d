/*
 * Handles the recommendations button of ProductPageFragment7 and follows the configured
 * recommendation mode. RELATED_PRODUCTS lists the loaded product's recommendations, and SAME_BRAND
 * opens its brand.
 */
package app.ui.productpage;

import android.view.View;

import app.config.model.AppConfig;
import app.shop.util.AppSettings;

public final class RelatedItemsClickListener implements View.OnClickListener {
    public final ProductPageFragment7 productOptionsFragment;

    public RelatedItemsClickListener(ProductPageFragment7 productOptionsFragment) {
        this.productOptionsFragment = productOptionsFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ProductPageFragment7 productOptionsFragment = this.productOptionsFragment;
        // Any mode other than these two leaves the click without effect; the setting is fetched
        // separately for each check.
        if (AppSettings.getProductRecommendations() == AppConfig.ProductPage.ProductRecommendation.RELATED_PRODUCTS) {
            productOptionsFragment.productPresenter.showRecommendations(productOptionsFragment.loadedProduct.getRecommendations());
        } else if (AppSettings.getProductRecommendations() == AppConfig.ProductPage.ProductRecommendation.SAME_BRAND) {
            productOptionsFragment.productPresenter.openBrand(productOptionsFragment.loadedProduct.getBrandId());
        }
    }
}
