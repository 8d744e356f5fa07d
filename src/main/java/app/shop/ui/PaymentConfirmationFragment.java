/*
 * Screen shown after checkout that either confirms an order or reports that it is still
 * processing. onCreate takes the order id and the processing flag from the newInstance arguments
 * or from saved state. onCreateView uses those two values, the startup settings and the payment
 * flow to choose which blocks to show, then fills in texts, fonts and colours. It also wires click
 * listeners, and each listener receives this fragment. The host activity, cast in onAttach, is
 * held in listener until onDetach and is asked to hide its navigation when the view is built.
 */
package app.shop.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.callbacks.SearchResultActions;
import app.config.model.AppConfig.ConfirmationPageStyle.ConfirmationPageLayout;
import app.config.model.AppConfig.GeneralSettings.PaymentFlow;
import app.config.model.AppConfig.GeneralSettings.ShopType;
import app.config.model.CustomContent;
import app.font.TypefaceRegistry;
import app.font.TypefaceRegistry.FontWeight;
import app.glide.ScaleTypeImageViewTarget;
import app.shop.util.AppSettings;
import app.shop.util.CheckoutPreferences;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;

import com.obdenor.shop.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.common.CommonUtils;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.appcompat.content.res.AppCompatResources;
import com.bumptech.glide.RequestBuilder;
import android.graphics.drawable.Drawable;

public class PaymentConfirmationFragment extends Fragment {

    /**
     * These argument keys are written by newInstance and read back in onCreate. Saved state uses
     * the separate "orderId" and "isPaymentProcessing" keys written in onSaveInstanceState.
     */
    private static final String orderIdKey = "order_id";
    private static final String isPaymentProcessingKey = "is_payment_processing";

    public RelativeLayout parentLayout;
    public ImageButton backButton;

    public TextView toolbarTitle;
    public TextView actionTitle;

    public LinearLayout navigationContainer;
    public TextView orderNavigation;
    public TextView paymentNavigation;
    public TextView confirmationNavigation;

    public LinearLayout confirmationImageContainer;
    public ImageView confirmationImage;

    /**
     * Its visibility depends on orderId, the page layout and the stored checkout data, as decided
     * in onCreateView.
     */
    public Button orderDetailsButton;

    public LinearLayout confirmationTitleContainer;
    public TextView confirmationTitle;
    public TextView confirmationSubtitle;

    public TextView processingOrderTitle;
    public Button continueShoppingButton;


    public SearchResultActions listener;
    /**
     * May be null or blank. onCreateView then hides the order details button.
     */
    public String orderId;
    public boolean isPaymentProcessing = false;

    /**
     * orderId is annotated NonNull, but onCreateView still treats null and whitespace-only ids as
     * missing.
     */
    public static PaymentConfirmationFragment newInstance(@NonNull String orderId, boolean isPaymentProcessing) {

        Bundle args = new Bundle();
        args.putString(orderIdKey, orderId);
        args.putBoolean(isPaymentProcessingKey, isPaymentProcessing);

        PaymentConfirmationFragment fragment = new PaymentConfirmationFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // The object from getActivity() must implement SearchResultActions. Otherwise the cast
            // failure is recorded and rethrown with a message naming the interface.
            listener = (SearchResultActions) getActivity();
        } catch (ClassCastException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            // The original exception is not set as the cause, so its stack trace survives only in
            // the recorded report.
            throw new ClassCastException(getActivity().toString()
                    + " must implement " + SearchResultActions.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When a saved-state key is missing, orderId falls back to null and the flag to false.
        // With neither saved state nor arguments, onCreate throws.
        if (savedInstanceState != null) {
            orderId = savedInstanceState.getString("orderId");
            isPaymentProcessing = savedInstanceState.getBoolean("isPaymentProcessing");
        } else if (getArguments() != null) {
            orderId = getArguments().getString(orderIdKey);
            isPaymentProcessing = getArguments().getBoolean(isPaymentProcessingKey);
        } else {
            throw new IllegalArgumentException("getArguments() == null");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                   @Nullable Bundle savedInstanceState) {

        // This needs listener as set in onAttach, and onDetach sets it back to null.
        listener.hideNavigation();
        // Inflated with attachToRoot false, because the fragment manager adds the returned view to
        // container itself.
        View root = inflater.inflate(R.layout.fragment_payment_confirmation, container, false);
        parentLayout = root.findViewById(R.id.parent_layout);

        backButton = root.findViewById(R.id.icon1);
        toolbarTitle = root.findViewById(R.id.toolbar_title);
        actionTitle = root.findViewById(R.id.action_title);

        navigationContainer = root.findViewById(R.id.navigation_container_parent);
        orderNavigation = root.findViewById(R.id.order_navigation);
        paymentNavigation = root.findViewById(R.id.payment_navigation);
        confirmationNavigation = root.findViewById(R.id.confirmation_navigation);

        confirmationImageContainer = root.findViewById(R.id.confirmation_image_container);
        confirmationImage = root.findViewById(R.id.confirmation_image);
        orderDetailsButton = root.findViewById(R.id.order_details);

        confirmationTitleContainer = root.findViewById(R.id.confirmation_title_container);
        confirmationTitle = root.findViewById(R.id.confirmation_title);
        confirmationSubtitle = root.findViewById(R.id.confirmation_subtitle);

        processingOrderTitle = root.findViewById(R.id.processing_order_title);
        continueShoppingButton = root.findViewById(R.id.continue_shopping);

        Context context = inflater.getContext();

        // The background colour and the close icon come from app-wide settings rather than from
        // the layout.
        parentLayout.setBackgroundColor(AppSettings.getBackgroundColorInt2(context));
        backButton.setImageResource(ShopUtils2.getCloseIcon());

        // Only display order details button if an order id is available
        if (orderId != null && !orderId.trim().isEmpty()) {

            // Because && binds tighter than ||, the button is shown in either of two cases. The
            // first is any page layout other than CONFIRMATIONPAGE_2. The second needs no billing
            // customer, an empty built address list and a shop type other than the one tested
            // here. Example: CONFIRMATIONPAGE_2 with a saved billing customer hides the button.
            if (ShopUtils.getStartupData().getSettings().getConfirmationPage().getPageLayout()
                    != ConfirmationPageLayout.CONFIRMATIONPAGE_2
                    || CheckoutPreferences.getInstance().getBillingCustomer(context) == null
                    && CheckoutPreferences.getInstance().buildAddresses(context).isEmpty()
                    && AppSettings.getShopType() != ShopType.SHOPIFY) {
                orderDetailsButton.setVisibility(View.VISIBLE);
            } else {
                orderDetailsButton.setVisibility(View.GONE);
            }
        } else {
            orderDetailsButton.setVisibility(View.GONE);
        }

        // The processing state overrides the page layout, so neither the image block nor the title
        // block is shown whatever the settings.
        if (isPaymentProcessing) {
            processingOrderTitle.setVisibility(View.VISIBLE);
            confirmationImageContainer.setVisibility(View.GONE);
            confirmationTitleContainer.setVisibility(View.GONE);
        } else {

            processingOrderTitle.setVisibility(View.GONE);

            // Process image or title and subtext, chosen by the position of the page layout
            switch (ShopUtils.getStartupData().getSettings().getConfirmationPage().getPageLayout().ordinal()) {
                // Ordinal 1 shows the image block and ordinal 0 shows the title block. Any other
                // ordinal matches no case, so both containers keep the visibility from the layout
                // and nothing is loaded. Reordering the enum constants changes which block
                // appears.
                case 1:
                    confirmationImageContainer.setVisibility(View.VISIBLE);
                    confirmationTitleContainer.setVisibility(View.GONE);

                    // Load the image only if confirmation page content is available
                    CustomContent.ContentBlock block = ShopUtils.getStartupData().getCustomContent().getConfirmationPage();
                    if (block != null) {
                        // thumbnail(0.1f) first shows the same image at a tenth of its size while
                        // the full image loads. A failed load shows the broken-image drawable, and
                        // the result is disk-cached as the decoded resource and shown without
                        // animation.
                        RequestBuilder<Drawable> request = Glide.with(confirmationImage.getContext())
                                .load(block.getImgUrl())
                                .thumbnail(0.1f)
                                .error(R.drawable.icon_broken_img)
                                .apply(CommonUtils.getRequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE));
                        request.into(ScaleTypeImageViewTarget.forView(confirmationImage, ImageView.ScaleType.FIT_CENTER));
                    }
                    break;
                case 0:
                    confirmationImageContainer.setVisibility(View.GONE);
                    confirmationTitleContainer.setVisibility(View.VISIBLE);

                    CustomContent.ContentBlock titleBlock = ShopUtils.getStartupData().getCustomContent().getConfirmationPage();
                    // Without a content block, the title and subtitle keep whatever text the
                    // layout gives them.
                    if (titleBlock != null) {
                        confirmationTitle.setText(titleBlock.getText1());
                        confirmationSubtitle.setText(titleBlock.getText2());
                    }
                    break;
            }
        }


        // Hide top navigation for web view payments and for Shopify shops paying in a browser or custom tab
        if (AppSettings.getPaymentFlow2() == PaymentFlow.WEBVIEW || (AppSettings.getShopType() == ShopType.SHOPIFY
                && (AppSettings.getPaymentFlow2() == PaymentFlow.BROWSER || AppSettings.getPaymentFlow2() == PaymentFlow.CUSTOM_TAB))) {
            navigationContainer.setVisibility(View.GONE);

            // Align image container directly below the toolbar
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) confirmationImageContainer.getLayoutParams();
            layoutParams.addRule(RelativeLayout.BELOW, R.id.toolbar_wrapper);
            // Both branches change a BELOW rule on the same params object. Setting the params back
            // makes the parent lay out again with the new anchor.
            confirmationImageContainer.setLayoutParams(layoutParams);
        } else {
            navigationContainer.setVisibility(View.VISIBLE);

            // Align image container below the top navigation bar
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) confirmationImageContainer.getLayoutParams();
            layoutParams.addRule(RelativeLayout.BELOW, R.id.navigation_container_parent);
            confirmationImageContainer.setLayoutParams(layoutParams);
        }


        // The same context as above under another name, used for the fonts, drawables and colours
        // below.
        Context themeContext = inflater.getContext();

        // confirmation_title is used both for the toolbar and for the last navigation tab.
        toolbarTitle.setText(ShopUtils.getText(R.string.confirmation_title));
        actionTitle.setText(ShopUtils.getText(R.string.toolbar_close_button));
        confirmationNavigation.setText(ShopUtils.getText(R.string.confirmation_title));
        paymentNavigation.setText(ShopUtils.getText(R.string.payment_title));
        orderNavigation.setText(ShopUtils.getText(R.string.order_title));
        continueShoppingButton.setText(ShopUtils.getText(R.string.continue_shopping));
        orderDetailsButton.setText(ShopUtils.getText(R.string.order_details));
        processingOrderTitle.setText(ShopUtils.getText(R.string.processing_your_order));

        // Set specific font types
        toolbarTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(FontWeight.BOLD, themeContext));
        actionTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(FontWeight.SEMI_BOLD, themeContext));
        CommonUtils.applyTypeface(FontWeight.SEMI_BOLD, themeContext, orderNavigation);
        CommonUtils.applyTypeface(FontWeight.SEMI_BOLD, themeContext, paymentNavigation);
        CommonUtils.applyTypeface(FontWeight.SEMI_BOLD, themeContext, confirmationNavigation);
        CommonUtils.applyTypeface(FontWeight.SEMI_BOLD, themeContext, confirmationTitle);
        confirmationSubtitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(FontWeight.REGULAR, themeContext));
        CommonUtils.applyButtonTypeface(FontWeight.REGULAR, themeContext, continueShoppingButton);
        CommonUtils.applyButtonTypeface(FontWeight.REGULAR, themeContext, orderDetailsButton);
        CommonUtils.applyTypeface(FontWeight.REGULAR, themeContext, processingOrderTitle);

        // Each background is wrapped and mutated so that the colour filters below change only this
        // view's drawable. Without mutate, the change would reach the shared state of other
        // drawables loaded from the same resource.
        orderNavigation.setBackground(DrawableCompat.wrap(
                AppCompatResources.getDrawable(themeContext, R.drawable.icon_navigation_start)).mutate());
        paymentNavigation.setBackground(DrawableCompat.wrap(
                AppCompatResources.getDrawable(themeContext, R.drawable.icon_navigation_middle)).mutate());
        confirmationNavigation.setBackground(DrawableCompat.wrap(
                AppCompatResources.getDrawable(themeContext, R.drawable.icon_navigation_end)).mutate());

        // Color navigation elements
        orderNavigation.getBackground().setColorFilter(ContextCompat.getColor(themeContext, R.color.orderDetailsNavigationTab), PorterDuff.Mode.SRC_ATOP);
        orderNavigation.setTextColor(ContextCompat.getColor(themeContext, R.color.orderDetailsNavigationTabText));
        paymentNavigation.getBackground().setColorFilter(ContextCompat.getColor(themeContext, R.color.orderDetailsNavigationTab), PorterDuff.Mode.SRC_ATOP);
        paymentNavigation.setTextColor(ContextCompat.getColor(themeContext, R.color.orderDetailsNavigationTabText));
        // Only the confirmation tab is filled with the configured main colour, with its own accent
        // text colour. The order and payment tabs share the plain tab colours.
        confirmationNavigation.getBackground().setColorFilter(AppSettings.getMainColorInt2(themeContext), PorterDuff.Mode.SRC_ATOP);
        confirmationNavigation.setTextColor(ContextCompat.getColor(themeContext, R.color.orderDetailsNavigationTabTextAccent));

        // The order details button has a light tint with main-colour text, the reverse of the
        // confirmation tab's filled main colour.
        orderDetailsButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(themeContext, R.color.colorBoozyLight)));
        orderDetailsButton.setTextColor(AppSettings.getMainColorInt2(themeContext));

        backButton.setOnClickListener(new ReloadClickListener3(this));
        actionTitle.setOnClickListener(new CheckoutClickListener2(this));

        confirmationImage.setOnClickListener(new ConfirmationPageListener(this));
        confirmationTitleContainer.setOnClickListener(new ConfirmationPageClickDelegate(this));
        // Continue shopping calls listener.openHome on the host activity.
        continueShoppingButton.setOnClickListener(new ContinueShoppingClickListener(this));

        orderDetailsButton.setOnClickListener(new ResetClickListener(this));

        return root;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Clears Glide's memory cache for the whole app, not just this screen's images. It needs a
        // non-null activity at the time of the call.
        Glide.get(getActivity()).clearMemory();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the activity reference so that a detached fragment does not keep the old activity
        // alive.
        listener = null;
    }

    /**
     * Saves the order id and the payment processing state.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // These keys must match the savedInstanceState branch of onCreate, not the argument keys.
        outState.putString("orderId", orderId);
        outState.putBoolean("isPaymentProcessing", isPaymentProcessing);
    }
}
