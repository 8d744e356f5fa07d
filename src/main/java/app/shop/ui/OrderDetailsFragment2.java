/*
 * Displays one order fetched from the shop API by id, in a scrollable screen with info, addresses,
 * a product list and totals. onAttach takes the host as SearchActions, and onCreate restores ids
 * from saved state or from the arguments. onCreateView binds the views, resets every section by
 * calling the show methods with nulls, and wires both adapters. onResume then calls loadOrder,
 * whose Retrofit callback fills the sections through showOrderInfo, showTotals and showAddresses,
 * or routes failures to the static showContent and showError helpers. onPause cancels the pending
 * call and dismisses the indefinite snackbars, so a late response never touches the views.
 */
package app.shop.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdenor.shop.ObdenorApplication;
import com.obdenor.shop.R;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.callbacks.AddressMarker;
import app.callbacks.SearchActions;
import app.catalog.model.ApiError;
import app.config.model.AppConfig;
import app.font.TypefaceRegistry;
import app.order.model.Order;
import app.purchase.model.PurchaseOrder;
import app.shop.adapter.OrderOverviewAdapter;
import app.shop.adapter.VatAdapter;
import app.shop.util.AppSettings;
import app.shop.util.CheckoutPreferences;
import app.shop.util.SharedInstance;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;
import app.ui.recycler.DividerStyle;
import app.ui.recycler.ItemOffsetDecoration;

import java.util.ArrayList;
import com.bumptech.glide.Glide;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

/**
 * Shows one order: info, delivery and billing addresses, product overview and totals. Views start
 * empty and are filled again each time loadOrder succeeds. The ids needed to repeat the request
 * are kept in fields, so retries and onResume can rebuild it.
 */
public class OrderDetailsFragment2 extends Fragment implements AddressMarker {

    /**
     * Identifier for logger
     */
    public static final String TAG = OrderDetailsFragment2.class.getSimpleName();

    /*
     * Members
     */
    public ArrayList<Order.OrderProduct> products;
    /**
     * Created in onCreateView over the products list, with this fragment also passed in. It is
     * notified only after the list has been refilled in onResponse.
     */
    public OrderOverviewAdapter orderAdapter;
    /**
     * Created in onCreateView and seeded from loadedOrder's tax amounts. showTotals changes its
     * items later, and only for layouts other than ORDERPAGE_3 and ORDERPAGE_4.
     */
    public VatAdapter vatAdapter;

    /**
     * orderId comes from saved state or the "orderId" argument. The two customer ids are always
     * overwritten in onCreateView from CheckoutPreferences, so the values restored in onCreate
     * matter only until then.
     */
    public String orderId;
    public String customerId;
    public String customerIdentifier;

    /*
     * The context from the inflater in #onCreateView, kept to allow retrying
     */
    public Context context;

    /**
     * The pending API call for loading the orderHistory
     */
    public Call<Order> pendingCall;

    /**
     * The order loaded from the API
     */
    public Order loadedOrder;

    /*
     * The views
     */
    public CoordinatorLayout coordinatorLayout;
    public RelativeLayout parentLayout;
    public ImageButton iconButton;
    public TextView toolbarTitle;
    public TextView closeTitle;
    public ScrollView scrollView;
    public TextView infoTitle;

    public TextView dateTextView;
    public TextView orderNoTextView;
    public TextView paymentStatusTextView;
    public TextView shippingStatusTextView;

    public TextView deliveryTitle;
    public TextView deliveryCompanyName;
    public TextView deliveryFullName;
    public TextView deliveryAddressLine1;
    public TextView deliveryAddressLine2;
    public TextView deliveryCountry;

    public TextView billingAddressTitle;
    public TextView billingCompanyName;
    public TextView billingFullName;
    public TextView billingAddressLine1;
    public TextView billingAddressLine2;
    public TextView billingCountry;

    public TextView overviewTitle;
    public RecyclerView overviewRecycler;
    public TextView commentTitle;
    public TextView commentText;

    public TextView deliveryHandlingTitle;
    public TextView deliveryHandlingValue;
    public TextView discountTotalTitle;
    public TextView discountTotalValue;
    public LinearLayout subtotalAmountExclVatContainer;
    public TextView subtotalAmountExclVatTitle;
    public TextView subtotalAmountExclVatValue;
    public RecyclerView vatValuesRecyclerview;
    public View divider2;
    public TextView totalParentTitle;
    public TextView totalSubtitle;
    public TextView totalValue;

    /**
     * Kept opposite to scrollView: loadOrder shows the bar and hides the content, and showContent
     * does the reverse. Both check the current visibility first, so repeated calls change nothing.
     */
    public ProgressBar progressBar;

    /**
     * The Snackbar shown when there is no network connection while loading the order
     */
    public Snackbar connectionSnackbar;
    /*
     * The Snackbar shown when the order cannot be processed
     */
    public Snackbar retrySnackbar;

    /**
     * The listener of the host activity
     */
    public SearchActions listener;

    /**
     * Attach to the host, which must implement {@link SearchActions}
     */
    @Override
    public void onAttach(Context context) {
        // The cast uses getActivity() rather than the context parameter, so the host activity
        // itself must implement SearchActions.
        super.onAttach(context);
        try {
            listener = (SearchActions) getActivity();
        } catch (ClassCastException e) {
            // The original exception is recorded before a new one with a readable message is
            // thrown, so the fragment never attaches with a null listener.
            FirebaseCrashlytics.getInstance().recordException(e);
            throw new ClassCastException(getActivity().toString() + " must implement " + SearchActions.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // State saved by onSaveInstanceState takes precedence over the arguments; the keys here
        // must match the ones written in onSaveInstanceState.
        super.onCreate(savedInstanceState);

        // After a restore, all five values come back from the bundle, including the last loaded
        // order. The arguments are not read in this case.
        if (savedInstanceState != null) {

            products = savedInstanceState.getParcelableArrayList("shoppingCartHistoryProducts");
            orderId = savedInstanceState.getString("orderId");
            customerId = savedInstanceState.getString("customerId");
            customerIdentifier = savedInstanceState.getString("customerIdentifier");

            // May be null if no load had succeeded before the state was saved. onCreateView then
            // starts the VAT list empty.
            loadedOrder = savedInstanceState.getParcelable("loadedOrder");

        } else {

            // Without saved state, arguments are required and only orderId is read from them. The
            // customer ids are filled later in onCreateView.
            final Bundle args = getArguments();

            // A fresh fragment without arguments fails fast, because loadOrder could not build a
            // request without orderId.
            if (args == null) throw new IllegalArgumentException("getArguments() == null");

            orderId = args.getString("orderId");
        }
    }

    /**
     * Finds all views, applies static texts and fonts, and resets every section to its empty
     * state. Loading itself starts from onResume, which relies on the context field set here.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Always clear the search edit text of the host
        listener.hideNavigation();

        // listener has no null check above, so this method relies on onAttach having assigned it
        // since the last onDetach.
        final View view = inflater.inflate(R.layout.fragment_order_details_history, container, false);

        // Stored for onResume and the retry paths, which run outside onCreateView but need a
        // Context for dialogs and snackbars.
        context = inflater.getContext();

        // These preference reads replace any ids restored in onCreate. Both are null when the keys
        // are absent, for example when no customer is stored.
        customerId = CheckoutPreferences.getInstance().getString(inflater.getContext(), "customer_id", null);
        customerIdentifier = CheckoutPreferences.getInstance().getString(inflater.getContext(), "customer_identifier", null);

        // Looked up in the host activity rather than in this fragment's view, so the activity
        // layout must contain fragment_coordinator_layout. Every snackbar in this class is
        // anchored there.
        coordinatorLayout = (CoordinatorLayout) getActivity().findViewById(R.id.fragment_coordinator_layout);
        parentLayout = (RelativeLayout) view.findViewById(R.id.parent_layout);
        iconButton = (ImageButton) view.findViewById(R.id.icon1);
        toolbarTitle = (TextView) view.findViewById(R.id.toolbar_title);
        closeTitle = (TextView) view.findViewById(R.id.action_title);
        scrollView = (ScrollView) view.findViewById(R.id.order_scroll_view);
        infoTitle = (TextView) view.findViewById(R.id.info_title);

        dateTextView = (TextView) view.findViewById(R.id.date);
        orderNoTextView = (TextView) view.findViewById(R.id.order_number);
        paymentStatusTextView = (TextView) view.findViewById(R.id.payment_status);
        shippingStatusTextView = (TextView) view.findViewById(R.id.shipping_status);

        deliveryTitle = (TextView) view.findViewById(R.id.delivery_address_title);
        deliveryCompanyName = (TextView) view.findViewById(R.id.delivery_address_company_name);
        deliveryFullName = (TextView) view.findViewById(R.id.delivery_address_full_name);
        deliveryAddressLine1 = (TextView) view.findViewById(R.id.delivery_address_address_line_1);
        deliveryAddressLine2 = (TextView) view.findViewById(R.id.delivery_address_address_line_2);
        deliveryCountry = (TextView) view.findViewById(R.id.delivery_address_country);

        billingAddressTitle = (TextView) view.findViewById(R.id.billing_address_title);
        billingCompanyName = (TextView) view.findViewById(R.id.billing_address_company_name);
        billingFullName = (TextView) view.findViewById(R.id.billing_address_full_name);
        billingAddressLine1 = (TextView) view.findViewById(R.id.billing_address_address_line_1);
        billingAddressLine2 = (TextView) view.findViewById(R.id.billing_address_address_line_2);
        billingCountry = (TextView) view.findViewById(R.id.billing_address_country);

        overviewTitle = (TextView) view.findViewById(R.id.overview_title);
        overviewRecycler = (RecyclerView) view.findViewById(R.id.order_overview_recyclerview);
        commentTitle = (TextView) view.findViewById(R.id.comment_title);
        commentText = (TextView) view.findViewById(R.id.comment_text);

        deliveryHandlingTitle = (TextView) view.findViewById(R.id.delivery_title);
        deliveryHandlingValue = (TextView) view.findViewById(R.id.delivery_value);
        discountTotalTitle = (TextView) view.findViewById(R.id.discount_title);
        discountTotalValue = (TextView) view.findViewById(R.id.discount_value);
        subtotalAmountExclVatContainer = (LinearLayout) view.findViewById(R.id.subtotal_excl_vat_container);
        subtotalAmountExclVatTitle = (TextView) view.findViewById(R.id.subtotal_excl_vat_title);
        subtotalAmountExclVatValue = (TextView) view.findViewById(R.id.subtotal_excl_vat_value);
        vatValuesRecyclerview = (RecyclerView) view.findViewById(R.id.vat_values_recyclerview);
        divider2 = view.findViewById(R.id.divider2);
        totalParentTitle = (TextView) view.findViewById(R.id.total_title);
        totalSubtitle = (TextView) view.findViewById(R.id.total_incl_vat_subtitle);
        totalValue = (TextView) view.findViewById(R.id.total_value);

        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

        /*
         * Load all content necessary for creating the view
         */
        parentLayout.setBackgroundColor(AppSettings.getBackgroundColorInt2(inflater.getContext()));
        // Only the icon comes from ShopUtils2. What happens on tap is decided by the listener
        // attached at the end of this method.
        iconButton.setImageResource(ShopUtils2.getTriangularLeftIcon());

        /*
         * Determine which containers are shown
         */
        if (AppSettings.getOrderPageLayout() == AppConfig.OrderPageStyle.OrderPageLayout.ORDERPAGE_1 || AppSettings.getOrderPageLayout() == AppConfig.OrderPageStyle.OrderPageLayout.ORDERPAGE_3) {

            /*
             * Hide the comment container since it is not included in either ORDERPAGE_1 or ORDERPAGE_3
             */
            commentTitle.setVisibility(View.GONE);
            commentText.setVisibility(View.GONE);
        } else {
            // Every layout other than ORDERPAGE_1 and ORDERPAGE_3 shows the comment section,
            // including any value added to the enum later.
            commentTitle.setVisibility(View.VISIBLE);
            commentText.setVisibility(View.VISIBLE);
        }

        /*
         * Set the texts and fonts
         */
        final Context fontContext = inflater.getContext();

        toolbarTitle.setText(ShopUtils.getText(R.string.order_details));
        closeTitle.setText(ShopUtils.getText(R.string.toolbar_close_button));
        subtotalAmountExclVatTitle.setText(ShopUtils.getText(R.string.subtotal_excl_vat_checkout));
        totalParentTitle.setText(ShopUtils.getText(R.string.total_incl_vat_checkout));

        infoTitle.setText(ShopUtils.getText(R.string.information));
        deliveryTitle.setText(ShopUtils.getText(R.string.delivery_address));
        billingAddressTitle.setText(ShopUtils.getText(R.string.billing_address));

        overviewTitle.setText(ShopUtils.getText(R.string.overview));
        commentTitle.setText(ShopUtils.getText(R.string.order_comment_header));
        deliveryHandlingTitle.setText(ShopUtils.getText(R.string.delivery_handling));
        discountTotalTitle.setText(ShopUtils.getText(R.string.discount));

        // Resets each section to its empty state before any data arrives. The order info shows
        // labels followed by ": " with no value, the totals show formatted zeros with the discount
        // hidden, and both address blocks are hidden. These calls must stay below the findViewById
        // block because they touch the view fields.
        showOrderInfo(null, null);
        showTotals(null);
        showAddresses(null, null);

        // Hidden right after its text is set, so the close label never appears on this screen.
        closeTitle.setVisibility(View.GONE);

        // Titles use SEMI_BOLD and plain values use REGULAR, while price values use SEMI_BOLD. The
        // toolbar title alone is BOLD.
        toolbarTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.BOLD, fontContext));
        closeTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, fontContext));
        infoTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, fontContext));

        dateTextView.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, fontContext));
        orderNoTextView.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, fontContext));
        paymentStatusTextView.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, fontContext));
        shippingStatusTextView.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, fontContext));

        deliveryTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, fontContext));
        deliveryCompanyName.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, fontContext));
        deliveryFullName.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, fontContext));
        deliveryAddressLine1.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, fontContext));
        deliveryAddressLine2.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, fontContext));
        deliveryCountry.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, fontContext));

        billingAddressTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, fontContext));
        billingCompanyName.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, fontContext));
        billingFullName.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, fontContext));
        billingAddressLine1.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, fontContext));
        billingAddressLine2.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, fontContext));
        billingCountry.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, fontContext));

        overviewTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, fontContext));
        commentTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, fontContext));
        commentText.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, fontContext));

        deliveryHandlingTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, fontContext));
        deliveryHandlingValue.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, fontContext));
        discountTotalTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, fontContext));
        discountTotalValue.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, fontContext));
        subtotalAmountExclVatTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, fontContext));
        subtotalAmountExclVatValue.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, fontContext));
        totalParentTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, fontContext));
        totalSubtitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, fontContext));
        totalValue.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, fontContext));

        // A new empty list replaces any list restored in onCreate. Restored products are therefore
        // not displayed until the next successful load refills this list.
        products = new ArrayList<>();
        orderAdapter = new OrderOverviewAdapter(fontContext, products, this);
        overviewRecycler.setAdapter(orderAdapter);
        // The item animator is turned off so the bulk refresh in onResponse does not animate.
        // Nested scrolling is disabled because the list sits inside scrollView.
        overviewRecycler.setItemAnimator(null);
        overviewRecycler.setLayoutManager(new LinearLayoutManager(overviewRecycler.getContext(), RecyclerView.VERTICAL, false));
        overviewRecycler.setNestedScrollingEnabled(false);
        // Each onCreateView builds a new RecyclerView from the layout, so this decoration is added
        // once per view instance and does not stack.
        overviewRecycler.addItemDecoration(new ItemOffsetDecoration(fontContext, DividerStyle.DEFAULT.color, DividerStyle.DEFAULT.size, DividerStyle.DEFAULT.size));

        /*
         * Prepare the TaxAmount list
         */
        final ArrayList<PurchaseOrder.TaxAmount> taxAmounts = new ArrayList<>();
        // The VAT rows are seeded from the restored order, if any. This shows the previous tax
        // lines at once after a restore, before the reload finishes.
        if (loadedOrder != null && loadedOrder.getTaxAmounts() != null)
            taxAmounts.addAll(loadedOrder.getTaxAmounts());

        vatAdapter = new VatAdapter(fontContext, taxAmounts);
        vatValuesRecyclerview.setAdapter(vatAdapter);
        vatValuesRecyclerview.setItemAnimator(null);
        vatValuesRecyclerview.setLayoutManager(new LinearLayoutManager(vatValuesRecyclerview.getContext(), RecyclerView.VERTICAL, false));

        /*
         * Attach the click listeners
         */
        iconButton.setOnClickListener(new SubmitClickListener3(this));

        return view;
    }

    /**
     * Show the orderHistory information
     *
     * @param formattedDate The date formatted, can be null on startup
     * @param order         the loaded order, or null on startup
     */
    public final void showOrderInfo(final String formattedDate, final Order order) {

        // Both lines always keep their label. With a null date or a null order number the text
        // becomes the label followed by ": " and nothing after it.
        dateTextView.setText(String.format("%s: %s", ShopUtils.getText(R.string.date), formattedDate == null ? "" : formattedDate));
        orderNoTextView.setText(String.format("%s: %s", ShopUtils.getText(R.string.order_number), order == null || order.getOrderNumber() == null ? "" : order.getOrderNumber()));

        /*
         * Set the paymentstatusText
         */
        if (order != null && order.getPaymentStatusParsed() != null) {
            // Status text falls back in three steps: the parsed enum mapped to a localized string,
            // then the raw status string, then an empty value. An unlisted enum constant yields an
            // empty value, not the raw string.
            final String paymentStatus;
            switch (order.getPaymentStatusParsed()) {
                case AWAITING:
                    paymentStatus = ShopUtils.getText(R.string.order_paymentstatus_awaiting);
                    break;
                case PAID:
                    paymentStatus = ShopUtils.getText(R.string.order_paymentstatus_paid);
                    break;
                default:
                    paymentStatus = "";
            }
            // The label is written in the parsed branch even when the switch produced "".
            paymentStatusTextView.setText(String.format("%s: %s", ShopUtils.getText(R.string.payment_status), paymentStatus));
        } else if (order != null && order.getPaymentStatus() != null)
            paymentStatusTextView.setText(String.format("%s: %s", ShopUtils.getText(R.string.payment_status), order.getPaymentStatus()));
        else
            paymentStatusTextView.setText(String.format("%s: %s", ShopUtils.getText(R.string.payment_status), ""));

        /*
         * Set the shippingStatusText
         */
        if (order != null && order.getShippingStatusParsed() != null) {
            // This uses the same three-step fallback as the payment status. NOTSHIPPED is shown
            // with the "awaiting" text.
            final String shippingStatus;
            switch (order.getShippingStatusParsed()) {
                case NOTSHIPPED:
                    shippingStatus = ShopUtils.getText(R.string.order_shippingstatus_awaiting);
                    break;
                case CANCELLED:
                    shippingStatus = ShopUtils.getText(R.string.order_shippingstatus_cancelled);
                    break;
                case SHIPPED:
                    shippingStatus = ShopUtils.getText(R.string.order_shippingstatus_shipped);
                    break;
                default:
                    shippingStatus = "";
            }
            shippingStatusTextView.setText(String.format("%s: %s", ShopUtils.getText(R.string.shippingstatus_status), shippingStatus));
        } else if (order != null && order.getShippingStatus() != null)
            shippingStatusTextView.setText(String.format("%s: %s", ShopUtils.getText(R.string.shippingstatus_status), order.getShippingStatus()));
        else
            shippingStatusTextView.setText(String.format("%s: %s", ShopUtils.getText(R.string.shippingstatus_status), ""));

        /*
         * Set the user comments
         */
        commentText.setText((order != null && order.getUserComments() != null) ? order.getUserComments() : "");
    }

    /**
     * Show the addresses
     *
     * @param deliveryAddress the delivery address is loaded, or null on startup
     * @param billingAddress  the billing address is loaded, or null on startup
     */
    public final void showAddresses(@Nullable final Order.Address deliveryAddress, @Nullable final Order.Address billingAddress) {
        // A null address hides its whole block. The same method therefore serves the reset in
        // onCreateView and a response that lacks one of the addresses.
        if (deliveryAddress == null) {
            /*
             * Hide everything before loading the content
             */
            deliveryTitle.setVisibility(View.GONE);
            deliveryCompanyName.setVisibility(View.GONE);
            deliveryFullName.setVisibility(View.GONE);
            deliveryAddressLine1.setVisibility(View.GONE);
            deliveryAddressLine2.setVisibility(View.GONE);
            deliveryCountry.setVisibility(View.GONE);
        }
        /*
         * Hide everything before loading the content
         */
        if (billingAddress == null) {
            // A null billing address hides the billing block even when the delivery address is
            // shown. The later else-if cannot show it again, because that branch requires a
            // non-null billing address.
            billingAddressTitle.setVisibility(View.GONE);
            billingCompanyName.setVisibility(View.GONE);
            billingFullName.setVisibility(View.GONE);
            billingAddressLine1.setVisibility(View.GONE);
            billingAddressLine2.setVisibility(View.GONE);
            billingCountry.setVisibility(View.GONE);
        }

        // The delivery title text is set on every fill, so a "delivery and billing" title from an
        // earlier call is reset before the equality check below runs again.
        if (deliveryAddress != null) {
            deliveryTitle.setText(ShopUtils.getText(R.string.delivery_address));
            deliveryCompanyName.setText(deliveryAddress.getCompanyName());
            deliveryFullName.setText(deliveryAddress.getNameFormatted());
            // The first line is street, space, house number, then the extension with a leading
            // space only when it is non-null. For example, street S, number N and extension E give
            // "S N E", while a null extension gives "S N".
            deliveryAddressLine1.setText(String.format("%s %s%s",
                    deliveryAddress.getStreet(),
                    deliveryAddress.getHouseNumber(),
                    deliveryAddress.getExtension() == null ? "" : " " + deliveryAddress.getExtension()));
            // The zip code and city are joined by one space. Null values are not filtered here, so
            // String.format prints them as "null".
            deliveryAddressLine2.setText(String.format("%s %s", deliveryAddress.getZipCode(), deliveryAddress.getCity()));
            // The country code is turned into a display name by ShopUtils2 rather than shown raw.
            deliveryCountry.setText(ShopUtils2.getCountryNameByCode(deliveryAddress.getCountryCode()));

            deliveryTitle.setVisibility(View.VISIBLE);
            // The company line needs both the app setting and a non-blank name. A name made only
            // of spaces counts as blank because of trim().
            deliveryCompanyName.setVisibility((AppSettings.isAddCompanyNameToDeliveryAddress2() && deliveryAddress.getCompanyName() != null && !deliveryAddress.getCompanyName().trim().isEmpty()) ? View.VISIBLE : View.GONE);
            deliveryFullName.setVisibility(View.VISIBLE);
            deliveryAddressLine1.setVisibility(View.VISIBLE);
            deliveryAddressLine2.setVisibility(View.VISIBLE);
            deliveryCountry.setVisibility(View.VISIBLE);
        }

        /*
         * Hide the "billing address" container if:
         *   - both the deliveryAddress and billingAddress are not null AND
         *   - both the objects are equal
         */
        if (deliveryAddress != null && billingAddress != null && deliveryAddress.equals(billingAddress)) {
            // Address.equals decides this. When the two addresses are equal, the delivery block is
            // retitled to cover both and the billing block is hidden.
            deliveryTitle.setText(ShopUtils.getText(R.string.delivery_billing_address));

            billingAddressTitle.setVisibility(View.GONE);
            billingCompanyName.setVisibility(View.GONE);
            billingFullName.setVisibility(View.GONE);
            billingAddressLine1.setVisibility(View.GONE);
            billingAddressLine2.setVisibility(View.GONE);
            billingCountry.setVisibility(View.GONE);
        } else if (billingAddress != null) {
            // The billing title text is never set here; it keeps the text set in onCreateView.
            billingCompanyName.setText(billingAddress.getCompanyName());
            // The billing fields reuse the same formatting as the delivery fields, so a change to
            // one block's format should be mirrored in the other.
            billingFullName.setText(billingAddress.getNameFormatted());
            billingAddressLine1.setText(String.format("%s %s%s",
                    billingAddress.getStreet(),
                    billingAddress.getHouseNumber(),
                    billingAddress.getExtension() == null ? "" : " " + billingAddress.getExtension()));
            billingAddressLine2.setText(String.format("%s %s", billingAddress.getZipCode(), billingAddress.getCity()));
            billingCountry.setText(ShopUtils2.getCountryNameByCode(billingAddress.getCountryCode()));

            billingAddressTitle.setVisibility(View.VISIBLE);
            // This rule is stricter than the delivery one. The billing company line also requires
            // the SHOPIFY shop type, so for other shop types it stays hidden even when the setting
            // is on and a name exists.
            billingCompanyName.setVisibility(AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY && AppSettings.isAddCompanyNameToDeliveryAddress2() && billingAddress.getCompanyName() != null && !billingAddress.getCompanyName().trim().isEmpty() ? View.VISIBLE : View.GONE);
            billingFullName.setVisibility(View.VISIBLE);
            billingAddressLine1.setVisibility(View.VISIBLE);
            billingAddressLine2.setVisibility(View.VISIBLE);
            billingCountry.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Show the totals values
     *
     * @param order the retrieved order from the API
     */
    public final void showTotals(@Nullable final Order order) {
        // With no order the value is formatPrice(0), so the row shows a formatted zero rather than
        // being hidden.
        deliveryHandlingValue.setText(ShopUtils.formatPrice(order == null ? 0 : order.getDeliveryCostsRespectVat()));

        // Any non-zero discount is shown, whether positive or negative. An exact 0 or a null order
        // hides both the title and the value.
        if (order != null && order.getDiscountAmountRespectVat() != 0) {
            discountTotalValue.setText(ShopUtils.formatPrice(order.getDiscountAmountRespectVat()));
            discountTotalTitle.setVisibility(View.VISIBLE);
            discountTotalValue.setVisibility(View.VISIBLE);
        } else {
            discountTotalTitle.setVisibility(View.GONE);
            discountTotalValue.setVisibility(View.GONE);
        }

        /*
         * Hide both scenarios if:
         *   - layout type is 3 or 4
         */
        if (AppSettings.getOrderPageLayout() == AppConfig.OrderPageStyle.OrderPageLayout.ORDERPAGE_3 || AppSettings.getOrderPageLayout() == AppConfig.OrderPageStyle.OrderPageLayout.ORDERPAGE_4) {
            // ORDERPAGE_3 also hides the comment section in onCreateView, so that layout shows
            // neither comments nor the VAT breakdown.
            subtotalAmountExclVatContainer.setVisibility(View.GONE);
            // In this branch the VAT adapter is not updated, so its items stay as seeded in
            // onCreateView.
            vatValuesRecyclerview.setVisibility(View.GONE);
            divider2.setVisibility(View.GONE);

            /*
             * Set the title to formatted parentTitle
             */
            totalParentTitle.setText(ShopUtils.getText(R.string.total));

            // Only the first tax entry is used for the subtitle. For example, entries with amounts
            // 5 and 2 produce "incl", the formatted 5 and "VAT", and the 2 is not shown. A first
            // amount of 0 or less hides the subtitle.
            if (order != null && order.getTaxAmounts() != null && !order.getTaxAmounts().isEmpty() && order.getTaxAmounts().get(0).getTaxAmount() > 0) {
                totalSubtitle.setText(String.format("%s %s %s", ShopUtils.getText(R.string.incl), ShopUtils.formatPrice(order.getTaxAmounts().get(0).getTaxAmount()), ShopUtils.getText(R.string.vat)));
                totalSubtitle.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the subtitle's space, so the total row keeps
                // the same height whether or not a tax line appears.
                totalSubtitle.setVisibility(View.INVISIBLE);
            }
        } else {
            /*
             * Show a different view otherwise
             */
            subtotalAmountExclVatContainer.setVisibility(View.VISIBLE);
            // The subtitle is made invisible here as well, since in this layout the VAT breakdown
            // list takes its role.
            divider2.setVisibility(View.VISIBLE);
            /*
             * Set the subtitle to be invisible
             */
            totalSubtitle.setVisibility(View.INVISIBLE);

            // A null order shows a formatted zero, matching the reset in onCreateView.
            subtotalAmountExclVatValue.setText(ShopUtils.formatPrice(order == null ? 0 : order.getSubtotalAmountExclVat()));

            /*
             * Set the title to formatted parentTitle
             */
            totalParentTitle.setText(ShopUtils.getText(R.string.total_incl_vat_checkout));

            /*
             * Show the list if the invoiceTaxes are present
             */
            if (order != null && order.getTaxAmounts() != null && !order.getTaxAmounts().isEmpty()) {
                vatValuesRecyclerview.setVisibility(View.VISIBLE);
                // This is the only place the VAT list changes after onCreateView. It relies on
                // vatAdapter having been created there.
                vatAdapter.updateItems(order.getTaxAmounts());
            } else {
                // Hiding the list leaves the adapter's previous items in place. A later order that
                // has tax amounts replaces them through updateItems.
                vatValuesRecyclerview.setVisibility(View.GONE);
            }
        }

        // The total is written last and in every branch, so layout changes above never leave a
        // stale total.
        totalValue.setText(ShopUtils.formatPrice(order == null ? 0 : order.getTotalAmountInclVat()));
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Releases Glide's in-memory image cache. This uses the host activity, so it relies on the
        // fragment still being attached when the system calls this.
        Glide.get(getActivity()).clearMemory();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with onAttach. onCreateView calls hideNavigation on this field without a null
        // check, so it must only run while attached.
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // After cancel, both callbacks see call.isCanceled() and return early. A response that
        // arrives after pausing therefore changes no view.
        if (pendingCall != null)
            pendingCall.cancel();

        // Both snackbars use LENGTH_INDEFINITE and would stay on screen indefinitely, so they are
        // dismissed here. onResume reloads and creates new ones as needed.
        if (connectionSnackbar != null)
            connectionSnackbar.dismiss();

        if (retrySnackbar != null)
            retrySnackbar.dismiss();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every onResume, not only the first, so the shown order is refreshed each time.
        // It uses the ids held in the fields, including those restored in onCreate.
        loadOrder(context, orderId, customerId, customerIdentifier);
    }

    /**
     * @param context the non-null context
     */
    public final void loadOrder(@NonNull final Context context, final String orderId, final String customerId, final String customerIdentifier) {
        /*
         * Check the connectivity before loading
         */
        if (!ObdenorApplication.connectivity.isOnline()) {
            /*
             * Show the snackbar and stop
             */
            connectionSnackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout, ShopUtils.getText(R.string.snackbar_no_connection), Snackbar.LENGTH_INDEFINITE);
            // The retry action receives the same context and ids that were passed to this call, so
            // a retry repeats the identical request.
            connectionSnackbar.setAction(ShopUtils.getText(R.string.snackbar_retry), new DialogActionClickListener(this, context, orderId, customerId, customerIdentifier));
            connectionSnackbar.show();

            // The method returns before the progress bar is touched, so the offline path leaves
            // the current content visible under the snackbar.
            return;
        }
        // The bar is switched on only when it is not already visible. A reload over an existing
        // load therefore does not toggle the views twice.
        if (progressBar != null && progressBar.getVisibility() != View.VISIBLE) {
            scrollView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }

        // Each load replaces pendingCall without cancelling the previous call, and onPause cancels
        // only the latest one.
        pendingCall = ShopUtils.createDefaultApi().getOrder(orderId, customerId, customerIdentifier);
        // Retrofit on Android delivers these callbacks on the main thread, which is why they can
        // touch views directly.
        pendingCall.enqueue(new Callback<Order>() {
            @Override
            @SuppressWarnings("ConstantConditions")
            public void onResponse(@NonNull final Call<Order> call, @NonNull Response<Order> response) {
                // Both callbacks check call.isCanceled() before doing anything and return early
                // when it holds, so no view is touched in that case.
                if (call.isCanceled())
                    return;

                // Initialise the logger
                SharedInstance.getInstance();

                // The progress bar is hidden before the branch below, so success, an error
                // response and an empty body all leave the spinner off.
                showContent(OrderDetailsFragment2.this);

                if (!response.isSuccessful()) {
                    // The error body is parsed into ApiError. Its message array is later joined
                    // line by line in the dialog that showError builds.
                    final ApiError error = ShopUtils.parseResponse(response);
                    showError(OrderDetailsFragment2.this, context, orderId, customerId, customerIdentifier, error.getErrorMessage());
                } else {
                    if (response.body() != null) {
                        // Stored before the show methods run, so onSaveInstanceState can persist
                        // the order even if rendering fails partway.
                        loadedOrder = response.body();
                        /*
                         * Format the date
                         */
                        String dateCreatedFormatted;
                        try {
                            // The input must look like an ISO timestamp with a numeric offset.
                            // withOffsetParsed keeps that offset instead of converting to the
                            // device zone, so the printed day matches the order's own offset.
                            final DateTime parsed = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ").withOffsetParsed().parseDateTime(loadedOrder.getDateAdd());

                            // The output pattern gives the day without a leading zero, the full
                            // month name in the default locale, a comma and the four-digit year.
                            dateCreatedFormatted = DateTimeFormat.forPattern("d MMMM, yyyy").print(parsed);
                        } catch (UnsupportedOperationException | IllegalArgumentException | NullPointerException e) {
                            // Any parse failure, including a null date, is recorded and turned
                            // into a null date. showOrderInfo then shows an empty date instead of
                            // the screen failing.
                            FirebaseCrashlytics.getInstance().recordException(e);
                            e.printStackTrace();
                            dateCreatedFormatted = null;
                        }

                        // The three sections are filled from the same loadedOrder, so they always
                        // describe one response.
                        showOrderInfo(dateCreatedFormatted, loadedOrder);
                        showTotals(loadedOrder);
                        showAddresses(loadedOrder.getDeliveryAddress(), loadedOrder.getBillingAddress());

                        // Refills the list the adapter already holds, as set up in onCreateView,
                        // then notifies it.
                        products.clear();
                        products.addAll(loadedOrder.getProducts());
                        orderAdapter.notifyDataSetChanged();
                    } else /* empty body from response */ {
                        // A successful status with no body is treated like a failure with no
                        // reason, so the generic error text is shown.
                        showError(OrderDetailsFragment2.this, context, orderId, customerId, customerIdentifier, null);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull final Call<Order> call, @NonNull final Throwable throwable) {
                // A cancelled call gets no dialog or snackbar, because cancellation only comes
                // from onPause.
                if (call.isCanceled())
                    return;

                // Initialise the logger
                SharedInstance.getInstance();

                // As in onResponse, the content is revealed first. showError then hides scrollView
                // again, leaving the dialog and the retry snackbar.
                showContent(OrderDetailsFragment2.this);
                showError(OrderDetailsFragment2.this, context, orderId, customerId, customerIdentifier, null);
            }
        });
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // The keys must match those read in onCreate. loadedOrder is saved so that onCreateView can
        // seed the VAT rows after a restore.
        outState.putParcelableArrayList("shoppingCartHistoryProducts", products);
        // The customer ids are written too, but onCreateView replaces them from preferences after
        // a restore.
        outState.putString("orderId", orderId);
        outState.putString("customerId", customerId);
        outState.putString("customerIdentifier", customerIdentifier);

        // The whole order is parcelled, so its size adds to the saved-state bundle.
        outState.putParcelable("loadedOrder", loadedOrder);
    }

    /**
     * Show the content, i.e. hide the progress bar for this view
     */
    public static void showContent(final OrderDetailsFragment2 fragment) {
        // The method is static and takes the fragment explicitly, so the callbacks and retry code
        // share one path. It acts only when the bar is not already gone, and then shows
        // scrollView.
        if (fragment.progressBar != null && fragment.progressBar.getVisibility() != View.GONE) {
            fragment.progressBar.setVisibility(View.GONE);
            fragment.scrollView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Show an error dialog and a snackbar to retry
     *
     * @param context            the non-null context
     * @param orderId            the orderHistory ID to retry
     * @param customerId         the customer ID, or null if not logged in
     * @param customerIdentifier the customerIdentifier code, or null if not logged in
     * @param errorReason        the error reason from the original cause
     */
    public static void showError(final OrderDetailsFragment2 fragment, @NonNull final Context context, final String orderId, final String customerId, final String customerIdentifier, @Nullable final String[] errorReason) {
        /*
         * Show a simple dialog with a 'Close' action
         */
        ShopUtils.buildCloseDialog(context, errorReason == null ? ShopUtils.getText(R.string.error_loading_data_text) : TextUtils.join(",\n", errorReason)).show();

        // The content is hidden after an error, even one raised during a reload, so the screen
        // shows only the dialog and the retry snackbar. With errorReason ["a","b"] the dialog text
        // is "a", a comma, a line break and "b".
        fragment.scrollView.setVisibility(View.GONE);
        // Replaces any earlier retrySnackbar reference; onPause only handles the latest one.
        fragment.retrySnackbar = ShopUtils.makeStyledSnackbar(fragment.coordinatorLayout, ShopUtils.getText(R.string.snackbar_request_cannot_be_processed), Snackbar.LENGTH_INDEFINITE);
        // The retry action gets the same fragment, context and ids passed in here, so the same
        // request can be repeated.
        fragment.retrySnackbar.setAction(ShopUtils.getText(R.string.snackbar_retry), new DialogActionClickListener(fragment, context, orderId, customerId, customerIdentifier));
        fragment.retrySnackbar.show();
    }


}
