/*
 * Subclass of Glide's RequestBuilder whose Uri and String load overloads return this subclass
 * type, so calls chained after load keep the AppRequestBuilder type.
 */
package app.glide;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/**
 * Request builder, ktory vytvara {@link AppRequestManager}; load vracia opat {@link AppRequestBuilder}.
 */

public class AppRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {

    public AppRequestBuilder(Glide glide, RequestManager requestManager,
                             Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public AppRequestBuilder<TranscodeType> load(Uri uri) {
        // The unchecked cast only holds while super.load returns a builder whose runtime class is
        // this subclass.
        return (AppRequestBuilder<TranscodeType>) super.load(uri);
    }

    @Override
    public AppRequestBuilder<TranscodeType> load(String string) {
        return (AppRequestBuilder<TranscodeType>) super.load(string);
    }

}
