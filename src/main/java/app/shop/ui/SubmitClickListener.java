/*
 * Click handler for the discount code field: it hides the soft keyboard, then applies the typed
 * code to the fragment's current purchase order.
 */
package app.shop.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import app.common.CommonUtils;


public final class SubmitClickListener implements View.OnClickListener {
    public final OrderDetailsFragment fragment;
    public final Context context;

    public SubmitClickListener(OrderDetailsFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        // The keyboard is closed through the code field's window token, and getActivity must not
        // be null when the click happens.
        InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService("input_method");
        imm.hideSoftInputFromWindow(fragment.discountCodeEdit.getWindowToken(), 0);
        // The order id, the identifier and the text of the code are all read from the fragment at
        // click time.
        fragment.applyDiscountCode(context, fragment.purchaseOrder.getPurchaseOrderId(), fragment.purchaseOrder.getPurchaseOrderIdentifier(), CommonUtils.textOf(fragment.discountCodeEdit));
    }
}
