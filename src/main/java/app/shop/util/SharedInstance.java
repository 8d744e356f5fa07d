package app.shop.util;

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
}
