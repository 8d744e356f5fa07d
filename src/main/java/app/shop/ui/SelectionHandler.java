/*
 * Handles a variant pick from a SpinnerItemsDialog for one bundle product by swapping the
 * previously chosen option ID for the new one in the shared selection list. When the selection
 * really changes, it adds the product to the cart if every attribute now matches, or otherwise
 * shows the variant selection again with the updated IDs. Cancelling clears the selection and
 * closes the dialog.
 */
package app.shop.ui;

import app.callbacks.ImageLoader;
import app.catalog.model2.Product;
import app.model.VariantOption;
import app.shop.util.ShopUtils2;

import java.util.ArrayList;
import java.util.Collections;
import app.catalog.model.Bundle2;

public class SelectionHandler implements ImageLoader {
    /**
     * Raw list shared with the caller and changed in place. Its elements get sorted, so they must
     * be mutually comparable.
     */
    public final ArrayList selectedIds;
    public final String selectedId;
    public final Bundle2.BundleItem options;
    public final Product listener;
    public final SpinnerItemsDialog host;
    public final ProductsOverviewFragment owner;

    public SelectionHandler(ProductsOverviewFragment owner, ArrayList selectedIds, String selectedId,
                            Bundle2.BundleItem options, Product listener, SpinnerItemsDialog host) {
        this.owner = owner;
        this.selectedIds = selectedIds;
        this.selectedId = selectedId;
        this.options = options;
        this.listener = listener;
        this.host = host;
    }

    @Override
    public void cancelLoad() {
        selectedIds.clear();
        host.dismiss();
    }

    @Override
    public void loadImage(VariantOption selectedVariantOption) {
        // Example: selectedIds [3, 7], selectedId 7 and new option 5 give [3, 5], which differs,
        // so the list is replaced. Both lists are sorted so that order does not affect the
        // comparison, which means selectedIds is sorted even when nothing changes. If selectedId
        // is absent, nothing is removed and the list grows by one.
        final ArrayList newKeysArray = new ArrayList(selectedIds);
        newKeysArray.remove(selectedId);
        newKeysArray.add(selectedVariantOption.getId());
        Collections.sort(newKeysArray);
        Collections.sort(selectedIds);
        if (!newKeysArray.equals(selectedIds)) {
            selectedIds.clear();
            selectedIds.addAll(newKeysArray);
            boolean allAttributesMatch = ShopUtils2.allAttributesMatch(options.getOptions(), selectedIds);
            if (allAttributesMatch) {
                owner.addToCart(listener, options, selectedIds);
            } else {
                ProductsOverviewFragment.showVariantSelection(owner, listener, options, selectedIds);
            }
        }
    }
}
