/*
 * Checks the payment choice on a checkout screen and, if it passes, submits the purchase order to
 * the server. A click first needs a selected payment method. When the selected row's view type is
 * 0, every option field of that method must also be chosen, and the missing labels are listed in a
 * dialog. Without a connection a short snackbar is shown and no request is made. Otherwise the pay
 * progress is shown, the order id and identifier are posted as JSON, the call is kept on the
 * fragment, and its result goes to PaymentOrderCallback.
 */
package app.shop.ui;

import android.text.TextUtils;
import android.view.View;


import com.obdenor.shop.ObdenorApplication;
import com.obdenor.shop.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.purchase.model.PaymentDetails;
import app.shop.util.ShopUtils;
import androidx.fragment.app.FragmentActivity;
import okhttp3.RequestBody;
import app.common.CommonUtils;

public final class CheckoutClickListener implements View.OnClickListener {
    public final LinkFragment fragment;
    public final FragmentActivity activity;

    public CheckoutClickListener(LinkFragment fragment, FragmentActivity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        LinkFragment linkFragment = fragment;
        FragmentActivity activity = this.activity;
        if (linkFragment.paymentMethodsAdapter.getSelectedItem() == null) {
            ShopUtils.buildCloseDialog(activity, ShopUtils.getText(R.string.error_payment_method_not_selected)).show();
            return;
        }
        // The option check applies only when the selected row's view type is 0; other view types
        // go straight to the connection check.
        if (linkFragment.paymentMethodsAdapter.getItemViewType(linkFragment.paymentMethodsAdapter.selectedIndex) == 0) {
            boolean isMissingSelection = true;
            PaymentDetails.PaymentMethod method = linkFragment.paymentMethodsAdapter.getSelectedItem();
            if (method != null) {
                isMissingSelection = !method.isAllOptionsSelected();
            }
            if (isMissingSelection) {
                Object[] objArr = new Object[2];
                objArr[0] = ShopUtils.getText(R.string.please_select);
                ArrayList<String> arrayList = new ArrayList<>();
                PaymentDetails.PaymentMethod method2 = linkFragment.paymentMethodsAdapter.getSelectedItem();
                if (method2 != null) {
                    // Each option whose key is absent from the selected-options map adds its
                    // label, so labels Size and Color give "Size, Color" after the please_select
                    // text and a colon.
                    for (PaymentDetails.PaymentMethod.PaymentMethodField field : method2.getOptions()) {
                        if (!method2.getSelectedOptions().containsKey(field.getKey())) {
                            arrayList.add(field.getLabel());
                        }
                    }
                }
                objArr[1] = TextUtils.join(", ", arrayList.toArray(new String[0]));
                ShopUtils.buildCloseDialog(activity, String.format("%s: %s", objArr)).show();
                return;
            }
        }
        String id = linkFragment.purchaseOrderId;
        String identifier = linkFragment.purchaseOrderIdentifier;
        if (!ObdenorApplication.networkMonitor.isConnected()) {
            // A duration of -1 is Snackbar.LENGTH_SHORT; the snackbar is stored on the fragment as
            // orderSnackbar.
            linkFragment.orderSnackbar = ShopUtils.makeStyledSnackbar(linkFragment.coordinatorLayout, ShopUtils.getText(R.string.snackbar_no_connection), -1);
            linkFragment.orderSnackbar.show();
            return;
        }
        linkFragment.showPayProgress();
        JSONObject json = new JSONObject();
        try {
            json.put("purchaseorderid", id);
            json.put("purchaseorderidentifier", identifier);
        } catch (JSONException e) {
            CommonUtils.logException(e);
        }
        // If either put failed, the exception is only logged and the body is still sent, without
        // that entry.
        RequestBody body = RequestBody.create(CommonUtils.parseMediaType(json, "application/json; charset=utf-8"), json.toString());
        // The call is kept on the fragment as statusCall before enqueueing, so the fragment holds
        // a handle to the request in flight.
        linkFragment.statusCall = ShopUtils.createDefaultApi().submitPurchaseOrder(body);
        linkFragment.statusCall.enqueue(new PaymentOrderCallback(linkFragment, activity, id, identifier));
    }
}
