/*
 * OkHttp interceptor that replaces the caching headers of each response, so the response counts as
 * fresh for a fixed number of minutes whatever the server sent.
 */
package app.network;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Response;

import java.io.IOException;

import java.util.concurrent.TimeUnit;

/**
 * Interceptor, ktory odpovedi nastavi hlavicku Cache-Control s max-age zadanym v minutach
 * a odstrani hlavicku Pragma.
 */

public final class CacheControlInterceptor implements Interceptor {

    public final int maxAge;

    public CacheControlInterceptor(int maxAgeMinutes) {
        this.maxAge = maxAgeMinutes;
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        int maxAge = this.maxAge;
        Response response = chain.proceed(chain.request());
        // The negative-age check runs on each call, after the response has already been received.
        if (maxAge < 0) {
            throw new IllegalArgumentException("maxAge < 0: " + maxAge);
        }
        // Minuty na sekundy, najviac Integer.MAX_VALUE.
        long maxAgeSeconds = TimeUnit.MINUTES.toSeconds(maxAge);
        // Clamps the value so it fits an int. For example, 60 minutes gives 3600 seconds, while
        // 35791395 minutes or more would exceed Integer.MAX_VALUE seconds.
        int clampedMaxAgeSeconds = maxAgeSeconds > Integer.MAX_VALUE
                ? Integer.MAX_VALUE
                : (int) maxAgeSeconds;
        CacheControl cacheControl = new CacheControl.Builder()
                .maxAge(clampedMaxAgeSeconds, TimeUnit.SECONDS)
                .build();
        Response.Builder responseBuilder = response.newBuilder();
        responseBuilder.removeHeader("Pragma");
        responseBuilder.header("Cache-Control", cacheControl.toString());
        return responseBuilder.build();
    }

}
