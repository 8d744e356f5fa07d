package app.shop.util;

import android.view.View;

import app.shop.ui.ActionCallback;

public final class DeliveryConfirmListener implements View.OnClickListener {
   public final SectionPresenter presenter;

   @Override
   public final void onClick(View view) {
      // The cast assumes the presenter's callback is an ActionCallback. Any other type throws
      // ClassCastException on click.
      ActionCallback callback = (ActionCallback)this.presenter.callback;
      callback.onPrimaryAction();
   }

   public DeliveryConfirmListener(SectionPresenter presenter) {
      this.presenter = presenter;
   }
}
