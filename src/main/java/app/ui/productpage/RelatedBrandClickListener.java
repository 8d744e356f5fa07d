/*
 * On click, acts on ProductPageFragment14's loaded product according to the product recommendation
 * setting. Related-products mode shows its recommendations, same-brand mode opens its brand, and
 * any other mode makes the click do nothing.
 */
package app.ui.productpage;

import android.view.View;

import app.config.model.AppConfig;
import app.shop.util.AppSettings;

public final class RelatedBrandClickListener implements View.OnClickListener {
    public final ProductPageFragment14 presenter;

    @Override
    public final void onClick(View view) {
        ProductPageFragment14 presenter = this.presenter;
        // The setting is read on every click, so a change applies without rebuilding the listener.
        if (AppSettings.getProductRecommendations() == AppConfig.ProductPage.ProductRecommendation.RELATED_PRODUCTS) {
            presenter.productPresenter.showRecommendations(presenter.loadedProduct.getRecommendations());
        } else if (AppSettings.getProductRecommendations() == AppConfig.ProductPage.ProductRecommendation.SAME_BRAND) {
            presenter.productPresenter.openBrand(presenter.loadedProduct.getBrandId());
        }
    }

    public RelatedBrandClickListener(ProductPageFragment14 product2Fragment) {
        this.presenter = product2Fragment;
    }
}
