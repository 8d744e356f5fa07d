/*
 * Handles the server's reply to creating a purchase order for the order details screen. A
 * cancelled call is ignored. Otherwise the progress indicator is hidden first. An error reply or
 * an empty body then shows a message and brings back the coupon input, while a good reply fills in
 * the delivery methods and totals. When the order has a single delivery method without options,
 * that method is selected at once, so the user does not have to pick it.
 */
package app.shop.ui;

import android.content.Context;
import android.os.Bundle;

import app.purchase.model.PurchaseOrder;
import app.shop.adapter.DeliveryMethodAdapter;
import app.shop.util.ShopUtils2;
import app.shop.util.AppSettings;
import app.shop.util.SharedInstance;
import app.shop.util.ShopUtils;

import com.obdenor.shop.R;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.common.CommonUtils;
import app.catalog.model.ApiError;

public class OrderCreateCallback implements Callback<PurchaseOrder> {
    public final OrderDetailsFragment presenter;
    public final Context context;

    public OrderCreateCallback(OrderDetailsFragment presenter, Context context) {
        this.presenter = presenter;
        this.context = context;
    }

    @Override
    public void onResponse(Call<PurchaseOrder> call, Response<PurchaseOrder> response) {
        // A cancelled call leaves the progress indicator and the screen exactly as they are.
        if (call.isCanceled()) {
            return;
        }
        SharedInstance.getInstance();
        OrderDetailsFragment.hideOrderProgress(presenter);
        // Server errors are parsed into an ApiError and shown with ",\n" as the separator between
        // messages.
        if (!response.isSuccessful()) {
            ApiError errorMsg = ShopUtils.parseResponse(response);
            CommonUtils.showErrors(errorMsg, ",\n", context);
            presenter.paymentCallbacks.showCouponInput();
        } else if (response.body() != null) {
            Bundle bundle = new Bundle();
            // The analytics event carries the order's total including VAT and the shop's currency
            // code.
            bundle.putDouble("value", response.body().getTotalAmountInclVat());
            bundle.putString("currency", AppSettings.getCurrencyCode());
            ShopUtils2.logAnalyticsEvent(context, "begin_checkout", bundle);
            // The adapter is filled before the auto-selection lookup below, which searches
            // adapter.items.
            presenter.deliveryMethodAdapter.setItems(response.body().getDeliveryMethods());
            presenter.updateOrderTotals(
                    response.body().getPurchaseOrderId(),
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
                    response.body().getDeliveryMethods());
            // Auto-selection applies only when there is exactly one method and its options are
            // null or empty; with two methods, or one method that has options, the user chooses.
            if (response.body().getDeliveryMethods() != null &&
                    response.body().getDeliveryMethods().size() == 1 &&
                    (response.body().getDeliveryMethods().get(0).getOptions() == null ||
                            response.body().getDeliveryMethods().get(0).getOptions().isEmpty())) {
                String deliveryMethodId = response.body().getDeliveryMethods().get(0).getDeliveryMethodId();
                DeliveryMethodAdapter adapter = presenter.deliveryMethodAdapter;
                // The position stays 0 if no adapter item matches. Matching ignores case, so the
                // id "ab12" finds an item whose id is "AB12".
                int pos = 0;
                    for (int i=0; i<adapter.items.size(); i++) {
                        if (adapter.items.get(i).getDeliveryMethodId().equalsIgnoreCase(deliveryMethodId)) {
                            pos = i;
                            break;
                        }
                    }
                // Moves the highlight from the adapter's current selection to the found position,
                // then tells the host, which must be an OrderDetailsFragment for the cast to
                // succeed, which method is chosen.
                adapter.updateSelection(adapter.selectedPosition, pos);
                ((OrderDetailsFragment) adapter.deliveryHost).selectDeliveryMethod(deliveryMethodId);
                return;
            }
        } else {
            // A successful reply with no body is treated as a failed order creation.
            CommonUtils.showToast(R.string.creating_order_failed, context);
            presenter.paymentCallbacks.showCouponInput();
        }
    }

    @Override
    public void onFailure(Call<PurchaseOrder> call, Throwable t) {
        if (call.isCanceled()) {
            return;
        }
        SharedInstance.getInstance();
        // When no reply arrives, the progress is hidden and a closable dialog reports the failure;
        // the coupon input then returns, as it does after an error reply.
        OrderDetailsFragment.hideOrderProgress(presenter);
        ShopUtils.buildCloseDialog(context, ShopUtils.getText(R.string.creating_order_failed)).show();
        presenter.paymentCallbacks.showCouponInput();
    }
}
