package app.shop.ui;

import android.content.Context;

import androidx.annotation.NonNull;

import app.purchase.model.PurchaseOrderDetails;
import app.shop.util.SharedInstance;
import app.shop.util.ShopUtils;
import b.c.b.a.CommonUtils;

import com.obdenor.shop.R;

/**
 * Handles the reply to removing a discount code from the cart.
 */
public class RemoveDiscountCallback implements m.f_2<PurchaseOrderDetails> {

    public final CartFragment fragment;
    public final Context context;

    public RemoveDiscountCallback(CartFragment fragment, @NonNull Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public void a(m.d_2<PurchaseOrderDetails> call, m.z<PurchaseOrderDetails> response) {
        // When call.v() is true, the reply is dropped before the fragment or its progress
        // indicator is touched.
        if(call.v()) {
            return;
        }
        SharedInstance.getInstance();
        CartFragment.hideDiscountProgress(fragment);
        // Error messages parsed from the response are shown joined by ",\n".
        if(!response.a()) {
            CommonUtils.showMessage(ShopUtils.parseResponse(response), ",\n", context);
        } else {
            // A successful response without a body counts as a failure.
            if(response.b != null) {
                // Delivery methods are kept from the current order details, not taken from the
                // response.
                fragment.updateOrderTotals(response.b.getPurchaseOrderId(), response.b.getPurchaseOrderIdentifier(),
                        response.b.getDeliveryCostsInclVat(), response.b.getDeliveryCostsExclVat(),
                        response.b.getDiscountAmountInclVat(), response.b.getDiscountAmountExclVat(),
                        response.b.getSubtotalAmountInclVat(), response.b.getSubtotalAmountExclVat(), response.b.getTaxAmounts(),
                        response.b.getTotalAmountInclVat(), response.b.getTotalAmountExclVat(), fragment.purchaseOrderDetails.getDeliveryMethods());
            } else {
                CommonUtils.showToast(R.string.removing_discountcode_failed, context);
            }
        }
    }

    @Override
    public void b(m.d_2<PurchaseOrderDetails> call, Throwable t) {
        if(call.v()) {
            return;
        }
        SharedInstance.getInstance();
        CartFragment.hideDiscountProgress(fragment);
        ShopUtils.buildCloseDialog(context, ShopUtils.getText(R.string.removing_discountcode_failed)).show();
    }
}
