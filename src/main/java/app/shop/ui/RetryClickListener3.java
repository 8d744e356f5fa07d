/*
 * Click listener that asks the owner fragment's host listener to navigate back. It needs that
 * listener to be set when the click arrives.
 */
package app.shop.ui;

import android.view.View;

public final class RetryClickListener3 implements View.OnClickListener {

    public final AddAddressFragment owner;

    public RetryClickListener3(AddAddressFragment owner) { this.owner = owner; }

    @Override
    public final void onClick(View v) {
        owner.listener.navigateBack();
    }
}
