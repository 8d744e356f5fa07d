/*
 * Click handler that sends navigateBack to the listener of the held AddressEditFragment; the
 * listener field is read at click time, not at construction.
 */
package app.shop.ui;

import android.view.View;

public final class ActionClickListener6 implements View.OnClickListener {
    public final AddressEditFragment fragment;

    public ActionClickListener6(AddressEditFragment addressEditFragment) {
        this.fragment = addressEditFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.fragment.listener.navigateBack();
    }
}
