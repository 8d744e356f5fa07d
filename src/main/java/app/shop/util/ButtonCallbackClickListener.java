/*
 * Sends a click to onOptionClick on the SortFilterView's callback, cast to SortFilterCallback; a
 * callback of another type throws ClassCastException.
 */
package app.shop.util;

import android.view.View;

/**
 * Forwards the click to the holder's callback.
 */

public final class ButtonCallbackClickListener implements View.OnClickListener {
  public final SortFilterView holder;

  public ButtonCallbackClickListener(SortFilterView holder) {
    this.holder = holder;
  }

  @Override
  public final void onClick(View v) {
    ((SortFilterView.SortFilterCallback) holder.callback).onOptionClick();
  }
}
