package app.handler;

import android.graphics.drawable.Drawable;

import com.obdenor.shop.app.activity.SplashActivity;
import com.bumptech.glide.load.engine.GlideException;

/**
 * Image load listener whose callbacks both return false, so the image library keeps its default
 * handling of the result. The activity argument is not used.
 */
public class SplashImageListener implements b.d.a.r.e_2<Drawable> {

    public SplashImageListener(SplashActivity activity) {
    }

    @Override
    public boolean b(GlideException e, Object model, b.d.a.r.j.i_2<Drawable> target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean a(Drawable resource, Object model, b.d.a.r.j.i_2<Drawable> target, b.d.a.n.a_2 dataSource, boolean isFirstResource) {
        return false;
    }
}
