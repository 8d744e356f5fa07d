/*
 * On click, asks the page fragment's host listener to open the home screen.
 */
package app.shop.ui;

import android.view.View;

public final class RetryClickListener7 implements View.OnClickListener {
    public final PageFragment owner;

    @Override
    public final void onClick(View view) {
        this.owner.listener.openHome();
    }

    public RetryClickListener7(PageFragment owner) {
        this.owner = owner;
    }
}
