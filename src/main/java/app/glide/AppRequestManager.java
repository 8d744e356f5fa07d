/*
 * Glide request manager whose builders and stored default options are the app's own subclasses.
 * The as() override is the one place an AppRequestBuilder is created. asBitmap, asDrawable and
 * both load overloads go through the superclass or through asDrawable and then downcast, so they
 * rely on the builder having come from that as(). Options given to setRequestOptions are turned
 * into AppRequestOptions before they are stored, so later option calls return the app type.
 */
package app.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request manager, ktory vytvara {@link AppRequestBuilder} a pouziva {@link AppRequestOptions}.
 */

public class AppRequestManager extends RequestManager {

    public AppRequestManager(Glide imageRequestBuilder, Lifecycle lifecycle,
                             RequestManagerTreeNode treeNode, Context context) {
        super(imageRequestBuilder, lifecycle, treeNode, context);
    }

    @Override
    public <ResourceType> AppRequestBuilder<ResourceType> as(Class<ResourceType> cs) {
        return new AppRequestBuilder<>(glide, this, cs, context);
    }

    @Override
    public AppRequestBuilder<Bitmap> asBitmap() {
        return (AppRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    public AppRequestBuilder<Drawable> asDrawable() {
        return (AppRequestBuilder<Drawable>) super.asDrawable();
    }

    @Override
    public AppRequestBuilder<Drawable> load(Uri uri) {
        return (AppRequestBuilder<Drawable>) asDrawable().load(uri);
    }

    @Override
    public AppRequestBuilder<Drawable> load(String str) {
        return (AppRequestBuilder<Drawable>) asDrawable().load(str);
    }

    @Override
    protected void setRequestOptions(RequestOptions requestOptions) {
        if (requestOptions instanceof AppRequestOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            // A plain RequestOptions is merged onto a fresh AppRequestOptions through apply, which
            // keeps its explicitly set values and gives the subclass type that the cast in
            // applyOptions needs.
            AppRequestOptions dstRequestOptions = new AppRequestOptions();
            dstRequestOptions = dstRequestOptions.applyOptions(requestOptions);
            super.setRequestOptions(dstRequestOptions);
        }
    }

}
