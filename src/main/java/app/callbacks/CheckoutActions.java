/*
 * Declares eleven void callbacks. Most pass customer, address, order or payment data, and many end
 * in two positional Strings that swapped arguments would still compile with. Two of them take
 * AddressType enums nested in two different fragment classes.
 */
package app.callbacks;

import app.order.model.CustomerProfile;
import app.purchase.model.PaymentResponse;
import app.purchase.model.PurchaseOrder;
import app.shop.ui.AddGuestAddressFragment;
import app.shop.ui.AddressesPickerFragment;

import java.util.ArrayList;

public interface CheckoutActions {
    void showCartItems(CustomerProfile.Customer customer, ArrayList<CustomerProfile.Address> addresses);

    void showCheckoutEmpty();

    void showCouponInput();

    void showDeliveryOptions();

    /**
     * The single address and the full address list come first, then the order and two trailing
     * Strings.
     */
    void showLineItem(CustomerProfile.Customer customer, CustomerProfile.Address address, ArrayList<CustomerProfile.Address> addresses, PurchaseOrder purchaseOrder, String text, String extra);

    void navigateBack();

    void showPaymentResult(PaymentResponse.PaymentStatusInfo.PaymentState paymentState, long id, String text, String extra);

    /**
     * Takes AddGuestAddressFragment.AddressType, a different type from the one showSummaryRow
     * takes, so values cannot be passed between them.
     */
    void showShippingOption(AddGuestAddressFragment.AddressType addressType, PurchaseOrder purchaseOrder, String text, String extra);

    /**
     * Takes AddressesPickerFragment.AddressType, which is not interchangeable with the
     * AddGuestAddressFragment enum above.
     */
    void showSummaryRow(AddressesPickerFragment.AddressType addressType, String title, String subtitle, PurchaseOrder purchaseOrder, String text, String extra);

    /**
     * The amount is a double, followed by the label and then the currency.
     */
    void showTaxLine(double amount, String label, String currency);

    void showTotals(String title, long id, String text, String extra, String note);
}
