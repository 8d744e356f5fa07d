package app.shop.util;

import android.view.View;

import app.shop.ui.ActionCallback;

public final class DeliveryDismissListener implements View.OnClickListener {
   public final SectionPresenter presenter;

   @Override
   public final void onClick(View view) {
      // Unlike the confirm and retry listeners, this runs the secondary action. The callback must
      // be an ActionCallback.
      ActionCallback callback = (ActionCallback)this.presenter.callback;
      callback.onSecondaryAction();
   }

   public DeliveryDismissListener(SectionPresenter presenter) {
      this.presenter = presenter;
   }
}
