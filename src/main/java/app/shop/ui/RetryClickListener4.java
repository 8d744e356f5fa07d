/*
 * Click listener that asks the address list fragment's listener to navigate back and does nothing
 * else.
 */
package app.shop.ui;

import android.view.View;

public final class RetryClickListener4 implements View.OnClickListener {
    public final AddressListFragment presenter;
    
    public RetryClickListener4(final AddressListFragment presenter) {
        this.presenter = presenter;
    }
    
    @Override
    public final void onClick(final View view) {
        this.presenter.listener.navigateBack();
    }
}
