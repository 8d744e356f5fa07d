/*
 * Tests the cart and checkout on the launched app: changing a line's quantity, choosing a gift and
 * undoing a removal; a signed-in order with a discount code, paid and found again in the order
 * history; a guest order through the address form with its country picker; and the order page's
 * refusals. pay chooses delivery and payment, then requests the payment page's URL with an action
 * added and awaits a 200 reply. Callers then await the app's confirmation or failure.
 */
package com.obdenor.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import app.shop.ui.AddGuestAddressFragment;
import app.shop.ui.OrderDetailsFragment2;
import app.shop.ui.OrdersHistoryFragment;
import app.shop.ui.GiftsFragment;
import app.shop.ui.LinkFragment;
import app.shop.ui.OrderDetailsFragment;
import app.shop.ui.PaymentConfirmationFragment;
import app.shop.ui.ShoppingCartFragment;
import app.shop.ui.SignInSignUpFragment;
import app.shop.util.BottomNavigationBar.Tab;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import org.junit.Test;

/** Jobs 10 and 13: the shopping cart, and checkout to a paid order signed in and as a guest. */
public class CheckoutTest extends ShopRun {

    @Test
    public void cartChangesQuantityEarnsAGiftAndUndoesARemove() {
        use("cartpage", "pagelayout", "cart_2"); // the cart layout with the gift module
        launch();
        addLinenShirt("M");
        ShoppingCartFragment cart = openCart();
        tapOnScreen(cart.getView().findViewById(R.id.plus_icon));
        // One plus tap takes the line from 1 to 2, after which the gift offer must appear.
        await("quantity 2", () -> main.shopDatabase.getCartQuantity() == 2);
        await("gift offer above 75", () -> cart.getView().findViewById(R.id.choose_gift).isShown());
        tap(R.id.choose_gift);
        GiftsFragment gifts = await(GiftsFragment.class);
        tap(awaitValue("a gift", () -> gifts.getView().findViewById(R.id.title))); // the gift itself, as a person taps it
        ShoppingCartFragment back = await(ShoppingCartFragment.class);
        // The chosen gift is counted through getGifts, apart from the cart lines.
        await("the gift in the cart", () -> main.shopDatabase.getGifts().size() == 1);
        RecyclerView lines = back.getView().findViewById(R.id.shopping_cart_recyclerview);
        tapOnScreen(awaitValue("the shirt's line", () -> { // its own row, once the cart's lines are bound
            View shirt = row(lines, "Linen shirt");
            return shirt != null ? shirt.findViewById(R.id.delete_icon) : null;
        }));
        // shirts() sums the quantity of product 101 over every line, so 0 means the whole line of
        // two went and the undo must bring back both.
        await("line removed", () -> shirts() == 0);
        tapText(t("snackbar_undo"));
        await("line back", () -> shirts() == 2);
    }

    @Test
    public void signedInOrderWithADiscountCodeIsPaidAndConfirmed() throws Exception {
        launch();
        signIn();
        addLinenShirt("M");
        openCart();
        tap(R.id.checkout);
        OrderDetailsFragment order = await(OrderDetailsFragment.class);
        awaitText("Main street");
        type(order.discountCodeEdit, "SUMMER10");
        tap(R.id.discount_code_validate);
        // The discount container showing means the server accepted SUMMER10.
        await("discount", () -> view(R.id.discount_container).isShown());
        pay(order, "action=pay");
        await(PaymentConfirmationFragment.class);
        // The emptied cart is checked in the shop database rather than on screen.
        await("cart emptied after paying", () -> main.shopDatabase.getCartQuantity() == 0);
        tapText(t("continue_shopping"));
        tapOnScreen(main.bottomNavigationBar.items.get(Tab.PROFILE).root);
        await(app.shop.ui.AddressListFragment.class);
        tap(R.id.orders);
        OrdersHistoryFragment history = await(OrdersHistoryFragment.class);
        RecyclerView rows = history.getView().findViewById(R.id.orders_recyclerview);
        // Rows may bind after the list appears, so the await retries until a clickable row exists;
        // that row opens the order's details with its lines.
        await("an order row", () -> firstClickable(rows) != null);
        tap(firstClickable(rows));
        await(OrderDetailsFragment2.class);
        awaitText("Linen shirt");
    }

    /**
     * Returns the first attached child that is clickable, or null while there is none.
     */
    private static View firstClickable(RecyclerView rows) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i).isClickable()) return rows.getChildAt(i);
        }
        return null;
    }

    @Test
    public void guestOrderUsesTheAddressFormWithTheCountryPicker() throws Exception {
        launch();
        addLinenShirt("L");
        openCart();
        tap(R.id.checkout);
        await(SignInSignUpFragment.class);
        // Ordering as a guest leads to the address form instead of signing in.
        tapText(t("order_as_a_guest"));
        AddGuestAddressFragment form = await(AddGuestAddressFragment.class);
        type(form.firstNameField, "Gus");
        type(form.lastNameField, "Guest");
        type(form.streetField, "Queen street");
        type(form.houseNumberField, "5");
        type(form.postcodeField, "M5H 2N2");
        type(form.cityField, "Toronto");
        type(form.emailField, "gus@example.test");
        tap(form.countryField);
        // The country is picked from the list the field opens, not typed.
        tapText("Canada");
        // Toggling the box makes next open a second, billing form as a new fragment; back returns
        // to the same first form, and toggling again lets next go straight to the order page.
        tap(form.billingSameAsDeliveryCheckBox);
        tap(form.nextButton);
        await("billing form", () -> find(main, AddGuestAddressFragment.class) != form);
        back();
        assertSame(form, await(AddGuestAddressFragment.class));
        tap(form.billingSameAsDeliveryCheckBox);
        tap(form.nextButton);
        OrderDetailsFragment order = await(OrderDetailsFragment.class);
        // Cancelling on the payment page must end in the app's payment-failed dialog.
        pay(order, "action=cancel");
        assertTrue(awaitDialog().contains(t("payment_failed")));
    }

    @Test
    public void orderPageRefusesAnUnknownCodeAndAMissingDeliveryMethod() {
        launch();
        signIn();
        addLinenShirt("M");
        openCart();
        tap(R.id.checkout);
        OrderDetailsFragment order = await(OrderDetailsFragment.class);
        type(order.discountCodeEdit, "NOPE");
        tap(R.id.discount_code_validate);
        // The refusal names the code, and the dialog is closed before trying to pay.
        assertTrue(awaitDialog().contains("The discount code NOPE is not valid"));
        tapText(t("alert_dialog_close"));
        // No delivery method was chosen in this test, so proceeding must be refused.
        tap(R.id.proceed_to_payment);
        assertTrue(awaitDialog().contains(t("error_delivery_method_not_selected")));
    }

    private int shirts() {
        // Adds up the quantity of product 101 over all cart lines, whatever their size.
        return main.shopDatabase.getCart().stream().filter(p -> p.getId() == 101).mapToInt(p -> p.getQuantity()).sum();
    }

    private ShoppingCartFragment openCart() {
        // Opens the cart tab and waits for the linen shirt's line, so callers act on a filled
        // cart.
        tap(main.bottomNavigationBar.items.get(Tab.SHOPPING_CART).root);
        ShoppingCartFragment cart = await(ShoppingCartFragment.class);
        awaitText("Linen shirt");
        return cart;
    }

    /** Chooses the delivery and payment method, then settles the payment page the app shows as the person would. */
    private void pay(OrderDetailsFragment order, String action) throws Exception {
        // The delivery method is chosen before proceeding, since the order page refuses to go on
        // without one; the payment method is chosen on the next page.
        tapRow(R.id.delivery_method_recyclerview, "Post");
        tap(R.id.proceed_to_payment);
        LinkFragment payment = await(LinkFragment.class);
        tapRow(R.id.payment_method_recyclerview, "Card");
        tap(payment.getView().findViewById(R.id.pay));
        // The web view's URL is null or empty until the payment page loads, and awaitValue retries
        // until it has one.
        String url = awaitValue("payment page", () -> payment.webView.getUrl() == null
                || payment.webView.getUrl().isEmpty() ? null : payment.webView.getUrl());
        await("payment page shown", payment.webView::isShown);
        // The URL already carries a query, so the action is joined with '&', as in ...&action=pay;
        // the test requests that page itself and requires a 200 reply.
        HttpURLConnection c = (HttpURLConnection) new URL(url + "&" + action).openConnection();
        try (InputStream in = c.getInputStream()) {
            assertEquals(200, c.getResponseCode());
        }
    }
}
