package app.ui.productpage;

import android.view.View;

import app.config.model.AppConfig;
import app.shop.util.AppSettings;

/**
 * Routes the recommendations button by the configured mode. With any mode other than related
 * products or same brand, a click does nothing.
 */
public final class RelatedBrandClickListener implements View.OnClickListener {
    public final ProductCartFragment presenter;

    @Override
    public final void onClick(View view) {
        ProductCartFragment presenter = this.presenter;
        if (AppSettings.getRecommendationsMode() == AppConfig.ProductPage.RecommendationsMode.RELATED_PRODUCTS) {
            presenter.listener.openRelatedProducts(presenter.loadedProduct.getRecommendations());
        } else if (AppSettings.getRecommendationsMode() == AppConfig.ProductPage.RecommendationsMode.SAME_BRAND) {
            presenter.listener.openBrand(presenter.loadedProduct.getBrandId());
        }
    }

    public RelatedBrandClickListener(ProductCartFragment product2Fragment) {
        this.presenter = product2Fragment;
    }
}
