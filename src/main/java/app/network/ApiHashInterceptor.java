package app.network;

import app.shop.util.ShopUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import j.d0;
import j.i0;
import j.l0;
import j.m0;

import k.f_2;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Interceptor, ktory ku kazdemu requestu prida hlavicku s jazykom a SHA-256 hash z metody, URL,
 * kluca API a tela requestu.
 */

public final class ApiHashInterceptor implements d0 {

    public static final ApiHashInterceptor INSTANCE = new ApiHashInterceptor();

    @Override
    public final m0 intercept(d0.a_2 chain) {
        i0 request = chain.d();
        l0 body = request.e;
        // Stays null if there is no body or writing it fails. The hash then uses an empty string
        // in place of the body.
        String rawJson = null;
        if (body != null) {
            try {
                f_2 buffer = new f_2();
                body.writeTo(buffer);
                rawJson = buffer.F();
            } catch (IOException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
        final StringBuilder apiHashInputBuilder = new StringBuilder();
        final StringBuilder apiHashBuilder = new StringBuilder();
        // There are no separators, so the fixed order method, URL, API key, body is part of the
        // hash input.
        apiHashInputBuilder.append(request.c)
                .append(request.b_5.l)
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
                // Adding 0x100 keeps a leading zero. Byte 10 gives "10a", cut to "0a", and byte -1
                // gives "1ff", cut to "ff".
                apiHashBuilder.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
            }
        } catch (NoSuchAlgorithmException e) {
            // If SHA-256 is unavailable, the api-hash header is still sent, with an empty value.
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        i0.a_2 newRequest = new i0.a_2(request);
        newRequest.c("Obdenor-language", ShopUtils.getDefaultLocale().getLanguage());
        newRequest.c("Obdenor-api-hash", apiHashBuilder.toString());
        newRequest.e(request.c, request.e);
        return chain.a(newRequest.b());
    }

}
