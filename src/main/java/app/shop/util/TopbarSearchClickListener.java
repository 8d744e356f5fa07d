package app.shop.util;

import android.view.View;

/**
 * Search icon of every toolbar style that has one.
 */
public final class TopbarSearchClickListener implements View.OnClickListener {
  public final ToolbarController holder;

  public TopbarSearchClickListener(ToolbarController holder) {
    this.holder = holder;
  }

  @Override
  public final void onClick(View v) {
    // Reads holder.actions at click time; a null actions then throws.
    holder.actions.onShareClick();
  }
}
