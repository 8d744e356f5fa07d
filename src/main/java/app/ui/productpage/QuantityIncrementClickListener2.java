/*
 * Raises the chosen quantity on a product page by one. For products with options and variants, the
 * selected variant's stock caps the count unless the variant allows backorder, and a toast
 * explains a refusal. Products without options or variants increase with no cap. Each accepted
 * step updates the quantity label and the minus button.
 */
package app.ui.productpage;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obdenor.shop.R;

import app.catalog.model2.Product2;
import app.common.CommonUtils;
import app.shop.productoption.ProductOptionAdapter;
import app.shop.util.ShopUtils;

import java.util.ArrayList;

public final class QuantityIncrementClickListener2 implements View.OnClickListener {
    public final ProductPageFragment2 fragment;
    public final Context context;

    public QuantityIncrementClickListener2(ProductPageFragment2 fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        ProductPageFragment2 theFragment = fragment;
        Context theContext = context;

        // With no product loaded, the click does nothing.
        if (theFragment.loadedProduct != null) {
            ArrayList<Product2.ProductOption> originalOptions = theFragment.loadedProduct.getOptions();
            if (originalOptions != null && !(theFragment.loadedProduct.getOptions().isEmpty())
                    && theFragment.loadedProduct.getVariants() != null
                    && !(theFragment.loadedProduct.getVariants().isEmpty())) {
                // When hasOptionGroups() is false, or no variant matches the selected ids, the
                // click is ignored without a message. Only the first matching variant is checked.
                if (theFragment.optionsAdapter.hasOptionGroups()) {
                    ProductOptionAdapter
                            theAdapter = theFragment.optionsAdapter;
                    ArrayList<Product2.ProductVariant>
                            foundProducts = theAdapter.getProductsForIds(theAdapter.selectedIds);
                    if (foundProducts != null) {
                        Product2.ProductVariant variant = foundProducts.get(0);
                        // An increase is allowed while the stock exceeds the current quantity or
                        // backorder is on. For example, stock 3 and quantity 2 goes to 3; the plus
                        // button is then coloured as unavailable because 3 > 3 is false.
                        if (variant.getInStock() > theFragment.selectedQuantity
                                || (variant.isBackorder())) {
                            int newQuantity = theFragment.selectedQuantity + 1;
                            theFragment.selectedQuantity = newQuantity;
                            String quantityText = String.valueOf(newQuantity);
                            TextView quantityView = theFragment.quantityValueView;
                            quantityView.setText(quantityText);
                            TextView minusView = theFragment.minusIconView;
                            int quantity = theFragment.selectedQuantity;
                            // The minus button is coloured and enabled only above 1, so going from
                            // 1 to 2 turns it on.
                            theFragment.setQuantityColor(theContext, minusView, quantity > 1);
                            theFragment.minusIconView.setEnabled(quantity > 1);
                            theFragment.setQuantityColor(theContext, theFragment.plusIconView,
                                    variant.getInStock() > theFragment.selectedQuantity
                                            || (variant.isBackorder()));
                            return;
                        }
                        // A refusal names the stock: exactly 1 uses its own message, more than 1
                        // uses the formatted count, and 0 or less shows nothing.
                        if (variant.getInStock() == 1) {
                            CommonUtils.showToast(R.string.only_1_item_in_stock, theContext);
                        } else if (variant.getInStock() > 1) {
                            CommonUtils.showFormattedToast(ShopUtils.getText(R.string.only_items_in_stock_formatted),
                                    new Object[]{variant.getInStock()}, theContext);
                        }
                    }
                }
            } else {
                // Without options or variants there is no stock cap, and the plus button's colour
                // is left as it is.
                int newQuantity = theFragment.selectedQuantity + 1;
                theFragment.selectedQuantity = newQuantity;
                String quantityText = String.valueOf(newQuantity);
                TextView quantityView = theFragment.quantityValueView;
                quantityView.setText(quantityText);
                TextView minusView = theFragment.minusIconView;
                int quantity = theFragment.selectedQuantity;
                theFragment.setQuantityColor(theContext, minusView, quantity > 1);
                theFragment.minusIconView.setEnabled(quantity > 1);
            }
        }
    }
}
