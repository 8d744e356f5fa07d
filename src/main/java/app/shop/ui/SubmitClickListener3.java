/*
 * On click, sends the user back by calling navigateBack on the owning OrderDetailsFragment2's
 * listener; the view is ignored.
 */
package app.shop.ui;

import android.view.View;

public final class SubmitClickListener3 implements View.OnClickListener {
    public final OrderDetailsFragment2 owner;

    public SubmitClickListener3(OrderDetailsFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        owner.listener.navigateBack();
    }
}
