/*
 * Renders the order step of checkout and drives a server-side purchase order through Retrofit
 * calls: creating it, resending it, setting a delivery method, applying a discount code, fetching
 * a payment link and checking payment status. The host activity must implement CheckoutActions,
 * which onAttach casts; the fragment uses it to show the cart, hand off the payment URL and report
 * the payment result. Order state lives in fields, is restored in onCreate and is written in
 * onSaveInstanceState: purchaseOrder, the cart lists, the discount code, the comment and the
 * payment hand-off values. onResume picks the next request: a payment-status check once a link was
 * handed off, a new order when purchaseOrder is null, or otherwise a resend of the existing order.
 * The delivery-method and discount replies pass their amounts to updateOrderTotals, which keeps
 * purchaseOrder current and redraws the totals; onPause cancels every stored request.
 */
package app.shop.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.shop.adapter.DeliveryMethodAdapter;
import app.shop.adapter.OrderItemAdapter;
import app.shop.adapter.VatAdapter;
import app.callbacks.BadgeMarker;
import app.callbacks.CheckoutActions;
import app.model.Product;
import app.catalog.model.ApiError;
import app.config.model.AppConfig;
import app.order.model.CustomerProfile;
import app.order.model.CustomerProfile.Address;
import app.order.model.CustomerProfile.Customer;
import app.purchase.model.PurchaseOrderDetails;
import app.purchase.model.PaymentLink;
import app.purchase.model.PaymentResponse;
import app.purchase.model.PurchaseOrder;
import app.purchase.model.PurchaseOrder2;
import app.purchase.model.PurchaseOrder3;
import app.purchase.model.PurchaseOrderSummary;
import app.shop.util.AppSettings;
import app.shop.util.CheckoutPreferences;
import app.shop.util.SharedInstance;
import app.shop.util.CartAdapter;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;
import app.font.TypefaceRegistry;
import app.ui.recycler.DividerStyle;
import app.ui.recycler.ItemOffsetDecoration;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import com.bumptech.glide.Glide;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.common.CommonUtils;
import app.address.AddressUtils;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.appcompat.content.res.AppCompatResources;

/**
 * A simple {@link Fragment} subclass.
 */

public class OrderDetailsFragment extends Fragment implements BadgeMarker {
    public static final String TAG = OrderDetailsFragment.class.getSimpleName();
    /**
     * Built in onCreateView from the inflater's context. Its getCart() and getGifts() results seed
     * shoppingCartProducts and giftProducts each time the view is created, replacing any list
     * restored in onCreate.
     */
    public CartAdapter cartHelper;
    /**
     * Set in onAttach from getActivity(). It is the Context that onResume and selectDeliveryMethod
     * pass to the request methods, and it is also the first argument given to
     * DeliveryMethodAdapter.
     */
    public FragmentActivity hostActivity;
    /**
     * The host activity cast to CheckoutActions in onAttach and set to null in onDetach. It is
     * called from onCreateView, the payment-link reply and the payment-status reply, so those
     * paths need the fragment to be attached.
     */
    public CheckoutActions paymentCallbacks;

    public TextView actionTitle;
    public TextView selectBillingAddress;
    public TextView selectDeliveryAddress;
    /**
     * Each kind of request keeps its latest Call in its own field so onPause can cancel it. A new
     * request of the same kind overwrites the field, so only the most recent call of each kind can
     * still be cancelled.
     */
    public Call<PurchaseOrder> purchaseOrderCall;
    /**
     * Shared by submitComment and updatePurchaseOrder, which both call the updatePurchaseOrder
     * endpoint. Whichever of the two started last is the one held here.
     */
    public Call<PurchaseOrder3> submitOrderCall;
    public Call<PurchaseOrderSummary> deliveryMethodCall;
    public Call<PurchaseOrder2> discountCall;
    public Call<PurchaseOrderDetails> orderItemsCall;
    public Call<PaymentLink> paymentCall;
    public Call<PaymentResponse> paymentStatusCall;

    public RecyclerView vatValuesList;
    public RecyclerView orderOverviewList;
    public RecyclerView deliveryMethodList;

    public DeliveryMethodAdapter deliveryMethodAdapter;
    public VatAdapter vatAdapter;
    public OrderItemAdapter overviewAdapter;

    /**
     * Held so onPause can dismiss them. Each offline branch builds a new noConnectionSnackbar and
     * overwrites this reference, and showRequestError does the same for requestErrorSnackbar.
     */
    public Snackbar noConnectionSnackbar;
    public Snackbar requestErrorSnackbar;
    /**
     * The customer's addresses, taken from the arguments or the saved state. AddressUtils picks
     * the billing and delivery entries from this list, both for updateAddresses and for the
     * request bodies. updateAddresses draws a null or empty list as select-address prompts.
     */
    public ArrayList<CustomerProfile.Address> customerAddresses;
    /**
     * Only the successful payment-link reply sets this, to true, just before the URL goes to the
     * host. No method here sets it back to false.
     */
    public boolean orderSubmitted = false;

    public RelativeLayout parentLayout;
    public ImageButton closeButton;

    public TextView toolbarTitle;
    public LinearLayout navigationContainer;
    public TextView orderNavigation;
    public TextView paymentNavigation;
    public TextView confirmationNavigation;

    public LinearLayout deliveryMethodContainer;
    public TextView deliveryMethodTitle;

    public LinearLayout deliveryAddressTitleContainer;
    public TextView deliveryAddressTitle;
    public ImageView deliveryAddressEditIcon;
    public TextView deliveryCompanyName;
    public TextView deliveryFullName;
    public TextView deliveryAddressLine1;
    public TextView deliveryAddressLine2;
    public TextView deliveryCountry;
    public TextView deliveryPhone;

    public RelativeLayout billingAddressContainer;
    public LinearLayout billingTitleContainer;
    public TextView billingAddressTitle;
    public ImageView billingEditIcon;
    public TextView billingSameAsDelivery;
    public TextView billingCompanyName;
    public TextView billingFullName;
    public TextView billingAddressLine1;
    public TextView billingAddressLine2;
    public TextView billingCountry;
    public TextView billingPhone;

    public CoordinatorLayout coordinatorLayout;

    public LinearLayout discountContainer;
    public TextView discountCodeTitle;
    public EditText discountCodeEdit;
    public ImageView discountClearIcon;
    public TextView discountValidateButton;
    public ProgressBar discountProgressBar;

    public ScrollView orderScrollView;
    public TextView overviewTitle;
    public LinearLayout commentContainer;
    public TextView commentTitle;
    public EditText commentEdit;

    public TextView deliveryTitle;
    public TextView deliveryValue;
    public TextView discountTitle;
    public TextView discountValue;
    public LinearLayout subtotalExclVatContainer;
    public TextView subtotalExclVatTitle;
    public TextView subtotalExclVatValue;
    public View subtotalDivider;
    public TextView totalTitle;
    public TextView totalInclVatSubtitle;
    public TextView totalValue;

    public TextView termsAgreeTitle;

    public Button proceedToPaymentButton;
    public ProgressBar proceedProgressBar;

    public LinearLayout pageFooterContainer;
    public TextView orderExtraInfo;
    public ProgressBar progressBar;

    /**
     * After onCreateView this is the cart list with the gifts appended, and the overview list
     * shows it. The request builders skip entries whose isGift() is true and send the gift from
     * giftProducts instead.
     */
    public ArrayList<Product> shoppingCartProducts = new ArrayList<>();
    /**
     * Only its first entry reaches the server, as the gift object of the order requests. An empty
     * list leaves the gift key out of the body.
     */
    public ArrayList<Product> giftProducts = new ArrayList<>();

    /**
     * Milliseconds from System.currentTimeMillis() at the moment the payment URL was handed off,
     * and 0 before that. The same value goes to showTotals and later to showPaymentResult.
     */
    public long paymentLeavingTimeMs = 0L;

    /**
     * Read from the arguments or the saved state and passed to showCartItems in onCreateView. It
     * is also given to GuestPersonalDetailsJson, ContactJson2 and ContactJson, which the order
     * requests build when the customer-identity check is false.
     */
    public CustomerProfile.Customer customerInfo = null;
    /**
     * Null until it arrives with the arguments or the saved state, or until updateOrderTotals
     * first builds one. selectDeliveryMethod, submitComment, updatePurchaseOrder and the
     * delivery-method and discount replies read its fields without a null check, so they need it
     * to be set.
     */
    public PurchaseOrder purchaseOrder = null;
    /**
     * Both values are read from CheckoutPreferences in onCreateView, with null as the default. Any
     * saved-state values are therefore replaced each time the view is built.
     */
    public String customerId;
    public String customerIdentifier;
    /**
     * Used only to prefill the discount field in onCreateView, and kept across recreation.
     * onResume sets it to null before a new order is created.
     */
    public String discountCode;
    /**
     * Saved, restored and used to prefill the comment box. The requests read the text of the box
     * itself, not this field.
     */
    public String userComments;
    /**
     * The order id from the payment-link reply, saved across recreation together with the leaving
     * time. It stays null until a payment link arrives.
     */
    public String paymentOrderId;

    /**
     * Constructor for use by a fragment stack. The purchase order is not known yet and will be acquired by the created fragment itself.
     *
     * @param customerInfo      The customer information to be included in the order.
     * @param customerAddresses The customer addresses to be included in the order.
     * @return A new instance of fragment {@link OrderDetailsFragment}.
     */
    public static OrderDetailsFragment newInstance(CustomerProfile.Customer customerInfo, ArrayList<CustomerProfile.Address> customerAddresses) {
        // Leaves purchaseOrderData out, so purchaseOrder starts null. The branch in onResume that
        // calls submitOrder is then taken.
        OrderDetailsFragment fragment = new OrderDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelable("customerInfo", customerInfo);
        args.putParcelableArrayList("customerAddresses", customerAddresses);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Constructor for use by a fragment stack. A purchase order is already available and contains all the data it needs to render this fragment.
     *
     * @param customerInfo      The customer information to be included in the order.
     * @param customerAddresses The customer addresses to be included in the order.
     * @param purchaseOrder     The purchase order data.
     * @param discountCode      The discount code that needs to be included in the renewed order.
     * @param userComments      The user comments that need to be included in the renewed order.
     * @return A new instance of fragment {@link OrderDetailsFragment}.
     */
    public static OrderDetailsFragment newInstance(CustomerProfile.Customer customerInfo, ArrayList<CustomerProfile.Address> customerAddresses, PurchaseOrder purchaseOrder, String discountCode, String userComments) {
        // Puts all five values into the arguments Bundle. Because purchaseOrderData is present,
        // purchaseOrder is non-null after onCreate, so onResume resends this order through
        // sendPurchaseOrder rather than creating a new one.
        OrderDetailsFragment fragment = new OrderDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelable("customerInfo", customerInfo);
        args.putParcelableArrayList("customerAddresses", customerAddresses);
        args.putParcelable("purchaseOrderData", purchaseOrder);
        args.putString("appliedDiscountCode", discountCode);
        args.putString("userComments", userComments);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved state takes precedence, and the factory arguments are read only on first creation.
        // Missing arguments fail fast. The keys must match onSaveInstanceState and both newInstance
        // methods.
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            customerInfo = savedInstanceState.getParcelable("customerInfo");
            customerAddresses = savedInstanceState.getParcelableArrayList("customerAddresses");
            purchaseOrder = savedInstanceState.getParcelable("purchaseOrderData");
            // The cart lists are restored here, but onCreateView reassigns both from cartHelper,
            // so these copies last only until the view is rebuilt.
            shoppingCartProducts = savedInstanceState.getParcelableArrayList("shoppingCartProducts");
            giftProducts = savedInstanceState.getParcelableArrayList("giftShoppingCartProducts");
            customerId = savedInstanceState.getString("customerId");
            customerIdentifier = savedInstanceState.getString("customerIdentifier");
            discountCode = savedInstanceState.getString("appliedDiscountCode");
            userComments = savedInstanceState.getString("userComments");
            orderSubmitted = savedInstanceState.getBoolean("isOrderSubmitted");
            paymentLeavingTimeMs = savedInstanceState.getLong("paymentLeavingTimeMs");
            paymentOrderId = savedInstanceState.getString("paymentOrderId");
        } else {
            // On first creation only the five factory keys are read. The cart lists, customer ids
            // and payment fields keep their initial values until onCreateView or a payment reply
            // fills them. With the two-argument factory, both optional string keys come back null.
            Bundle arguments = getArguments();
            if (arguments == null) {
                throw new IllegalArgumentException("getArguments() == null");
            }
            customerInfo = arguments.getParcelable("customerInfo");
            customerAddresses = getArguments().getParcelableArrayList("customerAddresses");
            purchaseOrder = getArguments().getParcelable("purchaseOrderData");
            discountCode = getArguments().getString("appliedDiscountCode");
            userComments = getArguments().getString("userComments");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before inflation. It relies on paymentCallbacks from onAttach and on the customer
        // data read in onCreate.
        paymentCallbacks.showCartItems(customerInfo, customerAddresses);
        // Inflated without attaching to container, because the Fragment framework adds the
        // returned view itself.
        View view = inflater.inflate(R.layout.fragment_order_details, container, false);
        cartHelper = new CartAdapter(inflater.getContext());
        // Read fresh from CheckoutPreferences each time the view is built, replacing the restored
        // values. Either one may be null when nothing is stored under its key.
        customerId = CheckoutPreferences.getInstance().getString(inflater.getContext(), "customer_id", null);
        customerIdentifier = CheckoutPreferences.getInstance().getString(inflater.getContext(), "customer_identifier", null);

        // Looked up in the activity's layout, not in the inflated view. Every snackbar this
        // fragment makes is anchored to this layout.
        coordinatorLayout = (CoordinatorLayout) getActivity().findViewById(R.id.fragment_coordinator_layout);

        parentLayout = (RelativeLayout) view.findViewById(R.id.parent_layout);
        closeButton = (ImageButton) view.findViewById(R.id.icon1);
        toolbarTitle = (TextView) view.findViewById(R.id.toolbar_title);
        actionTitle = (TextView) view.findViewById(R.id.action_title);
        orderScrollView = (ScrollView) view.findViewById(R.id.order_scroll_view);
        navigationContainer = (LinearLayout) view.findViewById(R.id.navigation_container);
        orderNavigation = (TextView) view.findViewById(R.id.order_navigation);
        paymentNavigation = (TextView) view.findViewById(R.id.payment_navigation);
        confirmationNavigation = (TextView) view.findViewById(R.id.confirmation_navigation);

        deliveryMethodContainer = (LinearLayout) view.findViewById(R.id.delivery_method_container);
        deliveryMethodTitle = (TextView) view.findViewById(R.id.delivery_method_title);
        deliveryMethodList = (RecyclerView) view.findViewById(R.id.delivery_method_recyclerview);

        deliveryAddressTitleContainer = (LinearLayout) view.findViewById(R.id.delivery_address_title_container);
        deliveryAddressTitle = (TextView) view.findViewById(R.id.delivery_address_title);
        deliveryAddressEditIcon = (ImageView) view.findViewById(R.id.delivery_address_edit_icon);
        RelativeLayout deliveryAddressContainer = (RelativeLayout) view.findViewById(R.id.delivery_address_container);
        selectDeliveryAddress = (TextView) view.findViewById(R.id.select_delivery_address);
        deliveryCompanyName = (TextView) view.findViewById(R.id.delivery_address_company_name);
        deliveryFullName = (TextView) view.findViewById(R.id.delivery_address_full_name);
        deliveryAddressLine1 = (TextView) view.findViewById(R.id.delivery_address_address_line_1);
        deliveryAddressLine2 = (TextView) view.findViewById(R.id.delivery_address_address_line_2);
        deliveryCountry = (TextView) view.findViewById(R.id.delivery_address_country);
        deliveryPhone = (TextView) view.findViewById(R.id.delivery_address_phone_number);

        billingTitleContainer = (LinearLayout) view.findViewById(R.id.billing_address_title_container);
        billingAddressTitle = (TextView) view.findViewById(R.id.billing_address_title);
        billingEditIcon = (ImageView) view.findViewById(R.id.billing_address_edit_icon);
        billingAddressContainer = (RelativeLayout) view.findViewById(R.id.billing_address_container);
        billingSameAsDelivery = (TextView) view.findViewById(R.id.billing_address_same_as_delivery);
        selectBillingAddress = (TextView) view.findViewById(R.id.select_billing_address);
        billingCompanyName = (TextView) view.findViewById(R.id.billing_address_company_name);
        billingFullName = (TextView) view.findViewById(R.id.billing_address_full_name);
        billingAddressLine1 = (TextView) view.findViewById(R.id.billing_address_address_line_1);
        billingAddressLine2 = (TextView) view.findViewById(R.id.billing_address_address_line_2);
        billingCountry = (TextView) view.findViewById(R.id.billing_address_country);
        billingPhone = (TextView) view.findViewById(R.id.billing_address_phone_number);

        discountContainer = (LinearLayout) view.findViewById(R.id.discount_container);
        discountCodeTitle = (TextView) view.findViewById(R.id.discount_code_title);
        discountCodeEdit = (EditText) view.findViewById(R.id.discount_code_edittext);
        discountClearIcon = (ImageView) view.findViewById(R.id.discount_code_edittext_clear_icon);
        discountValidateButton = (TextView) view.findViewById(R.id.discount_code_validate);
        discountProgressBar = (ProgressBar) view.findViewById(R.id.discount_progress_bar);

        overviewTitle = (TextView) view.findViewById(R.id.overview_title);
        orderOverviewList = (RecyclerView) view.findViewById(R.id.order_overview_recyclerview);
        commentContainer = (LinearLayout) view.findViewById(R.id.comment_container);
        commentTitle = (TextView) view.findViewById(R.id.comment_title);
        commentEdit = (EditText) view.findViewById(R.id.comment_edittext);

        deliveryTitle = (TextView) view.findViewById(R.id.delivery_title);
        deliveryValue = (TextView) view.findViewById(R.id.delivery_value);
        discountTitle = (TextView) view.findViewById(R.id.discount_title);
        discountValue = (TextView) view.findViewById(R.id.discount_value);
        subtotalExclVatContainer = (LinearLayout) view.findViewById(R.id.subtotal_excl_vat_container);
        subtotalExclVatTitle = (TextView) view.findViewById(R.id.subtotal_excl_vat_title);
        subtotalExclVatValue = (TextView) view.findViewById(R.id.subtotal_excl_vat_value);
        vatValuesList = (RecyclerView) view.findViewById(R.id.vat_values_recyclerview);
        subtotalDivider = view.findViewById(R.id.divider2);
        totalTitle = (TextView) view.findViewById(R.id.total_title);
        totalInclVatSubtitle = (TextView) view.findViewById(R.id.total_incl_vat_subtitle);
        totalValue = (TextView) view.findViewById(R.id.total_value);

        termsAgreeTitle = (TextView) view.findViewById(R.id.terms_conditions_agree_title);

        proceedToPaymentButton = (Button) view.findViewById(R.id.proceed_to_payment);
        proceedProgressBar = (ProgressBar) view.findViewById(R.id.proceed_to_payment_progress_bar);

        pageFooterContainer = (LinearLayout) view.findViewById(R.id.page_footer_container);
        orderExtraInfo = (TextView) view.findViewById(R.id.order_extra_information);

        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

        Context context = inflater.getContext();

        parentLayout.setBackgroundColor(AppSettings.getBackgroundColorInt2(context));

        closeButton.setImageResource(ShopUtils2.getCloseIcon());
        // The 41 cross drawables and the icon-set setting are passed together to
        // ShopUtils2.selectByIndex. The resource id it returns becomes the discount clear icon.
        discountClearIcon.setImageResource(ShopUtils2.selectByIndex(Arrays.asList(
                R.drawable.ic_cross1,
                R.drawable.ic_cross2,
                R.drawable.ic_cross3,
                R.drawable.ic_cross4,
                R.drawable.ic_cross5,
                R.drawable.ic_cross6,
                R.drawable.ic_cross7,
                R.drawable.ic_cross8,
                R.drawable.ic_cross9,
                R.drawable.ic_cross10,
                R.drawable.ic_cross11,
                R.drawable.ic_cross12,
                R.drawable.ic_cross13,
                R.drawable.ic_cross14,
                R.drawable.ic_cross15,
                R.drawable.ic_cross16,
                R.drawable.ic_cross17,
                R.drawable.ic_cross18,
                R.drawable.ic_cross19,
                R.drawable.ic_cross20,
                R.drawable.ic_cross21,
                R.drawable.ic_cross22,
                R.drawable.ic_cross23,
                R.drawable.ic_cross24,
                R.drawable.ic_cross25,
                R.drawable.ic_cross26,
                R.drawable.ic_cross27,
                R.drawable.ic_cross28,
                R.drawable.ic_cross29,
                R.drawable.ic_cross30,
                R.drawable.ic_cross31,
                R.drawable.ic_cross32,
                R.drawable.ic_cross33,
                R.drawable.ic_cross34,
                R.drawable.ic_cross35,
                R.drawable.ic_cross36,
                R.drawable.ic_cross37,
                R.drawable.ic_cross38,
                R.drawable.ic_cross39,
                R.drawable.ic_cross40,
                R.drawable.ic_cross41
        ), AppSettings.getIconSet2()));
        deliveryAddressEditIcon.setImageResource(ShopUtils2.getPencilIcon());
        billingEditIcon.setImageResource(ShopUtils2.getPencilIcon());

        // Layouts ORDERPAGE_1 and ORDERPAGE_3 hide the comment box. Every request builder still
        // reads commentEdit, so with the box hidden the requests send an empty string, unless
        // restored text was put into the box below.
        if (AppSettings.getOrderPageLayout() == AppConfig.OrderPageStyle.OrderPageLayout.ORDERPAGE_1 || AppSettings.getOrderPageLayout() == AppConfig.OrderPageStyle.OrderPageLayout.ORDERPAGE_3) {
            commentContainer.setVisibility(View.GONE);
        } else {
            commentContainer.setVisibility(View.VISIBLE);
        }

        // The step tabs show unless the payment flow is WEBVIEW, or the shop type is
        // ShopType.SHOPIFY with a BROWSER or CUSTOM_TAB flow. For example, BROWSER with any other
        // shop type still shows the tabs, while BROWSER with ShopType.SHOPIFY hides them.
        if (AppSettings.getPaymentFlow2() != AppConfig.GeneralSettings.PaymentFlow.WEBVIEW && (AppSettings.getShopType() != AppConfig.GeneralSettings.ShopType.SHOPIFY || AppSettings.getPaymentFlow2() != AppConfig.GeneralSettings.PaymentFlow.BROWSER && AppSettings.getPaymentFlow2() != AppConfig.GeneralSettings.PaymentFlow.CUSTOM_TAB)) {
            navigationContainer.setVisibility(View.VISIBLE);

            // With the tabs shown, the delivery-method block sits below navigation_container with
            // the activity vertical margin on top. The opposing rule is removed first so that
            // RelativeLayout never gets both ALIGN_PARENT_TOP and BELOW on this view.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) deliveryMethodContainer.getLayoutParams();
            params.setMargins(params.leftMargin, (int) context.getResources().getDimension(R.dimen.activity_vertical_margin), params.rightMargin, params.bottomMargin);
            params.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.BELOW, R.id.navigation_container);
            deliveryMethodContainer.setLayoutParams(params);
        } else {
            navigationContainer.setVisibility(View.GONE);

            // With the tabs hidden, the block is pinned to the parent top with no top margin, and
            // the BELOW rule from the other branch is dropped.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) deliveryMethodContainer.getLayoutParams();
            params.setMargins(params.leftMargin, 0, params.rightMargin, params.bottomMargin);
            params.removeRule(RelativeLayout.BELOW);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            deliveryMethodContainer.setLayoutParams(params);
        }

        // Only the two named shop types change the visibility here. For any other type, the
        // discount block keeps the visibility set in the layout.
        if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY) {
            discountContainer.setVisibility(View.GONE);
        } else if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.LIGHTSPEED) {
            discountContainer.setVisibility(View.VISIBLE);
        }

        // The footer appears only for ShopType.SHOPIFY and only when the extra-information text is
        // not blank after trimming; every other case hides it.
        if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY && !ShopUtils.getText(R.string.orderpage_extra_information).trim().isEmpty()) {
            pageFooterContainer.setVisibility(View.VISIBLE);
        } else {
            pageFooterContainer.setVisibility(View.GONE);
        }

        Drawable[] drawables;
        GradientDrawable discountValidateButtonBackground;

        // The validate button's background must be a StateListDrawable whose first three children
        // are GradientDrawables, or these casts and indexes throw. All three get a 1.5dp stroke
        // and 4dp corners. The first two use the main color passed through ShopUtils2.scaleColor
        // with 0.7, and the third uses the unscaled main color.
        drawables = ((DrawableContainer.DrawableContainerState) ((StateListDrawable) discountValidateButton.getBackground()).getConstantState()).getChildren();
        discountValidateButtonBackground = (GradientDrawable) drawables[0];
        discountValidateButtonBackground.setStroke((int) ShopUtils2.dpToPx(1.5f), ShopUtils2.scaleColor(AppSettings.getMainColorInt2(context), 0.7f));
        discountValidateButtonBackground.setCornerRadius(ShopUtils2.dpToPx(4));

        discountValidateButtonBackground = (GradientDrawable) drawables[1];
        discountValidateButtonBackground.setStroke((int) ShopUtils2.dpToPx(1.5f), ShopUtils2.scaleColor(AppSettings.getMainColorInt2(context), 0.7f));
        discountValidateButtonBackground.setCornerRadius(ShopUtils2.dpToPx(4));

        discountValidateButtonBackground = (GradientDrawable) drawables[2];
        discountValidateButtonBackground.setStroke((int) ShopUtils2.dpToPx(1.5f), AppSettings.getMainColorInt2(context));
        discountValidateButtonBackground.setCornerRadius(ShopUtils2.dpToPx(4));

        Context themedContext = inflater.getContext();

        toolbarTitle.setText(ShopUtils.getText(R.string.order_title));
        actionTitle.setText(ShopUtils.getText(R.string.toolbar_close_button));
        confirmationNavigation.setText(ShopUtils.getText(R.string.confirmation_title));
        paymentNavigation.setText(ShopUtils.getText(R.string.payment_title));
        orderNavigation.setText(ShopUtils.getText(R.string.order_title));

        subtotalExclVatTitle.setText(ShopUtils.getText(R.string.subtotal_excl_vat_checkout));
        totalTitle.setText(ShopUtils.getText(R.string.total_incl_vat_checkout));

        deliveryAddressTitle.setText(ShopUtils.getText(R.string.delivery_address));
        billingAddressTitle.setText(ShopUtils.getText(R.string.billing_address));
        selectDeliveryAddress.setText(ShopUtils.getText(R.string.select_delivery_address));
        selectBillingAddress.setText(ShopUtils.getText(R.string.select_billing_address));
        deliveryMethodTitle.setText(ShopUtils.getText(R.string.delivery_method));

        discountCodeTitle.setText(ShopUtils.getText(R.string.discount_code));
        discountValidateButton.setText(ShopUtils.getText(R.string.validate));
        overviewTitle.setText(ShopUtils.getText(R.string.overview));
        commentTitle.setText(ShopUtils.getText(R.string.order_comment_header));
        commentEdit.setHint(ShopUtils.getText(R.string.order_comment_text));

        deliveryTitle.setText(ShopUtils.getText(R.string.delivery_handling));
        discountTitle.setText(ShopUtils.getText(R.string.discount));

        proceedToPaymentButton.setText(ShopUtils.getText(R.string.proceed_to_payment));

        orderExtraInfo.setText(ShopUtils.getText(R.string.orderpage_extra_information));
        billingSameAsDelivery.setText(ShopUtils.getText(R.string.the_same_as_delivery_address));

        // Every occurrence of the accent text in the full terms string is wrapped in a font tag,
        // and Html.fromHtml turns that tag into a colored span. The 0x00ffffff mask drops the
        // alpha byte and %06x prints six hex digits, so an opaque color with RGB 1A2B3C becomes
        // 1a2b3c after the hash. If the accent text does not occur, nothing is highlighted.
        String termsAndConditionsText = ShopUtils.getText(R.string.terms_conditions_full);
        String textToHighlight = ShopUtils.getText(R.string.terms_conditions_accent_text);
        String replacement = ShopUtils.getText(R.string.terms_conditions_accent_text);
        replacement = String.format("<font color=%s>%s</font>", CommonUtils.newBuilder("#").append(String.format("%06x", ContextCompat.getColor(themedContext, R.color.teemsAndConditionsAccent) & 0x00ffffff)).toString(), replacement);
        termsAndConditionsText = termsAndConditionsText.replace(textToHighlight, replacement);
        termsAgreeTitle.setText(Html.fromHtml(termsAndConditionsText), TextView.BufferType.SPANNABLE);


        // Fonts come from TypefaceRegistry by weight: bold or semi-bold for titles, tabs and
        // amounts, regular for body text. EditText fields and the Button go through their own
        // CommonUtils helpers.
        toolbarTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.BOLD, themedContext));
        actionTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, themedContext));
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, themedContext, orderNavigation);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, themedContext, paymentNavigation);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, themedContext, confirmationNavigation);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, themedContext, deliveryMethodTitle);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, themedContext, deliveryAddressTitle);
        selectDeliveryAddress.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, themedContext));
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.REGULAR, themedContext, deliveryCompanyName);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.REGULAR, themedContext, deliveryFullName);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.REGULAR, themedContext, deliveryAddressLine1);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.REGULAR, themedContext, deliveryAddressLine2);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.REGULAR, themedContext, deliveryCountry);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.REGULAR, themedContext, deliveryPhone);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, themedContext, billingAddressTitle);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.REGULAR, themedContext, billingSameAsDelivery);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.REGULAR, themedContext, selectBillingAddress);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.REGULAR, themedContext, billingCompanyName);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.REGULAR, themedContext, billingFullName);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.REGULAR, themedContext, billingAddressLine1);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.REGULAR, themedContext, billingAddressLine2);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.REGULAR, themedContext, billingCountry);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.REGULAR, themedContext, billingPhone);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, themedContext, discountCodeTitle);
        CommonUtils.setFieldTypeface(TypefaceRegistry.FontWeight.REGULAR, themedContext, discountCodeEdit);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.REGULAR, themedContext, discountValidateButton);

        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, themedContext, overviewTitle);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, themedContext, commentTitle);
        CommonUtils.setFieldTypeface(TypefaceRegistry.FontWeight.REGULAR, themedContext, commentEdit);

        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.REGULAR, themedContext, deliveryTitle);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, themedContext, deliveryValue);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.REGULAR, themedContext, discountTitle);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, themedContext, discountValue);

        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.REGULAR, themedContext, subtotalExclVatTitle);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, themedContext, subtotalExclVatValue);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.REGULAR, themedContext, totalTitle);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.REGULAR, themedContext, totalInclVatSubtitle);
        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, themedContext, totalValue);

        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.REGULAR, themedContext, termsAgreeTitle);

        CommonUtils.applyButtonTypeface(TypefaceRegistry.FontWeight.REGULAR, themedContext, proceedToPaymentButton);

        CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.REGULAR, themedContext, orderExtraInfo);

        //noinspection ConstantConditions
        orderNavigation.setBackground(DrawableCompat.wrap(AppCompatResources.getDrawable(themedContext, R.drawable.icon_navigation_start)).mutate());
        // Each tab background is wrapped and mutate()d. The color filters set below then change
        // only this view's drawable, not other drawables loaded from the same resource.
        paymentNavigation.setBackground(DrawableCompat.wrap(AppCompatResources.getDrawable(themedContext, R.drawable.icon_navigation_middle)).mutate());
        confirmationNavigation.setBackground(DrawableCompat.wrap(AppCompatResources.getDrawable(themedContext, R.drawable.icon_navigation_end)).mutate());
        //noinspection ConstantConditions
        orderNavigation.getBackground().setColorFilter(AppSettings.getMainColorInt2(themedContext), PorterDuff.Mode.SRC_ATOP);
        // Only the order tab is tinted with the main color and given the accent text color, which
        // marks it as the current step. The payment and confirmation tabs keep the neutral tab
        // colors.
        orderNavigation.setTextColor(ContextCompat.getColor(themedContext, R.color.orderDetailsNavigationTabTextAccent));
        paymentNavigation.getBackground().setColorFilter(ContextCompat.getColor(themedContext, R.color.orderDetailsNavigationTab), PorterDuff.Mode.SRC_ATOP);
        paymentNavigation.setTextColor(ContextCompat.getColor(themedContext, R.color.orderDetailsNavigationTabText));
        confirmationNavigation.getBackground().setColorFilter(ContextCompat.getColor(themedContext, R.color.orderDetailsNavigationTab), PorterDuff.Mode.SRC_ATOP);
        confirmationNavigation.setTextColor(ContextCompat.getColor(themedContext, R.color.orderDetailsNavigationTabText));

        // The gifts are appended to the cart list so the overview list shows them alongside the
        // products. Both lists are final before any recycler is built.
        shoppingCartProducts = cartHelper.getCart();
        giftProducts = cartHelper.getGifts();
        shoppingCartProducts.addAll(giftProducts);
        // The delivery and VAT recyclers copy from purchaseOrder, so with no order yet they start
        // empty.
        initializeProductRecycler(themedContext);
        initializeDeliveryMethodRecycler(themedContext);
        initializeVatRecycler(themedContext);

        // Listeners are added before the fields are prefilled below. Setting the discount text
        // there therefore also notifies DiscountCodeTextWatcher.
        addButtonListeners(themedContext);
        addEditTextActionListeners(themedContext);

        // Addresses are drawn first. When purchaseOrder is null, the totals keep their layout
        // defaults until onResume calls updateOrderTotals with zeros.
        updateAddresses(customerAddresses);
        if (purchaseOrder != null) {
            updateOrderTotals(
                    purchaseOrder.getPurchaseOrderId(),
                    purchaseOrder.getPurchaseOrderIdentifier(),
                    purchaseOrder.getDeliveryCostsInclVat(),
                    purchaseOrder.getDeliveryCostsExclVat(),
                    purchaseOrder.getDiscountAmountInclVat(),
                    purchaseOrder.getDiscountAmountExclVat(),
                    purchaseOrder.getSubtotalAmountInclVat(),
                    purchaseOrder.getSubtotalAmountExclVat(),
                    purchaseOrder.getTaxAmounts(),
                    purchaseOrder.getTotalAmountInclVat(),
                    purchaseOrder.getTotalAmountExclVat(),
                    purchaseOrder.getDeliveryMethods());
        }

        // Null or empty saved values leave both fields as inflated; a non-empty value replaces
        // their text.
        String appliedDiscountCode = discountCode;
        if(appliedDiscountCode != null && !appliedDiscountCode.isEmpty()){
            discountCodeEdit.setText(discountCode);
        }

        String appliedCommentCode = userComments;
        if(appliedCommentCode != null && !appliedCommentCode.isEmpty()){
            commentEdit.setText(userComments);
        }



        return view;
    }



    /**
     * Builds the delivery-method list from a copy of purchaseOrder's methods, and the list is
     * empty when there is no order or no methods. The adapter receives this fragment as its third
     * argument.
     */
    private void initializeDeliveryMethodRecycler(Context context) {
        final ArrayList<PurchaseOrder.DeliveryMethod> deliveryMethods = new ArrayList<>();

        if (purchaseOrder != null && purchaseOrder.getDeliveryMethods() != null) {
            deliveryMethods.addAll(purchaseOrder.getDeliveryMethods());
        }

        deliveryMethodAdapter = new DeliveryMethodAdapter(hostActivity, deliveryMethods, this);
        deliveryMethodList.setAdapter(deliveryMethodAdapter);
        // With item animations off, changes redraw without animating. With nested scrolling off,
        // the list moves with the surrounding ScrollView instead of scrolling on its own.
        deliveryMethodList.setItemAnimator(null);
        CommonUtils.setLinearLayoutManager(RecyclerView.VERTICAL, false, deliveryMethodList);
        deliveryMethodList.setNestedScrollingEnabled(false);
        // Passes 0 in the place where the product list passes a divider color, and 4dp for both
        // spacing values.
        deliveryMethodList.addItemDecoration(new ItemOffsetDecoration(context, 0, ShopUtils2.dpToPx(4), ShopUtils2.dpToPx(4)));
    }

    /**
     * Fixes canSetDeliveryMethod to true and sends no pickup options. The ids come from
     * purchaseOrder, so purchaseOrder must be non-null when this is called.
     */
    public void selectDeliveryMethod(String deliveryMethodId) {
        setDeliveryMethod(hostActivity, purchaseOrder.getPurchaseOrderId(), purchaseOrder.getPurchaseOrderIdentifier(), deliveryMethodId, true, null);
    }

    /**
     * Method to set a delivery method for submitting the purchase order with.
     *
     * @param context                 The context.
     * @param purchaseOrderId         The purchase order id.
     * @param purchaseOrderIdentifier The purchase order identifier.
     * @param deliveryMethodId        The deliveryMethodId.
     * @param canSetDeliveryMethod    Whether the delivery method may be set; nothing happens if false.
     * @param pickupLocationOptions   (Optional) Extra options sent along with the selected delivery method.
     */
    public final void setDeliveryMethod(final Context context, final long purchaseOrderId, final String purchaseOrderIdentifier, String deliveryMethodId, boolean canSetDeliveryMethod, Map<String, String> pickupLocationOptions) {
        // A false flag makes the whole call do nothing: no snackbar, no spinner and no request.
        if(canSetDeliveryMethod == false) return;

        // When offline, an indefinite snackbar offers a retry through
        // DeliveryAddressClickListener, which is given every argument of this call. Nothing is
        // sent and no spinner is shown.
        if (!ObdenorApplication.networkMonitor.isConnected()) {
            noConnectionSnackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout, ShopUtils.getText(R.string.snackbar_no_connection), Snackbar.LENGTH_INDEFINITE);
            noConnectionSnackbar.setAction(ShopUtils.getText(R.string.snackbar_retry), new DeliveryAddressClickListener(this, context, purchaseOrderId, purchaseOrderIdentifier, deliveryMethodId, canSetDeliveryMethod, pickupLocationOptions));
            noConnectionSnackbar.show();
        } else {
            // The proceed spinner blanks the button label and blocks clicks until a reply comes
            // back.
            showProceedProgress();

            // The body carries purchaseorderid as a number, purchaseorderidentifier,
            // deliverymethodid and, only when a map is given, an options object. A JSONException
            // is only logged.
            JSONObject requestData = new JSONObject();
            try {
                requestData.put("purchaseorderid", purchaseOrderId);
                requestData.put("purchaseorderidentifier", purchaseOrderIdentifier);
                requestData.put("deliverymethodid", deliveryMethodId);

                if (pickupLocationOptions != null) {
                    // JSONObject(Map) copies the pickup options as string pairs under the options
                    // key.
                    requestData.put("options", new JSONObject(pickupLocationOptions));
                }
            } catch (JSONException ex) {
                CommonUtils.logException(ex);
            }

            // The body is the JSON text, with the media type produced by
            // CommonUtils.parseMediaType from the JSON content-type string.
            RequestBody body = RequestBody.create(CommonUtils.parseMediaType(requestData, "application/json; charset=utf-8"), requestData.toString());
            // The call is stored before enqueue so onPause can cancel it. Both callbacks return at
            // once for a cancelled call, so no view is touched after pause.
            deliveryMethodCall = ShopUtils.createDefaultApi().setDeliveryMethod(body);
            deliveryMethodCall.enqueue(new Callback<PurchaseOrderSummary>() {
                @Override
                public void onResponse(Call<PurchaseOrderSummary> call, Response<PurchaseOrderSummary> response) {
                    if (call.isCanceled()) return;
                    SharedInstance.getInstance();
                    response.isSuccessful();
                    // The spinner is hidden on every outcome that was not cancelled, before the
                    // result is handled.
                    hideProceedProgress(OrderDetailsFragment.this);

                    // On an HTTP error the server's messages are shown and the adapter's selection
                    // is cleared. The totals are then redrawn from purchaseOrder with both
                    // delivery costs set to 0 and every other amount kept. Because
                    // updateOrderTotals writes into purchaseOrder, the stored delivery costs
                    // become 0 as well.
                    if (!response.isSuccessful()) {
                        ApiError error = ShopUtils.parseResponse(response);
                        CommonUtils.showErrors(error, ",\n", context);
                        deliveryMethodAdapter.clearSelection();
                        updateOrderTotals(
                                purchaseOrder.getPurchaseOrderId(),
                                purchaseOrder.getPurchaseOrderIdentifier(),
                                0, 0,
                                purchaseOrder.getDiscountAmountInclVat(),
                                purchaseOrder.getDiscountAmountExclVat(),
                                purchaseOrder.getSubtotalAmountInclVat(),
                                purchaseOrder.getSubtotalAmountExclVat(),
                                purchaseOrder.getTaxAmounts(),
                                purchaseOrder.getTotalAmountInclVat(),
                                purchaseOrder.getTotalAmountExclVat(),
                                purchaseOrder.getDeliveryMethods());
                    } else {
                        // A successful reply with a body replaces every amount, and
                        // purchaseOrder's delivery methods are set to deliveryMethodAdapter.items
                        // rather than taken from the reply. A successful reply without a body only
                        // shows a toast and leaves the totals and the selection as they are.
                        if (response.body() != null) {
                            updateOrderTotals(
                                    response.body().getPurchaseOrderId(),
                                    response.body().getPurchaseOrderIdentifier(),
                                    response.body().getDeliveryCostsInclVat(),
                                    response.body().getDeliveryCostsExclVat(),
                                    response.body().getDiscountAmountInclVat(),
                                    response.body().getDiscountAmountExclVat(),
                                    response.body().getSubtotalAmountInclVat(),
                                    response.body().getSubtotalAmountExclVat(),
                                    response.body().getTaxAmounts(),
                                    response.body().getTotalAmountInclVat(),
                                    response.body().getTotalAmountExclVat(),
                                    deliveryMethodAdapter.items);
                        } else {
                            CommonUtils.showToast(R.string.selecting_delivery_method_failed, context);
                        }
                    }
                }

                @Override
                public void onFailure(Call<PurchaseOrderSummary> call, Throwable t) {
                    if (call.isCanceled()) return;
                    SharedInstance.getInstance();
                    t.getMessage();
                    hideProceedProgress(OrderDetailsFragment.this);

                    // A transport failure shows a closable dialog instead of server messages. It
                    // then clears the selection and zeroes the delivery costs in the same way as
                    // an HTTP error.
                    ShopUtils.buildCloseDialog(context, ShopUtils.getText(R.string.selecting_delivery_method_failed)).show();
                    deliveryMethodAdapter.clearSelection();
                    updateOrderTotals(
                            purchaseOrder.getPurchaseOrderId(),
                            purchaseOrder.getPurchaseOrderIdentifier(),
                            0, 0,
                            purchaseOrder.getDiscountAmountInclVat(),
                            purchaseOrder.getDiscountAmountExclVat(),
                            purchaseOrder.getSubtotalAmountInclVat(),
                            purchaseOrder.getSubtotalAmountExclVat(),
                            purchaseOrder.getTaxAmounts(),
                            purchaseOrder.getTotalAmountInclVat(),
                            purchaseOrder.getTotalAmountExclVat(),
                            purchaseOrder.getDeliveryMethods());
                }
            });
        }
    }

    /**
     * Starts from purchaseOrder's tax amounts, if any. updateOrderTotals later refills
     * vatAdapter.vatRates in place, so this adapter instance must stay the one bound to
     * vatValuesList.
     */
    private void initializeVatRecycler(Context context) {
        final ArrayList<PurchaseOrder.TaxAmount> vatRateList = new ArrayList<>();

        if (purchaseOrder != null && purchaseOrder.getTaxAmounts() != null) {
            vatRateList.addAll(purchaseOrder.getTaxAmounts());
        }

        vatAdapter = new VatAdapter(context, vatRateList);
        vatValuesList.setAdapter(vatAdapter);
        vatValuesList.setItemAnimator(null);
        CommonUtils.setLinearLayoutManager(RecyclerView.VERTICAL, false, vatValuesList);
    }


    private void initializeProductRecycler(Context context) {

        // Binds the overview to shoppingCartProducts, gifts included. The divider color and size
        // come from DividerStyle.DEFAULT, and the size is used for both offsets.
        overviewAdapter = new OrderItemAdapter(context, shoppingCartProducts);
        orderOverviewList.setAdapter(overviewAdapter);
        orderOverviewList.setItemAnimator(null);
        CommonUtils.setLinearLayoutManager(RecyclerView.VERTICAL, false, orderOverviewList);
        orderOverviewList.setNestedScrollingEnabled(false);
        DividerStyle dividerStyle = DividerStyle.DEFAULT;
        float spacing = dividerStyle.size;
        orderOverviewList.addItemDecoration(new ItemOffsetDecoration(context, dividerStyle.color, spacing, spacing));
    }

    /**
     * Creates a new purchase order on the server with the customer, addresses, products and comments of this order.
     *
     * @param context The context.
     */
    public final void submitOrder(final Context context) {
        // When offline, the retry snackbar holds a ContextRefreshClickListener built from this
        // fragment and context. No spinner is shown and no request starts.
        if (!ObdenorApplication.networkMonitor.isConnected()) {
            noConnectionSnackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout, ShopUtils.getText(R.string.snackbar_no_connection), Snackbar.LENGTH_INDEFINITE);
            noConnectionSnackbar.setAction(ShopUtils.getText(R.string.snackbar_retry), new ContextRefreshClickListener(this, context));
            noConnectionSnackbar.show();
        } else {
            // The customer and the addresses come from the fields. The comment is read from the
            // text box and trimmed, and this local shadows the userComments field rather than
            // using it.
            Customer customer = customerInfo;
            ArrayList<Address> customerAddresses = this.customerAddresses;
            String userComments =  commentEdit.getText().toString().trim();
            // The whole scroll view is hidden behind the full-screen spinner while the order is
            // created; hideOrderProgress reverses this.
            showOrderProgress();

            JSONObject requestData = new JSONObject();
            try {
                // The first branch runs when a customer identity is stored or checkout is not
                // marked complete. It sends CustomerJson plus address ids. Only
                // hasCustomerIdentity false together with isCheckoutComplete true reaches the else
                // branch, which embeds GuestPersonalDetailsJson and full address objects.
                if (CheckoutPreferences.getInstance().hasCustomerIdentity(context) || !CheckoutPreferences.getInstance().isCheckoutComplete(context)) {
                    requestData.put("customer", new CustomerJson(this));

                    // For ShopType.LIGHTSPEED the ids are the fixed strings billingaddress and
                    // deliveryaddress. For ShopType.SHOPIFY they are the ids of the addresses
                    // AddressUtils picks. Any other shop type sends no address ids.
                    if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.LIGHTSPEED) {
                        requestData.put("billingaddressid", "billingaddress");
                        requestData.put("deliveryaddressid", "deliveryaddress");
                    }
                    else if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY) {
                        Address billingAddress = AddressUtils.getBillingAddress(customerAddresses);
                        Address deliveryAddress = AddressUtils.getDeliveryAddress(customerAddresses);

                        // org.json's put with a null value removes the key, so a missing address
                        // leaves its id key out of the body rather than sending a JSON null.
                        requestData.put("billingaddressid", (billingAddress == null) ? null : billingAddress.getId());
                        requestData.put("deliveryaddressid", (deliveryAddress == null) ? null : deliveryAddress.getId());
                    }
                }
                else {
                    // Each address object is added only when AddressUtils finds that address. With
                    // no addresses, the body has neither key.
                    requestData.put("customer", new GuestPersonalDetailsJson(this, customer));
                    Address billingAddress = AddressUtils.getBillingAddress(customerAddresses);
                    Address deliveryAddress = AddressUtils.getDeliveryAddress(customerAddresses);

                    if (billingAddress != null) {
                        requestData.put("billingaddress", new BillingAddressJson(this, billingAddress));
                    }
                    if (deliveryAddress != null) {
                        requestData.put("deliveryaddress", new OrderJsonObject(this, deliveryAddress));
                    }
                }

                // Gift entries are skipped because shoppingCartProducts holds the appended gifts.
                // Each remaining product sends id and numberofitems.
                JSONArray products = new JSONArray();
                for (Product product : shoppingCartProducts) {
                    if (!product.isGift()) {
                        JSONObject productJson = new JSONObject();
                        productJson.put("id", product.getId());
                        productJson.put("numberofitems", product.getQuantity());

                        // variantid is sent only when the trimmed selected variant id is
                        // non-empty. getSelectedVariantId() must not return null, because it is
                        // trimmed without a check.
                        if(!product.getSelectedVariantId().trim().isEmpty()){
                            productJson.put("variantid", product.getSelectedVariantId());
                        }
                        products.put(productJson);
                    }
                }

                // Only the first gift is sent, as a gift object holding giftid and productid; any
                // further entries in giftProducts do not reach the request.
                if(!giftProducts.isEmpty()){
                    JSONObject giftJson = new JSONObject();
                    giftJson.put("giftid", giftProducts.get(0).getGiftId());
                    giftJson.put("productid", giftProducts.get(0).getId());
                    requestData.put("gift", giftJson);
                }

                // usercomments is always present, and it is an empty string when the box is empty
                // or holds only spaces.
                requestData.put("products", products);
                requestData.put("usercomments", userComments);
            } catch (JSONException ex) {
                CommonUtils.logException(ex);
            }
            RequestBody body = RequestBody.create(CommonUtils.parseMediaType(requestData, "application/json; charset=utf-8"), requestData.toString());
            // The create call is stored for cancellation in onPause. Its reply goes to
            // OrderCreateCallback, built from this fragment and context.
            purchaseOrderCall = ShopUtils.createDefaultApi().createPurchaseOrder(body);
            purchaseOrderCall.enqueue(new OrderCreateCallback(this, context));
        }
    }

    /**
     * Method to submit the purchase order.
     *
     * @param context   The context.
     */
    public final void sendPurchaseOrder(final Context context){
        // Passes no callback, so submitComment uses OrderUpdateCallback2 for the reply.
        submitComment(context, null);
    }

    /**
     * Sends the purchase order, with the comment of the comment box, and hands the result to the
     * given callback. Without a callback the result only updates this screen.
     *
     * @param context   The context.
     * @param callback  The callback for the result, or null.
     */
    public final void submitComment(final Context context, final Callback<PurchaseOrder3> callback){
        // When offline, the retry snackbar carries a ContextClickListener built from this fragment
        // and context only. The callback argument is not handed to it.
        if (!ObdenorApplication.networkMonitor.isConnected()) {
            noConnectionSnackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout, ShopUtils.getText(R.string.snackbar_no_connection), Snackbar.LENGTH_INDEFINITE);
            noConnectionSnackbar.setAction(ShopUtils.getText(R.string.snackbar_retry), new ContextClickListener(this, context));
            noConnectionSnackbar.show();
        } else {
            // The ids and delivery methods are read from purchaseOrder before anything else, so
            // purchaseOrder must be non-null here. The delivery methods are captured now for
            // OrderUpdateCallback2.
            long purchaseOrderId = purchaseOrder.getPurchaseOrderId();
            String purchaseOrderIdentifier = purchaseOrder.getPurchaseOrderIdentifier();
            Customer customer = customerInfo;
            ArrayList<Address> customerAddresses = this.customerAddresses;
            ArrayList<PurchaseOrder.DeliveryMethod> deliveryMethods = purchaseOrder.getDeliveryMethods();
            String userComments =  commentEdit.getText().toString().trim();
            showOrderProgress();

            JSONObject requestData = new JSONObject();
            try {
                // The body is built like submitOrder's, with the order id and identifier added and
                // with CustomerIdJson, ContactJson2, AddressJson5 and AddressFormJson as the JSON
                // objects. The branch condition, the address-id rules, the product list and the
                // gift rules are the same.
                requestData.put("purchaseorderid", purchaseOrderId);
                requestData.put("purchaseorderidentifier", purchaseOrderIdentifier);
                if (CheckoutPreferences.getInstance().hasCustomerIdentity(context) || !CheckoutPreferences.getInstance().isCheckoutComplete(context)) {
                    requestData.put("customer", new CustomerIdJson(this));

                    if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.LIGHTSPEED) {
                        requestData.put("billingaddressid", "billingaddress");
                        requestData.put("deliveryaddressid", "deliveryaddress");
                    }
                    else if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY) {
                        Address billingAddress = AddressUtils.getBillingAddress(customerAddresses);
                        Address deliveryAddress = AddressUtils.getDeliveryAddress(customerAddresses);

                        requestData.put("billingaddressid", (billingAddress == null) ? null : billingAddress.getId());
                        requestData.put("deliveryaddressid", (deliveryAddress == null) ? null : deliveryAddress.getId());
                    }
                }
                else {

                    requestData.put("customer", new ContactJson2(this, customer));
                    Address billingAddress = AddressUtils.getBillingAddress(customerAddresses);
                    Address deliveryAddress = AddressUtils.getDeliveryAddress(customerAddresses);

                    if (billingAddress != null) {
                        requestData.put("billingaddress", new AddressJson5(this, billingAddress));
                    }
                    if (deliveryAddress != null) {
                        requestData.put("deliveryaddress", new AddressFormJson(this, deliveryAddress));
                    }
                }

                JSONArray products = new JSONArray();
                for (Product product : shoppingCartProducts) {
                    if (!product.isGift()) {
                        JSONObject productJson = new JSONObject();
                        productJson.put("id", product.getId());
                        productJson.put("numberofitems", product.getQuantity());

                        if(!product.getSelectedVariantId().trim().isEmpty()){
                            productJson.put("variantid", product.getSelectedVariantId());
                        }
                        products.put(productJson);
                    }
                }
                if(!giftProducts.isEmpty()){
                    JSONObject giftJson = new JSONObject();
                    giftJson.put("giftid", giftProducts.get(0).getGiftId());
                    giftJson.put("productid", giftProducts.get(0).getId());
                    requestData.put("gift", giftJson);
                }
                requestData.put("products", products);
                requestData.put("usercomments", userComments);
            } catch (JSONException ex) {
                CommonUtils.logException(ex);
            }
            RequestBody body = RequestBody.create(CommonUtils.parseMediaType(requestData, "application/json; charset=utf-8"), requestData.toString());
            submitOrderCall = ShopUtils.createDefaultApi().updatePurchaseOrder(body);
            // A callback supplied by the caller replaces OrderUpdateCallback2 entirely. What
            // happens to the order spinner shown above is then up to that callback.
            submitOrderCall.enqueue(callback != null ? callback : new OrderUpdateCallback2(this, context, deliveryMethods, customerAddresses));
        }
    }

    /**
     * Method to retrieve a payment link for paying the current purchase order.
     *
     * @param context                 The context.
     * @param purchaseOrderId         The purchase order id.
     * @param purchaseOrderIdentifier The purchase order identifier.
     */
    public final void preparePaymentLink(final Context context, final String purchaseOrderId, final String purchaseOrderIdentifier) {
        // When offline, a short snackbar appears with no retry action, and no request or spinner
        // starts.
        if(!ObdenorApplication.networkMonitor.isConnected()){
            noConnectionSnackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout, ShopUtils.getText(R.string.snackbar_no_connection), Snackbar.LENGTH_SHORT);
            noConnectionSnackbar.show();
        }
        else {
            // The ids arrive as strings and are sent as JSON strings. setDeliveryMethod, by
            // contrast, sends purchaseorderid as a number.
            showProceedProgress();
            JSONObject requestData = new JSONObject();
            try {
                requestData.put("purchaseorderid", purchaseOrderId);
                requestData.put("purchaseorderidentifier", purchaseOrderIdentifier);
            } catch (JSONException e) {
                CommonUtils.logException(e);
            }
            RequestBody body = RequestBody.create(CommonUtils.parseMediaType(requestData, "application/json; charset=utf-8"), requestData.toString());
            // Stored in paymentCall for onPause. A cancelled call's reply is ignored before it
            // reaches any view.
            paymentCall = ShopUtils.createDefaultApi().submitPurchaseOrder(body);
            paymentCall.enqueue(new Callback<PaymentLink>() {
                @Override
                public void onResponse(Call<PaymentLink> call, Response<PaymentLink> response) {
                    if (call.isCanceled()) return;
                    SharedInstance.getInstance();
                    response.isSuccessful();
                    hideProceedProgress(OrderDetailsFragment.this);

                    // On an HTTP error the server's messages are shown. No payment state changes,
                    // and the button is already usable again.
                    if (!response.isSuccessful()) {
                        ApiError error = ShopUtils.parseResponse(response);
                        CommonUtils.showErrors(error, ",\n", context);
                    }
                    else {
                        // A hand-off needs both a body and a payment URL. A reply missing either
                        // one shows the creating_order_failed toast and changes no state.
                        if (response.body() != null && response.body().getPaymentUrl() != null) {
                            Context paymentContext = context;
                            // Logs an ecommerce_purchase analytics event, with the reply's payment
                            // amount as value and the configured currency code, before the URL is
                            // handed off.
                            final Bundle bundle = new Bundle();
                            bundle.putDouble("value", response.body().getPaymentAmount());
                            bundle.putString("currency", AppSettings.getCurrencyCode());
                            ShopUtils2.logAnalyticsEvent(paymentContext, "ecommerce_purchase", bundle);

                            //Make payment

                            // The leaving time, payment order id and orderSubmitted are set before
                            // showTotals, and all three are saved in onSaveInstanceState. A
                            // recreated fragment therefore still checks payment status on return.
                            paymentLeavingTimeMs = System.currentTimeMillis();
                            paymentOrderId = response.body().getOrderId();
                            orderSubmitted = true;
                            // showTotals receives the URL together with the leaving time, the
                            // payment order id and both ids. checkPaymentStatus later sends the
                            // same two ids back to the server.
                            paymentCallbacks.showTotals(response.body().getPaymentUrl(), paymentLeavingTimeMs, paymentOrderId, purchaseOrderId, purchaseOrderIdentifier);
                        }
                        else {
                            CommonUtils.showToast(R.string.creating_order_failed, context);
                        }
                    }
                }

                @Override
                public void onFailure(Call<PaymentLink> call, Throwable t) {
                    if (call.isCanceled()) return;
                    SharedInstance.getInstance();
                    t.getMessage();
                    hideProceedProgress(OrderDetailsFragment.this);

                    // A transport failure shows a closable dialog with the creating_order_failed
                    // text and changes no state.
                    ShopUtils.buildCloseDialog(context, ShopUtils.getText(R.string.creating_order_failed)).show();
                }
            });
        }
    }

    /**
     * Reverses showProceedProgress by hiding the spinner and restoring the button label and
     * clickability. It does nothing when the bar is null or already GONE, so repeated calls from
     * several replies are harmless.
     */
    public static void hideProceedProgress(OrderDetailsFragment fragment){
        if(fragment.proceedProgressBar != null && fragment.proceedProgressBar.getVisibility() != View.GONE){
            fragment.proceedProgressBar.setVisibility(View.GONE);

            fragment.proceedToPaymentButton.setText(ShopUtils.getText(R.string.proceed_to_payment));
            fragment.proceedToPaymentButton.setClickable(true);
        }
    }
    /**
     * Reverses showOrderProgress and shows the scroll view again. It does nothing when the spinner
     * is null or already GONE.
     */
    public static void hideOrderProgress(OrderDetailsFragment fragment){
        if(fragment.progressBar != null && fragment.progressBar.getVisibility() != View.GONE) {
            fragment.progressBar.setVisibility(View.GONE);
            fragment.orderScrollView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests the payment status of the given purchase order and hands a known status to the host.
     *
     * @param context                 The context.
     * @param purchaseOrderId         The purchase order id.
     * @param purchaseOrderIdentifier The purchase order identifier.
     */
    public final void checkPaymentStatus(final Context context, final String purchaseOrderId, final String purchaseOrderIdentifier) {
        // When offline, the retry snackbar carries a ShareClickListener built from this fragment,
        // the context and both ids.
        if (!ObdenorApplication.networkMonitor.isConnected()) {
            noConnectionSnackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout, ShopUtils.getText(R.string.snackbar_no_connection), Snackbar.LENGTH_INDEFINITE);
            noConnectionSnackbar.setAction(ShopUtils.getText(R.string.snackbar_retry), new ShareClickListener(this, context, purchaseOrderId, purchaseOrderIdentifier));
            noConnectionSnackbar.show();
        } else {
            showProceedProgress();

            // The two ids go to getPaymentStatus as arguments, with no JSON body. The call is
            // stored so onPause can cancel it.
            paymentStatusCall = ShopUtils.createDefaultApi().getPaymentStatus(purchaseOrderId, purchaseOrderIdentifier);
            paymentStatusCall.enqueue(new Callback<PaymentResponse>() {
                @Override
                public void onResponse(Call<PaymentResponse> call, Response<PaymentResponse> response) {
                    if (call.isCanceled()) return;
                    SharedInstance.getInstance();
                    response.isSuccessful();
                    hideProceedProgress(OrderDetailsFragment.this);

                    // An HTTP error goes to showRequestError with the ApiError's message array,
                    // which shows a dialog and a retry snackbar.
                    if (!response.isSuccessful()) {
                        ApiError error = ShopUtils.parseResponse(response);
                        showRequestError(OrderDetailsFragment.this, context, purchaseOrderId, purchaseOrderIdentifier, error.getErrorMessage());
                    } else {
                        // A status reaches the host only when three things hold: the body exists,
                        // its payment status has no error message, and the status value is
                        // non-null. For example, a status carrying an error message, or a null
                        // status value, leaves the screen unchanged with the spinner already
                        // hidden. getPaymentStatus() on a present body must not return null.
                        if (response.body() == null || response.body().getPaymentStatus().getErrorMessage() == null) {
                            if (response.body() != null && response.body().getPaymentStatus().getPaymentStatus() != null) {
                                paymentCallbacks.showPaymentResult(response.body().getPaymentStatus().getPaymentStatus(), paymentLeavingTimeMs, purchaseOrderId, purchaseOrderIdentifier);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<PaymentResponse> call, Throwable t) {
                    if (call.isCanceled()) return;
                    SharedInstance.getInstance();
                    t.getMessage();
                    hideProceedProgress(OrderDetailsFragment.this);

                    // A transport failure passes null messages, so showRequestError falls back to
                    // the error_loading_payment_status text.
                    showRequestError(OrderDetailsFragment.this, context, purchaseOrderId, purchaseOrderIdentifier, null);
                }
            });
        }
    }

    /**
     * The dialog joins the messages with a comma and a line break, so ["A", "B"] shows A, then B
     * on the next line. A null array shows error_loading_payment_status instead. An indefinite
     * snackbar then offers a retry through OpenUrlClickListener with the same ids.
     */
    public static void showRequestError(OrderDetailsFragment fragment, final Context context, final String purchaseOrderId, final String purchaseOrderIdentifier, String[] errorMessages) {
        if (errorMessages != null) {
            ShopUtils.buildCloseDialog(context, TextUtils.join(",\n", errorMessages))
                    .show();
        } else {
            ShopUtils.buildCloseDialog(context, ShopUtils.getText(R.string.error_loading_payment_status))
                    .show();
        }
        // The snackbar is stored in requestErrorSnackbar so onPause can dismiss it; each call
        // replaces the previous reference.
        fragment.requestErrorSnackbar = ShopUtils.makeStyledSnackbar(fragment.coordinatorLayout, ShopUtils.getText(R.string.snackbar_request_cannot_be_processed), Snackbar.LENGTH_INDEFINITE);
        fragment.requestErrorSnackbar.setAction(ShopUtils.getText(R.string.snackbar_retry), new OpenUrlClickListener(fragment, context, purchaseOrderId, purchaseOrderIdentifier));
        fragment.requestErrorSnackbar.show();
    }

    /**
     * Resubmits the current purchase order with the customer, addresses, products and comments of this order.
     *
     * @param context     The context.
     * @param badgeMarker Passed on to the callback of the request.
     */
    public final void updatePurchaseOrder(final Context context, final BadgeMarker badgeMarker) {
        // When offline, the retry snackbar carries a ContextActionClickListener with the
        // badgeMarker, so a retry can hand the same marker on.
        if(!ObdenorApplication.networkMonitor.isConnected()){
            noConnectionSnackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout, ShopUtils.getText(R.string.snackbar_no_connection), Snackbar.LENGTH_INDEFINITE);
            noConnectionSnackbar.setAction(ShopUtils.getText(R.string.snackbar_retry), new ContextActionClickListener(this, context, badgeMarker));
            noConnectionSnackbar.show();
        } else {
            // The ids come from purchaseOrder without a null check, so purchaseOrder must already
            // exist. The comment is read from the box and trimmed.
            long purchaseOrderId = purchaseOrder.getPurchaseOrderId();
            String purchaseOrderIdentifier = purchaseOrder.getPurchaseOrderIdentifier();
            Customer customer = customerInfo;
            ArrayList<Address> customerAddresses = this.customerAddresses;
            String userComments =  commentEdit.getText().toString().trim();
            showOrderProgress();

            // The body is built like submitComment's, but with CustomerJson2, ContactJson,
            // BillingAddressJson and AddressJsonObject2. The branch condition, the address ids,
            // the product list and the gift rules are the same.
            JSONObject requestData = new JSONObject();
            try {
                requestData.put("purchaseorderid", purchaseOrderId);
                requestData.put("purchaseorderidentifier", purchaseOrderIdentifier);
                if (CheckoutPreferences.getInstance().hasCustomerIdentity(context) || !CheckoutPreferences.getInstance().isCheckoutComplete(context)) {
                    requestData.put("customer", new CustomerJson2(this));

                    if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.LIGHTSPEED) {
                        requestData.put("billingaddressid", "billingaddress");
                        requestData.put("deliveryaddressid", "deliveryaddress");
                    }
                    else if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY) {
                        Address billingAddress = AddressUtils.getBillingAddress(customerAddresses);
                        Address deliveryAddress = AddressUtils.getDeliveryAddress(customerAddresses);

                        requestData.put("billingaddressid", (billingAddress == null) ? null : billingAddress.getId());
                        requestData.put("deliveryaddressid", (deliveryAddress == null) ? null : deliveryAddress.getId());
                    }
                }
                else {
                    requestData.put("customer", new ContactJson(this, customer));
                    Address billingAddress = AddressUtils.getBillingAddress(customerAddresses);
                    Address deliveryAddress = AddressUtils.getDeliveryAddress(customerAddresses);

                    if (billingAddress != null) {
                        requestData.put("billingaddress", new BillingAddressJson(this, billingAddress));
                    }
                    if (deliveryAddress != null) {
                        requestData.put("deliveryaddress", new AddressJsonObject2(this, deliveryAddress));
                    }
                }

                JSONArray products = new JSONArray();
                for (Product product : shoppingCartProducts) {
                    if (!product.isGift()) {
                        JSONObject productJson = new JSONObject();
                        productJson.put("id", product.getId());
                        productJson.put("numberofitems", product.getQuantity());

                        if(!product.getSelectedVariantId().trim().isEmpty()){
                            productJson.put("variantid", product.getSelectedVariantId());
                        }
                        products.put(productJson);
                    }
                }
                if(!giftProducts.isEmpty()){
                    JSONObject giftJson = new JSONObject();
                    giftJson.put("giftid", giftProducts.get(0).getGiftId());
                    giftJson.put("productid", giftProducts.get(0).getId());
                    requestData.put("gift", giftJson);
                }
                requestData.put("products", products);
                requestData.put("usercomments", userComments);
            } catch (JSONException e) {
                CommonUtils.logException(e);
            }

            RequestBody body = RequestBody.create(CommonUtils.parseMediaType(requestData, "application/json; charset=utf-8"), requestData.toString());
            // Uses the same endpoint and the same submitOrderCall field as submitComment. The
            // reply goes to OrderUpdateCallback with the badgeMarker.
            submitOrderCall = ShopUtils.createDefaultApi().updatePurchaseOrder(body);
            submitOrderCall.enqueue(new OrderUpdateCallback(this, context, badgeMarker));
        }
    }

    public final void applyDiscountCode(final Context context, final long purchaseOrderId, final String purchaseOrderIdentifier, final String discountCode) {
        // The delivery-address check runs before the network check. Without a delivery address,
        // the method only shows a toast and sends nothing, even when offline.
        CustomerProfile.Address deliveryAddress = AddressUtils.getDeliveryAddress(customerAddresses);

        if (deliveryAddress == null) {
            CommonUtils.showToast(R.string.specify_delivery_address_for_discount, context);
            return;
        }

        // When offline, a short snackbar appears with no retry action; the discount spinner is
        // never shown.
        if(!ObdenorApplication.networkMonitor.isConnected()){
            noConnectionSnackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout, ShopUtils.getText(R.string.snackbar_no_connection), Snackbar.LENGTH_SHORT);
            noConnectionSnackbar.show();
        }
        else {
            showDiscountProgress();

            // The body holds purchaseorderid as a number, purchaseorderidentifier and the code
            // exactly as passed in. A null code is left out of the body by org.json.
            JSONObject requestData = new JSONObject();
            try {
                requestData.put("purchaseorderid", purchaseOrderId);
                requestData.put("purchaseorderidentifier", purchaseOrderIdentifier);
                requestData.put("discountcode", discountCode);
            } catch (JSONException ex) {
                CommonUtils.logException(ex);
            }

            RequestBody body = RequestBody.create(CommonUtils.parseMediaType(requestData, "application/json; charset=utf-8"), requestData.toString());
            discountCall = ShopUtils.createDefaultApi().applyDiscountCode(body);
            discountCall.enqueue(new Callback<PurchaseOrder2>() {
                @Override
                public void onResponse(Call<PurchaseOrder2> call, Response<PurchaseOrder2> response) {
                    if (call.isCanceled()) return;
                    SharedInstance.getInstance();
                    response.isSuccessful();
                    // Only the discount spinner is involved in this request; the proceed button is
                    // not touched.
                    hideDiscountProgress(OrderDetailsFragment.this);

                    if (!response.isSuccessful()) {
                        ApiError error = ShopUtils.parseResponse(response);
                        CommonUtils.showErrors(error, ",\n", context);
                    } else {
                        // A successful body redraws every amount, including delivery costs, while
                        // the delivery methods are taken from purchaseOrder rather than from the
                        // reply, so purchaseOrder must be set.
                        if (response.body() != null) {
                            updateOrderTotals(response.body().getPurchaseOrderId(),
                                    response.body().getPurchaseOrderIdentifier(),
                                    response.body().getDeliveryCostsInclVat(),
                                    response.body().getDeliveryCostsExclVat(),
                                    response.body().getDiscountAmountInclVat(),
                                    response.body().getDiscountAmountExclVat(),
                                    response.body().getSubtotalAmountInclVat(),
                                    response.body().getSubtotalAmountExclVat(),
                                    response.body().getTaxAmounts(),
                                    response.body().getTotalAmountInclVat(),
                                    response.body().getTotalAmountExclVat(),
                                    purchaseOrder.getDeliveryMethods());
                        } else {
                            CommonUtils.showToast(R.string.validating_discountcode_failed, context);
                        }
                    }
                }

                @Override
                public void onFailure(Call<PurchaseOrder2> call, Throwable t) {
                    if (call.isCanceled()) return;
                    SharedInstance.getInstance();
                    t.getMessage();
                    hideDiscountProgress(OrderDetailsFragment.this);

                    // A transport failure shows a closable dialog and leaves the totals unchanged.
                    ShopUtils.buildCloseDialog(context, ShopUtils.getText(R.string.validating_discountcode_failed)).show();
                }
            });
        }
    }

    /**
     * Blanks the validate label and disables clicks while the spinner shows. The visibility check
     * keeps a second call from repeating this, and hideDiscountProgress restores the label.
     */
    public final void showDiscountProgress(){
        if(discountProgressBar != null && discountProgressBar.getVisibility() != View.VISIBLE) {
            discountValidateButton.setText("");
            discountValidateButton.setClickable(false);
            discountProgressBar.setVisibility(View.VISIBLE);
        }
    }

    public static void hideDiscountProgress(OrderDetailsFragment fragment){
        if(fragment.discountProgressBar != null && fragment.discountProgressBar.getVisibility() != View.GONE) {
            fragment.discountProgressBar.setVisibility(View.GONE);
            fragment.discountValidateButton.setText(ShopUtils.getText(R.string.validate));
            fragment.discountValidateButton.setClickable(true);
        }
    }

    /**
     * The delivery-method, payment-link and payment-status requests share this one spinner and
     * button. Whichever of their replies arrives first re-enables the button, even if another
     * request is still running.
     */
    public final void showProceedProgress(){
        if(proceedProgressBar != null && proceedProgressBar.getVisibility() != View.VISIBLE) {
            proceedToPaymentButton.setText("");
            proceedToPaymentButton.setClickable(false);
            proceedProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Swaps the whole scroll view for the full-screen spinner. The visibility check makes a second
     * call do nothing.
     */
    public final void showOrderProgress() {
        if (progressBar != null && progressBar.getVisibility() != View.VISIBLE) {
            orderScrollView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Wires each clickable view to its own listener object; each gets this fragment and, where it
     * needs one, the themed context.
     */
    private void addButtonListeners(final Context context) {
        closeButton.setOnClickListener(new ReviewsCloseClickListener(this));
        actionTitle.setOnClickListener(new ClearCartClickListener(this));
        deliveryAddressTitleContainer.setOnClickListener(new DeliveryAddressClickListener2(this, context));
        billingTitleContainer.setOnClickListener(new BillingAddressClickListener(this, context));
        discountValidateButton.setOnClickListener(new SubmitClickListener(this, context));
        termsAgreeTitle.setOnClickListener(new DetailActionClickListener(this));
        proceedToPaymentButton.setOnClickListener(new ConfirmOrderClickListener2(this, context));
    }

    /**
     * The text watcher and the editor-action listener both sit on the discount field; the clear
     * icon gets its own click listener.
     */
    private void addEditTextActionListeners(final Context context){
        discountCodeEdit.addTextChangedListener(new DiscountCodeTextWatcher(this));
        discountCodeEdit.setOnEditorActionListener(new PurchaseOrderEditorActionListener(this, context));
        discountClearIcon.setOnClickListener(new PlaceOrderClickListener(this, context));
    }

    /**
     * Draws the delivery and billing blocks from the entries AddressUtils picks. A null or empty
     * list puts every line into a placeholder state with both select prompts shown. If the list
     * has entries but no delivery address, the delivery block is left as it was.
     */
    public final void updateAddresses(ArrayList<CustomerProfile.Address> customerAddresses) {
        if (customerAddresses != null && !customerAddresses.isEmpty()) {
            CustomerProfile.Address billingAddress = AddressUtils.getBillingAddress(customerAddresses);
            CustomerProfile.Address deliveryAddress = AddressUtils.getDeliveryAddress(customerAddresses);

            if (deliveryAddress != null) {
                deliveryCompanyName.setText(deliveryAddress.getCompanyName());
                deliveryFullName.setText(deliveryAddress.getNameFormatted());
                deliveryAddressLine1.setText(String.format("%s %s%s", deliveryAddress.getStreet(), deliveryAddress.getHouseNumber(),
                        (deliveryAddress.getExtension() == null) ? "" : CommonUtils.newBuilder(" ").append(deliveryAddress.getExtension()).toString()));
                String regionName = ShopUtils2.getRegionNameByCode(deliveryAddress.getRegionCode());
                if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY && regionName != null) {
                    deliveryAddressLine2.setText(String.format("%s %s, %s", deliveryAddress.getZipCode(), deliveryAddress.getCity(), regionName));
                }
                else {
                    deliveryAddressLine2.setText(String.format("%s %s", deliveryAddress.getZipCode(), deliveryAddress.getCity()));
                }
                deliveryCountry.setText(ShopUtils2.getCountryNameByCode(deliveryAddress.getCountryCode()));
                deliveryPhone.setText(deliveryAddress.getPhone());

                selectDeliveryAddress.setVisibility(View.GONE);
                // The company line shows only when the setting allows it and the name is
                // non-blank. The phone line is always GONE for ShopType.LIGHTSPEED.
                deliveryCompanyName.setVisibility((AppSettings.isAddCompanyNameToDeliveryAddress2() && deliveryAddress.getCompanyName() != null && !deliveryAddress.getCompanyName().trim().isEmpty()) ? View.VISIBLE : View.GONE);
                deliveryFullName.setVisibility(View.VISIBLE);
                deliveryAddressLine1.setVisibility(View.VISIBLE);
                deliveryAddressLine2.setVisibility(View.VISIBLE);
                deliveryCountry.setVisibility(View.VISIBLE);
                deliveryPhone.setVisibility(AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.LIGHTSPEED ? View.GONE : View.VISIBLE);
            }

            // ShopType.SHOPIFY hides the whole billing section, so the two billing branches below
            // run only for other shop types.
            if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY) {
                billingTitleContainer.setVisibility(View.GONE);
                billingAddressContainer.setVisibility(View.GONE);
            }
            else {
                // When Address.equals reports the two addresses equal, the billing lines become
                // INVISIBLE rather than GONE, so they keep their space, and the same-as-delivery
                // text is shown instead. If neither this branch nor the next one matches, the
                // billing views keep their earlier state.
                if (deliveryAddress != null && billingAddress != null && deliveryAddress.equals(billingAddress)) {
                    selectBillingAddress.setVisibility(View.GONE);
                    billingCompanyName.setVisibility((AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY && AppSettings.isAddCompanyNameToDeliveryAddress2() && deliveryAddress.getCompanyName() != null && !deliveryAddress.getCompanyName().trim().isEmpty()) ? View.INVISIBLE : View.GONE);
                    billingFullName.setVisibility(View.INVISIBLE);
                    billingAddressLine1.setVisibility(View.INVISIBLE);
                    billingAddressLine2.setVisibility(View.INVISIBLE);
                    billingCountry.setVisibility(View.INVISIBLE);
                    billingPhone.setVisibility(AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.LIGHTSPEED ? View.GONE : View.INVISIBLE);
                    billingSameAsDelivery.setVisibility(View.VISIBLE);
                }
                else if (billingAddress != null) {
                    // A separate billing address is formatted with the same street and region
                    // rules as the delivery block, and the same-as-delivery text is hidden.
                    billingCompanyName.setText(billingAddress.getCompanyName());
                    billingFullName.setText(billingAddress.getNameFormatted());
                    billingAddressLine1.setText(String.format("%s %s%s", billingAddress.getStreet(), billingAddress.getHouseNumber(),
                            (billingAddress.getExtension() != null) ? CommonUtils.newBuilder(" ").append(billingAddress.getExtension()).toString() : ""));
                    String regionName = ShopUtils2.getRegionNameByCode(billingAddress.getRegionCode());
                    if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY && regionName != null) {
                        billingAddressLine2.setText(String.format("%s %s, %s", billingAddress.getZipCode(), billingAddress.getCity(), regionName));
                    }
                    else {
                        billingAddressLine2.setText(String.format("%s %s", billingAddress.getZipCode(), billingAddress.getCity()));
                    }
                    billingCountry.setText(ShopUtils2.getCountryNameByCode(billingAddress.getCountryCode()));
                    billingPhone.setText(billingAddress.getPhone());

                    billingSameAsDelivery.setVisibility(View.GONE);
                    selectBillingAddress.setVisibility(View.GONE);
                    billingCompanyName.setVisibility((AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY && AppSettings.isAddCompanyNameToDeliveryAddress2() && billingAddress.getCompanyName() != null && !billingAddress.getCompanyName().trim().isEmpty()) ? View.VISIBLE : View.GONE);
                    billingFullName.setVisibility(View.VISIBLE);
                    billingAddressLine1.setVisibility(View.VISIBLE);
                    billingAddressLine2.setVisibility(View.VISIBLE);
                    billingCountry.setVisibility(View.VISIBLE);
                    billingPhone.setVisibility(AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.LIGHTSPEED ? View.GONE : View.VISIBLE);
                }
            }
        } else {
            // Most placeholder lines use INVISIBLE, so the block keeps its height. The company and
            // phone lines collapse to GONE when their setting or the shop type would never show
            // them.
            deliveryCompanyName.setVisibility(AppSettings.isAddCompanyNameToDeliveryAddress2() ? View.INVISIBLE : View.GONE);
            deliveryFullName.setVisibility(View.INVISIBLE);
            deliveryAddressLine1.setVisibility(View.INVISIBLE);
            deliveryAddressLine2.setVisibility(View.INVISIBLE);
            deliveryCountry.setVisibility(View.INVISIBLE);
            deliveryPhone.setVisibility(AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.LIGHTSPEED ? View.GONE : View.INVISIBLE);
            selectDeliveryAddress.setVisibility(View.VISIBLE);

            billingSameAsDelivery.setVisibility(View.GONE);
            billingCompanyName.setVisibility((AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY && AppSettings.isAddCompanyNameToDeliveryAddress2()) ? View.INVISIBLE : View.GONE);
            billingFullName.setVisibility(View.INVISIBLE);
            billingAddressLine1.setVisibility(View.INVISIBLE);
            billingAddressLine2.setVisibility(View.INVISIBLE);
            billingCountry.setVisibility(View.INVISIBLE);
            billingPhone.setVisibility(AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.LIGHTSPEED ? View.GONE : View.INVISIBLE);
            selectBillingAddress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the amounts in purchaseOrder and redraws the totals block. The second argument is
     * stored as the purchase order identifier. An existing purchaseOrder is updated in place
     * rather than replaced, so the object onSaveInstanceState writes always holds the latest
     * amounts. Needs the views and vatAdapter created in onCreateView.
     */
    public final void updateOrderTotals(long purchaseOrderId, String customerId, double deliveryCostsInclVat, double deliveryCostsExclVat, double discountAmountInclVat, double discountAmountExclVat, double subtotalAmountInclVat, double subtotalAmountExclVat, ArrayList<PurchaseOrder.TaxAmount> taxAmounts, double totalAmountInclVat, double totalAmountExclVat, ArrayList<PurchaseOrder.DeliveryMethod> deliveryMethods) {
        if (purchaseOrder == null) {
            purchaseOrder = new PurchaseOrder(purchaseOrderId, customerId, deliveryCostsInclVat, deliveryCostsExclVat, discountAmountInclVat, discountAmountExclVat, subtotalAmountInclVat, subtotalAmountExclVat, totalAmountInclVat, totalAmountExclVat, taxAmounts, deliveryMethods);
        } else {
            purchaseOrder.setPurchaseOrderId(purchaseOrderId);
            purchaseOrder.setPurchaseOrderIdentifier(customerId);
            purchaseOrder.setDeliveryCostsInclVat(deliveryCostsInclVat);
            purchaseOrder.setDeliveryCostsExclVat(deliveryCostsExclVat);
            purchaseOrder.setDiscountAmountInclVat(discountAmountInclVat);
            purchaseOrder.setDiscountAmountExclVat(discountAmountExclVat);
            purchaseOrder.setSubtotalAmountInclVat(subtotalAmountInclVat);
            purchaseOrder.setSubtotalAmountExclVat(subtotalAmountExclVat);
            purchaseOrder.setTotalAmountInclVat(totalAmountInclVat);
            purchaseOrder.setTotalAmountExclVat(totalAmountExclVat);
            purchaseOrder.setTaxAmounts(taxAmounts);
            purchaseOrder.setDeliveryMethods(deliveryMethods);
        }

        // The delivery amount follows the VAT display mode, showing the incl-VAT or excl-VAT
        // value. The total further down always shows the incl-VAT amount, whatever the mode.
        deliveryValue.setText(ShopUtils.formatPrice((AppSettings.getVat2() == AppConfig.GeneralSettings.VatMode.INCL_VAT) ? deliveryCostsInclVat : deliveryCostsExclVat));

        // The incl-VAT discount alone decides whether the row shows, even when the mode displays
        // the excl-VAT amount. In that mode, an incl value of 0 hides the row whatever the excl
        // value is.
        if(!(discountAmountInclVat == 0)){
            double discountValueTest = ((AppSettings.getVat2() == AppConfig.GeneralSettings.VatMode.INCL_VAT) ? discountAmountInclVat : discountAmountExclVat);

            discountValue.setText(ShopUtils.formatPrice(discountValueTest));
            discountTitle.setVisibility(View.VISIBLE);
            discountValue.setVisibility(View.VISIBLE);
        }
        else {
            discountTitle.setVisibility(View.GONE);
            discountValue.setVisibility(View.GONE);
        }

        // Layouts other than ORDERPAGE_3 and ORDERPAGE_4 show a subtotal excluding VAT plus one
        // row per tax rate. Those two layouts instead show a single incl line built from the first
        // tax amount.
        if(AppSettings.getOrderPageLayout() != AppConfig.OrderPageStyle.OrderPageLayout.ORDERPAGE_3 && AppSettings.getOrderPageLayout() != AppConfig.OrderPageStyle.OrderPageLayout.ORDERPAGE_4){
            subtotalExclVatContainer.setVisibility(View.VISIBLE);
            subtotalDivider.setVisibility(View.VISIBLE);

            // INVISIBLE rather than GONE keeps the subtitle's space in the layout while it is
            // unused.
            totalInclVatSubtitle.setVisibility(View.INVISIBLE);

            subtotalExclVatValue.setText(ShopUtils.formatPrice(subtotalAmountExclVat));
            totalTitle.setText(ShopUtils.getText(R.string.total_incl_vat_checkout));

            if (taxAmounts != null && !taxAmounts.isEmpty()) {
                vatValuesList.setVisibility(View.VISIBLE);
                // The adapter's list is cleared and refilled in place, then fully rebound with
                // notifyDataSetChanged. A null or empty list only hides the rows and leaves the
                // adapter's old rates in it.
                vatAdapter.vatRates.clear();
                vatAdapter.vatRates.addAll(taxAmounts);
                vatAdapter.notifyDataSetChanged();
            } else {
                vatValuesList.setVisibility(View.GONE);
            }
        } else {
            subtotalExclVatContainer.setVisibility(View.GONE);
            vatValuesList.setVisibility(View.GONE);
            subtotalDivider.setVisibility(View.GONE);
            totalTitle.setText(ShopUtils.getText(R.string.total));

            // Only the first tax amount is used, and only when it is above 0. Its price is placed
            // between the incl and vat strings with single spaces, so an amount of 3.47 shows the
            // incl text, the formatted 3.47 and the vat text.
            if (taxAmounts != null && !taxAmounts.isEmpty() && taxAmounts.get(0).getTaxAmount() > 0) {
                totalInclVatSubtitle.setText(String.format("%s %s %s", ShopUtils.getText(R.string.incl), ShopUtils.formatPrice(taxAmounts.get(0).getTaxAmount()), ShopUtils.getText(R.string.vat)));
                totalInclVatSubtitle.setVisibility(View.VISIBLE);
            } else {
                totalInclVatSubtitle.setVisibility(View.INVISIBLE);
            }
        }


        // The total always shows the incl-VAT amount, even in excl-VAT mode.
        totalValue.setText(ShopUtils.formatPrice(totalAmountInclVat));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Captured here so that requests started from onResume, and DeliveryMethodAdapter, have an
        // activity Context.
        hostActivity = getActivity();

        //This makes sure that the container activity has implemented
        //the callback interface. If not, it throws an exception
        try {
            paymentCallbacks = (CheckoutActions) getActivity();
        } catch (ClassCastException ex) {
            // The cast failure is recorded with Firebase Crashlytics. A new ClassCastException
            // naming the required interface is then thrown, so attaching to a host without
            // CheckoutActions still fails.
            FirebaseCrashlytics.getInstance().recordException(ex);

            throw new ClassCastException(getActivity().toString() + " must implement " + CheckoutActions.class.getSimpleName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Once a payment link has been handed off, orderSubmitted stays true, and
        // onSaveInstanceState saves it. Coming back here then asks for the payment status instead
        // of sending the order again. purchaseOrder must be non-null on this path.
        if (orderSubmitted) {
            checkPaymentStatus(hostActivity, String.valueOf(purchaseOrder.getPurchaseOrderId()), purchaseOrder.getPurchaseOrderIdentifier());
        } else {
            // With no order yet, the discount and comment fields and their values are cleared
            // first, so the create request sends an empty usercomments. Clearing the discount text
            // also notifies DiscountCodeTextWatcher.
            if (purchaseOrder == null) {
                discountCodeEdit.getText().clear();
                discountClearIcon.setVisibility(View.GONE);
                discountCode = null;
                commentEdit.getText().clear();
                userComments = null;

                // When purchaseOrder is null, these zeros make updateOrderTotals create a
                // PurchaseOrder with id 0 and a null identifier. From then on purchaseOrder is
                // non-null, so the next onResume takes the sendPurchaseOrder branch.
                updateOrderTotals(0, null, 0, 0, 0, 0, 0, 0, null, 0, 0, null);

                submitOrder(hostActivity);
            } else {
                // An existing order is resent on every resume, carrying the current comment box
                // text.
                sendPurchaseOrder(hostActivity);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Every key here is read back in onCreate. Renaming one on either side drops that value on
        // recreation.
        outState.putParcelable("customerInfo", customerInfo);
        outState.putParcelableArrayList("customerAddresses", customerAddresses);
        outState.putParcelable("purchaseOrderData", purchaseOrder);
        // The saved cart list still holds the appended gifts, while giftProducts is saved
        // separately under its own key.
        outState.putParcelableArrayList("shoppingCartProducts", shoppingCartProducts);
        outState.putParcelableArrayList("giftShoppingCartProducts", giftProducts);
        outState.putString("customerId", customerId);
        outState.putString("customerIdentifier", customerIdentifier);
        outState.putString("appliedDiscountCode", discountCode);
        outState.putString("userComments", userComments);
        outState.putBoolean("isOrderSubmitted", orderSubmitted);
        outState.putLong("paymentLeavingTimeMs", paymentLeavingTimeMs);
        outState.putString("paymentOrderId", paymentOrderId);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Cancelling every stored call keeps replies from touching views after pause. On the next
        // resume, onResume starts an order or status request again, but not a delivery-method,
        // discount or payment-link request.
        if (purchaseOrderCall != null) {
            purchaseOrderCall.cancel();
        }
        if (submitOrderCall != null) {
            submitOrderCall.cancel();
        }
        if (deliveryMethodCall != null) {
            deliveryMethodCall.cancel();
        }
        if (discountCall != null) {
            discountCall.cancel();
        }
        if (orderItemsCall != null) {
            orderItemsCall.cancel();
        }
        if (paymentCall != null) {
            paymentCall.cancel();
        }
        if (paymentStatusCall != null) {
            paymentStatusCall.cancel();
        }

        // Dismissing the snackbars keeps a retry action from firing while the fragment is paused.
        if (noConnectionSnackbar != null) {
            noConnectionSnackbar.dismiss();
        }
        if (requestErrorSnackbar != null) {
            requestErrorSnackbar.dismiss();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Clears the host reference set in onAttach; the next onAttach sets it again.
        paymentCallbacks = null;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        // Glide.clearMemory drops Glide's in-memory caches for this activity's Glide instance; the
        // disk cache is not touched.
        Glide.get(getActivity()).clearMemory();
    }
}
