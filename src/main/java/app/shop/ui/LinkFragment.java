/*
 * Shows the payment step of checkout, either as a WebView that loads a payment URL or as a native
 * list of payment methods with a pay button. The setup values come from the newInstance arguments,
 * and the progress fields are kept across recreation through onSaveInstanceState and onCreate.
 * onResume picks the flow. In the web flow it loads the page and then polls the order status once
 * a second through a Handler until a final status arrives. If an order was submitted it checks the
 * status once. Otherwise it loads the payment methods. Every Retrofit call is stored in a field so
 * onPause can cancel it, and results reach the host activity through the PaymentView listener.
 */
package app.shop.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obdenor.shop.ObdenorApplication;
import com.obdenor.shop.R;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import app.shop.adapter.PaymentMethodAdapter;
import app.callbacks.PaymentView;
import app.callbacks.TitleMarker;
import app.catalog.model.ApiError;
import app.config.model.AppConfig;
import app.purchase.model.PaymentDetails;
import app.purchase.model.PaymentLink;
import app.purchase.model.PaymentResponse;
import app.shop.util.AppSettings;
import app.shop.util.SharedInstance;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;
import app.font.TypefaceRegistry;

import static app.purchase.model.PaymentResponse.PaymentStatusInfo.PaymentState.AWAITING;
import static app.purchase.model.PaymentResponse.PaymentStatusInfo.PaymentState.CANCELLED;
import static app.purchase.model.PaymentResponse.PaymentStatusInfo.PaymentState.PAID;
import static app.font.TypefaceRegistry.FontWeight.BOLD;
import static app.font.TypefaceRegistry.FontWeight.REGULAR;
import static app.font.TypefaceRegistry.FontWeight.SEMI_BOLD;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.common.CommonUtils;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.appcompat.content.res.AppCompatResources;
import org.apache.commons.validator.routines.UrlValidator;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * The host activity must implement PaymentView, or onAttach throws. Widget fields are filled in
 * onCreateView, and the network calls, snackbars and handler are released in onPause.
 */
public class LinkFragment extends Fragment implements TitleMarker {

    public static final String TAG = LinkFragment.class.getSimpleName();
    /************ Widgets ***********/
    // Coordinator layout
    public CoordinatorLayout coordinatorLayout;
    // Parent layout for setting background color
    public RelativeLayout parentLayout;
    // Toolbar
    public ImageButton backButton;
    /**
     * actionTitle shows the close label and has its own click listener, separate from backButton.
     */
    public TextView toolbarTitle, actionTitle;
    // Web view widgets
    public WebView webView;
    /**
     * Made visible in OrderDialogListener.onPageStarted and hidden by the WebChromeClient once
     * progress reaches 100.
     */
    public ProgressBar webViewProgressBar;
    // Details widgets
    public ScrollView detailsScrollView;
    public LinearLayout navigationContainer;
    /**
     * Three step tabs, each with its own start, middle or end background. Only the payment tab is
     * tinted with the main color, which marks it as the current step.
     */
    public TextView orderNavigation, paymentNavigation, confirmationNavigation;
    public LinearLayout paymentMethodTitleContainer;
    public TextView paymentMethodTitle;
    public ImageView padlockIcon;
    public TextView toChargeTitle;
    /**
     * Nested scrolling is turned off in onCreateView, so this list scrolls with detailsScrollView
     * instead of on its own.
     */
    public RecyclerView paymentMethodsRecyclerView;
    public ProgressBar paymentMethodsProgressBar;
    /**
     * Created empty in onCreateView and filled by loadPaymentMethods. selectPaymentMethod calls
     * clearSelection on it when the server rejects a choice.
     */
    public PaymentMethodAdapter paymentMethodsAdapter;
    /**
     * While a request runs, showPayProgress blanks this button's text and makes it unclickable,
     * and hidePayProgress restores both.
     */
    public Button payButton;
    public ProgressBar payProgressBar;
    // Snackbar
    public Snackbar orderSnackbar, paymentSnackbar, retrySnackbar;
    /************ Bundle variables ***********/
    public boolean useWebviewPayment;
    /**
     * The web flow is used only when useWebviewPayment is set and this URL is non-null and not
     * blank. Otherwise the native method list is shown.
     */
    public String paymentUrl;
    /**
     * Formatted into the "to charge" title once, in onCreateView.
     */
    public double paymentAmount;
    /**
     * This and purchaseOrderIdentifier are passed together to every payment API request in this
     * class.
     */
    public String purchaseOrderId;
    public String purchaseOrderIdentifier;
    /************ Local variables ***********/
    public boolean isOrderSubmitted = false;
    /**
     * This class only restores, saves and forwards this value to the listener. The same holds for
     * paymentOrderId.
     */
    public long paymentLeavingTimeMs = 0L;
    public String paymentOrderId;
    /**
     * Set only when the server accepts a setPaymentMethod request, and forwarded with every status
     * report.
     */
    public String paymentMethodId;
    /**
     * The last status a poll stored. It stays null until a successful poll returns a status
     * without an error message. onResume skips polling once it is PAID or CANCELLED.
     */
    public PaymentResponse.PaymentStatusInfo.PaymentState receivedPaymentStatus;
    /**
     * Set when a URL from the payment page is handed to an external app. After that, onResume
     * stops reloading the page, and polling also treats AWAITING as final.
     */
    public boolean isPaymentBankAppWasOpened = false;
    /*********** Handler ***********/
    public Handler handler;
    /************ Callbacks ***********/
    public FragmentActivity activity;
    /**
     * Assigned in onAttach and set to null in onDetach. Pending requests are cancelled earlier, in
     * onPause.
     */
    public PaymentView listener;
    /************ Calls ***********/
    public Call<PaymentDetails> paymentsCall;
    /**
     * Declared with a wildcard because setPaymentMethod's response type is not used. Success is
     * judged only by response.isSuccessful().
     */
    public Call<?> selectMethodCall;
    public Call<PaymentLink> statusCall;
    /**
     * Shared by checkSubmittedOrder and pollPaymentStatus, so it always holds whichever status
     * request started last.
     */
    public Call<PaymentResponse> payCall;

    /**
     * The keys written here are read back in onCreate and written again in onSaveInstanceState. If
     * a key is renamed in only one place, the read silently yields false, 0 or null.
     */
    public static LinkFragment newInstance(boolean useWebviewPayment, String paymentUrl, double paymentAmount, String purchaseOrderId, String purchaseOrderIdentifier) {
        // The arguments bundle survives recreation together with the fragment, but onCreate
        // prefers saved state whenever it exists.
        LinkFragment fragment = new LinkFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("useWebviewPayment", useWebviewPayment);
        bundle.putString("paymentUrl", paymentUrl);
        bundle.putDouble("paymentAmount", paymentAmount);
        bundle.putString("purchaseOrderId", purchaseOrderId);
        bundle.putString("purchaseOrderIdentifier", purchaseOrderIdentifier);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Cached so callbacks and onResume can use the activity without calling getActivity() each
        // time.
        activity = getActivity();

        // getActivity() must implement PaymentView. Otherwise the cast failure is recorded and
        // rethrown with a message naming getActivity().
        try {
            // A plain cast, so a host that does not implement PaymentView fails here, at attach
            // time, and not later at the first listener call.
            listener = (PaymentView) getActivity();
        } catch (ClassCastException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            throw new ClassCastException(getActivity().toString() + " must implement " + PaymentView.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state, when present, holds both the arguments and the progress fields (submitted
        // flag, method id, last status, bank-app flag), so a recreated fragment resumes the same
        // flow.
        if (savedInstanceState != null) {
            useWebviewPayment = savedInstanceState.getBoolean("useWebviewPayment");
            paymentUrl = savedInstanceState.getString("paymentUrl");
            paymentAmount = savedInstanceState.getDouble("paymentAmount");
            purchaseOrderId = savedInstanceState.getString("purchaseOrderId");
            purchaseOrderIdentifier = savedInstanceState.getString("purchaseOrderIdentifier");
            isOrderSubmitted = savedInstanceState.getBoolean("isOrderSubmitted");
            paymentLeavingTimeMs = savedInstanceState.getLong("paymentLeavingTimeMs");
            paymentOrderId = savedInstanceState.getString("paymentOrderId");
            paymentMethodId = savedInstanceState.getString("paymentMethodId");
            // getSerializable returns null when the key is absent or was saved as null, which
            // leaves the status unknown.
            receivedPaymentStatus = (PaymentResponse.PaymentStatusInfo.PaymentState) savedInstanceState.getSerializable("receivedPaymentStatus");
            isPaymentBankAppWasOpened = savedInstanceState.getBoolean("isPaymentBankAppWasOpened");
        } else {
            Bundle arguments = getArguments();
            if (arguments == null) {
                // A fragment created without newInstance (and so without arguments) fails fast
                // here on its first creation.
                throw new IllegalArgumentException("getArguments() == null");
            } else {
                useWebviewPayment = arguments.getBoolean("useWebviewPayment");
                paymentUrl = arguments.getString("paymentUrl");
                paymentAmount = arguments.getDouble("paymentAmount");
                purchaseOrderId = arguments.getString("purchaseOrderId");
                purchaseOrderIdentifier = arguments.getString("purchaseOrderIdentifier");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Relies on the listener assigned in onAttach.
        listener.hideNavigation();
        // Hiding navigation first depends on listener having been set in onAttach.
        View view = inflater.inflate(R.layout.fragment_payment_details, container, false);

        // Looked up in the activity's layout, not the fragment's, so every snackbar this class
        // shows is anchored to the activity's coordinator.
        coordinatorLayout = getActivity().findViewById(R.id.fragment_coordinator_layout);

        parentLayout = view.findViewById(R.id.parent_layout);

        backButton = view.findViewById(R.id.icon1);
        toolbarTitle = view.findViewById(R.id.toolbar_title);
        actionTitle = view.findViewById(R.id.action_title);

        webView = view.findViewById(R.id.payment_web_view);
        webViewProgressBar = view.findViewById(R.id.payment_webview_progress_bar);

        detailsScrollView = view.findViewById(R.id.payment_details_scroll_view);
        navigationContainer = view.findViewById(R.id.navigation_container);
        orderNavigation = view.findViewById(R.id.order_navigation);
        paymentNavigation = view.findViewById(R.id.payment_navigation);
        confirmationNavigation = view.findViewById(R.id.confirmation_navigation);
        paymentMethodTitleContainer = view.findViewById(R.id.payment_method_title_container);
        paymentMethodTitle = view.findViewById(R.id.payment_method_title);
        padlockIcon = view.findViewById(R.id.padlock_icon);
        toChargeTitle = view.findViewById(R.id.to_charge_title);
        paymentMethodsRecyclerView = view.findViewById(R.id.payment_method_recyclerview);
        paymentMethodsProgressBar = view.findViewById(R.id.payment_method_progress_bar);
        payButton = view.findViewById(R.id.pay);
        payProgressBar = view.findViewById(R.id.pay_progress_bar);

        // The inflater's context is used for the background, the layout resources and the margin
        // dimension. The typeface and tint calls below use the cached activity.
        Context context = inflater.getContext();

        // Set background color
        parentLayout.setBackgroundColor(AppSettings.getBackgroundColorInt2(context));

        // Icons
        backButton.setImageResource(ShopUtils2.getCloseIcon());
        // Load icon
        List<Integer> iconSourceSet = Arrays.asList(R.drawable.ic_padlock1, R.drawable.ic_padlock2, R.drawable.ic_padlock3, R.drawable.ic_padlock4, R.drawable.ic_padlock5,
                R.drawable.ic_padlock6, R.drawable.ic_padlock7, R.drawable.ic_padlock8, R.drawable.ic_padlock9, R.drawable.ic_padlock10,
                R.drawable.ic_padlock11, R.drawable.ic_padlock12, R.drawable.ic_padlock13, R.drawable.ic_padlock14, R.drawable.ic_padlock15,
                R.drawable.ic_padlock16, R.drawable.ic_padlock17, R.drawable.ic_padlock18, R.drawable.ic_padlock19, R.drawable.ic_padlock20,
                R.drawable.ic_padlock21, R.drawable.ic_padlock22, R.drawable.ic_padlock23, R.drawable.ic_padlock24, R.drawable.ic_padlock25,
                R.drawable.ic_padlock26, R.drawable.ic_padlock27, R.drawable.ic_padlock28, R.drawable.ic_padlock29, R.drawable.ic_padlock30,
                R.drawable.ic_padlock31, R.drawable.ic_padlock32, R.drawable.ic_padlock33, R.drawable.ic_padlock34, R.drawable.ic_padlock35,
                R.drawable.ic_padlock36, R.drawable.ic_padlock37, R.drawable.ic_padlock38, R.drawable.ic_padlock39, R.drawable.ic_padlock40,
                R.drawable.ic_padlock41);
        // Picks one of the 41 padlock drawables, based on the configured icon-set value.
        padlockIcon.setImageResource(ShopUtils2.selectByIndex(iconSourceSet, AppSettings.getIconSet2()));

        // && binds tighter than ||, so navigation is hidden when the flow is WEBVIEW, or when the
        // shop type is SHOPIFY and the flow is BROWSER or CUSTOM_TAB. For example, a SHOPIFY shop
        // on CUSTOM_TAB hides the tabs, and any other shop on CUSTOM_TAB shows them.
        if (AppSettings.getPaymentFlow2() == AppConfig.GeneralSettings.PaymentFlow.WEBVIEW ||
                AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY &&
                        (AppSettings.getPaymentFlow2() == AppConfig.GeneralSettings.PaymentFlow.BROWSER ||
                                AppSettings.getPaymentFlow2() == AppConfig.GeneralSettings.PaymentFlow.CUSTOM_TAB)) {
            navigationContainer.setVisibility(View.GONE);

            // Get layout params of element and assign it
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) paymentMethodTitleContainer.getLayoutParams();
            // With the step tabs gone, the title container's top margin is set to zero. The other
            // three margins keep their layout values.
            layoutParams.setMargins(layoutParams.leftMargin, 0, layoutParams.rightMargin, layoutParams.bottomMargin);
            paymentMethodTitleContainer.setLayoutParams(layoutParams);
        } else {
            navigationContainer.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) paymentMethodTitleContainer.getLayoutParams();
            // With the tabs visible, the top margin becomes activity_vertical_margin, converted
            // from the dimension resource to pixels by truncation.
            layoutParams.setMargins(layoutParams.leftMargin, (int) context.getResources().getDimension(R.dimen.activity_vertical_margin),
                    layoutParams.rightMargin, layoutParams.bottomMargin);
            paymentMethodTitleContainer.setLayoutParams(layoutParams);
        }

        // The same condition decides the flow in onResume. The native details are shown for a null
        // or whitespace-only URL even when useWebviewPayment is true.
        if (useWebviewPayment && paymentUrl != null && !paymentUrl.trim().isEmpty()) {
            detailsScrollView.setVisibility(View.GONE);
            // Stays hidden until the WebViewClient reports that a page has started loading.
            webViewProgressBar.setVisibility(View.GONE); // Loading progress bar, not ready yet
            webView.setVisibility(View.VISIBLE);
        } else {
            webView.setVisibility(View.GONE);
            webViewProgressBar.setVisibility(View.GONE);
            detailsScrollView.setVisibility(View.VISIBLE);
        }

        toolbarTitle.setText(ShopUtils.getText(R.string.payment_title));
        actionTitle.setText(ShopUtils.getText(R.string.toolbar_close_button));
        confirmationNavigation.setText(ShopUtils.getText(R.string.confirmation_title));
        paymentNavigation.setText(ShopUtils.getText(R.string.payment_title));
        orderNavigation.setText(ShopUtils.getText(R.string.order_title));
        // Produces "<to charge text>: <formatted amount>" from the string resource and
        // ShopUtils.formatPrice.
        toChargeTitle.setText(String.format("%s: %s", ShopUtils.getText(R.string.to_charge), ShopUtils.formatPrice(paymentAmount)));
        paymentMethodTitle.setText(ShopUtils.getText(R.string.payment_method));
        payButton.setText(ShopUtils.getText(R.string.pay));

        toolbarTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(BOLD, activity));
        actionTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(SEMI_BOLD, activity));
        orderNavigation.setTypeface(TypefaceRegistry.getInstance().getTypeface(SEMI_BOLD, activity));
        paymentNavigation.setTypeface(TypefaceRegistry.getInstance().getTypeface(SEMI_BOLD, activity));
        confirmationNavigation.setTypeface(TypefaceRegistry.getInstance().getTypeface(SEMI_BOLD, activity));
        paymentMethodTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(SEMI_BOLD, activity));
        toChargeTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(SEMI_BOLD, activity));
        payButton.setTypeface(TypefaceRegistry.getInstance().getTypeface(REGULAR, activity));

        // mutate() gives each tab its own drawable state. Without it, the color filters set below
        // could carry over to other users of the same drawable resource.
        orderNavigation.setBackground(DrawableCompat.wrap(AppCompatResources.getDrawable(activity,
                R.drawable.icon_navigation_start)).mutate());
        paymentNavigation.setBackground(DrawableCompat.wrap(AppCompatResources.getDrawable(activity,
                R.drawable.icon_navigation_middle)).mutate());
        confirmationNavigation.setBackground(DrawableCompat.wrap(AppCompatResources.getDrawable(activity,
                R.drawable.icon_navigation_end)).mutate());
        orderNavigation.getBackground().setColorFilter(ContextCompat.getColor(activity, R.color.orderDetailsNavigationTab), PorterDuff.Mode.SRC_ATOP);
        orderNavigation.setTextColor(ContextCompat.getColor(activity, R.color.orderDetailsNavigationTabText));
        // The active payment tab takes the app's main color, while the order and confirmation tabs
        // use the neutral tab color.
        paymentNavigation.getBackground().setColorFilter(AppSettings.getMainColorInt2(activity), PorterDuff.Mode.SRC_ATOP);
        paymentNavigation.setTextColor(ContextCompat.getColor(activity, R.color.orderDetailsNavigationTabTextAccent));
        confirmationNavigation.getBackground().setColorFilter(ContextCompat.getColor(activity, R.color.orderDetailsNavigationTab), PorterDuff.Mode.SRC_ATOP);
        confirmationNavigation.setTextColor(ContextCompat.getColor(activity, R.color.orderDetailsNavigationTabText));

        // Starts with an empty list and a reference to this fragment. Items arrive later, from
        // loadPaymentMethods.
        paymentMethodsAdapter = new PaymentMethodAdapter(activity, new ArrayList<>(), this);
        paymentMethodsRecyclerView.setAdapter(paymentMethodsAdapter);
        // Without an item animator, the full reload in loadPaymentMethods redraws rows without
        // change animations.
        paymentMethodsRecyclerView.setItemAnimator(null);
        CommonUtils.setLinearLayoutManager(1, false, paymentMethodsRecyclerView);
        // The list sits inside detailsScrollView, so turning nested scrolling off lets the outer
        // view do all the scrolling.
        paymentMethodsRecyclerView.setNestedScrollingEnabled(false);

        backButton.setOnClickListener(new ConfirmOrderClickListener(this));
        actionTitle.setOnClickListener(new ServiceStartClickListener(this));
        payButton.setOnClickListener(new CheckoutClickListener(this, activity));

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment does not hold the activity after detach.
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // A cancelled call still reaches its callback, but every callback here returns early when
        // isCanceled() is true, so no UI is touched while paused.
        if (paymentsCall != null) paymentsCall.cancel();
        if (selectMethodCall != null) selectMethodCall.cancel();
        if (statusCall != null) statusCall.cancel();
        if (payCall != null) payCall.cancel();
        if (orderSnackbar != null) orderSnackbar.dismiss();
        if (paymentSnackbar != null) paymentSnackbar.dismiss();
        if (retrySnackbar != null) retrySnackbar.dismiss();
        if (webView != null) webView.stopLoading();
        // Removing all callbacks ends the polling chain from schedulePaymentPolling. onResume
        // starts a new chain.
        if (handler != null) handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is the same condition onCreateView uses to show the WebView. Keep the two in sync.
        if (useWebviewPayment && this.paymentUrl != null && !this.paymentUrl.trim().isEmpty()) {
            // Once a bank app has been opened, the payment page is not reloaded on return, so the
            // user is not sent back to the start of the page flow.
            if (!isPaymentBankAppWasOpened) {
                loadWebPayment(activity, this.paymentUrl);
            }

            // A PAID or CANCELLED status is final, so polling is not restarted. Any other value,
            // or null, starts a new chain below.
            if (receivedPaymentStatus != null &&
                    (receivedPaymentStatus == PAID || receivedPaymentStatus == CANCELLED)) {
                return;
            }

            // The current bank-app flag is captured here. Polling started before an app was opened
            // keeps the old value until the next resume.
            schedulePaymentPolling(purchaseOrderId, purchaseOrderIdentifier, isPaymentBankAppWasOpened);
            return;
        }

        // The native flow has two states: after an order is submitted, its status is checked once;
        // before that, the method list is reloaded on every resume.
        if (isOrderSubmitted) {
            checkSubmittedOrder(activity, purchaseOrderId, purchaseOrderIdentifier);
            return;
        }

        loadPaymentMethods(activity, purchaseOrderId, purchaseOrderIdentifier);
    }

    /**
     * super.onSaveInstanceState is not called here. The fragment's own state is written directly
     * into outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keys must match those read in onCreate. receivedPaymentStatus is stored as Serializable,
        // which every enum is, and it may be null.
        outState.putBoolean("useWebviewPayment", useWebviewPayment);
        outState.putString("paymentUrl", paymentUrl);
        outState.putDouble("paymentAmount", paymentAmount);
        outState.putString("purchaseOrderId", purchaseOrderId);
        outState.putString("purchaseOrderIdentifier", purchaseOrderIdentifier);
        outState.putBoolean("isOrderSubmitted", isOrderSubmitted);
        outState.putLong("paymentLeavingTimeMs", paymentLeavingTimeMs);
        outState.putString("paymentOrderId", paymentOrderId);
        outState.putString("paymentMethodId", paymentMethodId);
        outState.putSerializable("receivedPaymentStatus", receivedPaymentStatus);
        outState.putBoolean("isPaymentBankAppWasOpened", isPaymentBankAppWasOpened);
    }

    /****
     * Load payments
     ****/
    public final void loadPaymentMethods(Context context, String purchaseOrderId, String purchaseOrderIdentifier) {
        // When offline, no request is made. The indefinite snackbar's retry action is the only way
        // to try again before the next resume.
        if (ObdenorApplication.networkMonitor.isConnected()) {
            // The spinner check keeps repeated calls from toggling visibility again. INVISIBLE
            // keeps the list's space in the layout while it loads.
            if (paymentMethodsProgressBar != null && paymentMethodsProgressBar.getVisibility() != View.VISIBLE) {
                paymentMethodsRecyclerView.setVisibility(View.INVISIBLE);
                paymentMethodsProgressBar.setVisibility(View.VISIBLE);
            }

            // Stored in a field so onPause can cancel it.
            paymentsCall = ShopUtils.createDefaultApi().getPaymentMethods(purchaseOrderId, purchaseOrderIdentifier);
            paymentsCall.enqueue(new Callback<PaymentDetails>() {
                @Override
                public void onResponse(Call<PaymentDetails> call, Response<PaymentDetails> response) {
                    // Calls cancelled by onPause arrive here and stop before touching views that
                    // may be gone.
                    if (call.isCanceled()) {
                        return;
                    }

                    SharedInstance.getInstance();

                    // The spinner is replaced by the list before the outcome is checked, so both
                    // the error and the success branches end with the list visible.
                    showPaymentMethodsList(LinkFragment.this);

                    // Error
                    if (!response.isSuccessful()) {
                        // The parsed error messages form an array, which showPaymentMethodsError
                        // joins into one dialog message.
                        ApiError apiError = ShopUtils.parseResponse(response);
                        showPaymentMethodsError(LinkFragment.this, context, purchaseOrderId, purchaseOrderIdentifier, apiError.getErrorMessage());
                        return;
                    }

                    // Success
                    if (response.body() != null && response.body().getPaymentMethods() != null && !response.body().getPaymentMethods().isEmpty()) {
                        ArrayList<PaymentDetails.PaymentMethod> paymentMethods = response.body().getPaymentMethods();
                        // Preselect the first method marked as selected
                        paymentMethodsAdapter.selectedIndex = -1;
                        for (int i = 0; i < paymentMethods.size(); i++) {
                            if (paymentMethods.get(i).isSelected()) {
                                paymentMethodsAdapter.selectedIndex = i;
                                break;
                            }
                        }
                        // The adapter's list is replaced, not appended to, so a reload after a
                        // retry does not duplicate rows.
                        paymentMethodsAdapter.items.clear();
                        paymentMethodsAdapter.items.addAll(paymentMethods);
                        paymentMethodsAdapter.notifyDataSetChanged();
                        paymentMethodsAdapter.notifyDataSetChanged();
                        return;
                    }

                    // Unspecified case, some of parameters was not returned
                    showPaymentMethodsError(LinkFragment.this, context, purchaseOrderId, purchaseOrderIdentifier, null);
                }

                @Override
                public void onFailure(Call<PaymentDetails> call, Throwable throwable) {
                    if (call.isCanceled()) {
                        return;
                    }

                    SharedInstance.getInstance();

                    showPaymentMethodsList(LinkFragment.this);
                    // A network failure shows the generic error dialog plus the retry snackbar,
                    // the same as an unspecified response.
                    showPaymentMethodsError(LinkFragment.this, context, purchaseOrderId, purchaseOrderIdentifier, null);
                }
            });
        } else {
            // Kept in orderSnackbar so onPause dismisses it. Its retry action takes the same order
            // ids.
            orderSnackbar = ShopUtils.makeStyledSnackbar(
                    coordinatorLayout,
                    ShopUtils.getText(R.string.snackbar_no_connection),
                    BaseTransientBottomBar.LENGTH_INDEFINITE
            );
            orderSnackbar.setAction(ShopUtils.getText(R.string.snackbar_retry), new ActionClickListener5(this, context, purchaseOrderId, purchaseOrderIdentifier));
            orderSnackbar.show();
        }
    }

    /**
     * Makes a single status request for a submitted order. It reports success to the listener only
     * when the response has a status and no error message.
     */
    public final void checkSubmittedOrder(Context context, String purchaseOrderId, String purchaseOrderIdentifier) {
        if (ObdenorApplication.networkMonitor.isConnected()) {
            // Blanks and disables the pay button until the response or failure callback calls
            // hidePayProgress.
            showPayProgress();

            payCall = ShopUtils.createDefaultApi().getPaymentStatus(purchaseOrderId, purchaseOrderIdentifier);
            payCall.enqueue(new Callback<PaymentResponse>() {
                @Override
                public void onResponse(Call<PaymentResponse> call, Response<PaymentResponse> response) {
                    if (call.isCanceled()) {
                        return;
                    }

                    SharedInstance.getInstance();

                    // Progress is hidden before branching, so the button is usable again even when
                    // no branch below applies.
                    hidePayProgress(LinkFragment.this);

                    if (!response.isSuccessful()) {
                        ApiError apiError = ShopUtils.parseResponse(response);
                        showPaymentStatusError(LinkFragment.this, context, purchaseOrderId, purchaseOrderIdentifier, apiError.getErrorMessage());
                        return;
                    }
                    // A successful body with an error message or no status does nothing more. The
                    // user can try again through a later resume.
                    if (response.body() != null && response.body().getPaymentStatus().getErrorMessage() == null &&
                            response.body().getPaymentStatus().getPaymentStatus() != null) {
                        // The method id and order ids go to the host, which handles the success
                        // screen.
                        listener.showPaymentSuccess(
                                response.body().getPaymentStatus().getPaymentStatus(),
                                paymentLeavingTimeMs,
                                paymentOrderId,
                                purchaseOrderId,
                                purchaseOrderIdentifier,
                                paymentMethodId
                        );
                    }
                }

                @Override
                public void onFailure(Call<PaymentResponse> call, Throwable throwable) {
                    if (call.isCanceled()) {
                        return;
                    }

                    SharedInstance.getInstance();

                    hidePayProgress(LinkFragment.this);
                    showPaymentStatusError(LinkFragment.this, context, purchaseOrderId, purchaseOrderIdentifier, null);
                }
            });
        } else {
            orderSnackbar = ShopUtils.makeStyledSnackbar(
                    coordinatorLayout,
                    ShopUtils.getText(R.string.snackbar_no_connection),
                    BaseTransientBottomBar.LENGTH_INDEFINITE
            );
            orderSnackbar.setAction(ShopUtils.getText(R.string.snackbar_retry), new LinkClickListener2(this, context, purchaseOrderId, purchaseOrderIdentifier));
            orderSnackbar.show();
        }
    }

    public final void pollPaymentStatus(String purchaseOrderId, String purchaseOrderIdentifier, boolean isPaymentBankAppWasOpened) {
        // Sends one status request per call. schedulePaymentPolling calls it on each tick.
        if (ObdenorApplication.networkMonitor.isConnected()) {
            // Each poll replaces payCall, so onPause cancels only the latest request.
            payCall = ShopUtils.createDefaultApi().getPaymentStatus(purchaseOrderId, purchaseOrderIdentifier);
            payCall.enqueue(new Callback<PaymentResponse>() {
                @Override
                public void onResponse(Call<PaymentResponse> call, Response<PaymentResponse> response) {
                    if (call.isCanceled()) {
                        return;
                    }

                    SharedInstance.getInstance();

                    // Unsuccessful responses and network failures are ignored here, so the next
                    // tick simply asks again.
                    if (response.isSuccessful()) {
                        if (response.body() != null && response.body().getPaymentStatus().getErrorMessage() == null &&
                                response.body().getPaymentStatus().getPaymentStatus() != null) {
                            // Stored even when not final, so the status is saved with the instance
                            // state and the scheduled runnable checks the latest value.
                            receivedPaymentStatus = response.body().getPaymentStatus().getPaymentStatus();

                            // The same final test as the runnable. For example, AWAITING with the
                            // bank-app flag false is not final and polling continues, while
                            // AWAITING with the flag true is reported.
                            if (receivedPaymentStatus == CANCELLED ||
                                    receivedPaymentStatus == PAID ||
                                    (isPaymentBankAppWasOpened && receivedPaymentStatus == AWAITING)) {
                                // Pending ticks are removed before reporting, so the runnable does
                                // not report the same status a second time.
                                if (handler != null) handler.removeCallbacksAndMessages(null);
                                listener.showPaymentFailure(
                                        receivedPaymentStatus,
                                        paymentLeavingTimeMs,
                                        paymentOrderId,
                                        purchaseOrderId,
                                        purchaseOrderIdentifier,
                                        paymentMethodId
                                );
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<PaymentResponse> call, Throwable throwable) {
                    if (call.isCanceled()) {
                        return;
                    }

                    SharedInstance.getInstance();
                }
            });
        } else {
            orderSnackbar = ShopUtils.makeStyledSnackbar(
                    coordinatorLayout,
                    ShopUtils.getText(R.string.snackbar_no_connection),
                    BaseTransientBottomBar.LENGTH_INDEFINITE
            );
            // The retry action takes the bank-app flag that was captured for this poll.
            orderSnackbar.setAction(ShopUtils.getText(R.string.snackbar_retry), new SaveAddressClickListener(this, purchaseOrderId, purchaseOrderIdentifier, isPaymentBankAppWasOpened));
            orderSnackbar.show();
        }
    }

    /**
     * Polls the payment status once a second until it is CANCELLED, PAID, or AWAITING after a bank
     * app was opened, then reports it through showPaymentFailure. The bank-app flag is the value
     * at scheduling time, so an app opened later only counts once onResume schedules polling again.
     */
    public final void schedulePaymentPolling(final String purchaseOrderId, final String purchaseOrderIdentifier, final boolean isPaymentBankAppWasOpened) {
        if (handler == null) {
            // new Handler() binds to the calling thread's Looper. onResume calls this on the main
            // thread, so ticks and their UI work run there.
            handler = new Handler();
        }
        // The first tick runs after 1000 ms, and each tick reposts the same Runnable. One call
        // keeps a single chain alive until a final status is seen or onPause removes all callbacks.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The status checked here comes from an earlier poll, so a final status is
                // reported at most one tick after the response that set it.
                if (receivedPaymentStatus == CANCELLED || receivedPaymentStatus == PAID ||
                        (isPaymentBankAppWasOpened && receivedPaymentStatus == AWAITING)) {
                    // Stop polling and report the final status
                    listener.showPaymentFailure(
                            receivedPaymentStatus,
                            paymentLeavingTimeMs,
                            paymentOrderId,
                            purchaseOrderId,
                            purchaseOrderIdentifier,
                            paymentMethodId
                    );
                    return;
                }

                // Requests are sent on a fixed one-second beat whether or not the previous one has
                // finished. At 1000 ms and 2000 ms a request is sent, and payCall then refers to
                // the newer one.
                pollPaymentStatus(purchaseOrderId, purchaseOrderIdentifier, isPaymentBankAppWasOpened);

                // Reposting the same Runnable keeps one chain per schedulePaymentPolling call.
                // Calling that method twice without onPause in between would run two chains.
                handler.postDelayed(this, 1000);
            }
        }, 1000);
    }

    public final void loadWebPayment(final Context context, String url) {
        // The converted URI may be null. In that case an empty string is loaded below.
        Uri uri = ShopUtils2.toUri(url, true);

        // A one-element array lets the WebViewClient and its dialog listener share one mutable
        // flag. uris collects each URL intercepted while that flag is true.
        final boolean[] recordUris = {true};
        final ArrayList<Uri> uris = new ArrayList<>();

        // Clearing cache and history makes each load of the payment page start from the network
        // with no back stack.
        webView.clearCache(true);
        webView.clearHistory();

        // The payment pages need JavaScript, window opening and DOM storage. Zoom controls, scroll
        // bars, geolocation and form-data saving are turned off.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setGeolocationEnabled(false);
        webView.getSettings().setNeedInitialFocus(false);
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setDomStorageEnabled(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress is pushed to the bar on each update. Only a value of exactly 100 hides
                // it, and the next onPageStarted shows it again.
                webViewProgressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    webViewProgressBar.setVisibility(View.GONE);
                }
            }
        });

        // Gets the target URI plus the shared flag and list, so later handling can refer back to
        // the original payment page.
        webView.setWebViewClient(new OrderDialogListener(context, recordUris, uris, uri));

        webView.loadUrl(uri == null ? "" : uri.toString());
    }

    /****
     * Select payment
     ****/
    public final void selectPaymentMethod(final Context context, final String purchaseOrderId, final String purchaseOrderIdentifier, final String providerId, final String methodId, final boolean isSelected, Map<String, String> otherData) {
        // Only a selection triggers a request. Deselecting an item does nothing.
        if (!isSelected) return;

        // When offline, the retry snackbar replays this call with every original argument,
        // including otherData.
        if (ObdenorApplication.networkMonitor.isConnected()) {
            showPayProgress();

            // Builds a body of the form {"purchaseorderid":…, "purchaseorderidentifier":…,
            // "providerid":…, "methodid":…, "options":{…}}. options is included only when
            // otherData is non-null.
            JSONObject paramObject = new JSONObject();
            try {
                paramObject.put("purchaseorderid", purchaseOrderId);
                paramObject.put("purchaseorderidentifier", purchaseOrderIdentifier);
                paramObject.put("providerid", providerId);
                paramObject.put("methodid", methodId);

                if (otherData != null) {
                    paramObject.put("options", new JSONObject(otherData));
                }
            } catch (JSONException e) {
                CommonUtils.logException(e);
            }
            // The media type is resolved through CommonUtils with a UTF-8 JSON default. The body
            // text is the JSON object's string form.
            RequestBody body = RequestBody.create(CommonUtils.parseMediaType(paramObject, "application/json; charset=utf-8"), paramObject.toString());

            selectMethodCall = ShopUtils.createDefaultApi().setPaymentMethod(body);
            // A raw Callback, because the response body is never read. Only isSuccessful() and the
            // parsed error are used.
            selectMethodCall.enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    if (call.isCanceled()) {
                        return;
                    }

                    SharedInstance.getInstance();

                    hidePayProgress(LinkFragment.this);

                    // Error
                    if (!response.isSuccessful()) {
                        ApiError apiError = ShopUtils.parseResponse(response);
                        CommonUtils.showErrors(apiError, ",\n", context);
                        // On rejection, the adapter drops its selection so the UI does not show a
                        // method the server did not accept.
                        paymentMethodsAdapter.clearSelection();
                        return;
                    }

                    // Success
                    paymentMethodId = methodId;
                }

                @Override
                public void onFailure(Call call, Throwable throwable) {
                    if (call.isCanceled()) {
                        return;
                    }

                    SharedInstance.getInstance();

                    hidePayProgress(LinkFragment.this);
                    ShopUtils.buildCloseDialog(
                            context,
                            ShopUtils.getText(R.string.selecting_payment_method_failed)
                    ).show();

                    // A network failure also clears the selection, after the generic failure
                    // dialog.
                    paymentMethodsAdapter.clearSelection();
                }
            });
        } else {
            orderSnackbar = ShopUtils.makeStyledSnackbar(
                    coordinatorLayout,
                    ShopUtils.getText(R.string.snackbar_no_connection),
                    BaseTransientBottomBar.LENGTH_INDEFINITE
            );
            orderSnackbar.setAction(ShopUtils.getText(R.string.snackbar_retry), new SubmitClickListener2(this, context, purchaseOrderId, purchaseOrderIdentifier, providerId, methodId, isSelected, otherData));
            orderSnackbar.show();
        }
    }

    public final void showPayProgress() {
        // The visibility check makes this safe to call repeatedly: the button's text and
        // clickability change only on the first call, until hidePayProgress runs.
        if (payProgressBar != null && payProgressBar.getVisibility() != View.VISIBLE) {
            payButton.setText("");
            payButton.setClickable(false);

            payProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /****
     * UI
     ****/
    public static void showPaymentMethodsList(LinkFragment fragment) {
        // The check against GONE means only the first call after loading swaps the spinner for the
        // list.
        if (fragment.paymentMethodsProgressBar != null && fragment.paymentMethodsProgressBar.getVisibility() != View.GONE) {
            fragment.paymentMethodsRecyclerView.setVisibility(View.VISIBLE);
            fragment.paymentMethodsProgressBar.setVisibility(View.GONE);
        }
    }

    public static void hidePayProgress(LinkFragment fragment) {
        // The counterpart of showPayProgress. It restores the "pay" label and clicks only if the
        // spinner was still showing.
        if (fragment.payProgressBar != null && fragment.payProgressBar.getVisibility() != View.GONE) {
            fragment.payProgressBar.setVisibility(View.GONE);

            fragment.payButton.setText(ShopUtils.getText(R.string.pay));
            fragment.payButton.setClickable(true);
        }
    }

    public static void showPaymentMethodsError(final LinkFragment fragment, final Context context, final String purchaseOrderId, final String purchaseOrderIdentifier, final String[] errorMessages) {
        // Server messages are joined one per line with a trailing comma. For example, ["A", "B"]
        // becomes "A,\nB". A null array falls back to the generic loading error.
        if (errorMessages != null) {
            ShopUtils.buildCloseDialog(
                    context,
                    TextUtils.join(",\n", errorMessages)
            ).show();
        } else {
            ShopUtils.buildCloseDialog(
                    context,
                    ShopUtils.getText(R.string.error_loading_payment_methods)
            ).show();
        }

        // Kept in paymentSnackbar, separate from orderSnackbar, so both the offline and the error
        // snackbar can exist and onPause dismisses each one.
        fragment.paymentSnackbar = ShopUtils.makeStyledSnackbar(
                fragment.coordinatorLayout,
                ShopUtils.getText(R.string.snackbar_request_cannot_be_processed),
                BaseTransientBottomBar.LENGTH_INDEFINITE
        );
        fragment.paymentSnackbar.setAction(ShopUtils.getText(R.string.snackbar_retry), new LinkClickListener(fragment, context, purchaseOrderId, purchaseOrderIdentifier));
        fragment.paymentSnackbar.show();
    }

    /**
     * Works like showPaymentMethodsError but for the status request. Its snackbar is kept in
     * retrySnackbar so onPause can dismiss it on its own.
     */
    public static void showPaymentStatusError(final LinkFragment fragment, final Context context, final String purchaseOrderId, final String purchaseOrderIdentifier, final String[] errorMessages) {
        if (errorMessages != null) {
            ShopUtils.buildCloseDialog(
                    context,
                    TextUtils.join(",\n", errorMessages)
            ).show();
        } else {
            ShopUtils.buildCloseDialog(
                    context,
                    ShopUtils.getText(R.string.error_loading_payment_status)
            ).show();
        }

        fragment.retrySnackbar = ShopUtils.makeStyledSnackbar(
                fragment.coordinatorLayout,
                ShopUtils.getText(R.string.snackbar_request_cannot_be_processed),
                BaseTransientBottomBar.LENGTH_INDEFINITE
        );
        fragment.retrySnackbar.setAction(ShopUtils.getText(R.string.snackbar_retry), new ActionClickListener3(fragment, context, purchaseOrderId, purchaseOrderIdentifier));
        fragment.retrySnackbar.show();
    }

    /**
     * Show a chooser with the non-browser apps that can open the url.
     *
     * @param fragment - current fragment instance
     * @param context  - context
     * @param url      - url to open
     * @return - true if the chooser was started
     */
    public static boolean launchBrowserChooser(final LinkFragment fragment, final Context context, final String url) {
        Set<String> browserListActivities;
        boolean appOpened;

        // Used below Android 11, where FLAG_ACTIVITY_REQUIRE_NON_BROWSER is not available. It
        // works out the non-browser apps by set difference.
        final PackageManager packageManager = context.getPackageManager();

        // First create list of browsers
        Intent browserIntent = new Intent()
                .setAction(Intent.ACTION_VIEW)
                .addCategory(Intent.CATEGORY_BROWSABLE)
                .setData(Uri.fromParts("http", "", null));
        // Find active browsers with valid intents
        List<ResolveInfo> filteredList = packageManager.queryIntentActivities(browserIntent, 0);
        // Browsers are found as the handlers of a bare http URI with the BROWSABLE category.
        Set<String> allBrowserActivities = fragment.collectPackageNames(filteredList);

        // Then create list of activities
        Intent activityIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // Find active activities with valid intents
        filteredList = packageManager.queryIntentActivities(activityIntent, 0);
        // All BROWSABLE handlers of the real URL. Removing the browser set from it leaves only
        // dedicated apps.
        Set<String> allActivities = fragment.collectPackageNames(filteredList);

        // Get pure non-browser list
        allActivities.removeAll(allBrowserActivities);

        // Exclude this app
        allActivities.remove("com.example.storefront");

        // Get pure non-browser filtered list
        browserListActivities = allActivities;

        // If nothing to select, nothing to show
        if (browserListActivities.isEmpty()) {
            // With no candidate app, false is returned. handleUrlLoading then moves on to its
            // fallback.
            appOpened = false;
        } else {
            // We need to show chooser dialog
            List<Intent> targetedShareIntents = new ArrayList<>();
            Intent chooserIntent;
            // Collect and prepare a list
            for (String packageNameRef : browserListActivities) {
                // One intent per package. For example, with browsers {B1, B2} and URL handlers
                // {B1, bank}, only bank remains, which gives one intent and an empty
                // initial-intents array.
                targetedShareIntents.add(
                        new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                                .addCategory(Intent.CATEGORY_BROWSABLE)
                                .setPackage(packageNameRef)
                );
            }

            // Then create a chooser intent where one of the custom elements is the first element
            chooserIntent = Intent.createChooser(
                    targetedShareIntents.remove(0),
                    ShopUtils.getText(R.string.open_with)
            );
            // Add a list of custom intents to the created chooser
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[0]));
            // NEW_TASK opens the chosen app in its own task, not on top of this activity's task.
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Start a new activity
            fragment.startActivity(chooserIntent);
            // Set once the chooser has been started, even if the user later dismisses it without
            // choosing.
            appOpened = true;
        }

        return appOpened;
    }

    public final Set<String> collectPackageNames(List<ResolveInfo> apps) {
        // A set collapses packages that offer more than one matching activity, so each app appears
        // once in the chooser.
        HashSet<String> installedApps = new HashSet<>();
        for (ResolveInfo info : apps) {
            installedApps.add(info.activityInfo.packageName);
        }

        return installedApps;
    }

    /**
     * Keeps the payment pages inside the web view and asks before leaving for an unknown link.
     * The dialog's cancel listener reaches the fragment through fragment.
     */
    public class OrderDialogListener extends WebViewClient {
        /**
         * Holds the enclosing fragment explicitly so listeners created inside this client can
         * reach it.
         */
        public final LinkFragment fragment = LinkFragment.this;
        public final Context context;
        /**
         * Shared with loadWebPayment and the unknown-link dialog listener. While recordUris[0] is
         * true, each intercepted URL is appended to uris.
         */
        public final boolean[] recordUris;
        public final ArrayList<Uri> uris;
        /**
         * The original payment page URI, handed to the continue listener of the unknown-link
         * dialog.
         */
        public final Uri uri;

        public OrderDialogListener(Context context, boolean[] recordUris, ArrayList<Uri> uris, Uri uri) {
            this.context = context;
            this.recordUris = recordUris;
            this.uris = uris;
            this.uri = uri;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Shows the progress bar for every page start, including redirects inside the payment
            // flow.
            webViewProgressBar.setVisibility(View.VISIBLE);
        }

        /**
         * The older, string-based overload. It records the URL and then uses the same handling as
         * the request-based overload below.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (recordUris[0] && url != null) {
                uris.add(Uri.parse(url));
            }
            return handleUrlLoading(view, url);
        }

        /**
         * Every intercepted URL, including http and https, is offered first to an external
         * non-browser app. Only when none takes it does the WebView keep or reject the link.
         */
        public final boolean handleUrlLoading(final WebView webView, final String url) {
            SharedInstance.getInstance();

            try {
                boolean appOpened;

                // On Android 11 and later, FLAG_ACTIVITY_REQUIRE_NON_BROWSER makes startActivity
                // throw ActivityNotFoundException when only browsers could handle the URL.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // Open the url in a non-browser app only
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            .addCategory(Intent.CATEGORY_BROWSABLE)
                            .setFlags(
                                    Intent.FLAG_ACTIVITY_NEW_TASK |
                                            Intent.FLAG_ACTIVITY_REQUIRE_NON_BROWSER
                            );

                    try {
                        // Called on the enclosing fragment, so the app is started from the
                        // fragment's host activity.
                        startActivity(viewIntent);
                        appOpened = true;
                    } catch (ActivityNotFoundException ignored) {
                        appOpened = false;
                    }
                } else {
                    appOpened = launchBrowserChooser(LinkFragment.this, context, url);
                }

                if (!appOpened) {
                    // Not finding an app goes through the same catch block as a failed start,
                    // which holds all the fallback handling.
                    throw new ActivityNotFoundException();
                }

                // Once set, onResume no longer reloads the payment page. Polling scheduled after
                // this treats AWAITING as a final status.
                isPaymentBankAppWasOpened = true;
                return true;
            } catch (ActivityNotFoundException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();

                // A URL that UrlValidator accepts with its default settings is returned as not
                // handled, so the WebView loads it itself.
                if (UrlValidator.getInstance().isValid(url)) {
                    return false;
                }

                try {
                    // Handle deep link
                    final Intent appIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    // Only let the link reach activities that accept browsable links
                    appIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // With the component and selector cleared and the grant flags removed, only
                    // the action, data and category choose the target, and no URI permission goes
                    // with it.
                    appIntent.setComponent(null);
                    appIntent.setSelector(null);
                    appIntent.setFlags(appIntent.getFlags() & ~(
                            Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
                                    Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION |
                                    Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                    appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // Check if app is installed
                    ResolveInfo resolvedActivity = context.getPackageManager().resolveActivity(appIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    if (resolvedActivity != null) {
                        startActivity(appIntent); // startActivity()
                        // Opening an app through a deep link counts as leaving for the bank app,
                        // just like the direct start above.
                        isPaymentBankAppWasOpened = true;
                        return true;
                    }

                    // App is not installed, load the fallback url
                    final String fallbackUrl = appIntent.getStringExtra("browser_fallback_url");
                    // The scheme is taken from the trimmed fallback. Only an http or https
                    // fallback is loaded in the WebView.
                    final String fallbackScheme = fallbackUrl == null ? null : Uri.parse(fallbackUrl.trim()).getScheme();
                    if (fallbackUrl != null && !fallbackUrl.trim().isEmpty() &&
                            ("http".equalsIgnoreCase(fallbackScheme) || "https".equalsIgnoreCase(fallbackScheme))) {
                        webView.loadUrl(fallbackUrl);
                        return true;
                    }

                    // Check on marketplace reference, if exists just open store
                    String packageName = appIntent.getPackage();
                    if (packageName != null && !packageName.trim().isEmpty()) {
                        ShopUtils2.openPlayStore(context, packageName);
                        return true;
                    }

                    // Unmatched links are thrown with the URL and intent details, so they are
                    // recorded before the dialog is shown.
                    throw new Exception(
                            "Unknown Link, unable to handle." +
                                    " Url=" + url +
                                    "; Intent=" + appIntent.toString() +
                                    "; Intent data=" + appIntent.getDataString()
                    );
                } catch (Exception ex) {
                    FirebaseCrashlytics.getInstance().recordException(ex);
                    ex.printStackTrace();

                    // Stops the current navigation while the user decides about the unknown link.
                    webView.stopLoading();

                    String title = ShopUtils.getText(R.string.unknown_link);
                    String cancelText = ShopUtils.getText(R.string.unknown_link_cancel);
                    DialogConfirmClickListener cancelListener = new DialogConfirmClickListener(this);
                    String continueText = ShopUtils.getText(R.string.unknown_link_continue);
                    UserAgentDialogClickListener continueListener = new UserAgentDialogClickListener(webView, recordUris, uris, uri);
                    MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(context);
                    dialogBuilder.setMessage(title);
                    // The positive button carries the cancel label and the negative button the
                    // continue label. Each is paired with its own listener.
                    dialogBuilder.setPositiveButton(cancelText, cancelListener);
                    dialogBuilder.setNegativeButton(continueText, continueListener);
                    // Not cancelable, so the dialog can only be closed with one of its two
                    // buttons.
                    dialogBuilder.setCancelable(false);
                    dialogBuilder.create().show();

                    // Returning true keeps the WebView from loading the unknown URL itself. Only
                    // the dialog's continue action can take things further.
                    return true;
                }
            }
        }

        /**
         * The request-based overload, used on newer platform levels. It records the URL, then
         * passes its string form to the same handler.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (recordUris[0] && request.getUrl() != null) {
                uris.add(request.getUrl());
            }
            return handleUrlLoading(view, request.getUrl().toString());
        }
    }
}
