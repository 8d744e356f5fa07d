/*
 * Drives the app through launcher starts, taps and typing to check content pages, chat entry, the
 * rate prompt, deep and shared links, barcode scans, the shop id picker, the newsletter language
 * picker and the update warning. Settings are changed with use(), and the inherited teardown
 * restores them. Most tests relaunch with closeAll() then launch(), so the app reacts to a new
 * start while the process and its in-memory state stay. Intents the app fires are read with
 * shadowOf(...).getNextStartedActivity(), which consumes each one, so every started intent is
 * taken only once.
 */
package com.obdenor.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import app.shop.ui.AddressListFragment;
import app.shop.ui.LanguagePickerDialog;
import app.shop.ui.PageFragment;
import app.shop.ui.ProductsOverviewFragment;
import app.shop.ui.RateAppDialog;
import app.shop.ui.SearchFragment;
import app.shop.ui.ShoppingCartFragment;
import app.shop.ui.StartChatDialog;
import app.shop.ui.WebViewFragment;
import app.shop.util.BottomNavigationBar.Tab;
import app.ui.productpage.AbstractProductFragment;
import camera.BarcodeCamera;
import com.obdenor.shop.app.activity.MainActivity;
import com.obdenor.shop.barcodedetection.LiveBarcodeScanningActivity;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Jobs 14-20: pages, chat, rate the app, deep links, barcode, pickers, update warning. */
public class MoreTest extends ShopRun {

    @Test
    public void contentPageAndWebsiteOpenFromTheMenu() {
        launch();
        openMenuEntry("About us");
        PageFragment page = await(PageFragment.class);
        // The page's HTML goes in through loadDataWithBaseURL, so the shadow's last load is polled
        // until its data holds the served text; a null load means nothing has been loaded yet.
        await("page content", () -> shadowOf(page.webView).getLastLoadDataWithBaseURL() != null
                && shadowOf(page.webView).getLastLoadDataWithBaseURL().data.contains("A small demo shop"));
        back();
        openMenuEntry("Website");
        WebViewFragment web = await(WebViewFragment.class);
        // The website entry loads a URL rather than data, so success means the web view's URL
        // equals the server's base URL.
        await("website", () -> SERVER.baseUrl().equals(web.webView.getUrl()));
    }

    @Test
    public void chatAsksForTheVisitorThenOpensMessagingAndWhatsappOpensItsApp() {
        // The chat key and the tabbar_5 layout are set before launch() because settings are read
        // at start; the chat tab is then looked up in that bar.
        use("general", "zendeskapikey", "demo-chat-key");
        use("navigation", "tabbar", "tabbar_5");
        launch();
        tap(main.bottomNavigationBar.items.get(Tab.CHAT).root);
        StartChatDialog chat = await(StartChatDialog.class);
        type(chat.nameField, "Ann");
        type(chat.emailField, EMAIL);
        tap(chat.getView().findViewById(R.id.start_chat));
        // Starting the chat fires an activity intent, and its component class is compared by name
        // as a string.
        Intent messaging = awaitValue("messaging", () -> shadowOf(main).getNextStartedActivity());
        assertEquals("zendesk.messaging.MessagingActivity", messaging.getComponent().getClassName());

        // closeAll() ends this run so the next launch reads the number and the tabbar_6 layout,
        // which has the messaging-app tab.
        closeAll();
        use("general", "whatsapp", "+31 6 12345678");
        use("navigation", "tabbar", "tabbar_6");
        launch();
        tap(main.bottomNavigationBar.items.get(Tab.WHATSAPP).root);
        Intent whatsapp = awaitValue("whatsapp", () -> shadowOf(main).getNextStartedActivity());
        assertEquals("com.whatsapp", whatsapp.getPackage());
        // The number is cut to its digits: "+31 6 12345678" loses the plus sign and both spaces,
        // giving 31612345678 before the fixed suffix.
        assertEquals("31612345678@s.whatsapp.net", whatsapp.getStringExtra("jid"));
    }

    @Test
    public void rateTheAppAsksOnTheSetVisitUntilDeclined() {
        // With ratebannervisits at 2, the first launch shows no prompt and the second does; the
        // visit count lasts across closeAll() because the process stays.
        use("general", "ratebannervisits", 2);
        launch();
        // find() checks at once without waiting, so this tests the screen right after launch() has
        // reached home.
        assertNull(find(main, RateAppDialog.class));
        closeAll();
        launch();
        RateAppDialog rate = await(RateAppDialog.class);
        // Declining is expected to stop the prompt for good, so the third launch, already past the
        // set visit, shows none.
        tap(rate.noThanksButton);
        closeAll();
        launch();
        assertNull(find(main, RateAppDialog.class));
    }

    @Test
    public void deepLinksOpenTheirScreensAndASharedLinkOpensTheProduct() {
        // launchSplash copies the extras and data of this intent onto the launcher intent, as a
        // notification or link would deliver them.
        launch(new Intent().putExtra("category_id", "11"));
        await(ProductsOverviewFragment.class);
        awaitText("Polo");
        closeAll();
        launch(new Intent().setData(Uri.parse("https://shop.example/open?page_id=3")));
        await(PageFragment.class);
        closeAll();
        launch(new Intent().putExtra("shopping_cart", "1"));
        await(ShoppingCartFragment.class);
        closeAll();

        // With showsharelinkasurl false, the share text is a short link whose link parameter
        // carries the product URL, and that is replayed below.
        use("productpage", "showsharelinkasurl", false);
        launch();
        AbstractProductFragment page = openLinenShirt();
        tap(page.getView().findViewById(R.id.share_container));
        Intent chooser = awaitValue("share sheet", () -> shadowOf(main).getNextStartedActivity());
        // The share sheet is a chooser: the real send intent is in its EXTRA_INTENT, and the
        // shared text is in that intent's EXTRA_TEXT.
        String link = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        closeAll();
        app.cache.store.CacheManager.clearAll(); // a new user's phone: no settings cached
        // the app not running, the system hands the shop's link to the activity of the manifest's filter
        android.content.Context app = RuntimeEnvironment.getApplication();
        // getQueryParameter decodes the link parameter and Uri.encode encodes it again, rebuilding
        // the shared form on the app's own deep-link host.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://" + app.getString(R.string.firebase_deeplink_host)
                + "/?link=" + Uri.encode(Uri.parse(link).getQueryParameter("link")))).addCategory(Intent.CATEGORY_BROWSABLE);
        // resolveActivity finds the activity the manifest registers for this browsable view
        // intent, and build() starts exactly that class.
        Activity first = build(view.setClassName(app, app.getPackageManager().resolveActivity(view, 0).activityInfo.name));
        // The handling activity is either the main screen itself or one that forwards to it, in
        // which case follow() waits for and builds the next one.
        main = first instanceof MainActivity ? (MainActivity) first : (MainActivity) follow(first);
        AbstractProductFragment opened = await(AbstractProductFragment.class);
        awaitValue("product", opened::getProduct);
        // 101 is the linen shirt's id, the same one the product-page tests check in the wishlist
        // and share link.
        assertEquals(101L, (long) opened.getProduct().getId());
        // The label and the euro-prefixed price must still render, even though the cached settings
        // were cleared before the link opened.
        assertEquals(t("add_to_cart"), ((android.widget.TextView) opened.getView().findViewById(R.id.add_to_cart)).getText().toString());
        assertTrue(((android.widget.TextView) opened.getView().findViewById(R.id.price)).getText().toString().startsWith("€"));
    }

    @Test
    public void barcodeScanOpensTheProductAndAnUnknownCodeShowsTheError() {
        // The camera permission is granted up front so no permission request gets in the way of
        // the scanner activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        launch();
        scan("8710000000021");
        AbstractProductFragment page = await(AbstractProductFragment.class);
        awaitValue("product", page::getProduct);
        assertEquals("Polo", page.getProduct().getName());
        // back() returns to the search page, and scan() reuses it instead of tapping the search
        // icon again.
        back();
        scan("4006381333931");
        await(AbstractProductFragment.class);
        // An unknown code still opens a product page, which shows the server's error text naming
        // that code.
        awaitText("No product with EAN 4006381333931");
    }

    @Test
    public void shopIdPickerRefusesAnUnknownIdAndLoadsTheShopOfAKnownOne() {
        // A content block named picker is added to the served home1 blocks, and the undo list
        // removes it after the test so later tests see the usual home.
        com.google.gson.JsonArray home1 = SERVER.settings().getAsJsonObject("contentblocks").getAsJsonArray("home1");
        com.google.gson.JsonObject block = new com.google.gson.JsonObject();
        block.addProperty("name", "picker");
        block.addProperty("text1", "Transformeren");
        block.addProperty("text2", "");
        block.addProperty("linktype", 0);
        block.addProperty("linkurl", "");
        home1.add(block);
        undo.add(() -> home1.remove(block));
        launch();
        tapText("Transformeren");
        // Tapping the block makes the main activity start the splash again and finish itself.
        Intent again = awaitValue("splash again", () -> shadowOf(main).getNextStartedActivity());
        assertTrue(main.isFinishing());
        // The intent goes to the splash that is already running, through pause, newIntent and
        // resume, rather than to a new activity.
        splashController.pause().newIntent(again).resume();
        idle();
        app.shop.ui.ShopIdPickerDialogFragment picker = awaitValue("shop id picker",
                () -> find((androidx.fragment.app.FragmentActivity) splash, app.shop.ui.ShopIdPickerDialogFragment.class));
        type((android.widget.TextView) picker.getView().findViewById(R.id.shop_id), "nope");
        tap(picker.activateButton);
        // A refusal brings up a new picker with validationFailed set. The identity check against
        // the first picker keeps the wait from returning the old dialog.
        app.shop.ui.ShopIdPickerDialogFragment refused = awaitValue("picker again", () -> {
            app.shop.ui.ShopIdPickerDialogFragment p = find((androidx.fragment.app.FragmentActivity) splash,
                    app.shop.ui.ShopIdPickerDialogFragment.class);
            return p != null && p != picker && p.validationFailed ? p : null;
        });
        type((android.widget.TextView) refused.getView().findViewById(R.id.shop_id), "demo");
        tap(refused.activateButton);
        // Activating the known id leaves the splash for a fresh main activity, whose home should
        // show the Summer collection block.
        main = (com.obdenor.shop.app.activity.MainActivity) follow(splash);
        awaitText("Summer collection");
    }

    @Test
    public void newsletterLanguagePickerSavesTheChoice() {
        launch();
        signIn();
        // Switching newsletters on first asks for a language. Picking English returns to the
        // profile, where the switch must end up checked.
        tap(R.id.newsletters_switch);
        await(LanguagePickerDialog.class);
        tapText("English");
        await(AddressListFragment.class);
        await("newsletter on", () -> ((android.widget.CompoundButton) view(R.id.newsletters_switch)).isChecked());
    }

    @Test
    public void updateWarningOffersLaterIgnoreAndUpdate() {
        // warn gives a dialog with remind-later and ignore; ignoring it is expected to keep it
        // from showing on the next launch.
        use("general", "updatewarning", "warn");
        launch();
        assertTrue(awaitDialog().contains(t("action_remind_later")));
        tapText(t("action_ignore"));
        closeAll();
        launch();
        // updateDialog is null when no dialog was made, so both a null dialog and a hidden one
        // pass.
        assertFalse(main.updateDialog != null && main.updateDialog.isShowing());
        closeAll();
        use("general", "updatewarning", "block");
        launch();
        awaitDialog();
        tapText(t("action_update"));
        Intent store = awaitValue("store", () -> shadowOf(main).getNextStartedActivity());
        // The store intent's data is also the assertion message, so a failure shows the URI that
        // was opened.
        assertTrue(String.valueOf(store.getData()), String.valueOf(store.getData()).contains("com.obdenor.shop"));
    }

    /** The search page's barcode button with the code in front of the camera; the scan returns to the app. */
    private void scan(String code) {
        // The search icon is tapped only when search is not on top already, so a second scan
        // starts from the page left by back().
        if (!(top() instanceof SearchFragment)) tap(R.id.search_icon);
        await(SearchFragment.class);
        // The code is put before the camera before the barcode button is tapped, so the scanner
        // sees it as soon as it starts.
        BarcodeCamera.show(code);
        tap(R.id.end_icon);
        // The scanner must be the next started activity. returnResult waits for it to finish and
        // hands its result to the main activity, which then opens the product.
        Activity scanner = follow(main);
        assertTrue(scanner instanceof LiveBarcodeScanningActivity);
        returnResult(scanner);
    }
}
