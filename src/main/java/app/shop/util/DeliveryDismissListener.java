/*
 * Click handler that casts the SortFilterView's callback to SortFilterCallback and calls its
 * onOptionClick. A callback of another type throws ClassCastException, and a null one throws
 * NullPointerException.
 */
package app.shop.util;

import android.view.View;

public final class DeliveryDismissListener implements View.OnClickListener {
   public final SortFilterView presenter;

   @Override
   public final void onClick(View view) {
      SortFilterView.SortFilterCallback callback = (SortFilterView.SortFilterCallback)this.presenter.callback;
      callback.onOptionClick();
   }

   public DeliveryDismissListener(SortFilterView presenter) {
      this.presenter = presenter;
   }
}
