/*
 * On a tap on an option row, builds the selectable values for that option and shows them in a
 * SpinnerItemsDialog titled with the option's name. The currently chosen value id, if any, is
 * looked up from the adapter's selectedIds. Active states are computed from the other selected ids
 * and the adapter's products. The dialog's listener is an OptionSelectionCallback holding the
 * holder, that id and the dialog itself.
 */
package app.shop.productoption;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.shop.ui.SpinnerItemsDialog;
import app.model.VariantOption;
import app.catalog.model2.Product2;
import app.shop.util.ShopUtils2;

import java.util.ArrayList;

public final class OptionDetailsClickListener implements View.OnClickListener {
    public final ProductOptionAdapter.OptionViewHolder holder;
    public OptionDetailsClickListener(ProductOptionAdapter.OptionViewHolder optionViewHolder) {
        this.holder = optionViewHolder;
    }

    @Override
    public final void onClick(View view) {
        String selectedValueId;
        int adapterPosition = this.holder.getAdapterPosition();
        if (adapterPosition != -1) {
            // Returns null when none of the selectedIds is a value of this option; selectedValueId
            // is then null.
            Product2.ProductOption.OptionValue value = ShopUtils2.getSelectedValue(this.holder.adapter.visibleOptions.get(adapterPosition), this.holder.adapter.selectedIds);
            if (value == null) {
                selectedValueId = null;
            } else {
                selectedValueId = value.getId();
            }
            ArrayList<VariantOption> variants = ShopUtils2.buildVariantOptions(this.holder.adapter.visibleOptions.get(adapterPosition), selectedValueId, this.holder.adapter.products);
            // A copy, so the adapter's own selectedIds stays unchanged. The list is a raw
            // ArrayList, so remove(String) resolves to remove(Object) and drops the first equal
            // id. Example: selectedIds [a, b] with b chosen here gives [a]; a null id removes
            // nothing.
            ArrayList otherSelectedIds = new ArrayList(this.holder.adapter.selectedIds);
            otherSelectedIds.remove(selectedValueId);
            // filterVariantsByOptions receives the reduced id list, not the full one, so this
            // option's current choice is left out of that step.
            ShopUtils2.updateActiveStates(otherSelectedIds, variants, this.holder.adapter.products, ShopUtils2.filterVariantsByOptions(this.holder.adapter.products, otherSelectedIds), this.holder.adapter.pageType);
            SpinnerItemsDialog dialog = SpinnerItemsDialog.newInstance(variants, this.holder.adapter.visibleOptions.get(adapterPosition).getName(), true);
            dialog.listener = new OptionSelectionCallback(this.holder, selectedValueId, dialog);
            FragmentManager fragmentManager = this.holder.adapter.fragment;
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Shown by adding the dialog fragment in a transaction tagged with its class's simple
            // name; commit runs the add asynchronously.
            transaction.add(dialog, SpinnerItemsDialog.class.getSimpleName());
            transaction.commit();
        }
    }
}
