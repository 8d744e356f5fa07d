/*
 * Opens recommendations according to the app setting. RELATED_PRODUCTS shows the loaded product's
 * recommendation list, SAME_BRAND opens its brand by brand id, and any other setting makes the
 * click do nothing.
 */
package app.ui.productpage;

import android.view.View;

import app.config.model.AppConfig;
import app.shop.util.AppSettings;

public final class RecommendationClickListener implements View.OnClickListener {

    public final ProductPageFragment2 fragment;

    public RecommendationClickListener(ProductPageFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // The setting is read again in the else-if, so each branch compares against the current
        // value rather than a saved one.
        ProductPageFragment2 fragment = this.fragment;

        //open up brand products or related products
        if (AppSettings.getProductRecommendations() ==
                AppConfig.ProductPage.ProductRecommendation.RELATED_PRODUCTS) {

            //related recommendations
            fragment.productPresenter.showRecommendations(fragment.loadedProduct
                    .getRecommendations());

        } else if (AppSettings.getProductRecommendations() ==
                AppConfig.ProductPage.ProductRecommendation.SAME_BRAND) {

            //brand products
            fragment.productPresenter.openBrand(fragment.loadedProduct.getBrandId());
        }
    }
}
