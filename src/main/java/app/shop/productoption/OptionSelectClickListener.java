/*
 * Handles a tap on one option label: inactive options ignore it, a selected one is cleared, and an
 * unselected one becomes the only selected entry. Each change is reported to the change listener
 * with the option id, a flag and the adapter's selectionMode, and then the whole list is rebound.
 */
package app.shop.productoption;

import android.view.View;

import app.model.VariantOption;

public final class OptionSelectClickListener implements View.OnClickListener {
    public final OptionAdapter adapter;
    public final VariantOption option;
    public OptionSelectClickListener(OptionAdapter optionAdapter, VariantOption variantOption) {
        this.adapter = optionAdapter;
        this.option = variantOption;
    }

    @Override
    public final void onClick(View view) {
        OptionAdapter optionAdapter = this.adapter;
        VariantOption variantOption = this.option;
        if (variantOption.isActive()) {
            if (variantOption.isSelected()) {
                // Deselecting passes true as the flag and selecting passes false, so the flag
                // marks a deselection.
                variantOption.setSelected(false);
                ((ProductOptionAdapter.OptionChangeListener) optionAdapter.listener).onOptionToggled(variantOption.getId(), true, optionAdapter.selectionMode);
                // A full rebind is used because the selected-row colours are set in
                // onBindViewHolder.
                optionAdapter.notifyDataSetChanged();
            } else {
                // Only one option can be selected at a time
                for (int i = 0; i < optionAdapter.options.size(); i++) {
                    // Clears every entry, including the tapped one, before setting it below, so
                    // exactly one ends up selected.
                    optionAdapter.options.get(i).setSelected(false);
                }
                variantOption.setSelected(true);
                ((ProductOptionAdapter.OptionChangeListener) optionAdapter.listener).onOptionToggled(variantOption.getId(), false, optionAdapter.selectionMode);
                // Every row is rebound because any earlier selected row may have lost its
                // highlight.
                optionAdapter.notifyDataSetChanged();
            }
        }
    }
}
