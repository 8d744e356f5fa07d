/*
 * Stand-in for com.google.firebase.iid.FirebaseInstanceId (firebase-iid, not served here).
 * The id is made on this device (22 characters, URL-safe base64 of random bytes, like the real
 * ones) and kept in the app's shared preferences, so it stays the same until the app's data is
 * cleared. The token is made from it locally and registers with nothing: no network, no push.
 */
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;

public class FirebaseInstanceId {

    private static final String PREFERENCES = "com.google.android.gms.appid";
    private static final String KEY_ID = "|S||P|";

    private static FirebaseInstanceId instance;

    private final FirebaseApp app;

    private FirebaseInstanceId(FirebaseApp app) {
        this.app = app;
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId(FirebaseApp.getInstance());
        }
        return instance;
    }

    /** The installation's id, made on first use. */
    public String getId() {
        SharedPreferences preferences =
                app.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        synchronized (FirebaseInstanceId.class) {
            String id = preferences.getString(KEY_ID, null);
            if (id == null) {
                byte[] bytes = new byte[16];
                new SecureRandom().nextBytes(bytes);
                id = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP)
                        .substring(0, 22);
                preferences.edit().putString(KEY_ID, id).apply();
            }
            return id;
        }
    }

    /** A finished task with the id and a token made from it. */
    public Task<InstanceIdResult> getInstanceId() {
        final String id = getId();
        return Tasks.<InstanceIdResult>forResult(new InstanceIdResult() {
            @Override
            public String getId() {
                return id;
            }

            @Override
            public String getToken() {
                return id + ":local-stand-in-token";
            }
        });
    }
}
