/*
 * Checks the product page in every layout setting, the cart, wishlist and share actions on it, and
 * a product id the server lacks. Each layout is set with use() and then launched fresh, because
 * settings are read at start. closeAll() ends each round, so the next launch begins at the
 * launcher again.
 */
package com.obdenor.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import app.shop.ui.ProductReviewsFragment;
import app.shop.util.BottomNavigationBar.Tab;
import app.ui.productpage.AbstractProductFragment;
import org.junit.Test;

/** Job 7: the product page in each of its 17 layouts, with cart, wishlist and share; a missing product. */
public class ProductPageTest extends ShopRun {

    /**
     * The loop below runs these in order, so a layout that is missing from this array is never
     * covered.
     */
    private static final String[] LAYOUTS = {"product_page_1", "product_page_2", "product_page_3", "product_page_4",
        "product_page_5", "product_page_6", "product_page_7", "product_page_8", "product_page_9", "product_page_10",
        "product_page_11", "product_page_12", "product_page_13", "product_page_14", "product_page_15",
        "product_page_16", "product_page_d1"};

    @Test
    public void everyLayoutShowsTheProductTappedOnHome() {
        for (String layout : LAYOUTS) {
            use("productpage", "pagelayout", layout);
            launch();
            tapText("Chinos"); // the promotion's product on home
            AbstractProductFragment page = await(AbstractProductFragment.class);
            // The product arrives from the server after the page shows, so getProduct is polled
            // until it is non-null.
            awaitValue(layout + " product", page::getProduct);
            assertEquals(layout, "Chinos", page.getProduct().getName());
            // The name must also appear as shown text in the page's views. The layout name is the
            // assertion message, so a failure points to the layout.
            assertNotNull(layout, findText(page.getView(), "Chinos"));
            // Each layout's screen is saved as a PNG named after it, for visual checks.
            shot(main, layout);
            tapText(String.format(t("reviews"), page.getProduct().getNumberOfReviews())); // the "Reviews (N)" row
            await(ProductReviewsFragment.class);
            closeAll();
        }
    }

    @Test
    public void addToCartWishlistAndShareFollowTheBadgesAndTheShortLink() {
        use("productpage", "showsharelinkasurl", false);
        launch();
        AbstractProductFragment page = openLinenShirt();
        tap(page.getView().findViewById(R.id.add_to_cart));
        awaitDialog(); // an option must be chosen first
        tapText(t("alert_dialog_close"));
        // Once size L is chosen, the second add goes through, and both the cart quantity and the
        // cart tab's badge become 1.
        chooseOption(page, "L");
        tap(page.getView().findViewById(R.id.add_to_cart));
        await("cart line", () -> main.shopDatabase.getCartQuantity() == 1);
        assertEquals("1", main.bottomNavigationBar.items.get(Tab.SHOPPING_CART).badge.getText().toString());

        tap(page.getView().findViewById(R.id.heart_icon_container));
        // 101 is the linen shirt's product id.
        await("wishlist entry", () -> main.shopDatabase.hasWishlistProduct(101));

        tap(page.getView().findViewById(R.id.share_container));
        Intent chooser = awaitValue("share sheet", () -> shadowOf(main).getNextStartedActivity());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String link = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(link, link.contains("?link=") && link.contains("%2Fp%2F101")); // a short link to the product
    }

    @Test
    public void aProductThatDoesNotExistShowsTheServersErrorAndRetry() {
        // A product_id extra opens a product page directly. Id 999 is unknown to the server, so
        // the page shows its error text.
        launch(new Intent().putExtra("product_id", "999"));
        AbstractProductFragment page = await(AbstractProductFragment.class);
        awaitText("Product 999 not found");
        // After retry the product is still missing, so the page must keep showing the same error.
        tapText(t("snackbar_retry"));
        awaitText("Product 999 not found");
    }
}
