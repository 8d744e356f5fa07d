/*
 * Click handler that calls clear on the presenter's actions for any click, whichever view was
 * clicked.
 */
package app.shop.util;

import android.view.View;

public final class CartResetListener implements View.OnClickListener {
   public final ListPresenter presenter;

   @Override
   public final void onClick(View view) {
      this.presenter.actions.clear();
   }

   public CartResetListener(ListPresenter presenter) {
      this.presenter = presenter;
   }
}
