package app.shop.ui;

import android.content.Context;

import app.common.CommonUtils;

import com.obdenor.shop.R;

import java.util.Objects;

import m.d_2;
import m.f_2;
import m.z;

import app.callbacks.RegionMarker;
import app.config.model.AppConfig;
import app.purchase.model.PurchaseOrder3;
import app.shop.util.AppSettings;
import app.shop.util.SharedInstance;
import app.shop.util.ShopUtils;

/**
 * Refreshes delivery methods and totals from the updated order, then starts payment or opens
 * checkout depending on the shop type. Each error dialog is followed by onOrderUpdateFailed on the
 * host's owner.
 */
public class OrderUpdateCallback implements f_2<PurchaseOrder3> {
    public final OrderDetailsFragment checkout;
    public final Context context;
    public final RegionMarker host;

    public OrderUpdateCallback(OrderDetailsFragment checkout, Context context, RegionMarker host) {
        this.checkout = checkout;
        this.context = context;
        this.host = host;
    }

    @Override
    public void a(d_2<PurchaseOrder3> call, z<PurchaseOrder3> response) {
        // When call.v() holds, nothing else runs: progress stays visible and no dialog or callback
        // fires.
        if (call.v()) { return; }

        // Throws NullPointerException before any UI change if the shared instance is missing.
        Objects.requireNonNull(SharedInstance.getInstance());

        // Progress is hidden before any dialog or payment step, on every path that reaches this
        // line.
        OrderDetailsFragment.hideOrderProgress(checkout);

        if (!response.a()) {
            CommonUtils.showErrorsDialog(ShopUtils.parseResponse(response), ",\n", context);

            ((CheckoutDependencies)host).owner.paymentCallbacks.onOrderUpdateFailed();
        } else {
            if (response.b != null) {
                // The adapter and totals are refreshed first; the payment step below then reads
                // the owner's purchaseOrder.
                checkout.deliveryMethodAdapter.setDeliveryMethods(response.b.getDeliveryMethods(false));
                checkout.updateOrderTotals(response.b.getPurchaseOrderId(),
                        response.b.getPurchaseOrderIdentifier(),
                        response.b.getDeliveryCostsInclVat(),
                        response.b.getDeliveryCostsExclVat(),
                        response.b.getDiscountAmountInclVat(),
                        response.b.getDiscountAmountExclVat(),
                        response.b.getSubtotalAmountInclVat(),
                        response.b.getSubtotalAmountExclVat(),
                        response.b.getTaxAmounts(),
                        response.b.getTotalAmountInclVat(),
                        response.b.getTotalAmountExclVat(),
                        response.b.getDeliveryMethods(false));

                // host must be a CheckoutDependencies, otherwise this cast throws
                // ClassCastException. For shop types other than these two, nothing happens after
                // the totals update.
                CheckoutDependencies dependencies = (CheckoutDependencies)host;
                if (AppSettings.getShopType2() == AppConfig.GeneralSettings.ShopType.LIGHTSPEED) {
                    OrderDetailsFragment fragment = dependencies.owner;
                    fragment.paymentCallbacks.startPayment(fragment.purchaseOrder.getTotalAmountInclVat(),
                            String.valueOf(dependencies.owner.purchaseOrder.getPurchaseOrderId()),
                            dependencies.owner.purchaseOrder.getPurchaseOrderIdentifier());
                } else if (AppSettings.getShopType2() == AppConfig.GeneralSettings.ShopType.SHOPIFY) {
                    OrderDetailsFragment fragment = dependencies.owner;
                    fragment.openCheckout(dependencies.context,
                            String.valueOf(fragment.purchaseOrder.getPurchaseOrderId()),
                            dependencies.owner.purchaseOrder.getPurchaseOrderIdentifier());
                }
            } else {
                // A successful response with no body is handled as a failed update.
                CommonUtils.showMessageDialog(R.string.updating_order_failed, context);

                ((CheckoutDependencies)host).owner.paymentCallbacks.onOrderUpdateFailed();
            }
        }
    }

    @Override
    public void b(d_2<PurchaseOrder3> call, Throwable t) {
        if (call.v()) { return; }

        Objects.requireNonNull(SharedInstance.getInstance());

        OrderDetailsFragment.hideOrderProgress(checkout);

        ShopUtils.buildCloseDialog(context, ShopUtils.getText(R.string.updating_order_failed)).show();

        ((CheckoutDependencies)host).owner.paymentCallbacks.onOrderUpdateFailed();
    }
}
