/*
 * Click handler that forwards each tap to the addresses picker fragment's loadAddresses, passing
 * the context and the two strings captured at construction. The tapped view is ignored, so every
 * tap repeats the same call with the same values.
 */
package app.shop.ui;

import android.content.Context;
import android.view.View;

public final class ActionClickListener10 implements View.OnClickListener {
    public final AddressesPickerFragment fragment;
    public final Context context;
    public final String firstArg;
    public final String secondArg;

    @Override
    public final void onClick(View view) {
        fragment.loadAddresses(context, firstArg, secondArg);
    }

    public ActionClickListener10(
            final AddressesPickerFragment addressesPickerFragment,
            final Context context,
            final String firstArg,
            final String secondArg
    ) {
        super();
        this.fragment = addressesPickerFragment;
        this.context = context;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }
}
