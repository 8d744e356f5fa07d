/*
 * Handles the apply click of a product's option picker. If the product has options and variants
 * but the chosen values do not match all attributes, the option dialog is shown again with the
 * current choices and true. Otherwise express checkout starts with a copy of the selected values,
 * so later edits to the fragment's list do not reach the checkout.
 */
package app.ui.productpage;

import android.content.Context;
import android.view.View;

import app.shop.util.ShopUtils2;

import java.util.ArrayList;

public final class OptionsApplyClickListener implements View.OnClickListener {
    public final ProductPageFragment13 fragment;
    public final Context context;

    public OptionsApplyClickListener(ProductPageFragment13 fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        ProductPageFragment13 theFragment = fragment;
        Context theContext = context;

        if (!theFragment.productOptions.isEmpty()
                && !theFragment.productVariants.isEmpty()
                && !ShopUtils2.allAttributesMatch(theFragment.productOptions,
                theFragment.selectedOptionValues)) {
            theFragment.showOptionDialog(theContext, theFragment.selectedOptionValues, true);
        } else {
            theFragment.expressCheckout(theContext,
                    new ArrayList<>(theFragment.selectedOptionValues));
        }
    }
}
