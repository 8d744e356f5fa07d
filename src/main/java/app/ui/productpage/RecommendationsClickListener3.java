/*
 * Handles the recommendations button of ProductPageFragment8 according to the app's configured
 * recommendation mode. It shows the product's recommendations when the mode is RELATED_PRODUCTS
 * and opens the product's brand when it is SAME_BRAND.
 */
package app.ui.productpage;

import android.view.View;

import app.config.model.AppConfig;
import app.shop.util.AppSettings;

public final class RecommendationsClickListener3 implements View.OnClickListener {
    public final ProductPageFragment8 relatedProductsPresenter;

    public RecommendationsClickListener3(ProductPageFragment8 relatedProductsPresenter) {
        this.relatedProductsPresenter = relatedProductsPresenter;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ProductPageFragment8 relatedProductsPresenter = this.relatedProductsPresenter;
        // The setting is read again for each comparison; any other value makes the click do
        // nothing.
        if (AppSettings.getProductRecommendations() == AppConfig.ProductPage.ProductRecommendation.RELATED_PRODUCTS) {
            relatedProductsPresenter.productPresenter.showRecommendations(relatedProductsPresenter.loadedProduct.getRecommendations());
        } else if (AppSettings.getProductRecommendations() == AppConfig.ProductPage.ProductRecommendation.SAME_BRAND) {
            relatedProductsPresenter.productPresenter.openBrand(relatedProductsPresenter.loadedProduct.getBrandId());
        }
    }
}
