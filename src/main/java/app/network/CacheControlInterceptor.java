package app.network;

import j.d0;
import j.e_2;
import j.m0;

import java.util.concurrent.TimeUnit;

/**
 * Interceptor, ktory odpovedi nastavi hlavicku Cache-Control s max-age zadanym v minutach
 * a odstrani hlavicku Pragma.
 */

public final class CacheControlInterceptor implements d0 {

    public final int maxAge;

    /**
     * The value is in minutes and is not checked here.
     */
    public CacheControlInterceptor(int maxAgeMinutes) {
        this.maxAge = maxAgeMinutes;
    }

    @Override
    public final m0 intercept(d0.a_2 chain) {
        int maxAge = this.maxAge;
        m0 response = chain.a(chain.d());
        // This check runs after chain.a, so a negative maxAge throws only after the request has
        // already gone through the chain.
        if (maxAge < 0) {
            throw new IllegalArgumentException("maxAge < 0: " + maxAge);
        }
        // Minuty na sekundy, najviac Integer.MAX_VALUE.
        long maxAgeSeconds = TimeUnit.MINUTES.toSeconds(maxAge);
        // For example, 10 minutes gives 600, while 35,791,395 minutes is 2,147,483,700 seconds and
        // is clamped to 2,147,483,647.
        int clampedMaxAgeSeconds = maxAgeSeconds > Integer.MAX_VALUE
                ? Integer.MAX_VALUE
                : (int) maxAgeSeconds;
        e_2 cacheControl = new e_2(
                false,
                false,
                clampedMaxAgeSeconds,
                -1,
                false,
                false,
                false,
                -1,
                -1,
                false,
                false,
                false,
                null,
                null
        );
        m0.a_2 responseBuilder = new m0.a_2(response);
        responseBuilder.f.f("Pragma");
        responseBuilder.d("Cache-Control", cacheControl.toString());
        return responseBuilder.a();
    }

}
