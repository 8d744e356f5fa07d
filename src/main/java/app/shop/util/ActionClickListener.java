package app.shop.util;

import android.view.View;

import app.shop.ui.ActionCallback;

/**
 * The presenter's callback must be an ActionCallback, or the cast throws.
 */
public final class ActionClickListener implements View.OnClickListener{

    public final SectionPresenter owner;

    public ActionClickListener(SectionPresenter owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        ((ActionCallback)this.owner.callback).onAction();
    }
}
