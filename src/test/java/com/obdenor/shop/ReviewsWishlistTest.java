/*
 * Covers product reviews for a signed-in customer (the list, writing one, and refusal of empty
 * input) and the wishlist (sharing it, opening an item, adding all to the cart, deleting, and the
 * per-item cart icon of the wishlist_2 layout). Each test reaches the linen shirt through
 * openLinenShirt(). Results are checked as shown text or as counts read from the app's shop
 * database.
 */
package com.obdenor.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import app.shop.ui.AddReviewFragment;
import app.shop.ui.ProductReviewsFragment;
import app.shop.ui.WishlistFragment;
import app.shop.util.BottomNavigationBar.Tab;
import app.ui.productpage.AbstractProductFragment;
import org.junit.Test;

/** Jobs 8 and 9: product reviews (list, write, refused when empty) and the wishlist. */
public class ReviewsWishlistTest extends ShopRun {

    @Test
    public void signedInCustomerWritesAReviewThatShowsInTheList() {
        // nanoTime makes the text unique, because the server lives for the whole JVM and may still
        // hold reviews from earlier tests; the last wait can then only match this one.
        String text = "Soft linen " + System.nanoTime();
        launch();
        signIn();
        AbstractProductFragment page = openLinenShirt();
        tapText(String.format(t("reviews"), page.getProduct().getNumberOfReviews())); // the "Reviews (N)" row
        await(ProductReviewsFragment.class);
        // A review already in the server's data shows that the list has loaded before a new one is
        // written.
        awaitText("Great shirt, fits well.");
        tap(R.id.add_review);
        AddReviewFragment add = await(AddReviewFragment.class);
        // Four stars are set directly on the rating bar, since typing only covers the two text
        // fields.
        add.ratingBar.setRating(4);
        type(add.nameInput, "Ann");
        type(add.reviewInput, text);
        tap(add.sendButton);
        // The thank-you snackbar shows the server accepted the review; after back, the reloaded
        // list must contain its text.
        awaitText(t("snackbar_thank_you_review"));
        back();
        await(ProductReviewsFragment.class);
        awaitText(text);
    }

    @Test
    public void anEmptyReviewIsRefused() {
        launch();
        signIn();
        AbstractProductFragment page = openLinenShirt();
        tapText(String.format(t("reviews"), page.getProduct().getNumberOfReviews())); // the "Reviews (N)" row
        await(ProductReviewsFragment.class);
        tap(R.id.add_review);
        AddReviewFragment add = await(AddReviewFragment.class);
        tap(add.sendButton); // nothing written
        // Both empty fields report the required-field error, and the fragment is still resumed
        // afterwards, so nothing was sent.
        assertEquals(t("error_field_required"), String.valueOf(add.reviewInput.getError()));
        assertEquals(t("error_field_required"), String.valueOf(add.nameInput.getError()));
        add.ratingBar.setRating(0); // clearing the stars keeps one: a review always has a rating
        assertEquals(1f, add.ratingBar.getRating(), 0f);
        assertTrue(add.isResumed());
    }

    @Test
    public void wishlistSharesOpensMovesToCartAndRemoves() {
        launch();
        AbstractProductFragment page = openLinenShirt();
        tap(page.getView().findViewById(R.id.heart_icon_container));
        // contentEquals compares with the badge's CharSequence directly; a badge of 1 shows the
        // heart tap stored the product.
        await("wishlist badge", () -> "1".contentEquals(main.bottomNavigationBar.items.get(Tab.WISHLIST).badge.getText()));

        tap(main.bottomNavigationBar.items.get(Tab.WISHLIST).root);
        WishlistFragment wishlist = await(WishlistFragment.class);
        awaitText("Linen shirt");
        tap(R.id.share_wishlist);
        Intent chooser = awaitValue("share sheet", () -> shadowOf(main).getNextStartedActivity());
        String link = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The wishlist share link is built on the server's base URL.
        assertTrue(link, link.startsWith(SERVER.baseUrl()));

        tapText("Linen shirt");
        await(AbstractProductFragment.class);
        back();
        wishlist = await(WishlistFragment.class);
        // Adding all puts every wishlist item in the cart; with one item, the cart quantity
        // becomes 1.
        tap(R.id.add_all_to_cart);
        await("moved to the cart", () -> main.shopDatabase.getCartQuantity() == 1);
        // findViewById returns the first delete icon in the list, which here belongs to the only
        // item, so the wishlist count drops to 0.
        tap(wishlist.getView().findViewById(R.id.delete_icon));
        await("removed", () -> main.shopDatabase.getWishlistCount() == 0);
    }

    @Test
    public void theWishlistItemsCartIconPutsItInTheCart() {
        // The wishlist_2 layout gives each wishlist item its own cart icon.
        use("wishlistpage", "pagelayout", "wishlist_2");
        launch();
        AbstractProductFragment page = openLinenShirt();
        tap(page.getView().findViewById(R.id.heart_icon_container));
        tap(main.bottomNavigationBar.items.get(Tab.WISHLIST).root);
        WishlistFragment wishlist = await(WishlistFragment.class);
        awaitText("Linen shirt");
        tap(wishlist.getView().findViewById(R.id.cartIcon)); // the item's own add to cart
        await("in the cart", () -> main.shopDatabase.getCartQuantity() == 1);
        // After the add, the item shows its added-to-cart mark.
        assertTrue(wishlist.getView().findViewById(R.id.added_to_cart).isShown());
    }
}
