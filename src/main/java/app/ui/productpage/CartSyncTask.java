/*
 * Drives a variant option picker for the product page through the ImageLoader callbacks. It shares
 * the refresh list of selected option ids with the fragment that created it. loadImage swaps the
 * option picked in the dialog into that list. Once every attribute is matched, it updates the
 * fragment for the resolved variant and adds to cart or starts express checkout, depending on
 * singleSelect; otherwise it reopens the option dialog with the partial selection. cancelLoad
 * resets the selection to the preselected single-value ids and rebuilds the dialog's items.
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

    public class CartSyncTask implements ImageLoader {
        public final ProductPageFragment11 fragment;
        /**
         * Mutable list of selected option value ids from the caller; it is cleared and refilled in
         * place, so whoever passed it in sees every change.
         */
        public final ArrayList refresh;
        public final String selectedId;
        /**
         * Decides the action once the selection is complete: false adds to cart, true starts
         * express checkout.
         */
        public final boolean singleSelect;
        public final Context context;
        public final Product2.ProductOption options;
        /**
         * Dialog whose items list is replaced, and whose adapter is notified, in cancelLoad.
         */
        public final SpinnerItemsDialog adapter;

        public CartSyncTask(ProductPageFragment11 fragment, ArrayList refresh, String selectedId, boolean singleSelect, Context context, Product2.ProductOption options, SpinnerItemsDialog adapter) {
            this.fragment = fragment;
            this.refresh = refresh;
            this.selectedId = selectedId;
            this.singleSelect = singleSelect;
            this.context = context;
            this.options = options;
            this.adapter = adapter;
        }

        @Override
        public void cancelLoad() {
            // The snapshot is taken before clear(), because clearing empties the shared list in
            // place.
            ArrayList<String> prev = new ArrayList<>(refresh);
            refresh.clear();
            // Preselect the options that only have a single value
            if (ShopUtils2.hasSingleValueAttribute(fragment.productOptions, fragment.productVariants) && !AppSettings.isShowDropdownForSingleVariant2()) {
                // Preselection is skipped when AppSettings asks for a dropdown even for a single
                // variant, which leaves the selection empty.
                refresh.addAll(ShopUtils2.getSingleValueIds(fragment.productOptions, fragment.productVariants));
            }

            // Option entries are rebuilt with no current selection and marked active against the
            // variants, before the dialog list is swapped and redrawn.
            ArrayList<VariantOption> result = ShopUtils2.buildVariantOptions(options, null, fragment.productVariants);
            ShopUtils2.updateOptionsActive(result, fragment.productVariants, 1);
            adapter.items.clear();
            adapter.items.addAll(result);
            adapter.adapter.notifyDataSetChanged();

            // prevId and id name the first variant matching the old and the new selection, or stay
            // null when nothing matches.
            ArrayList<Product2.ProductVariant> prevApi = ShopUtils2.filterVariantsByOptions(fragment.productVariants, prev);
            String prevId = null;
            if (prevApi != null) {
                prevId = prevApi.get(0).getId();
            }

            ArrayList<Product2.ProductVariant> loaded = ShopUtils2.filterVariantsByOptions(fragment.productVariants, refresh);
            String id = null;
            if (loaded != null) {
                id = loaded.get(0).getId();
            }

            ArrayList<String> sel = refresh;
            ArrayList values = ShopUtils2.getMatchingValueNames(fragment.productOptions, sel);
            fragment.resetVariantViews();
        }

        @Override
        public void loadImage(VariantOption option) {
            ArrayList<String> prev = new ArrayList<>(refresh);

            // The candidate selection replaces selectedId with the tapped option id; for example,
            // refresh [a, c] with selectedId c and tapped d gives [a, d].
            ArrayList<String> loaded = new ArrayList<>(refresh);
            loaded.remove(selectedId);
            loaded.add(option.getId());

            // Both lists are sorted so the comparison ignores order; picking the value already
            // selected returns early, before the dialog or fragment is touched. Sorting refresh
            // also reorders the shared list itself.
            Collections.sort(loaded);
            Collections.sort(refresh);
            if (loaded.equals(refresh)) { // same as prev
                return;
            }

            refresh.clear();
            refresh.addAll(loaded);
            // When the selection is complete, the first matching variant (or null when none
            // matches) goes to the fragment before the purchase action runs.
            if (ShopUtils2.allAttributesMatch(fragment.productOptions, refresh)) {
                ArrayList<Product2.ProductVariant> api = ShopUtils2.filterVariantsByOptions(fragment.productVariants, refresh);
                Product2.ProductVariant variant = null;
                if (api != null) {
                    variant = api.get(0);
                }
                fragment.updateForVariant(variant, false);
                if (!singleSelect) {
                    // A copy is passed because refresh is cleared right after.
                    fragment.addToCart(new ArrayList<>(refresh));
                } else {
                    fragment.startExpressCheckout(context, new ArrayList<>(refresh));
                }
                // After the purchase action, the selection resets to the same preselection
                // cancelLoad uses, so the next pick starts fresh.
                refresh.clear();
                if (ShopUtils2.hasSingleValueAttribute(fragment.productOptions, fragment.productVariants) && !AppSettings.isShowDropdownForSingleVariant2()) {
                    refresh.addAll(ShopUtils2.getSingleValueIds(fragment.productOptions, fragment.productVariants));
                }
            } else {
                // When the selection is incomplete, the option dialog opens again with the partial
                // refresh list.
                fragment.showOptionDialog(context, refresh, singleSelect);
            }

            ArrayList<Product2.ProductVariant> prevApi = ShopUtils2.filterVariantsByOptions(fragment.productVariants, prev);
            String prevId = null;
            if (prevApi != null) {
                prevId = prevApi.get(0).getId();
            }

            ArrayList<Product2.ProductVariant> loadedApi = ShopUtils2.filterVariantsByOptions(fragment.productVariants, refresh);
            String loadedId = null;
            if (loadedApi != null) {
                loadedId = loadedApi.get(0).getId();
            }

            ArrayList<String> sel = refresh;
            ArrayList values = ShopUtils2.getMatchingValueNames(fragment.productOptions, sel);

            // Images follow refresh as it ends up, which after a completed pick is the reset
            // preselection.
            fragment.updateImagesForVariant(refresh, false);
        }
    }
