/*
 * Keeps a single selected row in the address picker: a click moves selectedPosition to the clicked
 * row and refreshes the rows whose selection state changed.
 */
package app.shop.adapter;

import android.view.View;

public final class SelectionClickListener implements View.OnClickListener {
   public final AddressPickerAdapter.AddressPickerViewHolder holder;

   public SelectionClickListener(AddressPickerAdapter.AddressPickerViewHolder holder) {
      this.holder = holder;
   }

   @Override
   public final void onClick(View view) {
      AddressPickerAdapter.AddressPickerViewHolder viewHolder = this.holder;
      if (viewHolder.getAdapterPosition() != -1) {
         AddressPickerAdapter adapter = viewHolder.adapter;
         // For example, with row 2 selected, a click on row 5 sets selectedPosition to 5 and
         // refreshes rows 2 and 5. With nothing selected (-1), or on a second click of the same
         // row, only the clicked row is refreshed.
         int previousPosition = adapter.selectedPosition;
         adapter.selectedPosition = viewHolder.getAdapterPosition();
         if (previousPosition != -1 && previousPosition != adapter.selectedPosition) {
            adapter.notifyItemChanged(previousPosition);
         }

         adapter.notifyItemChanged(adapter.selectedPosition);
      }

   }
}
