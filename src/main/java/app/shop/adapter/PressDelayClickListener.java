/*
 * On a tap, clicks the row's choose button if it is enabled and keeps it shown as pressed, then
 * posts a ButtonResetRunnable for the holder 100 ms later.
 */
package app.shop.adapter;

import android.os.Handler;
import android.view.View;

public final class PressDelayClickListener implements View.OnClickListener {
   public final GiftAdapter.GiftViewHolder holder;

   public PressDelayClickListener(GiftAdapter.GiftViewHolder holder) {
      this.holder = holder;
   }

   @Override
   public final void onClick(View view) {
      GiftAdapter.GiftViewHolder holder = this.holder;
      if(holder.chooseButton.isEnabled()) {
         holder.chooseButton.performClick();
         holder.chooseButton.setPressed(true);
         // The new Handler is stored on the adapter, replacing any earlier one there.
         holder.adapter.handler = new Handler();
         holder.adapter.handler.postDelayed(new ButtonResetRunnable(holder), 100L);
      }

   }
}
