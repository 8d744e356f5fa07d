/*
 * On click, acts on the product-recommendation mode in AppSettings. RELATED_PRODUCTS shows the
 * loaded product's recommendations through the presenter, and SAME_BRAND opens that product's
 * brand. Any other mode leaves the click without effect.
 */
package app.ui.productpage;

import android.view.View;

import app.config.model.AppConfig;
import app.shop.util.AppSettings;

public final class BrandLinkClickListener implements View.OnClickListener
{
    public final ProductPageFragment3 host;
    
    public BrandLinkClickListener(final ProductPageFragment3 host) {
        this.host = host;
    }
    
    @Override
    public final void onClick(final View view) {
        final ProductPageFragment3 host = this.host;
        if (AppSettings.getProductRecommendations() == AppConfig.ProductPage.ProductRecommendation.RELATED_PRODUCTS) {
            host.productPresenter.showRecommendations(host.loadProduct.getRecommendations());
        }
        else if (AppSettings.getProductRecommendations() == AppConfig.ProductPage.ProductRecommendation.SAME_BRAND) {
            host.productPresenter.openBrand(host.loadProduct.getBrandId());
        }
    }
}
