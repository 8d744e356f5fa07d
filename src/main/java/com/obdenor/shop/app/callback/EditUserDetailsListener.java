package com.obdenor.shop.app.callback;

/**
 * Host of EditUserDetailsFragment (the personal / business details tabs); MainActivity implements it.
 */
public interface EditUserDetailsListener {
    /** The details screen is shown. */
    void hideNavigation();

    /** The back button of the details screen. */
    void navigateBack();

    /** The details were saved on the server. */
    void onDetailsUpdated();
}
