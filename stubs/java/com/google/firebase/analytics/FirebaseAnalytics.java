/*
 * Stand-in for com.google.firebase.analytics.FirebaseAnalytics, which no registry here serves.
 * logEvent writes the event name and its parameters to the log (tag "FirebaseAnalytics"), where a
 * person or a test (Robolectric's ShadowLog) can read them. Nothing is stored or sent.
 * Param and Event hold the library's values of the constants the app uses.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeSet;

public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /** Logs "name {key=value, ...}" with the keys in sorted order. */
    public void logEvent(String name, Bundle params) {
        StringBuilder line = new StringBuilder(name).append(" {");
        if (params != null) {
            String separator = "";
            for (String key : new TreeSet<>(params.keySet())) {
                line.append(separator).append(key).append('=').append(params.get(key));
                separator = ", ";
            }
        }
        Log.i(TAG, line.append('}').toString());
    }

    public static class Param {
        public static final String CONTENT_TYPE = "content_type";
        public static final String ITEM_BRAND = "item_brand";
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";

        protected Param() {
        }
    }

    public static class Event {
        public static final String SHARE = "share";
        public static final String VIEW_ITEM = "view_item";

        protected Event() {
        }
    }
}
