/*
 * Forwards a click to SortFilterCallback.onOptionClick on the holder's callback, casting it first;
 * a callback of another type throws ClassCastException.
 */
package app.shop.util;

import android.view.View;

/**
 * Forwards the click to the holder's callback.
 */

public final class ThirdCallbackClickListener implements View.OnClickListener {
  public final SortFilterView holder;

  public ThirdCallbackClickListener(SortFilterView holder) {
    this.holder = holder;
  }

  @Override
  public final void onClick(View v) {
    ((SortFilterView.SortFilterCallback) holder.callback).onOptionClick();
  }
}
