/*
 * OkHttp interceptor that signs each request. It joins the method, the full URL, the API key and
 * the UTF-8 body text, hashes them with SHA-256, and sends the lowercase hex digest as a header
 * together with the language of the default locale. A single shared INSTANCE is exposed, and it
 * keeps no state between calls.
 */
package app.network;

import app.shop.util.ShopUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Interceptor, ktory ku kazdemu requestu prida hlavicku s jazykom a SHA-256 hash z metody, URL,
 * kluca API a tela requestu.
 */

public final class ApiHashInterceptor implements Interceptor {

    public static final ApiHashInterceptor INSTANCE = new ApiHashInterceptor();

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody body = request.body();
        String rawJson = null;
        // A missing body, or one that fails to write, is hashed as an empty string.
        if (body != null) {
            try {
                Buffer buffer = new Buffer();
                body.writeTo(buffer);
                rawJson = buffer.readUtf8();
            } catch (IOException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
        final StringBuilder apiHashInputBuilder = new StringBuilder();
        final StringBuilder apiHashBuilder = new StringBuilder();
        // The parts are joined without separators, for example the method GET, then the full URL
        // with its query, then the key, then an empty body.
        apiHashInputBuilder.append(request.method())
                .append(request.url().toString())
                .append(ApiConstants.API_KEY[0])
                .append(rawJson == null ? "" : rawJson);
        MessageDigest keyHashDigest;
        try {
            keyHashDigest = MessageDigest.getInstance("SHA-256");
            keyHashDigest.reset();
            byte[] digestBytes = keyHashDigest.digest(apiHashInputBuilder.toString()
                    .getBytes(StandardCharsets.UTF_8));
            // Kazdy bajt ako dve hexadecimalne cifry.
            for (byte b: digestBytes) {
                // Adding 0x100 forces three hex digits, and substring(1) drops the leading 1. For
                // example, byte 0x0a becomes 0x10a, then "10a", then "0a".
                apiHashBuilder.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
            }
        } catch (NoSuchAlgorithmException e) {
            // If SHA-256 is unavailable, the request still goes out, with an empty hash header.
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        Request.Builder newRequest = request.newBuilder();
        // header() replaces any value already set under the same name, so a caller-set value for
        // either header is overwritten.
        newRequest.header("Obdenor-language", ShopUtils.getDefaultLocale().getLanguage());
        newRequest.header("Obdenor-api-hash", apiHashBuilder.toString());
        newRequest.method(request.method(), request.body());
        return chain.proceed(newRequest.build());
    }

}
