/*
 * Click listener that makes the fragment's listener navigate back; fragment.listener must be
 * non-null at click time.
 */
package app.shop.ui;

import android.view.View;

public final class ActionClickListener9 implements View.OnClickListener {

    public final PageFragment fragment;

    public ActionClickListener9(PageFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {

        fragment.listener.navigateBack();
    }
}
