/*
 * Increments the selected quantity on a ProductFragment2. For products with options and variants,
 * the first variant matching the adapter's selected ids caps the count at its stock, unless that
 * variant is on backorder. Other products have no cap. After each step the label and minus button
 * are refreshed, and so is the plus colour where a variant applies.
 */
package app.ui.productpage;

import android.content.Context;
import android.view.View;

import com.obdenor.shop.R;

import app.catalog.model2.Product2;
import app.common.CommonUtils;
import app.shop.productoption.ProductOptionAdapter;
import app.shop.util.ShopUtils;

import java.util.ArrayList;

public final class VariantQuantityClickListener implements View.OnClickListener {
    public final ProductFragment2 fragment;
    public final Context context;

    public VariantQuantityClickListener(ProductFragment2 productFragment, Context context) {
        fragment = productFragment;
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        ProductFragment2 theFragment = fragment;
        Context theContext = context;
        // A null product makes the click a no-op.
        if (theFragment.product != null) {
            ArrayList<Product2.ProductOption> originalOptions = theFragment.product.getOptions();
            if (originalOptions != null && !(theFragment.product.getOptions().isEmpty())
                    && theFragment.product.getVariants() != null
                    && !(theFragment.product.getVariants().isEmpty())) {
                // No message appears when hasOptionGroups() is false or when no variant matches
                // the selected ids.
                if (theFragment.optionsAdapter.hasOptionGroups()) {
                    ProductOptionAdapter
                            theAdapter = theFragment.optionsAdapter;
                    ArrayList<Product2.ProductVariant>
                            foundProducts = theAdapter.getProductsForIds(theAdapter.selectedIds);
                    if (foundProducts != null) {
                        Product2.ProductVariant variant = foundProducts.get(0);
                        // For example, stock 5 with quantity 4 becomes 5, and the plus icon is
                        // then coloured off because 5 > 5 fails. With backorder it stays on at any
                        // count.
                        if (variant.getInStock() > theFragment.selectedQuantity
                                || (variant.isBackorder())) {
                            theFragment.selectedQuantity++;
                            theFragment.quantityView.setText(
                                    String.valueOf(theFragment.selectedQuantity));
                            theFragment.setQuantityButtonColor(theContext, theFragment.minusIcon,
                                    theFragment.selectedQuantity > 1);
                            theFragment.minusIcon.setEnabled(
                                    theFragment.selectedQuantity > 1);
                            theFragment.setQuantityButtonColor(theContext, theFragment.plusIcon,
                                    variant.getInStock() > theFragment.selectedQuantity
                                            || (variant.isBackorder()));
                        } else if (variant.getInStock() == 1) {
                            // At the cap a toast shows the stock: a single-item message for 1, the
                            // formatted count above 1, and no message for 0 or less.
                            CommonUtils.showToast(R.string.only_1_item_in_stock, theContext);
                        } else if (variant.getInStock() > 1) {
                            CommonUtils.showFormattedToast(
                                    ShopUtils.getText(R.string.only_items_in_stock_formatted),
                                    new Object[]{variant.getInStock()}, theContext);
                        }
                    }
                }
            } else {
                // Products without options or variants grow with no upper bound. Only the minus
                // button is updated here, and it is enabled once the quantity exceeds 1.
                theFragment.selectedQuantity++;
                theFragment.quantityView.setText(
                        String.valueOf(theFragment.selectedQuantity));
                theFragment.setQuantityButtonColor(theContext, theFragment.minusIcon,
                        theFragment.selectedQuantity > 1);
                theFragment.minusIcon.setEnabled(
                        theFragment.selectedQuantity > 1);
            }
        }
    }
}
