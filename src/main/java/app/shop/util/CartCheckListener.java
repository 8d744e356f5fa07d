/*
 * Click handler that calls refresh on the presenter's actions for any click, whichever view was
 * clicked.
 */
package app.shop.util;

import android.view.View;

public final class CartCheckListener implements View.OnClickListener {
   public final ListPresenter presenter;

   @Override
   public final void onClick(View view) {
      this.presenter.actions.refresh();
   }

   public CartCheckListener(ListPresenter presenter) {
      this.presenter = presenter;
   }
}
