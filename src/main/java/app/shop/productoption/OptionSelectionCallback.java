/*
 * Applies a value picked in an option dialog to the selection of one ProductOptionAdapter row, or
 * resets that selection. Both methods reach the adapter through holder.adapter and rewrite its
 * shared selectedIds list in place. Each then notifies the adapter, finds the first variant
 * matching the old and the new selection, and reports both to the adapter's FilterListener.
 * cancelLoad also refills the open dialog's list, while loadImage swaps removedId for the picked
 * id and does nothing when the selection ends up unchanged.
 */
package app.shop.productoption;

import app.callbacks.ImageLoader;
import app.model.VariantOption;
import app.catalog.model2.Product2.ProductVariant;
import app.shop.ui.SpinnerItemsDialog;
import app.shop.util.ShopUtils2;

import java.util.ArrayList;
import java.util.Collections;

public class OptionSelectionCallback implements ImageLoader {
    private final ProductOptionAdapter.OptionViewHolder holder;
    /**
     * Id of the value this row held when the dialog opened; a null or absent id removes nothing.
     */
    private final String removedId;
    private final SpinnerItemsDialog dialog;

    public OptionSelectionCallback(
            ProductOptionAdapter.OptionViewHolder holder,
            String removedId,
            SpinnerItemsDialog dialog
    ) {
        this.holder = holder;
        this.removedId = removedId;
        this.dialog = dialog;
    }

    @Override
    public void cancelLoad() {
        // RecyclerView.NO_POSITION (-1) means the holder is no longer bound to a row, so there is
        // no option to work on.
        int position = holder.getAdapterPosition();
        if (position == -1) {
            return;
        }
        // Copied before the clear because the listener needs the old selection and the variant it
        // matched.
        ArrayList<String> oldSel = new ArrayList<>(holder.adapter.selectedIds);

        // clear all selections
        holder.adapter.selectedIds.clear();
        // In grouped layout the ids from ShopUtils2.getSingleValueIds are put back right after the
        // clear, so a reset keeps them selected.
        if (holder.adapter.useGroupedLayout) {
            holder.adapter.selectedIds.addAll(
                    ShopUtils2.getSingleValueIds(holder.adapter.allOptions, holder.adapter.products)
            );
        }
        holder.adapter.notifyDataSetChanged();

        // update spinner options
        ArrayList<VariantOption> filteredOptions =
                ShopUtils2.buildVariantOptions(
                        holder.adapter.visibleOptions.get(position),
                        null,
                        holder.adapter.products
                );
        // Items are rebuilt with no current value (null), then marked active or not against the
        // products for this page type.
        ShopUtils2.updateOptionsActive(
                filteredOptions,
                holder.adapter.products,
                holder.adapter.pageType
        );

        // Refilled in place and notified, so the dialog that is already open shows the reset
        // items.
        dialog.items.clear();
        dialog.items.addAll(filteredOptions);
        dialog.adapter.notifyDataSetChanged();

        // notify listener
        ArrayList<ProductVariant> beforeVars = ShopUtils2.filterVariantsByOptions(holder.adapter.products, oldSel);
        // Each side is the id of the first matching variant, or an empty string when the filter
        // returns null.
        String beforeId = (beforeVars == null) ? "" : beforeVars.get(0).getId();
        ArrayList<ProductVariant> afterVars = holder.adapter.getProductsForIds(holder.adapter.selectedIds);
        String afterId = (afterVars == null) ? "" : afterVars.get(0).getId();
        holder.adapter.listener.onFiltersCleared(
                beforeId,
                afterId,
                oldSel,
                holder.adapter.selectedIds,
                holder.adapter.getSelectedVariantIds()
        );

        // dismiss dialog in single mode
        if (holder.adapter.isSingleMode) {
            dialog.dismiss();
        }
    }

    @Override
    public void loadImage(VariantOption selectedOption) {
        int position = holder.getAdapterPosition();
        if (position == -1) {
            return;
        }
        ArrayList<String> oldSel = new ArrayList<>(holder.adapter.selectedIds);
        // Example: selectedIds [s2, c1], removedId c1, pick c3 gives [c3, s2] after sorting, which
        // differs from [c1, s2], so it is applied; picking c1 gives [c1, s2], equal, so nothing
        // changes or is reported.
        ArrayList<String> tmpSel = new ArrayList<>(holder.adapter.selectedIds);
        tmpSel.remove(removedId);
        tmpSel.add(selectedOption.getId());
        Collections.sort(tmpSel);
        // Sorting makes the comparison ignore order, and it also reorders the adapter's shared
        // list in place.
        Collections.sort(holder.adapter.selectedIds);

        if (!tmpSel.equals(holder.adapter.selectedIds)) {
            holder.adapter.selectedIds.clear();
            holder.adapter.selectedIds.addAll(tmpSel);
            holder.adapter.notifyDataSetChanged();

            // The flag false separates this path from updateSelection, which passes true.
            if (holder.adapter.hasOptionGroups()) {
                ArrayList<ProductVariant> selVars = holder.adapter.getProductsForIds(holder.adapter.selectedIds);
                holder.adapter.listener.onVariantChanged(
                        selVars == null ? null : selVars.get(0), false
                );
            }

            ArrayList<ProductVariant> beforeVars = ShopUtils2.filterVariantsByOptions(holder.adapter.products, oldSel);
            String beforeId = (beforeVars == null) ? "" : beforeVars.get(0).getId();
            ArrayList<ProductVariant> afterVars =
                    holder.adapter.getProductsForIds(holder.adapter.selectedIds);
            String afterId = (afterVars == null) ? "" : afterVars.get(0).getId();

            holder.adapter.listener.onSearchRequested(
                    beforeId,
                    afterId,
                    oldSel,
                    holder.adapter.selectedIds,
                    holder.adapter.getSelectedVariantIds(),
                    false
            );
        }
    }
}
