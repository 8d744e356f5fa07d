package app.shop.util;

import android.view.View;

/**
 * Forwards the click to the toolbar's back action.
 */

public final class DismissActionClickListener implements View.OnClickListener {
  public final ToolbarController holder;

  public DismissActionClickListener(ToolbarController holder) {
    this.holder = holder;
  }

  @Override
  public final void onClick(View v) {
    // Reads holder.actions on each click; a null actions then throws.
    holder.actions.onBackClick();
  }
}
