/*
 * Reacts to a pick or a cancel in the variant option dialog for ProductPageFragment13, changing a
 * selection list shared with the caller in place. A pick swaps the previously chosen id for the
 * new one. Once every attribute is matched, it updates the shown variant, adds to cart or starts
 * express checkout depending on multiSelect, and resets the selection; otherwise it reopens the
 * dialog. A cancel clears the selection, rebuilds the dialog's list from the variant group and
 * resets the product views.
 */
package app.ui.productpage;

import android.content.Context;

import app.callbacks.ImageLoader;
import app.catalog.model2.Product2;
import app.model.VariantOption;
import app.shop.ui.SpinnerItemsDialog;
import app.shop.util.AppSettings;
import app.shop.util.ShopUtils2;

import java.util.ArrayList;
import java.util.Collections;

public class ItemSelectionCallback implements ImageLoader {

    private final ProductPageFragment13 page;
    /**
     * This is the live selection owned by the caller. Both methods clear and refill it rather than
     * replacing it.
     */
    private final ArrayList items;
    /**
     * This is the id that the current dialog choice replaces; a pick removes it from the
     * selection.
     */
    private final String selectedId;
    private final boolean multiSelect;
    private final Context context;
    private final Product2.ProductOption variantGroup;
    private final SpinnerItemsDialog cartHost;

    public ItemSelectionCallback(ProductPageFragment13 page, ArrayList items, String selectedId, boolean multiSelect, Context context, Product2.ProductOption variantGroup, SpinnerItemsDialog cartHost) {
        this.page = page;
        this.items = items;
        this.selectedId = selectedId;
        this.multiSelect = multiSelect;
        this.context = context;
        this.variantGroup = variantGroup;
        this.cartHost = cartHost;
    }

    @Override
    public void loadImage(VariantOption option) {
        // newItems holds the candidate selection, and oldItems keeps the state from before this
        // pick.
        ArrayList newItems = new ArrayList(items);

        ArrayList oldItems = new ArrayList(items);
        newItems.remove(selectedId);
        newItems.add(option.getId());

        // Sorting both lists lets equals compare them regardless of order. Sorting items also
        // reorders the shared list itself.
        Collections.sort(newItems);
        Collections.sort(items);

        // Picking the value that is already selected gives equal lists, so nothing happens.
        // Example: items [a, b] with selectedId b and option c gives [a, c], which proceeds.
        if (!newItems.equals(items)) {
            items.clear();
            items.addAll(newItems);

            // When filterVariantsByOptions returns null, updateVariant receives null. Otherwise it
            // receives the first matching variant.
            if (ShopUtils2.allAttributesMatch(page.productOptions, items)) {
                ArrayList matchingVariants = ShopUtils2.filterVariantsByOptions(page.productVariants, items);
                page.updateVariant(matchingVariants == null ? null : (Product2.ProductVariant)matchingVariants.get(0), false);

                // When multiSelect is false the pick adds to cart, and when it is true it starts
                // express checkout. Each call gets a copy, so the clear below does not empty their
                // list.
                if (!multiSelect) {
                    page.addToCart(new ArrayList(items));
                }
                else {
                    page.expressCheckout(context, new ArrayList(items));
                }
                // After the purchase action the selection starts over. It is refilled with
                // single-value attribute ids only when such an attribute exists and the setting
                // does not force a dropdown.
                items.clear();

                if (ShopUtils2.hasSingleValueAttribute(page.productOptions, page.productVariants) && !AppSettings.isShowDropdownForSingleVariant2()) {
                    items.addAll(ShopUtils2.getSingleValueIds(page.productOptions, page.productVariants));
                }
            }
            else {
                // While attributes are still unmatched, the dialog reopens on the updated
                // selection.
                page.showOptionDialog(context, items, multiSelect);
            }

            ArrayList oldOption = ShopUtils2.filterVariantsByOptions(page.productVariants, oldItems);
            String oldVariantId = oldOption == null ? null : ((Product2.ProductVariant)oldOption.get(0)).getId();

            ArrayList newOption = ShopUtils2.filterVariantsByOptions(page.productVariants, items);
            String newVariantId = newOption == null ? null : ((Product2.ProductVariant)newOption.get(0)).getId();

            ArrayList<String> optionLabel = ShopUtils2.getMatchingValueNames(page.productOptions, items);

            // Images follow the selection as it stands after this step. After a purchase, that is
            // the reset list.
            page.updateVariantImages(items, false);
        }
    }

    @Override
    public void cancelLoad() {
        ArrayList oldItems = new ArrayList(items);

        // The selection is emptied in place, so the caller's list sees the reset too.
        items.clear();

        if (ShopUtils2.hasSingleValueAttribute(page.productOptions, page.productVariants) && !AppSettings.isShowDropdownForSingleVariant2()) {
            items.addAll(ShopUtils2.getSingleValueIds(page.productOptions, page.productVariants));
        }

        // The dialog list is rebuilt from the variant group with no value chosen, and its active
        // states are refreshed against the product variants. The adapter is then notified so the
        // dialog redraws.
        ArrayList options = ShopUtils2.buildVariantOptions(variantGroup, null, page.productVariants);
        ShopUtils2.updateOptionsActive(options, page.productVariants, 1);
        cartHost.items.clear();
        cartHost.items.addAll(options);
        cartHost.adapter.notifyDataSetChanged();

        ArrayList oldOption = ShopUtils2.filterVariantsByOptions(page.productVariants, oldItems);
        String oldVariantId = oldOption == null ? null : ((Product2.ProductVariant)oldOption.get(0)).getId();

        ArrayList newOption = ShopUtils2.filterVariantsByOptions(page.productVariants, items);
        String newVariantId = newOption == null ? null : ((Product2.ProductVariant)newOption.get(0)).getId();

        ArrayList<String> optionLabel = ShopUtils2.getMatchingValueNames(page.productOptions, items);

        // The product views are reset last, after both the selection and the dialog list have been
        // reset.
        page.resetProductViews();
    }
}
