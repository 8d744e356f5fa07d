package app.shop.ui;

import android.view.View;

/**
 * Forwards the retry click. owner.listener must be set before the click.
 */
public final class RetryClickListener5 implements View.OnClickListener {
    public final AddressPickerFragment owner;

    public RetryClickListener5(AddressPickerFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        owner.listener.retry();
    }
}
