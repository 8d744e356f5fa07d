package app.shop.util;

import android.view.View;

import app.shop.ui.ActionCallback;

public final class DeliveryRetryListener implements View.OnClickListener {
   public final SectionPresenter presenter;

   @Override
   public final void onClick(View view) {
      // Runs the same primary action as DeliveryConfirmListener. The callback must be an
      // ActionCallback or the cast throws.
      ActionCallback callback = (ActionCallback)this.presenter.callback;
      callback.onPrimaryAction();
   }

   public DeliveryRetryListener(SectionPresenter presenter) {
      this.presenter = presenter;
   }
}
