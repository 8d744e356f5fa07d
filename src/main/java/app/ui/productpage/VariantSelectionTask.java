/*
 * Drives option-by-option variant selection in a SpinnerItemsDialog for a ProductFragment through
 * the ImageLoader callbacks: loadImage handles a picked option value, and cancelLoad resets the
 * choice. The selectedIds list comes from the caller and is changed in place, so it carries the
 * partial selection between dialog rounds. Once ShopUtils2.allAttributesMatch accepts the
 * selection, the matching variant is applied and either added to the cart or sent to express
 * checkout, and the selection starts over.
 */
package app.ui.productpage;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;

import app.callbacks.ImageLoader;
import app.catalog.model2.Product2;
import app.model.VariantOption;
import app.shop.ui.SpinnerItemsDialog;
import app.shop.util.AppSettings;
import app.shop.util.ShopUtils2;

public class VariantSelectionTask implements ImageLoader {

    public final ProductFragment owner;
    public final ArrayList selectedIds;
    public final String previousId;
    public final boolean expressCheckout;
    public final Context context;
    public final Product2.ProductOption productOption;
    public final SpinnerItemsDialog dialog;

    public VariantSelectionTask(ProductFragment productFragment, ArrayList selectedIds, String previousId, boolean expressCheckout, Context context, Product2.ProductOption productOption, SpinnerItemsDialog spinnerItemsDialog) {
        owner = productFragment;
        this.selectedIds = selectedIds;
        this.previousId = previousId;
        this.expressCheckout = expressCheckout;
        this.context = context;
        this.productOption = productOption;
        this.dialog = spinnerItemsDialog;
    }

    @Override
    public void loadImage(VariantOption item) {
        // Snapshot of the selection before the change, used below to look up the old variant.
        ArrayList previousIds = new ArrayList(selectedIds);
        ArrayList selectedIds = new ArrayList(this.selectedIds);
        // The pick replaces this option's previous value. For example, selected [a, c] with
        // previousId c and picked d gives [a, d].
        selectedIds.remove(previousId);
        selectedIds.add(item.getId());
        // Both lists are sorted so equals compares the ids regardless of order. This also reorders
        // the shared list in place.
        Collections.sort(selectedIds);
        Collections.sort(this.selectedIds);
        // Picking the value that is already selected changes nothing, so the method ends with no
        // update.
        if (!selectedIds.equals(this.selectedIds)) {
            this.selectedIds.clear();
            this.selectedIds.addAll(selectedIds);
            if (ShopUtils2.allAttributesMatch(owner.productOptions, this.selectedIds)) {
                ArrayList products = ShopUtils2.filterVariantsByOptions(owner.productVariants, this.selectedIds);
                // The first filtered variant becomes current; a null filter result passes null.
                owner.updateVariant(products == null ? null : (Product2.ProductVariant)products.get(0),false);
                if (!expressCheckout) {
                    // A copy is passed so that clearing the shared list below does not change what
                    // the cart or checkout call received.
                    owner.addToCart(new ArrayList(this.selectedIds));
                } else {
                    owner.checkoutExpress(context, new ArrayList(this.selectedIds));
                }
                // The selection starts over empty, or with the single-value attribute ids preset
                // when the setting hides the dropdown for a single variant.
                this.selectedIds.clear();
                if (ShopUtils2.hasSingleValueAttribute(owner.productOptions, owner.productVariants) && !AppSettings.isShowDropdownForSingleVariant2()) {
                    this.selectedIds.addAll(ShopUtils2.getSingleValueIds(owner.productOptions, owner.productVariants));
                }
            } else {
                // While the selection is still incomplete, the option dialog opens again with the
                // partial selection and the same checkout mode.
                owner.showOptionDialog(context, this.selectedIds, expressCheckout);
            }
            ArrayList products2 = ShopUtils2.filterVariantsByOptions(owner.productVariants, previousIds);
            if (products2 != null) {
                ((Product2.ProductVariant)products2.get(0)).getId();
            }
            products2 = ShopUtils2.filterVariantsByOptions(owner.productVariants, this.selectedIds);
            if (products2 != null) {
                ((Product2.ProductVariant)products2.get(0)).getId();
            }
            ShopUtils2.getMatchingValueNames(owner.productOptions, this.selectedIds);
            // Images follow the current selection, which after a completed pick is empty or only
            // the preset ids.
            owner.updateImages(this.selectedIds, false);
        }

    }

    @Override
    public void cancelLoad() {
        // Snapshot before clearing, used below to look up the variant that was selected.
        ArrayList previousIds = new ArrayList(selectedIds);
        selectedIds.clear();
        // The same preset rule as after a completed pick: single-value attribute ids stay selected
        // when their dropdown is hidden by setting.
        if (ShopUtils2.hasSingleValueAttribute(owner.productOptions, owner.productVariants) && !AppSettings.isShowDropdownForSingleVariant2()) {
            selectedIds.addAll(ShopUtils2.getSingleValueIds(owner.productOptions, owner.productVariants));
        }
        // The dialog's items are rebuilt for this option with no chosen value and refreshed in
        // place, so the open dialog shows the reset list.
        ArrayList<VariantOption> variantOptions = ShopUtils2.buildVariantOptions(productOption, null, owner.productVariants);
        ShopUtils2.updateOptionsActive(variantOptions, owner.productVariants, 1);

        dialog.items.clear();
        dialog.items.addAll(variantOptions);
        dialog.adapter.notifyDataSetChanged();
        ArrayList products = ShopUtils2.filterVariantsByOptions(owner.productVariants, previousIds);
        if (products != null) {
            ((Product2.ProductVariant)products.get(0)).getId();
        }
        products = ShopUtils2.filterVariantsByOptions(owner.productVariants, selectedIds);
        if (products != null) {
            ((Product2.ProductVariant)products.get(0)).getId();
        }
        ShopUtils2.getMatchingValueNames(owner.productOptions, selectedIds);
        // Runs last, after the selection and dialog have been reset.
        owner.refreshProductState();
    }
}
