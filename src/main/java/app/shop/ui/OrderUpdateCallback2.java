package app.shop.ui;

import android.content.Context;

import app.purchase.model.PurchaseOrder;
import app.shop.util.ShopUtils;
import app.shop.util.SharedInstance;

import b.c.b.a.a_2;

import com.obdenor.shop.R;

import java.util.ArrayList;

/**
 * Callback for an order update request. Every outcome that gets past the v() check hides the order
 * progress, and every failure also reports to paymentCallbacks.
 */
public class OrderUpdateCallback2 implements m.f_2<PurchaseOrder> {
    public final OrderDetailsFragment presenter;
    public final Context context;
    public final ArrayList deliveryMethods;
    public final ArrayList fallbackMethods;

    public OrderUpdateCallback2(final OrderDetailsFragment presenter, final Context context,
                                final ArrayList deliveryMethods, final ArrayList fallbackMethods) {
        this.presenter = presenter;
        this.context = context;
        this.deliveryMethods = deliveryMethods;
        this.fallbackMethods = fallbackMethods;
    }

    @Override
    public void a(m.d_2<PurchaseOrder> call, m.z<PurchaseOrder> response) {
        // Nothing is touched when v() reports true, so the fragment's views are left as they are.
        if(call.v()) {
            return;
        }
        SharedInstance.getInstance();
        String tag = OrderDetailsFragment.TAG;
        String tag2 = OrderDetailsFragment.TAG;
        response.a();
        // Progress is hidden before branching, so each later path can assume it is already gone.
        OrderDetailsFragment.hideOrderProgress(presenter);

        if (!response.a()) {
            // Parsed error messages are joined with ",\n" and shown before the payment flow is
            // told to stop.
            a_2.R(ShopUtils.parseResponse(response), ",\n", context);
            presenter.paymentCallbacks.onError();
            return;
        }
        if (response.b != null) {
            PurchaseOrder order = response.b;
            // When the returned methods equal the current list, that same list instance is kept.
            // Otherwise the order's own list is used.
            presenter.deliveryMethodAdapter.setItems(order.isDeliveryMethodsEquals(deliveryMethods) ? deliveryMethods : response.b.getDeliveryMethods(true));
            presenter.updateOrderTotals(response.b.getPurchaseOrderId(), response.b.getPurchaseOrderIdentifier(),
                    response.b.getDeliveryCostsInclVat(),
                    response.b.getDeliveryCostsExclVat(),
                    response.b.getDiscountAmountInclVat(),
                    response.b.getDiscountAmountExclVat(),
                    response.b.getSubtotalAmountInclVat(),
                    response.b.getSubtotalAmountExclVat(),
                    response.b.getTaxAmounts(),
                    response.b.getTotalAmountInclVat(),
                    response.b.getTotalAmountExclVat(),
                    response.b.isDeliveryMethodsEquals(deliveryMethods) ?
                            deliveryMethods : response.b.getDeliveryMethods(true));
            // fallbackMethods is passed as it came into the constructor, not taken from the
            // response.
            presenter.updateAddresses(fallbackMethods);
        } else {
            // A successful response with no body is treated as a failed update.
            a_2.N(R.string.updating_order_failed, context);
            presenter.paymentCallbacks.onError();
        }
    }

    @Override
    public void b(m.d_2<PurchaseOrder> call, Throwable t) {
        if(call.v()) {
            return;
        }
        SharedInstance.getInstance();
        String tag = OrderDetailsFragment.TAG;
        String tag2 = OrderDetailsFragment.TAG;
        t.getMessage();
        OrderDetailsFragment.hideOrderProgress(presenter);
        ShopUtils.buildCloseDialog(context, ShopUtils.getText(R.string.updating_order_failed)).show();
        presenter.paymentCallbacks.onError();
    }
}
