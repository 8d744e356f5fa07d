package app.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.catalog.model.ApiError;
import app.catalog.model2.Product2;
import app.config.model.AppConfig;
import app.config.model.Country;
import app.font.TypefaceRegistry;
import app.network.ApiService;
import app.order.model.CustomerProfile;
import app.shop.productoption.ProductOptionAdapter;
import app.shop.util.AppSettings;
import app.shop.util.CheckoutPreferences;
import app.shop.util.ShopUtils2;
import app.shop.util.SharedInstance;
import app.shop.util.ShopUtils;
import app.ui.dialog.TintedProgressDialog;
import okhttp3.MediaType;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Small helpers the screens share: fonts on views, list layout, message dialogs, bundles for
 * analytics and links, and a few tests on products, addresses and form fields. One method per
 * operation; see /work/tools/api/CommonUtils.md for the names callers used before.
 */
public final class CommonUtils {

    private CommonUtils() {
    }

    // ---- fonts -------------------------------------------------------------------------------

    public static void applyTypeface(TypefaceRegistry.FontWeight weight, Context context, TextView view) {
        view.setTypeface(TypefaceRegistry.getInstance().getTypeface(weight, context));
    }

    public static void applyButtonTypeface(TypefaceRegistry.FontWeight weight, Context context, Button button) {
        button.setTypeface(TypefaceRegistry.getInstance().getTypeface(weight, context));
    }

    public static void setFieldTypeface(TypefaceRegistry.FontWeight weight, Context context, EditText field) {
        field.setTypeface(TypefaceRegistry.getInstance().getTypeface(weight, context));
    }

    /** Sets the font on the error text and returns a new progress dialog for dialogContext. */
    public static TintedProgressDialog createProgressDialog(TypefaceRegistry.FontWeight weight, Context context,
                                                            TextView view, Context dialogContext) {
        view.setTypeface(TypefaceRegistry.getInstance().getTypeface(weight, context));
        return new TintedProgressDialog(dialogContext);
    }

    // ---- views -------------------------------------------------------------------------------

    public static void setLinearLayoutManager(int orientation, boolean reverseLayout, RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), orientation, reverseLayout));
    }

    public static View inflate(ViewGroup parent, int layoutRes, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutRes, root, attachToRoot);
    }

    /** Clones the container's constraints and gives the view the configured product image ratio. */
    public static void connectConstraints(ConstraintSet set, ConstraintLayout container, int viewId) {
        set.clone(container);
        set.setDimensionRatio(viewId, AppSettings.getProductImageRatioFormatted());
    }

    /** Shows the configured share icon and returns a fresh ConstraintSet for the pager. */
    public static ConstraintSet newConstraintSet(ImageView shareIcon) {
        shareIcon.setImageResource(ShopUtils2.getShareIcon());
        return new ConstraintSet();
    }

    /** Removes the item at size + offset (offset -1 drops the trailing loading row). */
    public static void removeFromEnd(List<?> list, int offset) {
        list.remove(list.size() + offset);
    }

    // ---- messages ----------------------------------------------------------------------------

    /** Shows the label for the string id in a dialog with a close button. */
    public static void showToast(int stringRes, Context context) {
        ShopUtils.buildCloseDialog(context, ShopUtils.getText(stringRes)).show();
    }

    /** Shows the server's error messages, joined with the separator. */
    public static void showErrors(ApiError error, String separator, Context context) {
        ShopUtils.buildCloseDialog(context, TextUtils.join(separator, error.getErrorMessage())).show();
    }

    public static void showFormattedToast(String format, Object[] args, Context context) {
        ShopUtils.buildCloseDialog(context, String.format(format, args)).show();
    }

    /** Logs the analytics event, then tells the user with the message for stringRes. */
    public static void logEventAndToast(Context context, String event, Bundle params, int stringRes,
                                        Context messageContext) {
        ShopUtils2.logAnalyticsEvent(context, event, params);
        showToast(stringRes, messageContext);
    }

    public static void logException(Throwable e) {
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    // ---- strings and bundles -----------------------------------------------------------------

    public static Bundle createBundle(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    public static void putProductId(Product2 product, Bundle bundle, String key) {
        bundle.putString(key, String.valueOf(product.getId()));
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    /** Appends the label for stringRes to the builder and returns the whole text. */
    public static String appendString(int stringRes, StringBuilder builder) {
        return builder.append(ShopUtils.getText(stringRes)).toString();
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static void appendAll(StringBuilder builder, String... parts) {
        for (String part : parts) {
            builder.append(part);
        }
    }

    public static String appendAndBuild(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    // ---- form fields -------------------------------------------------------------------------

    /** The field's text without surrounding spaces. */
    public static String textOf(TextView field) {
        return field.getText().toString().trim();
    }

    /** True when the field holds nothing but spaces. */
    public static boolean isEmpty(TextView field) {
        return textOf(field).isEmpty();
    }

    /** The configured country named by the field text, when that country has regions; else null. */
    public static Country findCountry(TextView countryField) {
        return ShopUtils2.findCountryWithRegions(textOf(countryField));
    }

    // ---- addresses ---------------------------------------------------------------------------

    /**
     * True when the address's country has regions, so a region is required (callers then check
     * the region code with {@link #isRegionValid}).
     */
    public static boolean isAddressComplete(CustomerProfile.Address address) {
        Country country = ShopUtils2.findCountryByCode(address.getCountryCode());
        return country != null && country.hasRegions();
    }

    /**
     * True when the address's region code is not one of its country's regions, so the region must
     * be asked again.
     */
    public static boolean isRegionValid(CustomerProfile.Address address) {
        Country country = ShopUtils2.findCountryByCode(address.getCountryCode());
        if (country == null || !country.hasRegions()) {
            return false;
        }
        for (Country.Region region : country.getRegions()) {
            if (region.getCode() != null && region.getCode().equalsIgnoreCase(address.getRegionCode())) {
                return false;
            }
        }
        return true;
    }

    // ---- network -----------------------------------------------------------------------------

    public static MediaType parseMediaType(JSONObject unused, String contentType) {
        return MediaType.parse(contentType);
    }

    public static boolean isResponseSuccessful(Response<?> response, SharedInstance logger) {
        return response.isSuccessful();
    }

    /** The account call for the stored customer identifier (prefKey) and the customer id. */
    public static Call<CustomerProfile> createCustomerCall(Context context, String prefKey, String defaultValue,
                                                           ApiService api, String customerId) {
        return api.getAccount(customerId, CheckoutPreferences.getInstance().getString(context, prefKey, defaultValue));
    }

    // ---- images ------------------------------------------------------------------------------

    public static RequestOptions getRequestOptions() {
        return new RequestOptions();
    }

    /** The variant's image URL as a Uri, or null when the variant has no image. */
    public static Uri getVariantImageUri(Product2.ProductVariant variant, boolean forceHttps) {
        if (variant.getImage() == null) {
            return null;
        }
        return ShopUtils2.toUri(variant.getImage().getImg(), forceHttps);
    }

    /** True when the product's extra-data image URL is blank. */
    public static boolean isExtraImageHidden(Product2 product) {
        return product.getExtraData().getData1().trim().isEmpty();
    }

    public static RequestBuilder<Drawable> loadExtraImage(Product2 product, RequestManager requestManager) {
        return requestManager.load(product.getExtraData().getData1());
    }

    // ---- product page ------------------------------------------------------------------------

    /** Sets the formatted reviews title and returns the configured recommendation mode. */
    public static AppConfig.ProductPage.ProductRecommendation setReviewsTitle(String format, Object[] args, TextView title) {
        title.setText(String.format(format, args));
        return AppSettings.getProductRecommendations();
    }

    /** Sets the read-more label and returns the description length (0: no read-more toggle). */
    public static int setupReadMore(int stringRes, TextView title, Product2 product, boolean withShortDescription) {
        title.setText(ShopUtils.getText(stringRes));
        return product.getDescriptionLength(withShortDescription);
    }

    public static void setSaleBadge(Product2 product, TextView badge) {
        badge.setText(ShopUtils.formatDiscount(product.getDiscountPercentage()));
    }

    /** Gives the adapter the options and the product's variants; returns the options. */
    public static ArrayList<Product2.ProductOption> getSelectedOptionValues(Product2 product, ProductOptionAdapter adapter,
                                                                          ArrayList<Product2.ProductOption> options) {
        adapter.setData(options, product.getVariants());
        return options;
    }

    /** Preselects the default option values (the only value of each single-value option). */
    public static void setupOptions(Product2 product, ArrayList<Product2.ProductOption> options, ProductOptionAdapter adapter) {
        adapter.updateSelection(ShopUtils2.getSingleValueIds(options, product.getVariants()));
    }

    // ---- dynamic links -----------------------------------------------------------------------

    /** Sets the link on the builder; returns a new bundle for the caller's further parameters. */
    public static Bundle putDynamicLink(Bundle unused, String key, Uri link, DynamicLink.Builder builder) {
        builder.setLink(link);
        return new Bundle();
    }

    /** Copies extra into target and returns a new bundle. */
    public static Bundle mergeBundles(Bundle target, Bundle extra) {
        target.putAll(extra);
        return new Bundle();
    }

    public static Task<ShortDynamicLink> buildShortLink(DynamicLink link, DynamicLink.Builder builder) {
        return builder.setLongLink(link.getUri()).buildShortDynamicLink();
    }
}
