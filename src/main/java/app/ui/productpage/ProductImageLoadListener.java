/*
 * Once the YouTube player is ready, cues the video whose id ShopUtils2 extracts from the product's
 * extra data, starting at 0 seconds. Cueing prepares the video without playing it.
 */
package app.ui.productpage;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerCallback;

import app.catalog.model2.Product2;
import app.shop.util.ShopUtils2;

public final class ProductImageLoadListener implements YouTubePlayerCallback {
    public final Product2 product;

    public ProductImageLoadListener(Product2 product) {
        this.product = product;
    }

    @Override
    public final void onYouTubePlayer(YouTubePlayer player) {
        Product2 theProduct = product;
        String tag = ProductPageFragment.LOG_TAG;
        player.cueVideo(ShopUtils2.getYoutubeVideoId(theProduct.getExtraData().getData2()), 0.0f);
    }
}
