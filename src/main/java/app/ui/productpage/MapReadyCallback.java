/*
 * Player callback that cues the product's video once the YouTube player is ready. The video id is
 * extracted from the product's extra data by ShopUtils2.getYoutubeVideoId.
 */
package app.ui.productpage;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerCallback;

import app.catalog.model2.Product2;
import app.shop.util.ShopUtils2;

public final class MapReadyCallback implements YouTubePlayerCallback {

    public final Product2 product;

    public MapReadyCallback(final Product2 product) {
        this.product = product;
    }

    @Override
    public final void onYouTubePlayer(final YouTubePlayer youTubePlayer) {
        String tag = ProductPageFragment7.TAG;
        // cueVideo loads the video at 0 seconds without starting playback.
        youTubePlayer.cueVideo(ShopUtils2.getYoutubeVideoId(product.getExtraData().getData2()), 0.0F);
    }
}
