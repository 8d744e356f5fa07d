package app.shop.util;

import android.util.Log;

public class SharedInstance {
    public static SharedInstance instance;
    public String tag = SharedInstance.class.getSimpleName();

    /**
     * Created on the first call. Synchronization makes concurrent first calls share a single
     * instance.
     */
    public static synchronized SharedInstance getInstance() {
        if (instance == null) {
            instance = new SharedInstance();
        }
        return instance;
    }

    /**
     * Debug log line for request outcomes (the app's one logger; callers also name it d).
     */
    public void log(String tag, String message) {
        Log.d(tag, message);
    }
}
