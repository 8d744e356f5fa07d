/*
 * Routes its view's click to the holder's callback as SortFilterCallback.onOptionClick; a null
 * callback throws NullPointerException, another type ClassCastException.
 */
package app.shop.util;

import android.view.View;

/**
 * Forwards the click to the holder's callback.
 */

public final class SecondCallbackClickListener implements View.OnClickListener {
  public final SortFilterView holder;

  public SecondCallbackClickListener(SortFilterView holder) {
    this.holder = holder;
  }

  @Override
  public final void onClick(View v) {
    ((SortFilterView.SortFilterCallback) holder.callback).onOptionClick();
  }
}
