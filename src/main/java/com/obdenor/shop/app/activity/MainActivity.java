/*
 * Hosts one fragment container and sends navigation requests from screens, drawer, bottom bar,
 * banners, push extras and links into it, either replacing the whole back stack through
 * replaceFragment or pushing one entry through addFragment. It also runs the checkout payment
 * round trip. Before the user leaves for a payment page it stores the purchase order ids and
 * leaving time in CheckoutPreferences, and onResume reads them back to poll the payment status or
 * to finish an invoice order. The state of the product overview on screen is kept in fields, so
 * the results of FilterActivity and SortByActivity can rebuild the list; that state is saved and
 * restored with the instance state. onCreate builds the drawer menu and bottom bar before the
 * first screen is placed, and onPause cancels the pending network calls and dismisses the dialogs.
 */
package com.obdenor.shop.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.obdenor.shop.ObdenorApplication;
import com.obdenor.shop.R;
import app.shop.adapter.DrawerAdapter;
import app.shop.adapter.MenuAdapter;
import app.callbacks.ItemListView;
import app.callbacks.ScreenNavigator;
import app.callbacks.CheckoutView;
import app.callbacks.CollectionView;
import app.callbacks.AddressView;
import app.callbacks.ProductView;
import app.callbacks.ProductListView;
import app.callbacks.ConfirmView;
import app.callbacks.ReviewView;
import com.obdenor.shop.app.callback.EditUserDetailsListener;
import app.callbacks.LoginView;
import app.callbacks.LoadingView;
import app.callbacks.CartActions;
import app.callbacks.CheckoutActions;
import app.callbacks.ToastView;
import app.callbacks.SettingsView;
import app.callbacks.SearchActions;
import app.callbacks.SearchResultActions;
import app.callbacks.PaymentView;
import app.filter.listeners.FilterView;
import app.callbacks.OrderStatusView;
import app.callbacks.ProductDetailView;
import app.callbacks.HomeActions;
import app.callbacks.WidgetMarker;
import app.callbacks.OrderActions;
import app.callbacks.SearchResultsView;
import app.callbacks.OrderView;
import app.callbacks.ListActions;
import com.obdenor.shop.app.callback.StartChatListener;
import app.callbacks.DialogView;
import app.callbacks.MenuView;
import app.callbacks.WishlistActions;
import app.callbacks.WishlistView;
import app.shop.ui.AddAddressFragment;
import app.shop.ui.AddGuestAddressFragment;
import app.shop.ui.AddReviewFragment;
import app.shop.ui.AddressEditFragment;
import app.shop.ui.AddressesPickerFragment;
import app.shop.ui.BrandsFragment;
import app.shop.ui.CategoriesFragment;
import app.shop.ui.ChangePasswordFragment;
import app.shop.ui.EditGuestAddressFragment;
import app.shop.ui.EditUserDetailsFragment;
import app.shop.ui.ForgotPasswordFragment;
import app.shop.ui.GiftsFragment;
import app.shop.ui.HomeFragment;
import app.shop.ui.OrderDetailsFragment;
import app.shop.ui.OrdersHistoryFragment;
import app.shop.ui.PageFragment;
import app.shop.ui.OrderDetailsFragment2;
import app.shop.ui.PaymentConfirmationFragment;
import app.shop.ui.LinkFragment;
import app.shop.ui.ProductReviewsFragment;
import app.shop.ui.ProductsOverviewFragment;
import app.shop.ui.AddressListFragment;
import app.shop.ui.RateAppDialog;
import app.shop.ui.SearchFragment;
import app.shop.ui.ShoppingCartFragment;
import app.shop.ui.SignInSignUpFragment;
import app.shop.ui.SpecificationsFragment;
import app.shop.ui.StartChatDialog;
import app.shop.ui.WebViewFragment;
import app.shop.ui.WishlistFragment;
import app.ui.productpage.ProductPageFragment6;
import app.ui.productpage.ProductPageFragment8;
import app.ui.productpage.ProductFragment2;
import app.ui.productpage.ProductPageFragment11;
import app.ui.productpage.ProductPageFragment13;
import app.ui.productpage.ProductPageFragment15;
import app.ui.productpage.ProductPageFragment2;
import app.ui.productpage.ProductPageFragment3;
import app.ui.productpage.ProductPageFragment4;
import app.ui.productpage.ProductPageFragment5;
import app.ui.productpage.ProductFragment;
import app.ui.productpage.ProductPageFragment7;
import app.ui.productpage.ProductPageFragment9;
import app.ui.productpage.ProductPageFragment10;
import app.ui.productpage.ProductPageFragment12;
import app.ui.productpage.ProductPageFragment14;
import app.ui.productpage.ProductPageFragment;
import app.handler.ResultListener;
import app.handler.ActionListener;
import app.handler.OpenOrderClickListener;
import app.handler.ConfirmRemoveListener;
import app.handler.NoOpClickListener;
import app.handler.MainNavigationListener;
import app.handler.CreateOrderCallback;
import app.handler.DeepLinkSuccessListener;
import app.handler.UpdateWarningClickListener;
import app.handler.ErrorLogFailureListener;
import app.handler.FinishAffinityListener;
import app.handler.UpdateWarningDialogListener;
import app.handler.NoOpDialogClickListener;
import app.handler.ChatConfigHolder;
import app.handler.OrderListCallback;
import app.handler.NoOpDialogClickListenerB;
import app.handler.NoOpDismissListener;
import app.handler.UpdateWarningListener;
import app.handler.ResetFlagRunnable;
import app.handler.MainClickListener;
import app.handler.PlayServicesListener;
import app.catalog.model2.CatalogData;
import app.model.ButtonMenuItem;
import app.catalog.model.ApiError;
import app.catalog.model.Bundle2;
import app.catalog.model2.Product2;
import app.model.Product;
import app.order.model.CustomerProfile;
import app.order.model.Order;
import app.order.model.OrderSummary;
import app.purchase.model.PaymentResponse;
import app.purchase.model.PurchaseOrder;
import app.config.model.CustomContent;
import app.config.model.Banner;
import app.config.model.HomePage;
import app.config.model.MenuItem2;
import app.config.model.AppConfig;
import app.shop.util.AppSettings;
import app.shop.util.ShopUtils2;
import app.shop.util.BottomNavigationBar;
import app.shop.util.HtmlUtils;
import app.shop.util.SharedInstance;
import app.shop.util.CheckoutPreferences;
import app.shop.util.CartAdapter;
import app.shop.util.ShopUtils;
import com.obdenor.shop.app.util.TopBarUtils;
import app.font.TypefaceRegistry;
import app.network.ApiService;
import app.network.CartFilter;
import app.ui.recycler.DividerStyle;
import app.ui.recycler.ItemOffsetDecoration;
import app.drawer.NavigationDrawer;
import app.drawer.ItemDecorationMarker;
import app.drawer.LinearExcludeFilter;
import app.drawer.GridExcludeFilter;
import app.drawer.TabSelectionListener;
import com.obdenor.shop.barcodedetection.LiveBarcodeScanningActivity;
import app.common.CommonUtils;
import app.address.AddressUtils;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.mikepenz.materialdrawer.Drawer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Stack;
import java.util.concurrent.TimeUnit;

import me.leolin.shortcutbadger.ShortcutBadger;

import okhttp3.RequestBody;

import org.apache.commons.lang3.ArrayUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import zendesk.chat.Chat;
import zendesk.chat.ChatConfiguration;
import zendesk.chat.ChatEngine;
import zendesk.chat.PreChatFormFieldStatus;
import zendesk.chat.VisitorInfo;
import zendesk.messaging.MessagingActivity;

/**
 * Implements the screens' callback interfaces directly, so most callback methods below end in one
 * of a few actions: pushing a fragment, resetting the back stack, syncing drawer and tab bar
 * state, or writing checkout state to CheckoutPreferences.
 */
public class MainActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback,
        ItemDecorationMarker, ProductDetailView, CartActions, ProductView, WishlistView, WishlistActions, MenuView,
        SearchResultsView, OrderView, ListActions, CheckoutActions, OrderActions,
        LoginView, HomeActions, ProductListView, EditUserDetailsListener, ItemListView,
        OrderStatusView, SearchActions, FilterView, PaymentView,
        ScreenNavigator, ReviewView, SettingsView, ToastView,
        SearchResultActions, DialogView, ConfirmView, StartChatListener, CheckoutView,
        LoadingView, AddressView, CollectionView {
    public static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Product whose review was asked for. showOrderStatus stores it before sending a signed-out
     * user to sign in, and removeFromWishlist and shareItem read it afterwards to open the review
     * form. It is saved in the instance state, so it survives a recreation during sign-in.
     */
    public long productId;
    /**
     * Bound in onCreate from activity_main. showLoading and hideProgressBar swap the coordinator,
     * the shadow and the bottom bar container against progressBar.
     */
    public RelativeLayout parentLayout;
    public CoordinatorLayout coordinatorLayout;
    public ProgressBar progressBar;
    public View bottomBarShadow;
    public FrameLayout bottomBarContainer;
    /**
     * Each pending Retrofit call is kept in a field so onPause can cancel it. The callbacks test
     * call.isCanceled() first and return, so a request cancelled there never touches the UI.
     */
    public Call<CustomerProfile> customerProfileCall;
    public Call<ArrayList<OrderSummary>> ordersCall;
    public Call<Order> orderCall;
    public Call<PaymentResponse> paymentStatusCall;
    public Call<PurchaseOrder> guestOrderCall;
    /**
     * Built in onCreate. selectTab tints its icons and the payment paths reset its cart badge.
     */
    public BottomNavigationBar bottomNavigationBar;
    /**
     * Cart storage for products and gifts. Every path that empties the cart clears both and sets
     * the cart badge to zero, so the badge and the stored cart stay in step.
     */
    public CartAdapter shopDatabase;
    /**
     * Created in onCreate. setDrawerEnabled, setSelectedNavItem and setSelectedNavType skip their
     * work while it is still null.
     */
    public NavigationDrawer navigationDrawer;
    /**
     * Created lazily by the first replaceFragment or addFragment and shared by both, so only one
     * instance is ever registered. It closes an open drawer whenever a fragment's activity is
     * created.
     */
    public FragmentManager.FragmentLifecycleCallbacks fragmentLifecycleCallbacks;
    /**
     * Dialog references are kept so each show method can skip a second copy while one is up, and
     * so onPause can dismiss them.
     */
    public RateAppDialog rateAppDialog = null;
    public StartChatDialog startChatDialog = null;
    public AlertDialog addressesMissingDialog = null;
    public AlertDialog provinceMissingDialog = null;
    public AlertDialog phoneRequiredDialog = null;
    public AlertDialog updateDialog = null;
    /**
     * Last tab passed to selectTab, saved and restored with the instance state.
     */
    public BottomNavigationBar.Tab currentSelectedTab = BottomNavigationBar.Tab.NONE;
    /**
     * Set by the first back press on an empty back stack. A second press while it is still true
     * leaves through finishAffinity, and onCreate resets it to false after a recreation.
     */
    public boolean exitRequested = false;
    /**
     * -1 means that no drawer item is selected. The filter result keeps this value only when the
     * same category is rebuilt; otherwise it sends -1.
     */
    public long selectedNavDrawerId = -1L;
    /**
     * Category, brand and search state of the overview on screen, written by showDetailSummary.
     * onActivityResult uses these values to rebuild the same list after a filter or a sort. -1
     * marks a missing id.
     */
    public long selectedCategoryId = -1L;
    public long selectedBrandId = -1L;
    public String selectedSearchInput = null;
    public double[] selectedSearchPrice = null;
    public long selectedSearchBrandId = -1L;
    public long selectedSearchCategoryId = -1L;
    public String loadedBrandName = null;
    /**
     * Loading, preview and sorting type of the last overview opened. Each builder below writes
     * them while it fills the bundle, and onActivityResult chooses its rebuild branch by
     * productOverviewLoadingType.
     */
    public ProductsOverviewFragment.LoadingType productOverviewLoadingType = null;
    public AppConfig.OverviewSettings.AvailableView productOverviewPreviewType = null;
    public CartFilter productOverviewSortingType = null;
    /**
     * Customer and addresses handed to OrderDetailsFragment. They come from the account response,
     * from the local guest data in openOrderDetails, or from showCartItems.
     */
    public CustomerProfile.Customer orderCustomerInfo = null;
    public ArrayList<CustomerProfile.Address> orderAddresses = new ArrayList<>();
    /**
     * Checkout input stashed by showShippingOption, showLineItem and showSummaryRow before an
     * address screen opens. showCollectionItems, showReview and the address picker's back handling
     * rebuild the order details from it, so the purchase order, discount code and comments carry
     * over.
     */
    public PurchaseOrder purchaseOrderData = null;
    public String appliedDiscountCode = null;
    public String userComments = null;

    /**
     * Handles the payment result that carries an order id. The time since leavingTime is cut to
     * whole minutes, so 4 minutes 59 seconds counts as 4 and still gets the result screens, while
     * 5 minutes or more lands on the home screen in place of the whole stack.
     */
    @Override
    public void showPaymentSuccess(PaymentResponse.PaymentStatusInfo.PaymentState status, long leavingTime,
            String orderId, String purchaseOrderId, String purchaseOrderIdentifier, String paymentMethod) {
        // An invoice order is finished first, emptying the cart, before the stored payment state
        // is cleared on the next line.
        handleInvoicePayment();
        CheckoutPreferences.getInstance().clearPaymentState(this);
        TimeUnit unit = TimeUnit.MILLISECONDS;
        long toMinutes = unit.toMinutes(System.currentTimeMillis() - leavingTime);
        // Ordinal 1 takes the else branch, which empties the cart and shows the paid confirmation.
        // Every other state goes through the cancelled and awaiting handling.
        if (status.ordinal() != 1) {
            if (toMinutes < 5L) {
                // A cancelled payment shows the failure dialog and then only drops the top back
                // stack entry.
                if (status == PaymentResponse.PaymentStatusInfo.PaymentState.CANCELLED) {
                    ShopUtils.buildCloseDialog(this, ShopUtils.getText(R.string.payment_failed)).show();
                } else if (status == PaymentResponse.PaymentStatusInfo.PaymentState.AWAITING) {
                    // The payment state was cleared above and is written back here, after that
                    // clear, so onResume polls again. The payment method is removed, so
                    // handleInvoicePayment will not treat this as an invoice order.
                    CheckoutPreferences.getInstance().putBoolean(this, "should_check_payment_later", true);
                    CheckoutPreferences.getInstance().putLong(this, "payment_leaving_time", leavingTime);
                    CheckoutPreferences.getInstance().putString(this, "purchase_order_id", purchaseOrderId);
                    CheckoutPreferences.getInstance().putString(this, "purchase_order_identifier", purchaseOrderIdentifier);
                    CheckoutPreferences.getInstance().remove(this, "purchase_order_payment_method");
                }
                FragmentManager supportFragmentManager = getSupportFragmentManager();
                // Popping the top entry by its own id with flag 1 (POP_BACK_STACK_INCLUSIVE)
                // removes that entry itself. With an empty stack nothing is popped.
                if (supportFragmentManager.getBackStackEntryCount() > 0) {
                    supportFragmentManager.popBackStack(supportFragmentManager
                            .getBackStackEntryAt(supportFragmentManager.getBackStackEntryCount() - 1).getId(), 1);
                }
                // replaceFragment with true also clears what is left of the back stack before the
                // awaiting confirmation shows.
                if (status == PaymentResponse.PaymentStatusInfo.PaymentState.AWAITING) {
                    replaceFragment(PaymentConfirmationFragment.newInstance(null, true), true);
                }
            } else {
                replaceFragment(HomeFragment.newInstance(-1L), true);
            }
        } else {
            // The cart is emptied only when the app setting asks for it, and the badge is reset to
            // match.
            if (AppSettings.shouldClearCartAfterPayment()) {
                shopDatabase.clearProducts();
                shopDatabase.clearGifts();
                bottomNavigationBar.setBadge(BottomNavigationBar.Tab.SHOPPING_CART, 0);
            }
            if (toMinutes < 5L) {
                replaceFragment(PaymentConfirmationFragment.newInstance(orderId, false), true);
                // A finished order is one of the moments at which checkRateApp may ask for a
                // rating.
                checkRateApp();
            } else {
                replaceFragment(HomeFragment.newInstance(-1L), true);
            }
        }
    }

    @Override
    public void cancelOrder() {
        AppConfig.NavigationStyle.NavigationTabBarOption tabBar = AppSettings.getTabBar();
        AppConfig.NavigationStyle.NavigationTabBarOption firstTabBar = AppConfig.NavigationStyle.NavigationTabBarOption.TABBAR_1;
        boolean showTabBar;
        // The tab bar stays visible only for TABBAR_1, TABBAR_3 and TABBAR_4. With any other
        // option the drawer is locked, the bar is hidden and no tab is selected; with those three,
        // the search tab is highlighted.
        if (tabBar != firstTabBar && AppSettings.getTabBar() != AppConfig.NavigationStyle.NavigationTabBarOption.TABBAR_3
                && AppSettings.getTabBar() != AppConfig.NavigationStyle.NavigationTabBarOption.TABBAR_4) {
            showTabBar = false;
        } else {
            showTabBar = true;
        }
        // The drawer is unlocked only when the bar is shown and the tab bar style has a menu tab.
        setDrawerEnabled(showTabBar && BottomNavigationBar.hasMenuTab(AppSettings.getTabBar()));
        setBottomBarVisible(showTabBar);
        selectedNavDrawerId = -1L;
        setSelectedNavType(null);
        selectTab(showTabBar ? BottomNavigationBar.Tab.SEARCH : BottomNavigationBar.Tab.NONE);
    }

    @Override
    public void showPriced(double price, ArrayList<Bundle2.GiftTier> gifts) {
        // The gifts screen gets the gift tiers under "gifts" and the cart price under "price".
        Fragment fragment = new GiftsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("gifts", gifts);
        bundle.putDouble("price", price);
        fragment.setArguments(bundle);
        addFragment(fragment);
    }

    @Override
    public void showItems(AddAddressFragment.AfterAddAction action, ArrayList<CustomerProfile.Address> addresses) {
        // Ordinal 0 of the after-add action goes back. Ordinal 1 drops the top entry and opens the
        // order details with the new address list and orderCustomerInfo. Other ordinals do
        // nothing.
        int ordinal = action.ordinal();
        if (ordinal != 0) {
            if (ordinal == 1) {
                FragmentManager supportFragmentManager = getSupportFragmentManager();
                if (supportFragmentManager.getBackStackEntryCount() > 0) {
                    supportFragmentManager.popBackStack(supportFragmentManager
                            .getBackStackEntryAt(supportFragmentManager.getBackStackEntryCount() - 1).getId(), 1);
                }
                addFragment(OrderDetailsFragment.newInstance(orderCustomerInfo, addresses));
            }
        } else {
            onBackPressed();
        }
    }

    @Override
    public void showBadgeCounts(int wishlistCount, int cartCount) {
        bottomNavigationBar.setBadge(BottomNavigationBar.Tab.WISHLIST, wishlistCount);
        bottomNavigationBar.setBadge(BottomNavigationBar.Tab.SHOPPING_CART, cartCount);
    }

    /**
     * Same flow as showPaymentSuccess, but there is no order id. It does not look for an invoice
     * order and does not ask for a rating, and the paid confirmation gets a null order id.
     */
    @Override
    public void showPaymentResult(PaymentResponse.PaymentStatusInfo.PaymentState status, long leavingTime,
            String purchaseOrderId, String purchaseOrderIdentifier) {
        CheckoutPreferences.getInstance().clearPaymentState(this);
        TimeUnit unit = TimeUnit.MILLISECONDS;
        long toMinutes = unit.toMinutes(System.currentTimeMillis() - leavingTime);
        if (status.ordinal() != 1) {
            if (toMinutes < 5L) {
                if (status == PaymentResponse.PaymentStatusInfo.PaymentState.CANCELLED) {
                    ShopUtils.buildCloseDialog(this, ShopUtils.getText(R.string.payment_failed)).show();
                } else if (status == PaymentResponse.PaymentStatusInfo.PaymentState.AWAITING) {
                    CheckoutPreferences.getInstance().putBoolean(this, "should_check_payment_later", true);
                    CheckoutPreferences.getInstance().putLong(this, "payment_leaving_time", leavingTime);
                    CheckoutPreferences.getInstance().putString(this, "purchase_order_id", purchaseOrderId);
                    CheckoutPreferences.getInstance().putString(this, "purchase_order_identifier", purchaseOrderIdentifier);
                    CheckoutPreferences.getInstance().remove(this, "purchase_order_payment_method");
                }
                FragmentManager supportFragmentManager = getSupportFragmentManager();
                if (supportFragmentManager.getBackStackEntryCount() > 0) {
                    supportFragmentManager.popBackStack(supportFragmentManager
                            .getBackStackEntryAt(supportFragmentManager.getBackStackEntryCount() - 1).getId(), 1);
                }
                if (status == PaymentResponse.PaymentStatusInfo.PaymentState.AWAITING) {
                    replaceFragment(PaymentConfirmationFragment.newInstance(null, true), true);
                }
            } else {
                replaceFragment(HomeFragment.newInstance(-1L), true);
            }
        } else {
            if (AppSettings.shouldClearCartAfterPayment()) {
                shopDatabase.clearProducts();
                shopDatabase.clearGifts();
                bottomNavigationBar.setBadge(BottomNavigationBar.Tab.SHOPPING_CART, 0);
            }
            if (toMinutes < 5L) {
                replaceFragment(PaymentConfirmationFragment.newInstance(null, false), true);
            } else {
                replaceFragment(HomeFragment.newInstance(-1L), true);
            }
        }
    }

    @Override
    public void showDetails(HomePage.HomeItem contentBlock) {
        // Routes a home page block by its link type: category, product, page, custom URL or brand.
        // NONE and unmatched types do nothing beyond the analytics event.
        ProductsOverviewFragment.PageType overviewPage = ProductsOverviewFragment.PageType.OVERVIEW;
        // A content block with this text restarts the app with the API picker enabled
        if (contentBlock.getText1() != null && contentBlock.getText1().trim().equalsIgnoreCase("Transformeren")) {
            Intent intent = new Intent(this, SplashActivity.class);
            intent.putExtra("isApiPickerEnabled", true);
            startActivity(intent);
            finish();
            return;
        }
        // Each tap is logged as a view_content_block event with the block's name, link type and
        // link path before any screen opens.
        Bundle bundle = new Bundle();
        bundle.putString("content_block_name", contentBlock.getName());
        bundle.putString("content_block_type", contentBlock.getLinkTypeStr());
        bundle.putString("content_block_path", contentBlock.getLinkUrl());
        ShopUtils2.logAnalyticsEvent(this, "view_content_block", bundle);
        if (contentBlock.getLinkType() != HomePage.HomeItem.LinkType.NONE.id()) {
            if (contentBlock.getLinkType() == HomePage.HomeItem.LinkType.CATEGORY.id()) {
                // The link URL holds the category id. Text that is not a number becomes -1, which
                // is then searched for in the startup category tree.
                CatalogData.Category category = HtmlUtils.findCategoryInTree(
                        ShopUtils2.parseLongOrDefault(contentBlock.getLinkUrl(), -1L), ShopUtils.getStartupData().getProductCategories());
                // A category shown as sub-categories, meaning its display type is not PRODUCTS and
                // it has at least one child, opens the categories page. Everything else, including
                // a category missing from the tree, opens a products overview for the parsed id.
                if (category != null && !category.getDisplayType().equals(CatalogData.Category.CategoryContentType.PRODUCTS.getId())
                        && category.getSubCategories() != null && !category.getSubCategories().isEmpty()) {
                    addFragment(CategoriesFragment.newInstance(-1L, category.getName(), category));
                } else {
                    Bundle overviewBundle = new Bundle();
                    // The first available overview view becomes the preview type. The assignment
                    // inside the call also stores it in the field, as do the sorting and loading
                    // types below, so a later sort or filter result rebuilds the same kind of
                    // list.
                    overviewBundle.putSerializable("productsPreviewType",
                            productOverviewPreviewType = AppSettings.getOverviewPageAvailableViews()[0]);
                    CartFilter sortingType;
                    if (category != null) {
                        // The category's own sorting type is used; a category that is not found
                        // leaves the sorting null.
                        sortingType = category.getSortingType();
                    } else {
                        sortingType = null;
                    }
                    productOverviewSortingType = sortingType;
                    overviewBundle.putSerializable("productsSortingType", sortingType);
                    overviewBundle.putSerializable("productsLoadingType",
                            productOverviewLoadingType = ProductsOverviewFragment.LoadingType.BY_CATEGORY_ID);
                    overviewBundle.putSerializable("pageType", overviewPage);
                    overviewBundle.putLong("selectedNavDrawerId", -1L);
                    overviewBundle.putLong("selectedCategoryId", ShopUtils2.parseLongOrDefault(contentBlock.getLinkUrl(), -1L));
                    // Filter caches are cleared before a fresh overview, so filters from an
                    // earlier list do not carry over.
                    ShopUtils.clearFilterCaches();
                    Fragment fragment = new ProductsOverviewFragment();
                    fragment.setArguments(overviewBundle);
                    addFragment(fragment);
                }
            } else if (contentBlock.getLinkType() == HomePage.HomeItem.LinkType.PRODUCT.id()) {
                // A product id that does not parse gives -1, and then nothing opens.
                long longValue = ShopUtils2.parseLongOrDefault(contentBlock.getLinkUrl(), -1L);
                if (longValue != -1L) {
                    addFragment(AppSettings.createProductFragment(longValue));
                }
            } else if (contentBlock.getLinkType() == HomePage.HomeItem.LinkType.PAGE.id()) {
                long longValue = ShopUtils2.parseLongOrDefault(contentBlock.getLinkUrl(), -1L);
                if (longValue != -1L) {
                    addFragment(PageFragment.newInstance(longValue));
                }
            } else if (contentBlock.getLinkType() == HomePage.HomeItem.LinkType.CUSTOM_URL.id()) {
                // openUrl returns false for a null or blank URL; the error dialog covers that
                // case.
                if (!openUrl(contentBlock.getLinkUrl(), contentBlock.getText1())) {
                    ShopUtils.buildCloseDialog(this, ShopUtils.getText(R.string.error_url_not_found)).show();
                }
            } else if (contentBlock.getLinkType() == HomePage.HomeItem.LinkType.BRAND.id()) {
                // Brand overviews always sort NEWEST and set forceHideSortFilter, so the sort and
                // filter controls are hidden for them.
                Bundle overviewBundle = new Bundle();
                overviewBundle.putSerializable("productsPreviewType",
                        productOverviewPreviewType = AppSettings.getOverviewPageAvailableViews()[0]);
                overviewBundle.putSerializable("productsSortingType", productOverviewSortingType = CartFilter.NEWEST);
                overviewBundle.putSerializable("productsLoadingType",
                        productOverviewLoadingType = ProductsOverviewFragment.LoadingType.BY_BRAND_ID);
                overviewBundle.putSerializable("pageType", overviewPage);
                overviewBundle.putLong("selectedNavDrawerId", -1L);
                overviewBundle.putLong("selectedBrandId", ShopUtils2.parseLongOrDefault(contentBlock.getLinkUrl(), -1L));
                overviewBundle.putBoolean("forceHideSortFilter", true);
                ShopUtils.clearFilterCaches();
                Fragment fragment = new ProductsOverviewFragment();
                fragment.setArguments(overviewBundle);
                addFragment(fragment);
            }
        }
    }

    @Override
    public void showWishlistEmpty() {
        // Starts a guest checkout. Outside Lightspeed, when the settings place guest orders in the
        // browser, the cart is posted as a purchase order; otherwise the guest address form opens
        // with the DELIVERY type.
        AppConfig.GeneralSettings general = ShopUtils.getStartupData().getSettings().getGeneral();
        if (AppSettings.getShopType() != AppConfig.GeneralSettings.ShopType.LIGHTSPEED && general.isGuestOrderViaBrowser()) {
            if (!ObdenorApplication.networkMonitor.isConnected()) {
                // Offline, a short snackbar is all that happens (-1 is Snackbar.LENGTH_SHORT).
                ShopUtils.makeStyledSnackbar(coordinatorLayout, ShopUtils.getText(R.string.snackbar_no_connection), -1).show();
            } else {
                // The spinner hides the content until CreateOrderCallback handles the response.
                showLoading();
                // Body shape: {"products":[...],"gift":{...}}. For one product with id 7, quantity
                // 2 and a blank variant, products becomes [{"id":7,"numberofitems":2}].
                JSONObject object = new JSONObject();
                ArrayList<Product> products = shopDatabase.getCart();
                ArrayList<Product> gifts = shopDatabase.getGifts();
                try {
                    JSONArray array = new JSONArray();
                    for (Product product : products) {
                        JSONObject productObject = new JSONObject();
                        productObject.put("id", product.getId());
                        productObject.put("numberofitems", product.getQuantity());
                        // A blank variant id is left out of the item rather than sent empty.
                        if (!product.getSelectedVariantId().trim().isEmpty()) {
                            productObject.put("variantid", product.getSelectedVariantId());
                        }
                        array.put(productObject);
                    }
                    // Only the first gift in the stored list is sent, as giftid plus its product
                    // id.
                    if (!gifts.isEmpty()) {
                        JSONObject giftObject = new JSONObject();
                        giftObject.put("giftid", gifts.get(0).getGiftId());
                        giftObject.put("productid", gifts.get(0).getId());
                        object.put("gift", giftObject);
                    }
                    object.put("products", array);
                } catch (JSONException e) {
                    // A JSON error is logged and the request still goes out with whatever was
                    // built before it.
                    CommonUtils.logException(e);
                }
                // The enqueued call is kept in guestOrderCall so onPause can cancel it.
                RequestBody body = RequestBody.create(CommonUtils.parseMediaType(object, "application/json; charset=utf-8"),
                        object.toString());
                (guestOrderCall = ShopUtils.createDefaultApi().createPurchaseOrder(body)).enqueue(new CreateOrderCallback(this));
            }
        } else {
            AddGuestAddressFragment.AddressType addressType = AddGuestAddressFragment.AddressType.DELIVERY;
            Fragment fragment = new AddGuestAddressFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("addressType", addressType);
            fragment.setArguments(bundle);
            addFragment(fragment);
        }
    }

    @Override
    public void hideNavigation() {
        // Full-screen state: the drawer is locked, the bar is hidden, and the drawer and tab
        // selections are cleared.
        setDrawerEnabled(false);
        setBottomBarVisible(false);
        selectedNavDrawerId = -1L;
        setSelectedNavType(null);
        selectTab(BottomNavigationBar.Tab.NONE);
    }

    @Override
    public void appendCollectionItems(AddressEditFragment.AddressAction action, ArrayList<CustomerProfile.Address> addresses) {
        // The action and the addresses are not used; this callback only goes back.
        onBackPressed();
    }

    /**
     * Asks the server for the payment state of a stored purchase order. With both ids present it
     * sends the request only when online; offline it does nothing, and the stored state stays for
     * the next onResume. With either id null it cannot ask, so it clears the state and shows the
     * awaiting confirmation in place of the stack.
     */
    public final void checkPaymentStatus(String purchaseOrderId, String purchaseOrderIdentifier, boolean clearAfterCheck) {
        if (purchaseOrderId != null && purchaseOrderIdentifier != null) {
            if (ObdenorApplication.networkMonitor.isConnected()) {
                (paymentStatusCall = ShopUtils.createDefaultApi().getPaymentStatus(purchaseOrderId, purchaseOrderIdentifier))
                        .enqueue(new Callback<PaymentResponse>() {
                    @Override
                    public void onResponse(Call<PaymentResponse> call, Response<PaymentResponse> response) {
                        // A call cancelled by onPause returns here before touching the activity.
                        if (call.isCanceled()) {
                            return;
                        }
                        SharedInstance logger = SharedInstance.getInstance();
                        String tag = MainActivity.TAG;
                        response.isSuccessful();
                        Objects.requireNonNull(logger);
                        if (response.isSuccessful()) {
                            // Only a successful response that carries a payment status acts. Error
                            // responses and failures leave the stored state as it is.
                            if (response.body() != null && response.body().getPaymentStatus().getPaymentStatus() != null) {
                                // clearAfterCheck is true when onResume found the leaving time 5
                                // or more minutes old, so a late answer clears the state whatever
                                // status it reports.
                                if (clearAfterCheck) {
                                    CheckoutPreferences.getInstance().clearPaymentState(MainActivity.this);
                                }
                                // Ordinal 1 clears the state even when clearAfterCheck is false,
                                // empties the cart if configured, and runs the rating check only
                                // for Lightspeed shops.
                                if (response.body().getPaymentStatus().getPaymentStatus().ordinal() == 1) {
                                    CheckoutPreferences.getInstance().clearPaymentState(MainActivity.this);
                                    if (AppSettings.shouldClearCartAfterPayment()) {
                                        MainActivity.this.shopDatabase.clearProducts();
                                        MainActivity.this.shopDatabase.clearGifts();
                                        MainActivity.this.bottomNavigationBar.setBadge(BottomNavigationBar.Tab.SHOPPING_CART, 0);
                                    }
                                    if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.LIGHTSPEED) {
                                        MainActivity.this.checkRateApp();
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<PaymentResponse> call, Throwable throwable) {
                        if (call.isCanceled()) {
                            return;
                        }
                        SharedInstance logger = SharedInstance.getInstance();
                        String tag = MainActivity.TAG;
                        throwable.getMessage();
                        Objects.requireNonNull(logger);
                    }
                });
            }
        } else {
            CheckoutPreferences.getInstance().clearPaymentState(this);
            replaceFragment(PaymentConfirmationFragment.newInstance(null, true), true);
        }
    }

    public void onSearchCountsChanged(int wishlistCount, int cartCount) {
        bottomNavigationBar.setBadge(BottomNavigationBar.Tab.WISHLIST, wishlistCount);
        bottomNavigationBar.setBadge(BottomNavigationBar.Tab.SHOPPING_CART, cartCount);
    }

    // Orders paid by invoice are complete once placed, so the cart is emptied right away
    public final boolean handleInvoicePayment() {
        // The stored method is compared without regard to case. Returning true tells onResume that
        // the payment is already settled and no status poll is needed; every other path returns
        // false and changes nothing.
        if ("invoice".equalsIgnoreCase(CheckoutPreferences.getInstance().getString(this, "purchase_order_payment_method", null))) {
            CheckoutPreferences.getInstance().clearPaymentState(this);
            shopDatabase.clearProducts();
            shopDatabase.clearGifts();
            bottomNavigationBar.setBadge(BottomNavigationBar.Tab.SHOPPING_CART, 0);
            return true;
        }
        return false;
    }

    @Override
    public void openBrand(long brandId) {
        // Opens the brand's products newest first with the sort and filter controls hidden. The
        // same bundle is built for brands reached from banners, deep links, the drawer and the
        // home screen.
        Bundle bundle = new Bundle();
        bundle.putSerializable("productsPreviewType", productOverviewPreviewType = AppSettings.getOverviewPageAvailableViews()[0]);
        bundle.putSerializable("productsSortingType", productOverviewSortingType = CartFilter.NEWEST);
        bundle.putSerializable("productsLoadingType",
                productOverviewLoadingType = ProductsOverviewFragment.LoadingType.BY_BRAND_ID);
        bundle.putSerializable("pageType", ProductsOverviewFragment.PageType.OVERVIEW);
        bundle.putLong("selectedNavDrawerId", -1L);
        bundle.putLong("selectedBrandId", brandId);
        bundle.putBoolean("forceHideSortFilter", true);
        ShopUtils.clearFilterCaches();
        Fragment fragment = new ProductsOverviewFragment();
        fragment.setArguments(bundle);
        addFragment(fragment);
    }

    @Override
    public void showOrderStatus(long productId) {
        // The id is kept, so the review form can still open after a signed-out user signs in with
        // OPEN_ADD_REVIEW.
        this.productId = productId;
        if (CheckoutPreferences.getInstance().hasCustomerIdentity(this)) {
            addFragment(AddReviewFragment.newInstance(productId));
        } else {
            addFragment(SignInSignUpFragment.newInstance(-1L, SignInSignUpFragment.AfterAction.OPEN_ADD_REVIEW, false));
        }
    }

    public final void setBottomBarVisible(boolean visible) {
        // With TABBAR_5 the bar never shows: true and false both hide the container and the
        // shadow. Either view may be null and is then skipped.
        boolean show = visible && AppSettings.getTabBar() != AppConfig.NavigationStyle.NavigationTabBarOption.TABBAR_5;
        FrameLayout bottomBarContainer = this.bottomBarContainer;
        if (bottomBarContainer != null) {
            bottomBarContainer.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        View shadow = bottomBarShadow;
        if (shadow != null) {
            shadow.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void hideWishlist() {
        // Opens the forgot-password form as a new back stack entry.
        addFragment(new ForgotPasswordFragment());
    }

    @Override
    public void showFeatured(CustomerProfile customerProfile) {
        // Opens the user details editor for the profile with its boolean flag false.
        addFragment(EditUserDetailsFragment.newInstance(customerProfile, false));
    }

    /**
     * Lock mode 1 is DrawerLayout.LOCK_MODE_LOCKED_CLOSED and 0 is LOCK_MODE_UNLOCKED, so
     * disabling also blocks the swipe that opens the drawer. Nothing happens until the drawer
     * exists.
     */
    public final void setDrawerEnabled(boolean enabled) {
        NavigationDrawer navigationDrawer = this.navigationDrawer;
        if (navigationDrawer != null) {
            Drawer drawer = navigationDrawer.drawer;
            if (drawer != null) {
                drawer.getDrawerLayout().setDrawerLockMode(!enabled ? 1 : 0);
            }
        }
    }

    // Opens the screen requested by push notification extras, link query parameters or a dynamic link
    public final void handleIntent(Intent intent) {
        // Each extra key is trimmed and matched without regard to case. Every matching key opens
        // its own screen, so a push that carries both product_id and shopping_cart stacks two
        // fragments. Bundle.getString returns null for an extra that is not a string.
        if (intent != null && intent.getExtras() != null) {
            for (String key : intent.getExtras().keySet()) {
                String string = intent.getExtras().getString(key);
                Objects.requireNonNull(SharedInstance.getInstance());
                if (key.trim().equalsIgnoreCase("category_id")) {
                    openCategory(string);
                    continue;
                }
                if (key.trim().equalsIgnoreCase("brand_id")) {
                    openBrand(string);
                    continue;
                }
                if (key.trim().equalsIgnoreCase("product_id")) {
                    // An id that does not parse to a number opens nothing.
                    Long id = ShopUtils2.parseLongOrNull(string);
                    if (id != null) {
                        addFragment(AppSettings.createProductFragment(id));
                    }
                    continue;
                }
                if (key.trim().equalsIgnoreCase("page_id")) {
                    Long id = ShopUtils2.parseLongOrNull(string);
                    if (id != null) {
                        addFragment(PageFragment.newInstance(id));
                    }
                    continue;
                }
                if (key.trim().equalsIgnoreCase("shopping_cart")) {
                    addFragment(new ShoppingCartFragment());
                }
            }
        }
        // Link query parameters are checked in a fixed order, and only the first one present is
        // used: category_id over brand_id, then product_id, page_id and shopping_cart.
        if (intent != null && intent.getData() != null) {
            if (intent.getData().getQueryParameter("category_id") != null) {
                openCategory(intent.getData().getQueryParameter("category_id"));
            } else if (intent.getData().getQueryParameter("brand_id") != null) {
                openBrand(intent.getData().getQueryParameter("brand_id"));
            } else if (intent.getData().getQueryParameter("product_id") != null) {
                Long id = ShopUtils2.parseLongOrNull(intent.getData().getQueryParameter("product_id"));
                if (id != null) {
                    addFragment(AppSettings.createProductFragment(id));
                }
            } else if (intent.getData().getQueryParameter("page_id") != null) {
                Long id = ShopUtils2.parseLongOrNull(intent.getData().getQueryParameter("page_id"));
                if (id != null) {
                    addFragment(PageFragment.newInstance(id));
                }
            } else if (intent.getData().getQueryParameter("shopping_cart") != null) {
                addFragment(new ShoppingCartFragment());
            }
        }
        // Every intent is also offered to Firebase Dynamic Links. An intent whose data host equals
        // the configured deep link host is resolved by its URI, and any other intent by the intent
        // itself. Results go to DeepLinkSuccessListener and failures to ErrorLogFailureListener.
        if (intent != null) {
            (intent.getData() != null && intent.getData().getHost() != null
                    && intent.getData().getHost().equalsIgnoreCase(
                            ShopUtils.getLocalizedString(this, R.string.firebase_deeplink_host))
                    ? FirebaseDynamicLinks.getInstance().getDynamicLink(intent.getData())
                    : FirebaseDynamicLinks.getInstance().getDynamicLink(intent))
                    .addOnSuccessListener(this, new DeepLinkSuccessListener(this))
                    .addOnFailureListener(this, ErrorLogFailureListener.INSTANCE);
        }
        // Extras and data are cleared last, after the dynamic link lookup has started, so this
        // Intent object no longer carries anything for a later handleIntent call to act on.
        if (intent != null) {
            intent.replaceExtras((Bundle) null);
            intent.setData(null);
        }
    }

    @Override
    public void selectProfileTab(long navDrawerId, SignInSignUpFragment.AfterAction openAction) {
        SignInSignUpFragment.AfterAction openHomepage = SignInSignUpFragment.AfterAction.OPEN_HOMEPAGE;
        setDrawerEnabled(openAction != openHomepage && BottomNavigationBar.hasMenuTab(AppSettings.getTabBar()));
        setBottomBarVisible(openAction != openHomepage);
        selectedNavDrawerId = navDrawerId;
        setSelectedNavType(MenuItem2.MenuItemType.UI_SETTINGS);
        selectTab(BottomNavigationBar.Tab.PROFILE);
    }

    /**
     * Reverses showLoading. It acts only while the spinner is not already gone, so repeated calls
     * change nothing. onPause calls it, so a request cancelled there does not leave the spinner up
     * with the content hidden.
     */
    public final void hideProgressBar() {
        ProgressBar progressBar = this.progressBar;
        if (progressBar != null && progressBar.getVisibility() != View.GONE) {
            this.progressBar.setVisibility(View.GONE);
            coordinatorLayout.setVisibility(View.VISIBLE);
            bottomBarShadow.setVisibility(View.VISIBLE);
            bottomBarContainer.setVisibility(View.VISIBLE);
            setDrawerEnabled(true);
        }
    }

    @Override
    public void clearResults() {
        // Cart tab state. The drawer stays usable when the top bar has a menu button or the tab
        // bar has a menu tab.
        setDrawerEnabled(TopBarUtils.hasMenuButton(AppSettings.getNavigationTopBar())
                || BottomNavigationBar.hasMenuTab(AppSettings.getTabBar()));
        setBottomBarVisible(true);
        selectedNavDrawerId = -1L;
        setSelectedNavType(null);
        selectTab(BottomNavigationBar.Tab.SHOPPING_CART);
    }

    @Override
    public void showAddressChoice(CustomerProfile.Customer customer, CustomerProfile.Address address,
            ArrayList<CustomerProfile.Address> addresses) {
        // Opens the address editor with the NONE action and its last flag true.
        addFragment(AddressEditFragment.newInstance(customer, address, addresses, AddressEditFragment.AddressAction.NONE, true));
    }

    /**
     * Logs begin_checkout with the amount and the shop currency, flags a payment to check with the
     * leaving time set to now, and removes any old order ids and payment method. When those ids
     * read back as null on a return within 5 minutes, onResume's checkPaymentStatus takes its null
     * branch: it clears the state and shows the awaiting confirmation.
     */
    public final void startPayment(double amount, String paymentUrl) {
        Bundle bundle = new Bundle();
        bundle.putDouble("value", amount);
        bundle.putString("currency", AppSettings.getCurrencyCode());
        ShopUtils2.logAnalyticsEvent(this, "begin_checkout", bundle);
        CheckoutPreferences.getInstance().putBoolean(this, "should_check_payment_later", true);
        CheckoutPreferences preferences = CheckoutPreferences.getInstance();
        preferences.putLong(this, "payment_leaving_time", System.currentTimeMillis());
        CheckoutPreferences.getInstance().remove(this, "purchase_order_id");
        CheckoutPreferences.getInstance().remove(this, "purchase_order_identifier");
        CheckoutPreferences.getInstance().remove(this, "purchase_order_payment_method");
        ShopUtils2.openUrl(this, paymentUrl);
    }

    /**
     * Same routing as showDetails, here for a custom content block, without the analytics event
     * and without the text check that restarts the app.
     */
    public final void handleBannerClick(CustomContent.ContentBlock banner) {
        ProductsOverviewFragment.PageType overviewPage = ProductsOverviewFragment.PageType.OVERVIEW;
        if (banner.getLinkType() != CustomContent.ContentBlock.LinkType.NONE.id()) {
            if (banner.getLinkType() == CustomContent.ContentBlock.LinkType.CATEGORY.id()) {
                CatalogData.Category category = HtmlUtils.findCategoryInTree(ShopUtils2.parseLongOrDefault(banner.getLinkUrl(), -1L),
                        ShopUtils.getStartupData().getProductCategories());
                // Sub-categories page only for a non-PRODUCTS display type with children; anything
                // else becomes a products overview.
                if (category != null && !category.getDisplayType().equals(CatalogData.Category.CategoryContentType.PRODUCTS.getId())
                        && category.getSubCategories() != null && !category.getSubCategories().isEmpty()) {
                    addFragment(CategoriesFragment.newInstance(-1L, category.getName(), category));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("productsPreviewType", productOverviewPreviewType = AppSettings.getOverviewPageAvailableViews()[0]);
                    CartFilter sortingType;
                    if (category != null) {
                        sortingType = category.getSortingType();
                    } else {
                        sortingType = null;
                    }
                    productOverviewSortingType = sortingType;
                    bundle.putSerializable("productsSortingType", sortingType);
                    bundle.putSerializable("productsLoadingType",
                            productOverviewLoadingType = ProductsOverviewFragment.LoadingType.BY_CATEGORY_ID);
                    bundle.putSerializable("pageType", overviewPage);
                    bundle.putLong("selectedNavDrawerId", -1L);
                    bundle.putLong("selectedCategoryId", ShopUtils2.parseLongOrDefault(banner.getLinkUrl(), -1L));
                    ShopUtils.clearFilterCaches();
                    Fragment fragment = new ProductsOverviewFragment();
                    fragment.setArguments(bundle);
                    addFragment(fragment);
                }
            } else if (banner.getLinkType() == CustomContent.ContentBlock.LinkType.PRODUCT.id()) {
                // An unparsable product or page id gives -1, and nothing opens.
                long longValue = ShopUtils2.parseLongOrDefault(banner.getLinkUrl(), -1L);
                if (longValue != -1L) {
                    addFragment(AppSettings.createProductFragment(longValue));
                }
            } else if (banner.getLinkType() == CustomContent.ContentBlock.LinkType.PAGE.id()) {
                long longValue = ShopUtils2.parseLongOrDefault(banner.getLinkUrl(), -1L);
                if (longValue != -1L) {
                    addFragment(PageFragment.newInstance(longValue));
                }
            } else if (banner.getLinkType() == CustomContent.ContentBlock.LinkType.CUSTOM_URL.id()) {
                // A null or blank banner URL shows the not-found dialog.
                if (!openUrl(banner.getLinkUrl(), banner.getText1())) {
                    ShopUtils.buildCloseDialog(this, ShopUtils.getText(R.string.error_url_not_found)).show();
                }
            } else if (banner.getLinkType() == CustomContent.ContentBlock.LinkType.BRAND.id()) {
                Bundle bundle = new Bundle();
                // Brand banners sort NEWEST with sort and filter hidden, like every other brand
                // overview here.
                bundle.putSerializable("productsPreviewType", productOverviewPreviewType = AppSettings.getOverviewPageAvailableViews()[0]);
                bundle.putSerializable("productsSortingType", productOverviewSortingType = CartFilter.NEWEST);
                bundle.putSerializable("productsLoadingType",
                        productOverviewLoadingType = ProductsOverviewFragment.LoadingType.BY_BRAND_ID);
                bundle.putSerializable("pageType", overviewPage);
                bundle.putLong("selectedNavDrawerId", -1L);
                bundle.putLong("selectedBrandId", ShopUtils2.parseLongOrDefault(banner.getLinkUrl(), -1L));
                bundle.putBoolean("forceHideSortFilter", true);
                ShopUtils.clearFilterCaches();
                Fragment fragment = new ProductsOverviewFragment();
                fragment.setArguments(bundle);
                addFragment(fragment);
            }
        }
    }

    @Override
    public void storeIds(String title, long[] productIds) {
        // Overview of an explicit list of product ids under the given title, loaded as
        // BY_PRODUCTS_IDS_POST_SORTING with a null sorting and the sort and filter controls
        // hidden.
        Bundle bundle = new Bundle();
        bundle.putSerializable("productsPreviewType", productOverviewPreviewType = AppSettings.getOverviewPageAvailableViews()[0]);
        productOverviewSortingType = null;
        bundle.putSerializable("productsSortingType", null);
        bundle.putSerializable("productsLoadingType",
                productOverviewLoadingType = ProductsOverviewFragment.LoadingType.BY_PRODUCTS_IDS_POST_SORTING);
        bundle.putSerializable("pageType", ProductsOverviewFragment.PageType.OVERVIEW);
        bundle.putLong("selectedNavDrawerId", -1L);
        bundle.putString("toolbarTitle", title);
        bundle.putSerializable("productsIds", productIds);
        bundle.putBoolean("forceHideSortFilter", true);
        ShopUtils.clearFilterCaches();
        Fragment fragment = new ProductsOverviewFragment();
        fragment.setArguments(bundle);
        addFragment(fragment);
    }

    @Override
    public final void showProvinceMissingDialog(CustomerProfile.Customer customer, CustomerProfile.Address address,
            ArrayList<CustomerProfile.Address> addresses) {
        // A province dialog that is already showing is left alone. The add button's
        // ConfirmRemoveListener gets the activity, the address list, the address and the customer;
        // the close button gets NoOpDismissListener.
        Dialog dialog = provinceMissingDialog;
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        (provinceMissingDialog = ShopUtils.buildAlertDialog(this, "", ShopUtils.getText(R.string.province_missing),
                ShopUtils.getText(R.string.alert_dialog_close), NoOpDismissListener.INSTANCE,
                ShopUtils.getText(R.string.add), new ConfirmRemoveListener(this, addresses, address, customer))).show();
    }

    @Override
    public void openSearch() {
        // The search screen is told whether EAN search is enabled in the settings.
        addFragment(SearchFragment.newInstance(AppSettings.isEnableEanSearch2()));
    }

    @Override
    public void openBanner(CustomContent.ContentBlock banner) {
        // A null banner is ignored.
        if (banner != null) {
            handleBannerClick(banner);
        }
    }

    public final void showAddressesMissingDialog(CustomerProfile.Customer customer, AddAddressFragment.AfterAddAction action) {
        // Shown when a delivery or billing address is missing. ResultListener gets the customer
        // and the follow-up action, such as OPEN_ORDER_DETAILS from openOrderDetails; a copy
        // already showing is not built again.
        Dialog dialog = this.addressesMissingDialog;
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        (this.addressesMissingDialog = ShopUtils.buildAlertDialog(this, "",
                ShopUtils.getText(R.string.delivery_billing_addresses_missing), ShopUtils.getText(R.string.alert_dialog_close),
                NoOpClickListener.INSTANCE, ShopUtils.getText(R.string.add_address),
                new ResultListener(this, customer, action))).show();
    }

    @Override
    public void showDeliveryOptions() {
        // Opens the conditions URL from the general settings. A null or blank URL gives the
        // not-found dialog.
        if (!openUrl(ShopUtils.getStartupData().getSettings().getGeneral().getConditionsUrl(), null)) {
            ShopUtils.buildCloseDialog(this, ShopUtils.getText(R.string.error_url_not_found)).show();
        }
    }

    /**
     * Entry point to the order details, with three paths. A guest whose checkout data is complete
     * uses the locally stored customer and addresses. Otherwise, offline shows a snackbar that
     * stays until dismissed (-2 is Snackbar.LENGTH_INDEFINITE) with a retry action. Otherwise the
     * account is loaded and checked before the screen opens.
     */
    public final void openOrderDetails() {
        if (!CheckoutPreferences.getInstance().hasCustomerIdentity(this) && CheckoutPreferences.getInstance().isCheckoutComplete(this)) {
            orderCustomerInfo = CheckoutPreferences.getInstance().getBillingCustomer(this);
            // The same list object is refilled rather than replaced.
            orderAddresses.clear();
            orderAddresses.addAll(CheckoutPreferences.getInstance().buildAddresses(this));
            addFragment(OrderDetailsFragment.newInstance(orderCustomerInfo, orderAddresses));
        } else if (!ObdenorApplication.networkMonitor.isConnected()) {
            // MainClickListener is the snackbar action labelled with the retry text.
            Snackbar snackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout, ShopUtils.getText(R.string.snackbar_no_connection), -2);
            snackbar.setAction(ShopUtils.getText(R.string.snackbar_retry), new MainClickListener(this));
            snackbar.show();
        } else {
            // The spinner covers the content until the response or the failure callback calls
            // hideProgressBar.
            showLoading();
            (customerProfileCall = ShopUtils.createDefaultApi().getAccount(
                    CheckoutPreferences.getInstance().getString(this, "customer_id", null),
                    CheckoutPreferences.getInstance().getString(this, "customer_identifier", null)))
                    .enqueue(new Callback<CustomerProfile>() {
                @Override
                public void onResponse(Call<CustomerProfile> call, Response<CustomerProfile> response) {
                    if (call.isCanceled()) {
                        return;
                    }
                    SharedInstance logger = SharedInstance.getInstance();
                    String tag = MainActivity.TAG;
                    response.isSuccessful();
                    Objects.requireNonNull(logger);
                    // The spinner is hidden before any branch, so each dialog below shows over the
                    // restored content.
                    MainActivity.this.hideProgressBar();
                    if (!response.isSuccessful()) {
                        // An error response is parsed and its messages are joined with a comma and
                        // a line break into one dialog.
                        ApiError apiError = ShopUtils.parseResponse(response);
                        ShopUtils.buildCloseDialog(MainActivity.this, TextUtils.join(",\n", apiError.getErrorMessage())).show();
                    } else {
                        if (response.body() != null && response.body().getCustomer() != null) {
                            MainActivity.this.orderCustomerInfo = response.body().getCustomer();
                            CustomerProfile.Address deliveryAddress = AddressUtils.getDeliveryAddress(response.body().getAddresses());
                            CustomerProfile.Address billingAddress = AddressUtils.getBillingAddress(response.body().getAddresses());
                            // Checks run in order, and the first one that fails wins: a required
                            // phone number that is blank, a required mobile number that is blank,
                            // then the addresses. Each shows its own dialog instead of the order
                            // details.
                            if (AppSettings.isPhoneNumberRequired()
                                    && (MainActivity.this.orderCustomerInfo.getPhoneNumber() == null
                                    || MainActivity.this.orderCustomerInfo.getPhoneNumber().trim().isEmpty())) {
                                MainActivity.this.showHomeBanner(response.body());
                            } else if (AppSettings.isMobilePhoneNumberRequired()
                                    && (MainActivity.this.orderCustomerInfo.getMobilePhoneNumber() == null
                                    || MainActivity.this.orderCustomerInfo.getMobilePhoneNumber().trim().isEmpty())) {
                                MainActivity.this.showNewArrivals(response.body());
                            } else if (response.body().getAddresses() != null && deliveryAddress != null
                                    && billingAddress != null) {
                                // Reached only when the list has both a delivery and a billing
                                // address; otherwise the missing-addresses dialog opens with
                                // OPEN_ORDER_DETAILS as its follow-up.
                                AppConfig.GeneralSettings.ShopType platform = AppSettings.getShopType();
                                AppConfig.GeneralSettings.ShopType shopify = AppConfig.GeneralSettings.ShopType.SHOPIFY;
                                // Only Shopify shops run this check. The delivery address is
                                // tested first and the billing address second. A dialog opens when
                                // CommonUtils.isAddressComplete returns true and the region code
                                // is null or CommonUtils.isRegionValid returns true, and only the
                                // first address that meets this gets it.
                                if (platform == shopify && CommonUtils.isAddressComplete(deliveryAddress)
                                        && (deliveryAddress.getRegionCode() == null
                                        || CommonUtils.isRegionValid(deliveryAddress))) {
                                    MainActivity activity = MainActivity.this;
                                    activity.showProvinceMissingDialog(activity.orderCustomerInfo, deliveryAddress,
                                            response.body().getAddresses());
                                } else if (AppSettings.getShopType() == shopify && CommonUtils.isAddressComplete(billingAddress)
                                        && (billingAddress.getRegionCode() == null
                                        || CommonUtils.isRegionValid(billingAddress))) {
                                    MainActivity activity = MainActivity.this;
                                    activity.showProvinceMissingDialog(activity.orderCustomerInfo, billingAddress,
                                            response.body().getAddresses());
                                } else {
                                    // With every check passed, the account's addresses replace
                                    // orderAddresses and the order details open with them.
                                    MainActivity.this.orderAddresses.clear();
                                    MainActivity.this.orderAddresses.addAll(response.body().getAddresses());
                                    MainActivity activity = MainActivity.this;
                                    activity.addFragment(OrderDetailsFragment.newInstance(activity.orderCustomerInfo,
                                            activity.orderAddresses));
                                }
                            } else {
                                MainActivity activity = MainActivity.this;
                                activity.showAddressesMissingDialog(activity.orderCustomerInfo,
                                        AddAddressFragment.AfterAddAction.OPEN_ORDER_DETAILS);
                            }
                        } else {
                            // A successful response without a customer is treated like a failed
                            // load.
                            ShopUtils.buildCloseDialog(MainActivity.this, ShopUtils.getText(R.string.userprofile_load_failed)).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<CustomerProfile> call, Throwable throwable) {
                    // A failure after cancellation is ignored. Any other failure hides the spinner
                    // and shows the profile-load error.
                    if (call.isCanceled()) {
                        return;
                    }
                    SharedInstance logger = SharedInstance.getInstance();
                    String tag = MainActivity.TAG;
                    throwable.getMessage();
                    Objects.requireNonNull(logger);
                    MainActivity.this.hideProgressBar();
                    ShopUtils.buildCloseDialog(MainActivity.this, ShopUtils.getText(R.string.userprofile_load_failed)).show();
                }
            });
        }
    }

    @Override
    public void showTrackingNumber(String searchInput) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("productsPreviewType", productOverviewPreviewType = AppSettings.getOverviewPageAvailableViews()[0]);
        bundle.putSerializable("productsSortingType",
                productOverviewSortingType = ShopUtils.getStartupData().getSettings().getGeneral().getDefaultSortingSearch());
        bundle.putSerializable("productsLoadingType",
                productOverviewLoadingType = ProductsOverviewFragment.LoadingType.BY_SEARCH_INPUT);
        bundle.putSerializable("pageType", ProductsOverviewFragment.PageType.SEARCH);
        bundle.putLong("selectedNavDrawerId", -1L);
        bundle.putString("searchInput", searchInput);
        bundle.putString("toolbarTitle", String.format("%s \"%s\"", ShopUtils.getText(R.string.searched_for), searchInput));
        ShopUtils.clearFilterCaches();
        Fragment fragment = new ProductsOverviewFragment();
        fragment.setArguments(bundle);
        addFragment(fragment);
    }

    /**
     * Returns false only for a null or blank URL. A whatsapp: URL shares to the shop's configured
     * WhatsApp value and a zendesk: URL starts the chat; both ignore the rest of the URL. Any
     * other URL opens in the in-app WebViewFragment when the settings ask for web views, else in a
     * custom tab.
     */
    public final boolean openUrl(String url, String title) {
        if (url != null && !url.trim().isEmpty()) {
            if (url.startsWith("whatsapp:")) {
                ShopUtils2.shareViaWhatsApp(this, ShopUtils.getStartupData().getSettings().getGeneral().getWhatsapp());
            } else if (url.startsWith("zendesk:")) {
                startChat();
            } else if (ShopUtils.getStartupData().getSettings().getGeneral().isShowWebPagesViaWebview()) {
                Fragment fragment = new WebViewFragment();
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("urlTitle", title);
                fragment.setArguments(bundle);
                addFragment(fragment);
            } else {
                ShopUtils2.openCustomTab(this, url);
            }
            return true;
        }
        return false;
    }

    @Override
    public void openHome() {
        replaceFragment(HomeFragment.newInstance(-1L), true);
    }

    /**
     * Builds the chat configuration with the pre-chat form off, name and email required, and phone
     * and department hidden.
     */
    public final void startChat() {
        ChatConfiguration.Builder builder = ChatConfiguration.builder().withAgentAvailabilityEnabled(true)
                .withOfflineFormEnabled(false).withTranscriptEnabled(true).withPreChatFormEnabled(false);
        PreChatFormFieldStatus required = PreChatFormFieldStatus.REQUIRED;
        ChatConfiguration.Builder requiredFieldsBuilder = builder.withNameFieldStatus(required).withEmailFieldStatus(required);
        PreChatFormFieldStatus hidden = PreChatFormFieldStatus.HIDDEN;
        ChatConfiguration.Builder chatConfigurationBuilder = requiredFieldsBuilder.withPhoneFieldStatus(hidden)
                .withDepartmentFieldStatus(hidden);
        // A signed-in customer with a stored name and email goes straight to the messaging screen
        // as that visitor. Request code 3 lets onActivityResult reset the chat identity when that
        // screen is cancelled.
        if (CheckoutPreferences.getInstance().hasCustomerIdentity(this)
                && CheckoutPreferences.getInstance().getString(this, "customer_name", null) != null
                && CheckoutPreferences.getInstance().getString(this, "customer_email", null) != null) {
            Chat.INSTANCE.providers().profileProvider()
                    .setVisitorInfo(VisitorInfo.builder()
                    .withName(CheckoutPreferences.getInstance().getString(this, "customer_name", null))
                    .withEmail(CheckoutPreferences.getInstance().getString(this, "customer_email", null)).build(), null);
            startActivityForResult(MessagingActivity.builder().withEngines(ChatEngine.engine())
                    .intent(this, chatConfigurationBuilder.build()), 3);
        } else {
            // Anyone else gets StartChatDialog, which receives the builder through
            // ChatConfigHolder. A dialog that is already added is not added twice.
            Fragment dialog = this.startChatDialog;
            if (dialog != null && dialog.isAdded()) {
                return;
            }
            StartChatDialog startChatDialog = new StartChatDialog();
            this.startChatDialog = startChatDialog;
            startChatDialog.chatConfig = new ChatConfigHolder(this, chatConfigurationBuilder);
            startChatDialog.setCancelable(true);
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            transaction.add(this.startChatDialog, StartChatDialog.class.getSimpleName());
            transaction.commit();
        }
    }

    public void onRetryPayment(double amount, String paymentUrl) {
        // Same entry as openCheckout: both go through startPayment.
        startPayment(amount, paymentUrl);
    }

    /**
     * String form used by deep links. An id that does not parse to a number opens nothing; a valid
     * one opens the same brand overview as openBrand(long).
     */
    public final void openBrand(String brandId) {
        Long id = ShopUtils2.parseLongOrNull(brandId);
        if (id != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("productsPreviewType", productOverviewPreviewType = AppSettings.getOverviewPageAvailableViews()[0]);
            bundle.putSerializable("productsSortingType", productOverviewSortingType = CartFilter.NEWEST);
            bundle.putSerializable("productsLoadingType",
                    productOverviewLoadingType = ProductsOverviewFragment.LoadingType.BY_BRAND_ID);
            bundle.putSerializable("pageType", ProductsOverviewFragment.PageType.OVERVIEW);
            bundle.putLong("selectedNavDrawerId", -1L);
            bundle.putLong("selectedBrandId", id);
            bundle.putBoolean("forceHideSortFilter", true);
            ShopUtils.clearFilterCaches();
            Fragment fragment = new ProductsOverviewFragment();
            fragment.setArguments(bundle);
            addFragment(fragment);
        }
    }

    @Override
    public void selectCatalogPage(long navDrawerId) {
        // Category page state. The drawer highlights its item by id rather than by type, and no
        // tab is selected.
        setDrawerEnabled(TopBarUtils.hasMenuButton(AppSettings.getNavigationTopBarCategoryPage())
                || BottomNavigationBar.hasMenuTab(AppSettings.getTabBar()));
        setBottomBarVisible(true);
        selectedNavDrawerId = navDrawerId;
        setSelectedNavItem(navDrawerId);
        selectTab(BottomNavigationBar.Tab.NONE);
    }

    @Override
    public void selectItem(long navDrawerId) {
        // Home screen state. It highlights the home drawer type and the home tab and then runs the
        // rating check, so reaching home can bring up the rate dialog.
        setDrawerEnabled(TopBarUtils.hasMenuButton(AppSettings.getNavigationTopBarHome())
                || BottomNavigationBar.hasMenuTab(AppSettings.getTabBar()));
        setBottomBarVisible(true);
        selectedNavDrawerId = navDrawerId;
        setSelectedNavType(MenuItem2.MenuItemType.UI_HOME);
        selectTab(BottomNavigationBar.Tab.HOME);
        checkRateApp();
    }

    /**
     * Deep link form. Unlike the drawer and the banners, it always opens a products overview, even
     * for a category that has sub-categories.
     */
    public final void openCategory(String categoryId) {
        Long id = ShopUtils2.parseLongOrNull(categoryId);
        if (id != null) {
            CatalogData.Category category = HtmlUtils.findCategoryInTree(id, ShopUtils.getStartupData().getProductCategories());
            Bundle bundle = new Bundle();
            bundle.putSerializable("productsPreviewType", productOverviewPreviewType = AppSettings.getOverviewPageAvailableViews()[0]);
            CartFilter sortingType;
            if (category != null) {
                sortingType = category.getSortingType();
            } else {
                sortingType = null;
            }
            productOverviewSortingType = sortingType;
            bundle.putSerializable("productsSortingType", sortingType);
            bundle.putSerializable("productsLoadingType",
                    productOverviewLoadingType = ProductsOverviewFragment.LoadingType.BY_CATEGORY_ID);
            bundle.putSerializable("pageType", ProductsOverviewFragment.PageType.OVERVIEW);
            bundle.putLong("selectedNavDrawerId", -1L);
            bundle.putLong("selectedCategoryId", id);
            ShopUtils.clearFilterCaches();
            Fragment fragment = new ProductsOverviewFragment();
            fragment.setArguments(bundle);
            addFragment(fragment);
        }
    }

    @Override
    public void hideMenu() {
        // Wishlist tab state, with the same drawer rule as clearResults.
        setDrawerEnabled(TopBarUtils.hasMenuButton(AppSettings.getNavigationTopBar())
                || BottomNavigationBar.hasMenuTab(AppSettings.getTabBar()));
        setBottomBarVisible(true);
        selectedNavDrawerId = -1L;
        setSelectedNavType(null);
        selectTab(BottomNavigationBar.Tab.WISHLIST);
    }

    @Override
    public void showCartItems(CustomerProfile.Customer customer, ArrayList<CustomerProfile.Address> addresses) {
        // Checkout state: navigation is hidden, and the given customer and address list become the
        // order data. The list object itself is stored, not a copy of it.
        setDrawerEnabled(false);
        setBottomBarVisible(false);
        selectedNavDrawerId = -1L;
        orderCustomerInfo = customer;
        orderAddresses = addresses;
        setSelectedNavType(null);
        selectTab(BottomNavigationBar.Tab.NONE);
    }

    /**
     * Routes a drawer entry by its type. navDrawerId is recorded first, and the overview and list
     * screens get it in their bundles, so the entry can stay highlighted. Always returns false.
     */
    public boolean onNavigationItemSelected(long navDrawerId, MenuItem2 menuItem) {
        ProductsOverviewFragment.PageType overviewPage = ProductsOverviewFragment.PageType.OVERVIEW;
        Objects.requireNonNull(SharedInstance.getInstance());
        selectedNavDrawerId = navDrawerId;
        if (menuItem.getType() != MenuItem2.MenuItemType.NONE) {
            if (menuItem.getType() == MenuItem2.MenuItemType.CATEGORY) {
                CatalogData.Category category = HtmlUtils.findCategoryInTree(ShopUtils2.parseLongOrDefault(menuItem.getUrl(), -1L),
                        ShopUtils.getStartupData().getProductCategories());
                // Menu styles MENU_7 and MENU_8 never open the categories page; their categories
                // open directly as product overviews.
                if (category != null && !category.getDisplayType().equals(CatalogData.Category.CategoryContentType.PRODUCTS.getId())
                        && category.getSubCategories() != null && !category.getSubCategories().isEmpty()
                        && AppSettings.getNavigationMenu() != AppConfig.NavigationStyle.NavigationMenuOption.MENU_7
                        && AppSettings.getNavigationMenu() != AppConfig.NavigationStyle.NavigationMenuOption.MENU_8) {
                    addFragment(CategoriesFragment.newInstance(navDrawerId, category.getName(), category));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("productsPreviewType", productOverviewPreviewType = AppSettings.getOverviewPageAvailableViews()[0]);
                    CartFilter sortingType;
                    if (category != null) {
                        sortingType = category.getSortingType();
                    } else {
                        sortingType = null;
                    }
                    productOverviewSortingType = sortingType;
                    bundle.putSerializable("productsSortingType", sortingType);
                    bundle.putSerializable("productsLoadingType",
                            productOverviewLoadingType = ProductsOverviewFragment.LoadingType.BY_CATEGORY_ID);
                    bundle.putSerializable("pageType", overviewPage);
                    // Drawer overviews carry the real navDrawerId, where banners and links pass
                    // -1.
                    bundle.putLong("selectedNavDrawerId", navDrawerId);
                    bundle.putLong("selectedCategoryId", ShopUtils2.parseLongOrDefault(menuItem.getUrl(), -1L));
                    ShopUtils.clearFilterCaches();
                    Fragment fragment = new ProductsOverviewFragment();
                    fragment.setArguments(bundle);
                    addFragment(fragment);
                }
            } else if (menuItem.getType() == MenuItem2.MenuItemType.PAGE) {
                long longValue = ShopUtils2.parseLongOrDefault(menuItem.getUrl(), -1L);
                if (longValue != -1L) {
                    addFragment(PageFragment.newInstance(longValue));
                }
            } else if (menuItem.getType() == MenuItem2.MenuItemType.CUSTOM_URL) {
                // The drawer entry's name becomes the web view title.
                if (!openUrl(menuItem.getUrl(), menuItem.getName())) {
                    ShopUtils.buildCloseDialog(this, ShopUtils.getText(R.string.error_url_not_found)).show();
                }
            } else if (menuItem.getType() == MenuItem2.MenuItemType.BRAND) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("productsPreviewType", productOverviewPreviewType = AppSettings.getOverviewPageAvailableViews()[0]);
                bundle.putSerializable("productsSortingType", productOverviewSortingType = CartFilter.NEWEST);
                bundle.putSerializable("productsLoadingType",
                        productOverviewLoadingType = ProductsOverviewFragment.LoadingType.BY_BRAND_ID);
                bundle.putSerializable("pageType", overviewPage);
                bundle.putLong("selectedNavDrawerId", navDrawerId);
                bundle.putLong("selectedBrandId", ShopUtils2.parseLongOrDefault(menuItem.getUrl(), -1L));
                bundle.putBoolean("forceHideSortFilter", true);
                ShopUtils.clearFilterCaches();
                Fragment fragment = new ProductsOverviewFragment();
                fragment.setArguments(bundle);
                addFragment(fragment);
            } else if (menuItem.getType() == MenuItem2.MenuItemType.UI_HOME) {
                // The home entry replaces the whole back stack instead of stacking on it.
                replaceFragment(HomeFragment.newInstance(navDrawerId), true);
            } else if (menuItem.getType() == MenuItem2.MenuItemType.UI_SETTINGS) {
                // Profile entry: a signed-in user gets AddressListFragment, anyone else signs in
                // first with OPEN_MY_PROFILE.
                if (CheckoutPreferences.getInstance().hasCustomerIdentity(this)) {
                    addFragment(AddressListFragment.newInstance(navDrawerId));
                } else {
                    addFragment(SignInSignUpFragment.newInstance(navDrawerId, SignInSignUpFragment.AfterAction.OPEN_MY_PROFILE,
                            false));
                }
            } else if (menuItem.getType() == MenuItem2.MenuItemType.UI_BRANDS
                    || menuItem.getType() == MenuItem2.MenuItemType.BRANDS) {
                // Both brand list types open the same BrandsFragment with the drawer id.
                Fragment fragment = new BrandsFragment();
                Bundle bundle = new Bundle();
                bundle.putLong("selectedNavDrawerId", navDrawerId);
                fragment.setArguments(bundle);
                addFragment(fragment);
            }
        }
        return false;
    }

    @Override
    public void openGuestOrderDetails() {
        // Drops the top two back stack entries, since the entry below the top is popped
        // inclusively, and then runs openOrderDetails, which for a guest with complete data uses
        // the stored addresses.
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        if (supportFragmentManager.getBackStackEntryCount() > 0) {
            supportFragmentManager.popBackStack(supportFragmentManager
                    .getBackStackEntryAt(supportFragmentManager.getBackStackEntryCount() - 2).getId(), 1);
        }
        openOrderDetails();
    }

    /**
     * Each tab in the bar is tinted: the matching tab with the active color from the layout
     * settings, all others with the inactive color. A tab that is not among the bar's items leaves
     * every icon inactive.
     */
    public final void selectTab(BottomNavigationBar.Tab tab) {
        BottomNavigationBar bar = bottomNavigationBar;
        for (BottomNavigationBar.Tab barTab : bar.items.keySet()) {
            if (tab == barTab) {
                ImageView icon = bar.items.get(barTab).icon;
                Context context = bar.context;
                icon.setColorFilter(ShopUtils.getStartupData().getSettings().getLayout().getTabBarIconsActiveColorInt(context));
                continue;
            }
            bar.items.get(barTab).icon.setColorFilter(AppSettings.getTabBarIconsInactiveColorInt2(bar.context));
        }
        this.currentSelectedTab = tab;
    }

    @Override
    public void showFilters() {
        // Checkout button. A signed-in user goes to openOrderDetails; anyone else signs in first
        // with OPEN_ORDER_DETAILS, and the last flag is true unless the opening page layout is
        // OPENINGPAGE_5.
        if (CheckoutPreferences.getInstance().hasCustomerIdentity(this)) {
            openOrderDetails();
        } else {
            addFragment(SignInSignUpFragment.newInstance(-1L, SignInSignUpFragment.AfterAction.OPEN_ORDER_DETAILS,
                    AppSettings.getOpeningPageLayout() != AppConfig.GeneralSettings.OpeningPageLayout.OPENINGPAGE_5));
        }
    }

    public void onProfileMenuClicked() {
        // Opens the drawer directly; unlike setDrawerEnabled this does not check for null.
        navigationDrawer.openDrawer();
    }

    /**
     * Selects a drawer entry by id and clears the type selection; -1 clears both. The id and type
     * selections exclude each other, as in setSelectedNavType, and updateSelection runs after each
     * change.
     */
    public final void setSelectedNavItem(long navDrawerId) {
        NavigationDrawer navigationDrawer = this.navigationDrawer;
        if (navigationDrawer != null) {
            if (navDrawerId == -1L) {
                navigationDrawer.selectedId = null;
                navigationDrawer.selectedType = null;
                navigationDrawer.updateSelection();
            } else {
                navigationDrawer.selectedId = navDrawerId;
                navigationDrawer.selectedType = null;
                navigationDrawer.updateSelection();
            }
        }
    }

    @Override
    public void openPage(Long pageId) {
        // A null page id is ignored.
        if (pageId != null) {
            addFragment(PageFragment.newInstance(pageId));
        }
    }

    @Override
    public void openWishlist() {
        addFragment(new WishlistFragment());
    }

    /**
     * Selects a drawer entry by type and clears the id selection; null clears both.
     */
    public final void setSelectedNavType(MenuItem2.MenuItemType type) {
        NavigationDrawer navigationDrawer = this.navigationDrawer;
        if (navigationDrawer != null) {
            if (type == null) {
                navigationDrawer.selectedId = null;
                navigationDrawer.selectedType = null;
                navigationDrawer.updateSelection();
            } else {
                navigationDrawer.selectedId = null;
                navigationDrawer.selectedType = type;
                navigationDrawer.updateSelection();
            }
        }
    }

    /**
     * Like showPaymentSuccess, but without the 5-minute window. A cancelled or awaiting result is
     * always handled, and ordinal 1 always shows the paid confirmation with the order id and runs
     * the rating check.
     */
    @Override
    public void showPaymentFailure(PaymentResponse.PaymentStatusInfo.PaymentState status, long leavingTime, String orderId,
            String purchaseOrderId, String purchaseOrderIdentifier, String paymentMethod) {
        handleInvoicePayment();
        CheckoutPreferences.getInstance().clearPaymentState(this);
        if (status.ordinal() != 1) {
            if (status == PaymentResponse.PaymentStatusInfo.PaymentState.CANCELLED) {
                ShopUtils.buildCloseDialog(this, ShopUtils.getText(R.string.payment_failed)).show();
            } else if (status == PaymentResponse.PaymentStatusInfo.PaymentState.AWAITING) {
                CheckoutPreferences.getInstance().putBoolean(this, "should_check_payment_later", true);
                CheckoutPreferences.getInstance().putLong(this, "payment_leaving_time", leavingTime);
                CheckoutPreferences.getInstance().putString(this, "purchase_order_id", purchaseOrderId);
                CheckoutPreferences.getInstance().putString(this, "purchase_order_identifier", purchaseOrderIdentifier);
                CheckoutPreferences.getInstance().remove(this, "purchase_order_payment_method");
            }
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            if (supportFragmentManager.getBackStackEntryCount() > 0) {
                supportFragmentManager.popBackStack(supportFragmentManager
                        .getBackStackEntryAt(supportFragmentManager.getBackStackEntryCount() - 1).getId(), 1);
            }
            if (status == PaymentResponse.PaymentStatusInfo.PaymentState.AWAITING) {
                replaceFragment(PaymentConfirmationFragment.newInstance(null, true), true);
            }
        } else {
            if (AppSettings.shouldClearCartAfterPayment()) {
                shopDatabase.clearProducts();
                shopDatabase.clearGifts();
                bottomNavigationBar.setBadge(BottomNavigationBar.Tab.SHOPPING_CART, 0);
            }
            replaceFragment(PaymentConfirmationFragment.newInstance(orderId, false), true);
            checkRateApp();
        }
    }

    @Override
    public void openNextGuestStep(AddGuestAddressFragment.AddressType addressType) {
        // Guest address flow. After ordinal 0 the BILLING form opens next. After ordinal 1 the top
        // three entries are dropped and openOrderDetails runs, which finds the stored guest data.
        int ordinal = addressType.ordinal();
        if (ordinal != 0) {
            if (ordinal == 1) {
                FragmentManager supportFragmentManager = getSupportFragmentManager();
                if (supportFragmentManager.getBackStackEntryCount() > 0) {
                    supportFragmentManager.popBackStack(supportFragmentManager
                            .getBackStackEntryAt(supportFragmentManager.getBackStackEntryCount() - 3).getId(), 1);
                }
                openOrderDetails();
            }
        } else {
            AddGuestAddressFragment.AddressType billing = AddGuestAddressFragment.AddressType.BILLING;
            Fragment fragment = new AddGuestAddressFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("addressType", billing);
            fragment.setArguments(bundle);
            addFragment(fragment);
        }
    }

    /**
     * Puts a fragment in the container without adding a back stack entry. With clearBackStack,
     * popBackStack(null, 1) pops every entry first, so a back press on the new screen reaches the
     * exit prompt. Nothing is committed while the activity is finishing or destroyed, so a late
     * callback cannot commit into a finished activity.
     */
    public final void replaceFragment(Fragment fragment, boolean clearBackStack) {
        if (!isFinishing() && !isDestroyed()) {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            if (clearBackStack && supportFragmentManager.getBackStackEntryCount() > 0) {
                supportFragmentManager.popBackStack(null, 1);
            }
            // The callbacks are unregistered and registered again around each transaction, so
            // exactly one registration exists at any time. The false argument leaves child
            // fragments out.
            FragmentManager.FragmentLifecycleCallbacks callbacks = fragmentLifecycleCallbacks;
            if (callbacks != null) {
                supportFragmentManager.unregisterFragmentLifecycleCallbacks(callbacks);
            } else {
                fragmentLifecycleCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentActivityCreated(FragmentManager fragmentManager, Fragment fragment, Bundle bundle) {
                        NavigationDrawer navigationDrawer = MainActivity.this.navigationDrawer;
                        if (navigationDrawer != null && navigationDrawer.isDrawerOpen()) {
                            MainActivity.this.navigationDrawer.closeDrawer();
                        }
                    }
                };
            }
            supportFragmentManager.registerFragmentLifecycleCallbacks(fragmentLifecycleCallbacks, false);
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            // The tag is the fragment's canonical class name, the same tag addFragment uses.
            transaction.replace(R.id.fragment_container, fragment, fragment.getClass().getCanonicalName());
            transaction.commit();
        }
    }

    /**
     * Pushes a fragment as a back stack entry named after its canonical class name, which is also
     * its tag. onBackPressed and the overview check below find the top fragment by looking that
     * name up with findFragmentByTag.
     */
    public void addFragment(Fragment fragment) {
        if (!isFinishing() && !isDestroyed()) {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            // A products overview replaces a products overview on top of the back stack instead of stacking on it
            if (fragment instanceof ProductsOverviewFragment) {
                // Example: with the stack [Categories, Overview], opening another overview pops
                // the Overview entry first, so a back press on the new list returns to Categories.
                int entryCount = supportFragmentManager.getBackStackEntryCount();
                if (entryCount != 0) {
                    int lastIndex = entryCount - 1;
                    if (supportFragmentManager.findFragmentByTag(supportFragmentManager.getBackStackEntryAt(lastIndex).getName())
                            instanceof ProductsOverviewFragment) {
                        supportFragmentManager.popBackStack(supportFragmentManager.getBackStackEntryAt(lastIndex).getId(), 1);
                    }
                }
            }
            FragmentManager.FragmentLifecycleCallbacks callbacks = fragmentLifecycleCallbacks;
            if (callbacks != null) {
                supportFragmentManager.unregisterFragmentLifecycleCallbacks(callbacks);
            } else {
                fragmentLifecycleCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentActivityCreated(FragmentManager fragmentManager, Fragment fragment, Bundle bundle) {
                        NavigationDrawer navigationDrawer = MainActivity.this.navigationDrawer;
                        if (navigationDrawer != null && navigationDrawer.isDrawerOpen()) {
                            MainActivity.this.navigationDrawer.closeDrawer();
                        }
                    }
                };
            }
            // Same single registration of the drawer-closing callbacks as in replaceFragment.
            supportFragmentManager.registerFragmentLifecycleCallbacks(fragmentLifecycleCallbacks, false);
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            transaction.replace(R.id.fragment_container, fragment, fragment.getClass().getCanonicalName());
            String canonicalName = fragment.getClass().getCanonicalName();
            transaction.addToBackStack(canonicalName);
            transaction.commit();
        }
    }

    @Override
    public void showNewArrivals(CustomerProfile customerProfile) {
        // Mobile number dialog. It shares phoneRequiredDialog with showHomeBanner, so at most one
        // of the two phone dialogs is up at a time. The add button gets ActionListener with the
        // profile.
        Dialog dialog = phoneRequiredDialog;
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        (phoneRequiredDialog = ShopUtils.buildAlertDialog(this, "", ShopUtils.getText(R.string.mobile_phone_number_required),
                ShopUtils.getText(R.string.alert_dialog_close), NoOpDialogClickListener.INSTANCE,
                ShopUtils.getText(R.string.add), new ActionListener(this, customerProfile))).show();
    }

    /**
     * Hides the content, the shadow and the bottom bar, and locks the drawer, while the spinner
     * shows. The visibility check makes a second call change nothing until hideProgressBar undoes
     * it.
     */
    public final void showLoading() {
        ProgressBar progressBar = this.progressBar;
        if (progressBar != null && progressBar.getVisibility() != View.VISIBLE) {
            coordinatorLayout.setVisibility(View.GONE);
            bottomBarShadow.setVisibility(View.GONE);
            bottomBarContainer.setVisibility(View.GONE);
            setDrawerEnabled(false);
            this.progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showSpecifications(ArrayList<Product2.ProductSpecification> specifications) {
        // The specifications go in as a parcelable list under "specificationsList".
        Fragment fragment = new SpecificationsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("specificationsList", specifications);
        fragment.setArguments(bundle);
        addFragment(fragment);
    }

    @Override
    public void showEmptyState() {
        // Product page state. The bar shows only when the product page setting asks for the tab
        // bar. && binds tighter than ||, so the drawer is unlocked when the top bar has a menu
        // button, or when the tab bar is shown and has a menu tab.
        setDrawerEnabled(TopBarUtils.hasMenuButton(AppSettings.getNavigationTopBarProductPage())
                || ShopUtils.getStartupData().getSettings().getProductPage().isShowTabBar()
                && BottomNavigationBar.hasMenuTab(AppSettings.getTabBar()));
        setBottomBarVisible(ShopUtils.getStartupData().getSettings().getProductPage().isShowTabBar());
        selectedNavDrawerId = -1L;
        setSelectedNavType(null);
        selectTab(BottomNavigationBar.Tab.NONE);
    }

    /**
     * The rating dialog never opens over a showing update dialog or over a copy of itself. It is
     * added by a plain transaction under its class's simple name, with RateAppHandler as its
     * listener.
     */
    public final void showRateAppDialog() {
        Dialog dialog = updateDialog;
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        Fragment rateDialog = this.rateAppDialog;
        if (rateDialog != null && rateDialog.isAdded()) {
            return;
        }
        RateAppDialog rateAppDialog = new RateAppDialog();
        this.rateAppDialog = rateAppDialog;
        rateAppDialog.rateAppListener = new RateAppHandler(this);
        rateAppDialog.setCancelable(true);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.add(this.rateAppDialog, RateAppDialog.class.getSimpleName());
        transaction.commit();
    }

    @Override
    public void showCollectionItems(AddressEditFragment.AddressAction action, ArrayList<CustomerProfile.Address> addresses) {
        // After an address edit, ordinal 0 goes back. Ordinal 1 drops the top two entries and
        // rebuilds the order details with the new addresses and the stashed purchase order,
        // discount code and comments.
        int ordinal = action.ordinal();
        if (ordinal != 0) {
            if (ordinal == 1) {
                FragmentManager supportFragmentManager = getSupportFragmentManager();
                if (supportFragmentManager.getBackStackEntryCount() > 0) {
                    supportFragmentManager.popBackStack(supportFragmentManager
                            .getBackStackEntryAt(supportFragmentManager.getBackStackEntryCount() - 2).getId(), 1);
                }
                addFragment(OrderDetailsFragment.newInstance(orderCustomerInfo, addresses, purchaseOrderData,
                        appliedDiscountCode, userComments));
            }
        } else {
            onBackPressed();
        }
    }

    @Override
    public void applyIds(long[] productIds) {
        // Recently viewed products. Line breaks in the recently_viewed text become spaces for the
        // toolbar title; the list is sorted after loading and the sort and filter controls are
        // hidden.
        Bundle bundle = new Bundle();
        bundle.putSerializable("productsPreviewType", productOverviewPreviewType = AppSettings.getOverviewPageAvailableViews()[0]);
        productOverviewSortingType = null;
        bundle.putSerializable("productsSortingType", null);
        bundle.putSerializable("productsLoadingType",
                productOverviewLoadingType = ProductsOverviewFragment.LoadingType.BY_PRODUCTS_IDS_POST_SORTING);
        bundle.putSerializable("pageType", ProductsOverviewFragment.PageType.OVERVIEW);
        bundle.putLong("selectedNavDrawerId", -1L);
        bundle.putString("toolbarTitle", ShopUtils.getText(R.string.recently_viewed).replace("\n", " "));
        bundle.putSerializable("productsIds", productIds);
        bundle.putBoolean("forceHideSortFilter", true);
        ShopUtils.clearFilterCaches();
        Fragment fragment = new ProductsOverviewFragment();
        fragment.setArguments(bundle);
        addFragment(fragment);
    }

    // Asks for an app rating after the first order or after the app was opened often enough
    public final void checkRateApp() {
        // A threshold of exactly 1 hinges on orders: for a signed-in customer who has not yet seen
        // the banner, the orders are fetched online and OrderListCallback gets the threshold, the
        // API and both ids. With either id null or no connection, nothing is asked.
        if (AppSettings.getRateBannerVisits2() == 1 && CheckoutPreferences.getInstance().hasCustomerIdentity(this)
                && !CheckoutPreferences.getInstance().getBoolean(this, "rate_banner_shown", false)) {
            String customerId = CheckoutPreferences.getInstance().getString(this, "customer_id", null);
            String customerIdentifier = CheckoutPreferences.getInstance().getString(this, "customer_identifier", null);
            int threshold = AppSettings.getRateBannerVisits2();
            if (ObdenorApplication.networkMonitor.isConnected() && customerId != null && customerIdentifier != null) {
                ApiService apiService = ShopUtils.createDefaultApi();
                (ordersCall = apiService.getOrders(customerId, customerIdentifier))
                        .enqueue(new OrderListCallback(this, threshold, apiService, customerId, customerIdentifier));
            }
        } else if (AppSettings.getRateBannerVisits2() > 1
                && CheckoutPreferences.getInstance().getLong(this, "app_opened_times", 0L) >= AppSettings.getRateBannerVisits2()
                && !CheckoutPreferences.getInstance().getBoolean(this, "rate_banner_shown", false)) {
            showRateAppDialog();
        }
    }

    public void onBackToHomeClicked() {
        // Home replaces the whole back stack.
        replaceFragment(HomeFragment.newInstance(-1L), true);
    }

    // Hides the keyboard when a touch ends outside the focused view
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the end of a touch is checked, and only while some view holds focus.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            View focusedView = getCurrentFocus();
            if (focusedView != null) {
                // The event is dispatched first so the touch itself can move focus; then the focus
                // before and after are compared.
                boolean handled = super.dispatchTouchEvent(event);
                View newFocusedView = getCurrentFocus();
                if (newFocusedView == null) {
                    newFocusedView = focusedView;
                }
                // Still the same view: a touch inside its on-screen rectangle keeps the keyboard.
                // A field spanning x 0 to 500 and y 300 to 400 keeps it for a tap at (250, 350)
                // and loses it for one at (250, 600).
                if (newFocusedView.equals(focusedView)) {
                    Rect rect = new Rect();
                    int[] location = new int[2];
                    focusedView.getLocationOnScreen(location);
                    int left = location[0];
                    int top = location[1];
                    int right = focusedView.getWidth() + location[0];
                    int bottom = focusedView.getHeight() + location[1];
                    rect.set(left, top, right, bottom);
                    if (rect.contains((int) event.getX(), (int) event.getY())) {
                        return handled;
                    }
                } else if (newFocusedView instanceof EditText) {
                    return handled;
                }
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(newFocusedView.getWindowToken(), 0);
                // Every other case hides the keyboard for the focused view's window and clears
                // that view's focus; the dispatch result is still returned.
                newFocusedView.clearFocus();
                return handled;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    public void onCartShown() {
        // Cart screen state. Unlike clearResults, only the tab bar's menu tab can unlock the
        // drawer.
        setDrawerEnabled(BottomNavigationBar.hasMenuTab(AppSettings.getTabBar()));
        setBottomBarVisible(true);
        selectedNavDrawerId = -1L;
        setSelectedNavType(null);
        selectTab(BottomNavigationBar.Tab.SHOPPING_CART);
    }

    @Override
    public void reorder() {
        // Starts the barcode scanner with request code 4; onActivityResult opens the scanned
        // product.
        startActivityForResult(new Intent(this, LiveBarcodeScanningActivity.class), 4);
    }

    @Override
    public void openCart() {
        addFragment(new ShoppingCartFragment());
    }

    @Override
    public void deleteItem(long categoryId) {
        // Opens a product overview for the category id, using the category's own sorting type when
        // the id is in the startup tree and null otherwise.
        CatalogData.Category category = HtmlUtils.findCategoryInTree(categoryId, ShopUtils.getStartupData().getProductCategories());
        Bundle bundle = new Bundle();
        bundle.putSerializable("productsPreviewType", productOverviewPreviewType = AppSettings.getOverviewPageAvailableViews()[0]);
        CartFilter sortingType;
        if (category != null) {
            sortingType = category.getSortingType();
        } else {
            sortingType = null;
        }
        productOverviewSortingType = sortingType;
        bundle.putSerializable("productsSortingType", sortingType);
        bundle.putSerializable("productsLoadingType",
                productOverviewLoadingType = ProductsOverviewFragment.LoadingType.BY_CATEGORY_ID);
        bundle.putSerializable("pageType", ProductsOverviewFragment.PageType.OVERVIEW);
        bundle.putLong("selectedNavDrawerId", -1L);
        bundle.putLong("selectedCategoryId", categoryId);
        ShopUtils.clearFilterCaches();
        Fragment fragment = new ProductsOverviewFragment();
        fragment.setArguments(bundle);
        addFragment(fragment);
    }

    @Override
    public void showPageItem(CatalogData.Category selectedCategory) {
        // The category is looked up again by id in the startup tree, while the overview bundle
        // takes the id of the category that was passed.
        CatalogData.Category category = HtmlUtils.findCategoryInTree(selectedCategory.getId(),
                ShopUtils.getStartupData().getProductCategories());
        // Category page layouts CATEGORYPAGE_6 and CATEGORYPAGE_8 never open a nested categories
        // page.
        if (category != null && !category.getDisplayType().equals(CatalogData.Category.CategoryContentType.PRODUCTS.getId())
                && category.getSubCategories() != null && !category.getSubCategories().isEmpty()
                && AppSettings.getCategoryPageLayout() != AppConfig.CategoryPage.CategoryPageLayout.CATEGORYPAGE_6
                && AppSettings.getCategoryPageLayout() != AppConfig.CategoryPage.CategoryPageLayout.CATEGORYPAGE_8) {
            addFragment(CategoriesFragment.newInstance(-1L, category.getName(), category));
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("productsPreviewType", productOverviewPreviewType = AppSettings.getOverviewPageAvailableViews()[0]);
            CartFilter sortingType;
            if (category != null) {
                sortingType = category.getSortingType();
            } else {
                sortingType = null;
            }
            productOverviewSortingType = sortingType;
            bundle.putSerializable("productsSortingType", sortingType);
            bundle.putSerializable("productsLoadingType",
                    productOverviewLoadingType = ProductsOverviewFragment.LoadingType.BY_CATEGORY_ID);
            bundle.putSerializable("pageType", ProductsOverviewFragment.PageType.OVERVIEW);
            bundle.putLong("selectedNavDrawerId", -1L);
            bundle.putLong("selectedCategoryId", selectedCategory.getId());
            ShopUtils.clearFilterCaches();
            Fragment fragment = new ProductsOverviewFragment();
            fragment.setArguments(bundle);
            addFragment(fragment);
        }
    }

    @Override
    public void navigateBack() {
        onBackPressed();
    }

    public void onAddressFormsClosed() {
        // Drops the top two back stack entries, popping the one below the top inclusively.
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        if (supportFragmentManager.getBackStackEntryCount() > 0) {
            supportFragmentManager.popBackStack(supportFragmentManager
                    .getBackStackEntryAt(supportFragmentManager.getBackStackEntryCount() - 2).getId(), 1);
        }
    }

    @Override
    public void showPaymentTotals(String paymentUrl, long leavingTime, String purchaseOrderId,
            String purchaseOrderIdentifier, String paymentMethod) {
        CheckoutPreferences.getInstance().putBoolean(this, "should_check_payment_later", true);
        CheckoutPreferences.getInstance().putLong(this, "payment_leaving_time", leavingTime);
        CheckoutPreferences.getInstance().putString(this, "purchase_order_id", purchaseOrderId);
        CheckoutPreferences.getInstance().putString(this, "purchase_order_identifier", purchaseOrderIdentifier);
        CheckoutPreferences.getInstance().putString(this, "purchase_order_payment_method", paymentMethod);
        if (AppSettings.getPaymentFlow2() == AppConfig.GeneralSettings.PaymentFlow.BROWSER) {
            ShopUtils2.openUrl(this, paymentUrl);
        } else if (AppSettings.getPaymentFlow2() == AppConfig.GeneralSettings.PaymentFlow.CUSTOM_TAB) {
            ShopUtils2.openCustomTab(this, paymentUrl);
        }
    }

    @Override
    public void selectHomeItem(long navDrawerId) {
        setDrawerEnabled(BottomNavigationBar.hasMenuTab(AppSettings.getTabBar()));
        setBottomBarVisible(true);
        selectedNavDrawerId = navDrawerId;
        setSelectedNavType(MenuItem2.MenuItemType.UI_SETTINGS);
        selectTab(BottomNavigationBar.Tab.PROFILE);
    }

    public void onProfileWishlistClicked() {
        addFragment(new WishlistFragment());
    }

    @Override
    public void showHomeItem(CustomerProfile.Customer customer, CustomerProfile.Address address,
            ArrayList<CustomerProfile.Address> addresses) {
        addFragment(AddressEditFragment.newInstance(customer, address, addresses, AddressEditFragment.AddressAction.NONE,
                addresses != null && !addresses.isEmpty()));
    }

    @Override
    public void hideHomeLoading() {
        // Opens the order history as a new entry.
        addFragment(new OrdersHistoryFragment());
    }

    @Override
    public void showPaymentId(long leavingTime, String purchaseOrderId, String purchaseOrderIdentifier,
            String paymentMethod) {
        CheckoutPreferences.getInstance().putBoolean(this, "should_check_payment_later", true);
        CheckoutPreferences.getInstance().putLong(this, "payment_leaving_time", leavingTime);
        CheckoutPreferences.getInstance().putString(this, "purchase_order_id", purchaseOrderId);
        CheckoutPreferences.getInstance().putString(this, "purchase_order_identifier", purchaseOrderIdentifier);
        CheckoutPreferences.getInstance().putString(this, "purchase_order_payment_method", paymentMethod);
    }

    @Override
    public void showHomeEmpty() {
        // The sign-in screen replaces the stack. With opening page layouts 2 and 3 a successful
        // sign-in leads to the homepage, with any other layout to the profile.
        if (AppSettings.getOpeningPageLayout() != AppConfig.GeneralSettings.OpeningPageLayout.OPENINGPAGE_2
                && AppSettings.getOpeningPageLayout() != AppConfig.GeneralSettings.OpeningPageLayout.OPENINGPAGE_3) {
            replaceFragment(SignInSignUpFragment.newInstance(-1L, SignInSignUpFragment.AfterAction.OPEN_MY_PROFILE, false), true);
        } else {
            replaceFragment(SignInSignUpFragment.newInstance(-1L, SignInSignUpFragment.AfterAction.OPEN_HOMEPAGE, false), true);
        }
    }

    @Override
    public void showReview(EditGuestAddressFragment.ActionAfter action, CustomerProfile.Address address) {
        // Guest address edit. Ordinal 0 goes back. Ordinal 1 drops the top two entries and
        // rebuilds the order details from the locally stored guest customer and addresses plus the
        // stashed order data.
        int ordinal = action.ordinal();
        if (ordinal != 0) {
            if (ordinal == 1) {
                FragmentManager supportFragmentManager = getSupportFragmentManager();
                if (supportFragmentManager.getBackStackEntryCount() > 0) {
                    supportFragmentManager.popBackStack(supportFragmentManager
                            .getBackStackEntryAt(supportFragmentManager.getBackStackEntryCount() - 2).getId(), 1);
                }
                addFragment(OrderDetailsFragment.newInstance(CheckoutPreferences.getInstance().getBillingCustomer(this),
                        CheckoutPreferences.getInstance().buildAddresses(this), purchaseOrderData, appliedDiscountCode,
                        userComments));
            }
        } else {
            onBackPressed();
        }
    }

    @Override
    public void refreshHome() {
        // Opens the change-password form as a new entry.
        addFragment(new ChangePasswordFragment());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Shorthand locals for the page and loading types that the branches below compare and pass
        // on.
        ProductsOverviewFragment.PageType searchPage = ProductsOverviewFragment.PageType.SEARCH;
        ProductsOverviewFragment.LoadingType bySearchInput = ProductsOverviewFragment.LoadingType.BY_SEARCH_INPUT;
        ProductsOverviewFragment.LoadingType byCategoryId = ProductsOverviewFragment.LoadingType.BY_CATEGORY_ID;
        ProductsOverviewFragment.PageType overviewPage = ProductsOverviewFragment.PageType.OVERVIEW;
        ProductsOverviewFragment.LoadingType byProductsIdsWithCategory =
                ProductsOverviewFragment.LoadingType.BY_PRODUCTS_IDS_WITH_CATEGORY;
        super.onActivityResult(requestCode, resultCode, intent);
        // Request codes: 1 filter, 2 sorting, 3 chat, 4 barcode scanner
        if (resultCode == RESULT_OK) {
            // Stays null; the filter branch falls back to it when the chosen category is not in
            // the startup tree.
            CartFilter noSortingType = null;
            if (requestCode != 1) {
                if (requestCode != 2) {
                    if (requestCode == 4) {
                        if (intent == null) {
                            return;
                        }
                        String detectedBarcode = intent.getStringExtra("detectedBarcode");
                        // A blank or missing scan opens nothing. The product page class follows
                        // the configured product page layout's ordinal, and each page gets the
                        // code as productEAN.
                        if (detectedBarcode != null && !detectedBarcode.trim().isEmpty()) {
                            Fragment fragment;
                            switch (AppSettings.getProductPageLayout().ordinal()) {
                                case 0:
                                    {
                                        fragment = new ProductPageFragment4();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("productEAN", detectedBarcode);
                                        fragment.setArguments(bundle);
                                        break;
                                    }
                                case 1:
                                    {
                                        fragment = new ProductPageFragment5();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("productEAN", detectedBarcode);
                                        fragment.setArguments(bundle);
                                        break;
                                    }
                                case 2:
                                    {
                                        fragment = new ProductFragment();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("productEAN", detectedBarcode);
                                        fragment.setArguments(bundle);
                                        break;
                                    }
                                case 3:
                                    {
                                        fragment = new ProductPageFragment7();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("productEAN", detectedBarcode);
                                        fragment.setArguments(bundle);
                                        break;
                                    }
                                case 4:
                                    {
                                        fragment = new ProductPageFragment9();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("productEAN", detectedBarcode);
                                        fragment.setArguments(bundle);
                                        break;
                                    }
                                case 5:
                                    {
                                        fragment = new ProductPageFragment10();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("productEAN", detectedBarcode);
                                        fragment.setArguments(bundle);
                                        break;
                                    }
                                case 6:
                                    {
                                        fragment = new ProductPageFragment12();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("productEAN", detectedBarcode);
                                        fragment.setArguments(bundle);
                                        break;
                                    }
                                case 7:
                                    {
                                        fragment = new ProductPageFragment14();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("productEAN", detectedBarcode);
                                        fragment.setArguments(bundle);
                                        break;
                                    }
                                case 8:
                                    {
                                        fragment = new ProductPageFragment();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("productEAN", detectedBarcode);
                                        fragment.setArguments(bundle);
                                        break;
                                    }
                                case 9:
                                    {
                                        fragment = new ProductPageFragment6();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("productEAN", detectedBarcode);
                                        fragment.setArguments(bundle);
                                        break;
                                    }
                                case 10:
                                    {
                                        fragment = new ProductPageFragment8();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("productEAN", detectedBarcode);
                                        fragment.setArguments(bundle);
                                        break;
                                    }
                                case 11:
                                    {
                                        fragment = new ProductFragment2();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("productEAN", detectedBarcode);
                                        fragment.setArguments(bundle);
                                        break;
                                    }
                                case 12:
                                    {
                                        fragment = new ProductPageFragment11();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("productEAN", detectedBarcode);
                                        fragment.setArguments(bundle);
                                        break;
                                    }
                                case 13:
                                    {
                                        fragment = new ProductPageFragment13();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("productEAN", detectedBarcode);
                                        fragment.setArguments(bundle);
                                        break;
                                    }
                                case 14:
                                    {
                                        fragment = new ProductPageFragment15();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("productEAN", detectedBarcode);
                                        fragment.setArguments(bundle);
                                        break;
                                    }
                                case 15:
                                    {
                                        fragment = new ProductPageFragment2();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("productEAN", detectedBarcode);
                                        fragment.setArguments(bundle);
                                        break;
                                    }
                                case 16:
                                    {
                                        fragment = new ProductPageFragment3();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("productEAN", detectedBarcode);
                                        fragment.setArguments(bundle);
                                        break;
                                    }
                                default:
                                    fragment = null;
                                    break;
                            }
                            addFragment(fragment);
                        }
                    }
                } else {
                    if (intent == null) {
                        return;
                    }
                    // Sort result. Nothing happens unless the chosen sorting differs from the
                    // current one. The list is rebuilt only for category, filtered-category and
                    // search overviews, yet the field takes the new sorting in every case.
                    CartFilter selectedSortingType = (CartFilter) intent.getSerializableExtra("selectedSortingType");
                    if (selectedSortingType != null && selectedSortingType != productOverviewSortingType) {
                        ProductsOverviewFragment.LoadingType loadingType = productOverviewLoadingType;
                        if (loadingType == byCategoryId) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("productsPreviewType", productOverviewPreviewType);
                            bundle.putSerializable("productsSortingType", selectedSortingType);
                            bundle.putSerializable("productsLoadingType", productOverviewLoadingType);
                            bundle.putSerializable("pageType", overviewPage);
                            bundle.putLong("selectedNavDrawerId", selectedNavDrawerId);
                            // These rebuilds leave the filter caches in place, unlike a fresh
                            // overview, so the filtered ids from ShopUtils are still there for the
                            // next branch.
                            bundle.putLong("selectedCategoryId", selectedCategoryId);
                            Fragment fragment = new ProductsOverviewFragment();
                            fragment.setArguments(bundle);
                            addFragment(fragment);
                        } else if (loadingType == byProductsIdsWithCategory) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("productsPreviewType", productOverviewPreviewType);
                            bundle.putSerializable("productsSortingType", selectedSortingType);
                            bundle.putSerializable("productsLoadingType", productOverviewLoadingType);
                            bundle.putSerializable("pageType", overviewPage);
                            bundle.putLong("selectedNavDrawerId", selectedNavDrawerId);
                            bundle.putLong("selectedCategoryId", selectedCategoryId);
                            CatalogData.Category catalogCategory = HtmlUtils.findCategoryInTree(selectedCategoryId,
                                    ShopUtils.loadProductFilters().getCategories());
                            // The title comes from the filter category tree. An unknown category
                            // gets an empty title, and missing filtered ids give an empty array.
                            bundle.putString("toolbarTitle", catalogCategory == null ? "" : catalogCategory.getName());
                            bundle.putSerializable("productsIds",
                                    ShopUtils.getFilteredProductIds() == null ? new long[0] : ShopUtils.getFilteredProductIds());
                            Fragment fragment = new ProductsOverviewFragment();
                            fragment.setArguments(bundle);
                            addFragment(fragment);
                        } else if (loadingType == bySearchInput) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("productsPreviewType", productOverviewPreviewType);
                            bundle.putSerializable("productsSortingType", selectedSortingType);
                            bundle.putSerializable("productsLoadingType", productOverviewLoadingType);
                            bundle.putSerializable("pageType", searchPage);
                            bundle.putLong("selectedNavDrawerId", selectedNavDrawerId);
                            // The search fields stored by showDetailSummary bring back the same
                            // search, price, brand and category with the new sorting.
                            bundle.putString("searchInput", selectedSearchInput);
                            bundle.putDoubleArray("searchPrice", selectedSearchPrice);
                            bundle.putLong("searchBrandId", selectedSearchBrandId);
                            bundle.putLong("searchCategoryId", selectedSearchCategoryId);
                            bundle.putString("toolbarTitle",
                                    String.format("%s \"%s\"", ShopUtils.getText(R.string.searched_for), selectedSearchInput));
                            Fragment fragment = new ProductsOverviewFragment();
                            fragment.setArguments(bundle);
                            addFragment(fragment);
                        }
                        productOverviewSortingType = selectedSortingType;
                    }
                }
            } else {
                if (intent == null) {
                    return;
                }
                // Filter result. Category-style overviews switch to the filtered ids, and search
                // overviews rerun the search with the filter's price, brand and category. Other
                // loading types ignore the result.
                ProductsOverviewFragment.LoadingType loadingType = productOverviewLoadingType;
                if (loadingType != byCategoryId && loadingType != byProductsIdsWithCategory) {
                    if (loadingType == bySearchInput) {
                        // These three values go straight into the bundle; the selectedSearch
                        // fields are only updated once the new list reports through
                        // showDetailSummary.
                        double[] searchPrice = intent.getDoubleArrayExtra("selectedSearchPrice");
                        long searchBrandId = intent.getLongExtra("selectedSearchBrandId", -1L);
                        long searchCategoryId = intent.getLongExtra("selectedSearchCategoryId", -1L);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("productsPreviewType", productOverviewPreviewType);
                        bundle.putSerializable("productsSortingType", productOverviewSortingType);
                        bundle.putSerializable("productsLoadingType", productOverviewLoadingType);
                        bundle.putSerializable("pageType", searchPage);
                        bundle.putLong("selectedNavDrawerId", selectedNavDrawerId);
                        bundle.putString("searchInput", selectedSearchInput);
                        bundle.putDoubleArray("searchPrice", searchPrice);
                        bundle.putLong("searchBrandId", searchBrandId);
                        bundle.putLong("searchCategoryId", searchCategoryId);
                        bundle.putString("toolbarTitle",
                                String.format("%s \"%s\"", ShopUtils.getText(R.string.searched_for), selectedSearchInput));
                        Fragment fragment = new ProductsOverviewFragment();
                        fragment.setArguments(bundle);
                        addFragment(fragment);
                    }
                } else {
                    long categoryId = intent.getLongExtra("selectedCategoryId", -1L);
                    String categoryName = intent.getStringExtra("selectedCategoryName");
                    long[] productIds = ShopUtils.getFilteredProductIds();
                    // All three values must be present; otherwise the current list stays as it is.
                    if (categoryId != -1L && categoryName != null && productIds != null) {
                        CatalogData.Category category = HtmlUtils.findCategoryInTree(categoryId,
                                ShopUtils.getStartupData().getProductCategories());
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("productsPreviewType", productOverviewPreviewType);
                        bundle.putSerializable("productsSortingType",
                                productOverviewSortingType = category != null ? category.getSortingType() : noSortingType);
                        // The list becomes a BY_PRODUCTS_IDS_WITH_CATEGORY overview, so a later
                        // sort result takes the filtered-category branch.
                        productOverviewLoadingType = byProductsIdsWithCategory;
                        bundle.putSerializable("productsLoadingType", byProductsIdsWithCategory);
                        bundle.putSerializable("pageType", overviewPage);
                        // The drawer highlight is kept only for the same category: with
                        // selectedCategoryId 12, a result of 12 keeps selectedNavDrawerId and a
                        // result of 15 sends -1.
                        bundle.putLong("selectedNavDrawerId", selectedCategoryId != categoryId ? -1L : selectedNavDrawerId);
                        bundle.putLong("selectedCategoryId", categoryId);
                        bundle.putString("toolbarTitle", categoryName);
                        bundle.putSerializable("productsIds", productIds);
                        Fragment fragment = new ProductsOverviewFragment();
                        fragment.setArguments(bundle);
                        addFragment(fragment);
                    }
                }
            }
        } else if (resultCode == RESULT_CANCELED && requestCode == 3) {
            // A chat started with request code 3 and left by cancelling resets the chat identity.
            Chat.INSTANCE.resetIdentity();
        }
    }

    @Override
    public void onBackPressed() {
        // Back handling in order: an open drawer closes first, then the top back stack entry
        // decides, and with an empty stack a first press shows a hint while a second one exits.
        int entryCount = getSupportFragmentManager().getBackStackEntryCount();
        NavigationDrawer navigationDrawer = this.navigationDrawer;
        if (navigationDrawer != null && navigationDrawer.isDrawerOpen()) {
            this.navigationDrawer.closeDrawer();
        } else {
            int selectedIndex = 0;
            if (entryCount != 0) {
                FragmentManager supportFragmentManager = getSupportFragmentManager();
                // The top fragment is found through the back stack entry name, which addFragment
                // sets equal to the fragment tag.
                Fragment fragment = supportFragmentManager.findFragmentByTag(
                        supportFragmentManager.getBackStackEntryAt(entryCount - 1).getName());
                // Leaving the address picker applies its choice. The picker and the entry below it
                // are dropped, and a fresh order details screen opens with the updated list and
                // the stashed order data.
                if (fragment instanceof AddressesPickerFragment) {
                    if (supportFragmentManager.getBackStackEntryCount() > 0) {
                        supportFragmentManager.popBackStack(supportFragmentManager
                                .getBackStackEntryAt(supportFragmentManager.getBackStackEntryCount() - 2).getId(), 1);
                    }
                    CustomerProfile.Customer customer = orderCustomerInfo;
                    AddressesPickerFragment addressesPicker = (AddressesPickerFragment) fragment;
                    int selectedPosition = addressesPicker.adapter.selectedPosition;
                    int defaultPosition = -1;
                    // The picked address, else the former default address, else the first one becomes the default
                    for (int i = 0; i < addressesPicker.addresses.size(); i++) {
                        // Every address loses its delivery, billing and default flags, and the
                        // position of the first address that was default is remembered.
                        if (addressesPicker.addresses.get(i).isDefault() && defaultPosition == -1) {
                            defaultPosition = i;
                        }
                        addressesPicker.addresses.get(i).setDeliveryAddress(false);
                        addressesPicker.addresses.get(i).setBillingAddress(false);
                        addressesPicker.addresses.get(i).setDefault(false);
                    }
                    // Example: for addresses A, B, C with B as default and nothing picked,
                    // selectedPosition is -1 and defaultPosition 1, so B is default again. Picking
                    // C gives index 2, and with no pick and no default the first address wins. An
                    // empty list gets no default.
                    if (!addressesPicker.addresses.isEmpty()) {
                        if (selectedPosition != -1) {
                            selectedIndex = selectedPosition;
                        } else if (defaultPosition != -1) {
                            selectedIndex = defaultPosition;
                        }
                        addressesPicker.addresses.get(selectedIndex).setDefault(true);
                    }
                    addFragment(OrderDetailsFragment.newInstance(customer, addressesPicker.addresses,
                            purchaseOrderData, appliedDiscountCode, userComments));
                } else if (fragment instanceof LinkFragment
                        && "invoice".equalsIgnoreCase(
                                CheckoutPreferences.getInstance().getString(this, "purchase_order_payment_method", null))) {
                    // Backing out of the payment link screen for an invoice order completes it:
                    // the cart is emptied and the awaiting confirmation replaces the stack.
                    handleInvoicePayment();
                    replaceFragment(PaymentConfirmationFragment.newInstance(null, true), true);
                } else {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    // Every other screen just pops its own entry.
                    fragmentManager.popBackStack();
                }
            } else {
                // Double back to exit. ResetFlagRunnable is posted with the activity 2000 ms
                // later; until exitRequested is false again, a second press calls finishAffinity.
                if (exitRequested) {
                    finishAffinity();
                    return;
                }
                exitRequested = true;
                Toast.makeText(this, ShopUtils.getText(R.string.click_back_to_exit), Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new ResetFlagRunnable(this), 2000L);
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Builds the screen in a fixed order: layout and cart storage, saved state, views, drawer,
        // status bar, bottom bar and drawer menu. Only a fresh start counts the launch, places the
        // first screen and handles the launch intent, since after a recreation the fragment
        // manager restores the screens itself.
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        shopDatabase = new CartAdapter(this);
        // Keys match those written in onSaveInstanceState, and exitRequested always starts false
        // after a recreation.
        if (bundle != null) {
            currentSelectedTab = (BottomNavigationBar.Tab) bundle.getSerializable("currentSelectedTab");
            exitRequested = false;
            selectedNavDrawerId = bundle.getLong("selectedNavDrawerId");
            selectedCategoryId = bundle.getLong("selectedCategoryId");
            selectedBrandId = bundle.getLong("selectedBrandId");
            selectedSearchInput = bundle.getString("selectedSearchInput");
            selectedSearchPrice = bundle.getDoubleArray("selectedSearchPrice");
            selectedSearchBrandId = bundle.getLong("selectedSearchBrandId");
            selectedSearchCategoryId = bundle.getLong("selectedSearchCategoryId");
            loadedBrandName = bundle.getString("loadedBrandName");
            productOverviewLoadingType = (ProductsOverviewFragment.LoadingType) bundle.getSerializable("productOverviewLoadingType");
            productOverviewPreviewType = (AppConfig.OverviewSettings.AvailableView) bundle.getSerializable("productOverviewPreviewType");
            productOverviewSortingType = (CartFilter) bundle.getSerializable("productOverviewSortingType");
            orderCustomerInfo = (CustomerProfile.Customer) bundle.getParcelable("orderCustomerInfo");
            orderAddresses = bundle.getParcelableArrayList("orderAddresses");
            purchaseOrderData = (PurchaseOrder) bundle.getParcelable("purchaseOrderData");
            appliedDiscountCode = bundle.getString("appliedDiscountCode");
            userComments = bundle.getString("userComments");
            productId = bundle.getLong("productId");
        }
        Context applicationContext = getApplicationContext();
        parentLayout = (RelativeLayout) findViewById(R.id.parent_layout);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.fragment_coordinator_layout);
        FrameLayout fragmentContainer = (FrameLayout) findViewById(R.id.fragment_container);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        bottomBarShadow = findViewById(R.id.bottom_navigation_bar_shadow);
        bottomBarContainer = (FrameLayout) findViewById(R.id.bottom_navigation_bar_container);
        // The drawer is built from this activity, a layout inflater, the application context and
        // this activity as its callback, before any drawer menu is filled in below.
        NavigationDrawer.DrawerConfig drawerBuilder = new NavigationDrawer.DrawerConfig();
        drawerBuilder.activity = this;
        drawerBuilder.inflater = LayoutInflater.from(this);
        drawerBuilder.context = applicationContext;
        drawerBuilder.callback = this;
        this.navigationDrawer = new NavigationDrawer(drawerBuilder);
        Context context = getApplicationContext();
        parentLayout.setBackgroundColor(AppSettings.getBackgroundColorInt2(context));
        // Status bar by the system tray setting's ordinal. 0 gives light status bar icons on API
        // 23 and up and a fixed light color below. 1 colors it colorPrimaryDark, and other
        // ordinals leave it unchanged.
        int statusBarStyle = AppSettings.getSystemTrayColor2().ordinal();
        if (statusBarStyle != 0) {
            if (statusBarStyle == 1) {
                ShopUtils2.setStatusBarColor2(this, ContextCompat.getColor(context, R.color.colorPrimaryDark));
            }
        } else if (Build.VERSION.SDK_INT >= 23) {
            ShopUtils2.setLightStatusBar(this);
        } else {
            ShopUtils2.setStatusBarColor2(this, ContextCompat.getColor(context, R.color.lollipopLightStatusBarColor));
        }
        // Bottom bar options: the container from the layout, the tab bar style from the settings,
        // and taps through MainNavigationListener.
        BottomNavigationBar.BottomNavigationBarOptions barBuilder = new BottomNavigationBar.BottomNavigationBarOptions();
        barBuilder.container = (ViewGroup) findViewById(R.id.bottom_navigation_bar_container);
        barBuilder.inflater = getLayoutInflater();
        barBuilder.context = getLayoutInflater().getContext();
        barBuilder.style = AppSettings.getTabBar();
        barBuilder.listener = new MainNavigationListener(this);
        bottomNavigationBar = new BottomNavigationBar(barBuilder);
        NavigationDrawer navigationDrawer = this.navigationDrawer;
        Objects.requireNonNull(navigationDrawer);
        // Drawer menu by the navigation menu ordinal. 2 builds the tabbed menu and every other
        // listed ordinal builds the list menu; any ordinal not listed builds none.
        switch (AppSettings.getNavigationMenu().ordinal()) {
            case 0:
            case 1:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                {
                    // The stack is emptied first; one root level is then pushed as its only entry,
                    // and the main adapter shows that level.
                    navigationDrawer.menuStack.clear();
                    if (AppSettings.getNavigationMenu() == AppConfig.NavigationStyle.NavigationMenuOption.MENU_10) {
                        // Top level categories, each with its sub categories and an entry for the category itself
                        Stack menuStack = navigationDrawer.menuStack;
                        List<CatalogData.Category> productCategories = ShopUtils.getStartupData().getProductCategories();
                        ArrayList<app.model.MenuItem2> items = new ArrayList<>();
                        // position numbers the items across the whole tree. A category takes one
                        // number, its sub-categories the following ones, and the extra entry for
                        // the category itself the number after them.
                        int position = 0;
                        for (CatalogData.Category category : productCategories) {
                            if (category.getSubCategories() != null && !category.getSubCategories().isEmpty()) {
                                int firstSubPosition = position + 1;
                                ArrayList<app.model.MenuItem2> subItems = new ArrayList<>();
                                Iterator<CatalogData.Category> iterator = category.getSubCategories().iterator();
                                int subPosition = firstSubPosition;
                                while (iterator.hasNext()) {
                                    CatalogData.Category subCategory = iterator.next();
                                    subItems.add(new app.model.MenuItem2(0, subPosition, subCategory.getName(),
                                            MenuItem2.MenuItemType.NONE.id(), String.valueOf(subCategory.getId()), null));
                                    subPosition++;
                                }
                                // Example: categories X without children and Y with y1 and y2. X
                                // gets 0, Y gets 1, y1 and y2 get 2 and 3. If countItems reports 2
                                // for Y's children, the extra Y entry gets 4 and goes first in Y's
                                // children, and the next category starts at 5.
                                List<app.model.MenuItem2> children = navigationDrawer.addCategoryEntries(1, firstSubPosition, subItems, true);
                                MenuItem2.MenuItemType categoryType;
                                items.add(new app.model.MenuItem2(0, position, category.getName(),
                                        (categoryType = MenuItem2.MenuItemType.CATEGORY).id(), String.valueOf(category.getId()),
                                        children));
                                int lastPosition = navigationDrawer.countItems(children) + position;
                                int allItemPosition;
                                app.model.MenuItem2 allItem = new app.model.MenuItem2(0, allItemPosition = lastPosition + 1, category.getName(),
                                        categoryType.id(), String.valueOf(category.getId()), null);
                                ((ArrayList<app.model.MenuItem2>) children).add(0, allItem);
                                position = allItemPosition;
                            } else {
                                items.add(new app.model.MenuItem2(0, position, category.getName(), MenuItem2.MenuItemType.CATEGORY.id(),
                                        String.valueOf(category.getId()), null));
                            }
                            position++;
                        }
                        menuStack.push(items);
                    } else if (AppSettings.getNavigationMenu() == AppConfig.NavigationStyle.NavigationMenuOption.MENU_11) {
                        // MENU_11 puts a close button above the root menu.
                        ArrayList menuItems = new ArrayList<>(navigationDrawer.buildRootMenu(ShopUtils.getStartupData().getMenu()));
                        menuItems.add(0, new ButtonMenuItem(ButtonMenuItem.ButtonType.CLOSE));
                        navigationDrawer.menuStack.push(menuItems);
                    } else {
                        navigationDrawer.menuStack.push(navigationDrawer.buildRootMenu(ShopUtils.getStartupData().getMenu()));
                    }
                    DrawerAdapter primaryAdapter = new DrawerAdapter(navigationDrawer);
                    DrawerAdapter secondaryAdapter = new DrawerAdapter(navigationDrawer);
                    navigationDrawer.mainRecycler.setLayoutManager(new LinearLayoutManager(navigationDrawer.context));
                    navigationDrawer.subRecycler.setLayoutManager(new LinearLayoutManager(navigationDrawer.context));
                    // Divider decorations only for menu styles MENU_4 to MENU_11. Each exclude
                    // filter gets the drawer and the adapter of its own recycler.
                    if (AppSettings.getNavigationMenu() == AppConfig.NavigationStyle.NavigationMenuOption.MENU_4
                            || AppSettings.getNavigationMenu() == AppConfig.NavigationStyle.NavigationMenuOption.MENU_5
                            || AppSettings.getNavigationMenu() == AppConfig.NavigationStyle.NavigationMenuOption.MENU_6
                            || AppSettings.getNavigationMenu() == AppConfig.NavigationStyle.NavigationMenuOption.MENU_7
                            || AppSettings.getNavigationMenu() == AppConfig.NavigationStyle.NavigationMenuOption.MENU_8
                            || AppSettings.getNavigationMenu() == AppConfig.NavigationStyle.NavigationMenuOption.MENU_9
                            || AppSettings.getNavigationMenu() == AppConfig.NavigationStyle.NavigationMenuOption.MENU_10
                            || AppSettings.getNavigationMenu() == AppConfig.NavigationStyle.NavigationMenuOption.MENU_11) {
                        DividerStyle dividerStyle;
                        float dividerSize;
                        ItemOffsetDecoration primaryDecoration = new ItemOffsetDecoration(navigationDrawer.context,
                                (dividerStyle = DividerStyle.DEFAULT).color, dividerSize = dividerStyle.size, dividerSize);
                        primaryDecoration.excludeFilter = new LinearExcludeFilter(navigationDrawer, primaryAdapter);
                        navigationDrawer.mainRecycler.addItemDecoration(primaryDecoration);
                        float secondaryDividerSize;
                        ItemOffsetDecoration secondaryDecoration = new ItemOffsetDecoration(navigationDrawer.context,
                                dividerStyle.color, secondaryDividerSize = dividerStyle.size, secondaryDividerSize);
                        secondaryDecoration.excludeFilter = new GridExcludeFilter(navigationDrawer, secondaryAdapter);
                        navigationDrawer.subRecycler.addItemDecoration(secondaryDecoration);
                    }
                    navigationDrawer.mainRecycler.setAdapter(primaryAdapter);
                    navigationDrawer.subRecycler.setAdapter(secondaryAdapter);
                    // The list starts on the root level pushed above, with the drawer's current id
                    // and type selection.
                    primaryAdapter.updateItems(navigationDrawer.menuStack.peek(), navigationDrawer.selectedId,
                            navigationDrawer.selectedType);
                    break;
                }
            case 2:
                {
                    // The first two menu items become tabs, the rest is listed below both tabs
                    List<MenuItem2> menuItems = navigationDrawer.copyMenuItems(ShopUtils.getStartupData().getMenu());
                    // At most two tabs are created; a menu with a single item gives one tab.
                    int index = 0;
                    ArrayList<MenuItem2> tabMenuItems;
                    while (true) {
                        tabMenuItems = (ArrayList<MenuItem2>) menuItems;
                        if (index >= tabMenuItems.size() || index >= 2) {
                            break;
                        }
                        TabLayout tabLayout = navigationDrawer.tabLayout;
                        TabLayout.Tab tab = tabLayout.newTab();
                        tab.setText(tabMenuItems.get(index).getName());
                        tabLayout.addTab(tab);
                        index++;
                    }
                    ShopUtils.setTabTypeface(navigationDrawer.tabLayout,
                            TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.EXTRA_BOLD, navigationDrawer.context));
                    if (navigationDrawer.tabLayout.getTabCount() >= 1) {
                        // Each tab's list is its item's sub menus followed by the menu items after
                        // the tabs, so those items appear under both tabs. Example: Men, Women and
                        // About give tabs Men and Women, with About listed under each. The second
                        // list passes primaryItems.size() where the first passed 0.
                        navigationDrawer.primaryItems = navigationDrawer.buildMenuItems(0L, tabMenuItems.get(0).getSubMenus(),
                                tabMenuItems.subList(navigationDrawer.tabLayout.getTabCount(), tabMenuItems.size()));
                    }
                    if (navigationDrawer.tabLayout.getTabCount() >= 2) {
                        navigationDrawer.secondaryItems = navigationDrawer.buildMenuItems(navigationDrawer.primaryItems.size(),
                                tabMenuItems.get(1).getSubMenus(),
                                tabMenuItems.subList(navigationDrawer.tabLayout.getTabCount(), tabMenuItems.size()));
                    }
                    MenuAdapter tabbedMenuAdapter = new MenuAdapter(navigationDrawer.context, navigationDrawer);
                    navigationDrawer.drawerRecycler.setLayoutManager(new LinearLayoutManager(navigationDrawer.context));
                    navigationDrawer.drawerRecycler.setAdapter(tabbedMenuAdapter);
                    // The first tab's list shows at the start, and TabSelectionListener gets the
                    // adapter so the list can follow the selected tab.
                    tabbedMenuAdapter.updateItems(navigationDrawer.primaryItems, navigationDrawer.selectedId,
                            navigationDrawer.selectedType);
                    TabLayout tabLayout = navigationDrawer.tabLayout;
                    TabSelectionListener tabSelectionListener = new TabSelectionListener(navigationDrawer, tabbedMenuAdapter);
                    tabLayout.addOnTabSelectedListener(tabSelectionListener);
                    break;
                }
            default:
                break;
        }
        // Clears the count on the launcher icon badge.
        ShortcutBadger.applyCount(this, 0);
        if (bundle == null) {
            // Counts fresh launches only, which checkRateApp compares with its threshold.
            CheckoutPreferences.getInstance().putLong(this, "app_opened_times",
                    CheckoutPreferences.getInstance().getLong(this, "app_opened_times", 0L) + 1L);
            // Opening layouts 2 and 3 start on sign-in unless the customer is signed in; every
            // other layout starts on home.
            if (AppSettings.getOpeningPageLayout() != AppConfig.GeneralSettings.OpeningPageLayout.OPENINGPAGE_2
                    && AppSettings.getOpeningPageLayout() != AppConfig.GeneralSettings.OpeningPageLayout.OPENINGPAGE_3
                    || CheckoutPreferences.getInstance().hasCustomerIdentity(this)) {
                replaceFragment(HomeFragment.newInstance(-1L), true);
            } else {
                replaceFragment(SignInSignUpFragment.newInstance(-1L, SignInSignUpFragment.AfterAction.OPEN_HOMEPAGE, false), true);
            }
            // The launch intent is handled after the first screen is placed, so a linked screen
            // stacks on top of it.
            handleIntent(getIntent());
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent delivered to the running activity opens its screens on top of the current
        // stack.
        handleIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The spinner goes first, since the calls cancelled below will no longer hide it.
        hideProgressBar();
        Call<CustomerProfile> profileCall = customerProfileCall;
        if (profileCall != null) {
            profileCall.cancel();
        }
        Call<ArrayList<OrderSummary>> ordersListCall = ordersCall;
        if (ordersListCall != null) {
            ordersListCall.cancel();
        }
        Call<Order> singleOrderCall = orderCall;
        if (singleOrderCall != null) {
            singleOrderCall.cancel();
        }
        Call<PaymentResponse> paymentStatusCall = this.paymentStatusCall;
        if (paymentStatusCall != null) {
            paymentStatusCall.cancel();
        }
        Call<PurchaseOrder> purchaseOrderCall = guestOrderCall;
        if (purchaseOrderCall != null) {
            purchaseOrderCall.cancel();
        }
        // DialogFragments are dismissed whenever they exist; plain dialogs only while they are
        // showing.
        DialogFragment rateAppDialog = this.rateAppDialog;
        if (rateAppDialog != null) {
            rateAppDialog.dismiss();
        }
        DialogFragment startChatDialog = this.startChatDialog;
        if (startChatDialog != null) {
            startChatDialog.dismiss();
        }
        Dialog addressesMissingDialog = this.addressesMissingDialog;
        if (addressesMissingDialog != null && addressesMissingDialog.isShowing()) {
            this.addressesMissingDialog.dismiss();
        }
        Dialog provinceDialog = provinceMissingDialog;
        if (provinceDialog != null && provinceDialog.isShowing()) {
            provinceMissingDialog.dismiss();
        }
        Dialog phoneDialog = phoneRequiredDialog;
        if (phoneDialog != null && phoneDialog.isShowing()) {
            phoneRequiredDialog.dismiss();
        }
        Dialog versionDialog = updateDialog;
        if (versionDialog != null && versionDialog.isShowing()) {
            updateDialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // || binds looser than &&, so BLOCK always shows the update dialog and WARN only while
        // update_warning_shown and update_warning_ignored are both false.
        if (AppSettings.getUpdateWarning2() == AppConfig.GeneralSettings.UpdateWarning.BLOCK
                || AppSettings.getUpdateWarning2() == AppConfig.GeneralSettings.UpdateWarning.WARN
                && !CheckoutPreferences.getInstance().getBoolean(this, "update_warning_shown", false)
                && !CheckoutPreferences.getInstance().getBoolean(this, "update_warning_ignored", false)) {
            AppConfig.GeneralSettings.UpdateWarning updateStatus = AppSettings.getUpdateWarning2();
            Dialog dialog = updateDialog;
            // A dialog that is already showing is not built again. Ordinal 0 builds the
            // three-button warning dialog, which can be cancelled; ordinal 1 builds the blocking
            // dialog, which cannot, with its close button going to FinishAffinityListener.
            if (dialog == null || !dialog.isShowing()) {
                int ordinal = updateStatus.ordinal();
                if (ordinal != 0) {
                    if (ordinal == 1) {
                        (updateDialog = ShopUtils.buildAlertDialog(this, ShopUtils.getText(R.string.release_notification_block_title),
                                ShopUtils.getText(R.string.release_notification_block_text),
                                ShopUtils.getText(R.string.alert_dialog_close), new FinishAffinityListener(this),
                                ShopUtils.getText(R.string.action_update), new PlayServicesListener(this)))
                                .setCancelable(false);
                        updateDialog.show();
                    }
                } else {
                    (updateDialog = ShopUtils.buildAlertDialogWithNeutral(this,
                            ShopUtils.getText(R.string.release_notification_warning_title),
                            ShopUtils.getText(R.string.release_notification_warning_text),
                            ShopUtils.getText(R.string.action_remind_later), new UpdateWarningListener(this),
                            ShopUtils.getText(R.string.action_ignore), new UpdateWarningDialogListener(this),
                            ShopUtils.getText(R.string.action_download), new UpdateWarningClickListener(this))).setCancelable(true);
                    updateDialog.show();
                }
            }
        }
        // Payment check on return. An invoice order is finished without polling. Otherwise a
        // flagged payment left under 5 minutes ago is polled and its state kept, and one left 5 or
        // more minutes ago is polled once more with its state cleared after the answer. Left 3
        // minutes ago gives clearAfterCheck false, 20 minutes gives true.
        if (!handleInvoicePayment()) {
            TimeUnit unit = TimeUnit.MILLISECONDS;
            // A missing leaving time reads as 0, which makes the payment look old and leads to the
            // clearing branch when the flag is set.
            if (unit.toMinutes(System.currentTimeMillis()
                    - CheckoutPreferences.getInstance().getLong(this, "payment_leaving_time", 0L)) < 5L
                    && CheckoutPreferences.getInstance().getBoolean(this, "should_check_payment_later", false)) {
                checkPaymentStatus(CheckoutPreferences.getInstance().getString(this, "purchase_order_id", null),
                        CheckoutPreferences.getInstance().getString(this, "purchase_order_identifier", null), false);
            } else if (CheckoutPreferences.getInstance().getBoolean(this, "should_check_payment_later", false)) {
                checkPaymentStatus(CheckoutPreferences.getInstance().getString(this, "purchase_order_id", null),
                        CheckoutPreferences.getInstance().getString(this, "purchase_order_identifier", null), true);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Every field that onCreate restores is written here under the same key.
        super.onSaveInstanceState(bundle);
        bundle.putSerializable("currentSelectedTab", currentSelectedTab);
        bundle.putLong("selectedNavDrawerId", selectedNavDrawerId);
        bundle.putLong("selectedCategoryId", selectedCategoryId);
        bundle.putLong("selectedBrandId", selectedBrandId);
        bundle.putString("selectedSearchInput", selectedSearchInput);
        bundle.putDoubleArray("selectedSearchPrice", selectedSearchPrice);
        bundle.putLong("selectedSearchBrandId", selectedSearchBrandId);
        bundle.putLong("selectedSearchCategoryId", selectedSearchCategoryId);
        bundle.putString("loadedBrandName", loadedBrandName);
        bundle.putSerializable("productOverviewLoadingType", productOverviewLoadingType);
        bundle.putSerializable("productOverviewPreviewType", productOverviewPreviewType);
        bundle.putSerializable("productOverviewSortingType", productOverviewSortingType);
        bundle.putParcelable("orderCustomerInfo", orderCustomerInfo);
        bundle.putParcelableArrayList("orderAddresses", orderAddresses);
        bundle.putParcelable("purchaseOrderData", purchaseOrderData);
        bundle.putString("appliedDiscountCode", appliedDiscountCode);
        bundle.putString("userComments", userComments);
        bundle.putLong("productId", productId);
    }

    @Override
    public void showDetailTitle(String brandName) {
        // Only stores the name; it is saved with the instance state.
        loadedBrandName = brandName;
    }

    @Override
    public void showProductCount(long productId) {
        // Opens the reviews list for the product id.
        Fragment fragment = new ProductReviewsFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("productId", productId);
        fragment.setArguments(bundle);
        addFragment(fragment);
    }

    @Override
    public void showShippingOption(AddGuestAddressFragment.AddressType addressType, PurchaseOrder purchaseOrder,
            String discountCode, String comments) {
        // Stashes the order data before the guest address editor opens with OPEN_ORDER_DETAILS;
        // showReview later reads the same stash.
        purchaseOrderData = purchaseOrder;
        appliedDiscountCode = discountCode;
        userComments = comments;
        EditGuestAddressFragment.ActionAfter actionAfter = EditGuestAddressFragment.ActionAfter.OPEN_ORDER_DETAILS;
        Fragment fragment = new EditGuestAddressFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("addressType", addressType);
        bundle.putSerializable("actionAfter", actionAfter);
        fragment.setArguments(bundle);
        addFragment(fragment);
    }

    @Override
    public void openProduct(long productId) {
        // The product page class follows the configured layout through
        // AppSettings.createProductFragment.
        addFragment(AppSettings.createProductFragment(productId));
    }

    @Override
    public void openAddressForm(CustomerProfile.Customer customer, ArrayList<CustomerProfile.Address> addresses) {
        // Opens the add-address form with the NONE follow-up action.
        addFragment(AddAddressFragment.newInstance(customer, addresses, AddAddressFragment.AfterAddAction.NONE));
    }

    @Override
    public void showDetailSummary(long navDrawerId, long categoryId, long brandId, String brandName,
            String searchInput, double[] searchPrice, long searchBrandId, long searchCategoryId) {
        // Overview state reported for the list on screen. The drawer is usable when the overview
        // top bar has a menu button or the tab bar has a menu tab, and every value is stored for
        // the filter and sort rebuilds and the instance state.
        setDrawerEnabled(TopBarUtils.hasMenuButton(ShopUtils.getStartupData().getSettings().getNavigation().getTopBarOverviewPage())
                || BottomNavigationBar.hasMenuTab(AppSettings.getTabBar()));
        setBottomBarVisible(true);
        selectedNavDrawerId = navDrawerId;
        selectedCategoryId = categoryId;
        selectedBrandId = brandId;
        loadedBrandName = brandName;
        selectedSearchInput = searchInput;
        selectedSearchPrice = searchPrice;
        selectedSearchBrandId = searchBrandId;
        selectedSearchCategoryId = searchCategoryId;
        setSelectedNavItem(navDrawerId);
        selectTab(BottomNavigationBar.Tab.NONE);
    }

    @Override
    public void showLineItem(CustomerProfile.Customer customer, CustomerProfile.Address address,
            ArrayList<CustomerProfile.Address> addresses, PurchaseOrder purchaseOrder, String discountCode, String comments) {
        // Stashes the order data before the address editor opens with OPEN_ORDER_DETAILS;
        // showCollectionItems rebuilds the order details from it.
        purchaseOrderData = purchaseOrder;
        appliedDiscountCode = discountCode;
        userComments = comments;
        addFragment(AddressEditFragment.newInstance(customer, address, addresses, AddressEditFragment.AddressAction.OPEN_ORDER_DETAILS,
                false));
    }

    @Override
    public void openOrder(String orderId) {
        // A null order id is ignored.
        if (orderId != null) {
            Fragment fragment = new OrderDetailsFragment2();
            Bundle bundle = new Bundle();
            bundle.putString("orderId", orderId);
            fragment.setArguments(bundle);
            addFragment(fragment);
        }
    }

    public void onSearchProductClicked(long productId) {
        addFragment(AppSettings.createProductFragment(productId));
    }

    @Override
    public void showResultsQuery(String orderId) {
        // Same order detail screen as openOrder, without the null check.
        Fragment fragment = new OrderDetailsFragment2();
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        fragment.setArguments(bundle);
        addFragment(fragment);
    }

    public void onSearchCartClicked() {
        addFragment(new ShoppingCartFragment());
    }

    @Override
    public void showRecommendations(ArrayList<Product2.RelatedProduct> relatedProducts) {
        // The related product ids are unboxed into a long[] with ArrayUtils.toPrimitive; a null or
        // empty list gives an empty array. Unlike storeIds, the list loads as BY_PRODUCTS_IDS.
        ArrayList<Long> productIds = new ArrayList<>();
        if (relatedProducts != null && !relatedProducts.isEmpty()) {
            for (Product2.RelatedProduct relatedProduct : relatedProducts) {
                productIds.add(Long.valueOf(relatedProduct.getId()));
            }
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("productsPreviewType", productOverviewPreviewType = AppSettings.getOverviewPageAvailableViews()[0]);
        productOverviewSortingType = null;
        bundle.putSerializable("productsSortingType", null);
        bundle.putSerializable("productsLoadingType",
                productOverviewLoadingType = ProductsOverviewFragment.LoadingType.BY_PRODUCTS_IDS);
        bundle.putSerializable("pageType", ProductsOverviewFragment.PageType.OVERVIEW);
        bundle.putLong("selectedNavDrawerId", -1L);
        bundle.putString("toolbarTitle", ShopUtils.getText(R.string.related_products));
        bundle.putSerializable("productsIds", ArrayUtils.toPrimitive(productIds.toArray(new Long[0])));
        bundle.putBoolean("forceHideSortFilter", true);
        ShopUtils.clearFilterCaches();
        Fragment fragment = new ProductsOverviewFragment();
        fragment.setArguments(bundle);
        addFragment(fragment);
    }

    @Override
    public void openAddAddress(CustomerProfile.Customer customer, AddAddressFragment.AfterAddAction action) {
        // Adding an address goes through the missing-addresses dialog with the given follow-up
        // action.
        showAddressesMissingDialog(customer, action);
    }

    public void onSearchWishlistClicked() {
        addFragment(new WishlistFragment());
    }

    @Override
    public void removeFromWishlist(long navDrawerId, SignInSignUpFragment.AfterAction openAction) {
        // Drops the top entry, then acts on the after-action ordinal: 0 opens the address list for
        // navDrawerId, 1 runs openOrderDetails, 2 opens the review form for the stored productId,
        // and 3 replaces the stack with home. Other ordinals stop after the pop.
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        if (supportFragmentManager.getBackStackEntryCount() > 0) {
            supportFragmentManager.popBackStack(supportFragmentManager
                    .getBackStackEntryAt(supportFragmentManager.getBackStackEntryCount() - 1).getId(), 1);
        }
        int ordinal = openAction.ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    if (ordinal == 3) {
                        replaceFragment(HomeFragment.newInstance(-1L), true);
                    }
                } else {
                    addFragment(AddReviewFragment.newInstance(productId));
                }
            } else {
                openOrderDetails();
            }
        } else {
            addFragment(AddressListFragment.newInstance(navDrawerId));
        }
    }

    @Override
    public void showTotals(String paymentUrl, long leavingTime, String orderId, String purchaseOrderId,
            String purchaseOrderIdentifier) {
        CheckoutPreferences.getInstance().putBoolean(this, "should_check_payment_later", true);
        CheckoutPreferences.getInstance().putLong(this, "payment_leaving_time", leavingTime);
        CheckoutPreferences.getInstance().putString(this, "purchase_order_id", purchaseOrderId);
        CheckoutPreferences.getInstance().putString(this, "purchase_order_identifier", purchaseOrderIdentifier);
        CheckoutPreferences.getInstance().remove(this, "purchase_order_payment_method");
        if (AppSettings.getPaymentFlow2() == AppConfig.GeneralSettings.PaymentFlow.WEBVIEW) {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            if (supportFragmentManager.getBackStackEntryCount() > 0) {
                supportFragmentManager.popBackStack(supportFragmentManager
                        .getBackStackEntryAt(supportFragmentManager.getBackStackEntryCount() - 1).getId(), 1);
            }
            addFragment(LinkFragment.newInstance(true, paymentUrl, 0.0, purchaseOrderId, purchaseOrderIdentifier));
        } else if (AppSettings.getPaymentFlow2() == AppConfig.GeneralSettings.PaymentFlow.BROWSER) {
            ShopUtils2.openUrl(this, paymentUrl);
        } else if (AppSettings.getPaymentFlow2() == AppConfig.GeneralSettings.PaymentFlow.CUSTOM_TAB) {
            ShopUtils2.openCustomTab(this, paymentUrl);
        }
    }

    @Override
    public void refreshList() {
        // Restarts at the splash screen with forceReload set and finishes this activity.
        Intent intent = new Intent(this, SplashActivity.class);
        intent.putExtra("forceReload", true);
        startActivity(intent);
        finish();
    }

    @Override
    public void showSummaryRow(AddressesPickerFragment.AddressType addressType, String billingId, String deliveryId,
            PurchaseOrder purchaseOrder, String discountCode, String comments) {
        // Stashes the order data before the address picker opens; onBackPressed rebuilds the order
        // details from it when the picker is left.
        purchaseOrderData = purchaseOrder;
        appliedDiscountCode = discountCode;
        userComments = comments;
        Fragment fragment = new AddressesPickerFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("addressType", addressType);
        bundle.putString("billingId", billingId);
        bundle.putString("deliveryId", deliveryId);
        fragment.setArguments(bundle);
        addFragment(fragment);
    }

    @Override
    public void showProduct(Banner brand) {
        // Brand overview for a home banner, newest first with sort and filter hidden, taking the
        // id from the banner.
        Bundle bundle = new Bundle();
        bundle.putSerializable("productsPreviewType", productOverviewPreviewType = AppSettings.getOverviewPageAvailableViews()[0]);
        bundle.putSerializable("productsSortingType", productOverviewSortingType = CartFilter.NEWEST);
        bundle.putSerializable("productsLoadingType",
                productOverviewLoadingType = ProductsOverviewFragment.LoadingType.BY_BRAND_ID);
        bundle.putSerializable("pageType", ProductsOverviewFragment.PageType.OVERVIEW);
        bundle.putLong("selectedNavDrawerId", -1L);
        bundle.putLong("selectedBrandId", brand.getId());
        bundle.putBoolean("forceHideSortFilter", true);
        ShopUtils.clearFilterCaches();
        Fragment fragment = new ProductsOverviewFragment();
        fragment.setArguments(bundle);
        addFragment(fragment);
    }

    @Override
    public void showDetailOption(AppConfig.OverviewSettings.AvailableView previewType, ProductsOverviewFragment.PageType pageType) {
        // Opens FilterActivity with request code 1. An overview page passes the category and a
        // search page passes the search input, and the preview type is stored so the rebuilt list
        // keeps it.
        productOverviewPreviewType = previewType;
        Intent intent = new Intent(this, FilterActivity.class);
        if (pageType == ProductsOverviewFragment.PageType.OVERVIEW) {
            intent.putExtra("selectedCategoryId", selectedCategoryId);
        } else if (pageType == ProductsOverviewFragment.PageType.SEARCH) {
            intent.putExtra("selectedSearchInput", selectedSearchInput);
        }
        intent.putExtra("pageType", pageType);
        startActivityForResult(intent, 1);
    }

    @Override
    public void showDetailSelection(AppConfig.OverviewSettings.AvailableView previewType) {
        // Opens SortByActivity with request code 2 and the current sorting, which onActivityResult
        // compares with the returned one.
        productOverviewPreviewType = previewType;
        Intent intent = new Intent(this, SortByActivity.class);
        intent.putExtra("selectedSortingType", productOverviewSortingType);
        startActivityForResult(intent, 2);
    }

    @Override
    public void showTaxLine(double paymentAmount, String purchaseOrderId, String purchaseOrderIdentifier) {
        // Drops the top entry, then opens LinkFragment with the amount: through newInstance for
        // WEBVIEW, with a plain argument bundle otherwise.
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        if (supportFragmentManager.getBackStackEntryCount() > 0) {
            supportFragmentManager.popBackStack(supportFragmentManager
                    .getBackStackEntryAt(supportFragmentManager.getBackStackEntryCount() - 1).getId(), 1);
        }
        if (AppSettings.getPaymentFlow2() == AppConfig.GeneralSettings.PaymentFlow.WEBVIEW) {
            addFragment(LinkFragment.newInstance(true, null, paymentAmount, purchaseOrderId, purchaseOrderIdentifier));
        } else {
            Fragment fragment = new LinkFragment();
            Bundle bundle = new Bundle();
            bundle.putDouble("paymentAmount", paymentAmount);
            bundle.putString("purchaseOrderId", purchaseOrderId);
            bundle.putString("purchaseOrderIdentifier", purchaseOrderIdentifier);
            fragment.setArguments(bundle);
            addFragment(fragment);
        }
    }

    @Override
    public void shareItem(long navDrawerId, SignInSignUpFragment.AfterAction openAction) {
        // Same routing as removeFromWishlist: the top entry is dropped and the after-action
        // ordinal picks the next screen.
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        if (supportFragmentManager.getBackStackEntryCount() > 0) {
            supportFragmentManager.popBackStack(supportFragmentManager
                    .getBackStackEntryAt(supportFragmentManager.getBackStackEntryCount() - 1).getId(), 1);
        }
        int ordinal = openAction.ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    if (ordinal == 3) {
                        replaceFragment(HomeFragment.newInstance(-1L), true);
                    }
                } else {
                    addFragment(AddReviewFragment.newInstance(productId));
                }
            } else {
                openOrderDetails();
            }
        } else {
            addFragment(AddressListFragment.newInstance(navDrawerId));
        }
    }

    public void onFilterBackClicked() {
        onBackPressed();
    }

    public void onPageProductClicked(long productId) {
        addFragment(AppSettings.createProductFragment(productId));
    }

    public void onProfileCartClicked() {
        addFragment(new ShoppingCartFragment());
    }

    public void onSortBackClicked() {
        onBackPressed();
    }

    @Override
    public void showHomeBanner(CustomerProfile customerProfile) {
        Dialog dialog = phoneRequiredDialog;
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        (phoneRequiredDialog = ShopUtils.buildAlertDialog(this, "", ShopUtils.getText(R.string.phone_number_required),
                ShopUtils.getText(R.string.alert_dialog_close), NoOpDialogClickListenerB.INSTANCE,
                ShopUtils.getText(R.string.add), new OpenOrderClickListener(this, customerProfile))).show();
    }

    public void onBarcodeBackClicked() {
        onBackPressed();
    }


    /**
     * The details form goes. When the checkout opened it to ask for a phone number, the checkout
     * checks the profile again.
     */
    @Override
    public void onDetailsUpdated() {
        // The top fragment is read before going back, while it still sits in the container.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        boolean fromCheckout = fragment instanceof EditUserDetailsFragment
                && ((EditUserDetailsFragment) fragment).focusRequiredPhoneFields;
        onBackPressed();
        if (fromCheckout) {
            openOrderDetails();
        }
    }

    /**
     * An order update failed; the order screen has shown the error and stays for another try.
     */
    @Override
    public void showCheckoutEmpty() {
    }

    /**
     * Creating the payment failed; the order screen has shown the error and stays for another try.
     */
    @Override
    public void showCouponInput() {
    }

    /**
     * A brand tapped on the home screen: the brand's products, as on a product page.
     */
    @Override
    public void removeItem(long brandId) {
        // Same brand overview as openBrand(long), newest first with sort and filter hidden.
        openBrand(brandId);
    }

    @Override
    public void openMenu() {
        // Opens the drawer directly, without the null check that setDrawerEnabled does.
        navigationDrawer.openDrawer();
    }

    @Override
    public void openCheckout(double amount, String paymentUrl) {
        // Same entry as onRetryPayment: the analytics event and payment state are written before
        // the payment URL opens.
        startPayment(amount, paymentUrl);
    }

    /**
     * The rate dialog's listener: the rate banner opens the Play Store page of this activity's app.
     */
    public static class RateAppHandler implements WidgetMarker {
        /**
         * Activity passed in by showRateAppDialog when the handler is created.
         */
        public final Activity activity;

        public RateAppHandler(Activity activity) {
            this.activity = activity;
        }
    }
}
