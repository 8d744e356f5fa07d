/*
 * Static helpers shared by a shop app's screens and network layer. Catalog, filter and startup
 * data live in CacheManager under fixed string keys. Most getters store an empty default on a
 * miss, clearFilterCaches removes every filter key, and getDefaultFilters derives its maps from
 * the cached product filters. The cached startup configuration feeds label lookup through getText
 * and getTextForKey, and it also gives the snackbar its action colour. API clients are Retrofit
 * instances over an OkHttp builder with fixed timeouts, an optional disk cache and optional Basic
 * auth. The rest covers dialogs, a browser choice cached in a static field, files in a cache
 * subfolder, formatting and hashing.
 */
package app.shop.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.obdenor.shop.ObdenorApplication;
import com.obdenor.shop.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.internal.Utility;
import com.facebook.internal.Validate;

import app.common.CommonUtils;
import app.catalog.model.ApiError;
import app.config.model.AppConfig;
import app.config.model.SiteConfig;
import app.catalog.model2.CatalogData;
import app.catalog.model2.FilterGroup;
import app.catalog.model2.SearchResult;
import app.handler.NoOpDialogClickListener;
import app.ui.recycler.DividerStyle;
import app.marker.Marker;
import app.cache.store.CacheBundle;
import app.cache.store.CacheManager;
import app.cache.store.CacheMaps;
import app.network.ApiConstants;
import app.network.ApiHashInterceptor;
import app.network.ApiService;
import app.network.CacheControlInterceptor;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Every member is static, so nothing here needs an instance. The one static field is the only
 * mutable state the class keeps itself; everything else it reads or writes goes through
 * CacheManager, the cache directory or the startup configuration.
 */
public class ShopUtils {
    /**
     * Holds the browser package chosen by launchCustomTab. Null means either nothing has been
     * resolved yet or the last resolution found no browser with custom tab support. In both cases
     * the next launch runs the package manager queries again. A non-null value is reused by every
     * later call for the life of the process.
     */
    public static String browserPackage = null;

    // Maps the ordinal of a content block style to its divider style
    public static DividerStyle getItemStyle(AppConfig.HomepageConfig.ContentBlockStyle style) {
        // Switching on ordinal ties the result to the declaration order of ContentBlockStyle, so
        // inserting or reordering constants silently shifts every mapping. Any ordinal not listed
        // returns null and callers must handle that. A null argument throws NullPointerException
        // on ordinal().
        switch (style.ordinal()) {
            case 4:
            case 5:
            case 13:
            case 18:
            case 20:
            case 21:
            case 22:
            case 28:
            case 32:
            case 33:
            case 35:
            case 36:
                return DividerStyle.DEFAULT;
            case 15:
            case 16:
            case 23:
            case 27:
            case 29:
                return DividerStyle.DIVIDER_4;
            case 26:
                return DividerStyle.DIVIDER_3;
            default:
                return null;
        }
    }

    public static String describeResource(Resources res, int resId) {
        if (res == null) {
            // Without Resources no name can be looked up, so the result is built from "#" and the
            // id in hex; for example 0x7f040012 gives "#7f040012".
            return CommonUtils.newBuilder("#").append(Integer.toHexString(resId)).toString();
        }

        String packageName = "";
        String separator;
        // Resources of package 0x7f are named without their package
        if ((resId >>> 24 & 0xff) != 127) {
            packageName = res.getResourcePackageName(resId);
            separator = ":";
        } else {
            separator = "";
        }
        // For an id the Resources object does not know, these lookups throw
        // Resources.NotFoundException; nothing here catches it.
        String typeName = res.getResourceTypeName(resId);
        String entryName = res.getResourceEntryName(resId);

        // The capacity is the sum of the parts, plus one for the leading "@" and one for the "/"
        // before the entry name, so the builder does not grow while appending.
        StringBuilder builder = new StringBuilder(packageName.length() + 1 + separator.length() + typeName.length() + 1
                + entryName.length());
        CommonUtils.appendAll(builder, "@", packageName, separator, typeName);
        return CommonUtils.appendAndBuild(builder, "/", entryName);
    }

    public static File getInstrumentCacheDir() {
        // This checks that the Facebook SDK has been initialized before its application context is
        // used. Every file helper below goes through this method, so all of them must run after
        // that initialization.
        Validate.sdkInitialized();
        File base = new File(FacebookSdk.getApplicationContext().getCacheDir(), "instrument");
        // Returns null only when the folder is missing and mkdirs fails. In that case readJsonFile
        // returns null, writeCacheFile does nothing and deleteCacheFile returns false.
        return (!base.exists() && !base.mkdirs()) ? null : base;
    }

    public static ArrayList<FilterGroup> loadProductFilterValues() {
        ArrayList<FilterGroup> loadedFilterValues = CacheManager.loadList("LOADED_PRODUCT_FILTER_VALUES", FilterGroup.CREATOR);
        // On a miss, an empty list is created and written back under the same key, so the next
        // call reads it from the cache instead of rebuilding it. clearFilterCaches removes this
        // key again.
        if (loadedFilterValues == null) {
            loadedFilterValues = new ArrayList<>();
            CacheManager.putList("LOADED_PRODUCT_FILTER_VALUES", loadedFilterValues);
        }

        return loadedFilterValues;
    }

    public static CatalogData loadProductFilters() {
        CatalogData loadedFilterValues = CacheManager.get("LOADED_PRODUCT_FILTERS", CatalogData.CREATOR);
        // The same lazy default as the filter value list. getDefaultFilters loops over the
        // products of this object, so a miss here produces defaults computed from an empty
        // catalog.
        if (loadedFilterValues == null) {
            loadedFilterValues = new CatalogData();
            CacheManager.put("LOADED_PRODUCT_FILTERS", loadedFilterValues);
        }

        return loadedFilterValues;
    }

    public static SearchResult loadProductSearchFilters() {
        SearchResult loadedFilterValues = CacheManager.get("LOADED_PRODUCT_SEARCH_FILTERS", SearchResult.CREATOR);
        // A miss stores an empty SearchResult, so callers never receive null. The key is removed
        // by clearFilterCaches.
        if (loadedFilterValues == null) {
            loadedFilterValues = new SearchResult();
            CacheManager.put("LOADED_PRODUCT_SEARCH_FILTERS", loadedFilterValues);
        }

        return loadedFilterValues;
    }

    /**
     * Gets the orientation of the image from the header of the given InputStream.
     *
     * @param parsers   The list of image parsers that describes supported file types.
     * @param is      An {@link InputStream} to parse the orientation from.
     * @param byteArrayPool The pool used to obtain a byte[] to use to read bytes from the stream.
     */
    public static int getImageOrientation(
            List<ImageHeaderParser> parsers, InputStream is, final ArrayPool byteArrayPool)
            throws IOException {
        // A null stream gives -1 instead of throwing, which callers can treat as an unknown
        // orientation.
        if (is == null) {
            return -1;
        }
        // Header parsers read ahead and then reset the stream. A stream without mark support is
        // wrapped in Glide's RecyclableBufferedInputStream, which borrows its buffer from the
        // pool.
        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, byteArrayPool);
        }
        // The mark allows 5 * 1024 * 1024 = 5,242,880 bytes to be read before a reset; reading
        // further before resetting breaks that guarantee.
        is.mark(5 * 1024 * 1024);
        return ImageHeaderParserUtils.getOrientation(parsers, is, byteArrayPool);
    }

    // Maps the ordinal of a view to its divider style
    public static DividerStyle getSectionStyle(AppConfig.OverviewSettings.AvailableView style) {
        // As in getItemStyle, the mapping follows declaration order, so reordering AvailableView
        // constants changes the result. Unlisted ordinals return null.
        switch (style.ordinal()) {
            case 0:
            case 7:
            case 8:
            case 11:
            case 19:
            case 20:
                return DividerStyle.DIVIDER_1;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 9:
            case 10:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
                return DividerStyle.DEFAULT;
            default:
                return null;
        }
    }

    public static String formatPrice(double price) {
        // The currency value from AppSettings is the prefix, followed by two decimals in the
        // default locale. For example 12.5 becomes the currency followed by "12.50", and in a
        // locale that uses a decimal comma it becomes "12,50".
        return String.format(getDefaultLocale(), "%s%.2f",  AppSettings.getCurrencyValue(), price);
    }

    public static String formatPriceRounded(double price) {
        // The "%.0f" pattern rounds half up with no decimal part, so 12.6 gives the currency
        // followed by "13".
        return String.format(getDefaultLocale(), "%s%.0f",  AppSettings.getCurrencyValue(), price);
    }

    public static String getLocalizedString(Context context, int key) {
        // Only the listed keys are read from the app's own string resources. Every other id
        // returns an empty string, not a resource lookup, so a new key must be added here to be
        // resolved.
        switch (key) {
            case R.string.app_name:
            case R.string.app_preview:
            case R.string.channel_name:
            case R.string.default_notification_channel_id:
            case R.string.select_dial_code:
            case R.string.text_placeholder:
            case R.string.activate:
            case R.string.shop_id_description:
            case R.string.firebase_deeplink_host:
            case R.string.shop_id_invalid:
            case R.string.enter_shop_id:
                return context.getString(key);
            default:
                return "";
        }
    }

    public static SiteConfig getStartupData() {
        SiteConfig siteConfig = CacheManager.get("STARTUP_DATA", SiteConfig.CREATOR);
        // A miss stores a default SiteConfig through saveStartupData, so this never returns null.
        // getText and makeStyledSnackbar both depend on that when they chain getters off the
        // result.
        if (siteConfig == null) {
            siteConfig = new SiteConfig();
            saveStartupData(siteConfig);
        }

        return siteConfig;
    }

    public static String logTag(String msg) {
        // logInfo, logDebug, logDebugFormat and logError all pass their tag through here, so every
        // log line from them carries the same "TransportRuntime." prefix.
        return CommonUtils.concat("TransportRuntime.", msg);
    }

    /**
     * Returns the type of the image from the header of the given InputStream.
     *
     * @param parsers   The list of image parsers that describes supported file types.
     * @param is      An {@link InputStream} to parse the type from.
     * @param byteArrayPool The pool used to obtain a byte[] to use to read bytes from the stream.
     */
    public static ImageHeaderParser.ImageType getImageType(
            List<ImageHeaderParser> parsers,
            InputStream is,
            final ArrayPool byteArrayPool)
            throws IOException {
        // A null stream yields UNKNOWN here, where getImageOrientation returns -1. The wrapping
        // and the mark limit below are the same as in that method.
        if (is == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, byteArrayPool);
        }
        is.mark(5 * 1024 * 1024);
        return ImageHeaderParserUtils.getType(parsers, is, byteArrayPool);
    }

    public static void logInfo(String tag, String msg) {
        Log.i(logTag(tag), msg);
    }

    public static boolean isMediaUri(Uri uri) {
        return (uri != null)
                && "content".equals(uri.getScheme())
                && "media".equals(uri.getAuthority());
    }

    public static okhttp3.Response proceedWithAuth(String header, Interceptor.Chain chain) throws IOException {
        Request original = chain.request();
        // Fails fast with NullPointerException if the chain hands back no request, before any
        // builder is made.
        Objects.requireNonNull(original);
        Request.Builder requestBuilder = original.newBuilder();
        // header() replaces every existing Authorization value instead of adding a second one, so
        // a request that already carried credentials is sent with this header only.
        requestBuilder.header("Authorization", header);
        requestBuilder.method(original.method(), original.body());
        return chain.proceed(requestBuilder.build());
    }

    public static Snackbar makeStyledSnackbar(View parent, CharSequence message, int duration) {
        final Snackbar snackbar = Snackbar.make(parent, message, duration);
        final Context context = parent.getContext();
        // The colour comes from the cached startup configuration. On a first run with an empty
        // cache this reads from the default SiteConfig that getStartupData stores.
        int actionTextColor = getStartupData().getSettings().getLayout().getActionTextColorInt(context);
        ViewGroup snackbarLayout = (ViewGroup) snackbar.getView();
        // This relies on the Material snackbar layout, in which the first child of the snackbar
        // view is a SnackbarContentLayout; a different structure makes the cast throw
        // ClassCastException. The snackbar is returned without being shown.
        View view = snackbarLayout.getChildAt(0);
        TextView textView = ((SnackbarContentLayout) view).getActionView();
        textView.setTextColor(actionTextColor);

        return snackbar;
    }

    public static String interleave(String firstString, String secondString) {
        // The first string must be equal in length or exactly one character longer. Characters
        // alternate starting with the first string, so "ace" and "bd" give "abcde", and "ab" and
        // "cd" give "acbd". A shorter first string, or one more than one character longer, throws
        // IllegalArgumentException.
        int diff = firstString.length() - secondString.length();
        if (0 > diff || diff > 1) {
            throw new IllegalArgumentException("Invalid input received");
        }

        StringBuilder result = new StringBuilder(firstString.length() + secondString.length());
        for (int k = 0; k < firstString.length(); k++) {
            result.append(firstString.charAt(k));
            if (secondString.length() > k) {
                result.append(secondString.charAt(k));
            }
        }

        return result.toString();
    }

    public static void launchCustomTab(Activity activity, CustomTabsIntent customTabsIntent, Uri uri, final Marker marker) {
        String packageToUse = browserPackage;
        if (packageToUse == null) {
            PackageManager pm = activity.getPackageManager();
            // An http URI with an empty host marks this as a generic browsable web intent, so the
            // query returns every browser rather than apps tied to particular sites.
            Intent activityIntent = new Intent()
                    .setAction(Intent.ACTION_VIEW)
                    .addCategory(Intent.CATEGORY_BROWSABLE)
                    .setData(Uri.fromParts("http", "", null));
            // resolveActivity gives the user's default handler. When no default is set this may be
            // the system chooser, whose package is then simply not found in the supporting list
            // below.
            ResolveInfo browserInfo = pm.resolveActivity(activityIntent, 0);
            String defaultBrowser = null;
            if (browserInfo != null) {
                defaultBrowser = browserInfo.activityInfo.packageName;
            }
            List<ResolveInfo> resolvedActivityList = pm.queryIntentActivities(activityIntent, 0);
            List<String> packagesSupportingCustomTabs = new ArrayList<>();
            for (ResolveInfo info : resolvedActivityList) {
                Intent serviceIntent = new Intent();
                // An app counts as custom tab capable only if it also exports a service for this
                // action. Browsers without that service are dropped here.
                serviceIntent.setAction("android.support.customtabs.action.CustomTabsService");
                serviceIntent.setPackage(info.activityInfo.packageName);
                if (pm.resolveService(serviceIntent, 0) != null) {
                    packagesSupportingCustomTabs.add(info.activityInfo.packageName);
                }
            }
            // With no capable browser the field stays null and the intent is handed to the marker
            // fallback below. With exactly one, that package is used without looking at the
            // default browser.
            if (packagesSupportingCustomTabs.isEmpty()) {
                browserPackage = null;
            } else if (packagesSupportingCustomTabs.size() == 1) {
                browserPackage = packagesSupportingCustomTabs.get(0);
            } else {
                boolean defaultBrowserChosen = false;
                if (!TextUtils.isEmpty(defaultBrowser)) {
                    // An app with a handler for specific hosts and paths keeps the default browser from being used
                    boolean hasSpecializedHandler = false;
                    // With several capable browsers, the default is preferred unless some activity
                    // resolved for the generic http intent declares both data authorities and data
                    // paths in its matched filter. Finding one such handler ends the search.
                    try {
                        List<ResolveInfo> handlers = activity.getPackageManager()
                                .queryIntentActivities(activityIntent, PackageManager.GET_RESOLVED_FILTER);
                        for (ResolveInfo handler : handlers) {
                            IntentFilter filter = handler.filter;
                            if (filter == null || filter.countDataAuthorities() == 0
                                    || filter.countDataPaths() == 0 || handler.activityInfo == null) {
                                continue;
                            }
                            hasSpecializedHandler = true;
                            break;
                        }
                    } catch (RuntimeException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        Objects.requireNonNull(SharedInstance.getInstance());
                    }
                    if (!hasSpecializedHandler && packagesSupportingCustomTabs.contains(defaultBrowser)) {
                        browserPackage = defaultBrowser;
                        defaultBrowserChosen = true;
                    }
                }
                // When the default browser was not picked, four hard-coded package names are tried
                // in the listed order. If none of them is installed with support, browserPackage
                // stays null even though other capable browsers exist.
                if (!defaultBrowserChosen) {
                    if (packagesSupportingCustomTabs.contains("com.android.chrome")) {
                        browserPackage = "com.android.chrome";
                    } else if (packagesSupportingCustomTabs.contains("com.chrome.beta")) {
                        browserPackage = "com.chrome.beta";
                    } else if (packagesSupportingCustomTabs.contains("com.chrome.dev")) {
                        browserPackage = "com.chrome.dev";
                    } else if (packagesSupportingCustomTabs.contains("com.google.android.apps.chrome")) {
                        browserPackage = "com.google.android.apps.chrome";
                    }
                }
            }
            // A null result is not remembered as a failure, so every launch repeats the package
            // manager queries until some browser qualifies.
            packageToUse = browserPackage;
        }

        if (packageToUse == null) {
            // The fallback requires the marker to be an ActivityArgs; any other type throws
            // ClassCastException. Its activity and key go to ShopUtils2.openUrl, and the result is
            // written into the first slot of its permissions array.
            ActivityArgs openUrlMarker = (ActivityArgs) marker;
            openUrlMarker.permissions[0] = ShopUtils2.openUrl(openUrlMarker.activity, openUrlMarker.key);
        } else {
            // Pinning the package makes the tab open in the chosen browser rather than going
            // through a chooser. The URI is set on the shared intent just before launch.
            customTabsIntent.intent.setPackage(packageToUse);
            customTabsIntent.intent.setData(uri);
            Intent intent = customTabsIntent.intent;
            activity.startActivity(intent, null);
        }
    }

    public static ApiError parseResponse(retrofit2.Response<?> response) {
        // A separate Retrofit instance is built only to get a Gson converter for ApiError. Its
        // base URL and client have to be valid for Retrofit to build, but no request is sent
        // through them.
        String baseUrl = ApiConstants.API_PREFIX[0];
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl(baseUrl);
        Gson gson = new Gson();
        GsonConverterFactory converterFactory = GsonConverterFactory.create(gson);
        retrofitBuilder.addConverterFactory(converterFactory);
        OkHttpClient.Builder clientBuilder = createHttpClientBuilder(0);
        retrofitBuilder.client(clientBuilder.build());
        // The empty annotation array means no converter is selected by annotation, so
        // GsonConverterFactory handles the body as plain JSON.
        Converter<ResponseBody, ApiError> converter = retrofitBuilder.build().responseBodyConverter(ApiError.class, new Annotation[0]);
        // This default is returned when conversion fails and the raw fallback also fails.
        ApiError apiError = new ApiError();
        try {
            apiError = converter.convert(response.errorBody());
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            try {
                // When JSON conversion throws an IOException, the raw error body text is wrapped
                // as the single message of a new ApiError. An IOException or null body at this
                // point keeps the default from above.
                apiError = new ApiError(new String[]{response.errorBody().string()});
            } catch (IOException | NullPointerException e1) {
                CommonUtils.logException(e1);
            }
        }

        return apiError;
    }

    public static JSONObject readJsonFile(String filename, boolean shouldDelete) {
        File folder = getInstrumentCacheDir();
        // A missing cache folder or a null name gives null at once, before any file access.
        if (folder == null || filename == null) return null;

        File source = new File(folder, filename);
        // Any failure returns null: a missing file, a read error or text that is not a JSON
        // object. With shouldDelete set, the file is also removed through deleteCacheFile so the
        // next read does not fail on the same content.
        try {
            String contents = Utility.readStreamToString(new FileInputStream(source));
            return new JSONObject(contents);
        } catch (Exception ex) {
            if (shouldDelete) {
                deleteCacheFile(filename);
            }

            return null;
        }
    }

    public static void setTabTypeface(TabLayout tabLayout, Typeface typeface) {
        // This assumes the TabLayout's first child is a ViewGroup holding one ViewGroup per tab.
        // Only direct TextView children of each tab get the typeface; deeper text views are left
        // alone.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(typeface);
                }
            }
        }
    }

    public static void sendInstrumentLog(String logKey, JSONArray logMessages, GraphRequest.Callback callback) {
        // An empty array returns without a request, so callers may pass whatever they collected.
        if (logMessages.length() == 0) return;

        JSONObject instruments = new JSONObject();
        try {
            // The array is stored as its JSON string under the key, not as a nested array. A
            // JSONException drops the log silently.
            instruments.put(logKey, logMessages.toString());
        } catch (JSONException e) {
            return;
        }

        Validate.sdkInitialized();
        // The Graph path is the SDK application id followed by "/instruments". The null first
        // argument passes no access token, and executeAsync returns at once, with callback
        // receiving the result later.
        GraphRequest.newPostRequest(null, String.format("%s/instruments", FacebookSdk.getApplicationId()), instruments, callback).executeAsync();
    }

    /**
     * Ensures the truth of an expression involving one or more parameters to the calling method.
     *
     * @param expression a boolean expression
     * @param errorMessage - the exception message to use if the check fails
     * @throws IllegalArgumentException if expression is false
     */
    public static void checkArgument(boolean expression, String errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    public static void saveDefaultSearchFilters(SearchResult filters) {
        // A null argument is replaced by an empty SearchResult, so the key never holds null and
        // getDefaultSearchFilters can rely on a value once saved.
        if (filters == null) {
            filters = new SearchResult();
        }

        CacheManager.put("DEF_SEARCH_FILTERS_VALUES", filters);
    }

    public static void clearFilterCaches() {
        // These eight keys are every filter key this class reads or writes. After this call each
        // getter rebuilds or re-stores its default on next use, and getFilterTopList returns null
        // until the top list is saved again.
        CacheManager.remove("FILTER_TOP_LIST");
        CacheManager.remove("FILTER_BOTTOM_LIST");
        CacheManager.remove("FILTERED_PRODUCTS_IDS");
        CacheManager.remove("DEF_FILTERS_VALUES");
        CacheManager.remove("DEF_SEARCH_FILTERS_VALUES");
        CacheManager.remove("LOADED_PRODUCT_FILTER_VALUES");
        CacheManager.remove("LOADED_PRODUCT_FILTERS");
        CacheManager.remove("LOADED_PRODUCT_SEARCH_FILTERS");
    }

    public static void tintNumberPicker(NumberPicker picker) {
        if (picker == null) return;

        int ai = picker.getChildCount();
        for (int i = 0; i < ai; i++)
            try {
                // getDeclaredField looks only at the exact runtime class, so on a NumberPicker
                // subclass the lookup throws NoSuchFieldException. Reflection failures are caught
                // below, recorded to Crashlytics, and leave the default divider in place.
                Field selectedNumberField = picker.getClass().getDeclaredField("mSelectionDivider");
                selectedNumberField.setAccessible(true);
                // The divider is replaced with a flat ColorDrawable in the main colour from
                // AppSettings, and invalidate() redraws the picker with it.
                ColorDrawable colorDrawable = new ColorDrawable(AppSettings.getMainColorInt2(picker.getContext()));

                selectedNumberField.set(picker, colorDrawable);
                picker.invalidate();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                SharedInstance sharedInstance = SharedInstance.getInstance();
                e.getMessage();
                Objects.requireNonNull(sharedInstance);
            }
    }

    public static void setButtonTextColor(Button button) {
        if (button == null) return;

        Context context = button.getContext();
        // The colour is read from the alertDialogTextColor resource through ContextCompat, which
        // resolves it against the button's own context and theme. A null button is ignored.
        button.setTextColor(ContextCompat.getColor(context, R.color.alertDialogTextColor));
    }

    public static void saveFilterTopList(CacheBundle filterTopList) {
        // Whatever is passed is stored as is; getFilterTopList later returns null unless items,
        // header and extras are all set.
        CacheManager.put("FILTER_TOP_LIST", filterTopList);
    }

    public static final String computeMd5(String localFile) throws IOException, NoSuchAlgorithmException {
        File file = new File(localFile);
        try (InputStream is = new BufferedInputStream(new FileInputStream(file), 1024)) {
            // MessageDigest.getInstance throws NoSuchAlgorithmException if MD5 is not available;
            // it is passed to the caller along with IOException from opening or reading the file.
            MessageDigest md = MessageDigest.getInstance("MD5");
            int read;
            // Read 1K at a time
            byte[] buffer = new byte[1024];
            // Compute the hash incrementally
            do {
                // read returns -1 only at end of stream. A zero-byte read is skipped by the check
                // below and the loop continues.
                read = is.read(buffer);
                if (read > 0) {
                    md.update(buffer, 0, read);
                }
            } while (read != -1);
            // Return the hash as hexa digits
            return new BigInteger(1, md.digest()).toString(16);
        }
    }

    public static void saveFilteredProductIds(long[] productIds) {
        // A null array is ignored, so any previous value under this key stays in both caches.
        if (productIds != null) {
            // The memory cache stores the array itself for fast reads; the disk cache stores a
            // Parcel encoding of it.
            CacheManager.getMemoryCache().put("FILTERED_PRODUCTS_IDS", productIds);
            CartAdapter database = CacheManager.getDiskCache();
            // writeLongArray writes the length followed by the values. getFilteredProductIds
            // decodes with createLongArray, so both sides must keep this matching pair. The parcel
            // is recycled right after marshall because only the byte copy is kept.
            final Parcel productsParcel = Parcel.obtain();
            productsParcel.writeLongArray(productIds);
            byte[] bytes = productsParcel.marshall();
            productsParcel.recycle();
            database.putCache("FILTERED_PRODUCTS_IDS", bytes);
        }
    }

    public static String formatDiscount(double form) {
        // The fraction is scaled by 100 and cast to int, which truncates toward zero: 0.25 gives
        // "-25%" and 0.199 gives "-19%". The percent sign is appended after formatting so it needs
        // no escaping in the pattern.
        return String.format(getDefaultLocale(), "-%d", (int) (form * 100.0)) + "%";
    }

    public static void saveStartupData(SiteConfig siteConfig) {
        // As in saveDefaultSearchFilters, null becomes an empty object, so getStartupData never
        // reads null back under this key.
        if (siteConfig == null) {
            siteConfig = new SiteConfig();
        }

        CacheManager.put("STARTUP_DATA", siteConfig);
    }

    public static AlertDialog buildAlertDialog(Context context, String title, String message, String yesText,
                                             DialogInterface.OnClickListener listener, String noText,
                                             DialogInterface.OnClickListener negativeListener) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(yesText, listener);
        builder.setNegativeButton(noText, negativeListener);
        // A non-cancelable dialog is not closed by the back button or by a touch outside, so the
        // user must pick a button. The dialog is created but not shown.
        builder.setCancelable(false);
        return builder.create();
    }

    // Unmarshall a Parcel from a byte array.
    public static Parcel unmarshallParcel(byte[] bytes) {
        Parcel parcel = Parcel.obtain();
        // unmarshall leaves the data position at the end of the copied bytes, so without rewinding
        // a read such as createLongArray would start past the data. A null array throws
        // NullPointerException. The caller owns the returned parcel and must recycle it.
        parcel.unmarshall(bytes, 0, bytes.length);
        parcel.setDataPosition(0); // This is extremely important!
        return parcel;
    }

    public static AlertDialog buildAlertDialogWithNeutral(Context context, String title, String message,
                                                        String neutralText, DialogInterface.OnClickListener neutralOnClickListener,
                                                        String yesText, DialogInterface.OnClickListener listener, String noText,
                                                        DialogInterface.OnClickListener negativeListener) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        // The neutral button is added alongside the two others; the dialog is again
        // non-cancelable, so one of the three buttons must close it.
        builder.setNeutralButton(neutralText, neutralOnClickListener);
        builder.setPositiveButton(yesText, listener);
        builder.setNegativeButton(noText, negativeListener);
        builder.setCancelable(false);
        return builder.create();
    }

    public static void writeCacheFile(String filename, String contents) {
        File folder = getInstrumentCacheDir();
        // A missing folder, name or content silently skips the write.
        if (folder == null || filename == null || contents == null) return;

        File dest = new File(folder, filename);
        // The file is overwritten on each call. getBytes() uses the platform default charset, and
        // any I/O error is swallowed, so callers cannot tell whether the write happened.
        try (FileOutputStream out = new FileOutputStream(dest)) {
            out.write(contents.getBytes());
        } catch (Exception ex) {
        }
    }

    public static ApiService createDefaultApi() {
        // A cache time of 0 means createHttpClientBuilder adds neither the cache nor the
        // cache-control interceptor.
        return createApi(0);
    }

    public static ApiService createApi(int cacheTime) {
        OkHttpClient.Builder builder = createHttpClientBuilder(cacheTime);
        // Basic auth is added only when both configured values are non-null. The credential is
        // "first:second" encoded with NO_WRAP, so no line break ends up inside the header; "abc"
        // and "xyz" give "Basic YWJjOnh5eg==".
        if (ApiConstants.API_KEY[0] != null && ApiConstants.EMPTY_VALUE[0] != null) {
            final String credentials = ApiConstants.API_KEY[0] + ":" + ApiConstants.EMPTY_VALUE[0];
            final String basic = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
            builder.addInterceptor(chain -> proceedWithAuth(basic, chain));
        }
        // Application interceptors run in the order they are added, so ApiHashInterceptor sees the
        // request after the Authorization header has been set.
        builder.addInterceptor(ApiHashInterceptor.INSTANCE);
        String baseUrl = ApiConstants.API_PREFIX[0];
        OkHttpClient httpClient = builder.build();
        Gson gson = new Gson();
        GsonConverterFactory converterFactory = GsonConverterFactory.create(gson);
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl(baseUrl);
        retrofitBuilder.client(httpClient);
        retrofitBuilder.addConverterFactory(converterFactory);

        // A new client, Gson instance and Retrofit are built on every call, so separate calls
        // share no connection pool or cache object.
        return retrofitBuilder.build().create(ApiService.class);
    }

    public static AlertDialog buildCloseDialog(Context context, String message) {
        NoOpDialogClickListener listener = NoOpDialogClickListener.INSTANCE;
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
        builder.setMessage(message);
        // The button label comes from the configured labels through getText. A blank label yields
        // an empty string, because getText passes no placeholder. The no-op listener lets the
        // click simply dismiss the dialog.
        builder.setPositiveButton(getText(R.string.alert_dialog_close), listener);
        // Unlike the other dialogs, this one can also be dismissed with back or by touching
        // outside.
        builder.setCancelable(true);
        return builder.create();
    }

    public static void logDebug(String tag, String format, Object arg) {
        // String.format uses the default locale and throws IllegalFormatException when the pattern
        // and argument do not match, before anything is logged.
        Log.d(logTag(tag), String.format(format, arg));
    }

    public static void logDebugFormat(String tag, String format, Object... args) {
        Log.d(logTag(tag), String.format(format, args));
    }

    public static boolean deleteCacheFile(String filename) {
        File folder = getInstrumentCacheDir();
        // Returns false when the folder or name is missing, and also when the file does not exist
        // or cannot be deleted.
        if (folder == null || filename == null) return false;

        File source = new File(folder, filename);
        return source.delete();
    }

    public static void logError(String tag, String msg, Throwable tr) {
        Log.e(logTag(tag), msg, tr);
    }

    public static String getText(int resourceId) {
        // Labels come from the cached startup configuration. With a null placeholder, a missing or
        // blank label becomes "" and not the bundled resource text.
        return getTextForKey(resourceId, getStartupData().getSettings().getTexts(), null);
    }

    /**
     * Maps each known string resource id to its configured label. For any listed id labels must be
     * non-null, since its getter is called; for an unlisted id labels is never touched. A new
     * label needs its own case here, or it returns "".
     */
    public static String getTextForKey(int resourceId, AppConfig.Labels labels, String placeholder) {
        switch (resourceId) {
            case R.string.action_download:
                return getStringOrDefault(labels.getActionDownload(), placeholder);
            case R.string.action_ignore:
                return getStringOrDefault(labels.getActionIgnore(), placeholder);
            case R.string.action_remind_later:
                return getStringOrDefault(labels.getActionRemindLater(), placeholder);
            case R.string.action_update:
                return getStringOrDefault(labels.getActionUpdate(), placeholder);
            case R.string.add:
                return getStringOrDefault(labels.getAdd(), placeholder);
            case R.string.add_address:
                return getStringOrDefault(labels.getAddAddress(), placeholder);
            case R.string.add_all_to_cart:
                return getStringOrDefault(labels.getAddAllToCart(), placeholder);
            case R.string.add_new_address:
                return getStringOrDefault(labels.getAddNewAddress(), placeholder);
            case R.string.add_review:
                return getStringOrDefault(labels.getAddReview(), placeholder);
            case R.string.add_to_cart:
                return getStringOrDefault(labels.getAddToCart(), placeholder);
            case R.string.adding_review_failed:
                return getStringOrDefault(labels.getAddingReviewFailed(), placeholder);
            case R.string.address:
                return getStringOrDefault(labels.getAddress(), placeholder);
            case R.string.address_remove:
                return getStringOrDefault(labels.getAddressRemove(), placeholder);
            case R.string.addresses:
                return getStringOrDefault(labels.getAddresses(), placeholder);
            case R.string.addresses_load_failed:
                return getStringOrDefault(labels.getAddressesLoadFailed(), placeholder);
            case R.string.alert_dialog_close:
                return getStringOrDefault(labels.getAlertDialogClose(), placeholder);
            case R.string.alert_dialog_go_to_website:
                return getStringOrDefault(labels.getAlertDialogGoToWebsite(), placeholder);
            case R.string.alert_dialog_no:
                return getStringOrDefault(labels.getAlertDialogNo(), placeholder);
            case R.string.alert_dialog_retry:
                return getStringOrDefault(labels.getAlertDialogRetry(), placeholder);
            case R.string.also_something_for_you:
                return getStringOrDefault(labels.getAlsoSomethingForYou(), placeholder);
            case R.string.also_viewed:
                return getStringOrDefault(labels.getAlsoViewed(), placeholder);
            case R.string.auth_failed:
                return getStringOrDefault(labels.getAuthFailed(), placeholder);
            case R.string.backorder:
                return getStringOrDefault(labels.getBackorder(), placeholder);
            case R.string.billing_address:
                return getStringOrDefault(labels.getBillingAddress(), placeholder);
            case R.string.billing_address_same_as_delivery:
                return getStringOrDefault(labels.getBillingAddressSameAsDelivery(), placeholder);
            case R.string.bottom_bar_chat:
                return getStringOrDefault(labels.getBottomBarChat(), placeholder);
            case R.string.bottom_bar_home:
                return getStringOrDefault(labels.getBottomBarHome(), placeholder);
            case R.string.bottom_bar_menu:
                return getStringOrDefault(labels.getBottomBarMenu(), placeholder);
            case R.string.bottom_bar_profile:
                return getStringOrDefault(labels.getBottomBarProfile(), placeholder);
            case R.string.bottom_bar_search:
                return getStringOrDefault(labels.getBottomBarSearch(), placeholder);
            case R.string.bottom_bar_shopping_cart:
                return getStringOrDefault(labels.getBottomBarShoppingCart(), placeholder);
            case R.string.bottom_bar_wishlist:
                return getStringOrDefault(labels.getBottomBarWishlist(), placeholder);
            case R.string.brands_menu:
                return getStringOrDefault(labels.getBrandsMenu(), placeholder);
            case R.string.business:
                return getStringOrDefault(labels.getBusiness(), placeholder);
            case R.string.cancel:
                return getStringOrDefault(labels.getCancel(), placeholder);
            case R.string.cart_5_discount_100eur_applied:
                return getStringOrDefault(labels.getCart5Discount100EurApplied(), placeholder);
            case R.string.cart_5_discount_75eur_applied:
                return getStringOrDefault(labels.getCart5Discount75EurApplied(), placeholder);
            case R.string.cart_5_discount_slogan:
                return getStringOrDefault(labels.getCart5DiscountSlogan(), placeholder);
            case R.string.cart_express_checkout_button:
                return getStringOrDefault(labels.getCartExpressCheckoutButton(), placeholder);
            case R.string.cart_extra_information:
                return getStringOrDefault(labels.getCartExtraInformation(), placeholder);
            case R.string.cart_stock_dropdown:
                return getStringOrDefault(labels.getCartStockDropdown(), placeholder);
            case R.string.cart_stock_value:
                return getStringOrDefault(labels.getCartStockValue(), placeholder);
            case R.string.cart_we_will_order_one:
                return getStringOrDefault(labels.getCartWeWillOrderOne(), placeholder);
            case R.string.category:
                return getStringOrDefault(labels.getCategory(), placeholder);
            case R.string.category_not_found:
                return getStringOrDefault(labels.getCategoryNotFound(), placeholder);
            case R.string.chamber_of_commerce:
                return getStringOrDefault(labels.getChamberOfCommerce(), placeholder);
            case R.string.change_password:
                return getStringOrDefault(labels.getChangePassword(), placeholder);
            case R.string.change_password_failed:
                return getStringOrDefault(labels.getChangePasswordFailed(), placeholder);
            case R.string.checkout:
                return getStringOrDefault(labels.getCheckout(), placeholder);
            case R.string.choose:
                return getStringOrDefault(labels.getChoose(), placeholder);
            case R.string.choose_gift:
                return getStringOrDefault(labels.getChooseGift(), placeholder);
            case R.string.city:
                return getStringOrDefault(labels.getCity(), placeholder);
            case R.string.click_back_to_exit:
                return getStringOrDefault(labels.getClickBackToExit(), placeholder);
            case R.string.company_name:
                return getStringOrDefault(labels.getCompanyName(), placeholder);
            case R.string.company_name_business:
                return getStringOrDefault(labels.getCompanyNameBusiness(), placeholder);
            case R.string.condition:
                return getStringOrDefault(labels.getCondition(), placeholder);
            case R.string.confirm_password:
                return getStringOrDefault(labels.getConfirmPassword(), placeholder);
            case R.string.confirmation_title:
                return getStringOrDefault(labels.getConfirmationTitle(), placeholder);
            case R.string.continue_shopping:
                return getStringOrDefault(labels.getContinueShopping(), placeholder);
            case R.string.counter_text:
                return getStringOrDefault(labels.getCounterText(), placeholder);
            case R.string.counter_text_day:
                return getStringOrDefault(labels.getCounterTextDay(), placeholder);
            case R.string.counter_text_days:
                return getStringOrDefault(labels.getCounterTextDays(), placeholder);
            case R.string.counter_text_hour:
                return getStringOrDefault(labels.getCounterTextHour(), placeholder);
            case R.string.counter_text_hours:
                return getStringOrDefault(labels.getCounterTextHours(), placeholder);
            case R.string.counter_text_minute:
                return getStringOrDefault(labels.getCounterTextMinute(), placeholder);
            case R.string.counter_text_minutes:
                return getStringOrDefault(labels.getCounterTextMinutes(), placeholder);
            case R.string.counter_text_second:
                return getStringOrDefault(labels.getCounterTextSecond(), placeholder);
            case R.string.counter_text_seconds:
                return getStringOrDefault(labels.getCounterTextSeconds(), placeholder);
            case R.string.country:
                return getStringOrDefault(labels.getCountry(), placeholder);
            case R.string.creating_order_failed:
                return getStringOrDefault(labels.getCreatingOrderFailed(), placeholder);
            case R.string.creating_share_link:
                return getStringOrDefault(labels.getCreatingShareLink(), placeholder);
            case R.string.creating_short_link:
                return getStringOrDefault(labels.getCreatingShortLink(), placeholder);
            case R.string.customer_reviews:
                return getStringOrDefault(labels.getCustomerReviews(), placeholder);
            case R.string.customer_type:
                return getStringOrDefault(labels.getCustomerType(), placeholder);
            case R.string.date:
                return getStringOrDefault(labels.getDate(), placeholder);
            case R.string.default_address:
                return getStringOrDefault(labels.getDefaultAddress(), placeholder);
            case R.string.default_address_checkbox:
                return getStringOrDefault(labels.getDefaultAddressCheckbox(), placeholder);
            case R.string.default_address_checkbox_profile:
                return getStringOrDefault(labels.getDefaultAddressCheckboxProfile(), placeholder);
            case R.string.delivery_address:
                return getStringOrDefault(labels.getDeliveryAddress(), placeholder);
            case R.string.delivery_billing_address:
                return getStringOrDefault(labels.getDeliveryBillingAddress(), placeholder);
            case R.string.delivery_billing_addresses_missing:
                return getStringOrDefault(labels.getDeliveryBillingAddressesMissing(), placeholder);
            case R.string.delivery_handling:
                return getStringOrDefault(labels.getDeliveryHandling(), placeholder);
            case R.string.delivery_method:
                return getStringOrDefault(labels.getDeliveryMethod(), placeholder);
            case R.string.description:
                return getStringOrDefault(labels.getDescription(), placeholder);
            case R.string.discount:
                return getStringOrDefault(labels.getDiscount(), placeholder);
            case R.string.discount_code:
                return getStringOrDefault(labels.getDiscountCode(), placeholder);
            case R.string.done:
                return getStringOrDefault(labels.getDone(), placeholder);
            case R.string.edit:
                return getStringOrDefault(labels.getEdit(), placeholder);
            case R.string.edit_address:
                return getStringOrDefault(labels.getEditAddress(), placeholder);
            case R.string.edit_your_profile:
                return getStringOrDefault(labels.getEditYourProfile(), placeholder);
            case R.string.email_address:
                return getStringOrDefault(labels.getEmailAddress(), placeholder);
            case R.string.empty_orders:
                return getStringOrDefault(labels.getEmptyOrders(), placeholder);
            case R.string.empty_shopping_cart:
                return getStringOrDefault(labels.getEmptyShoppingCart(), placeholder);
            case R.string.empty_wishlist:
                return getStringOrDefault(labels.getEmptyWishlist(), placeholder);
            case R.string.enter_your_email:
                return getStringOrDefault(labels.getEnterYourEmail(), placeholder);
            case R.string.enter_your_password:
                return getStringOrDefault(labels.getEnterYourPassword(), placeholder);
            case R.string.error_billing_address_not_selected:
                return getStringOrDefault(labels.getErrorBillingAddressNotSelected(), placeholder);
            case R.string.error_creating_share_link:
                return getStringOrDefault(labels.getErrorCreatingShareLink(), placeholder);
            case R.string.error_creating_short_link:
                return getStringOrDefault(labels.getErrorCreatingShortLink(), placeholder);
            case R.string.error_delivery_address_not_selected:
                return getStringOrDefault(labels.getErrorDeliveryAddressNotSelected(), placeholder);
            case R.string.error_delivery_method_not_selected:
                return getStringOrDefault(labels.getErrorDeliveryMethodNotSelected(), placeholder);
            case R.string.error_email_invalid:
                return getStringOrDefault(labels.getErrorEmailInvalid(), placeholder);
            case R.string.error_fdl_domain_missing:
                return getStringOrDefault(labels.getErrorFdlDomainMissing(), placeholder);
            case R.string.error_field_required:
                return getStringOrDefault(labels.getErrorFieldRequired(), placeholder);
            case R.string.error_google_play_services_missing:
                return getStringOrDefault(labels.getErrorGooglePlayServicesMissing(), placeholder);
            case R.string.error_loading_data_text:
                return getStringOrDefault(labels.getErrorLoadingDataText(), placeholder);
            case R.string.error_loading_data_title:
                return getStringOrDefault(labels.getErrorLoadingDataTitle(), placeholder);
            case R.string.error_loading_payment_methods:
                return getStringOrDefault(labels.getErrorLoadingPaymentMethods(), placeholder);
            case R.string.error_loading_payment_status:
                return getStringOrDefault(labels.getErrorLoadingPaymentStatus(), placeholder);
            case R.string.error_loading_shipment_status:
                return getStringOrDefault(labels.getErrorLoadingShipmentStatus(), placeholder);
            case R.string.error_password_invalid:
                return getStringOrDefault(labels.getErrorPasswordInvalid(), placeholder);
            case R.string.error_password_match:
                return getStringOrDefault(labels.getErrorPasswordMatch(), placeholder);
            case R.string.error_payment_method_not_selected:
                return getStringOrDefault(labels.getErrorPaymentMethodNotSelected(), placeholder);
            case R.string.error_url_not_found:
                return getStringOrDefault(labels.getErrorUrlNotFound(), placeholder);
            case R.string.ex_vat:
                return getStringOrDefault(labels.getExVat(), placeholder);
            case R.string.example_gmail_com:
                return getStringOrDefault(labels.getExampleGmailCom(), placeholder);
            case R.string.featured_products_below_home_1:
                return getStringOrDefault(labels.getFeaturedProductsBelowHome1(), placeholder);
            case R.string.featured_products_below_home_2:
                return getStringOrDefault(labels.getFeaturedProductsBelowHome2(), placeholder);
            case R.string.featured_products_below_home_3:
                return getStringOrDefault(labels.getFeaturedProductsBelowHome3(), placeholder);
            case R.string.filter_confirm:
                return getStringOrDefault(labels.getFilterConfirm(), placeholder);
            case R.string.filtering:
                return getStringOrDefault(labels.getFiltering(), placeholder);
            case R.string.filters_reset:
                return getStringOrDefault(labels.getFiltersReset(), placeholder);
            case R.string.filters_title:
                return getStringOrDefault(labels.getFiltersTitle(), placeholder);
            case R.string.find_product:
                return getStringOrDefault(labels.getFindProduct(), placeholder);
            case R.string.first_name:
                return getStringOrDefault(labels.getFirstName(), placeholder);
            case R.string.for_the_attention_of:
                return getStringOrDefault(labels.getForTheAttentionOf(), placeholder);
            case R.string.forgot_password:
                return getStringOrDefault(labels.getForgotPassword(), placeholder);
            case R.string.gift:
                return getStringOrDefault(labels.getGift(), placeholder);
            case R.string.gifts_title:
                return getStringOrDefault(labels.getGiftsTitle(), placeholder);
            case R.string.home_topbar_subtitle:
                return getStringOrDefault(labels.getHomeTopbarSubtitle(), placeholder);
            case R.string.home_topbar_title:
                return getStringOrDefault(labels.getHomeTopbarTitle(), placeholder);
            case R.string.house_number:
                return getStringOrDefault(labels.getHouseNumber(), placeholder);
            case R.string.house_number_ext:
                return getStringOrDefault(labels.getHouseNumberExt(), placeholder);
            case R.string.identification_number:
                return getStringOrDefault(labels.getIdentificationNumber(), placeholder);
            case R.string.in_stock:
                return getStringOrDefault(labels.getInStock(), placeholder);
            case R.string.incl:
                return getStringOrDefault(labels.getIncl(), placeholder);
            case R.string.information:
                return getStringOrDefault(labels.getInformation(), placeholder);
            case R.string.item:
                return getStringOrDefault(labels.getItem(), placeholder);
            case R.string.item_found:
                return getStringOrDefault(labels.getItemFound(), placeholder);
            case R.string.items:
                return getStringOrDefault(labels.getItems(), placeholder);
            case R.string.items_found:
                return getStringOrDefault(labels.getItemsFound(), placeholder);
            case R.string.last_name:
                return getStringOrDefault(labels.getLastName(), placeholder);
            case R.string.load_filters:
                return getStringOrDefault(labels.getLoadFilters(), placeholder);
            case R.string.log_in:
                return getStringOrDefault(labels.getLogIn(), placeholder);
            case R.string.messages:
                return getStringOrDefault(labels.getMessages(), placeholder);
            case R.string.messages_page_button:
                return getStringOrDefault(labels.getMessagesPageButton(), placeholder);
            case R.string.middle_name_optional:
                return getStringOrDefault(labels.getMiddleNameOptional(), placeholder);
            case R.string.minimum_order_amount:
                return getStringOrDefault(labels.getMinimumOrderAmount(), placeholder);
            case R.string.mobile_phone_number:
                return getStringOrDefault(labels.getMobilePhoneNumber(), placeholder);
            case R.string.mobile_phone_number_required:
                return getStringOrDefault(labels.getMobilePhoneNumberRequired(), placeholder);
            case R.string.more:
                return getStringOrDefault(labels.getMore(), placeholder);
            case R.string.more_from:
                return getStringOrDefault(labels.getMoreFrom(), placeholder);
            case R.string.my_profile:
                return getStringOrDefault(labels.getMyProfile(), placeholder);
            case R.string.name:
                return getStringOrDefault(labels.getName(), placeholder);
            case R.string.new_customer:
                return getStringOrDefault(labels.getNewCustomer(), placeholder);
            case R.string.new_customer_q:
                return getStringOrDefault(labels.getNewCustomerQ(), placeholder);
            case R.string.new_password:
                return getStringOrDefault(labels.getNewPassword(), placeholder);
            case R.string.newsletters:
                return getStringOrDefault(labels.getNewsletters(), placeholder);
            case R.string.newsletters_description:
                return getStringOrDefault(labels.getNewslettersDescription(), placeholder);
            case R.string.no_browsers_found:
                return getStringOrDefault(labels.getNoBrowsersFound(), placeholder);
            case R.string.no_gift_selected:
                return getStringOrDefault(labels.getNoGiftSelected(), placeholder);
            case R.string.no_products_found:
                return getStringOrDefault(labels.getNoProductsFound(), placeholder);
            case R.string.no_reviews:
                return getStringOrDefault(labels.getNoReviews(), placeholder);
            case R.string.no_thanks:
                return getStringOrDefault(labels.getNoThanks(), placeholder);
            case R.string.not_in_stock:
                return getStringOrDefault(labels.getNotInStock(), placeholder);
            case R.string.not_in_stock_button:
                return getStringOrDefault(labels.getNotInStockButton(), placeholder);
            case R.string.notify_me:
                return getStringOrDefault(labels.getNotifyMe(), placeholder);
            case R.string.only_1_item_in_stock:
                return getStringOrDefault(labels.getOnly1ItemInStock(), placeholder);
            case R.string.only_items_in_stock_formatted:
                return getStringOrDefault(labels.getOnlyItemsInStockFormatted(), placeholder);
            case R.string.only_registered_users:
                return getStringOrDefault(labels.getOnlyRegisteredUsers(), placeholder);
            case R.string.open_with:
                return getStringOrDefault(labels.getOpenWith(), placeholder);
            case R.string.order_as_a_guest:
                return getStringOrDefault(labels.getOrderAsAGuest(), placeholder);
            case R.string.order_comment_header:
                return getStringOrDefault(labels.getOrderCommentHeader(), placeholder);
            case R.string.order_comment_text:
                return getStringOrDefault(labels.getOrderCommentText(), placeholder);
            case R.string.order_details:
                return getStringOrDefault(labels.getOrderDetails(), placeholder);
            case R.string.order_number:
                return getStringOrDefault(labels.getOrderNumber(), placeholder);
            case R.string.order_paymentstatus_awaiting:
                return getStringOrDefault(labels.getOrderPaymentStatusAwaiting(), placeholder);
            case R.string.order_paymentstatus_paid:
                return getStringOrDefault(labels.getOrderPaymentStatusPaid(), placeholder);
            case R.string.order_qty:
                return getStringOrDefault(labels.getOrderQty(), placeholder);
            case R.string.order_shippingstatus_awaiting:
                return getStringOrDefault(labels.getOrderShippingStatusAwaiting(), placeholder);
            case R.string.order_shippingstatus_cancelled:
                return getStringOrDefault(labels.getOrderShippingStatusCancelled(), placeholder);
            case R.string.order_shippingstatus_shipped:
                return getStringOrDefault(labels.getOrderShippingStatusShipped(), placeholder);
            case R.string.order_title:
                return getStringOrDefault(labels.getOrderTitle(), placeholder);
            case R.string.orderpage_extra_information:
                return getStringOrDefault(labels.getOrderPageExtraInformation(), placeholder);
            case R.string.orders:
                return getStringOrDefault(labels.getOrders(), placeholder);
            case R.string.orders_load_failed:
                return getStringOrDefault(labels.getOrdersLoadFailed(), placeholder);
            case R.string.overview:
                return getStringOrDefault(labels.getOverview(), placeholder);
            case R.string.overview_product_not_in_stock:
                return getStringOrDefault(labels.getOverviewProductNotInStock(), placeholder);
            case R.string.password:
                return getStringOrDefault(labels.getPassword(), placeholder);
            case R.string.pay:
                return getStringOrDefault(labels.getPay(), placeholder);
            case R.string.payment_failed:
                return getStringOrDefault(labels.getPaymentFailed(), placeholder);
            case R.string.payment_method:
                return getStringOrDefault(labels.getPaymentMethod(), placeholder);
            case R.string.payment_status:
                return getStringOrDefault(labels.getPaymentStatus(), placeholder);
            case R.string.payment_title:
                return getStringOrDefault(labels.getPaymentTitle(), placeholder);
            case R.string.personal:
                return getStringOrDefault(labels.getPersonal(), placeholder);
            case R.string.phone_number:
                return getStringOrDefault(labels.getPhoneNumber(), placeholder);
            case R.string.phone_number_required:
                return getStringOrDefault(labels.getPhoneNumberRequired(), placeholder);
            case R.string.phonenumber_textinfield:
                return getStringOrDefault(labels.getPhoneNumberTextInField(), placeholder);
            case R.string.please_rate_item:
                return getStringOrDefault(labels.getPleaseRateItem(), placeholder);
            case R.string.please_select:
                return getStringOrDefault(labels.getPleaseSelect(), placeholder);
            case R.string.please_wait:
                return getStringOrDefault(labels.getPleaseWait(), placeholder);
            case R.string.postcode:
                return getStringOrDefault(labels.getPostcode(), placeholder);
            case R.string.price:
                return getStringOrDefault(labels.getPrice(), placeholder);
            case R.string.price_from:
                return getStringOrDefault(labels.getPriceFrom(), placeholder);
            case R.string.price_incl_vat:
                return getStringOrDefault(labels.getPriceInclVat(), placeholder);
            case R.string.proceed_to_payment:
                return getStringOrDefault(labels.getProceedToPayment(), placeholder);
            case R.string.processing_your_order:
                return getStringOrDefault(labels.getProcessingYourOrder(), placeholder);
            case R.string.product_express_checkout_button:
                return getStringOrDefault(labels.getProductExpressCheckoutButton(), placeholder);
            case R.string.product_not_available:
                return getStringOrDefault(labels.getProductNotAvailable(), placeholder);
            case R.string.product_stock_dropdown:
                return getStringOrDefault(labels.getProductStockDropdown(), placeholder);
            case R.string.product_stock_value:
                return getStringOrDefault(labels.getProductStockValue(), placeholder);
            case R.string.prompt_move_camera_closer:
                return getStringOrDefault(labels.getPromptMoveCameraCloser(), placeholder);
            case R.string.prompt_point_at_a_barcode:
                return getStringOrDefault(labels.getPromptPointAtABarcode(), placeholder);
            case R.string.prompt_searching:
                return getStringOrDefault(labels.getPromptSearching(), placeholder);
            case R.string.province:
                return getStringOrDefault(labels.getProvince(), placeholder);
            case R.string.province_missing:
                return getStringOrDefault(labels.getProvinceMissing(), placeholder);
            case R.string.quantity:
                return getStringOrDefault(labels.getQuantity(), placeholder);
            case R.string.rate_app:
                return getStringOrDefault(labels.getRateApp(), placeholder);
            case R.string.rate_app_subtitle:
                return getStringOrDefault(labels.getRateAppSubtitle(), placeholder);
            case R.string.rate_us:
                return getStringOrDefault(labels.getRateUs(), placeholder);
            case R.string.rating:
                return getStringOrDefault(labels.getRating(), placeholder);
            case R.string.read_less:
                return getStringOrDefault(labels.getReadLess(), placeholder);
            case R.string.read_more:
                return getStringOrDefault(labels.getReadMore(), placeholder);
            case R.string.receive_when_in_stock:
                return getStringOrDefault(labels.getReceiveWhenInStock(), placeholder);
            case R.string.recently_viewed:
                return getStringOrDefault(labels.getRecentlyViewed(), placeholder);
            case R.string.refresh_filters:
                return getStringOrDefault(labels.getRefreshFilters(), placeholder);
            case R.string.register:
                return getStringOrDefault(labels.getRegister(), placeholder);
            case R.string.registration_failed:
                return getStringOrDefault(labels.getRegistrationFailed(), placeholder);
            case R.string.related_products:
                return getStringOrDefault(labels.getRelatedProducts(), placeholder);
            case R.string.release_notification_block_text:
                return getStringOrDefault(labels.getReleaseNotificationBlockText(), placeholder);
            case R.string.release_notification_block_title:
                return getStringOrDefault(labels.getReleaseNotificationBlockTitle(), placeholder);
            case R.string.release_notification_warning_text:
                return getStringOrDefault(labels.getReleaseNotificationWarningText(), placeholder);
            case R.string.release_notification_warning_title:
                return getStringOrDefault(labels.getReleaseNotificationWarningTitle(), placeholder);
            case R.string.removing_discountcode_failed:
                return getStringOrDefault(labels.getRemovingDiscountcodeFailed(), placeholder);
            case R.string.request_password:
                return getStringOrDefault(labels.getRequestPassword(), placeholder);
            case R.string.reset_password:
                return getStringOrDefault(labels.getResetPassword(), placeholder);
            case R.string.reviews:
                return getStringOrDefault(labels.getReviews(), placeholder);
            case R.string.reviews_load_failed:
                return getStringOrDefault(labels.getReviewsLoadFailed(), placeholder);
            case R.string.saving_address_failed:
                return getStringOrDefault(labels.getSavingAddressFailed(), placeholder);
            case R.string.search:
                return getStringOrDefault(labels.getSearch(), placeholder);
            case R.string.search_hint:
                return getStringOrDefault(labels.getSearchHint(), placeholder);
            case R.string.search_q:
                return getStringOrDefault(labels.getSearchQ(), placeholder);
            case R.string.searched_for:
                return getStringOrDefault(labels.getSearchedFor(), placeholder);
            case R.string.see_also:
                return getStringOrDefault(labels.getSeeAlso(), placeholder);
            case R.string.select_address:
                return getStringOrDefault(labels.getSelectAddress(), placeholder);
            case R.string.select_billing_address:
                return getStringOrDefault(labels.getSelectBillingAddress(), placeholder);
            case R.string.select_country:
                return getStringOrDefault(labels.getSelectCountry(), placeholder);
            case R.string.select_delivery_address:
                return getStringOrDefault(labels.getSelectDeliveryAddress(), placeholder);
            case R.string.select_language:
                return getStringOrDefault(labels.getSelectLanguage(), placeholder);
            case R.string.select_province:
                return getStringOrDefault(labels.getSelectProvince(), placeholder);
            case R.string.selecting_delivery_method_failed:
                return getStringOrDefault(labels.getSelectingDeliveryMethodFailed(), placeholder);
            case R.string.selecting_payment_method_failed:
                return getStringOrDefault(labels.getSelectingPaymentMethodFailed(), placeholder);
            case R.string.send_reset_description:
                return getStringOrDefault(labels.getSendResetDescription(), placeholder);
            case R.string.send_reset_failed:
                return getStringOrDefault(labels.getSendResetFailed(), placeholder);
            case R.string.send_review:
                return getStringOrDefault(labels.getSendReview(), placeholder);
            case R.string.settings:
                return getStringOrDefault(labels.getSettings(), placeholder);
            case R.string.share_wishlist:
                return getStringOrDefault(labels.getShareWishlist(), placeholder);
            case R.string.share_with:
                return getStringOrDefault(labels.getShareWith(), placeholder);
            case R.string.shipping_cost_info_be:
                return getStringOrDefault(labels.getShippingCostInfoBe(), placeholder);
            case R.string.shipping_cost_info_nl:
                return getStringOrDefault(labels.getShippingCostInfoNl(), placeholder);
            case R.string.shippingstatus_status:
                return getStringOrDefault(labels.getShippingStatus(), placeholder);
            case R.string.shopping_cart_title:
                return getStringOrDefault(labels.getShoppingCartTitle(), placeholder);
            case R.string.show_all:
                return getStringOrDefault(labels.getShowAll(), placeholder);
            case R.string.sign_out:
                return getStringOrDefault(labels.getSignOut(), placeholder);
            case R.string.snackbar_close:
                return getStringOrDefault(labels.getSnackbarClose(), placeholder);
            case R.string.snackbar_failed_adding_to_cart:
                return getStringOrDefault(labels.getSnackbarFailedAddingToCart(), placeholder);
            case R.string.snackbar_failed_delete:
                return getStringOrDefault(labels.getSnackbarFailedDelete(), placeholder);
            case R.string.snackbar_item_added_to_cart:
                return getStringOrDefault(labels.getSnackbarItemAddedToCart(), placeholder);
            case R.string.snackbar_item_deleted:
                return getStringOrDefault(labels.getSnackbarItemDeleted(), placeholder);
            case R.string.snackbar_items_added_to_cart:
                return getStringOrDefault(labels.getSnackbarItemsAddedToCart(), placeholder);
            case R.string.snackbar_no_connection:
                return getStringOrDefault(labels.getSnackbarNoConnection(), placeholder);
            case R.string.snackbar_open:
                return getStringOrDefault(labels.getSnackbarOpen(), placeholder);
            case R.string.snackbar_request_cannot_be_processed:
                return getStringOrDefault(labels.getSnackbarRequestCannotBeProcessed(), placeholder);
            case R.string.snackbar_retry:
                return getStringOrDefault(labels.getSnackbarRetry(), placeholder);
            case R.string.snackbar_thank_you_review:
                return getStringOrDefault(labels.getSnackbarThankYouReview(), placeholder);
            case R.string.snackbar_undo:
                return getStringOrDefault(labels.getSnackbarUndo(), placeholder);
            case R.string.sort_by_mostviewed:
                return getStringOrDefault(labels.getSortByMostviewed(), placeholder);
            case R.string.sort_by_name_asc:
                return getStringOrDefault(labels.getSortByNameAsc(), placeholder);
            case R.string.sort_by_name_desc:
                return getStringOrDefault(labels.getSortByNameDesc(), placeholder);
            case R.string.sort_by_newest:
                return getStringOrDefault(labels.getSortByNewest(), placeholder);
            case R.string.sort_by_price_asc:
                return getStringOrDefault(labels.getSortByPriceAsc(), placeholder);
            case R.string.sort_by_price_desc:
                return getStringOrDefault(labels.getSortByPriceDesc(), placeholder);
            case R.string.sort_by_reset:
                return getStringOrDefault(labels.getSortByReset(), placeholder);
            case R.string.sort_by_title:
                return getStringOrDefault(labels.getSortByTitle(), placeholder);
            case R.string.sorting:
                return getStringOrDefault(labels.getSorting(), placeholder);
            case R.string.specifications:
                return getStringOrDefault(labels.getSpecifications(), placeholder);
            case R.string.specify_delivery_address_for_discount:
                return getStringOrDefault(labels.getSpecifyDeliveryAddressForDiscount(), placeholder);
            case R.string.spend_another_for_gift:
                return getStringOrDefault(labels.getSpendAnotherForGift(), placeholder);
            case R.string.spend_more:
                return getStringOrDefault(labels.getSpendMore(), placeholder);
            case R.string.start_chat:
                return getStringOrDefault(labels.getStartChat(), placeholder);
            case R.string.street:
                return getStringOrDefault(labels.getStreet(), placeholder);
            case R.string.subtotal_excl_vat:
                return getStringOrDefault(labels.getSubtotalExclVat(), placeholder);
            case R.string.subtotal_excl_vat_checkout:
                return getStringOrDefault(labels.getSubtotalExclVatCheckout(), placeholder);
            case R.string.terms_conditions_accent_text:
                return getStringOrDefault(labels.getTermsConditionsAccentText(), placeholder);
            case R.string.terms_conditions_full:
                return getStringOrDefault(labels.getTermsConditionsFull(), placeholder);
            case R.string.the_same_as_delivery_address:
                return getStringOrDefault(labels.getTheSameAsDeliveryAddress(), placeholder);
            case R.string.to_charge:
                return getStringOrDefault(labels.getToCharge(), placeholder);
            case R.string.toolbar_close_button:
                return getStringOrDefault(labels.getToolbarCloseButton(), placeholder);
            case R.string.toolbar_next_button:
                return getStringOrDefault(labels.getToolbarNextButton(), placeholder);
            case R.string.toolbar_save_button:
                return getStringOrDefault(labels.getToolbarSaveButton(), placeholder);
            case R.string.total:
                return getStringOrDefault(labels.getTotal(), placeholder);
            case R.string.total_incl_vat:
                return getStringOrDefault(labels.getTotalInclVat(), placeholder);
            case R.string.total_incl_vat_checkout:
                return getStringOrDefault(labels.getTotalInclVatCheckout(), placeholder);
            case R.string.unknown_link:
                return getStringOrDefault(labels.getUnknownLink(), placeholder);
            case R.string.unknown_link_cancel:
                return getStringOrDefault(labels.getUnknownLinkCancel(), placeholder);
            case R.string.unknown_link_continue:
                return getStringOrDefault(labels.getUnknownLinkContinue(), placeholder);
            case R.string.updating_address_failed:
                return getStringOrDefault(labels.getUpdatingAddressFailed(), placeholder);
            case R.string.updating_order_failed:
                return getStringOrDefault(labels.getUpdatingOrderFailed(), placeholder);
            case R.string.updating_personal_details:
                return getStringOrDefault(labels.getUpdatingPersonalDetails(), placeholder);
            case R.string.updating_personal_details_failed:
                return getStringOrDefault(labels.getUpdatingPersonalDetailsFailed(), placeholder);
            case R.string.userprofile_load_failed:
                return getStringOrDefault(labels.getUserprofileLoadFailed(), placeholder);
            case R.string.userprofile_loading:
                return getStringOrDefault(labels.getUserprofileLoading(), placeholder);
            case R.string.validate:
                return getStringOrDefault(labels.getValidate(), placeholder);
            case R.string.validating_discountcode_failed:
                return getStringOrDefault(labels.getValidatingDiscountcodeFailed(), placeholder);
            case R.string.variant_in_stock:
                return getStringOrDefault(labels.getVariantInStock(), placeholder);
            case R.string.variant_not_in_stock:
                return getStringOrDefault(labels.getVariantNotInStock(), placeholder);
            case R.string.vat:
                return getStringOrDefault(labels.getVat(), placeholder);
            case R.string.view_results:
                return getStringOrDefault(labels.getViewResults(), placeholder);
            case R.string.we_will_order_one:
                return getStringOrDefault(labels.getWeWillOrderOne(), placeholder);
            case R.string.wishlist_title:
                return getStringOrDefault(labels.getWishlistTitle(), placeholder);
            case R.string.write_a_review:
                return getStringOrDefault(labels.getWriteAReview(), placeholder);
            case R.string.you_are_getting_gift:
                return getStringOrDefault(labels.getYouAreGettingGift(), placeholder);
            // An unknown id gives "" even when a placeholder was passed; the placeholder is used
            // only for ids listed above.
            default:
                return "";
        }
    }

    public static OkHttpClient.Builder createHttpClientBuilder(int cacheTime) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Connect, read and write each time out after 60 seconds. retryOnConnectionFailure lets
        // OkHttp retry requests that fail at the connection level.
        builder.retryOnConnectionFailure(true);
        TimeUnit unit = TimeUnit.SECONDS;
        builder.connectTimeout(60L, unit);
        builder.readTimeout(60L, unit);
        builder.writeTimeout(60L, unit);
        // Caching is enabled only for a positive time. The interceptor is added as a network
        // interceptor, so it sees responses as they come from the server, before the cache stores
        // them.
        if (cacheTime > 0) {
            CacheControlInterceptor httpInterceptor = new CacheControlInterceptor(cacheTime);
            builder.addNetworkInterceptor(httpInterceptor);
            Context context = ObdenorApplication.instance.getApplicationContext();
            // 100 * 1024 * 1024 = 104,857,600 bytes of disk cache, placed in the application's
            // cache directory, taken from the global application instance.
            long cacheSize = 100L * 1024 * 1024;
            builder.cache(new Cache(context.getCacheDir(), cacheSize));
        }
        return builder;
    }

    // Maps the ordinal of a category page layout to its divider style
    public static DividerStyle getButtonStyle(AppConfig.CategoryPage.CategoryPageLayout style) {
        int ordinal = style.ordinal();
        // Ordinals 1, 2, 4, 5 and 7 map to DEFAULT and all others to null. As with the other
        // ordinal mappings, reordering CategoryPageLayout constants changes the result.
        if (ordinal != 1 && ordinal != 2 && ordinal != 4 && ordinal != 5 && ordinal != 7) {
            return null;
        }

        return DividerStyle.DEFAULT;
    }

    // SHA1 hashes of the app's signatures, Base64 encoded and joined by ':'
    public static String getAppSignatureHash(Context context) {
        try {
            Signature[] signatures = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            StringBuilder sb = new StringBuilder();
            // digest() resets the MessageDigest after each signature, so every signature is hashed
            // on its own rather than added to a running hash.
            MessageDigest mDigest = MessageDigest.getInstance("SHA1");
            for (Signature sign: signatures) {

                mDigest.update(sign.toByteArray());
                sb.append(Base64.encodeToString(mDigest.digest(), Base64.DEFAULT));
                sb.append(":");
            }

            // The trailing ":" after the last hash is cut. An empty signature array leaves the
            // builder empty and returns "".
            if (sb.length() > 0) sb.setLength(sb.length() - 1);

            return sb.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    public static CacheMaps getDefaultFilters() {
        CacheMaps defaultFilters = CacheManager.get("DEF_FILTERS_VALUES", CacheMaps.CREATOR);
        // The cached maps are reused only when the object and all three of its maps are present;
        // otherwise everything is rebuilt from the cached product filters and saved again.
        if (defaultFilters == null || defaultFilters.records == null
                || defaultFilters.idSets == null || defaultFilters.samples == null) {
            // we need to figure out the defaults
            HashMap<Long, CatalogData.ProductSummary> productsMap = new HashMap<>();
            HashMap<Long, LinkedHashSet<Long>> productIdsMap = new HashMap<>();
            HashMap<Long, Double[]> priceRangesMap = new HashMap<>();

            CatalogData productFilters = loadProductFilters();
            // Products come from loadProductFilters, which stores an empty CatalogData on a miss,
            // so a cold cache yields maps built from whatever that empty object lists.
            for (CatalogData.ProductSummary product : productFilters.getProductsData()) {
                productsMap.put(product.getId(), product);
                if (product.getProductFilterValuesIds() != null && product.getProductFilterValuesIds().length != 0) {
                    // Filter value ids and category ids go into the same map, each pointing to a
                    // LinkedHashSet of product ids. The set drops duplicate ids and keeps the
                    // order in which products were first seen.
                    for (long filterValueId : product.getProductFilterValuesIds()) {
                        if (productIdsMap.get(filterValueId) == null) {
                            productIdsMap.put(filterValueId, new LinkedHashSet<>());
                        }

                        productIdsMap.get(filterValueId).add(product.getId());
                    }
                }

                if (product.getProductCategoriesIds() != null && product.getProductCategoriesIds().length != 0) {
                    for (long categoryId : product.getProductCategoriesIds()) {
                        if (productIdsMap.get(categoryId) == null) {
                            productIdsMap.put(categoryId, new LinkedHashSet<>());
                        }

                        productIdsMap.get(categoryId).add(product.getId());
                        double minValue;
                        double maxValue;
                        // The first product in a category opens the range at [price, price +
                        // 1.01]; a price of 10 gives [10, 11.01].
                        if (priceRangesMap.get(categoryId) == null) {
                            minValue = product.getPrice();
                            maxValue = product.getPrice() + 1.01;
                        } else {
                            // Later products lower the minimum when cheaper, and raise the
                            // candidate maximum when dearer. HtmlUtils.adjustRangeEnd then gets
                            // the new minimum and that candidate: after [10, 11.01], a price of 20
                            // passes 10 and 20.
                            minValue = priceRangesMap.get(categoryId)[0] > product.getPrice()
                                    ? product.getPrice() : priceRangesMap.get(categoryId)[0];
                            maxValue = HtmlUtils.adjustRangeEnd(minValue,
                                    priceRangesMap.get(categoryId)[1] < product.getPrice()
                                    ? product.getPrice() : priceRangesMap.get(categoryId)[1]);
                        }
                        priceRangesMap.put(categoryId, new Double[]{ minValue, maxValue });
                    }
                }

                // Key -1 holds the price range across all products, built by the same rules as the
                // per-category ranges.
                if (priceRangesMap.get(-1L) == null) {
                    double minValue = product.getPrice();
                    double maxValue = product.getPrice() + 1.01;
                    priceRangesMap.put(-1L, new Double[]{ minValue, maxValue });
                } else {
                    double minValue = priceRangesMap.get(-1L)[0] > product.getPrice()
                            ? product.getPrice() : priceRangesMap.get(-1L)[0];
                    double maxValue = HtmlUtils.adjustRangeEnd(minValue,
                            priceRangesMap.get(-1L)[1] < product.getPrice()
                            ? product.getPrice() : priceRangesMap.get(-1L)[1]);
                    priceRangesMap.put(-1L, new Double[]{minValue, maxValue});
                }
            }

            // The three maps are stored together under DEF_FILTERS_VALUES, so later calls skip the
            // rebuild until clearFilterCaches removes the key.
            defaultFilters = new CacheMaps(productsMap, productIdsMap, priceRangesMap);
            CacheManager.put("DEF_FILTERS_VALUES", defaultFilters);
        }

        return defaultFilters;
    }

    public static Locale getDefaultLocale() {
        Locale locale = Locale.getDefault();
        // If the default locale is null, English is used, so the formatting helpers always receive
        // a locale.
        if (locale == null) {
            locale = Locale.ENGLISH;
        }

        return locale;
    }

    public static SearchResult getDefaultSearchFilters() {
        SearchResult defaultFilters = CacheManager.get("DEF_SEARCH_FILTERS_VALUES", SearchResult.CREATOR);
        // On a miss an empty SearchResult is saved through saveDefaultSearchFilters, so the next
        // call finds it in the cache.
        if (defaultFilters == null) {
            defaultFilters = new SearchResult();
            saveDefaultSearchFilters(defaultFilters);
        }

        return defaultFilters;
    }

    public static CacheBundle getFilterTopList() {
        CacheBundle FilterTopList = CacheManager.get("FILTER_TOP_LIST", CacheBundle.CREATOR);
        // Returns null when nothing is cached or when items, header or extras is missing, so
        // callers only ever see a complete top list.
        if (FilterTopList == null || FilterTopList.items == null
                || FilterTopList.header == null || FilterTopList.extras == null) {
            return null;
        }

        return FilterTopList;
    }

    public static long[] getFilteredProductIds() {
        long[] productIds = null;

        // The memory cache is checked first; on a hit the disk cache is not read.
        Object mem = CacheManager.getMemoryCache().get("FILTERED_PRODUCTS_IDS");
        if (mem != null) {
            productIds = (long[]) mem;
        }

        if (productIds == null) {
            // On a memory miss the Parcel bytes written by saveFilteredProductIds are decoded. A
            // decode failure is logged and leaves the result null.
            byte[] bytes = CacheManager.getDiskCache().getCache("FILTERED_PRODUCTS_IDS");
            if (bytes != null) {
                try {
                    Parcel productsParcel = unmarshallParcel(bytes);
                    productIds = productsParcel.createLongArray();
                    productsParcel.recycle();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }

                // A successful disk read is copied into the memory cache so later calls skip the
                // decode. The result is null only when neither cache holds the key.
                if (productIds != null) {
                    CacheManager.getMemoryCache().put("FILTERED_PRODUCTS_IDS", productIds);
                }
            }
        }

        return productIds;
    }

    public static String getStringOrDefault(String candidate, String defaultString) {
        // A null or whitespace-only candidate gives the default, or "" when the default is null as
        // well. Otherwise literal backslash escapes are turned into real characters. "\r\n" is
        // handled before "\n" so its "\n" part is not turned into a lone line feed with a stray
        // "\r" left in front. Spaces around a non-blank candidate are kept.
        return (candidate == null || candidate.trim().isEmpty()) ? (defaultString == null ? "" : defaultString) : candidate.replace("\\r\\n", "\r\n").replace("\\n", "\n").replace("\\'", "'");
    }

    public static boolean isValidSize(int width, int height) {
        // Integer.MIN_VALUE in either dimension is rejected, as is any width over 512 or height
        // over 384. So 512 by 384 passes and 513 by 10 fails. Smaller values, negatives other than
        // MIN_VALUE included, pass.
        return width != Integer.MIN_VALUE
                && height != Integer.MIN_VALUE
                && width <= 512
                && height <= 384;
    }
}
