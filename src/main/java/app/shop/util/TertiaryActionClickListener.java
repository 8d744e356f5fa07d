package app.shop.util;

import android.view.View;

/**
 * Forwards the click to the toolbar's wishlist action.
 */

public final class TertiaryActionClickListener implements View.OnClickListener {
  public final ToolbarController holder;

  public TertiaryActionClickListener(ToolbarController holder) {
    this.holder = holder;
  }

  @Override
  public final void onClick(View v) {
    // holder.actions is resolved at click time and must be non-null then.
    holder.actions.onWishlistClick();
  }
}
