/*
 * On click, acts on ProductFragment's loaded product according to the recommendation setting.
 * Related-products mode shows its recommendations, same-brand mode opens its brand, and any other
 * value leaves the click without effect.
 */
package app.ui.productpage;

import android.view.View;

import app.config.model.AppConfig;
import app.shop.util.AppSettings;

public final class RelatedClickListener implements View.OnClickListener {
    public final ProductFragment presenter;

    @Override
    public final void onClick(View view) {
        ProductFragment presenter = this.presenter;
        // The setting is read on every click, so no rebuild is needed after it changes.
        if (AppSettings.getProductRecommendations() == AppConfig.ProductPage.ProductRecommendation.RELATED_PRODUCTS) {
            presenter.productPresenter.showRecommendations(presenter.loadedProduct.getRecommendations());
        } else if (AppSettings.getProductRecommendations() == AppConfig.ProductPage.ProductRecommendation.SAME_BRAND) {
            presenter.productPresenter.openBrand(presenter.loadedProduct.getBrandId());
        }
    }

    public RelatedClickListener(ProductFragment productFragment) {
        this.presenter = productFragment;
    }
}
