/*
 * Dialog where the user enters a demo shop id. It stores the id and points the shared network
 * constants at it. The first "-" part of the id may name a BaseUrl namespace, and the rest becomes
 * the API key. Entering an id that differs from the stored one wipes all checkout preferences and
 * the local database before the new id is saved. Back must be pressed twice to leave, and the
 * validation error flag survives recreation through saved state.
 */
package app.shop.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obdenor.shop.R;

import app.callbacks.FilterMarker;
import app.font.TypefaceRegistry;
import app.network.ApiConstants;
import app.shop.util.CheckoutPreferences;
import app.shop.util.ShopUtils;
import androidx.fragment.app.DialogFragment;

/**
 * Dialog fragment to pick the demo shop id.
 */
public class ShopIdPickerDialogFragment extends DialogFragment {

    /*
     * Static fields
     */
    public static final String TAG = ShopIdPickerDialogFragment.class.getSimpleName();

    /*
     * Instance fields
     */
    public TextView titleView, shopIdTitleView, descriptionView;
    public EditText shopIdInput;
    public Button activateButton;
    /**
     * Host callback. While it is null, applyShopId does nothing and back never closes the dialog.
     */
    public FilterMarker listener;
    /**
     * When true, the input shows an invalid-id error and takes focus on view creation. Its value
     * comes from arguments or saved state.
     */
    public boolean validationFailed;
    // flag to check if back is pressed or not
    public boolean backPressedOnce = false;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // ScreenOwner replaces the default dialog so that back presses go through the two-step
        // exit.
        Dialog dialog = new ScreenOwner(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // Remove Title
        return dialog;
    }

    /**
     * The picker's dialog. A first back press only arms backPressedOnce and shows a hint.
     */
    public static class ScreenOwner extends Dialog {
        public final ShopIdPickerDialogFragment dialog;

        public ScreenOwner(ShopIdPickerDialogFragment dialog) {
            super(dialog.getActivity(), dialog.getTheme());
            this.dialog = dialog;
        }

        @Override
        public void onBackPressed() {
            ShopIdPickerDialogFragment fragment = dialog;
            // Leaving needs both an earlier press and a listener. The listener hears
            // onExitRequested before the dialog's own back handling runs.
            if (fragment.backPressedOnce && fragment.listener != null) {
                fragment.listener.onExitRequested();
                super.onBackPressed();
                return;
            }
            fragment.backPressedOnce = true;
            Toast.makeText(fragment.getActivity(), ShopUtils.getText(R.string.click_back_to_exit), Toast.LENGTH_SHORT).show();

            // ClearRefreshFlagTask is posted to run 2000 ms later on the calling thread's looper.
            new Handler().postDelayed(new ClearRefreshFlagTask(this), 2000);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(savedInstanceState != null) {
            validationFailed = savedInstanceState.getBoolean("isShopIdValidationFailed");
            // A restored dialog starts with the first back press not yet made.
            backPressedOnce = false;
        } else {
            Bundle arguments = getArguments();
            if (arguments == null) {
                throw new IllegalArgumentException("getArguments() == null");
            }
            validationFailed = arguments.getBoolean("isShopIdValidationFailed");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same key as read back in onCreate, so the error state survives recreation.
        outState.putBoolean("isShopIdValidationFailed", validationFailed);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_shop_id_picker, container, false);
        titleView = view.findViewById(zendesk.chat.R.id.title);
        shopIdTitleView = view.findViewById(R.id.shop_id_title);
        shopIdInput = view.findViewById(R.id.shop_id);
        activateButton = view.findViewById(R.id.activate);
        descriptionView = view.findViewById(R.id.description);
        final Context context = inflater.getContext();
        activateButton.setText(ShopUtils.getLocalizedString(context, R.string.activate));
        descriptionView.setText(ShopUtils.getLocalizedString(context, R.string.shop_id_description));
        titleView.setText(ShopUtils.getLocalizedString(context, R.string.app_preview));
        shopIdTitleView.setText(ShopUtils.getLocalizedString(context, R.string.enter_shop_id));
        // Prefills the input with the stored id, or with an empty value on first use.
        String shopId = CheckoutPreferences.getInstance().getString(context, "demo_shop_id", "");
        shopIdInput.setText(shopId);
        if (validationFailed) {
            shopIdInput.setError(ShopUtils.getLocalizedString(context, R.string.shop_id_invalid));
            shopIdInput.requestFocus();
        }
        titleView.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.BOLD, context));
        shopIdTitleView.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context));
        shopIdInput.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));
        activateButton.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));
        descriptionView.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));
        // The keyboard action and the activate button both get listeners built with this fragment
        // and the context.
        shopIdInput.setOnEditorActionListener(new EmailEditorActionListener(this, context));
        activateButton.setOnClickListener(new SearchClickListener(this, context));
        return view;
    }

    /**
     * For example, " test-ab-12 " becomes "test-ab-12", which selects TEST and gives the key
     * "ab-12". The input "ab-12" keeps LIVE and the same key. A blank id gives LIVE and an empty
     * key.
     */
    public final void applyShopId(final Context context, String shopId) {
        if(listener != null) {
            CheckoutPreferences checkoutPreferences = CheckoutPreferences.getInstance();
            String oldShopId = checkoutPreferences.getString(context, "demo_shop_id", "");
            // The comparison ignores case, so replacing "abc" with "ABC" keeps the stored data.
            if (!oldShopId.equalsIgnoreCase(shopId)) {
                // The clear is synchronized on the shared CheckoutPreferences instance.
                synchronized (CheckoutPreferences.getInstance()) {
                    CheckoutPreferences.getInstance().getPreferences(context).edit().clear().apply();
                }
                context.deleteDatabase("enterprise_db");
            }
            // The new id is written after the clear so that the wipe does not remove it.
            checkoutPreferences.putString(context, "demo_shop_id", shopId);
            StringBuilder sb = new StringBuilder();
            String substring = shopId.replaceAll("\\s+", "");
            String[] parts = substring.split("-");
            // default base url
            int urlNamespace = 3;

            // An empty or blank id skips parsing, leaving namespace 3 and an empty key.
            if (parts.length != 0 && !parts[0].trim().isEmpty()) {
                for (BaseUrl baseUrl : BaseUrl.values()) {
                    if (parts[0].equalsIgnoreCase(baseUrl.key)) {
                        urlNamespace = baseUrl.ordinal();
                        break;
                    }
                }

                // Starts past the first part only when that part names the chosen namespace.
                // Otherwise every part goes into the key, rejoined with "-".
                for (int i = parts[0].equalsIgnoreCase(BaseUrl.values()[urlNamespace].key) ? 1 : 0; i < parts.length; ++i) {
                    sb.append(sb.length() == 0 ? "" : "-").append(parts[i]);
                }
            }

            ApiConstants.BASE_URLS[0] = BaseUrl.values()[urlNamespace].getUrl();
            // The API prefix is rebuilt as base URL + "api/" + version + "/".
            ApiConstants.API_PREFIX[0] = ApiConstants.BASE_URLS[0] + "api/" + ApiConstants.API_VERSIONS[0] +
                    "/";
            // The remaining parts become the API key shared through ApiConstants.
            ApiConstants.API_KEY[0] = sb.toString();
            ApiConstants.EMPTY_VALUE[0] = "";

            // The host receives the parsed key, not the raw id, and then the dialog closes.
            listener.onShopIdApplied(sb.toString());
            dismiss();
        }
    }

    /**
     * The backend namespaces a shop id can name by its first "-" part. The default is the fourth
     * (ordinal 3). Every namespace resolves to the backend base URL the app is set to use.
     */
    public enum BaseUrl {
        DEV("dev"),
        TEST("test"),
        STAGING("staging"),
        LIVE("live");

        /**
         * Compared with the id's first part, ignoring case.
         */
        public final String key;

        BaseUrl(String key) {
            this.key = key;
        }

        public String getUrl() {
            return ApiConstants.BASE_URLS[0];
        }
    }
}
