/*
 * Click handler that calls submit on the presenter's actions for any click, whichever view was
 * clicked.
 */
package app.shop.util;

import android.view.View;

public final class CartSubmitListener implements View.OnClickListener {
   public final ListPresenter presenter;

   @Override
   public final void onClick(View view) {
      this.presenter.actions.submit();
   }

   public CartSubmitListener(ListPresenter presenter) {
      this.presenter = presenter;
   }
}
