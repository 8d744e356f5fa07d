/*
 * Click handler on the order details fragment that clears the discount code field. When the order
 * carries a discount, it also asks the server to remove it. Offline, it shows a no-connection
 * snackbar instead and sends nothing. The request body holds the purchase order id and identifier
 * as JSON. The call is stored in the fragment's orderItemsCall, and RemoveDiscountCallback handles
 * the reply with the same fragment and context.
 */
package app.shop.ui;

import android.content.Context;
import android.view.View;

import app.shop.util.ShopUtils;

import com.obdenor.shop.ObdenorApplication;
import com.obdenor.shop.R;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;
import app.common.CommonUtils;

public final class PlaceOrderClickListener implements View.OnClickListener {
    public final OrderDetailsFragment fragment;
    public final Context context;

    @Override
    public final void onClick(final View v) {
        OrderDetailsFragment cartFragment = this.fragment;
        Context context = this.context;
        cartFragment.discountCodeEdit.getText().clear();
        // The amount is compared exactly with 0, so any nonzero amount, negative included, starts
        // the removal. Zero does nothing beyond clearing the field.
        if (cartFragment.purchaseOrder.getDiscountAmountRespectVat() != (double)0) {
            long purchaseOrderId = cartFragment.purchaseOrder.getPurchaseOrderId();
            String purchaseOrderIdentifier = cartFragment.purchaseOrder.getPurchaseOrderIdentifier();
            if(!ObdenorApplication.connectivity.isConnected()) {
                cartFragment.noConnectionSnackbar = ShopUtils.makeStyledSnackbar(
                        cartFragment.coordinatorLayout,
                        ShopUtils.getText(R.string.snackbar_no_connection),
                        -1
                );
                cartFragment.noConnectionSnackbar.show();
                return;
            }

            // Progress appears only after the connectivity check passes, so the offline path
            // leaves no progress display behind.
            cartFragment.showDiscountProgress();

            JSONObject jsonObject = new JSONObject();

            // A JSONException is only logged, and the request is still sent with whatever fields
            // were put before it.
            try {
                jsonObject.put("purchaseorderid", purchaseOrderId);
                jsonObject.put("purchaseorderidentifier", purchaseOrderIdentifier);
            } catch (JSONException e) {

                CommonUtils.logException(e);
            }

            RequestBody requestBody = RequestBody.create(
                    CommonUtils.parseMediaType(
                            jsonObject,
                            "application/json; charset=utf-8"
                    ),
                    jsonObject.toString()
            );

            cartFragment.orderItemsCall = ShopUtils.createDefaultApi().removeDiscountCode(requestBody);

            cartFragment.orderItemsCall.enqueue(new RemoveDiscountCallback(cartFragment, context));
        }
    }

    public PlaceOrderClickListener(
            final OrderDetailsFragment cartFragment,
            final Context context
    ) {
        super();
        this.fragment = cartFragment;
        this.context = context;
    }
}
