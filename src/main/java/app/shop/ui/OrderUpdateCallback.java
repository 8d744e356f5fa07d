/*
 * Retrofit callback for an order update on the checkout screen. A successful body refreshes the
 * delivery methods and order totals. It then continues to payment: for Lightspeed through the tax
 * line, for Shopify through a payment link. An error response, an empty body or a failure shows a
 * message and the empty checkout state instead. The host must be a CheckoutDependencies, since
 * every path except cancellation casts it.
 */
package app.shop.ui;

import android.content.Context;


import com.obdenor.shop.R;

import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.callbacks.BadgeMarker;
import app.config.model.AppConfig;
import app.purchase.model.PurchaseOrder3;
import app.shop.util.AppSettings;
import app.shop.util.SharedInstance;
import app.shop.util.ShopUtils;
import app.common.CommonUtils;

public class OrderUpdateCallback implements Callback<PurchaseOrder3> {
    public final OrderDetailsFragment checkout;
    public final Context context;
    public final BadgeMarker host;

    public OrderUpdateCallback(OrderDetailsFragment checkout, Context context, BadgeMarker host) {
        this.checkout = checkout;
        this.context = context;
        this.host = host;
    }

    @Override
    public void onResponse(Call<PurchaseOrder3> call, Response<PurchaseOrder3> response) {
        // When call.isCanceled() holds, nothing else runs: progress stays visible and no dialog or
        // callback fires.
        if (call.isCanceled()) { return; }

        // Throws a NullPointerException if no shared instance exists, before any UI is touched.
        Objects.requireNonNull(SharedInstance.getInstance());

        // The progress indicator is hidden for both successful and error responses.
        OrderDetailsFragment.hideOrderProgress(checkout);

        // A non-2xx response shows the parsed server errors joined by a comma and newline.
        if (!response.isSuccessful()) {
            CommonUtils.showErrors(ShopUtils.parseResponse(response), ",\n", context);

            ((CheckoutDependencies)host).owner.paymentCallbacks.showCheckoutEmpty();
        } else {
            if (response.body() != null) {
                // Passing false to getDeliveryMethods is the same in both calls here. The adapter
                // and the totals receive the same delivery-method list.
                checkout.deliveryMethodAdapter.setItems(response.body().getDeliveryMethods(false));
                checkout.updateOrderTotals(response.body().getPurchaseOrderId(),
                        response.body().getPurchaseOrderIdentifier(),
                        response.body().getDeliveryCostsInclVat(),
                        response.body().getDeliveryCostsExclVat(),
                        response.body().getDiscountAmountInclVat(),
                        response.body().getDiscountAmountExclVat(),
                        response.body().getSubtotalAmountInclVat(),
                        response.body().getSubtotalAmountExclVat(),
                        response.body().getTaxAmounts(),
                        response.body().getTotalAmountInclVat(),
                        response.body().getTotalAmountExclVat(),
                        response.body().getDeliveryMethods(false));

                // The payment step reads the order from the fragment's stored purchaseOrder, not
                // from the response body.
                CheckoutDependencies dependencies = (CheckoutDependencies)host;
                if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.LIGHTSPEED) {
                    OrderDetailsFragment fragment = dependencies.owner;
                    fragment.paymentCallbacks.showTaxLine(fragment.purchaseOrder.getTotalAmountInclVat(),
                            String.valueOf(dependencies.owner.purchaseOrder.getPurchaseOrderId()),
                            dependencies.owner.purchaseOrder.getPurchaseOrderIdentifier());
                } else if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY) {
                    OrderDetailsFragment fragment = dependencies.owner;
                    fragment.preparePaymentLink(dependencies.context,
                            String.valueOf(fragment.purchaseOrder.getPurchaseOrderId()),
                            dependencies.owner.purchaseOrder.getPurchaseOrderIdentifier());
                }
            } else {
                // A successful response with no body is treated like a failure: a toast is shown
                // and checkout returns to its empty state.
                CommonUtils.showToast(R.string.updating_order_failed, context);

                ((CheckoutDependencies)host).owner.paymentCallbacks.showCheckoutEmpty();
            }
        }
    }

    @Override
    public void onFailure(Call<PurchaseOrder3> call, Throwable t) {
        // A cancelled call is ignored here as well, leaving progress visible.
        if (call.isCanceled()) { return; }

        Objects.requireNonNull(SharedInstance.getInstance());

        OrderDetailsFragment.hideOrderProgress(checkout);

        // A network or conversion failure shows a close-only dialog rather than a toast.
        ShopUtils.buildCloseDialog(context, ShopUtils.getText(R.string.updating_order_failed)).show();

        ((CheckoutDependencies)host).owner.paymentCallbacks.showCheckoutEmpty();
    }
}
