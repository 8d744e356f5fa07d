/*
 * On click, smoothly moves the host's ViewPager to its second page when a login callback is set.
 * That callback must be an AddressPickerCallback, or the cast throws.
 */
package app.shop.ui;

import android.view.View;

public final class TabClickListener implements View.OnClickListener {
    public final LoginFragment host;

    @Override
    public final void onClick(View view) {
        LoginFragment.LoginCallback callback = this.host.callback;
        if (callback != null) {
            ((AddressPickerCallback) callback).host.viewPager.setCurrentItem(1, true);
        }
    }

    public TabClickListener(LoginFragment owner) {
        this.host = owner;
    }
}
