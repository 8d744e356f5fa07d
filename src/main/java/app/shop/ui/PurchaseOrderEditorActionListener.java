/*
 * Editor-action listener for the discount-code field: on the keyboard's Done action, it passes the
 * owning order screen's purchase order ID, its identifier and the field text to applyDiscountCode
 * with the stored context.
 */
package app.shop.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import app.shop.util.SharedInstance;

import java.util.Objects;
import app.common.CommonUtils;

public final class PurchaseOrderEditorActionListener implements TextView.OnEditorActionListener {
    public final Context context;
    public final OrderDetailsFragment owner;

    public PurchaseOrderEditorActionListener(OrderDetailsFragment owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // SharedInstance.getInstance() must be non-null, or a NullPointerException is thrown
        // before the code is applied. Returning false leaves the action unconsumed so the default
        // handling still runs.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            Objects.requireNonNull(SharedInstance.getInstance());
            owner.applyDiscountCode(context, owner.purchaseOrder.getPurchaseOrderId(), owner.purchaseOrder.getPurchaseOrderIdentifier(), CommonUtils.textOf(owner.discountCodeEdit));
        }
        return false;
    }
}
