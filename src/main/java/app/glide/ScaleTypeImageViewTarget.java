package app.glide;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.DrawableImageViewTarget;

/**
 * Target, ktory pred nastavenim drawable nastavi ImageView zadany {@link ImageView.ScaleType}.
 */

public class ScaleTypeImageViewTarget extends DrawableImageViewTarget {

    /**
     * Applied to the view in onLoadFailed, when the error drawable arrives, not at construction.
     */
    public final ImageView.ScaleType scaleType;

    public ScaleTypeImageViewTarget(ImageView imageView, ImageView.ScaleType scaleType) {
        super(imageView);
        this.scaleType = scaleType;
    }

    /**
     * Nastavi ImageView modus <code>scaleType</code> a vrati target, ktory po nacitani drawable
     * prepne ImageView na {@link ImageView.ScaleType#CENTER}.
     *
     * @param imageView Target ImageView.
     * @param scaleType ScaleType, ktory sa ImageView nastavi hned.
     * @return ScaleTypeImageViewTarget pre dany ImageView.
     */
    public static ScaleTypeImageViewTarget forView(ImageView imageView,
                                            ImageView.ScaleType scaleType) {
        // The given scaleType holds only until a drawable arrives. The target always carries
        // CENTER, whatever was passed.
        imageView.setScaleType(scaleType);
        return new ScaleTypeImageViewTarget(imageView, ImageView.ScaleType.CENTER);
    }

    /**
     * Nastavi drawable pre ImageView, ktoru obaluje target a nastavi scaleType podla
     * {@link #scaleType}.
     */
    @Override
    public void onLoadFailed(Drawable drawable) {
        view.setScaleType(this.scaleType);
        // ImageViewTarget clears its resource and sets the drawable on the view.
        super.onLoadFailed(drawable);
    }

}
