/*
 * Handles the Retrofit result of removing a discount code and updates the OrderDetailsFragment.
 * Both callbacks ignore cancelled calls and otherwise hide the discount progress indicator first.
 * A successful reply with a body feeds its ids and amounts to updateOrderTotals. An unsuccessful
 * reply shows the parsed errors, an empty body shows a toast, and a transport failure shows a
 * closable dialog.
 */
package app.shop.ui;

import android.content.Context;

import androidx.annotation.NonNull;

import app.purchase.model.PurchaseOrderDetails;
import app.shop.util.SharedInstance;
import app.shop.util.ShopUtils;

import com.obdenor.shop.R;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.common.CommonUtils;

public class RemoveDiscountCallback implements Callback<PurchaseOrderDetails> {

    public final OrderDetailsFragment fragment;
    public final Context context;

    public RemoveDiscountCallback(OrderDetailsFragment fragment, @NonNull Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public void onResponse(Call<PurchaseOrderDetails> call, Response<PurchaseOrderDetails> response) {
        // When call.isCanceled() is true, the reply is dropped before the fragment or its progress
        // indicator is touched.
        if(call.isCanceled()) {
            return;
        }
        SharedInstance.getInstance();
        OrderDetailsFragment.hideDiscountProgress(fragment);
        if(!response.isSuccessful()) {
            // The error messages parsed from the response are shown joined by a comma and a
            // newline.
            CommonUtils.showErrors(ShopUtils.parseResponse(response), ",\n", context);
        } else {
            if(response.body() != null) {
                // Delivery methods come from the fragment's current purchaseOrder rather than from
                // the reply.
                fragment.updateOrderTotals(response.body().getPurchaseOrderId(), response.body().getPurchaseOrderIdentifier(),
                        response.body().getDeliveryCostsInclVat(), response.body().getDeliveryCostsExclVat(),
                        response.body().getDiscountAmountInclVat(), response.body().getDiscountAmountExclVat(),
                        response.body().getSubtotalAmountInclVat(), response.body().getSubtotalAmountExclVat(), response.body().getTaxAmounts(),
                        response.body().getTotalAmountInclVat(), response.body().getTotalAmountExclVat(), fragment.purchaseOrder.getDeliveryMethods());
            } else {
                CommonUtils.showToast(R.string.removing_discountcode_failed, context);
            }
        }
    }

    @Override
    public void onFailure(Call<PurchaseOrderDetails> call, Throwable t) {
        if(call.isCanceled()) {
            return;
        }
        SharedInstance.getInstance();
        OrderDetailsFragment.hideDiscountProgress(fragment);
        // A failure without any response shows a dialog, unlike the toast used for an empty body.
        ShopUtils.buildCloseDialog(context, ShopUtils.getText(R.string.removing_discountcode_failed)).show();
    }
}
