package app.shop.util;

import android.view.View;

/**
 * Forwards the click to the toolbar's wishlist action.
 */

public final class PrimaryActionClickListener2 implements View.OnClickListener {
  public final ToolbarController holder;

  public PrimaryActionClickListener2(ToolbarController holder) {
    this.holder = holder;
  }

  @Override
  public final void onClick(View v) {
    // holder.actions is read on each click, not when the listener is built.
    holder.actions.onWishlistClick();
  }
}
