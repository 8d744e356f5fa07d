package app.shop.util;

import android.view.View;

/**
 * Forwards the click to the toolbar's cart action.
 */

public final class AlternateActionClickListener implements View.OnClickListener {
  public final ToolbarController holder;

  public AlternateActionClickListener(ToolbarController holder) {
    this.holder = holder;
  }

  @Override
  public final void onClick(View v) {
    // Reads holder.actions at click time; a null actions then throws.
    holder.actions.onCartClick();
  }
}
