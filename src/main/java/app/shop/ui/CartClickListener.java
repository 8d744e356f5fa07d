/*
 * Click handler that opens, through the address list fragment's listener, the page whose id
 * AppSettings.getPageIdMessages2 returns.
 */
package app.shop.ui;

import android.view.View;

import app.shop.util.AppSettings;

public final class CartClickListener implements View.OnClickListener {
    public final AddressListFragment presenter;

    @Override
    public final void onClick(View view) {
        presenter.listener.openPage(AppSettings.getPageIdMessages2());
    }

    public CartClickListener(AddressListFragment presenter) {
        this.presenter = presenter;
    }
}
