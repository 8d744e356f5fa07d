/*
 * Pairs an address list fragment with a context in one immutable holder; it has no behaviour of
 * its own.
 */
package app.shop.ui;

import android.content.Context;

public final class PresenterContext {
    public final AddressListFragment presenter;
    public final Context context;

    public PresenterContext(AddressListFragment profileFragment, Context context) {
        this.presenter = profileFragment;
        this.context = context;
    }
}
