/*
 * Click handler that casts the SortFilterView's callback to SortFilterCallback and calls its
 * onSelectionClick. A callback of another type throws ClassCastException, and a null one throws
 * NullPointerException.
 */
package app.shop.util;

import android.view.View;

public final class DeliveryConfirmListener implements View.OnClickListener {
   public final SortFilterView presenter;

   @Override
   public final void onClick(View view) {
      SortFilterView.SortFilterCallback callback = (SortFilterView.SortFilterCallback)this.presenter.callback;
      callback.onSelectionClick();
   }

   public DeliveryConfirmListener(SortFilterView presenter) {
      this.presenter = presenter;
   }
}
