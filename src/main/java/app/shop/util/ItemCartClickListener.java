/*
 * On click, fetches the featured products from ShopUtils' startup data and binds them on the
 * HomeFragment that the toolbar holds as its messageListener.
 */
package app.shop.util;

import android.view.View;

import app.shop.ui.HomeFragment;

public final class ItemCartClickListener implements View.OnClickListener {

    public final ToolbarController host;

    public ItemCartClickListener(ToolbarController host) {
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        ((HomeFragment) host.messageListener).bindFeaturedProducts(ShopUtils.getStartupData().getFeaturedProducts());
    }
}
