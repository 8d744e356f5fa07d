/*
 * Click listener whose action depends on the product recommendation setting. RELATED_PRODUCTS
 * shows the loaded product's recommendations, and SAME_BRAND opens its brand by brand id. Any
 * other value makes the tap do nothing.
 */
package app.ui.productpage;

import android.view.View;

import app.shop.util.AppSettings;
import app.config.model.AppConfig;

import java.util.Objects;

// View.OnClickListener
final public class RelatedOrBrandClickListener implements View.OnClickListener {

    public final ProductPageFragment presenter;

    public RelatedOrBrandClickListener(ProductPageFragment presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View view) {
        Objects.requireNonNull(presenter);
        // The setting is read again for each comparison, so a tap that matches neither value reads
        // it twice.
        if (AppSettings.getProductRecommendations() ==
                      AppConfig.ProductPage.ProductRecommendation.RELATED_PRODUCTS) {
            presenter.productPresenter.showRecommendations(presenter.loadedProduct.getRecommendations());
        } else if (AppSettings.getProductRecommendations() == 
                         AppConfig.ProductPage.ProductRecommendation.SAME_BRAND) {
            presenter.productPresenter.openBrand(presenter.loadedProduct.getBrandId());
        }
    }
}
