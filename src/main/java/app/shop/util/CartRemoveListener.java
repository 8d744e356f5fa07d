/*
 * Click handler that calls remove on the presenter's actions for any click, whichever view was
 * clicked.
 */
package app.shop.util;

import android.view.View;

public final class CartRemoveListener implements View.OnClickListener {
   public final ListPresenter presenter;

   @Override
   public final void onClick(View view) {
      this.presenter.actions.remove();
   }

   public CartRemoveListener(ListPresenter presenter) {
      this.presenter = presenter;
   }
}
