package app.ui.productpage;

import android.view.View;

import app.config.model.AppConfig;
import app.shop.util.AppSettings;

/**
 * Routes the recommendations button by the configured mode. Any mode other than related products
 * or same brand ignores the click.
 */
public final class RelatedClickListener implements View.OnClickListener {
    public final ProductFragment presenter;

    @Override
    public final void onClick(View view) {
        ProductFragment presenter = this.presenter;
        if (AppSettings.getProductRecommendations() == AppConfig.ProductPage.RecommendationsMode.RELATED_PRODUCTS) {
            presenter.listener.openRelatedProducts(presenter.loadedProduct.getRecommendations());
        } else if (AppSettings.getProductRecommendations() == AppConfig.ProductPage.RecommendationsMode.SAME_BRAND) {
            presenter.listener.openBrand(presenter.loadedProduct.getBrandId());
        }
    }

    public RelatedClickListener(ProductFragment productFragment) {
        this.presenter = productFragment;
    }
}
