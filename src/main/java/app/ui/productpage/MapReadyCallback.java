package app.ui.productpage;

import app.catalog.model2.Product;
import app.shop.util.IconResources;

/**
 * Gives the player a video id read from the product's extra data, along with 0.0F.
 */
public final class MapReadyCallback implements b.b.a.a.b.h.b_2 {

    public final Product product;

    public MapReadyCallback(final Product product) {
        this.product = product;
    }

    @Override
    public final void a(final b.b.a.a.b.f_2 youTubePlayer) {
        String tag = ProductPageFragment7.TAG;
        youTubePlayer.h(IconResources.getYoutubeVideoId(product.getExtraData().getData2()), 0.0F);
    }
}
