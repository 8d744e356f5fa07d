/*
 * Checks the order-details screen when confirm is tapped, then either submits the typed comment or
 * goes on to the payment step for the configured shop type. The checks run in a fixed order and
 * the first failure shows a toast and stops. First a delivery method must be selected. Next, when
 * the selected row has view type 0, every option of that method must be chosen. Last, both a
 * delivery and a billing address must exist. All the state read here lives on the fragment.
 */
package app.shop.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app.config.model.AppConfig;
import app.purchase.model.PurchaseOrder;
import app.shop.adapter.DeliveryMethodAdapter;
import app.shop.util.AppSettings;
import app.shop.util.ShopUtils;

import com.obdenor.shop.R;

import java.util.ArrayList;
import java.util.List;
import app.common.CommonUtils;
import app.address.AddressUtils;

public final class ConfirmOrderClickListener2 implements View.OnClickListener {
    public final OrderDetailsFragment fragment;
    public final Context context;

    public ConfirmOrderClickListener2(OrderDetailsFragment orderDetailsFragment, Context context) {
        this.fragment = orderDetailsFragment;
        this.context = context;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        OrderDetailsFragment fragment = this.fragment;
        Context context = this.context;
        // With no delivery method selected, the toast is the only effect and no later check runs.
        if (fragment.deliveryMethodAdapter.getSelectedItem() == null) {
            CommonUtils.showToast(R.string.error_delivery_method_not_selected, context);
        } else {
            DeliveryMethodAdapter adapter = fragment.deliveryMethodAdapter;
            // Only rows of view type 0 have their options checked; any other view type goes
            // straight to the address check.
            if (adapter.getItemViewType(adapter.selectedPosition) == 0) {
                PurchaseOrder.DeliveryMethod selectedMethod = fragment.deliveryMethodAdapter.getSelectedItem();
                // Either failure builds a "<please select>: <names>" toast and returns, so the
                // address check and payment step are skipped.
                if (selectedMethod == null || !selectedMethod.isAllOptionsSelected()) {
                    Object[] args = new Object[2];
                    args[0] = ShopUtils.getText(R.string.please_select);
                    // collect the names of the options that are still unselected
                    List<String> missingOptions = new ArrayList<>();
                    PurchaseOrder.DeliveryMethod method = fragment.deliveryMethodAdapter.getSelectedItem();
                    if (method != null) {
                        for (PurchaseOrder.DeliveryMethod.DeliveryOption option : method.getOptions()) {
                            // An option counts as missing when its key is absent from the
                            // selected-options map. For example, options with keys A and B and a
                            // map holding only A list just B's name.
                            if (!method.getSelectedOptions().containsKey(option.getKey())) {
                                missingOptions.add(option.getName());
                            }
                        }
                    }
                    // An empty list joins to an empty string, leaving nothing after the colon.
                    args[1] = TextUtils.join(", ", missingOptions.toArray(new String[0]));
                    CommonUtils.showFormattedToast("%s: %s", args, context);
                    return;
                }
            }
            if (AddressUtils.getDeliveryAddress(fragment.customerAddresses) != null
                    && AddressUtils.getBillingAddress(fragment.customerAddresses) != null) {
                // Because && binds tighter than ||, the payment path runs when the layout is
                // neither ORDERPAGE_2 nor ORDERPAGE_4, or when the comment field is empty. Only
                // layouts 2 and 4 with text in the field take the submitComment branch.
                if (AppSettings.getOrderPageLayout() != AppConfig.OrderPageStyle.OrderPageLayout.ORDERPAGE_2
                        && AppSettings.getOrderPageLayout() != AppConfig.OrderPageStyle.OrderPageLayout.ORDERPAGE_4
                        || CommonUtils.isEmpty(fragment.commentEdit)) {
                    // Shop types other than LIGHTSPEED and SHOPIFY do nothing on this path.
                    if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.LIGHTSPEED) {
                        fragment.paymentCallbacks.showTaxLine(fragment.purchaseOrder.getTotalAmountInclVat(),
                                String.valueOf(fragment.purchaseOrder.getPurchaseOrderId()),
                                fragment.purchaseOrder.getPurchaseOrderIdentifier());
                    } else if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY) {
                        fragment.preparePaymentLink(context, String.valueOf(fragment.purchaseOrder.getPurchaseOrderId()),
                                fragment.purchaseOrder.getPurchaseOrderIdentifier());
                    }
                } else {
                    // The comment is submitted first; CommentSubmittedCallback gets the fragment
                    // and context for whatever follows the submission.
                    fragment.submitComment(context, new CommentSubmittedCallback(fragment, context));
                }
            } else {
                CommonUtils.showToast(R.string.delivery_billing_addresses_missing, context);
            }
        }
    }
}
