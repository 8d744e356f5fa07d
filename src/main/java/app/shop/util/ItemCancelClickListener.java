package app.shop.util;

import android.view.View;

import app.shop.ui.ProductsOverviewFragment;

/**
 * host.callback must be a ProductsOverviewFragment.ActionCallback at click time, or the cast
 * throws.
 */
public final class ItemCancelClickListener implements View.OnClickListener {

    public final SectionPresenter host;

    public ItemCancelClickListener(SectionPresenter host) {
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        ((ProductsOverviewFragment.ActionCallback) host.callback).onAction();
    }
}
