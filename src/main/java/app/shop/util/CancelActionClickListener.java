package app.shop.util;

import android.view.View;

/**
 * Forwards the click to the toolbar's menu action.
 */

public final class CancelActionClickListener implements View.OnClickListener {
  public final ToolbarController holder;

  public CancelActionClickListener(ToolbarController holder) {
    this.holder = holder;
  }

  @Override
  public final void onClick(View v) {
    // holder.actions is looked up when clicked, so it must be set by then.
    holder.actions.onMenuClick();
  }
}
