/*
 * Holds a fragment, a context and two strings captured when the listener is built, and on each
 * click passes them unchanged to the fragment's loadProfile, so the call made at click time uses
 * the values from construction.
 */
package app.shop.ui;

import android.content.Context;
import android.view.View;

public final class ActionClickListener4 implements View.OnClickListener {
    public final Context context;
    public final String firstValue;
    public final AddressListFragment presenter;
    public final String secondValue;
    
    public ActionClickListener4(final AddressListFragment presenter, final Context context, final String firstValue, final String secondValue) {
        this.presenter = presenter;
        this.context = context;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }
    
    @Override
    public final void onClick(final View view) {
        this.presenter.loadProfile(this.context, this.firstValue, this.secondValue);
    }
}
