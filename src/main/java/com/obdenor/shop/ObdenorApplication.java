package com.obdenor.shop;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.cache.store.CacheManager;

/**
 * The application: created before any activity. Publishes itself as {@link #instance}, the one
 * connectivity monitor the screens ask before a request (reached under several field names), and
 * gives the cache the context it needs before the splash reads it.
 */
public class ObdenorApplication extends Application {

    public static ObdenorApplication instance;

    public static NetworkMonitor networkMonitor;
    public static NetworkMonitor connectivity;
    public static NetworkMonitor networkState;
    public static NetworkMonitor connectivityMonitor;
    public static NetworkMonitor connectionMonitor;
    public static NetworkMonitor networkInfo;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        networkMonitor = connectivity = networkState = connectivityMonitor = connectionMonitor =
                networkInfo = new NetworkMonitor(this);
        CacheManager.init(getApplicationContext());
    }

    /** Tells whether the device has a network connection now. */
    public static class NetworkMonitor {

        private final Context context;

        NetworkMonitor(Context context) {
            this.context = context.getApplicationContext();
        }

        public boolean isConnected() {
            ConnectivityManager manager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        }

        public boolean isOnline() {
            return isConnected();
        }
    }
}
