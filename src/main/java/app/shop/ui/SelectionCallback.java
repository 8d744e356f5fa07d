/*
 * Handles a variant option picked in a SpinnerItemsDialog for a gift product. The picked id
 * replaces selectedId in the shared selectedIds list. If the selection changed and
 * ShopUtils2.allAttributesMatch accepts it, the product goes to the cart; otherwise the option
 * picker opens again with the new ids. Cancelling clears the selection and dismisses the dialog.
 */
package app.shop.ui;

import app.callbacks.ImageLoader;
import app.model.Product;
import app.model.VariantOption;
import app.shop.util.ShopUtils2;

import java.util.ArrayList;
import java.util.Collections;

public class SelectionCallback implements ImageLoader {
    public final GiftsFragment owner;
    public final ArrayList selectedIds;
    public final String selectedId;
    public final Product options;
    public final SpinnerItemsDialog refresher;

    public SelectionCallback(GiftsFragment owner, ArrayList selectedIds, String selectedId, Product options, SpinnerItemsDialog refresher) {
        this.owner = owner;
        this.selectedIds = selectedIds;
        this.selectedId = selectedId;
        this.options = options;
        this.refresher = refresher;
    }

    @Override
    public void cancelLoad() {
        this.selectedIds.clear();
        this.refresher.dismiss();
    }

    @Override
    public void loadImage(VariantOption option) {
        // The copy swaps the old id for the new one. Both lists are then sorted so the comparison
        // ignores order, and sorting selectedIds changes the caller's list in place.
        ArrayList list = new ArrayList(this.selectedIds);
        // remove(Object) drops only the first match. If selectedId is absent, the list grows by
        // one instead of swapping.
        list.remove(this.selectedId);
        list.add(option.getId());
        Collections.sort(list);
        Collections.sort(this.selectedIds);

        // Picking the option already chosen, for example selected [L, red] with selectedId red and
        // new option red, yields equal lists, so nothing happens.
        if (!list.equals(this.selectedIds)) {
            this.selectedIds.clear();
            this.selectedIds.addAll(list);

            if (ShopUtils2.allAttributesMatch(this.options.getOptions(), this.selectedIds)) {
                final GiftsFragment containerActivity = this.owner;
                Product product = this.options;
                ArrayList<String> selectedIds = this.selectedIds;
                containerActivity.addToCart(product, selectedIds);
                return;
            }

            final GiftsFragment fragment1 = this.owner;
            Product product1 = this.options;
            ArrayList<String> selectedIds1 = this.selectedIds;
            fragment1.showOptionPicker(product1, selectedIds1);
        }
    }
}
