/*
 * On click, acts on the product recommendation setting. RELATED_PRODUCTS shows the loaded
 * product's recommendation list and SAME_BRAND opens the product's brand through the presenter.
 * Any other setting leaves the click without effect.
 */
package app.ui.productpage;

import android.view.View;

import app.config.model.AppConfig;
import app.shop.util.AppSettings;

public final class RecommendationsClickListener2 implements View.OnClickListener {
    public final ProductPageFragment6 fragment;

    public RecommendationsClickListener2(ProductPageFragment6 productPageFragment) {
        this.fragment = productPageFragment;
    }

    @Override
    public final void onClick(View v) {
        ProductPageFragment6 theFragment = fragment;
        if (AppSettings.getProductRecommendations() ==
                AppConfig.ProductPage.ProductRecommendation.RELATED_PRODUCTS) {
            theFragment.productPresenter.showRecommendations(theFragment.loadedProduct.getRecommendations());
        } else if (AppSettings.getProductRecommendations() ==
                AppConfig.ProductPage.ProductRecommendation.SAME_BRAND) {
            theFragment.productPresenter.openBrand(theFragment.loadedProduct.getBrandId());
        }
    }
}
