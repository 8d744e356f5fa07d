/*
 * On click, leaves the add review screen through the fragment callback's navigateBack.
 */
package app.shop.ui;

import android.view.View;

public final class ReloadClickListener2 implements View.OnClickListener {
    public final AddReviewFragment host;

    public ReloadClickListener2(AddReviewFragment host) {
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        host.callback.navigateBack();
    }

}
