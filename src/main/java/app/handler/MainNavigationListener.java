/*
 * Routes bottom navigation taps in the main activity. Each handled tab opens the drawer, shows a
 * screen, starts chat, or launches an external messaging app. Home uses replaceFragment, while
 * wishlist, search, cart and profile use addFragment to put a screen on top. A tap on the tab
 * already stored in activity.currentSelectedTab does nothing, and so does a tab that matches no
 * branch.
 */
package app.handler;

import static app.shop.util.BottomNavigationBar.Tab.*;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import app.shop.ui.HomeFragment;
import app.shop.ui.AddressListFragment;
import app.shop.ui.SearchFragment;
import app.shop.ui.ShoppingCartFragment;
import app.shop.ui.SignInSignUpFragment;
import app.shop.ui.WishlistFragment;
import app.shop.util.AppSettings;
import app.shop.util.BottomNavigationBar;
import app.shop.util.CheckoutPreferences;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;

import com.obdenor.shop.app.activity.MainActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public final class MainNavigationListener implements BottomNavigationBar.TabListener {
    public final MainActivity activity;

    public MainNavigationListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(BottomNavigationBar.Tab tab) {
        MainActivity activity = this.activity;

        // Reselecting the current tab does nothing
        if (tab != activity.currentSelectedTab) {

            if (tab == MENU) {
                // The menu tab opens the navigation drawer and does not change the fragment shown.
                activity.navigationDrawer.openDrawer();
            } else if (tab == HOME) {
                activity.replaceFragment(HomeFragment.newInstance(-1L), true);

            } else if (tab == WISHLIST) {
                activity.addFragment(new WishlistFragment());
            } else if (tab == SEARCH) {
                // The search screen gets the EAN search setting as it stands at tap time.
                activity.addFragment(SearchFragment.newInstance(AppSettings.isEnableEanSearch2()));
            } else if (tab == CHAT) {
                activity.startChat();
            } else if (tab == WHATSAPP) {

                // The WhatsApp number is read from the startup settings. This branch has no try,
                // so a null anywhere along the getStartupData().getSettings().getGeneral() chain
                // throws out of the listener.
                String number = ShopUtils.getStartupData().getSettings().getGeneral().getWhatsapp();
                ShopUtils2.shareViaWhatsApp(activity, number);

            } else if (tab == FACEBOOK_MESSENGER) {

                try {
                    String url = "https://m.me/" + ShopUtils.getStartupData().getSettings().getGeneral().getFacebookMessengerKey();

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    String packageName = "com.facebook.orca";
                    // Pinning the intent to the Messenger package means only that app can handle
                    // the link, so no browser or chooser opens it.
                    intent.setPackage(packageName);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    activity.startActivity(intent);

                } catch (ActivityNotFoundException e) {
                    // If Messenger is not installed, startActivity throws
                    // ActivityNotFoundException. The exception is logged to Crashlytics and the
                    // Play Store page for the same package opens instead.
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                    ShopUtils2.openPlayStore(activity, "com.facebook.orca");
                }

            } else if (tab == SHOPPING_CART) {
                activity.addFragment(new ShoppingCartFragment());
            } else if (tab == PROFILE) {
                // Profile
                if (CheckoutPreferences.getInstance().hasCustomerIdentity(activity)) {
                    // A stored customer identity leads straight to the address list. Without one,
                    // the sign-in screen opens with OPEN_MY_PROFILE as the action to take after
                    // sign-in.
                    activity.addFragment(AddressListFragment.newInstance(-1L));
                } else {
                    activity.addFragment(SignInSignUpFragment.newInstance(-1L, SignInSignUpFragment.AfterAction.OPEN_MY_PROFILE, false));
                }
            }

        }
    }
}
