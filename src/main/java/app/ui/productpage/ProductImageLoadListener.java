package app.ui.productpage;

import app.catalog.model2.Product2;
import app.shop.util.IconResources;

/**
 * Player callback that hands the product's video to the player.
 */
public final class ProductImageLoadListener implements b.b.a.a.b.h.b_2 {
    public final Product2 product;

    public ProductImageLoadListener(Product2 product) {
        this.product = product;
    }

    @Override
    public final void a(b.b.a.a.b.f_2 player) {
        Product2 theProduct = product;
        String tag = ProductPageFragment.TAG;
        // The video id is taken from getData2() of the product's extra data and passed to player.h
        // with 0.0f.
        player.h(IconResources.getYoutubeVideoId(theProduct.getExtraData().getData2()), 0.0f);
    }
}
