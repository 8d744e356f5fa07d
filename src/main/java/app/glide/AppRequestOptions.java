/*
 * Subclass of Glide's RequestOptions in which each shown override calls the superclass method and
 * casts the result to AppRequestOptions, so chained option calls keep the app type. The casts hold
 * because the superclass methods return an object of the same runtime class: the instance itself,
 * or a clone of it. AppRequestManager relies on this when it stores default options.
 */
package app.glide;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request options, ktore z kazdej metody vracaju {@link AppRequestOptions}.
 */

public final class AppRequestOptions extends RequestOptions implements Cloneable {

    /**
     * Same behaviour as apply under a distinct name. AppRequestManager.setRequestOptions calls it
     * to merge plain options into a new instance.
     */
    public AppRequestOptions applyOptions(BaseRequestOptions<?> obj) {
        return (AppRequestOptions) super.apply(obj);
    }

    @SuppressWarnings("unchecked")
    @SafeVarargs
    @Override
    public final AppRequestOptions transform(Transformation<Bitmap>... objs) {
        return (AppRequestOptions) super.transform(objs);
    }

    /**
     * Overrides the deprecated superclass variant so that it also returns the app type.
     */
    @SuppressWarnings("unchecked")
    @Deprecated
    @SafeVarargs
    @Override
    public final AppRequestOptions transforms(Transformation<Bitmap>... objs) {
        return (AppRequestOptions) super.transforms(objs);
    }

    @Override
    public AppRequestOptions useAnimationPool(boolean object) {
        return (AppRequestOptions) super.useAnimationPool(object);
    }

    // Object methods.

    @Override
    public AppRequestOptions clone() {
        // The superclass clone copies the options into an object of this runtime class, so the
        // covariant cast holds.
        return (AppRequestOptions) super.clone();
    }

    @Override
    public AppRequestOptions apply(BaseRequestOptions<?> obj) {
        // Only the settings that obj has explicitly set are copied onto these options; settings
        // that obj leaves unset keep their current values here.
        return (AppRequestOptions) super.apply(obj);
    }

    @Override
    public AppRequestOptions autoClone() {
        // After this call, option calls on the locked instance work on a clone instead of failing,
        // so shared defaults stay unchanged.
        return (AppRequestOptions) super.autoClone();
    }

    @Override
    public AppRequestOptions centerCrop() {
        return (AppRequestOptions) super.centerCrop();
    }

    @Override
    public AppRequestOptions decode(Class<?> resourceClass) {
        return (AppRequestOptions) super.decode(resourceClass);
    }

    @Override
    public AppRequestOptions diskCacheStrategy(DiskCacheStrategy obj) {
        return (AppRequestOptions) super.diskCacheStrategy(obj);
    }

    @Override
    public AppRequestOptions dontAnimate() {
        return (AppRequestOptions) super.dontAnimate();
    }

    @Override
    public AppRequestOptions downsample(DownsampleStrategy obj) {
        return (AppRequestOptions) super.downsample(obj);
    }

    @Override
    public AppRequestOptions error(int val) {
        return (AppRequestOptions) super.error(val);
    }

    @Override
    public AppRequestOptions fitCenter() {
        return (AppRequestOptions) super.fitCenter();
    }

    @Override
    public AppRequestOptions lock() {
        // lock marks this same instance as locked and returns it, no copy is made.
        return (AppRequestOptions) super.lock();
    }

    @Override
    public AppRequestOptions optionalCenterCrop() {
        return (AppRequestOptions) super.optionalCenterCrop();
    }

    @Override
    public AppRequestOptions optionalCenterInside() {
        return (AppRequestOptions) super.optionalCenterInside();
    }

    @Override
    public AppRequestOptions optionalFitCenter() {
        return (AppRequestOptions) super.optionalFitCenter();
    }

    @Override
    public AppRequestOptions override(int width, int height) {
        // Gives a fixed target size in pixels for the load, used instead of the measured size of
        // the view.
        return (AppRequestOptions) super.override(width, height);
    }

    @Override
    public AppRequestOptions priority(Priority obj) {
        return (AppRequestOptions) super.priority(obj);
    }

    @Override
    public <Y> AppRequestOptions set(Option<Y> option, Y obj) {
        // Stores a decoder option value under option; a later set with the same option replaces
        // the earlier value.
        return (AppRequestOptions) super.set(option, obj);
    }

    @Override
    public AppRequestOptions signature(Key obj) {
        return (AppRequestOptions) super.signature(obj);
    }

    @Override
    public AppRequestOptions sizeMultiplier(float val) {
        // Glide accepts only values from 0 to 1 and scales the target size by this factor. For
        // example, 0.5 on a 200x100 target loads at 100x50.
        return (AppRequestOptions) super.sizeMultiplier(val);
    }

    @Override
    public AppRequestOptions skipMemoryCache(boolean val) {
        // With true, the load bypasses the memory cache; disk caching is controlled separately
        // through diskCacheStrategy.
        return (AppRequestOptions) super.skipMemoryCache(val);
    }

    @Override
    public AppRequestOptions transform(Transformation<Bitmap> obj) {
        // transform(obj) applies obj as a required transformation.
        return (AppRequestOptions) super.transform(obj);
    }

}
