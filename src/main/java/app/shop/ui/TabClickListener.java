package app.shop.ui;

import android.view.View;

public final class TabClickListener implements View.OnClickListener {
    public final WishlistPresenter host;

    @Override
    public final void onClick(View view) {
        WishlistPresenter.Callback callback = this.host.callback;
        // Acts only when a callback is set. The callback must be a WishlistTabCallback, or the
        // cast throws ClassCastException.
        if (callback != null) {
            ((WishlistTabCallback) callback).fragment.viewPager.w(1, true);
        }
    }

    public TabClickListener(WishlistPresenter owner) {
        this.host = owner;
    }
}
