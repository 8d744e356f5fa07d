/*
 * Click handler whose effect depends on the configured product-recommendation mode. In
 * related-products mode it shows the loaded product's recommendations; in same-brand mode it opens
 * the product's brand.
 */
package app.ui.productpage;

import android.view.View;

import app.config.model.AppConfig.ProductPage.ProductRecommendation;
import app.shop.util.AppSettings;

public final class RelatedProductsClickListener5 implements View.OnClickListener {
    private final ProductPageFragment15 owner;

    public RelatedProductsClickListener5(ProductPageFragment15 owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        ProductPageFragment15 fragment = owner;

        // Any other mode makes the click do nothing.
        if (AppSettings.getProductRecommendations() == ProductRecommendation.RELATED_PRODUCTS) {
            fragment.productPresenter.showRecommendations(fragment.loadedProduct.getRecommendations());
        } else if (AppSettings.getProductRecommendations() == ProductRecommendation.SAME_BRAND) {
            fragment.productPresenter.openBrand(fragment.loadedProduct.getBrandId());
        }
    }
}
