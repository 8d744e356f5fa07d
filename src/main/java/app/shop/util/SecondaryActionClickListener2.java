package app.shop.util;

import android.view.View;

/**
 * Forwards the click to the toolbar's wishlist action.
 */

public final class SecondaryActionClickListener2 implements View.OnClickListener {
  public final ToolbarController holder;

  public SecondaryActionClickListener2(ToolbarController holder) {
    this.holder = holder;
  }

  @Override
  public final void onClick(View v) {
    // Reads holder.actions only when clicked, not when the listener is constructed.
    holder.actions.onWishlistClick();
  }
}
