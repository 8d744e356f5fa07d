/*
 * A Glide listener attached to a splash image load that takes no action on either event. Both
 * callbacks return false, which tells Glide the event was not consumed here, so Glide still
 * updates the target as it normally would.
 */
package app.handler;

import android.graphics.drawable.Drawable;

import com.obdenor.shop.app.activity.SplashActivity;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class SplashImageListener implements RequestListener<Drawable> {

    public SplashImageListener(SplashActivity activity) {
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        return false;
    }
}
