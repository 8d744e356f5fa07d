package app.callbacks;

/**
 * Listener of the shop-id picker dialog (ShopIdPickerDialogFragment.listener), implemented by
 * SplashActivity.
 */
public interface FilterMarker {
    /** The user pressed back twice in the picker: the host closes. */
    void onExitRequested();

    /** A shop id was applied: the API constants now point at it, so the host reloads its data. */
    void onShopIdApplied(String shopId);
}
