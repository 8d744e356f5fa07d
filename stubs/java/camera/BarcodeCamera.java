package camera;

/**
 * Stand-in for the device camera behind barcode scanning (no camera here, nothing is rebuilt).
 * A tester supplies the code the camera "sees": {@link #show(String)} in code, or the system
 * property {@code camera.barcode} when the app is started by hand. {@link #scan()} hands it over once.
 */
public final class BarcodeCamera {

    private static String shown;

    private BarcodeCamera() {
    }

    /** Puts a code in front of the camera. */
    public static synchronized void show(String code) {
        shown = code;
    }

    /** The code in front of the camera, or null when there is none; a code is read once. */
    public static synchronized String scan() {
        String code = shown != null ? shown : System.getProperty("camera.barcode");
        shown = null;
        System.clearProperty("camera.barcode");
        return code;
    }
}
