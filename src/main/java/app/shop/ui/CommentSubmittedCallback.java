/*
 * Retrofit callback for the order update that carries the comment. When the call returns, it hides
 * the order progress and then either reports the failure and resets checkout, or hands the
 * returned order to the payment step for the configured shop type. Every outcome goes through the
 * fragment's paymentCallbacks or preparePaymentLink.
 */
package app.shop.ui;

import android.content.Context;

import com.obdenor.shop.R;

import app.common.CommonUtils;
import app.config.model.AppConfig;
import app.purchase.model.PurchaseOrder3;
import app.shop.util.AppSettings;
import app.shop.util.SharedInstance;
import app.shop.util.ShopUtils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the order update that carries the user's comment. Once the server has the comment, the
 * payment starts the same way ConfirmOrderClickListener2 starts it without a comment.
 */
public class CommentSubmittedCallback implements Callback<PurchaseOrder3> {
    public final OrderDetailsFragment fragment;
    public final Context context;

    public CommentSubmittedCallback(OrderDetailsFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public void onResponse(Call<PurchaseOrder3> call, Response<PurchaseOrder3> response) {
        // A cancelled call returns at once, leaving the progress and checkout views unchanged.
        if (call.isCanceled()) {
            return;
        }
        SharedInstance.getInstance();
        OrderDetailsFragment.hideOrderProgress(fragment);
        // An unsuccessful status shows the parsed server errors, each joined by a comma and a line
        // break, then resets checkout to its empty state.
        if (!response.isSuccessful()) {
            CommonUtils.showErrors(ShopUtils.parseResponse(response), ",\n", context);
            fragment.paymentCallbacks.showCheckoutEmpty();
        } else if (response.body() == null) {
            CommonUtils.showToast(R.string.updating_order_failed, context);
            fragment.paymentCallbacks.showCheckoutEmpty();
        } else {
            PurchaseOrder3 order = response.body();
            // Lightspeed shows the tax line with the VAT-inclusive total, id and identifier.
            // Shopify builds a payment link from id and identifier. For any other shop type the
            // progress is hidden but nothing more happens.
            if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.LIGHTSPEED) {
                fragment.paymentCallbacks.showTaxLine(order.getTotalAmountInclVat(),
                        String.valueOf(order.getPurchaseOrderId()),
                        order.getPurchaseOrderIdentifier());
            } else if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY) {
                fragment.preparePaymentLink(context, String.valueOf(order.getPurchaseOrderId()),
                        order.getPurchaseOrderIdentifier());
            }
        }
    }

    @Override
    public void onFailure(Call<PurchaseOrder3> call, Throwable t) {
        if (call.isCanceled()) {
            return;
        }
        SharedInstance.getInstance();
        t.getMessage();
        OrderDetailsFragment.hideOrderProgress(fragment);
        // A transport failure shows a closable dialog rather than a toast, and also resets
        // checkout to empty.
        ShopUtils.buildCloseDialog(context, ShopUtils.getText(R.string.updating_order_failed)).show();
        fragment.paymentCallbacks.showCheckoutEmpty();
    }
}
