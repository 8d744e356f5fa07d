/*
 * Responds to the recommendations tap by reading the configured recommendation mode.
 * RELATED_PRODUCTS shows the loaded product's recommendations and SAME_BRAND opens its brand.
 */
package app.ui.productpage;

import android.view.View;

import app.config.model.AppConfig;
import app.shop.util.AppSettings;

    public final class RelatedClick implements View.OnClickListener {
        public final ProductPageFragment10 host;

        public RelatedClick(ProductPageFragment10 host) {
            this.host = host;
        }

        @Override
        public void onClick(View v) {
            // The mode is checked at tap time, so a settings change takes effect at once; any
            // other mode leaves the click without effect.
            if (AppSettings.getProductRecommendations() == AppConfig.ProductPage.ProductRecommendation.RELATED_PRODUCTS) {
                host.productPresenter.showRecommendations(host.loadedProduct.getRecommendations());
            } else if (AppSettings.getProductRecommendations() == AppConfig.ProductPage.ProductRecommendation.SAME_BRAND) {
                host.productPresenter.openBrand(host.loadedProduct.getBrandId());
            }
        }
    }
