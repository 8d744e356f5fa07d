package app.shop.ui;

/**
 * Holds the picker fragment as host and declares no methods here.
 */
public final class AddressPickerCallback implements LoginFragment.LoginCallback {
    public final AddressPickerFragment host;

    public AddressPickerCallback(AddressPickerFragment addressPickerFragment) {
        host = addressPickerFragment;
    }
}
