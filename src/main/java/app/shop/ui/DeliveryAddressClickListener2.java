/*
 * Decides where the delivery-address action of the order details screen leads, mirroring the
 * billing case. A guest checkout opens the guest address form for delivery. Otherwise the saved
 * delivery address is found. For Lightspeed it is shown with the remaining addresses as
 * alternatives, and for Shopify it is passed by id with the billing address id. With no delivery
 * address a toast appears, and other shop types do nothing.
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

public final class DeliveryAddressClickListener2 implements View.OnClickListener {
  public final Context context;
  public final OrderDetailsFragment fragment;
  
  public DeliveryAddressClickListener2(final OrderDetailsFragment fragment, final Context context) {
    this.fragment = fragment;
    this.context = context;
  }
  
  @Override
  public final void onClick(final View obj) {
    // guests without a customer identity fill in the address form instead of picking a saved address
    if (!CheckoutPreferences.getInstance().hasCustomerIdentity(this.context) && CheckoutPreferences.getInstance().isCheckoutComplete(this.context)) {
      this.fragment.paymentCallbacks.showShippingOption(AddGuestAddressFragment.AddressType.DELIVERY, this.fragment.purchaseOrder, CommonUtils.textOf(this.fragment.discountCodeEdit), this.fragment.commentEdit.getText().toString());
      return;
    }
    final CustomerProfile.Address deliveryAddress = AddressUtils.getDeliveryAddress(this.fragment.customerAddresses);
    final ArrayList<CustomerProfile.Address> list = new ArrayList<CustomerProfile.Address>();
    // Every path inside this block returns, so only the break reaches the toast.
    addressSelected: {
      if (deliveryAddress == null) {
        break addressSelected;
      }
      final Iterator<CustomerProfile.Address> iterator = this.fragment.customerAddresses.iterator();
      String s;
      while (true) {
        // s leaves the loop as null; only the Shopify branch fills it with the billing id.
        s = null;
        if (!iterator.hasNext()) {
          break;
        }
        final CustomerProfile.Address next = iterator.next();
        // Matching ignores case, so an address whose id differs from the delivery id only in case
        // is left out of the alternatives.
        if (!deliveryAddress.getId().equalsIgnoreCase(next.getId())) {
          list.add(next);
        }
      }
      if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.LIGHTSPEED) {
        // No alternatives means null is passed rather than an empty list.
        this.fragment.paymentCallbacks.showLineItem(this.fragment.customerInfo, deliveryAddress, list.isEmpty() ? null : list, this.fragment.purchaseOrder, CommonUtils.textOf(this.fragment.discountCodeEdit), this.fragment.commentEdit.getText().toString());
        return;
      }
      if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY) {
        final CustomerProfile.Address billingAddress = AddressUtils.getBillingAddress(this.fragment.customerAddresses);
        final CheckoutActions paymentCallbacks = this.fragment.paymentCallbacks;
        final AddressesPickerFragment.AddressType addressType = AddressesPickerFragment.AddressType.DELIVERY;
        if (billingAddress != null) {
          s = billingAddress.getId();
        }
        // Arguments go billing id first, then delivery id, the same order as in the billing
        // listener; the billing id is null if none is saved.
        paymentCallbacks.showSummaryRow(addressType, s, deliveryAddress.getId(), this.fragment.purchaseOrder, CommonUtils.textOf(this.fragment.discountCodeEdit), this.fragment.commentEdit.getText().toString());
      }
      return;
    }
    CommonUtils.showToast(R.string.error_delivery_address_not_selected, this.context);
  }
}
