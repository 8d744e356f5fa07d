/*
 * Handles the recommendations button of ProductPageFragment5, driven by the app setting for
 * product recommendations. The click shows related recommendations or opens the brand of the
 * loaded product.
 */
package app.ui.productpage;

import android.view.View;

import app.config.model.AppConfig;
import app.shop.util.AppSettings;

public final class RelatedProductsClickListener4 implements View.OnClickListener {
    public final ProductPageFragment5 productDetailFragment;

    public RelatedProductsClickListener4(ProductPageFragment5 productDetailFragment) {
        this.productDetailFragment = productDetailFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ProductPageFragment5 productDetailFragment = this.productDetailFragment;
        // If the setting matches neither RELATED_PRODUCTS nor SAME_BRAND, nothing happens; the
        // setting is queried once per comparison.
        if (AppSettings.getProductRecommendations() == AppConfig.ProductPage.ProductRecommendation.RELATED_PRODUCTS) {
            productDetailFragment.productPresenter.showRecommendations(productDetailFragment.loadedProduct.getRecommendations());
        } else if (AppSettings.getProductRecommendations() == AppConfig.ProductPage.ProductRecommendation.SAME_BRAND) {
            productDetailFragment.productPresenter.openBrand(productDetailFragment.loadedProduct.getBrandId());
        }
    }
}
