package app.network;

/**
 * Konfiguracne retazce pre API a {@link ApiHashInterceptor}.
 */

public class ApiConstants {

    /** The shop backend; the system property shop.api.base points the app at another one (a local server). */
    public static final String[] BASE_URLS = new String[] {
            System.getProperty("shop.api.base", "https://api.shop.example/"),
    };

    public static final String[] API_VERSIONS = new String[] {
            "1.7",
    };

    public static final String[] API_PREFIX = new String[] {
            BASE_URLS[0] + "api/" + API_VERSIONS[0] + "/",
    };

    public static final String[] API_KEY = new String[] {
            "API_KEY_PLACEHOLDER",
    };

    public static final String[] EMPTY_VALUE = new String[] {
            "",
    };

}
