/*
 * Decides where the billing-address action of the order details screen leads. A guest checkout
 * goes to the guest address form. Otherwise the saved billing address is looked up among the
 * customer's addresses. For Lightspeed it is shown with the remaining addresses as alternatives,
 * and for Shopify it is passed by id together with the delivery address id. With no billing
 * address the user gets a toast, and other shop types do nothing. The discount code and comment
 * typed so far are passed along on every route.
 */
package app.shop.ui;

import android.content.Context;
import android.view.View;

import app.config.model.AppConfig;
import app.order.model.CustomerProfile;
import app.shop.util.AppSettings;
import app.shop.util.CheckoutPreferences;


import com.obdenor.shop.R;


import java.util.ArrayList;
import java.util.Iterator;
import app.common.CommonUtils;
import app.address.AddressUtils;
import app.callbacks.CheckoutActions;

public final class BillingAddressClickListener implements View.OnClickListener {
    public final Context context;
    public final OrderDetailsFragment fragment;
    
    public BillingAddressClickListener(final OrderDetailsFragment fragment, final Context context) {
        this.fragment = fragment;
        this.context = context;
    }
    
    @Override
    public final void onClick(final View view) {
        // guests without a customer identity fill in the address form instead of picking a saved address
        if (!CheckoutPreferences.getInstance().hasCustomerIdentity(this.context) && CheckoutPreferences.getInstance().isCheckoutComplete(this.context)) {
            this.fragment.paymentCallbacks.showShippingOption(AddGuestAddressFragment.AddressType.BILLING, this.fragment.purchaseOrder, CommonUtils.textOf(this.fragment.discountCodeEdit), this.fragment.commentEdit.getText().toString());
            return;
        }
        final CustomerProfile.Address billingAddress = AddressUtils.getBillingAddress(this.fragment.customerAddresses);
        final ArrayList<CustomerProfile.Address> list = new ArrayList<CustomerProfile.Address>();
        // Breaking out of this block is the only way to reach the toast below, because every path
        // inside it returns.
        addressSelected: {
            if (billingAddress == null) {
                break addressSelected;
            }
            final Iterator<CustomerProfile.Address> iterator = this.fragment.customerAddresses.iterator();
            String s;
            while (true) {
                // s is reset on every pass, so it is still null when the loop ends, and only the
                // Shopify branch may set it.
                s = null;
                if (!iterator.hasNext()) {
                    break;
                }
                final CustomerProfile.Address next = iterator.next();
                // Ids are compared ignoring case, so with billing id "a1" and addresses "a1", "A1"
                // and "c2", only "c2" ends up in the list.
                if (!billingAddress.getId().equalsIgnoreCase(next.getId())) {
                    list.add(next);
                }
            }
            if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.LIGHTSPEED) {
                // An empty list of other addresses is passed as null.
                this.fragment.paymentCallbacks.showLineItem(this.fragment.customerInfo, billingAddress, list.isEmpty() ? null : list, this.fragment.purchaseOrder, CommonUtils.textOf(this.fragment.discountCodeEdit), this.fragment.commentEdit.getText().toString());
                return;
            }
            if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY) {
                final CustomerProfile.Address deliveryAddress = AddressUtils.getDeliveryAddress(this.fragment.customerAddresses);
                final CheckoutActions paymentCallbacks = this.fragment.paymentCallbacks;
                final AddressesPickerFragment.AddressType addressType = AddressesPickerFragment.AddressType.BILLING;
                final String id = billingAddress.getId();
                // Without a saved delivery address the delivery id stays null.
                if (deliveryAddress != null) {
                    s = deliveryAddress.getId();
                }
                paymentCallbacks.showSummaryRow(addressType, id, s, this.fragment.purchaseOrder, CommonUtils.textOf(this.fragment.discountCodeEdit), this.fragment.commentEdit.getText().toString());
            }
            return;
        }
        CommonUtils.showToast(R.string.error_billing_address_not_selected, this.context);
    }
}
