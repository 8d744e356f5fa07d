/*
 * Applies the result of an order update request to an OrderDetailsFragment. A successful response
 * with a body refreshes the delivery method list, the order totals and the addresses. An error
 * status, an empty body or a transport failure instead shows a message and asks paymentCallbacks
 * to show the empty checkout state. The two lists are captured at construction: deliveryMethods is
 * compared against the returned order, and fallbackMethods is passed to updateAddresses.
 */
package app.shop.ui;

import android.content.Context;

import app.purchase.model.PurchaseOrder3;
import app.shop.util.ShopUtils;
import app.shop.util.SharedInstance;


import com.obdenor.shop.R;

import java.util.ArrayList;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.common.CommonUtils;

/**
 * Callback for an order update request. Every outcome that gets past the isCanceled() check hides
 * the order progress, and every failure also reports to paymentCallbacks.
 */
public class OrderUpdateCallback2 implements Callback<PurchaseOrder3> {
    public final OrderDetailsFragment presenter;
    public final Context context;
    /**
     * The delivery methods the caller already holds. They are reused as the adapter items whenever
     * the returned order reports equal delivery methods.
     */
    public final ArrayList deliveryMethods;
    /**
     * Passed unchanged to updateAddresses after a successful update. It is never read for any
     * other purpose here.
     */
    public final ArrayList fallbackMethods;

    public OrderUpdateCallback2(final OrderDetailsFragment presenter, final Context context,
                                final ArrayList deliveryMethods, final ArrayList fallbackMethods) {
        this.presenter = presenter;
        this.context = context;
        this.deliveryMethods = deliveryMethods;
        this.fallbackMethods = fallbackMethods;
    }

    @Override
    public void onResponse(Call<PurchaseOrder3> call, Response<PurchaseOrder3> response) {
        // Nothing is touched when isCanceled() reports true, so the fragment's views are left as
        // they are.
        if(call.isCanceled()) {
            return;
        }
        SharedInstance.getInstance();
        String tag = OrderDetailsFragment.TAG;
        String tag2 = OrderDetailsFragment.TAG;
        response.isSuccessful();
        OrderDetailsFragment.hideOrderProgress(presenter);

        if (!response.isSuccessful()) {
            // The error body is parsed by ShopUtils.parseResponse, and its messages are shown
            // joined with a comma and a line break.
            CommonUtils.showErrors(ShopUtils.parseResponse(response), ",\n", context);
            presenter.paymentCallbacks.showCheckoutEmpty();
            return;
        }
        if (response.body() != null) {
            PurchaseOrder3 order = response.body();
            // The caller's list is kept when isDeliveryMethodsEquals(deliveryMethods) is true;
            // otherwise the list comes from getDeliveryMethods(true) on the response. The same
            // choice is made again as the last argument of updateOrderTotals, so the adapter and
            // the totals receive matching lists.
            presenter.deliveryMethodAdapter.setItems(order.isDeliveryMethodsEquals(deliveryMethods) ? deliveryMethods : response.body().getDeliveryMethods(true));
            presenter.updateOrderTotals(response.body().getPurchaseOrderId(), response.body().getPurchaseOrderIdentifier(),
                    response.body().getDeliveryCostsInclVat(),
                    response.body().getDeliveryCostsExclVat(),
                    response.body().getDiscountAmountInclVat(),
                    response.body().getDiscountAmountExclVat(),
                    response.body().getSubtotalAmountInclVat(),
                    response.body().getSubtotalAmountExclVat(),
                    response.body().getTaxAmounts(),
                    response.body().getTotalAmountInclVat(),
                    response.body().getTotalAmountExclVat(),
                    response.body().isDeliveryMethodsEquals(deliveryMethods) ?
                            deliveryMethods : response.body().getDeliveryMethods(true));
            // Addresses are refreshed only after the totals, and only on the successful path with
            // a body.
            presenter.updateAddresses(fallbackMethods);
        } else {
            // A successful status with a null body is treated as a failed update and gets a toast
            // rather than the parsed error list.
            CommonUtils.showToast(R.string.updating_order_failed, context);
            presenter.paymentCallbacks.showCheckoutEmpty();
        }
    }

    @Override
    public void onFailure(Call<PurchaseOrder3> call, Throwable t) {
        if(call.isCanceled()) {
            return;
        }
        SharedInstance.getInstance();
        String tag = OrderDetailsFragment.TAG;
        String tag2 = OrderDetailsFragment.TAG;
        t.getMessage();
        OrderDetailsFragment.hideOrderProgress(presenter);
        // A transport failure shows a dismissable dialog instead of the toast used for an empty
        // body. Both then fall back to the empty checkout state.
        ShopUtils.buildCloseDialog(context, ShopUtils.getText(R.string.updating_order_failed)).show();
        presenter.paymentCallbacks.showCheckoutEmpty();
    }
}
