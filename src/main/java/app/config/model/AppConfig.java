/*
 * Holds the app's remotely supplied settings as a tree of nested sections that Gson fills from
 * JSON keys and that can travel through an Android Parcel or through Java serialization. Sections
 * keep the raw JSON strings and turn them into enums, colours, ratios or numbers only when a
 * getter runs. On blank or unknown input they fall back to the static DEFAULT_ constants, some of
 * which are null. ColorResolver holds the shared parsing that these getters call. Each section's
 * Parcel constructor reads its fields in exactly the order its writeToParcel writes them, and
 * AppConfig writes and reads its sections in one fixed order.
 */
package app.config.model;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import androidx.core.content.ContextCompat;
import app.network.CartFilter;
import app.shop.util.ShopUtils2;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.annotations.SerializedName;
import com.obdenor.shop.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Carries remote configuration through two independent paths. Parcelable is used for Bundles and
 * Intents, and Serializable for Java serialization. A field added here has to be handled on both
 * paths. No serialVersionUID is declared, so the runtime derives one from the class shape; adding,
 * removing or retyping a field changes it, and previously serialized instances then fail to load.
 * <p>
 * Global config variables are defined into this class to be used on any part of the code needed.
 * <p>
 * Implements both Parcelable and Serializable, so the same data can go through a Parcel or through
 * Java serialization.
 * <p>
 * Implements both Parcelable and Serializable. Java serialization ties its stored form to field
 * names and types. Renaming or retyping a field therefore affects Serializable copies as well as
 * the JSON mapping.
 * <p>
 * AppConfig travels both as a Parcel and through Java serialization, so any field change affects
 * two formats. No serialVersionUID is declared in the shown classes, so Java serialization derives
 * one from the class structure. Adding, removing or retyping a field therefore stops older
 * serialized instances from loading.
 * <p>
 * Every nested settings class is both Parcelable and Serializable. Their getters supply defaults
 * in place of missing values, so callers get no null from the enum, string and nested-object
 * getters.
 * <p>
 * Settings are held as raw strings and turned into enums only in the getters. A blank or unknown
 * value therefore resolves to its default there instead of at parse time.
 */
public class AppConfig implements Parcelable, Serializable {

    /**
     * Used by GeneralSettings.getShopType when shoptype is missing or blank, or when after
     * trimming it equals neither ShopType value ignoring case. A config without that key therefore
     * runs with this type.
     */
    private static final GeneralSettings.ShopType DEFAULT_GENERAL_SHOPTYPE = GeneralSettings.ShopType.SHOPIFY;
    /**
     * Returned by getPhoneNumberFormat unless phonenumberformat equals one of the two
     * PhoneNumberFormat values ignoring case. Any other text, including a misspelt key, gives
     * DEFAULT.
     */
    private static final GeneralSettings.PhoneNumberFormat DEFAULT_GENERAL_PHONENUMBER_FORMAT = GeneralSettings.PhoneNumberFormat.DEFAULT;
    /**
     * Fallback for GeneralSettings.getDefaultSortingSearch. That lookup compares
     * defaultsorting_search with each CartFilter's sortKey, so a value found in none of them lands
     * here, as does a blank one.
     */
    private static final CartFilter DEFAULT_GENERAL_SORTING_SEARCH = CartFilter.MOSTVIEWED;
    /**
     * Fallback for getVat. Only "incl_vat" and "excl_vat" match, ignoring case and outer spaces.
     * "excl vat" with an inner space is not recognised and gives INCL_VAT.
     */
    private static final GeneralSettings.VatMode DEFAULT_GENERAL_VAT = GeneralSettings.VatMode.INCL_VAT;
    /**
     * Fallback for getPaymentFlow. Matching uses the whole value, so "webview" on its own does not
     * equal "webview-both" and resolves to BROWSER, not WEBVIEW.
     */
    private static final GeneralSettings.PaymentFlow DEFAULT_GENERAL_PAYMENT_FLOW = GeneralSettings.PaymentFlow.BROWSER;
    /**
     * Fallback for getOpeningPageLayout. There is no openingpage_4 constant, so that key also
     * resolves to OPENINGPAGE_1, as does a blank value.
     */
    private static final GeneralSettings.OpeningPageLayout DEFAULT_GENERAL_OPENINGPAGE_LAYOUT = GeneralSettings.OpeningPageLayout.OPENINGPAGE_1;
    /**
     * Fallback for getUpdateWarning when updatewarning is blank or is not "warn", "block" or
     * "none" after trimming.
     */
    private static final GeneralSettings.UpdateWarning DEFAULT_GENERAL_UPDATEWARNING = GeneralSettings.UpdateWarning.NONE;
    /**
     * Square ratio used by ImageConfig when its imageratio is blank or cannot be parsed.
     * ImageSettings also formats it into the "1.0:1.0" string of a logo or splash image it has to
     * create. ColorResolver.getImageRatio returns this very array on fallback, so a caller that
     * writes into the result would change it for every later fallback.
     */
    private static final float[] DEFAULT_IMAGES_IMAGERATIO = {1.0f, 1.0f};
    /**
     * Head of a chain of resizing defaults. The home block, recently viewed, featured product and
     * overview defaults below are each assigned from the one before, so changing this value
     * changes all of them. ImageSettings also stores its type() string when it builds a missing
     * logo or splash image.
     */
    public static final ColorResolver.ImageResizing DEFAULT_IMAGES_IMAGERESIZING = ColorResolver.ImageResizing.FIT_CENTER;

    /**
     * Default search layout for the home page. The overview page default is assigned from this
     * constant, so the two move together.
     */
    private static final ColorResolver.SearchType DEFAULT_HOMEPAGE_SEARCH_TYPE = ColorResolver.SearchType.SEARCH_1;
    /**
     * Default for all three home content blocks. HOME2 is assigned from HOME1 and HOME3 from
     * HOME2, so changing this constant changes the other two.
     */
    private static final HomepageConfig.ContentBlockStyle DEFAULT_HOMEPAGE_HOME1 = HomepageConfig.ContentBlockStyle.ROW_1_1;
    /**
     * Each home block gets its own {1, 1} array instead of a shared one. A caller that writes into
     * a returned fallback array therefore alters only that block's default.
     */
    private static final float[] DEFAULT_HOMEPAGE_HOME1_IMAGERATIO = { 1.0F, 1.0F };
    // Qualified to avoid a forward reference to a field declared further down the class
    private static final ColorResolver.ImageResizing DEFAULT_HOMEPAGE_HOME1_IMAGERESIZING = AppConfig.DEFAULT_IMAGES_IMAGERESIZING;
    /**
     * Assigned from the HOME1 default rather than written out again, so the three home block
     * defaults stay equal.
     */
    private static final HomepageConfig.ContentBlockStyle DEFAULT_HOMEPAGE_HOME2 = DEFAULT_HOMEPAGE_HOME1;
    private static final float[] DEFAULT_HOMEPAGE_HOME2_IMAGERATIO = { 1.0F, 1.0F };
    /**
     * Second link of the home resizing chain. HOME3 and the recently viewed default below copy it
     * in turn.
     */
    private static final ColorResolver.ImageResizing DEFAULT_HOMEPAGE_HOME2_IMAGERESIZING = DEFAULT_HOMEPAGE_HOME1_IMAGERESIZING;
    /**
     * Third block default, copied from HOME2 and so in the end from HOME1.
     */
    private static final HomepageConfig.ContentBlockStyle DEFAULT_HOMEPAGE_HOME3 = DEFAULT_HOMEPAGE_HOME2;
    private static final float[] DEFAULT_HOMEPAGE_HOME3_IMAGERATIO = { 1.0F, 1.0F };
    private static final ColorResolver.ImageResizing DEFAULT_HOMEPAGE_HOME3_IMAGERESIZING = DEFAULT_HOMEPAGE_HOME2_IMAGERESIZING;
    /**
     * Fallback for HomepageConfig.getMargins when margins is blank or is neither "margin_1" nor
     * "margin_2".
     */
    private static final HomepageConfig.MarginType DEFAULT_HOMEPAGE_MARGIN_TYPE = HomepageConfig.MarginType.MARGIN_1;
    /**
     * Fallback for getRecentlyViewedStyle. The keys recently_viewed_1 to recently_viewed_4 are
     * recognised, and anything else gives this value.
     */
    private static final HomepageConfig.RecentlyViewedStyle DEFAULT_HOMEPAGE_RECENTLYVIEWED_STYLE = HomepageConfig.RecentlyViewedStyle.RECENTLY_VIEWED_1;
    /**
     * Recently viewed images fall back to a square ratio when recentlyviewed_imageratio is blank
     * or has no two numbers around a colon.
     */
    private static final float[] DEFAULT_HOMEPAGE_RECENTLYVIEWED_IMAGERATIO = { 1.0F, 1.0F };
    private static final ColorResolver.ImageResizing DEFAULT_HOMEPAGE_RECENTLYVIEWED_IMAGERESIZING = DEFAULT_HOMEPAGE_HOME3_IMAGERESIZING;
    /**
     * Default for the featured product row below the first home block. The rows below the second
     * and third blocks are chained from it, so all three rows share one default.
     */
    private static final HomepageConfig.FeaturedProductStyle DEFAULT_HOMEPAGE_FEATUREDPRODUCT_STYLE_BELOW_HOME1 = HomepageConfig.FeaturedProductStyle.FEATURED_PRODUCT_1;
    private static final HomepageConfig.FeaturedProductStyle DEFAULT_HOMEPAGE_FEATUREDPRODUCT_STYLE_BELOW_HOME2 = DEFAULT_HOMEPAGE_FEATUREDPRODUCT_STYLE_BELOW_HOME1;
    private static final HomepageConfig.FeaturedProductStyle DEFAULT_HOMEPAGE_FEATUREDPRODUCT_STYLE_BELOW_HOME3 = DEFAULT_HOMEPAGE_FEATUREDPRODUCT_STYLE_BELOW_HOME2;
    /**
     * Featured product images fall back to a square ratio when featuredproduct_imageratio is
     * missing or unparsable.
     */
    private static final float[] DEFAULT_HOMEPAGE_FEATUREDPRODUCT_IMAGERATIO = { 1.0F, 1.0F };
    /**
     * End of the home page resizing chain that begins at DEFAULT_IMAGES_IMAGERESIZING. The
     * overview page default copies this value, so it also traces back to FIT_CENTER.
     */
    private static final ColorResolver.ImageResizing DEFAULT_HOMEPAGE_FEATUREDPRODUCT_IMAGERESIZING = DEFAULT_HOMEPAGE_RECENTLYVIEWED_IMAGERESIZING;

	/** Default values **/
	private static final ColorResolver.SearchType DEFAULT_OVERVIEWPAGE_SEARCH_TYPE = AppConfig.DEFAULT_HOMEPAGE_SEARCH_TYPE;
	/**
	 * Fallback for OverviewSettings.getSortFilter when sortfilter is blank or is not one of
	 * sortfilter_1 to sortfilter_9.
	 */
	private static final OverviewSettings.SortFilter DEFAULT_OVERVIEWPAGE_SORTFILTER = OverviewSettings.SortFilter.SORTFILTER_1;
	/**
	 * Fallback for getViewSelection. view_1, view_2 and view_3 are the recognised keys.
	 */
	private static final OverviewSettings.ViewSelection DEFAULT_OVERVIEWPAGE_VIEWSELECTION = OverviewSettings.ViewSelection.VIEW_1;
	/**
	 * Overview images fall back to a square ratio when imageratio is blank or cannot be split into
	 * two numbers.
	 */
	private static final float[] DEFAULT_OVERVIEWPAGE_IMAGERATIO = new float[] { 1f, 1f };
	/**
	 * Last link of the shared resizing chain. The overview therefore defaults to FIT_CENTER unless
	 * the chain's head is changed.
	 */
	private static final ColorResolver.ImageResizing DEFAULT_OVERVIEWPAGE_IMAGERESIZING = AppConfig.DEFAULT_HOMEPAGE_FEATUREDPRODUCT_IMAGERESIZING;
	/**
	 * Seeds the availableViews strings in the OverviewSettings constructor, and is also what
	 * getAvailableViews returns when nothing in the list matches. The array is returned as it is,
	 * not copied, so callers must not write into it.
	 */
	private static final OverviewSettings.AvailableView[] DEFAULT_OVERVIEWPAGE_AVAILABLEVIEWS = new OverviewSettings.AvailableView[] { OverviewSettings.AvailableView.OVERVIEW_IMAGELEFT_1 };
	/**
	 * Fallback for getAnimationStyle. animation_1 and animation_2 are the recognised keys.
	 */
	private static final OverviewSettings.AnimationStyle DEFAULT_OVERVIEWPAGE_ANIMATION_STYLE = OverviewSettings.AnimationStyle.ANIMATION_1;
	/**
	 * Fallback for getFilterStyle. filter_1 to filter_3 are recognised.
	 */
	private static final OverviewSettings.FilterStyle DEFAULT_OVERVIEWPAGE_FILTER_STYLE = OverviewSettings.FilterStyle.FILTER_1;

    /**
     * Every header default is null. ColorResolver.getHeader, and each header getter built on it,
     * therefore returns null for a missing, blank or unknown header key, and callers of those
     * getters must handle null.
     */
    private static final HeaderStyles.HeaderStyle DEFAULT_HEADERSTYLES_HOME_PAGEHEADER = null;
    private static final HeaderStyles.HeaderStyle DEFAULT_HEADERSTYLES_HOME_PAGEFOOTER = null;
    private static final HeaderStyles.HeaderStyle DEFAULT_HEADERSTYLES_HOME_HOME1 = null;
    private static final HeaderStyles.HeaderStyle DEFAULT_HEADERSTYLES_HOME_HOME2 = null;
    private static final HeaderStyles.HeaderStyle DEFAULT_HEADERSTYLES_HOME_HOME3 = null;

    /**
     * Overview page header default, null like the home header defaults, so getPageHeader on
     * OverviewHeaderStyles may return null.
     */
    private static final HeaderStyles.HeaderStyle DEFAULT_HEADERSTYLES_OVERVIEW_PAGEHEADER = null;

    /**
     * Product page header default, also null, with the same consequence for
     * ProductHeaderStyles.getPageHeader.
     */
    private static final HeaderStyles.HeaderStyle DEFAULT_HEADERSTYLES_PRODUCT_PAGEHEADER = null;

    /**
     * Fallback for OrderPageStyle.getPageLayout. orderpage_1 to orderpage_4 are recognised.
     */
    private static final OrderPageStyle.OrderPageLayout DEFAULT_ORDERPAGE_LAYOUT = OrderPageStyle.OrderPageLayout.ORDERPAGE_1;
    /**
     * Fallback for ConfirmationPageStyle.getPageLayout. confirmationpage_1 and confirmationpage_2
     * are recognised.
     */
    private static final ConfirmationPageStyle.ConfirmationPageLayout DEFAULT_CONFIRMATIONPAGE_LAYOUT = ConfirmationPageStyle.ConfirmationPageLayout.CONFIRMATIONPAGE_1;
    /**
     * Fallback for NavigationStyle.getMenu. menu_1 to menu_11 are recognised.
     */
    private static final NavigationStyle.NavigationMenuOption DEFAULT_NAVIGATION_MENU = NavigationStyle.NavigationMenuOption.MENU_1;
    /**
     * Fallback for getTabBar. tabbar_1 to tabbar_9 are recognised, so "tabbar_10" gives TABBAR_1.
     */
    private static final NavigationStyle.NavigationTabBarOption DEFAULT_NAVIGATION_TABBAR = NavigationStyle.NavigationTabBarOption.TABBAR_1;
    /**
     * Base top bar default. The four page-specific defaults below are all assigned from it, so a
     * page without its own topbar_* key gets TOPBAR_1, whatever the general topbar key holds.
     */
    private static final NavigationStyle.NavigationTopBarOption DEFAULT_NAVIGATION_TOPBAR = NavigationStyle.NavigationTopBarOption.TOPBAR_1;
    /**
     * Home page top bar fallback. It equals the base default, not the resolved general top bar
     * value.
     */
    private static final NavigationStyle.NavigationTopBarOption DEFAULT_NAVIGATION_TOPBAR_HOME = DEFAULT_NAVIGATION_TOPBAR;
    private static final NavigationStyle.NavigationTopBarOption DEFAULT_NAVIGATION_TOPBAR_CATEGORYPAGE = DEFAULT_NAVIGATION_TOPBAR;
    private static final NavigationStyle.NavigationTopBarOption DEFAULT_NAVIGATION_TOPBAR_OVERVIEWPAGE = DEFAULT_NAVIGATION_TOPBAR;
    private static final NavigationStyle.NavigationTopBarOption DEFAULT_NAVIGATION_TOPBAR_PRODUCTPAGE = DEFAULT_NAVIGATION_TOPBAR;

    /**
     * Fallback for GiftModuleStyle.getStyle. Since GIFT_1 is also the only constant, that getter
     * returns GIFT_1 for every input.
     */
    private static final GiftModuleStyle.GiftOption DEFAULT_GIFTMODULE_STYLE = GiftModuleStyle.GiftOption.GIFT_1;
    /**
     * Fallback for ReviewsStyle.getStyle. reviews_1 and reviews_2 are the recognised keys.
     */
    private static final ReviewsStyle.ReviewsOption DEFAULT_REVIEWS_STYLE = ReviewsStyle.ReviewsOption.REVIEWS_1;


    /**
     * Fallback for ProductPage.getPageLayout when pagelayout is blank or is not one of the
     * seventeen product page keys.
     */
    private static final ProductPage.ProductPageLayout DEFAULT_PRODUCTPAGE_LAYOUT = ProductPage.ProductPageLayout.PRODUCT_PAGE_1;
    /**
     * Fallback for ProductPage.getStockLayout. product_stock_1 to product_stock_5 are recognised.
     */
    private static final ProductPage.ProductStockLayout DEFAULT_PRODUCTPAGE_STOCK_LAYOUT = ProductPage.ProductStockLayout.PRODUCT_STOCK_1;
    /**
     * Fallback for getRecommendations, so an absent recommendations key gives NONE.
     */
    private static final ProductPage.ProductRecommendation DEFAULT_PRODUCTPAGE_RECOMMENDATION = ProductPage.ProductRecommendation.NONE;
    /**
     * Product page images fall back to a square ratio.
     */
    private static final float[] DEFAULT_PRODUCTPAGE_IMAGERATIO = { 1.0f, 1.0f };
    /**
     * Product page resizing stands apart from the home chain and is set directly to FIT_CENTER.
     * The category, wishlist and cart defaults below copy it in turn.
     */
    private static final ColorResolver.ImageResizing DEFAULT_PRODUCTPAGE_IMAGERESIZING = ColorResolver.ImageResizing.FIT_CENTER;
    /**
     * Fallback for CategoryPage.getPageLayout. categorypage_1 to categorypage_8 are recognised.
     */
    private static final CategoryPage.CategoryPageLayout DEFAULT_CATEGORYPAGE_LAYOUT = CategoryPage.CategoryPageLayout.CATEGORYPAGE_1;
    private static final float[] DEFAULT_CATEGORYPAGE_IMAGERATIO = { 1.0f, 1.0f };
    private static final ColorResolver.ImageResizing DEFAULT_CATEGORYPAGE_IMAGERESIZING = DEFAULT_PRODUCTPAGE_IMAGERESIZING;
    /**
     * Fallback for WishlistPage.getPageLayout. wishlist_1 and wishlist_2 are recognised.
     */
    private static final WishlistPage.WishlistPageLayout DEFAULT_WISHLISTPAGE_LAYOUT = WishlistPage.WishlistPageLayout.WISHLISTPAGE_1;
    private static final float[] DEFAULT_WISHLISTPAGE_IMAGERATIO = { 1.0f, 1.0f };
    private static final ColorResolver.ImageResizing DEFAULT_WISHLISTPAGE_IMAGERESIZING = DEFAULT_CATEGORYPAGE_IMAGERESIZING;
    /**
     * Fallback for CartPage.getPageLayout. cart_1 to cart_7 are recognised.
     */
    private static final CartPage.CartPageLayout DEFAULT_CARTPAGE_LAYOUT = CartPage.CartPageLayout.CARTPAGE_1;
    private static final float[] DEFAULT_CARTPAGE_IMAGERATIO = { 1.0f, 1.0f };
    private static final ColorResolver.ImageResizing DEFAULT_CARTPAGE_IMAGERESIZING = DEFAULT_WISHLISTPAGE_IMAGERESIZING;
    /**
     * Fallback for CartPage.getStockLayout. cart_stock_1 to cart_stock_5 are recognised.
     */
    private static final CartPage.CartStockLayout DEFAULT_CARTPAGE_STOCK_LAYOUT = CartPage.CartStockLayout.CART_STOCK_1;

    /**
     * A null font default means getFont, getSecondFont and getThirdFont return null when the key
     * is missing or unknown. isFontNull only looks at the raw key, so it can report false while
     * getFont still returns null.
     */
    private static final String DEFAULT_LAYOUT_FONT = null;
    /**
     * All colour defaults are null. ColorResolver.getColorInt therefore resolves the colour
     * resource passed by each LayoutStyle getter instead of parsing a fallback string.
     */
    private static final String DEFAULT_LAYOUT_MAIN_COLOR = null;
    private static final String DEFAULT_LAYOUT_BACKGROUND_COLOR = null;
    private static final String DEFAULT_LAYOUT_TOPBAR_COLOR = null;
    private static final String DEFAULT_LAYOUT_TABBAR_COLOR = null;
    private static final String DEFAULT_LAYOUT_REGULAR_ICONS_COLOR = null;
    private static final String DEFAULT_LAYOUT_TOPBAR_ICONS_COLOR = null;
    private static final String DEFAULT_LAYOUT_TABBAR_ICONS_ACTIVE_COLOR = null;
    private static final String DEFAULT_LAYOUT_TABBAR_ICONS_INACTIVE_COLOR = null;
    private static final String DEFAULT_LAYOUT_TOPBAR_CIRCLE_BACKGROUND_COLOR = null;
    private static final String DEFAULT_LAYOUT_TOPBAR_CIRCLE_COLOR = null;
    private static final String DEFAULT_LAYOUT_TOPBAR_TEXT_COLOR = null;
    private static final String DEFAULT_LAYOUT_TABBAR_CIRCLE_BACKGROUND_COLOR = null;
    private static final String DEFAULT_LAYOUT_TABBAR_CIRCLE_COLOR = null;
    private static final String DEFAULT_LAYOUT_TABBAR_TEXT_COLOR = null;
    private static final String DEFAULT_LAYOUT_SORT_FILTER_COLOR = null;
    private static final String DEFAULT_LAYOUT_VIEW_SELECTION_COLOR = null;
    private static final String DEFAULT_LAYOUT_CART_BUTTON_COLOR = null;
    private static final String DEFAULT_LAYOUT_ADD_TO_WISHLIST_BUTTON_COLOR = null;
    private static final String DEFAULT_LAYOUT_ACTION_TEXT_COLOR = null;
    private static final String DEFAULT_LAYOUT_HOME1_TEXT_COLOR = null;
    private static final String DEFAULT_LAYOUT_HOME1_BUTTON_BACKGROUND_COLOR = null;
    private static final String DEFAULT_LAYOUT_RATINGBAR_STAR_COLOR = null;
    private static final String DEFAULT_LAYOUT_SALE_LABEL_COLOR = null;
    /**
     * Fallback for LayoutStyle.getSystemTrayColor when systemtraycolor is blank or is neither
     * "light" nor "dark".
     */
    private static final LayoutStyle.SystemTrayColor DEFAULT_SYSTEM_TRAY_COLOR = LayoutStyle.SystemTrayColor.DARK;

    /**
     * Rebuilds an AppConfig from the parcel through the AppConfig(Parcel) constructor, which must
     * read in the same order the instance writes.
     * <p>
     * Rebuilds an AppConfig through its Parcel constructor. That constructor must read fields in
     * the order AppConfig writes them.
     * <p>
     * Android looks up a public static field named CREATOR to rebuild the object from a Parcel, so
     * this field must not be renamed.
     * <p>
     * Parcelable looks up a public static field with exactly this name to recreate instances.
     * <p>
     * Android looks this field up by name when unparcelling. It must stay public, static, final
     * and named CREATOR, or reading an AppConfig from a Parcel throws at runtime.
     */
    public static final Parcelable.Creator<AppConfig> CREATOR = new Parcelable.Creator<AppConfig>() {
        @Override
        public AppConfig createFromParcel(Parcel source) {
            return new AppConfig(source);
        }

        @Override
        public AppConfig[] newArray(int size) {
            return new AppConfig[size];
        }
    };

    /**
     * Zero means no file descriptors are carried. The sections hold only strings, bytes, ints and
     * floats.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The sections of the "settings" object of the startup response, one nested settings class
     * each. Every getter of a section falls back to its own defaults, so an empty object is enough.
     */
    private GeneralSettings general;
    /**
     * Unannotated section fields such as general, layout, texts, images and navigation are read
     * from JSON keys equal to their field names.
     */
    private LayoutStyle layout;
    private Labels texts;
    private ImageSettings images;
    private NavigationStyle navigation;
    /**
     * The JSON key is "homepage" in lower case while the field is homePage. Only this annotation
     * links them, and the same holds for the other page sections below.
     */
    @SerializedName("homepage")
    private HomepageConfig homePage;
    @SerializedName("productpage")
    private ProductPage productPage;
    @SerializedName("overviewpage")
    private OverviewSettings overviewPage;
    @SerializedName("categorypage")
    private CategoryPage categoryPage;
    @SerializedName("wishlistpage")
    private WishlistPage wishlistPage;
    @SerializedName("cartpage")
    private CartPage cartPage;
    @SerializedName("confirmationpage")
    private ConfirmationPageStyle confirmationPage;
    @SerializedName("orderpage")
    private OrderPageStyle orderPage;
    /**
     * Read from "headerstyles". Its three sub-objects may stay null after parsing, and its own
     * getters create them on demand.
     */
    @SerializedName("headerstyles")
    private HeaderStyles headerStyles;
    /**
     * Read from the "firebase" key. It holds the dynamic link settings, whose getters each return
     * an empty string when their key is absent.
     */
    private DynamicLinkConfig firebase;

    /**
     * Gson calls this constructor and then overwrites only the sections present in the JSON, so a
     * section the server leaves out keeps its empty default instead of being null.
     */
    public AppConfig() {
        general = new GeneralSettings();
        layout = new LayoutStyle();
        texts = new Labels();
        images = new ImageSettings();
        navigation = new NavigationStyle();
        homePage = new HomepageConfig();
        productPage = new ProductPage();
        overviewPage = new OverviewSettings();
        categoryPage = new CategoryPage();
        wishlistPage = new WishlistPage();
        cartPage = new CartPage();
        confirmationPage = new ConfirmationPageStyle();
        orderPage = new OrderPageStyle();
        // HeaderStyles starts with its three sub-objects null. Its getters create them on first
        // use rather than here.
        headerStyles = new HeaderStyles();
        // The last section created. Every section field is non-null once this constructor returns.
        firebase = new DynamicLinkConfig();
    }

    /**
     * Reads the sections in exactly the order writeToParcel writes them.
     */
    public AppConfig(Parcel in) {
        // The class loader passed is the one that holds the nested section classes. With it the
        // Parcel can resolve the class name that writeParcelable stored and find that class's
        // CREATOR.
        general = in.readParcelable(GeneralSettings.class.getClassLoader());
        layout = in.readParcelable(LayoutStyle.class.getClassLoader());
        texts = in.readParcelable(Labels.class.getClassLoader());
        images = in.readParcelable(ImageSettings.class.getClassLoader());
        navigation = in.readParcelable(NavigationStyle.class.getClassLoader());
        homePage = in.readParcelable(HomepageConfig.class.getClassLoader());
        productPage = in.readParcelable(ProductPage.class.getClassLoader());
        overviewPage = in.readParcelable(OverviewSettings.class.getClassLoader());
        categoryPage = in.readParcelable(CategoryPage.class.getClassLoader());
        wishlistPage = in.readParcelable(WishlistPage.class.getClassLoader());
        cartPage = in.readParcelable(CartPage.class.getClassLoader());
        confirmationPage = in.readParcelable(ConfirmationPageStyle.class.getClassLoader());
        orderPage = in.readParcelable(OrderPageStyle.class.getClassLoader());
        headerStyles = in.readParcelable(HeaderStyles.class.getClassLoader());
        // firebase is read last because writeToParcel writes it last. A new section must go in at
        // the same position in both methods.
        firebase = in.readParcelable(DynamicLinkConfig.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores the concrete class name before the section's own fields. A null
        // section is written as a null marker, which readParcelable turns back into null.
        dest.writeParcelable(general, flags);
        dest.writeParcelable(layout, flags);
        dest.writeParcelable(texts, flags);
        dest.writeParcelable(images, flags);
        dest.writeParcelable(navigation, flags);
        dest.writeParcelable(homePage, flags);
        dest.writeParcelable(productPage, flags);
        dest.writeParcelable(overviewPage, flags);
        dest.writeParcelable(categoryPage, flags);
        dest.writeParcelable(wishlistPage, flags);
        dest.writeParcelable(cartPage, flags);
        dest.writeParcelable(confirmationPage, flags);
        dest.writeParcelable(orderPage, flags);
        dest.writeParcelable(headerStyles, flags);
        // The last write. Any section appended here must also be read last in AppConfig(Parcel).
        dest.writeParcelable(firebase, flags);
    }

    /**
     * The section getters return the live object, not a copy. Changes a caller makes are seen by
     * every other holder of this AppConfig, including a later writeToParcel.
     */
    public GeneralSettings getGeneral() {
        return general;
    }

    public LayoutStyle getLayout() {
        return layout;
    }

    /**
     * Returns the Labels section. Its individual texts may be null even though the section itself
     * is not.
     */
    public Labels getTexts() {
        return texts;
    }

    public ImageSettings getImages() {
        return images;
    }

    public NavigationStyle getNavigation() {
        return navigation;
    }

    /**
     * Returns the home page section. Its getters resolve block styles, ratios and resizing on
     * every call.
     */
    public HomepageConfig getHomePage() {
        return homePage;
    }

    public ProductPage getProductPage() {
        return productPage;
    }

    public OverviewSettings getOverviewPage() {
        return overviewPage;
    }

    public CategoryPage getCategoryPage() {
        return categoryPage;
    }

    public WishlistPage getWishlistPage() {
        return wishlistPage;
    }

    public CartPage getCartPage() {
        return cartPage;
    }

    public ConfirmationPageStyle getConfirmationPage() {
        return confirmationPage;
    }

    public OrderPageStyle getOrderPage() {
        return orderPage;
    }

    /**
     * Returns the header section. Its home, overview and product parts are created only when first
     * requested.
     */
    public HeaderStyles getHeaderStyles() {
        return headerStyles;
    }

    public DynamicLinkConfig getFirebase() {
        return firebase;
    }


    /**
     * Navigation settings: raw menu, tab bar and top bar keys, including one top bar key per page
     * type, each resolved to an enum when its getter is called.
     */
    public static class NavigationStyle implements Parcelable, Serializable {
        /**
         * Each option carries the lower-case key the config uses. The getters compare that key,
         * not the constant name, with the raw value.
         */
        public enum NavigationMenuOption {
            MENU_1("menu_1"),
            MENU_2("menu_2"),
            MENU_3("menu_3"),
            MENU_4("menu_4"),
            MENU_5("menu_5"),
            MENU_6("menu_6"),
            MENU_7("menu_7"),
            MENU_8("menu_8"),
            MENU_9("menu_9"),
            MENU_10("menu_10"),
            MENU_11("menu_11");

            /**
             * The key string compared by getMenu. The constant name itself plays no part in
             * matching.
             */
            private String style;

            NavigationMenuOption(String style) {
                this.style = style;
            }

            public String getStyle() {
                return style;
            }
        }

        public enum NavigationTabBarOption {
            TABBAR_1("tabbar_1"),
            TABBAR_2("tabbar_2"),
            TABBAR_3("tabbar_3"),
            TABBAR_4("tabbar_4"),
            TABBAR_5("tabbar_5"),
            TABBAR_6("tabbar_6"),
            TABBAR_7("tabbar_7"),
            TABBAR_8("tabbar_8"),
            TABBAR_9("tabbar_9");

            private String style;

            NavigationTabBarOption(String style) {
                this.style = style;
            }

            public String getStyle() {
                return style;
            }
        }

        /**
         * Top bar keys run from topbar_1 to topbar_32 with one constant each. A value outside that
         * range falls back to the default.
         */
        public enum NavigationTopBarOption {
            TOPBAR_1("topbar_1"),
            TOPBAR_2("topbar_2"),
            TOPBAR_3("topbar_3"),
            TOPBAR_4("topbar_4"),
            TOPBAR_5("topbar_5"),
            TOPBAR_6("topbar_6"),
            TOPBAR_7("topbar_7"),
            TOPBAR_8("topbar_8"),
            TOPBAR_9("topbar_9"),
            TOPBAR_10("topbar_10"),
            TOPBAR_11("topbar_11"),
            TOPBAR_12("topbar_12"),
            TOPBAR_13("topbar_13"),
            TOPBAR_14("topbar_14"),
            TOPBAR_15("topbar_15"),
            TOPBAR_16("topbar_16"),
            TOPBAR_17("topbar_17"),
            TOPBAR_18("topbar_18"),
            TOPBAR_19("topbar_19"),
            TOPBAR_20("topbar_20"),
            TOPBAR_21("topbar_21"),
            TOPBAR_22("topbar_22"),
            TOPBAR_23("topbar_23"),
            TOPBAR_24("topbar_24"),
            TOPBAR_25("topbar_25"),
            TOPBAR_26("topbar_26"),
            TOPBAR_27("topbar_27"),
            TOPBAR_28_DUPLICATE_OF_TOPBAR_21("topbar_28"), // REDUNDANT
            TOPBAR_29("topbar_29"),
            TOPBAR_30("topbar_30"),
            TOPBAR_31("topbar_31"),
            TOPBAR_32("topbar_32"); // REDUNDANT

            private String style;

            NavigationTopBarOption(String style) {
                this.style = style;
            }

            public String getStyle() {
                return style;
            }
        }

        /**
         * Unannotated, so Gson reads it from the key "menu".
         */
        private String menu;
        @SerializedName("tabbar")
        private String tabBar;
        /**
         * The general top bar key, read from "topbar". The four page keys that follow are
         * independent of it.
         */
        @SerializedName("topbar")
        private String topBar;
        @SerializedName("topbar_home")
        private String topBarHome;
        @SerializedName("topbar_categorypage")
        private String topBarCategoryPage;
        @SerializedName("topbar_overviewpage")
        private String topBarOverviewPage;
        @SerializedName("topbar_productpage")
        private String topBarProductPage;

        public NavigationStyle() {}

        /**
         * Trims the raw value and scans the constants in declaration order, returning the first
         * whose key equals it ignoring case. For example " Menu_3 " gives MENU_3, while "menu_12"
         * matches nothing and gives MENU_1.
         */
        public NavigationMenuOption getMenu() {
            if (menu == null || menu.trim().isEmpty()) {
                return DEFAULT_NAVIGATION_MENU;
            }
            NavigationMenuOption[] values = NavigationMenuOption.values();
            for (int i = 0, n = values.length; i < n; i++) {
                NavigationMenuOption value = values[i];
                // The raw value is trimmed again for each constant compared. The result is the
                // same as trimming once, so only the matched key decides.
                if (this.menu.trim().equalsIgnoreCase(value.getStyle())) {
                    return value;
                }
            }
            return DEFAULT_NAVIGATION_MENU;
        }

        /**
         * Same lookup for the tab bar key. "tabbar_10" is outside tabbar_1 to tabbar_9 and falls
         * back to TABBAR_1.
         */
        public NavigationTabBarOption getTabBar() {
            if (tabBar == null || tabBar.trim().isEmpty()) {
                return DEFAULT_NAVIGATION_TABBAR;
            }
            NavigationTabBarOption[] values = NavigationTabBarOption.values();
            for (int i = 0, n = values.length; i < n; i++) {
                NavigationTabBarOption value = values[i];
                if (this.tabBar.trim().equalsIgnoreCase(value.getStyle())) {
                    return value;
                }
            }
            return DEFAULT_NAVIGATION_TABBAR;
        }

        /**
         * Resolves the general topbar key. The page-specific getters below do not consult it: with
         * topbar set to "topbar_5" and no topbar_home, this gives TOPBAR_5 while getTopBarHome
         * gives TOPBAR_1.
         */
        public NavigationTopBarOption getTopBar() {
            if (topBar == null || topBar.trim().isEmpty()) {
                return DEFAULT_NAVIGATION_TOPBAR;
            }
            NavigationTopBarOption[] values = NavigationTopBarOption.values();
            for (int i = 0, n = values.length; i < n; i++) {
                NavigationTopBarOption value = values[i];
                if (this.topBar.trim().equalsIgnoreCase(value.getStyle())) {
                    return value;
                }
            }
            return DEFAULT_NAVIGATION_TOPBAR;
        }

        /**
         * Resolves topbar_categorypage with the same trimmed, case-insensitive scan, falling back
         * to the category page constant.
         */
        public NavigationTopBarOption getTopBarCategoryPage() {
            if (topBarCategoryPage == null || topBarCategoryPage.trim().isEmpty()) {
                return DEFAULT_NAVIGATION_TOPBAR_CATEGORYPAGE;
            }
            NavigationTopBarOption[] values = NavigationTopBarOption.values();
            for (int i = 0, n = values.length; i < n; i++) {
                NavigationTopBarOption value = values[i];
                if (this.topBarCategoryPage.trim().equalsIgnoreCase(value.getStyle())) {
                    return value;
                }
            }
            return DEFAULT_NAVIGATION_TOPBAR_CATEGORYPAGE;
        }

        /**
         * Resolves topbar_home. A blank or unknown key gives the home constant, which equals
         * TOPBAR_1.
         */
        public NavigationTopBarOption getTopBarHome() {
            if (topBarHome == null || topBarHome.trim().isEmpty()) {
                return DEFAULT_NAVIGATION_TOPBAR_HOME;
            }
            NavigationTopBarOption[] values = NavigationTopBarOption.values();
            for (int i = 0, n = values.length; i < n; i++) {
                NavigationTopBarOption value = values[i];
                if (this.topBarHome.trim().equalsIgnoreCase(value.getStyle())) {
                    return value;
                }
            }
            return DEFAULT_NAVIGATION_TOPBAR_HOME;
        }

        /**
         * Resolves topbar_overviewpage, falling back to TOPBAR_1 through its own constant.
         */
        public NavigationTopBarOption getTopBarOverviewPage() {
            if (topBarOverviewPage == null || topBarOverviewPage.trim().isEmpty()) {
                return DEFAULT_NAVIGATION_TOPBAR_OVERVIEWPAGE;
            }
            NavigationTopBarOption[] values = NavigationTopBarOption.values();
            for (int i = 0, n = values.length; i < n; i++) {
                NavigationTopBarOption value = values[i];
                if (this.topBarOverviewPage.trim().equalsIgnoreCase(value.getStyle())) {
                    return value;
                }
            }
            return DEFAULT_NAVIGATION_TOPBAR_OVERVIEWPAGE;
        }

        /**
         * Resolves topbar_productpage, falling back to TOPBAR_1 through its own constant.
         */
        public NavigationTopBarOption getTopBarProductPage() {
            if (topBarProductPage == null || topBarProductPage.trim().isEmpty()) {
                return DEFAULT_NAVIGATION_TOPBAR_PRODUCTPAGE;
            }
            NavigationTopBarOption[] values = NavigationTopBarOption.values();
            for (int i = 0, n = values.length; i < n; i++) {
                NavigationTopBarOption value = values[i];
                if (this.topBarProductPage.trim().equalsIgnoreCase(value.getStyle())) {
                    return value;
                }
            }
            return DEFAULT_NAVIGATION_TOPBAR_PRODUCTPAGE;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Strings are written in field declaration order. NavigationStyle(Parcel) reads the same
         * seven in the same order, and a null string comes back as null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.menu);
            dest.writeString(this.tabBar);
            dest.writeString(this.topBar);
            dest.writeString(this.topBarHome);
            dest.writeString(this.topBarCategoryPage);
            dest.writeString(this.topBarOverviewPage);
            dest.writeString(this.topBarProductPage);
        }

        /**
         * Reads the raw keys back in writeToParcel's order. Swapping two of these lines would
         * quietly swap, for example, the home and category page top bars.
         */
        public NavigationStyle(Parcel in) {
            this.menu = in.readString();
            this.tabBar = in.readString();
            this.topBar = in.readString();
            this.topBarHome = in.readString();
            this.topBarCategoryPage = in.readString();
            this.topBarOverviewPage = in.readString();
            this.topBarProductPage = in.readString();
        }

        /**
         * Used by AppConfig's Parcel constructor, through readParcelable, to rebuild this section.
         */
        public static final Creator<NavigationStyle> CREATOR = new Creator<NavigationStyle>() {
            @Override
            public NavigationStyle createFromParcel(Parcel source) {
                return new NavigationStyle(source);
            }

            @Override
            public NavigationStyle[] newArray(int size) {
                return new NavigationStyle[size];
            }
        };
    } // NavigationStyle

    /**
     * Holds a single raw review layout key that getStyle resolves to one of two options.
     */
    public static class ReviewsStyle implements Parcelable, Serializable {
        public enum ReviewsOption {
            REVIEWS_1("reviews_1"),
            REVIEWS_2("reviews_2");

            private String style;

            ReviewsOption(String style) {
                this.style = style;
            }

            public String getStyle() {
                return style;
            }
        }

        private String style;

        public ReviewsStyle() {}

        /**
         * A blank or unrecognised value gives REVIEWS_1. " REVIEWS_2 " with spaces and capitals
         * matches REVIEWS_2, because the value is trimmed and compared ignoring case.
         */
        public ReviewsOption getStyle() {
            if (style == null || style.trim().isEmpty()) {
                return DEFAULT_REVIEWS_STYLE;
            }
            ReviewsOption[] values = ReviewsOption.values();
            for (int i = 0, n = values.length; i < n; i++) {
                ReviewsOption value = values[i];
                if (this.style.trim().equalsIgnoreCase(value.getStyle())) {
                    return value;
                }
            }
            return DEFAULT_REVIEWS_STYLE;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // One string in and one string out. The Parcel constructor below reads it back
            // unchanged, null included.
            dest.writeString(this.style);
        }

        public ReviewsStyle(Parcel in) {
            this.style = in.readString();
        }

        public static final Creator<ReviewsStyle> CREATOR = new Creator<ReviewsStyle>() {
            @Override
            public ReviewsStyle createFromParcel(Parcel source) {
                return new ReviewsStyle(source);
            }

            @Override
            public ReviewsStyle[] newArray(int size) {
                return new ReviewsStyle[size];
            }
        };
    } // ReviewsStyle

    /**
     * Holds a single raw gift module key.
     */
    public static class GiftModuleStyle implements Parcelable, Serializable {
        public enum GiftOption {
            GIFT_1("gift_1");

            private String style;

            GiftOption(String style) {
                this.style = style;
            }

            public String getStyle() {
                return style;
            }
        }

        private String style;

        public GiftModuleStyle() {}

        /**
         * GIFT_1 is both the only constant and the default, so the result is GIFT_1 whatever the
         * raw value is. The scan starts to matter only once more constants exist.
         */
        public GiftOption getStyle() {
            if (style == null || style.trim().isEmpty()) {
                return  DEFAULT_GIFTMODULE_STYLE;
            }
            GiftOption[] values = GiftOption.values();
            for (int i = 0, n = values.length; i < n; i++) {
                GiftOption value = values[i];
                if (this.style.trim().equalsIgnoreCase(value.getStyle())) {
                    return value;
                }
            }
            return DEFAULT_GIFTMODULE_STYLE;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.style);
        }

        public GiftModuleStyle(Parcel in) {
            this.style = in.readString();
        }

        public static final Creator<GiftModuleStyle> CREATOR = new Creator<GiftModuleStyle>() {
            @Override
            public GiftModuleStyle createFromParcel(Parcel source) {
                return new GiftModuleStyle(source);
            }

            @Override
            public GiftModuleStyle[] newArray(int size) {
                return new GiftModuleStyle[size];
            }
        };
    } // GiftModuleStyle

    /**
     * Holds the raw page layout key of the confirmation page. pageLayout is public, so outside
     * code may set it directly, and the getter still checks it on every call.
     */
    public static class ConfirmationPageStyle implements Parcelable, Serializable {
        public enum ConfirmationPageLayout {
            CONFIRMATIONPAGE_1("confirmationpage_1"),
            CONFIRMATIONPAGE_2("confirmationpage_2");

            private String value;

            ConfirmationPageLayout(String value) {
                this.value = value;
            }

            public String value() {
                return this.value;
            }
        }

        /**
         * Read from "pagelayout". The same key name is used by the order, cart, wishlist, category
         * and product page sections, each under its own section key.
         */
        @SerializedName("pagelayout")
        public String pageLayout;

        public ConfirmationPageStyle() {}

        /**
         * Looks the trimmed key up among confirmationpage_1 and confirmationpage_2 ignoring case.
         * Anything else gives CONFIRMATIONPAGE_1.
         */
        public ConfirmationPageLayout getPageLayout() {
            if (pageLayout == null || pageLayout.trim().isEmpty()) {
                return DEFAULT_CONFIRMATIONPAGE_LAYOUT;
            }
            ConfirmationPageLayout[] values = ConfirmationPageLayout.values();
            for (int i = 0, n = values.length; i < n; i++) {
                ConfirmationPageLayout value = values[i];
                if (this.pageLayout.trim().equalsIgnoreCase(value.value())) {
                    return value;
                }
            }
            return DEFAULT_CONFIRMATIONPAGE_LAYOUT;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.pageLayout);
        }

        public ConfirmationPageStyle(Parcel in) {
            this.pageLayout = in.readString();
        }

        public static final Creator<ConfirmationPageStyle> CREATOR = new Creator<ConfirmationPageStyle>() {
            @Override
            public ConfirmationPageStyle createFromParcel(Parcel source) {
                return new ConfirmationPageStyle(source);
            }

            @Override
            public ConfirmationPageStyle[] newArray(int size) {
                return new ConfirmationPageStyle[size];
            }
        };
    } // ConfirmationPageStyle

    /**
     * Holds the raw page layout key of the order page, public like its confirmation page
     * counterpart.
     */
    public static class OrderPageStyle implements Parcelable, Serializable {
        public enum OrderPageLayout {
            ORDERPAGE_1("orderpage_1"),
            ORDERPAGE_2("orderpage_2"),
            ORDERPAGE_3("orderpage_3"),
            ORDERPAGE_4("orderpage_4");

            private String value;

            OrderPageLayout(String value) {
                this.value = value;
            }

            public String value() {
                return this.value;
            }
        }

        @SerializedName("pagelayout")
        public String pageLayout;

        public OrderPageStyle() {}

        /**
         * Matches orderpage_1 to orderpage_4 ignoring case and outer spaces. An unknown key such
         * as "orderpage_5" gives ORDERPAGE_1.
         */
        public OrderPageLayout getPageLayout() {
            if (pageLayout == null || pageLayout.trim().isEmpty()) {
                return DEFAULT_ORDERPAGE_LAYOUT;
            }
            OrderPageLayout[] values = OrderPageLayout.values();
            for (int i = 0, n = values.length; i < n; i++) {
                OrderPageLayout value = values[i];
                if (this.pageLayout.trim().equalsIgnoreCase(value.value())) {
                    return value;
                }
            }
            return DEFAULT_ORDERPAGE_LAYOUT;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.pageLayout);
        }

        public OrderPageStyle(Parcel in) {
            this.pageLayout = in.readString();
        }

        public static final Creator<OrderPageStyle> CREATOR = new Creator<OrderPageStyle>() {
            @Override
            public OrderPageStyle createFromParcel(Parcel source) {
                return new OrderPageStyle(source);
            }

            @Override
            public OrderPageStyle[] newArray(int size) {
                return new OrderPageStyle[size];
            }
        };
    } // OrderPageStyle

    /**
     * Static helpers shared by the sections: colour parsing with a resource fallback, and header,
     * ratio, resizing and search type lookup. The private helpers are still callable from the
     * sibling nested classes, because nested classes share access within the top-level class.
     */
    public static class ColorResolver {
        /**
         * Returns an ARGB int. A non-blank colour is trimmed and parsed by Color.parseColor, so
         * "#1A2B3C" gives 0xFF1A2B3C and "#801A2B3C" keeps its 0x80 alpha. When the colour is
         * blank or fails to parse, the fallback string is parsed instead, or, if that is null, the
         * colour resource is resolved through the context.
         */
        public static int getColorInt(Context context, String color, String fallback, int defaultColorRes) {
            if (color != null && !color.trim().isEmpty()) {
                try {
                    // Trimming first means " #FFFFFF " parses. Without it, the leading space would
                    // make parseColor reject the value.
                    return Color.parseColor(color.trim());
                } catch (IllegalArgumentException e) {
                    // A value such as "1A2B3C" with no leading hash is taken as a colour name,
                    // fails, and is reported to Crashlytics here before the fallback applies.
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                    // Same fallback as the blank case below, so a malformed colour and a missing
                    // one give the same result.
                    return fallback == null ? ContextCompat.getColor(context, defaultColorRes) : Color.parseColor(fallback);
                }
            }
            // Reached for null or blank input. With the null fallback every LayoutStyle getter
            // passes, the result is the resource colour.
            return fallback == null ? ContextCompat.getColor(context, defaultColorRes) : Color.parseColor(fallback);
        }

        /**
         * Matches the trimmed key against every HeaderStyle type ignoring case. Keys with no
         * constant, such as "header_9" or "header_19", return defaultHeader, which is null for
         * every caller.
         */
        private static HeaderStyles.HeaderStyle getHeader(String type, HeaderStyles.HeaderStyle defaultHeader) {
            if (type == null || type.trim().isEmpty()) {
                return defaultHeader;
            }
            HeaderStyles.HeaderStyle[] values = HeaderStyles.HeaderStyle.values();
            for (int i = 0, n = values.length; i < n; i++) {
                HeaderStyles.HeaderStyle headerStyle = values[i];
                // The first matching constant wins. As the type strings are all distinct, at most
                // one can match.
                if (type.trim().equalsIgnoreCase(headerStyle.type())) {
                    return headerStyle;
                }
            }
            // header_29 and header_30 are mapped onto HEADER_34
            return type.trim().equalsIgnoreCase("header_29") || type.trim().equalsIgnoreCase("header_30") ? HeaderStyles.HeaderStyle.HEADER_34 : defaultHeader;
        }

        /**
         * Parses a "width:height" string into two floats. Whitespace is removed first, so " 16 : 9
         * " becomes "16:9" and gives {16.0, 9.0}. The pattern is greedy, so "4:3:2" splits into
         * "4:3" and "2"; parsing "4:3" throws, is logged, and the default is returned. A string
         * without a colon also gives the default.
         */
        private static float[] getImageRatio(String imageRatio, float[] defaultRatio) {
            if (imageRatio == null || imageRatio.trim().isEmpty()) {
                return defaultRatio;
            }
            // Removes all whitespace, including spaces inside numbers, so "1 6:9" reads as 16:9.
            imageRatio = imageRatio.replaceAll("\\s+","");
            // A fresh array for each successful parse. Only the fallback path shares an array with
            // other callers.
            float[] ratio = {0.0f, 0.0f};
            // Both sides need at least one character, so ":9" and "16:" fail to match and fall
            // back to the default.
            Pattern pattern = Pattern.compile("(.+):(.+)");
            Matcher matcher = pattern.matcher(imageRatio);
            try {
                if (matcher.find()) {
                    // Float.parseFloat accepts decimals, so "1.5:1" gives {1.5, 1.0}. Negative or
                    // zero values are not rejected here.
                    ratio[0] = Float.parseFloat(matcher.group(1).trim());
                    ratio[1] = Float.parseFloat(matcher.group(2).trim());
                    return ratio;
                } else {
                    return defaultRatio;
                }
            } catch (NumberFormatException | IllegalStateException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
            // Reached only after a parse error. The exception was already recorded, and the caller
            // gets the default unchanged.
            return defaultRatio;
        }

        /**
         * Formats the parsed ratio with one decimal after an "H, " prefix. "16:9" becomes "H,
         * 16.0:9.0", "1.333:1" rounds to "H, 1.3:1.0", and a missing ratio gives "H, 1.0:1.0".
         */
        public static String getImageRatioFormatted(String imageRatio, float[] defaultRatio) {
            float[] values = getImageRatio(imageRatio, defaultRatio);
            // Locale.ENGLISH keeps a dot as the decimal separator on devices whose locale would
            // otherwise print a comma.
            return String.format(Locale.ENGLISH,"H, %.1f:%.1f", values[0],  values[1]);
        }

        /**
         * Trims the value and compares it with each ImageResizing type ignoring case.
         * "center_crop" gives CENTER_CROP, and any other text gives the caller's default.
         */
        public static ImageResizing getImageResizing(String imageResizing, ImageResizing defaultResizing) {
            if (imageResizing == null || imageResizing.trim().isEmpty()) {
                return defaultResizing;
            }
            ImageResizing[] values = ImageResizing.values();
            for (int i = 0, n = values.length; i < n; i++) {
                ImageResizing resizing = values[i];
                if (imageResizing.trim().equalsIgnoreCase(resizing.type())) {
                    return resizing;
                }
            }
            return defaultResizing;
        }

        /**
         * The type strings equal the constant names, so the config may send FIT_CENTER or
         * CENTER_CROP in any letter case.
         */
        public enum ImageResizing {
            FIT_CENTER("FIT_CENTER"),
            CENTER_CROP("CENTER_CROP");

            private String type;

            ImageResizing(String type) {
                this.type = type;
            }

            public String type() {
                return type;
            }
        }

        /**
         * Same trimmed, case-insensitive scan for search layouts, falling back to the caller's
         * default.
         */
        private static SearchType getSearchType(String type, SearchType defaultType) {
            if (type == null || type.trim().isEmpty()) {
                return defaultType;
            }
            SearchType[] values = SearchType.values();
            for (int i = 0, n = values.length; i < n; i++) {
                SearchType searchType = values[i];
                if (type.trim().equalsIgnoreCase(searchType.type())) {
                    return searchType;
                }
            }
            return defaultType;
        }

        /**
         * There are no constants for search_2, search_10 or search_11, so those keys resolve to
         * the caller's default.
         */
        public enum SearchType {
            SEARCH_1("search_1"),
            SEARCH_3("search_3"),
            SEARCH_4("search_4"),
            SEARCH_5_DUPLICATE_OF_SEARCH_3("search_5"), // REDUNDANT
            SEARCH_6("search_6"),
            SEARCH_7("search_7"),
            SEARCH_8("search_8"),
            SEARCH_9("search_9"),
            SEARCH_12("search_12"),
            SEARCH_13("search_13");

            private String type;

            SearchType(String type) {
                this.type = type;
            }

            public String type() {
                return type;
            }
        }
    } // ColorResolver



    /**
     * CART PAGE
     */
    public static class CartPage implements Parcelable, Serializable {

        /**
         * Cart layouts are keyed "cart_1" to "cart_7", not by the constant names. The value()
         * string is what getPageLayout compares.
         */
        public enum CartPageLayout {
            CARTPAGE_1( "cart_1" ),
            CARTPAGE_2( "cart_2" ),
            CARTPAGE_3( "cart_3" ),
            CARTPAGE_4( "cart_4" ),
            CARTPAGE_5( "cart_5" ),
            CARTPAGE_6( "cart_6" ),
            CARTPAGE_7( "cart_7" );

            private String value;

            CartPageLayout( String type ) {
                this.value = type;
            }

            public String value() {
                return value;
            }
        }

        /**
         * Stock layouts are keyed cart_stock_1 to cart_stock_5. They are compared through type().
         */
        public enum CartStockLayout {
            CART_STOCK_1( "cart_stock_1" ),
            CART_STOCK_2( "cart_stock_2" ),
            CART_STOCK_3( "cart_stock_3" ),
            CART_STOCK_4( "cart_stock_4" ),
            CART_STOCK_5( "cart_stock_5" );

            private String type;

            CartStockLayout( String type ) {
                this.type = type;
            }

            public String type() {
                return type;
            }
        }

        /**
         * Public, like imageRatio, so it can be read or set without the getter. getPageLayout
         * still resolves it on every call.
         */
        @SerializedName(value = "pagelayout")
        public String pageLayout;
        @SerializedName(value = "imageratio")
        public String imageRatio;
        @SerializedName(value = "stocklayout")
        private String stockLayout;
        @SerializedName(value = "imageresizing")
        private String imageResizing;
        /**
         * Kept as the raw string from the config and converted on each call to
         * getMinimumOrderValue.
         */
        @SerializedName(value = "minimumordervalue")
        private String minimumOrderValue;
        /**
         * Gson builds CartPage through its no-arg constructor, so these initialisers run and both
         * flags are true when their keys are absent. ProductPage's showExpressCheckout starts
         * false instead.
         */
        @SerializedName(value = "showexpresscheckout")
        private boolean showExpressCheckout=true;
        /**
         * True unless the config sends emptyafterpaid as false.
         */
        @SerializedName(value = "emptyafterpaid")
        private boolean emptyAfterPaid=true;

        public CartPage() {
        }

        /**
         * Whitespace is removed and a comma turned into a dot before parsing, so "25,00" gives
         * 25.0 and "1 000,50" gives 1000.5. A value with both separators, such as "1.000,50",
         * becomes "1.000.50", fails to parse, is logged and gives 0. A missing or blank value also
         * gives 0.
         */
        public double getMinimumOrderValue() {
            if (minimumOrderValue!=null && !minimumOrderValue.trim().isEmpty()) {
                String str = minimumOrderValue.replaceAll("\\s+", "");
                // Only the first form of decimal mark is normalised. The string is then parsed as
                // a Java double.
                str = str.replace(",", ".");
                // Starts at 0, so a failed parse returns 0 rather than throwing.
                Double d = Double.valueOf(0);
                try {
                    d= Double.parseDouble(str.trim());
                } catch (NullPointerException | NumberFormatException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
                return d;
            }
            return 0;
        }


        /**
         * Scans the first seven constants, which is every CartPageLayout today. A constant added
         * to the enum is reached only if this bound is raised with it. An unmatched and a blank
         * value both give CARTPAGE_1.
         */
        public CartPageLayout getPageLayout() {
            if( pageLayout != null && !pageLayout.trim().isEmpty() ) {
                CartPageLayout[] layouts = CartPageLayout.values();
                for( int i=0; i<7; i++ ) {
                    CartPageLayout cpl = layouts[i];
                    if( pageLayout.trim().equalsIgnoreCase( cpl.value() ) ) {
                        return cpl;
                    }
                }
                return DEFAULT_CARTPAGE_LAYOUT;
            }
            return DEFAULT_CARTPAGE_LAYOUT;
        }

        /**
         * Same bounded scan over the five CartStockLayout constants. A sixth constant would need
         * the bound raised.
         */
        public CartStockLayout getStockLayout() {
            if( stockLayout != null && !stockLayout.trim().isEmpty() ) {
                CartStockLayout[] layouts = CartStockLayout.values();
                for( int i=0; i<5; i++ ) {
                    CartStockLayout cpl = layouts[i];
                    if( stockLayout.trim().equalsIgnoreCase( cpl.type() ) ) {
                        return cpl;
                    }
                }
                return DEFAULT_CARTPAGE_STOCK_LAYOUT;
            }
            return DEFAULT_CARTPAGE_STOCK_LAYOUT;
        }


        public boolean isEmptyAfterPaid() {
            return emptyAfterPaid;
        }


        /**
         * Returns the ratio as "H, w:h", with 1.0:1.0 when imageratio is missing or unparsable.
         */
        public String getImageRatioFormatted() {
            return ColorResolver.getImageRatioFormatted( imageRatio, DEFAULT_CARTPAGE_IMAGERATIO );
        }

        /**
         * Returns {w, h} from imageratio, or the cart default array itself when it cannot be
         * parsed.
         */
        public float[] getImageRatio() {
            return ColorResolver.getImageRatio( imageRatio, DEFAULT_CARTPAGE_IMAGERATIO );
        }

        /**
         * Resolves imageresizing through ColorResolver, with FIT_CENTER through the product page
         * chain as the fallback.
         */
        public ColorResolver.ImageResizing getImageResizing() {
            return ColorResolver.getImageResizing( imageResizing, DEFAULT_CARTPAGE_IMAGERESIZING );
        }

        public boolean isShowExpressCheckout() {
            return showExpressCheckout;
        }




        /**
         * Reads the five strings, then the two flags, in the order writeToParcel writes them. Each
         * flag was stored as one byte, and any non-zero byte reads as true.
         */
        public CartPage(Parcel in) {
            pageLayout = in.readString();
            imageRatio = in.readString();
            stockLayout = in.readString();
            imageResizing = in.readString();
            minimumOrderValue = in.readString();
            showExpressCheckout = in.readByte() != 0;
            emptyAfterPaid = in.readByte() != 0;
        }

        /**
         * Writes strings first and flags last. A field added to CartPage must be written here and
         * read in CartPage(Parcel) at the same position.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(pageLayout);
            dest.writeString(imageRatio);
            dest.writeString(stockLayout);
            dest.writeString(imageResizing);
            dest.writeString(minimumOrderValue);
            dest.writeByte((byte) (showExpressCheckout ? 1 : 0));
            dest.writeByte((byte) (emptyAfterPaid ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<CartPage> CREATOR = new Creator<CartPage>() {
            @Override
            public CartPage createFromParcel(Parcel in) {
                return new CartPage(in);
            }

            @Override
            public CartPage[] newArray(int size) {
                return new CartPage[size];
            }
        };
    }

    /**
     * WISHLIST PAGE
     */

    public static class WishlistPage implements Parcelable, Serializable {

        /**
         * Wishlist layouts use the keys "wishlist_1" and "wishlist_2".
         */
        public enum WishlistPageLayout {
            WISHLISTPAGE_1( "wishlist_1" ),
            WISHLISTPAGE_2( "wishlist_2" );

            private String value;

            WishlistPageLayout( String type ) {
                this.value = type;
            }

            public String value() {
                return value;
            }
        }



        @SerializedName(value = "pagelayout")
        public String pageLayout;
        @SerializedName(value = "imageratio")
        public String imageRatio;
        @SerializedName(value = "imageresizing")
        private String imageResizing;

        public WishlistPage() {
        }

        /**
         * The loop bound of 2 covers both WishlistPageLayout constants. A third constant would
         * need the bound raised.
         */
        public WishlistPageLayout getPageLayout() {
            if( pageLayout != null && !pageLayout.trim().isEmpty() ) {
                WishlistPageLayout[] layouts = WishlistPageLayout.values();
                for( int i=0; i<2; i++ ) {
                    WishlistPageLayout cpl = layouts[i];
                    if( pageLayout.trim().equalsIgnoreCase( cpl.value() ) ) {
                        return cpl;
                    }
                }
                return DEFAULT_WISHLISTPAGE_LAYOUT;
            }
            return DEFAULT_WISHLISTPAGE_LAYOUT;
        }


        /**
         * Formats the wishlist ratio as "H, w:h", with a square fallback.
         */
        public String getImageRatioFormatted() {
            return ColorResolver.getImageRatioFormatted( imageRatio, DEFAULT_WISHLISTPAGE_IMAGERATIO );
        }

        public float[] getImageRatio() {
            return ColorResolver.getImageRatio( imageRatio, DEFAULT_WISHLISTPAGE_IMAGERATIO );
        }

        public ColorResolver.ImageResizing getImageResizing() {
            return ColorResolver.getImageResizing( imageResizing, DEFAULT_WISHLISTPAGE_IMAGERESIZING );
        }







        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(pageLayout);
            dest.writeString(imageRatio);
            dest.writeString(imageResizing);
        }

        public static final Creator<WishlistPage> CREATOR = new Creator<WishlistPage>() {
            @Override
            public WishlistPage createFromParcel(Parcel in) {
                return new WishlistPage(in);
            }

            @Override
            public WishlistPage[] newArray(int size) {
                return new WishlistPage[size];
            }
        };

        /**
         * Declared after CREATOR, which Java allows. What matters is that the three reads follow
         * writeToParcel's order.
         */
        public WishlistPage(Parcel in) {
            pageLayout = in.readString();
            imageRatio = in.readString();
            imageResizing = in.readString();
        }
    }

    /**
     * CATEGORY PAGE
     */

    public static class CategoryPage implements Parcelable, Serializable {

        /**
         * Category layouts are keyed categorypage_1 to categorypage_8.
         */
        public enum CategoryPageLayout {
            CATEGORYPAGE_1( "categorypage_1" ),
            CATEGORYPAGE_2( "categorypage_2" ),
            CATEGORYPAGE_3( "categorypage_3" ),
            CATEGORYPAGE_4( "categorypage_4" ),
            CATEGORYPAGE_5( "categorypage_5" ),
            CATEGORYPAGE_6( "categorypage_6" ),
            CATEGORYPAGE_7( "categorypage_7" ),
            CATEGORYPAGE_8( "categorypage_8" );

            private String value;

            CategoryPageLayout( String type ) {
                this.value = type;
            }

            public String value() {
                return value;
            }
        }

        @SerializedName(value = "pagelayout")
        public String pageLayout;
        @SerializedName(value = "imageratio")
        public String imageRatio;
        @SerializedName(value = "imageresizing")
        private String imageResizing;

        public CategoryPage() {
        }

        /**
         * The bound of 8 equals the number of CategoryPageLayout constants. A blank or unmatched
         * key gives CATEGORYPAGE_1.
         */
        public CategoryPageLayout getPageLayout() {
            if( pageLayout != null && !pageLayout.trim().isEmpty() ) {
                CategoryPageLayout[] layouts = CategoryPageLayout.values();
                for( int i=0; i<8; i++ ) {
                    CategoryPageLayout cpl = layouts[i];
                    if( pageLayout.trim().equalsIgnoreCase( cpl.value() ) ) {
                        return cpl;
                    }
                }
                return DEFAULT_CATEGORYPAGE_LAYOUT;
            }
            return DEFAULT_CATEGORYPAGE_LAYOUT;
        }


        public String getImageRatioFormatted() {
            return ColorResolver.getImageRatioFormatted( imageRatio, DEFAULT_CATEGORYPAGE_IMAGERATIO );
        }

        /**
         * Parses imageratio, returning the category default array itself when parsing fails.
         */
        public float[] getImageRatio() {
            return ColorResolver.getImageRatio( imageRatio, DEFAULT_CATEGORYPAGE_IMAGERATIO );
        }

        public ColorResolver.ImageResizing getImageResizing() {
            return ColorResolver.getImageResizing( imageResizing, DEFAULT_CATEGORYPAGE_IMAGERESIZING );
        }






        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(pageLayout);
            dest.writeString(imageRatio);
            dest.writeString(imageResizing);
        }

        public static final Creator<CategoryPage> CREATOR = new Creator<CategoryPage>() {
            @Override
            public CategoryPage createFromParcel(Parcel in) {
                return new CategoryPage(in);
            }

            @Override
            public CategoryPage[] newArray(int size) {
                return new CategoryPage[size];
            }
        };

        public CategoryPage(Parcel in) {
            pageLayout = in.readString();
            imageRatio = in.readString();
            imageResizing = in.readString();
        }
    }

    /**
     * PRODUCT PAGE
     */

    public static class ProductPage implements Parcelable, Serializable {

        /**
         * Seventeen layouts: product_page_1 to product_page_16 plus product_page_d1. Lookups
         * ignore case, so "PRODUCT_PAGE_D1" also matches the last.
         */
        public enum ProductPageLayout {
            PRODUCT_PAGE_1( "product_page_1" ),
            PRODUCT_PAGE_2( "product_page_2" ),
            PRODUCT_PAGE_3( "product_page_3" ),
            PRODUCT_PAGE_4( "product_page_4" ),
            PRODUCT_PAGE_5( "product_page_5" ),
            PRODUCT_PAGE_6( "product_page_6" ),
            PRODUCT_PAGE_7( "product_page_7" ),
            PRODUCT_PAGE_8( "product_page_8" ),
            PRODUCT_PAGE_9( "product_page_9" ),
            PRODUCT_PAGE_10( "product_page_10" ),
            PRODUCT_PAGE_11( "product_page_11" ),
            PRODUCT_PAGE_12( "product_page_12" ),
            PRODUCT_PAGE_13( "product_page_13" ),
            PRODUCT_PAGE_14( "product_page_14" ),
            PRODUCT_PAGE_15( "product_page_15" ),
            PRODUCT_PAGE_16( "product_page_16" ),
            PRODUCT_PAGE_D1( "product_page_d1" );

            private String type;

            ProductPageLayout( String type ) {
                this.type = type;
            }

            public String type() {
                return type;
            }
        }

        /**
         * Product stock layouts are keyed product_stock_1 to product_stock_5.
         */
        public enum ProductStockLayout {
            PRODUCT_STOCK_1( "product_stock_1" ),
            PRODUCT_STOCK_2( "product_stock_2" ),
            PRODUCT_STOCK_3( "product_stock_3" ),
            PRODUCT_STOCK_4( "product_stock_4" ),
            PRODUCT_STOCK_5( "product_stock_5" );

            private String type;

            ProductStockLayout( String type ) {
                this.type = type;
            }

            public String type() {
                return type;
            }
        }

        /**
         * Recommendation keys are single words: "none", "relatedproducts" and "samebrand".
         * "related_products" with an underscore does not match and gives NONE.
         */
        public enum ProductRecommendation {
            NONE( "none" ),
            RELATED_PRODUCTS( "relatedproducts" ),
            SAME_BRAND( "samebrand" );

            private String type;

            ProductRecommendation( String type ) {
                this.type = type;
            }

            public String type() {
                return type;
            }
        }

        /**
         * The initialisers hold when a key is absent, since Gson uses the no-arg constructor.
         * Reviews are shown by default, and the other flags start off.
         */
        @SerializedName(value = "showtabbar")
        private boolean showTabBar=false;
        /**
         * The only product page flag that defaults to true.
         */
        @SerializedName(value = "showreviews")
        private boolean showReviews=true;
        @SerializedName(value = "showvariantpricesindropdown")
        private boolean showVariantPricesInDropdown=false;
        @SerializedName(value = "showvariantimagesindropdown")
        private boolean showVariantImagesInDropdown=false;
        @SerializedName(value = "pagelayout")
        public String pageLayout;
        @SerializedName(value = "imageratio")
        public String imageRatio;
        @SerializedName(value = "imageresizing")
        private String imageResizing;
        @SerializedName(value = "stocklayout")
        private String stockLayout;
        @SerializedName(value = "showsalelabel")
        private boolean showSaleLabel=false;
        @SerializedName(value = "showstock")
        private boolean showStock=false;
        @SerializedName(value = "showsharelinkasurl")
        private boolean showShareLinkAsUrl=false;
        @SerializedName(value = "showexpresscheckout")
        private boolean showExpressCheckout=false;
        /**
         * Unannotated, so it is read from the key "recommendations".
         */
        private String recommendations;

        public ProductPage() {
        }


        /**
         * Scans the five stock layouts with a fixed bound. A blank or unknown key gives
         * PRODUCT_STOCK_1.
         */
        public ProductStockLayout getStockLayout() {
            if( stockLayout != null && !stockLayout.trim().isEmpty() ) {
                ProductStockLayout[] layouts = ProductStockLayout.values();
                for( int i=0; i<5; i++ ) {
                    ProductStockLayout cpl = layouts[i];
                    if( stockLayout.trim().equalsIgnoreCase( cpl.type() ) ) {
                        return cpl;
                    }
                }
                return DEFAULT_PRODUCTPAGE_STOCK_LAYOUT;
            }
            return DEFAULT_PRODUCTPAGE_STOCK_LAYOUT;
        }

        /**
         * Scans the three recommendation constants. A blank or unknown value gives NONE.
         */
        public ProductRecommendation getRecommendations() {
            if( recommendations != null && !recommendations.trim().isEmpty() ) {
                ProductRecommendation[] layouts = ProductRecommendation.values();
                for( int i=0; i<3; i++ ) {
                    ProductRecommendation cpl = layouts[i];
                    if( recommendations.trim().equalsIgnoreCase( cpl.type() ) ) {
                        return cpl;
                    }
                }
                return DEFAULT_PRODUCTPAGE_RECOMMENDATION;
            }
            return DEFAULT_PRODUCTPAGE_RECOMMENDATION;
        }
        /**
         * The bound of 17 equals the number of ProductPageLayout constants, PRODUCT_PAGE_D1
         * included. A new constant needs the bound raised to be reachable.
         */
        public ProductPageLayout getPageLayout() {
            if( pageLayout != null && !pageLayout.trim().isEmpty() ) {
                ProductPageLayout[] layouts = ProductPageLayout.values();
                for( int i=0; i<17; i++ ) {
                    ProductPageLayout pl = layouts[i];
                    if( pageLayout.trim().equalsIgnoreCase( pl.type() ) ) {
                        return pl;
                    }
                }
                return DEFAULT_PRODUCTPAGE_LAYOUT;
            }
            return DEFAULT_PRODUCTPAGE_LAYOUT;
        }


        /**
         * Formats the product image ratio as "H, w:h". Without a usable imageratio it gives "H,
         * 1.0:1.0".
         */
        public String getImageRatioFormatted() {
            return ColorResolver.getImageRatioFormatted( imageRatio, DEFAULT_PRODUCTPAGE_IMAGERATIO );
        }

        public float[] getImageRatio() {
            return ColorResolver.getImageRatio( imageRatio, DEFAULT_PRODUCTPAGE_IMAGERATIO );
        }

        public ColorResolver.ImageResizing getImageResizing() {
            return ColorResolver.getImageResizing( imageResizing, DEFAULT_PRODUCTPAGE_IMAGERESIZING );
        }

        public boolean isShowTabBar() {
            return showTabBar;
        }

        public boolean isShowReviews() {
            return showReviews;
        }

        public boolean isShowVariantPricesInDropdown() {
            return showVariantPricesInDropdown;
        }

        public boolean isShowVariantImagesInDropdown() {
            return showVariantImagesInDropdown;
        }

        public boolean isShowSaleLabel() {
            return showSaleLabel;
        }

        public boolean isShowStock() {
            return showStock;
        }

        public boolean isShowShareLinkAsUrl() {
            return showShareLinkAsUrl;
        }

        public boolean isShowExpressCheckout() {
            return showExpressCheckout;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order is not the field order: three strings, four flags, stockLayout, four
         * more flags, then recommendations. ProductPage(Parcel) must mirror this sequence, not the
         * declarations.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(pageLayout);
            dest.writeString(imageRatio);
            dest.writeString(imageResizing);
            dest.writeByte((byte) (showTabBar ? 1 : 0));
            dest.writeByte((byte) (showReviews ? 1 : 0));
            dest.writeByte((byte) (showVariantPricesInDropdown ? 1 : 0));
            dest.writeByte((byte) (showVariantImagesInDropdown ? 1 : 0));
            dest.writeString(stockLayout);
            dest.writeByte((byte) (showSaleLabel ? 1 : 0));
            dest.writeByte((byte) (showStock ? 1 : 0));
            dest.writeByte((byte) (showShareLinkAsUrl ? 1 : 0));
            dest.writeByte((byte) (showExpressCheckout ? 1 : 0));
            dest.writeString(recommendations);
        }

        public static final Creator<ProductPage> CREATOR = new Creator<ProductPage>() {
            @Override
            public ProductPage createFromParcel(Parcel in) {
                return new ProductPage(in);
            }

            @Override
            public ProductPage[] newArray(int size) {
                return new ProductPage[size];
            }
        };

        /**
         * Mirrors writeToParcel step by step. Reading stockLayout one slot early would put a
         * flag's byte where a string is expected and shift every field after it.
         */
        public ProductPage(Parcel in) {
            pageLayout = in.readString();
            imageRatio = in.readString();
            imageResizing = in.readString();
            showTabBar = in.readByte() != 0;
            showReviews = in.readByte() != 0;
            showVariantPricesInDropdown = in.readByte() != 0;
            showVariantImagesInDropdown = in.readByte() != 0;
            stockLayout = in.readString();
            showSaleLabel = in.readByte() != 0;
            showStock = in.readByte() != 0;
            showShareLinkAsUrl = in.readByte() != 0;
            showExpressCheckout = in.readByte() != 0;
            recommendations = in.readString();
        }
    }

	/**
	 * Contains config for overview pages
	 */
	public static class OverviewSettings implements Parcelable, Serializable {

		/**
		 * Stored as raw strings. getAvailableViews turns them into AvailableView constants,
		 * keeping their order and dropping unknown ones.
		 */
		@SerializedName("availableviews")
		private String[] availableViews;
		/**
		 * The flags are set to false in the constructor, so they stay false unless their keys say
		 * otherwise.
		 */
		@SerializedName("shownumberofitems")
		private boolean showNumberOfItems;
		@SerializedName("addtowishlist")
		private boolean addToWishlist;
		@SerializedName("showsalelabel")
		private boolean showSaleLabel;
		@SerializedName("showstock")
		private boolean showStock;
		@SerializedName("showreviews")
		private boolean showReviews;
		/**
		 * Unannotated, so it is read from "search" inside the overview section.
		 */
		private String search;
		@SerializedName("sortfilter")
		private String sortFilter;
		@SerializedName("viewselection")
		private String viewSelection;
		@SerializedName("imageratio")
		private String imageRatio;
		@SerializedName("imageresizing")
		private String imageResizing;
		@SerializedName("animationstyle")
		private String animationStyle;
		@SerializedName("filterstyle")
		private String filterStyle;

		/**
		 * Constructor
		 */
		public OverviewSettings() {

			// Initialize the available views values, setting the default keys
			if (DEFAULT_OVERVIEWPAGE_AVAILABLEVIEWS != null) {
				// Copies the style key of each default view into the raw array. An instance Gson
				// builds without an "availableviews" key therefore already holds
				// ["overview_imageleft_1"].
				availableViews = new String[DEFAULT_OVERVIEWPAGE_AVAILABLEVIEWS.length];
				for (int i = 0; i < DEFAULT_OVERVIEWPAGE_AVAILABLEVIEWS.length; i++) {
					availableViews[i] = DEFAULT_OVERVIEWPAGE_AVAILABLEVIEWS[i].style();
				}
			} else {
				availableViews = null;
			}

			// Explicit false. This is also Java's default for boolean fields.
			showNumberOfItems = false;
			addToWishlist = false;
            showSaleLabel = false;
            showStock = false;
            showReviews = false;

		}

		/* START : Getters */

		/*****************************
		 * SEARCH
		 *****************************/
		public ColorResolver.SearchType getSearchType() {
			// Delegates to ColorResolver with the overview default, which equals the home page
			// default SEARCH_1.
			return ColorResolver.getSearchType(search, DEFAULT_OVERVIEWPAGE_SEARCH_TYPE);
		}

		/*****************************
		 * SORT AND FILTERS
		 *****************************/
		public SortFilter getSortFilter() {
			// For-each over SortFilter in declaration order, trimmed and ignoring case. Blank
			// input and unknown input both end in SORTFILTER_1.
			if (sortFilter != null && !sortFilter.trim().isEmpty()) {
				for (SortFilter style : SortFilter.values()) {
					if (sortFilter.trim().equalsIgnoreCase(style.viewType())) {
						return style;
					}
				}
			} else {
				return DEFAULT_OVERVIEWPAGE_SORTFILTER;
			}
			return DEFAULT_OVERVIEWPAGE_SORTFILTER;
		}

		/**
		 * Same pattern for the view selection key. "VIEW_2" gives VIEW_2, and "view_4" gives
		 * VIEW_1.
		 */
		public ViewSelection getViewSelection() {
			if (viewSelection != null && !viewSelection.trim().isEmpty()) {
				for (ViewSelection style : ViewSelection.values()) {
					if (viewSelection.trim().equalsIgnoreCase(style.style())) {
						return style;
					}
				}
			} else {
				return DEFAULT_OVERVIEWPAGE_VIEWSELECTION;
			}
			return DEFAULT_OVERVIEWPAGE_VIEWSELECTION;
		}

		/*****************************
		 * VIEWS
		 *****************************/

		public float[] getImageRatio() {
			// Returns {w, h} from imageratio, or the overview default array itself on failure.
			return ColorResolver.getImageRatio(imageRatio, DEFAULT_OVERVIEWPAGE_IMAGERATIO);
		}

		/**
		 * Formats the overview ratio as "H, w:h".
		 */
		public String getImageRatioFormatted() {
			return ColorResolver.getImageRatioFormatted(imageRatio, DEFAULT_OVERVIEWPAGE_IMAGERATIO);
		}

		public ColorResolver.ImageResizing getImageResizing() {
			return ColorResolver.getImageResizing(imageResizing, DEFAULT_OVERVIEWPAGE_IMAGERESIZING);
		}

		/**
		 * Returns the default when the raw array is null. Otherwise each string is matched against
		 * every AvailableView. Matches keep the raw list's order, unknown strings are dropped, and
		 * a string listed twice appears twice. If nothing matched, an empty array included, the
		 * default is returned. ["overview_2_row_1", "foo", "OVERVIEW_1_ROW_1"] gives
		 * OVERVIEW_2_ROW_1 then OVERVIEW_1_ROW_1.
		 */
		public AvailableView[] getAvailableViews() {

			if (availableViews == null) {
				return DEFAULT_OVERVIEWPAGE_AVAILABLEVIEWS;
			} else {

				List<AvailableView> availableViewTypes = new ArrayList<AvailableView>();

				for (String styleString : availableViews) {
					for (AvailableView style : AvailableView.values()) {
						// Each element is trimmed before comparison. The inner loop does not
						// break, but as the style keys are distinct at most one constant matches.
						if (styleString.trim().equalsIgnoreCase(style.style())) {
							availableViewTypes.add(style);
						}
					}
				}

				// toArray with a zero-length array lets the list size the result itself.
				return availableViewTypes.isEmpty() ? DEFAULT_OVERVIEWPAGE_AVAILABLEVIEWS :
						availableViewTypes.toArray(new AvailableView[0]);
			}
		}

		/**
		 * Resolves animationstyle. A blank or unknown value gives ANIMATION_1.
		 */
		public AnimationStyle getAnimationStyle() {
			if (animationStyle != null && !animationStyle.trim().isEmpty()) {
				for (AnimationStyle style : AnimationStyle.values()) {
					if (animationStyle.trim().equalsIgnoreCase(style.style())) {
						return style;
					}
				}
			} else {
				return DEFAULT_OVERVIEWPAGE_ANIMATION_STYLE;
			}
			return DEFAULT_OVERVIEWPAGE_ANIMATION_STYLE;
		}

		public boolean isShowNumberOfItems() {
			return showNumberOfItems;
		}

		public boolean isAddToWishlist() {
			return addToWishlist;
		}

		/**
		 * Resolves filterstyle. A blank or unknown value gives FILTER_1.
		 */
		public FilterStyle getFilterStyle() {
			if (filterStyle != null && !filterStyle.trim().isEmpty()) {
				for (FilterStyle style : FilterStyle.values()) {
					if (filterStyle.trim().equalsIgnoreCase(style.style())) {
						return style;
					}
				}
			} else {
				return DEFAULT_OVERVIEWPAGE_FILTER_STYLE;
			}
			return DEFAULT_OVERVIEWPAGE_FILTER_STYLE;
		}

		public boolean isShowSaleLabel() {
			return showSaleLabel;
		}

		public boolean isShowStock() {
			return showStock;
		}

		public boolean isShowReviews() {
			return showReviews;
		}

		/* END : Getters */

		/**
		 * Enum for the sort filters
		 */
		public enum SortFilter {
			/**
			 * The sort filter keys sortfilter_1 to sortfilter_9, compared through viewType().
			 */
			SORTFILTER_1("sortfilter_1"),
			SORTFILTER_2("sortfilter_2"),
			SORTFILTER_3("sortfilter_3"),
			SORTFILTER_4("sortfilter_4"),
			SORTFILTER_5("sortfilter_5"),
			SORTFILTER_6("sortfilter_6"),
			SORTFILTER_7("sortfilter_7"),
			SORTFILTER_8("sortfilter_8"),
			SORTFILTER_9("sortfilter_9");

			/**
			 * Holds the key string. It is unrelated to AvailableView's numeric viewType despite
			 * the shared name.
			 */
			private String viewType;

			SortFilter(String viewType) {
				this.viewType = viewType;
			}

			/**
			 * String value of the enum
			 */
			public String viewType() {
				return viewType;
			}
		}

		/**
		 * View selection keys view_1 to view_3, compared through style().
		 */
		public enum ViewSelection {
			VIEW_1("view_1"),
			VIEW_2("view_2"),
			VIEW_3("view_3");
			private String style;

			ViewSelection(String style) {
				this.style = style;
			}

			public String style() {
				return style;
			}
		}

		/**
		 * Enum for the animation styles
		 */
		public enum AnimationStyle {

			ANIMATION_1("animation_1"), ANIMATION_2("animation_2");

			private String style;

			AnimationStyle(String style) {
				this.style = style;
			}

			/**
			 * String value of the enum
			 */
			public String style() {
				return style;
			}

		}

		/**
		 * Enum for the filter styles
		 */
		public enum FilterStyle {

			FILTER_1("filter_1"), FILTER_2("filter_2"), FILTER_3("filter_3");

			private String style;

			FilterStyle(String style) {
				this.style = style;
			}

			/**
			 * String value of the enum
			 */
			public String style() {
				return style;
			}

		}

		/**
		 * Enum for the overview views
		 */
		public enum AvailableView {

			/**
			 * Each view carries a style key, a numeric viewType and a spanCount. The viewType
			 * values are all distinct. spanCount is 1 for the imageleft and 1_row views, 2 for the
			 * s_row and all 2_row views, and 3 for the 3_row views.
			 */
			OVERVIEW_S_ROW_1("overview_s_row_1", 1127, 2),

			OVERVIEW_IMAGELEFT_1("overview_imageleft_1", 1, 1),
			OVERVIEW_IMAGELEFT_2("overview_imageleft_2", 2, 1),
			OVERVIEW_IMAGELEFT_3("overview_imageleft_3", 3, 1),
			OVERVIEW_IMAGELEFT_4("overview_imageleft_4", 4, 1),

			OVERVIEW_1_ROW_1("overview_1_row_1", 11, 1),
			OVERVIEW_1_ROW_2("overview_1_row_2", 12, 1),

			OVERVIEW_2_ROW_1("overview_2_row_1", 21, 2),
			OVERVIEW_2_ROW_2("overview_2_row_2", 22, 2),
			OVERVIEW_2_ROW_3("overview_2_row_3", 23, 2),
			OVERVIEW_2_ROW_4("overview_2_row_4", 24, 2),
			OVERVIEW_2_ROW_5("overview_2_row_5", 25, 2),
			OVERVIEW_2_ROW_6("overview_2_row_6", 26, 2),
			OVERVIEW_2_ROW_7("overview_2_row_7", 27, 2),

			OVERVIEW_2_ROW_8_DUPLICATE_OF_OVERVIEW_2_ROW_4("overview_2_row_8", 28, 2),
			OVERVIEW_2_ROW_9_DUPLICATE_OF_OVERVIEW_2_ROW_7("overview_2_row_9", 29, 2),

			OVERVIEW_2_ROW_10("overview_2_row_10", 210, 2),
			OVERVIEW_2_ROW_11("overview_2_row_11", 211, 2),
			/**
			 * The key ends in a capital "D1". Lookups ignore case, so "overview_2_row_d1" matches
			 * as well.
			 */
			OVERVIEW_2_ROW_D1("overview_2_row_D1", 201, 2),

			OVERVIEW_3_ROW_1("overview_3_row_1", 31, 3),
			OVERVIEW_3_ROW_2("overview_3_row_2", 32, 3);

			private String style;
			private int viewType;
			private int spanCount;

			/**
			 * Arguments are (style, viewType, spanCount), in the same order as the fields.
			 */
			AvailableView(String style, int viewType, int spanCount) {
				this.style = style;
				this.viewType = viewType;
				this.spanCount = spanCount;
			}

			public int spanCount() {
				return spanCount;
			}

			/**
			 * String value of the enum
			 */
			public String style() {
				return style;
			}

			/**
			 * Numeric value of the enum
			 */
			public int viewType() {
				return viewType;
			}

		}

		/**************************************************
		 * CLASSES TO MAKE COMPATIBLE WITH PARCELABLE PROTOCOL
		 **************************************************/

		public static final Parcelable.Creator<OverviewSettings> CREATOR = new Parcelable.Creator<OverviewSettings>() {
			public OverviewSettings createFromParcel(Parcel in) {
				return new OverviewSettings(in);
			}

			public OverviewSettings[] newArray(int size) {
				return new OverviewSettings[size];
			}
		};

		/**
		 * Writes search, sortFilter, viewSelection, imageRatio, imageResizing, the view list,
		 * animationStyle, two flags, filterStyle and three more flags. OverviewSettings(Parcel)
		 * reads them in this same order.
		 */
		public void writeToParcel(Parcel out, int flags) {
			out.writeString(search);
			out.writeString(sortFilter);
			out.writeString(viewSelection);
			out.writeString(imageRatio);
			out.writeString(imageResizing);
			// writeStringArray stores the length first. A null array comes back as null from
			// createStringArray, after which getAvailableViews uses the default.
			out.writeStringArray(availableViews);
			out.writeString(animationStyle);
			out.writeByte((byte) (showNumberOfItems ? 1 : 0));
			out.writeByte((byte) (addToWishlist ? 1 : 0));
			out.writeString(filterStyle);
			out.writeByte((byte) (showSaleLabel ? 1 : 0));
			out.writeByte((byte) (showStock ? 1 : 0));
			out.writeByte((byte) (showReviews ? 1 : 0));
		}

		/**
		 * Rebuilds the fields without running the no-arg constructor, so availableViews comes only
		 * from the parcel, not from the default seeding.
		 */
		public OverviewSettings(Parcel in) {
			search = in.readString();
			sortFilter = in.readString();
			viewSelection = in.readString();
			imageRatio = in.readString();
			imageResizing = in.readString();
			availableViews = in.createStringArray();
			animationStyle = in.readString();
			showNumberOfItems = in.readByte() != 0;
			addToWishlist = in.readByte() != 0;
			filterStyle = in.readString();
			showSaleLabel = in.readByte() != 0;
			showStock = in.readByte() != 0;
			showReviews = in.readByte() != 0;
		}

		/**
		 * Zero: nothing in this section is a file descriptor.
		 */
		public int describeContents() {
			return 0;
		}

	}

    /**
     * Contains styles for headers
     */
    public static class HeaderStyles implements Parcelable, Serializable {

        /**
         * Each part may stay null. AppConfig creates HeaderStyles empty and Gson fills only the
         * keys present, so the getters below create an empty part on demand.
         */
        private HomeHeaderStyles home;
        private OverviewHeaderStyles overview;
        private ProductHeaderStyles product;

        public HeaderStyles() {

        }

        /**
         * Creates and keeps an empty HomeHeaderStyles when home is null, so the result is never
         * null. Because it is stored, a later writeToParcel writes that object instead of a null
         * marker.
         */
        public HomeHeaderStyles getHome() {
            if (home == null) {
                home = new HomeHeaderStyles();
            }
            return home;
        }

        /**
         * Same lazy creation for the overview part.
         */
        public OverviewHeaderStyles getOverview() {
            if (overview == null) {
                overview = new OverviewHeaderStyles();
            }
            return overview;
        }

        /**
         * Same lazy creation for the product part.
         */
        public ProductHeaderStyles getProduct() {
            if (product == null) {
                product = new ProductHeaderStyles();
            }
            return product;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int i) {
            // A part never requested through its getter may still be null. writeParcelable then
            // writes a null marker, and HeaderStyles(Parcel) restores null.
            out.writeParcelable(home, i);
            out.writeParcelable(overview, i);
            out.writeParcelable(product, i);
        }

        public static final Creator<HeaderStyles> CREATOR = new Creator<HeaderStyles>() {
            public HeaderStyles createFromParcel(Parcel in) {
                return new HeaderStyles(in);
            }

            public HeaderStyles[] newArray(int size) {
                return new HeaderStyles[size];
            }
        };

        /**
         * Reads home, overview and product in the order writeToParcel writes them.
         */
        public HeaderStyles(Parcel in) {
            home = in.readParcelable(HomeHeaderStyles.class.getClassLoader());
            overview = in.readParcelable(OverviewHeaderStyles.class.getClassLoader());
            product = in.readParcelable(ProductHeaderStyles.class.getClassLoader());
        }

        /**
         * Home page header keys: page header and footer, plus one key per home content block.
         */
        public static class HomeHeaderStyles implements Parcelable, Serializable {

            @SerializedName("pageheader")
            private String pageHeader;
            @SerializedName("pagefooter")
            private String pageFooter;
            /**
             * Unannotated, so it is read from "home1", the same key name HomepageConfig uses for
             * block styles, but inside the header section.
             */
            private String home1;
            private String home2;
            private String home3;

            public HomeHeaderStyles() {

            }

            /**
             * Resolves home1 through ColorResolver.getHeader. An unset or unknown key returns
             * null, while "header_29" and "header_30" both return HEADER_34.
             */
            public HeaderStyle getHome1() {
                return ColorResolver.getHeader(home1, DEFAULT_HEADERSTYLES_HOME_HOME1);
            }

            public HeaderStyle getHome2() {
                return ColorResolver.getHeader(home2, DEFAULT_HEADERSTYLES_HOME_HOME2);
            }

            public HeaderStyle getHome3() {
                return ColorResolver.getHeader(home3, DEFAULT_HEADERSTYLES_HOME_HOME3);
            }

            /**
             * The footer uses the same header lookup, so it too can return null.
             */
            public HeaderStyle getPageFooter() {
                return ColorResolver.getHeader(pageFooter, DEFAULT_HEADERSTYLES_HOME_PAGEFOOTER);
            }

            public HeaderStyle getPageHeader() {
                return ColorResolver.getHeader(pageHeader, DEFAULT_HEADERSTYLES_HOME_PAGEHEADER);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel out, int flags) {
                // Five strings in field order, read back by HomeHeaderStyles(Parcel) in the same
                // order.
                out.writeString(pageHeader);
                out.writeString(pageFooter);
                out.writeString(home1);
                out.writeString(home2);
                out.writeString(home3);
            }

            public static final Creator<HomeHeaderStyles> CREATOR = new Creator<HomeHeaderStyles>() {
                public HomeHeaderStyles createFromParcel(Parcel in) {
                    return new HomeHeaderStyles(in);
                }

                public HomeHeaderStyles[] newArray(int size) {
                    return new HomeHeaderStyles[size];
                }
            };

            public HomeHeaderStyles(Parcel in) {
                pageHeader = in.readString();
                pageFooter = in.readString();
                home1 = in.readString();
                home2 = in.readString();
                home3 = in.readString();
            }
        }

        /**
         * Overview page header style, a single raw key read from "pageheader".
         */
        public static class OverviewHeaderStyles implements Parcelable, Serializable {

            @SerializedName("pageheader")
            private String pageHeader;

            public OverviewHeaderStyles() {

            }

            /**
             * Returns null when pageheader is missing or unknown, because the overview header
             * default is null.
             */
            public HeaderStyle getPageHeader() {
                return ColorResolver.getHeader(pageHeader, DEFAULT_HEADERSTYLES_OVERVIEW_PAGEHEADER);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel out, int flags) {
                out.writeString(pageHeader);
            }

            public static final Creator<OverviewHeaderStyles> CREATOR = new Creator<OverviewHeaderStyles>() {
                public OverviewHeaderStyles createFromParcel(Parcel in) {
                    return new OverviewHeaderStyles(in);
                }

                public OverviewHeaderStyles[] newArray(int size) {
                    return new OverviewHeaderStyles[size];
                }
            };

            public OverviewHeaderStyles(Parcel in) {
                pageHeader = in.readString();
            }
        }

        /**
         * Product page header style, a single raw key read from "pageheader".
         */
        public static class ProductHeaderStyles implements Parcelable, Serializable {

            @SerializedName("pageheader")
            private String pageHeader;

            public ProductHeaderStyles() {

            }

            /**
             * Returns null for a missing or unknown key, like the other header getters.
             */
            public HeaderStyle getPageHeader() {
                return ColorResolver.getHeader(pageHeader, DEFAULT_HEADERSTYLES_PRODUCT_PAGEHEADER);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel out, int flags) {
                out.writeString(pageHeader);
            }

            public static final Creator<ProductHeaderStyles> CREATOR = new Creator<ProductHeaderStyles>() {
                public ProductHeaderStyles createFromParcel(Parcel in) {
                    return new ProductHeaderStyles(in);
                }

                public ProductHeaderStyles[] newArray(int size) {
                    return new ProductHeaderStyles[size];
                }
            };

            public ProductHeaderStyles(Parcel in) {
                pageHeader = in.readString();
            }
        }

        /**
         * An enumeration for the header styles
         */
        public enum HeaderStyle {

            /**
             * Each style pairs its key with a dimension resource id for the text size and a bold
             * flag. HEADER_IMAGE_1 carries 0 instead of a resource id, and Android never assigns 0
             * to a resource, so callers must check for 0 before resolving it.
             */
            HEADER_IMAGE_1("header_image_1", 0, false),
            HEADER_0("header_0", R.dimen.header_extra_small_text, false),
            HEADER_1("header_1", R.dimen.header_very_small_text_new, false),
            /**
             * Only this constant and HEADER_31_DUPLICATE_OF_HEADER_2 pass true for isBold.
             */
            HEADER_2("header_2", R.dimen.header_very_small_text_new_2, true),
            HEADER_3("header_3", R.dimen.header_medium_small_text, false),
            HEADER_4("header_4", R.dimen.header_medium_text, false),
            HEADER_5("header_5", R.dimen.header_medium_large_text, false),
            HEADER_6("header_6", R.dimen.header_large_text, false),
            HEADER_7("header_7", R.dimen.header_xl_text, false),
            HEADER_8("header_8", R.dimen.header_xxl_text, false),
            /**
             * Several styles share one dimension resource. header_0, header_10, header_20 and
             * header_32 all use header_extra_small_text and differ only in their key.
             */
            HEADER_10("header_10", R.dimen.header_extra_small_text, false),
            HEADER_11("header_11", R.dimen.header_very_small_text, false),
            HEADER_12("header_12", R.dimen.header_small_text, false),
            HEADER_13("header_13", R.dimen.header_medium_small_text, false),
            HEADER_14("header_14", R.dimen.header_medium_text, false),
            HEADER_15("header_15", R.dimen.header_medium_large_text, false),
            HEADER_16("header_16", R.dimen.header_large_text, false),
            HEADER_17("header_17", R.dimen.header_xl_text, false),
            HEADER_18("header_18", R.dimen.header_xxl_text, false),
            HEADER_20("header_20", R.dimen.header_extra_small_text, false),
            HEADER_21("header_21", R.dimen.header_very_small_text, false),
            HEADER_22("header_22", R.dimen.header_small_text, false),
            HEADER_23("header_23", R.dimen.header_medium_small_text, false),
            HEADER_24("header_24", R.dimen.header_medium_text, false),
            HEADER_25("header_25", R.dimen.header_medium_large_text, false),
            HEADER_26("header_26", R.dimen.header_large_text, false),
            HEADER_27("header_27", R.dimen.header_xl_text, false),
            HEADER_28("header_28", R.dimen.header_xxl_text, false),
            HEADER_31_DUPLICATE_OF_HEADER_2("header_31", R.dimen.header_very_small_text_new_2, true),
            HEADER_32("header_32", R.dimen.header_extra_small_text, false),
            HEADER_33("header_33", R.dimen.header_medium_text, false),
            HEADER_34("header_34", R.dimen.header_small_text, false),
            HEADER_35("header_35", R.dimen.header_medium_large_text, false);

            private String type;
            /**
             * Holds an R.dimen id, not a size. Turning it into pixels is left to the caller.
             */
            private int textSizeSpDimen;
            private boolean isBold;

            /**
             * The argument order is (type, textSizeSpDimen, isBold), matching the fields.
             */
            HeaderStyle(String type, int textSizeSpDimen, boolean isBold) {
                this.type = type;
                this.textSizeSpDimen = textSizeSpDimen;
                this.isBold = isBold;
            }
            /**
             * Returns the string value of the enumeration.
             * @return Returns the string value for the enum.
             */
            public String type() {
                return type;
            }

            public int textSizeSpDimen() {
                return textSizeSpDimen;
            }

            public boolean isBold() {
                return isBold;
            }
        }
    }

    /**
     * Reflects the contents of the homepage section of the settings
     */
    public static class HomepageConfig implements Parcelable, Serializable {
        /**
         * search, home1, home2, home3 and margins carry no annotation, so Gson reads them from
         * keys of exactly those names.
         */
        private String search, home1, home2, home3, margins;
        @SerializedName( "recentlyviewed_style" )
        private String recentlyViewedStyle;
        @SerializedName( "recentlyviewed_imageratio" )
        private String recentlyViewedImageRatio;
        @SerializedName( "recentlyviewed_imageresizing" )
        private String recentlyViewedImageResizing;
        /**
         * The first featured product row uses the key "featuredproduct_style" without a digit,
         * while the second and third use "featuredproduct_style2" and "featuredproduct_style3".
         */
        @SerializedName( "featuredproduct_style" )
        private String featuredProductStyleBelowHome1;
        @SerializedName( "featuredproduct_style2" )
        private String featuredProductStyleBelowHome2;
        @SerializedName( "featuredproduct_style3" )
        private String featuredProductStyleBelowHome3;
        @SerializedName( "featuredproduct_imageratio" )
        private String featuredProductImageRatio;
        @SerializedName( "featuredproduct_imageresizing" )
        private String featuredProductImageResizing;
        /**
         * Stays false when the key is absent, and is kept in the parcel as one byte.
         */
        @SerializedName( "checkfeaturedproducts" )
        private boolean checkFeaturedProducts = false;

        /**
         * Home block ratio and resizing keys join the block number to the word, as in
         * "imageratiohome1", while the block style keys are plain "home1".
         */
        @SerializedName( "imageratiohome1" )
        private String imageRatioHome1;
        @SerializedName("imageresizinghome1")
        private String imageResizingHome1;
        @SerializedName( "imageratiohome2" )
        private String imageRatioHome2;
        @SerializedName("imageresizinghome2")
        private String imageResizingHome2;
        @SerializedName( "imageratiohome3" )
        private String imageRatioHome3;
        @SerializedName("imageresizinghome3")
        private String imageResizingHome3;

        /**
         * Resolves a content block key against the given default. The result starts as the default
         * and is replaced by the first constant whose style equals the trimmed key ignoring case,
         * so "2_ROW_3" gives ROW_2_3. It reads no instance state.
         */
        public ContentBlockStyle getContentBlockStyle( String contentBlockStyleStr, ContentBlockStyle defaultValue ) {
            ContentBlockStyle result = defaultValue;

            if ( ( contentBlockStyleStr != null ) && !contentBlockStyleStr.trim().isEmpty() ) {
                for ( ContentBlockStyle contentBlockStyle : ContentBlockStyle.values() ) {
                    if ( contentBlockStyleStr.trim().equalsIgnoreCase( contentBlockStyle.style() ) ) {
                        result = contentBlockStyle;
                        break;
                    }
                }
            }

            return result;
        }

        /**
         * Parses featuredproduct_imageratio, falling back to the shared featured product default
         * array.
         */
        public float[] getFeaturedProductImageRatio() {
            return ( ColorResolver.getImageRatio( featuredProductImageRatio, DEFAULT_HOMEPAGE_FEATUREDPRODUCT_IMAGERATIO ) );
        }

        /**
         * Formats the featured product ratio as "H, w:h".
         */
        public String getFeaturedProductImageRatioFormatted() {
            return ( ColorResolver.getImageRatioFormatted( featuredProductImageRatio, DEFAULT_HOMEPAGE_FEATUREDPRODUCT_IMAGERATIO ) );
        }

        /**
         * Resolves featuredproduct_imageresizing. The fallback traces back through the home chain
         * to FIT_CENTER.
         */
        public ColorResolver.ImageResizing getFeaturedProductImageResizing() {
            return ( ColorResolver.getImageResizing( featuredProductImageResizing, DEFAULT_HOMEPAGE_FEATUREDPRODUCT_IMAGERESIZING ) );
        }

        /**
         * Same default-then-replace pattern as getContentBlockStyle. featured_product_1 to
         * featured_product_6 are recognised, and anything else gives FEATURED_PRODUCT_1.
         */
        public FeaturedProductStyle getFeaturedProductStyleBelowHome1() {
            FeaturedProductStyle result = DEFAULT_HOMEPAGE_FEATUREDPRODUCT_STYLE_BELOW_HOME1;

            if ( ( featuredProductStyleBelowHome1 != null ) && !featuredProductStyleBelowHome1.trim().isEmpty() ) {
                for ( FeaturedProductStyle featuredProductStyle : FeaturedProductStyle.values() ) {
                    if ( featuredProductStyleBelowHome1.trim().equalsIgnoreCase( featuredProductStyle.style() ) ) {
                        result = featuredProductStyle;
                        break;
                    }
                }
            }

            return ( result );
        }

        /**
         * Resolves featuredproduct_style2 the same way, with its own chained default.
         */
        public FeaturedProductStyle getFeaturedProductStyleBelowHome2() {
            FeaturedProductStyle result = DEFAULT_HOMEPAGE_FEATUREDPRODUCT_STYLE_BELOW_HOME2;

            if ( ( featuredProductStyleBelowHome2 != null ) && !featuredProductStyleBelowHome2.trim().isEmpty() ) {
                for ( FeaturedProductStyle featuredProductStyle : FeaturedProductStyle.values() ) {
                    if ( featuredProductStyleBelowHome2.trim().equalsIgnoreCase( featuredProductStyle.style() ) ) {
                        result = featuredProductStyle;
                        break;
                    }
                }
            }

            return ( result );
        }

        /**
         * Resolves featuredproduct_style3 the same way.
         */
        public FeaturedProductStyle getFeaturedProductStyleBelowHome3() {
            FeaturedProductStyle result = DEFAULT_HOMEPAGE_FEATUREDPRODUCT_STYLE_BELOW_HOME3;

            if ( ( featuredProductStyleBelowHome3 != null ) && !featuredProductStyleBelowHome3.trim().isEmpty() ) {
                for ( FeaturedProductStyle featuredProductStyle : FeaturedProductStyle.values() ) {
                    if ( featuredProductStyleBelowHome3.trim().equalsIgnoreCase( featuredProductStyle.style() ) ) {
                        result = featuredProductStyle;
                        break;
                    }
                }
            }

            return ( result );
        }

        /**
         * "1_row_1" gives ROW_1_1 and "4_row_3" gives ROW_4_3. A blank or unknown key gives
         * ROW_1_1.
         */
        public ContentBlockStyle getHome1() {
            return ( getContentBlockStyle( home1, DEFAULT_HOMEPAGE_HOME1 ) );
        }

        public ContentBlockStyle getHome2() {
            return ( getContentBlockStyle( home2, DEFAULT_HOMEPAGE_HOME2 ) );
        }

        public ContentBlockStyle getHome3() {
            return ( getContentBlockStyle( home3, DEFAULT_HOMEPAGE_HOME3 ) );
        }

        /**
         * Parses imageratiohome1, or returns the HOME1 default array when parsing fails.
         */
        public float[] getImageRatioHome1() {
            return ( ColorResolver.getImageRatio( imageRatioHome1, DEFAULT_HOMEPAGE_HOME1_IMAGERATIO ) );
        }

        /**
         * Formats the first block's ratio as "H, w:h", for example "H, 4.0:3.0" for "4:3".
         */
        public String getImageRatioHome1Formatted() {
            return ( ColorResolver.getImageRatioFormatted( imageRatioHome1, DEFAULT_HOMEPAGE_HOME1_IMAGERATIO ) );
        }

        public float[] getImageRatioHome2() {
            return ( ColorResolver.getImageRatio( imageRatioHome2, DEFAULT_HOMEPAGE_HOME2_IMAGERATIO ) );
        }

        public String getImageRatioHome2Formatted() {
            return ( ColorResolver.getImageRatioFormatted( imageRatioHome2, DEFAULT_HOMEPAGE_HOME2_IMAGERATIO ) );
        }

        public float[] getImageRatioHome3() {
            return ( ColorResolver.getImageRatio( imageRatioHome3, DEFAULT_HOMEPAGE_HOME3_IMAGERATIO ) );
        }

        public String getImageRatioHome3Formatted() {
            return ( ColorResolver.getImageRatioFormatted( imageRatioHome3, DEFAULT_HOMEPAGE_HOME3_IMAGERATIO ) );
        }

        /**
         * Resolves imageresizinghome1, falling back to the image resizing default.
         */
        public ColorResolver.ImageResizing getImageResizingHome1() {
            return ( ColorResolver.getImageResizing( imageResizingHome1, DEFAULT_HOMEPAGE_HOME1_IMAGERESIZING ) );
        }

        public ColorResolver.ImageResizing getImageResizingHome2() {
            return ( ColorResolver.getImageResizing( imageResizingHome2, DEFAULT_HOMEPAGE_HOME2_IMAGERESIZING ) );
        }

        public ColorResolver.ImageResizing getImageResizingHome3() {
            return ( ColorResolver.getImageResizing( imageResizingHome3, DEFAULT_HOMEPAGE_HOME3_IMAGERESIZING ) );
        }

        /**
         * Resolves margins to MARGIN_1 or MARGIN_2. Anything else gives MARGIN_1.
         */
        public MarginType getMargins() {
            MarginType result = DEFAULT_HOMEPAGE_MARGIN_TYPE;

            if ( ( margins != null ) && !margins.trim().isEmpty() ) {
                for ( MarginType marginType : MarginType.values() ) {
                    if ( margins.trim().equalsIgnoreCase( marginType.type() ) ) {
                        result = marginType;
                        break;
                    }
                }
            }

            return ( result );
        }

        /**
         * Parses recentlyviewed_imageratio with a square fallback.
         */
        public float[] getRecentlyViewedImageRatio() {
            return ( ColorResolver.getImageRatio( recentlyViewedImageRatio, DEFAULT_HOMEPAGE_RECENTLYVIEWED_IMAGERATIO ) );
        }

        public String getRecentlyViewedImageRatioFormatted() {
            return ( ColorResolver.getImageRatioFormatted( recentlyViewedImageRatio, DEFAULT_HOMEPAGE_RECENTLYVIEWED_IMAGERATIO ) );
        }

        public ColorResolver.ImageResizing getRecentlyViewedImageResizing() {
            return ( ColorResolver.getImageResizing( recentlyViewedImageResizing, DEFAULT_HOMEPAGE_RECENTLYVIEWED_IMAGERESIZING ) );
        }

        /**
         * Resolves recentlyviewed_style. "RECENTLY_VIEWED_3" gives RECENTLY_VIEWED_3, and
         * "recently_viewed_5" gives RECENTLY_VIEWED_1.
         */
        public RecentlyViewedStyle getRecentlyViewedStyle() {
            RecentlyViewedStyle result = DEFAULT_HOMEPAGE_RECENTLYVIEWED_STYLE;

            if ( ( recentlyViewedStyle != null ) && !recentlyViewedStyle.trim().isEmpty() ) {
                for ( RecentlyViewedStyle recentlyViewedStyleType : RecentlyViewedStyle.values() ) {
                    if ( recentlyViewedStyle.trim().equalsIgnoreCase( recentlyViewedStyleType.style() ) ) {
                        result = recentlyViewedStyleType;
                        break;
                    }
                }
            }

            return ( result );
        }

        /**
         * Resolves the home search key through ColorResolver, defaulting to SEARCH_1.
         */
        public ColorResolver.SearchType getSearchType() {
            return( ColorResolver.getSearchType( search, DEFAULT_HOMEPAGE_SEARCH_TYPE ) );
        }

        /**
         * Reflects checkfeaturedproducts, false when the key is absent.
         */
        public boolean isCheckFeaturedProducts() {
            return ( checkFeaturedProducts );
        }

        /**
         * Parcelable logic
         */

         public static final Parcelable.Creator<HomepageConfig> CREATOR = new Parcelable.Creator<HomepageConfig>() {
            @Override
            public HomepageConfig createFromParcel( Parcel in ) {
                return new HomepageConfig( in );
            }

            @Override
            public HomepageConfig[] newArray( int size ) {
                return new HomepageConfig[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel( Parcel dest, int flags ) {
            // Writes each block's style, ratio and resizing together, then margins, recently
            // viewed, the flag and the featured product strings. HomepageConfig(Parcel) reads them
            // back in this order, which differs from the field declaration order.
            dest.writeString( search );
            dest.writeString( home1 );
            dest.writeString( imageRatioHome1 );
            dest.writeString( imageResizingHome1 );
            dest.writeString( home2 );
            dest.writeString( imageRatioHome2 );
            dest.writeString( imageResizingHome2 );
            dest.writeString( home3 );
            dest.writeString( imageRatioHome3 );
            dest.writeString( imageResizingHome3 );
            dest.writeString( margins );
            dest.writeString( recentlyViewedStyle );
            dest.writeString( recentlyViewedImageRatio );
            dest.writeString( recentlyViewedImageResizing );
            // The flag is stored as 0x01 or 0x00. Any non-zero byte reads back as true.
            dest.writeByte( ( byte ) ( checkFeaturedProducts ? 0x01 : 0x00 ) );
            dest.writeString( featuredProductStyleBelowHome1 );
            dest.writeString( featuredProductStyleBelowHome2 );
            dest.writeString( featuredProductStyleBelowHome3 );
            dest.writeString( featuredProductImageRatio );
            dest.writeString( featuredProductImageResizing );
        }

        public HomepageConfig() {
        }

        /**
         * Mirrors writeToParcel. Keep each block's three reads together and in the same order as
         * written.
         */
        public HomepageConfig( Parcel in ) {
            search = in.readString();
            home1 = in.readString();
            imageRatioHome1 = in.readString();
            imageResizingHome1 = in.readString();
            home2 = in.readString();
            imageRatioHome2 = in.readString();
            imageResizingHome2 = in.readString();
            home3 = in.readString();
            imageRatioHome3 = in.readString();
            imageResizingHome3 = in.readString();
            margins = in.readString();
            recentlyViewedStyle = in.readString();
            recentlyViewedImageRatio = in.readString();
            recentlyViewedImageResizing = in.readString();
            checkFeaturedProducts = in.readByte() != 0x00;
            featuredProductStyleBelowHome1 = in.readString();
            featuredProductStyleBelowHome2 = in.readString();
            featuredProductStyleBelowHome3 = in.readString();
            featuredProductImageRatio = in.readString();
            featuredProductImageResizing = in.readString();
        }

        /**
         * Each block style has a key "n_row_k" and a viewType built from the same digits: 2_row_3
         * gives 23, and 1_row_12 gives 112. spanSize is 12 for 1_row, 6 for 2_row, 4 for 3_row and
         * 3 for 4_row, so spanSize times the leading digit is 12 in every group.
         */
        public enum ContentBlockStyle {
            ROW_1_1( "1_row_1", 11, 12 ), ROW_1_2( "1_row_2", 12, 12 ), ROW_1_3( "1_row_3", 13, 12 ), ROW_1_4( "1_row_4", 14, 12 ),
            ROW_1_5( "1_row_5", 15, 12 ), ROW_1_6_DUPLICATE_OF_ROW_1_5( "1_row_6", 16, 12 ), ROW_1_7( "1_row_7", 17, 12 ), ROW_1_8( "1_row_8", 18, 12 ),
            ROW_1_9( "1_row_9", 19, 12 ),
            ROW_1_10( "1_row_10", 110, 12 ), ROW_1_11( "1_row_11", 111, 12 ), ROW_1_12( "1_row_12", 112, 12 ), ROW_1_13( "1_row_13", 113, 12 ),
            ROW_1_14( "1_row_14", 114, 12 ), ROW_1_15( "1_row_15", 115, 12 ), ROW_1_16( "1_row_16", 116, 12 ),

            ROW_2_1( "2_row_1", 21, 6 ), ROW_2_2( "2_row_2", 22, 6 ), ROW_2_3( "2_row_3", 23, 6 ), ROW_2_4( "2_row_4", 24, 6 ),
            ROW_2_5( "2_row_5", 25, 6 ), ROW_2_6( "2_row_6", 26, 6 ), ROW_2_7( "2_row_7", 27, 6 ), ROW_2_8( "2_row_8", 28, 6 ),
            ROW_2_9( "2_row_9", 29, 6 ),
            ROW_2_10( "2_row_10", 210, 6 ), ROW_2_11( "2_row_11", 211, 6 ), ROW_2_12( "2_row_12", 212, 6 ), ROW_2_13( "2_row_13", 213, 6 ),
            ROW_2_14( "2_row_14", 214, 6 ), ROW_2_15( "2_row_15", 215, 6 ),

            ROW_3_1( "3_row_1", 31, 4 ), ROW_3_2( "3_row_2", 32, 4 ), ROW_3_3( "3_row_3", 33, 4 ),

            ROW_4_1( "4_row_1", 41, 3 ), ROW_4_2( "4_row_2", 42, 3 ), ROW_4_3( "4_row_3", 43, 3 );

            private String style;
            private int spanSize;
            private int viewType;

            /**
             * The parameters come as (style, viewType, spanSize) while the fields list spanSize
             * before viewType. ROW_2_1("2_row_1", 21, 6) stores viewType 21 and spanSize 6.
             */
            ContentBlockStyle( String style, int viewType, int spanSize ) {
                this.style = style;
                this.viewType = viewType;
                this.spanSize = spanSize;
            }

            /**
             * Returns the span value taken from the third constructor argument.
             */
            public int spanSize() {
                return ( spanSize );
            }

            public String style() {
                return ( style );
            }

            public int viewType() {
                return ( viewType );
            }
        }

        /**
         * Margin keys margin_1 and margin_2.
         */
        public enum MarginType {
            MARGIN_1( "margin_1" ), MARGIN_2( "margin_2" );

            private String type;

            MarginType( String type ) {
                this.type = type;
            }

            public String type() {
                return ( type );
            }
        }

        /**
         * Recently viewed keys recently_viewed_1 to recently_viewed_4.
         */
        public enum RecentlyViewedStyle {
            RECENTLY_VIEWED_1( "recently_viewed_1" ), RECENTLY_VIEWED_2( "recently_viewed_2" ), RECENTLY_VIEWED_3( "recently_viewed_3" ), RECENTLY_VIEWED_4( "recently_viewed_4" );

            private String style;

            RecentlyViewedStyle( String style ) {
                this.style = style;
            }

            public String style() {
                return ( style );
            }
        }

        /**
         * Featured product keys featured_product_1 to featured_product_6.
         */
        public enum FeaturedProductStyle {
            FEATURED_PRODUCT_1( "featured_product_1" ), FEATURED_PRODUCT_2( "featured_product_2" ), FEATURED_PRODUCT_3( "featured_product_3" ),
            FEATURED_PRODUCT_4( "featured_product_4" ), FEATURED_PRODUCT_5( "featured_product_5" ), FEATURED_PRODUCT_6( "featured_product_6" );

            private String style;

            FeaturedProductStyle( String style ) {
                this.style = style;
            }

            public String style() {
                return ( style );
            }
        }
    }

    /**
     * Raw font, colour, system tray and icon set keys. The colour getters return ARGB ints through
     * ColorResolver.getColorInt, and the enum and font getters resolve lazily like the other
     * sections.
     */
    public static class LayoutStyle implements Parcelable, Serializable {

        /**
         * Unannotated, so it is read from "font". The second and third fonts come from "font2" and
         * "font3".
         */
        private String font;
        @SerializedName("font2")
        private String secondFont;
        @SerializedName("font3")
        private String thirdFont;
        @SerializedName("maincolor")
        private String mainColor;
        @SerializedName("backgroundcolor")
        private String backgroundColor;
        @SerializedName("topbarcolor")
        private String topBarColor;
        @SerializedName("tabbarcolor")
        private String tabBarColor;
        @SerializedName("regulariconscolor")
        private String regularIconsColor;
        @SerializedName("topbariconscolor")
        private String topBarIconsColor;
        @SerializedName("tabbariconscoloractive")
        private String tabBarIconsColorActive;
        @SerializedName("tabbariconscolorinactive")
        private String tabBarIconsColorInactive;
        @SerializedName("topbarcirclebackgroundcolor")
        private String topBarCircleBackgroundColor;
        @SerializedName("topbarcirclecolor")
        private String topBarCircleColor;
        @SerializedName("topbartextcolor")
        private String topBarTextColor;
        @SerializedName("tabbarcirclebackgroundcolor")
        private String tabBarCircleBackgroundColor;
        @SerializedName("tabbarcirclecolor")
        private String tabBarCircleColor;
        @SerializedName("tabbartextcolor")
        private String tabBarTextColor;
        @SerializedName("cartbuttoncolor")
        private String cartButtonColor;
        @SerializedName("sortfiltercolor")
        private String sortFilterColor;
        @SerializedName("viewselectioncolor")
        private String viewSelectionColor;
        @SerializedName("addtowishlistbuttoncolor")
        private String addToWishlistButtonColor;
        @SerializedName("actiontextcolor")
        private String actionTextColor;
        @SerializedName("home1textcolor")
        private String home1TextColor;
        @SerializedName("home1buttonbackgroundcolor")
        private String home1ButtonBackgroundColor;
        @SerializedName("ratingbarstarcolor")
        private String ratingBarStarColor;
        @SerializedName("salelabelcolor")
        private String saleLabelColor;
        /**
         * Resolved by getSystemTrayColor to LIGHT or DARK.
         */
        @SerializedName("systemtraycolor")
        private String systemTrayColor;
        /**
         * Resolved by getIconSet to a number between 1 and 41.
         */
        @SerializedName("iconset")
        private String iconSet;

        /**
         * System tray keys "light" and "dark", compared through value().
         */
        public enum SystemTrayColor {

            LIGHT("light"),
            DARK("dark");

            private String value;

            SystemTrayColor(String value) {
                this.value = value;
            }

            public String value() {
                return value;
            }
        }

        /**
         * A malformed or missing maincolor gives the app's colorAccent resource, since the
         * fallback string is null.
         */
        public int getMainColorInt(Context context) {
            return ColorResolver.getColorInt(context, mainColor, DEFAULT_LAYOUT_MAIN_COLOR, R.color.colorAccent);
        }

        /**
         * Falls back to the windowBackground colour resource.
         */
        public int getBackgroundColorInt(Context context) {
            return ColorResolver.getColorInt(context, backgroundColor, DEFAULT_LAYOUT_BACKGROUND_COLOR, R.color.windowBackground);
        }

        /**
         * Falls back to colorPrimary when topbarcolor is blank or cannot be parsed.
         */
        public int getTopBarColorInt(Context context) {
            return ColorResolver.getColorInt(context, topBarColor, DEFAULT_LAYOUT_TOPBAR_COLOR, R.color.colorPrimary);
        }

        /**
         * Falls back to the bottom bar background resource.
         */
        public int getTabBarColorInt(Context context) {
            return ColorResolver.getColorInt(context, tabBarColor, DEFAULT_LAYOUT_TABBAR_COLOR, R.color.bottomBarLayoutBackground);
        }

        /**
         * Regular and top bar icon colours both fall back to iconTint, but are read from separate
         * keys.
         */
        public int getRegularIconsColorInt(Context context) {
            return ColorResolver.getColorInt(context, regularIconsColor, DEFAULT_LAYOUT_REGULAR_ICONS_COLOR, R.color.iconTint);
        }

        public int getTopBarIconsColorInt(Context context) {
            return ColorResolver.getColorInt(context, topBarIconsColor, DEFAULT_LAYOUT_TOPBAR_ICONS_COLOR, R.color.iconTint);
        }

        public int getTabBarIconsActiveColorInt(Context context) {
            return ColorResolver.getColorInt(context, tabBarIconsColorActive, DEFAULT_LAYOUT_TABBAR_ICONS_ACTIVE_COLOR, R.color.iconTint);
        }

        /**
         * The inactive tab bar icon colour has its own fallback, iconTintNotActive, while the
         * active one uses iconTint.
         */
        public int getTabBarIconsInactiveColorInt(Context context) {
            return ColorResolver.getColorInt(context, tabBarIconsColorInactive, DEFAULT_LAYOUT_TABBAR_ICONS_INACTIVE_COLOR, R.color.iconTintNotActive);
        }

        /**
         * The top bar and tab bar circle colours share the badge background and badge text
         * resources as fallbacks.
         */
        public int getTopBarCircleBackgroundColorInt(Context context) {
            return ColorResolver.getColorInt(context, topBarCircleBackgroundColor, DEFAULT_LAYOUT_TOPBAR_CIRCLE_BACKGROUND_COLOR, R.color.badgeBackgroundColor);
        }

        public int getTopBarCircleColorInt(Context context) {
            return ColorResolver.getColorInt(context, topBarCircleColor, DEFAULT_LAYOUT_TOPBAR_CIRCLE_COLOR, R.color.badgeTextColor);
        }

        public int getTopBarTextColorInt(Context context) {
            return ColorResolver.getColorInt(context, topBarTextColor, DEFAULT_LAYOUT_TOPBAR_TEXT_COLOR, R.color.textPrimary);
        }

        public int getTabBarCircleBackgroundColorInt(Context context) {
            return ColorResolver.getColorInt(context, tabBarCircleBackgroundColor, DEFAULT_LAYOUT_TABBAR_CIRCLE_BACKGROUND_COLOR, R.color.badgeBackgroundColor);
        }

        public int getTabBarCircleColorInt(Context context) {
            return ColorResolver.getColorInt(context, tabBarCircleColor, DEFAULT_LAYOUT_TABBAR_CIRCLE_COLOR, R.color.badgeTextColor);
        }

        public int getTabBarTextColorInt(Context context) {
            return ColorResolver.getColorInt(context, tabBarTextColor, DEFAULT_LAYOUT_TABBAR_TEXT_COLOR, R.color.bottomBarTextColor);
        }

        /**
         * The sort filter and view selection colours fall back to the platform's transparent
         * colour, not to an app resource.
         */
        public int getSortFilterColorInt(Context context) {
            return ColorResolver.getColorInt(context, sortFilterColor, DEFAULT_LAYOUT_SORT_FILTER_COLOR, android.R.color.transparent);
        }

        public int getViewSelectionColorInt(Context context) {
            return ColorResolver.getColorInt(context, viewSelectionColor, DEFAULT_LAYOUT_VIEW_SELECTION_COLOR, android.R.color.transparent);
        }

        /**
         * Uses the same fallback resource as the main colour but its own key, so the two can
         * differ.
         */
        public int getCartButtonColorInt(Context context) {
            return ColorResolver.getColorInt(context, cartButtonColor, DEFAULT_LAYOUT_CART_BUTTON_COLOR, R.color.colorAccent);
        }

        public int getAddToWishlistButtonColorInt(Context context) {
            return ColorResolver.getColorInt(context, addToWishlistButtonColor, DEFAULT_LAYOUT_ADD_TO_WISHLIST_BUTTON_COLOR, R.color.iconTint);
        }

        /**
         * Falls back to the actionTextColor resource.
         */
        public int getActionTextColorInt(Context context) {
            return ColorResolver.getColorInt(context, actionTextColor, DEFAULT_LAYOUT_ACTION_TEXT_COLOR, R.color.actionTextColor);
        }

        /**
         * The home1 text and button background colours each fall back to a resource of the same
         * name.
         */
        public int getHome1TextColorInt(Context context) {
            return ColorResolver.getColorInt(context, home1TextColor, DEFAULT_LAYOUT_HOME1_TEXT_COLOR, R.color.home1TextColor);
        }

        public int getHome1ButtonBackgroundColorInt(Context context) {
            return ColorResolver.getColorInt(context, home1ButtonBackgroundColor, DEFAULT_LAYOUT_HOME1_BUTTON_BACKGROUND_COLOR, R.color.home1ButtonBackgroundColor);
        }

        /**
         * Falls back to the ratingBarNormal resource.
         */
        public int getRatingBarStarColorInt(Context context) {
            return ColorResolver.getColorInt(context, ratingBarStarColor, DEFAULT_LAYOUT_RATINGBAR_STAR_COLOR, R.color.ratingBarNormal);
        }

        /**
         * Falls back to the saleLabel resource.
         */
        public int getSaleLabelColorInt(Context context) {
            return ColorResolver.getColorInt(context, saleLabelColor, DEFAULT_LAYOUT_SALE_LABEL_COLOR, R.color.saleLabel);
        }

        /**
         * Trims and compares ignoring case, so " Light " gives LIGHT. Blank or unknown values give
         * DARK.
         */
        public SystemTrayColor getSystemTrayColor() {
            if (systemTrayColor != null && !systemTrayColor.trim().isEmpty()) {
                for (SystemTrayColor color : SystemTrayColor.values()) {
                    if (systemTrayColor.trim().equalsIgnoreCase(color.value())) return color;
                }
                return DEFAULT_SYSTEM_TRAY_COLOR;
            }
            return DEFAULT_SYSTEM_TRAY_COLOR;
        }

        /**
         * Maps the config's font ids, font_1 to font_25, to family names. getFont returns the
         * second constructor argument, not the id.
         */
        public enum FontFamily {

            ABRIL_FATFACE("font_1", "Abril Fatface"),
            ALLERTA("font_2", "Allerta"),
            CINZEL("font_3", "Cinzel"),
            CORMORANT_GARAMOND("font_4", "Cormorant Garamond"),
            ECZAR("font_5", "Eczar"),
            EXO_2("font_6", "Exo 2"),
            LALEZAR("font_7", "Lalezar"),
            LATO("font_8", "Lato"),
            MONTSERRAT("font_9", "Montserrat"),
            OPEN_SANS("font_10", "Open Sans"),
            ORBITRON("font_11", "Orbitron"),
            OSWALD("font_12", "Oswald"),
            PLAY("font_13", "Play"),
            PRATA("font_14", "Prata"),
            PT_SERIF("font_15", "PT Serif"),
            RALEWAY("font_16", "Raleway"),
            ROBOTO("font_17", "Roboto"),
            ROBOTO_SLAB("font_18", "Roboto Slab"),
            RUBIK("font_19", "Rubik"),
            SANSITA("font_20", "Sansita"),
            KARLA("font_21", "Karla"),
            YANTRAMANAV("font_22", "Yantramanav"),
            BREE_SERIF("font_23", "Bree Serif"),
            NUNITO_SANS("font_24", "Nunito Sans"),
            POPPINS("font_25", "Poppins");

            private String id;
            private String familyName;

            FontFamily(String id, String familyName) {
                this.id = id;
                this.familyName = familyName;
            }

            public String familyName() {
                return familyName;
            }

            public String id() {
                return id;
            }
        }

        /**
         * Returns the family name for a matching id, or null for a missing, blank or unknown one,
         * because DEFAULT_LAYOUT_FONT is null.
         */
        public String getFont() {
            if (font != null && !font.trim().isEmpty()) {
                for (FontFamily fontFamily : FontFamily.values()) {
                    if (font.trim().equalsIgnoreCase(fontFamily.id())) {
                        return fontFamily.familyName();
                    }
                }
                return DEFAULT_LAYOUT_FONT;
            }
            return DEFAULT_LAYOUT_FONT;
        }

        /**
         * Checks only whether the raw key is blank. An unknown id such as "font_99" gives false
         * here while getFont returns null.
         */
        public boolean isFontNull() {
            return font == null || font.trim().isEmpty();
        }

        /**
         * Same id-to-family lookup for "font2", also returning null when nothing matches.
         */
        public String getSecondFont() {
            if (secondFont != null && !secondFont.trim().isEmpty()) {
                for (FontFamily fontFamily : FontFamily.values()) {
                    if (secondFont.trim().equalsIgnoreCase(fontFamily.id())) {
                        return fontFamily.familyName();
                    }
                }
                return DEFAULT_LAYOUT_FONT;
            }
            return DEFAULT_LAYOUT_FONT;
        }

        /**
         * Icon sets pair a number with the key "set_n", where n equals the number.
         */
        public enum IconSet {

            SET1(1, "set_1"),
            SET2(2, "set_2"),
            SET3(3, "set_3"),
            SET4(4, "set_4"),
            SET5(5, "set_5"),
            SET6(6, "set_6"),
            SET7(7, "set_7"),
            SET8(8, "set_8"),
            SET9(9, "set_9"),
            SET10(10, "set_10"),
            SET11(11, "set_11"),
            SET12(12, "set_12"),
            SET13(13, "set_13"),
            SET14(14, "set_14"),
            SET15(15, "set_15"),
            SET16(16, "set_16"),
            SET17(17, "set_17"),
            SET18(18, "set_18"),
            SET19(19, "set_19"),
            SET20(20, "set_20"),
            SET21(21, "set_21"),
            SET22(22, "set_22"),
            SET23(23, "set_23"),
            SET24(24, "set_24"),
            SET25(25, "set_25"),
            SET26(26, "set_26"),
            SET27(27, "set_27"),
            SET28(28, "set_28"),
            SET29(29, "set_29"),
            SET30(30, "set_30"),
            SET31(31, "set_31"),
            SET32(32, "set_32"),
            SET33(33, "set_33"),
            SET34(34, "set_34"),
            SET35(35, "set_35"),
            SET36(36, "set_36"),
            SET37(37, "set_37"),
            SET38(38, "set_38"),
            SET39(39, "set_39"),
            SET40(40, "set_40"),
            SET41(41, "set_41");

            private int number;
            private String value;

            IconSet(int number, String value) {
                this.number = number;
                this.value = value;
            }

            public int number() {
                return number;
            }

            public String value() {
                return value;
            }
        }

        /**
         * Returns the number of the matching set, so "set_7" gives 7 and " SET_12 " gives 12. A
         * blank or unknown key, such as "set_42", gives 1.
         */
        public int getIconSet() {
            if (iconSet == null || iconSet.trim().isEmpty()) return 1;
            for (IconSet iconSetElement : IconSet.values()) {
                if (iconSet.trim().equalsIgnoreCase(iconSetElement.value())) {
                    return iconSetElement.number();
                }
            }
            return 1;
        }

        /**
         * Same lookup for "font3", with null as the fallback.
         */
        public String getThirdFont() {
            if (thirdFont != null && !thirdFont.trim().isEmpty()) {
                for (FontFamily fontFamily : FontFamily.values()) {
                    if (thirdFont.trim().equalsIgnoreCase(fontFamily.id())) {
                        return fontFamily.familyName();
                    }
                }
                return DEFAULT_LAYOUT_FONT;
            }
            return DEFAULT_LAYOUT_FONT;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes every field as a string in declaration order. LayoutStyle(Parcel) reads them
            // in that same order.
            dest.writeString(this.font);
            dest.writeString(this.secondFont);
            dest.writeString(this.thirdFont);
            dest.writeString(this.mainColor);
            dest.writeString(this.backgroundColor);
            dest.writeString(this.topBarColor);
            dest.writeString(this.tabBarColor);
            dest.writeString(this.regularIconsColor);
            dest.writeString(this.topBarIconsColor);
            dest.writeString(this.tabBarIconsColorActive);
            dest.writeString(this.tabBarIconsColorInactive);
            dest.writeString(this.topBarCircleBackgroundColor);
            dest.writeString(this.topBarCircleColor);
            dest.writeString(this.topBarTextColor);
            dest.writeString(this.tabBarCircleBackgroundColor);
            dest.writeString(this.tabBarCircleColor);
            dest.writeString(this.tabBarTextColor);
            dest.writeString(this.cartButtonColor);
            dest.writeString(this.sortFilterColor);
            dest.writeString(this.viewSelectionColor);
            dest.writeString(this.addToWishlistButtonColor);
            dest.writeString(this.actionTextColor);
            dest.writeString(this.home1TextColor);
            dest.writeString(this.home1ButtonBackgroundColor);
            dest.writeString(this.ratingBarStarColor);
            dest.writeString(this.saleLabelColor);
            dest.writeString(this.systemTrayColor);
            dest.writeString(this.iconSet);
        }

        public LayoutStyle() {
        }

        /**
         * Mirrors writeToParcel. A colour read into the wrong field would still parse, so a
         * misordering shows up only as wrong colours.
         */
        public LayoutStyle(Parcel in) {
            this.font = in.readString();
            this.secondFont = in.readString();
            this.thirdFont = in.readString();
            this.mainColor = in.readString();
            this.backgroundColor = in.readString();
            this.topBarColor = in.readString();
            this.tabBarColor = in.readString();
            this.regularIconsColor = in.readString();
            this.topBarIconsColor = in.readString();
            this.tabBarIconsColorActive = in.readString();
            this.tabBarIconsColorInactive = in.readString();
            this.topBarCircleBackgroundColor = in.readString();
            this.topBarCircleColor = in.readString();
            this.topBarTextColor = in.readString();
            this.tabBarCircleBackgroundColor = in.readString();
            this.tabBarCircleColor = in.readString();
            this.tabBarTextColor = in.readString();
            this.cartButtonColor = in.readString();
            this.sortFilterColor = in.readString();
            this.viewSelectionColor = in.readString();
            this.addToWishlistButtonColor = in.readString();
            this.actionTextColor = in.readString();
            this.home1TextColor = in.readString();
            this.home1ButtonBackgroundColor = in.readString();
            this.ratingBarStarColor = in.readString();
            this.saleLabelColor = in.readString();
            this.systemTrayColor = in.readString();
            this.iconSet = in.readString();
        }

        public static final Parcelable.Creator<LayoutStyle> CREATOR = new Parcelable.Creator<LayoutStyle>() {
            @Override
            public LayoutStyle createFromParcel(Parcel source) {
                return new LayoutStyle(source);
            }

            @Override
            public LayoutStyle[] newArray(int size) {
                return new LayoutStyle[size];
            }
        };
    }

    /**
     * General shop settings: flags, raw enum keys, strings that getters return as "" when null,
     * and a nested Currency.
     */
    public static class GeneralSettings implements Parcelable, Serializable {
        /**
         * Declared before the fields. Android finds it by name, so its position in the class does
         * not matter.
         */
        public static final Creator<GeneralSettings> CREATOR = new Creator<GeneralSettings>() {

            @Override
            public GeneralSettings createFromParcel(Parcel parcel) {
                return new GeneralSettings(parcel);
            }

            @Override
            public GeneralSettings[] newArray(int i) {
                return new GeneralSettings[i];
            }
        };
        /**
         * The flags default to false through their initialisers when their keys are absent.
         */
        @SerializedName("phonenumberrequired")
        private boolean phoneNumberRequired = false;
        @SerializedName("mobilephonenumberrequired")
        private boolean mobilePhoneNumberRequired = false;
        @SerializedName("phonenumberformat")
        private String phoneNumberFormat;
        @SerializedName("showdropdownforsinglevariant")
        private boolean showDropdownForSingleVariant = false;
        /**
         * Holds a CartFilter sort key, which getDefaultSortingSearch resolves.
         */
        @SerializedName("defaultsorting_search")
        private String defaultSortingSearch;
        /**
         * Unannotated, so it is read from "vat" and resolved by getVat.
         */
        private String vat;
        @SerializedName("websiteurl")
        private String websiteUrl;
        @SerializedName("previewapp")
        private boolean previewApp = false;
        @SerializedName("enableeansearch")
        private boolean enableEanSearch = false;
        @SerializedName("setting_showwebpagesviawebview")
        private boolean showWebPagesViaWebview = false;
        @SerializedName("paymentflow")
        private String paymentFlow;
        @SerializedName("guestorderviabrowser")
        private boolean guestOrderViaBrowser = false;
        @SerializedName("backinstocknotifications")
        private boolean backInStockNotifications = false;
        /**
         * Kept as text. getPageIdMessages hands it to ShopUtils2.parseLongOrNull on every call.
         */
        @SerializedName("pageid_messages")
        private String pageIdMessages;
        @SerializedName("showmessagespage")
        private boolean showMessagesPage = false;
        /**
         * Unannotated object read from "currency". It may stay null until getCurrency creates an
         * empty one.
         */
        private Currency currency;
        @SerializedName("openingpage_pagelayout")
        private String openingPageLayout;
        @SerializedName("corporateaccount")
        private boolean corporateAccount = false;
        @SerializedName("addcompanynametodeliveryaddress")
        private boolean addCompanyNameToDeliveryAddress = false;
        /**
         * A plain int, 0 when absent. It is parcelled with writeInt rather than as a byte.
         */
        @SerializedName("ratebannervisits")
        private int rateBannerVisits = 0;
        @SerializedName("updatewarning")
        private String updateWarning;
        /**
         * The service keys below are held as plain strings, and their getters return "" when a key
         * is absent.
         */
        @SerializedName("zendeskapikey")
        private String zendeskApiKey;
        private String whatsapp;
        @SerializedName("facebookanalyticskey")
        private String facebookAnalyticsKey;
        @SerializedName("conditionsurl")
        private String conditionsUrl;
        @SerializedName("facebookmessengerkey")
        private String facebookMessengerKey;
        /**
         * Selects between the two ShopType values through getShopType.
         */
        @SerializedName("shoptype")
        private String shopType;

        /**
         * Opening page layouts skip a number: there is openingpage_5 but no openingpage_4.
         */
        public enum OpeningPageLayout {
            OPENINGPAGE_1("openingpage_1"),
            OPENINGPAGE_2("openingpage_2"),
            OPENINGPAGE_3("openingpage_3"),
            OPENINGPAGE_5("openingpage_5");
            
            private String value;

            private OpeningPageLayout(String str) {
                this.value = str;
            }

            public String value() {
                return this.value;
            }
        }

        /**
         * Update warning keys "warn", "block" and "none". NONE is also the fallback.
         */
        public enum UpdateWarning {
            WARN("warn"),
            BLOCK("block"),
            NONE("none");
            
            private String value;

            private UpdateWarning(String str) {
                this.value = str;
            }

            public String value() {
                return this.value;
            }
        }

        public enum ShopType {
            SHOPIFY("shopify"),
            LIGHTSPEED("lightspeed");
            
            private String value;

            private ShopType(String str) {
                this.value = str;
            }

            public String value() {
                return this.value;
            }
        }

        /**
         * VAT keys "incl_vat" and "excl_vat".
         */
        public enum VatMode {
            INCL_VAT("incl_vat"),
            EXCL_VAT("excl_vat");
            
            private String value;

            private VatMode(String str) {
                this.value = str;
            }

            public String value() {
                return this.value;
            }
        }

        public enum PhoneNumberFormat {
            DEFAULT("default"),
            LIGHTSPEED_LOYALTY("lightspeedloyalty");
            
            private String value;

            private PhoneNumberFormat(String str) {
                this.value = str;
            }

            public String value() {
                return this.value;
            }
        }

        /**
         * Each config value joins two words with a hyphen, such as "browser-both". Matching uses
         * the whole string.
         */
        public enum PaymentFlow {
            BROWSER("browser-both"),
            CUSTOM_TAB("custom_tab-view_controller"),
            WEBVIEW("webview-both");
            
            private String value;

            private PaymentFlow(String str) {
                this.value = str;
            }

            public String value() {
                return this.value;
            }
        }

        /**
         * Returns "" instead of null, so callers can test isEmpty without a null check. The other
         * string getters below behave the same way.
         */
        public String getConditionsUrl() {
            String str = this.conditionsUrl;
            return str == null ? "" : str;
        }

        /**
         * Creates and stores an empty Currency, whose code and value are null, when none was read.
         * Because it is stored, a later writeToParcel writes it instead of a null marker.
         */
        public Currency getCurrency() {
            if (this.currency == null) {
                this.currency = new Currency();
            }
            return this.currency;
        }

        /**
         * Compares the trimmed key with each CartFilter's sortKey ignoring case. Blank or
         * unmatched input gives MOSTVIEWED.
         */
        public CartFilter getDefaultSortingSearch() {
            String str = this.defaultSortingSearch;
            if (str == null || str.trim().isEmpty()) {
                return AppConfig.DEFAULT_GENERAL_SORTING_SEARCH;
            }
            for (CartFilter cartFilter : CartFilter.values()) {
                if (this.defaultSortingSearch.trim().equalsIgnoreCase(cartFilter.sortKey)) {
                    return cartFilter;
                }
            }
            return AppConfig.DEFAULT_GENERAL_SORTING_SEARCH;
        }

        public String getFacebookAnalyticsKey() {
            String str = this.facebookAnalyticsKey;
            return str == null ? "" : str;
        }

        public String getFacebookMessengerKey() {
            String str = this.facebookMessengerKey;
            return str == null ? "" : str;
        }

        /**
         * Trimmed, case-insensitive match against openingpage_1, _2, _3 and _5. Anything else
         * gives OPENINGPAGE_1.
         */
        public OpeningPageLayout getOpeningPageLayout() {
            String str = this.openingPageLayout;
            if (str == null || str.trim().isEmpty()) {
                return AppConfig.DEFAULT_GENERAL_OPENINGPAGE_LAYOUT;
            }
            for (OpeningPageLayout openingPageLayout2 : OpeningPageLayout.values()) {
                if (this.openingPageLayout.trim().equalsIgnoreCase(openingPageLayout2.value())) {
                    return openingPageLayout2;
                }
            }
            return AppConfig.DEFAULT_GENERAL_OPENINGPAGE_LAYOUT;
        }

        /**
         * Converted on each call. The raw string is what gets parcelled and serialized.
         */
        public Long getPageIdMessages() {
            return ShopUtils2.parseLongOrNull(this.pageIdMessages);
        }

        /**
         * "WEBVIEW-BOTH" matches WEBVIEW, while a partial value such as "custom_tab" matches
         * nothing and gives BROWSER.
         */
        public PaymentFlow getPaymentFlow() {
            String str = this.paymentFlow;
            if (str == null || str.trim().isEmpty()) {
                return AppConfig.DEFAULT_GENERAL_PAYMENT_FLOW;
            }
            for (PaymentFlow paymentFlow2 : PaymentFlow.values()) {
                if (this.paymentFlow.trim().equalsIgnoreCase(paymentFlow2.value())) {
                    return paymentFlow2;
                }
            }
            return AppConfig.DEFAULT_GENERAL_PAYMENT_FLOW;
        }

        /**
         * Resolves phonenumberformat ignoring case and outer spaces.
         */
        public PhoneNumberFormat getPhoneNumberFormat() {
            String str = this.phoneNumberFormat;
            if (str == null || str.trim().isEmpty()) {
                return AppConfig.DEFAULT_GENERAL_PHONENUMBER_FORMAT;
            }
            for (PhoneNumberFormat phoneNumberFormat2 : PhoneNumberFormat.values()) {
                if (this.phoneNumberFormat.trim().equalsIgnoreCase(phoneNumberFormat2.value())) {
                    return phoneNumberFormat2;
                }
            }
            return AppConfig.DEFAULT_GENERAL_PHONENUMBER_FORMAT;
        }

        /**
         * Returned as read, 0 when the key was absent.
         */
        public int getRateBannerVisits() {
            return this.rateBannerVisits;
        }

        /**
         * Trimmed, case-insensitive match against the two ShopType values. Anything else gives the
         * ShopType default.
         */
        public ShopType getShopType() {
            String str = this.shopType;
            if (str == null || str.trim().isEmpty()) {
                return AppConfig.DEFAULT_GENERAL_SHOPTYPE;
            }
            for (ShopType shopType2 : ShopType.values()) {
                if (this.shopType.trim().equalsIgnoreCase(shopType2.value())) {
                    return shopType2;
                }
            }
            return AppConfig.DEFAULT_GENERAL_SHOPTYPE;
        }

        /**
         * Resolves updatewarning, so " BLOCK " gives BLOCK.
         */
        public UpdateWarning getUpdateWarning() {
            String str = this.updateWarning;
            if (str == null || str.trim().isEmpty()) {
                return AppConfig.DEFAULT_GENERAL_UPDATEWARNING;
            }
            for (UpdateWarning updateWarning2 : UpdateWarning.values()) {
                if (this.updateWarning.trim().equalsIgnoreCase(updateWarning2.value())) {
                    return updateWarning2;
                }
            }
            return AppConfig.DEFAULT_GENERAL_UPDATEWARNING;
        }

        /**
         * Resolves vat. An unknown value gives INCL_VAT.
         */
        public VatMode getVat() {
            String str = this.vat;
            if (str == null || str.trim().isEmpty()) {
                return AppConfig.DEFAULT_GENERAL_VAT;
            }
            for (VatMode vatMode : VatMode.values()) {
                if (this.vat.trim().equalsIgnoreCase(vatMode.value())) {
                    return vatMode;
                }
            }
            return AppConfig.DEFAULT_GENERAL_VAT;
        }

        /**
         * "" when websiteurl is absent.
         */
        public String getWebsiteUrl() {
            String str = this.websiteUrl;
            return str == null ? "" : str;
        }

        public String getWhatsapp() {
            String str = this.whatsapp;
            return str == null ? "" : str;
        }

        public String getZendeskApiKey() {
            String str = this.zendeskApiKey;
            return str == null ? "" : str;
        }

        /**
         * The boolean getters return the parsed flags unchanged. All default to false when their
         * keys are absent.
         */
        public boolean isAddCompanyNameToDeliveryAddress() {
            return this.addCompanyNameToDeliveryAddress;
        }

        public boolean isBackInStockNotifications() {
            return this.backInStockNotifications;
        }

        public boolean isCorporateAccount() {
            return this.corporateAccount;
        }

        public boolean isEnableEanSearch() {
            return this.enableEanSearch;
        }

        public boolean isGuestOrderViaBrowser() {
            return this.guestOrderViaBrowser;
        }

        public boolean isMobilePhoneNumberRequired() {
            return this.mobilePhoneNumberRequired;
        }

        public boolean isPhoneNumberRequired() {
            return this.phoneNumberRequired;
        }

        public boolean isPreviewApp() {
            return this.previewApp;
        }

        public boolean isShowDropdownForSingleVariant() {
            return this.showDropdownForSingleVariant;
        }

        public boolean isShowMessagesPage() {
            return this.showMessagesPage;
        }

        public boolean isShowWebPagesViaWebview() {
            return this.showWebPagesViaWebview;
        }

        /**
         * Writes fields in an order unrelated to their declarations, starting with shopType.
         * GeneralSettings(Parcel) must read them in exactly this order. Strings, one-byte flags,
         * the nested Currency and one int are interleaved, so a misplaced read shifts every later
         * field.
         */
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(this.shopType);
            parcel.writeString(this.websiteUrl);
            parcel.writeString(this.conditionsUrl);
            parcel.writeByte((byte) (this.phoneNumberRequired ? 1 : 0));
            parcel.writeByte((byte) (this.mobilePhoneNumberRequired ? 1 : 0));
            parcel.writeString(this.phoneNumberFormat);
            parcel.writeByte((byte) (this.showDropdownForSingleVariant ? 1 : 0));
            parcel.writeString(this.defaultSortingSearch);
            parcel.writeString(this.vat);
            parcel.writeByte((byte) (this.previewApp ? 1 : 0));
            parcel.writeByte((byte) (this.enableEanSearch ? 1 : 0));
            parcel.writeByte((byte) (this.showWebPagesViaWebview ? 1 : 0));
            parcel.writeString(this.paymentFlow);
            parcel.writeByte((byte) (this.guestOrderViaBrowser ? 1 : 0));
            parcel.writeByte((byte) (this.backInStockNotifications ? 1 : 0));
            parcel.writeString(this.pageIdMessages);
            parcel.writeByte((byte) (this.showMessagesPage ? 1 : 0));
            // A null currency writes a null marker and is read back as null. getCurrency then
            // replaces it.
            parcel.writeParcelable(this.currency, i);
            parcel.writeString(this.openingPageLayout);
            parcel.writeByte((byte) (this.corporateAccount ? 1 : 0));
            parcel.writeByte((byte) (this.addCompanyNameToDeliveryAddress ? 1 : 0));
            // The only int in the sequence. The reader uses readInt at the same position.
            parcel.writeInt(this.rateBannerVisits);
            parcel.writeString(this.updateWarning);
            parcel.writeString(this.zendeskApiKey);
            parcel.writeString(this.whatsapp);
            parcel.writeString(this.facebookAnalyticsKey);
            parcel.writeString(this.facebookMessengerKey);
        }

        /**
         * Currency code and value as two plain strings, either possibly null. Unlike the outer
         * getters, these return null as it is.
         */
        public static class Currency implements Parcelable, Serializable {
            public static final Creator<Currency> CREATOR = new Creator<Currency>() {

                @Override
                public Currency createFromParcel(Parcel parcel) {
                    return new Currency(parcel);
                }

                @Override
                public Currency[] newArray(int i) {
                    return new Currency[i];
                }
            };
            private String code;
            private String value;

            public int describeContents() {
                return 0;
            }

            public Currency() {
            }

            public String getCode() {
                return this.code;
            }

            public String getValue() {
                return this.value;
            }

            /**
             * Writes code, then value. Currency(Parcel) reads them in that order.
             */
            public void writeToParcel(Parcel parcel, int i) {
                parcel.writeString(this.code);
                parcel.writeString(this.value);
            }

            public Currency(Parcel parcel) {
                this.code = parcel.readString();
                this.value = parcel.readString();
            }
        }

        public int describeContents() {
            return 0;
        }

        public GeneralSettings() {
        }

        /**
         * Mirrors writeToParcel field for field.
         */
        public GeneralSettings(Parcel parcel) {
            this.shopType = parcel.readString();
            this.websiteUrl = parcel.readString();
            this.conditionsUrl = parcel.readString();
            this.phoneNumberRequired = parcel.readByte() != 0;
            this.mobilePhoneNumberRequired = parcel.readByte() != 0;
            this.phoneNumberFormat = parcel.readString();
            this.showDropdownForSingleVariant = parcel.readByte() != 0;
            this.defaultSortingSearch = parcel.readString();
            this.vat = parcel.readString();
            this.previewApp = parcel.readByte() != 0;
            this.enableEanSearch = parcel.readByte() != 0;
            this.showWebPagesViaWebview = parcel.readByte() != 0;
            this.paymentFlow = parcel.readString();
            this.guestOrderViaBrowser = parcel.readByte() != 0;
            this.backInStockNotifications = parcel.readByte() != 0;
            this.pageIdMessages = parcel.readString();
            this.showMessagesPage = parcel.readByte() != 0;
            // The class loader lets the Parcel find Currency's CREATOR from the class name stored
            // by writeParcelable.
            this.currency = (Currency) parcel.readParcelable(Currency.class.getClassLoader());
            this.openingPageLayout = parcel.readString();
            this.corporateAccount = parcel.readByte() != 0;
            this.addCompanyNameToDeliveryAddress = parcel.readByte() != 0;
            // readInt here pairs with the writeInt of rateBannerVisits.
            this.rateBannerVisits = parcel.readInt();
            this.updateWarning = parcel.readString();
            this.zendeskApiKey = parcel.readString();
            this.whatsapp = parcel.readString();
            this.facebookAnalyticsKey = parcel.readString();
            this.facebookMessengerKey = parcel.readString();
        }
    }

    /**
     * Logo and splash image settings, each an ImageConfig with a source image, ratio and resizing.
     */
    public static class ImageSettings implements Parcelable, Serializable {
        public static final Creator<ImageSettings> CREATOR = new Creator<ImageSettings>() {

            @Override
            public ImageSettings createFromParcel(Parcel parcel) {
                return new ImageSettings(parcel);
            }

            @Override
            public ImageSettings[] newArray(int i) {
                return new ImageSettings[i];
            }
        };
        /**
         * Unannotated, so it is read from "logo". The splash image comes from "splashimage".
         */
        private ImageConfig logo;
        @SerializedName("splashimage")
        private ImageConfig splashImage;

        public int describeContents() {
            return 0;
        }

        public ImageSettings() {
        }

        /**
         * When logo is null, builds and keeps an ImageConfig with an empty source, the ratio
         * string "1.0:1.0" formatted from the default array, and "FIT_CENTER". Its getters then
         * parse those strings back, giving {1.0, 1.0} and FIT_CENTER, and the result is never
         * null.
         */
        public ImageConfig getLogo() {
            if (this.logo == null) {
                // Formats without the "H, " prefix because the string is stored as raw imageratio,
                // which getImageRatio must be able to split on the colon.
                this.logo = new ImageConfig(new ImageConfig.ImageSource2(), String.format(Locale.ENGLISH, "%.1f:%.1f", Float.valueOf(AppConfig.DEFAULT_IMAGES_IMAGERATIO[0]), Float.valueOf(AppConfig.DEFAULT_IMAGES_IMAGERATIO[1])), AppConfig.DEFAULT_IMAGES_IMAGERESIZING.type());
            }
            return this.logo;
        }

        /**
         * Same lazy fallback for the splash image.
         */
        public ImageConfig getSplashImage() {
            if (this.splashImage == null) {
                this.splashImage = new ImageConfig(new ImageConfig.ImageSource2(), String.format(Locale.ENGLISH, "%.1f:%.1f", Float.valueOf(AppConfig.DEFAULT_IMAGES_IMAGERATIO[0]), Float.valueOf(AppConfig.DEFAULT_IMAGES_IMAGERATIO[1])), AppConfig.DEFAULT_IMAGES_IMAGERESIZING.type());
            }
            return this.splashImage;
        }

        /**
         * A logo or splash image that was never read nor requested is still null and is written as
         * a null marker.
         */
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeParcelable(this.logo, i);
            parcel.writeParcelable(this.splashImage, i);
        }

        /**
         * One image's settings. It has only the three-argument constructor and the Parcel
         * constructor.
         */
        public static class ImageConfig implements Parcelable, Serializable {
            public static final Creator<ImageConfig> CREATOR = new Creator<ImageConfig>() {

                @Override
                public ImageConfig createFromParcel(Parcel parcel) {
                    return new ImageConfig(parcel);
                }

                @Override
                public ImageConfig[] newArray(int i) {
                    return new ImageConfig[i];
                }
            };
            /**
             * Read from the key "default", which cannot be a Java field name because default is a
             * keyword, so the field is called mDefault.
             */
            @SerializedName("default")
            private ImageSource2 mDefault;
            @SerializedName("imageratio")
            private String imageRatio;
            @SerializedName("imageresizing")
            private String imageResizing;

            public int describeContents() {
                return 0;
            }

            /**
             * Used by ImageSettings to build fallback instances. The strings are stored raw and
             * parsed only by the getters.
             */
            public ImageConfig(ImageSource2 imageSource2, String str, String str2) {
                this.mDefault = imageSource2;
                this.imageRatio = str;
                this.imageResizing = str2;
            }

            /**
             * Creates and keeps an empty ImageSource2 when the key was absent. Its URL is then
             * null and its sizes 0.
             */
            public ImageSource2 getDefault() {
                if (this.mDefault == null) {
                    this.mDefault = new ImageSource2();
                }
                return this.mDefault;
            }

            /**
             * Parses imageratio, falling back to the shared image default array.
             */
            public float[] getImageRatio() {
                return ColorResolver.getImageRatio(this.imageRatio, AppConfig.DEFAULT_IMAGES_IMAGERATIO);
            }

            /**
             * Formats the ratio as "H, w:h". A fallback instance gives "H, 1.0:1.0".
             */
            public String getImageRatioFormatted() {
                return ColorResolver.getImageRatioFormatted(this.imageRatio, AppConfig.DEFAULT_IMAGES_IMAGERATIO);
            }

            /**
             * Resolves imageresizing, falling back to FIT_CENTER.
             */
            public ColorResolver.ImageResizing getImageResizing() {
                return ColorResolver.getImageResizing(this.imageResizing, AppConfig.DEFAULT_IMAGES_IMAGERESIZING);
            }

            /**
             * Writes the source as a nested Parcelable, then the two strings. ImageConfig(Parcel)
             * reads them in that order.
             */
            public void writeToParcel(Parcel parcel, int i) {
                parcel.writeParcelable(this.mDefault, i);
                parcel.writeString(this.imageRatio);
                parcel.writeString(this.imageResizing);
            }

            /**
             * The image itself: a URL plus width and height as floats, which stay 0 and null when
             * absent.
             */
            public static class ImageSource2 implements Parcelable, Serializable {
                public static final Creator<ImageSource2> CREATOR = new Creator<ImageSource2>() {

                    @Override
                    public ImageSource2 createFromParcel(Parcel parcel) {
                        return new ImageSource2(parcel);
                    }

                    @Override
                    public ImageSource2[] newArray(int i) {
                        return new ImageSource2[i];
                    }
                };
                private float height;
                private String url;
                private float width;

                public int describeContents() {
                    return 0;
                }

                public ImageSource2() {
                }

                public float getHeight() {
                    return this.height;
                }

                public String getUrl() {
                    return this.url;
                }

                public float getWidth() {
                    return this.width;
                }

                /**
                 * Writes url, width, height, which is not the declaration order.
                 * ImageSource2(Parcel) reads url, width, height as well.
                 */
                public void writeToParcel(Parcel parcel, int i) {
                    parcel.writeString(this.url);
                    parcel.writeFloat(this.width);
                    parcel.writeFloat(this.height);
                }

                public ImageSource2(Parcel parcel) {
                    this.url = parcel.readString();
                    this.width = parcel.readFloat();
                    this.height = parcel.readFloat();
                }
            }

            /**
             * Reads the nested source first, matching writeToParcel, then the ratio and resizing
             * strings.
             */
            public ImageConfig(Parcel parcel) {
                this.mDefault = (ImageSource2) parcel.readParcelable(ImageSource2.class.getClassLoader());
                this.imageRatio = parcel.readString();
                this.imageResizing = parcel.readString();
            }
        }

        /**
         * Reads logo then splash image, matching writeToParcel.
         */
        public ImageSettings(Parcel parcel) {
            this.logo = (ImageConfig) parcel.readParcelable(ImageConfig.class.getClassLoader());
            this.splashImage = (ImageConfig) parcel.readParcelable(ImageConfig.class.getClassLoader());
        }
    }

    /**
     * Four dynamic link strings read from keys prefixed "dynamiclink_". Each getter turns null
     * into "".
     */
    public static class DynamicLinkConfig implements Parcelable, Serializable
    {
        public static final Creator<DynamicLinkConfig> CREATOR = new Creator<DynamicLinkConfig>()
        {
            @Override
            public DynamicLinkConfig createFromParcel(Parcel parcel)
            {
                return new DynamicLinkConfig(parcel);
            }


            @Override
            public DynamicLinkConfig[] newArray(int i)
            {
                return new DynamicLinkConfig[i];
            }
        };
        /**
         * The annotation values carry the prefix while the fields use camel case. Only the
         * annotation has to match the JSON.
         */
        @SerializedName("dynamiclink_domain")
        private String dynamicLinkDomain;

        @SerializedName("dynamiclink_iosibi")
        private String dynamicLinkIosIbi;

        @SerializedName("dynamiclink_androidapn")
        private String dynamicLinkAndroidApn;

        @SerializedName("dynamiclink_iosisi")
        private String dynamicLinkIosIsi;


        public DynamicLinkConfig()
        {

        }


        @Override
        public int describeContents()
        {
            return 0;
        }


        /**
         * "" when dynamiclink_androidapn is absent, so callers need no null check.
         */
        public String getDynamicLinkAndroidApn()
        {
            return dynamicLinkAndroidApn == null ? "" : dynamicLinkAndroidApn;
        }


        /**
         * "" when dynamiclink_domain is absent.
         */
        public String getDynamicLinkDomain()
        {
            return dynamicLinkDomain == null ? "" : dynamicLinkDomain;
        }


        public String getDynamicLinkIosIbi()
        {
            return dynamicLinkIosIbi == null ? "" : dynamicLinkIosIbi;
        }


        public String getDynamicLinkIosIsi()
        {
            return dynamicLinkIosIsi == null ? "" : dynamicLinkIosIsi;
        }


        @Override
        public void writeToParcel(Parcel parcel, int i)
        {
            // Written in field order, and DynamicLinkConfig(Parcel) reads the same order.
            // Exchanging two of these lines would swap two of the strings after a round trip.
            parcel.writeString(dynamicLinkDomain);
            parcel.writeString(dynamicLinkIosIbi);
            parcel.writeString(dynamicLinkAndroidApn);
            parcel.writeString(dynamicLinkIosIsi);
        }


        public DynamicLinkConfig(Parcel parcel)
        {
            // Mirrors writeToParcel string for string.
            dynamicLinkDomain = parcel.readString();
            dynamicLinkIosIbi = parcel.readString();
            dynamicLinkAndroidApn = parcel.readString();
            dynamicLinkIosIsi = parcel.readString();
        }
    }

    // Holder of the app's text strings.
    /***
     * UI texts delivered in the config JSON, one String per key. A key missing from the JSON
     * leaves its field null.
     * <p>
     * Every label is a plain String, which keeps both the Parcel and the Serializable form flat.
     * Each one is restored with readString, which gives null wherever null was written, so any
     * label may be null after unparceling and callers have to allow for that.
     * <p>
     * Static, so an instance needs no enclosing AppConfig. A non-static inner class would carry a
     * hidden reference to an outer instance, and every deserializer and serializer would have to
     * handle it.
     * <p>
     * The pieces this class was merged from called it TextSettings.
     * TextSettings holds the page texts,
     * read through the get methods
     * <p>
     * AppConfig can travel between components either as a Parcelable or through Java serialization.
     * Java serialization walks every non-transient field, so any nested settings object held here must
     * also implement Serializable. That is why TextSettings implements both interfaces.
     * <p>
     * A Serializable object fails at write time if any field holds a value whose class is not
     * Serializable. Any nested type stored here needs the same interfaces, which is why TextSettings
     * implements the same pair. A Parcel is read back in the exact order it was written, so every
     * added field must go into both the parcel write and the parcel read at the same position.
     */
    public static class Labels implements Parcelable, Serializable
    {
        /**
         * Keys without an annotation, such as "add" or "address", are read under the field name.
         */
        private String add;

        private String address;

        /**
         * Annotated keys use underscores while the field is camel case. The annotation value is
         * what has to match the JSON.
         */
        @SerializedName("address_remove")
        private String addressRemove;

        private String addresses;

        @SerializedName("addresses_load_failed")
        private String addressesLoadFailed;

        @SerializedName("action_download")
        private String actionDownload;

        @SerializedName("action_ignore")
        private String actionIgnore;

        @SerializedName("action_remind_later")
        private String actionRemindLater;

        @SerializedName("action_update")
        private String actionUpdate;

        @SerializedName("add_address")
        private String addAddress;

        @SerializedName("add_all_to_cart")
        private String addAllToCart;

        @SerializedName("add_new_address")
        private String addNewAddress;

        @SerializedName("add_review")
        private String addReview;

        @SerializedName("add_to_cart")
        private String addToCart;

        @SerializedName("adding_review_failed")
        private String addingReviewFailed;

        @SerializedName("alert_dialog_close")
        private String alertDialogClose;

        @SerializedName("alert_dialog_go_to_website")
        private String alertDialogGoToWebsite;

        @SerializedName("alert_dialog_no")
        private String alertDialogNo;

        @SerializedName("alert_dialog_retry")
        private String alertDialogRetry;

        @SerializedName("also_viewed")
        private String alsoViewed;

        @SerializedName("also_something_for_you")
        private String alsoSomethingForYou;

        @SerializedName("auth_failed")
        private String authFailed;

        private String backorder;

        @SerializedName("billing_address")
        private String billingAddress;

        @SerializedName("billing_address_same_as_delivery")
        private String billingAddressSameAsDelivery;

        /**
         * The bottom bar labels all share the "bottom_bar_" prefix in the JSON.
         */
        @SerializedName("bottom_bar_chat")
        private String bottomBarChat;

        @SerializedName("bottom_bar_home")
        private String bottomBarHome;

        @SerializedName("bottom_bar_menu")
        private String bottomBarMenu;

        @SerializedName("bottom_bar_profile")
        private String bottomBarProfile;

        @SerializedName("bottom_bar_search")
        private String bottomBarSearch;

        @SerializedName("bottom_bar_shopping_cart")
        private String bottomBarShoppingCart;

        @SerializedName("bottom_bar_wishlist")
        private String bottomBarWishlist;

        @SerializedName("brands_menu")
        private String brandsMenu;

        private String business;

        private String cancel;

        @SerializedName("cart_extra_information")
        private String cartExtraInformation;

        @SerializedName("cart_express_checkout_button")
        private String cartExpressCheckoutButton;

        /**
         * The digits belong to the JSON key and are matched literally. The field name only mirrors
         * them, and the annotation decides what is read.
         * <p>
         * The key spells the number apart with underscores, cart_5_discount_..., while the field
         * joins it as cart5Discount. Search by the key string rather than by the field name when
         * matching these to the config.
         * <p>
         * The JSON key writes the digits with underscores ("cart_5_discount_100eur_applied"),
         * while the field uses camel case. Only the annotation connects the two, so it must stay
         * when the field is renamed.
         */
        @SerializedName("cart_5_discount_100eur_applied")
        private String cart5Discount100EurApplied;

        @SerializedName("cart_5_discount_75eur_applied")
        private String cart5Discount75EurApplied;

        @SerializedName("cart_5_discount_slogan")
        private String cart5DiscountSlogan;

        @SerializedName("cart_stock_dropdown")
        private String cartStockDropdown;

        @SerializedName("cart_stock_value")
        private String cartStockValue;

        @SerializedName("cart_we_will_order_one")
        private String cartWeWillOrderOne;

        /**
         * Unannotated, read from "category".
         */
        private String category;

        @SerializedName("category_not_found")
        private String categoryNotFound;

        @SerializedName("chamber_of_commerce")
        private String chamberOfCommerce;

        @SerializedName("click_back_to_exit")
        private String clickBackToExit;

        @SerializedName("change_password")
        private String changePassword;

        @SerializedName("change_password_failed")
        private String changePasswordFailed;

        private String checkout;

        private String choose;

        @SerializedName("choose_gift")
        private String chooseGift;

        private String city;

        @SerializedName("company_name")
        private String companyName;

        @SerializedName("company_name_business")
        private String companyNameBusiness;

        private String condition;

        @SerializedName("confirm_password")
        private String confirmPassword;

        @SerializedName("confirmation_title")
        private String confirmationTitle;

        @SerializedName("continue_shopping")
        private String continueShopping;

        /**
         * Singular and plural unit words come as separate keys, for example counter_text_day and
         * counter_text_days. Choosing between them is left to the code that uses the labels.
         * <p>
         * The counter texts arrive as separate singular and plural keys, such as counter_text_day
         * and counter_text_days. Nothing in this class chooses between them, so the caller picks
         * one by its own count.
         */
        @SerializedName("counter_text")
        private String counterText;

        @SerializedName("counter_text_day")
        private String counterTextDay;

        @SerializedName("counter_text_hour")
        private String counterTextHour;

        @SerializedName("counter_text_minute")
        private String counterTextMinute;

        @SerializedName("counter_text_second")
        private String counterTextSecond;

        @SerializedName("counter_text_days")
        private String counterTextDays;

        @SerializedName("counter_text_hours")
        private String counterTextHours;

        @SerializedName("counter_text_minutes")
        private String counterTextMinutes;

        @SerializedName("counter_text_seconds")
        private String counterTextSeconds;

        private String country;

        @SerializedName("creating_order_failed")
        private String creatingOrderFailed;

        @SerializedName("creating_share_link")
        private String creatingShareLink;

        @SerializedName("creating_short_link")
        private String creatingShortLink;

        @SerializedName("customer_reviews")
        private String customerReviews;

        @SerializedName("customer_type")
        private String customerType;

        private String date;

        @SerializedName("default_address")
        private String defaultAddress;

        @SerializedName("default_address_checkbox")
        private String defaultAddressCheckbox;

        @SerializedName("default_address_checkbox_profile")
        private String defaultAddressCheckboxProfile;

        @SerializedName("delivery_address")
        private String deliveryAddress;

        @SerializedName("delivery_billing_address")
        private String deliveryBillingAddress;

        @SerializedName("delivery_billing_addresses_missing")
        private String deliveryBillingAddressesMissing;

        @SerializedName("delivery_handling")
        private String deliveryHandling;

        @SerializedName("delivery_method")
        private String deliveryMethod;

        private String description;

        private String discount;

        @SerializedName("discount_code")
        private String discountCode;

        private String done;

        private String edit;

        @SerializedName("edit_address")
        private String editAddress;

        @SerializedName("edit_your_profile")
        private String editYourProfile;

        @SerializedName("email_address")
        private String emailAddress;

        @SerializedName("empty_orders")
        private String emptyOrders;

        @SerializedName("empty_shopping_cart")
        private String emptyShoppingCart;

        @SerializedName("empty_wishlist")
        private String emptyWishlist;

        @SerializedName("enter_your_email")
        private String enterYourEmail;

        @SerializedName("enter_your_password")
        private String enterYourPassword;

        @SerializedName("error_creating_share_link")
        private String errorCreatingShareLink;

        @SerializedName("error_creating_short_link")
        private String errorCreatingShortLink;

        @SerializedName("error_billing_address_not_selected")
        private String errorBillingAddressNotSelected;

        @SerializedName("error_delivery_address_not_selected")
        private String errorDeliveryAddressNotSelected;

        @SerializedName("error_delivery_method_not_selected")
        private String errorDeliveryMethodNotSelected;

        @SerializedName("error_email_invalid")
        private String errorEmailInvalid;

        @SerializedName("error_field_required")
        private String errorFieldRequired;

        @SerializedName("error_fdl_domain_missing")
        private String errorFdlDomainMissing;

        @SerializedName("error_google_play_services_missing")
        private String errorGooglePlayServicesMissing;

        @SerializedName("error_loading_data_text")
        private String errorLoadingDataText;

        @SerializedName("error_loading_data_title")
        private String errorLoadingDataTitle;

        @SerializedName("error_loading_payment_methods")
        private String errorLoadingPaymentMethods;

        @SerializedName("error_loading_payment_status")
        private String errorLoadingPaymentStatus;

        @SerializedName("error_loading_shipment_status")
        private String errorLoadingShipmentStatus;

        @SerializedName("error_password_invalid")
        private String errorPasswordInvalid;

        @SerializedName("error_password_match")
        private String errorPasswordMatch;

        @SerializedName("error_payment_method_not_selected")
        private String errorPaymentMethodNotSelected;

        @SerializedName("error_url_not_found")
        private String errorUrlNotFound;

        /**
         * The key spells the words out as "example_gmail_com". The getter returns whatever text
         * the config holds.
         */
        @SerializedName("example_gmail_com")
        private String exampleGmailCom;

        /**
         * A key of its own, separate from subtotal_excl_vat and total_incl_vat further down.
         */
        @SerializedName("ex_vat")
        private String exVat;

        @SerializedName("filter_confirm")
        private String filterConfirm;

        /**
         * The featured product labels end in "_home_1", "_home_2" and "_home_3", while the fields
         * end in plain digits.
         */
        @SerializedName("featured_products_below_home_1")
        private String featuredProductsBelowHome1;

        @SerializedName("featured_products_below_home_2")
        private String featuredProductsBelowHome2;

        @SerializedName("featured_products_below_home_3")
        private String featuredProductsBelowHome3;

        @SerializedName("filters_title")
        private String filtersTitle;

        private String filtering;

        @SerializedName("find_product")
        private String findProduct;

        @SerializedName("first_name")
        private String firstName;

        @SerializedName("for_the_attention_of")
        private String forTheAttentionOf;

        @SerializedName("forgot_password")
        private String forgotPassword;

        @SerializedName("filters_reset")
        private String filtersReset;

        private String gift;

        @SerializedName("gifts_title")
        private String giftsTitle;

        @SerializedName("home_topbar_subtitle")
        private String homeTopbarSubtitle;

        @SerializedName("home_topbar_title")
        private String homeTopbarTitle;

        @SerializedName("house_number")
        private String houseNumber;

        @SerializedName("house_number_ext")
        private String houseNumberExt;

        @SerializedName("identification_number")
        private String identificationNumber;

        @SerializedName("in_stock")
        private String inStock;

        private String incl;

        private String information;

        private String item;

        @SerializedName("item_found")
        private String itemFound;

        private String items;

        @SerializedName("items_found")
        private String itemsFound;

        @SerializedName("last_name")
        private String lastName;

        @SerializedName("load_filters")
        private String loadFilters;

        @SerializedName("log_in")
        private String logIn;

        private String messages;

        @SerializedName("messages_page_button")
        private String messagesPageButton;

        @SerializedName("more_from")
        private String moreFrom;

        @SerializedName("mobile_phone_number")
        private String mobilePhoneNumber;

        @SerializedName("mobile_phone_number_required")
        private String mobilePhoneNumberRequired;

        private String more;

        @SerializedName("middle_name_optional")
        private String middleNameOptional;

        @SerializedName("minimum_order_amount")
        private String minimumOrderAmount;

        @SerializedName("my_profile")
        private String myProfile;

        private String name;

        @SerializedName("new_customer")
        private String newCustomer;

        /**
         * The "_q" suffix belongs to the key and survives in the field name as a capital Q. The
         * same holds for "search_q".
         */
        @SerializedName("new_customer_q")
        private String newCustomerQ;

        @SerializedName("new_password")
        private String newPassword;

        private String newsletters;

        @SerializedName("newsletters_description")
        private String newslettersDescription;

        @SerializedName("no_browsers_found")
        private String noBrowsersFound;

        @SerializedName("no_gift_selected")
        private String noGiftSelected;

        @SerializedName("no_products_found")
        private String noProductsFound;

        @SerializedName("no_reviews")
        private String noReviews;

        @SerializedName("no_thanks")
        private String noThanks;

        @SerializedName("notify_me")
        private String notifyMe;

        @SerializedName("not_in_stock")
        private String notInStock;

        @SerializedName("not_in_stock_button")
        private String notInStockButton;

        @SerializedName("only_items_in_stock_formatted")
        private String onlyItemsInStockFormatted;

        /**
         * The digit sits between underscores in the key, "only_1_item_in_stock", and joins the
         * words in the field name.
         */
        @SerializedName("only_1_item_in_stock")
        private String only1ItemInStock;

        @SerializedName("only_registered_users")
        private String onlyRegisteredUsers;

        @SerializedName("open_with")
        private String openWith;

        @SerializedName("order_number")
        private String orderNumber;

        @SerializedName("order_as_a_guest")
        private String orderAsAGuest;

        /**
         * The key is "orderpage" without a separator while the field name splits it. Only the
         * annotation value has to match the JSON.
         * <p>
         * "orderpage" is one word in the key but two in the field name (orderPage). Only the
         * annotation makes them match.
         */
        @SerializedName("orderpage_extra_information")
        private String orderPageExtraInformation;

        @SerializedName("orders_load_failed")
        private String ordersLoadFailed;

        @SerializedName("order_comment_header")
        private String orderCommentHeader;

        @SerializedName("order_comment_text")
        private String orderCommentText;

        @SerializedName("order_details")
        private String orderDetails;

        /**
         * The status keys run "paymentstatus" and "shippingstatus" together as one word, while the
         * field names split them.
         */
        @SerializedName("order_paymentstatus_awaiting")
        private String orderPaymentStatusAwaiting;

        @SerializedName("order_paymentstatus_paid")
        private String orderPaymentStatusPaid;

        @SerializedName("order_qty")
        private String orderQty;

        @SerializedName("order_shippingstatus_awaiting")
        private String orderShippingStatusAwaiting;

        @SerializedName("order_shippingstatus_cancelled")
        private String orderShippingStatusCancelled;

        @SerializedName("order_shippingstatus_shipped")
        private String orderShippingStatusShipped;

        @SerializedName("order_title")
        private String orderTitle;

        private String orders;

        private String overview;

        @SerializedName("overview_product_not_in_stock")
        private String overviewProductNotInStock;

        private String password;

        private String pay;

        @SerializedName("payment_failed")
        private String paymentFailed;

        @SerializedName("payment_method")
        private String paymentMethod;

        @SerializedName("payment_status")
        private String paymentStatus;

        @SerializedName("payment_title")
        private String paymentTitle;

        private String personal;

        /**
         * The key spells "phonenumber" and "textinfield" as single words. Keep the annotation as
         * is even though the field name differs.
         * <p>
         * The key runs "phonenumber" and "textinfield" together, while the field name capitalises
         * each word. Only the annotation makes them match. This is a separate key from
         * "phone_number" on the next field.
         */
        @SerializedName("phonenumber_textinfield")
        private String phoneNumberTextInField;

        @SerializedName("phone_number")
        private String phoneNumber;

        @SerializedName("phone_number_required")
        private String phoneNumberRequired;

        @SerializedName("please_rate_item")
        private String pleaseRateItem;

        @SerializedName("please_select")
        private String pleaseSelect;

        @SerializedName("please_wait")
        private String pleaseWait;

        private String postcode;

        private String price;

        @SerializedName("price_incl_vat")
        private String priceInclVat;

        @SerializedName("price_from")
        private String priceFrom;

        @SerializedName("proceed_to_payment")
        private String proceedToPayment;

        @SerializedName("processing_your_order")
        private String processingYourOrder;

        @SerializedName("product_express_checkout_button")
        private String productExpressCheckoutButton;

        @SerializedName("product_not_available")
        private String productNotAvailable;

        @SerializedName("product_stock_dropdown")
        private String productStockDropdown;

        @SerializedName("product_stock_value")
        private String productStockValue;

        @SerializedName("prompt_move_camera_closer")
        private String promptMoveCameraCloser;

        @SerializedName("prompt_point_at_a_barcode")
        private String promptPointAtABarcode;

        @SerializedName("prompt_searching")
        private String promptSearching;

        private String province;

        @SerializedName("province_missing")
        private String provinceMissing;

        private String quantity;

        @SerializedName("rate_app")
        private String rateApp;

        @SerializedName("rate_app_subtitle")
        private String rateAppSubtitle;

        @SerializedName("rate_us")
        private String rateUs;

        private String rating;

        @SerializedName("read_less")
        private String readLess;

        @SerializedName("read_more")
        private String readMore;

        @SerializedName("receive_when_in_stock")
        private String receiveWhenInStock;

        @SerializedName("recently_viewed")
        private String recentlyViewed;

        @SerializedName("refresh_filters")
        private String refreshFilters;

        @SerializedName("related_products")
        private String relatedProducts;

        private String register;

        @SerializedName("registration_failed")
        private String registrationFailed;

        @SerializedName("release_notification_block_text")
        private String releaseNotificationBlockText;

        @SerializedName("release_notification_block_title")
        private String releaseNotificationBlockTitle;

        @SerializedName("release_notification_warning_text")
        private String releaseNotificationWarningText;

        @SerializedName("release_notification_warning_title")
        private String releaseNotificationWarningTitle;

        /**
         * The key spells "discountcode" as one word. The field name keeps that spelling as
         * Discountcode.
         */
        @SerializedName("removing_discountcode_failed")
        private String removingDiscountcodeFailed;

        @SerializedName("request_password")
        private String requestPassword;

        @SerializedName("reset_password")
        private String resetPassword;

        private String reviews;

        @SerializedName("reviews_load_failed")
        private String reviewsLoadFailed;

        @SerializedName("saving_address_failed")
        private String savingAddressFailed;

        /**
         * Label text under the key "search". HomepageConfig and OverviewSettings also read a
         * "search" key, but those hold layout keys in their own sections.
         */
        private String search;

        @SerializedName("search_hint")
        private String searchHint;
        @SerializedName("search_q")
        private String searchQ;
        @SerializedName("searched_for")
        private String searchedFor;
        @SerializedName("see_also")
        private String seeAlso;
        @SerializedName("select_address")
        private String selectAddress;
        @SerializedName("select_billing_address")
        private String selectBillingAddress;
        @SerializedName("select_country")
        private String selectCountry;
        @SerializedName("select_delivery_address")
        private String selectDeliveryAddress;
        @SerializedName("select_language")
        private String selectLanguage;
        @SerializedName("select_province")
        private String selectProvince;
        @SerializedName("selecting_delivery_method_failed")
        private String selectingDeliveryMethodFailed;
        @SerializedName("selecting_payment_method_failed")
        private String selectingPaymentMethodFailed;
        @SerializedName("send_reset_description")
        private String sendResetDescription;
        @SerializedName("send_reset_failed")
        private String sendResetFailed;
        @SerializedName("send_review")
        private String sendReview;
        private String settings;
        @SerializedName("share_wishlist")
        private String shareWishlist;
        @SerializedName("share_with")
        private String shareWith;
        /**
         * The key "shippingstatus_status" differs from the field name shippingStatus in more than
         * letter case. Keep the annotation when renaming the field.
         */
        @SerializedName("shippingstatus_status")
        private String shippingStatus;
        /**
         * Two separate keys, ending in "_be" and "_nl", each held in its own field.
         */
        @SerializedName("shipping_cost_info_be")
        private String shippingCostInfoBe;
        @SerializedName("shipping_cost_info_nl")
        private String shippingCostInfoNl;
        @SerializedName("shopping_cart_title")
        private String shoppingCartTitle;
        @SerializedName("show_all")
        private String showAll;
        @SerializedName("sign_out")
        private String signOut;
        @SerializedName("snackbar_close")
        private String snackbarClose;
        @SerializedName("snackbar_failed_adding_to_cart")
        private String snackbarFailedAddingToCart;
        @SerializedName("snackbar_failed_delete")
        private String snackbarFailedDelete;
        @SerializedName("snackbar_item_added_to_cart")
        private String snackbarItemAddedToCart;
        @SerializedName("snackbar_items_added_to_cart")
        private String snackbarItemsAddedToCart;
        @SerializedName("snackbar_item_deleted")
        private String snackbarItemDeleted;
        @SerializedName("snackbar_no_connection")
        private String snackbarNoConnection;
        @SerializedName("snackbar_open")
        private String snackbarOpen;
        @SerializedName("snackbar_request_cannot_be_processed")
        private String snackbarRequestCannotBeProcessed;
        @SerializedName("snackbar_retry")
        private String snackbarRetry;
        @SerializedName("snackbar_thank_you_review")
        private String snackbarThankYouReview;
        @SerializedName("snackbar_undo")
        private String snackbarUndo;
        @SerializedName("sort_by_mostviewed")
        private String sortByMostviewed;
        @SerializedName("sort_by_name_asc")
        private String sortByNameAsc;
        @SerializedName("sort_by_name_desc")
        private String sortByNameDesc;
        @SerializedName("sort_by_newest")
        private String sortByNewest;
        @SerializedName("sort_by_price_asc")
        private String sortByPriceAsc;
        @SerializedName("sort_by_price_desc")
        private String sortByPriceDesc;
        @SerializedName("sort_by_reset")
        private String sortByReset;
        @SerializedName("sort_by_title")
        private String sortByTitle;
        /**
         * Unannotated, read from "sorting".
         */
        private String sorting;
        private String specifications;
        @SerializedName("specify_delivery_address_for_discount")
        private String specifyDeliveryAddressForDiscount;
        @SerializedName("spend_another_for_gift")
        private String spendAnotherForGift;
        @SerializedName("spend_more")
        private String spendMore;
        @SerializedName("start_chat")
        private String startChat;
        private String street;
        @SerializedName("subtotal_excl_vat")
        private String subtotalExclVat;
        @SerializedName("subtotal_excl_vat_checkout")
        private String subtotalExclVatCheckout;
        @SerializedName("terms_conditions_accent_text")
        private String termsConditionsAccentText;
        @SerializedName("terms_conditions_full")
        private String termsConditionsFull;
        @SerializedName("the_same_as_delivery_address")
        private String theSameAsDeliveryAddress;
        @SerializedName("to_charge")
        private String toCharge;
        @SerializedName("toolbar_close_button")
        private String toolbarCloseButton;
        @SerializedName("toolbar_next_button")
        private String toolbarNextButton;
        @SerializedName("toolbar_save_button")
        private String toolbarSaveButton;
        private String total;
        @SerializedName("total_incl_vat")
        private String totalInclVat;
        @SerializedName("total_incl_vat_checkout")
        private String totalInclVatCheckout;
        @SerializedName("unknown_link")
        private String unknownLink;
        @SerializedName("unknown_link_cancel")
        private String unknownLinkCancel;
        @SerializedName("unknown_link_continue")
        private String unknownLinkContinue;
        @SerializedName("updating_address_failed")
        private String updatingAddressFailed;
        @SerializedName("updating_order_failed")
        private String updatingOrderFailed;
        @SerializedName("updating_personal_details")
        private String updatingPersonalDetails;
        @SerializedName("updating_personal_details_failed")
        private String updatingPersonalDetailsFailed;
        @SerializedName("userprofile_load_failed")
        private String userprofileLoadFailed;
        @SerializedName("userprofile_loading")
        private String userprofileLoading;
        private String validate;
        @SerializedName("validating_discountcode_failed")
        private String validatingDiscountcodeFailed;
        @SerializedName("variant_in_stock")
        private String variantInStock;
        @SerializedName("variant_not_in_stock")
        private String variantNotInStock;
        /**
         * A label text, unrelated to GeneralSettings' VAT mode even though both sections read a
         * key "vat".
         */
        private String vat;
        @SerializedName("view_results")
        private String viewResults;
        @SerializedName("we_will_order_one")
        private String weWillOrderOne;
        @SerializedName("wishlist_title")
        private String wishlistTitle;
        @SerializedName("write_a_review")
        private String writeAReview;
        @SerializedName("you_are_getting_gift")
        private String youAreGettingGift;

        /**
         * Used by Gson. Every label starts null and stays null when its key is missing.
         */
        public Labels() {
        }

        // Restores every label from the parcel in a fixed order.
        public Labels(Parcel in) {
            // The reads follow writeToParcel exactly. That order is close to alphabetical by field
            // name but differs from the declaration order, so the write method, not the field
            // list, is the reference when adding a label.
            actionDownload = in.readString();
            actionIgnore = in.readString();
            actionRemindLater = in.readString();
            actionUpdate = in.readString();
            add = in.readString();
            addAddress = in.readString();
            addAllToCart = in.readString();
            addNewAddress = in.readString();
            addReview = in.readString();
            addToCart = in.readString();
            addingReviewFailed = in.readString();
            address = in.readString();
            addressRemove = in.readString();
            addresses = in.readString();
            addressesLoadFailed = in.readString();
            alertDialogClose = in.readString();
            alertDialogGoToWebsite = in.readString();
            alertDialogNo = in.readString();
            alertDialogRetry = in.readString();
            alsoSomethingForYou = in.readString();
            alsoViewed = in.readString();
            authFailed = in.readString();
            backorder = in.readString();
            billingAddress = in.readString();
            billingAddressSameAsDelivery = in.readString();
            bottomBarChat = in.readString();
            bottomBarHome = in.readString();
            bottomBarMenu = in.readString();
            bottomBarProfile = in.readString();
            bottomBarSearch = in.readString();
            bottomBarShoppingCart = in.readString();
            bottomBarWishlist = in.readString();
            brandsMenu = in.readString();
            business = in.readString();
            cancel = in.readString();
            // The three cart_5 labels are read together, ahead of cartExpressCheckoutButton,
            // matching where they are written.
            cart5Discount100EurApplied = in.readString();
            cart5Discount75EurApplied = in.readString();
            cart5DiscountSlogan = in.readString();
            cartExpressCheckoutButton = in.readString();
            cartExtraInformation = in.readString();
            cartStockDropdown = in.readString();
            cartStockValue = in.readString();
            cartWeWillOrderOne = in.readString();
            category = in.readString();
            categoryNotFound = in.readString();
            chamberOfCommerce = in.readString();
            changePassword = in.readString();
            changePasswordFailed = in.readString();
            checkout = in.readString();
            choose = in.readString();
            chooseGift = in.readString();
            city = in.readString();
            clickBackToExit = in.readString();
            companyName = in.readString();
            companyNameBusiness = in.readString();
            condition = in.readString();
            confirmPassword = in.readString();
            confirmationTitle = in.readString();
            continueShopping = in.readString();
            // Counter texts are read base first, then each unit as a singular and plural pair, the
            // same way they are written.
            counterText = in.readString();
            counterTextDay = in.readString();
            counterTextDays = in.readString();
            counterTextHour = in.readString();
            counterTextHours = in.readString();
            counterTextMinute = in.readString();
            counterTextMinutes = in.readString();
            counterTextSecond = in.readString();
            counterTextSeconds = in.readString();
            country = in.readString();
            creatingOrderFailed = in.readString();
            creatingShareLink = in.readString();
            creatingShortLink = in.readString();
            customerReviews = in.readString();
            customerType = in.readString();
            date = in.readString();
            defaultAddress = in.readString();
            defaultAddressCheckbox = in.readString();
            defaultAddressCheckboxProfile = in.readString();
            deliveryAddress = in.readString();
            deliveryBillingAddress = in.readString();
            deliveryBillingAddressesMissing = in.readString();
            deliveryHandling = in.readString();
            deliveryMethod = in.readString();
            description = in.readString();
            discount = in.readString();
            discountCode = in.readString();
            done = in.readString();
            edit = in.readString();
            editAddress = in.readString();
            editYourProfile = in.readString();
            emailAddress = in.readString();
            emptyOrders = in.readString();
            emptyShoppingCart = in.readString();
            emptyWishlist = in.readString();
            enterYourEmail = in.readString();
            enterYourPassword = in.readString();
            errorBillingAddressNotSelected = in.readString();
            errorCreatingShareLink = in.readString();
            errorCreatingShortLink = in.readString();
            errorDeliveryAddressNotSelected = in.readString();
            errorDeliveryMethodNotSelected = in.readString();
            errorEmailInvalid = in.readString();
            errorFdlDomainMissing = in.readString();
            errorFieldRequired = in.readString();
            errorGooglePlayServicesMissing = in.readString();
            errorLoadingDataText = in.readString();
            errorLoadingDataTitle = in.readString();
            errorLoadingPaymentMethods = in.readString();
            errorLoadingPaymentStatus = in.readString();
            errorLoadingShipmentStatus = in.readString();
            errorPasswordInvalid = in.readString();
            errorPasswordMatch = in.readString();
            errorPaymentMethodNotSelected = in.readString();
            errorUrlNotFound = in.readString();
            exampleGmailCom = in.readString();
            exVat = in.readString();
            // filterConfirm comes before the featured products labels here and in writeToParcel,
            // while the other filter labels come after them.
            filterConfirm = in.readString();
            featuredProductsBelowHome1 = in.readString();
            featuredProductsBelowHome2 = in.readString();
            featuredProductsBelowHome3 = in.readString();
            filtering = in.readString();
            filtersReset = in.readString();
            filtersTitle = in.readString();
            findProduct = in.readString();
            firstName = in.readString();
            forTheAttentionOf = in.readString();
            forgotPassword = in.readString();
            gift = in.readString();
            giftsTitle = in.readString();
            homeTopbarSubtitle = in.readString();
            homeTopbarTitle = in.readString();
            houseNumber = in.readString();
            houseNumberExt = in.readString();
            identificationNumber = in.readString();
            inStock = in.readString();
            incl = in.readString();
            information = in.readString();
            item = in.readString();
            itemFound = in.readString();
            items = in.readString();
            itemsFound = in.readString();
            lastName = in.readString();
            loadFilters = in.readString();
            logIn = in.readString();
            messages = in.readString();
            messagesPageButton = in.readString();
            middleNameOptional = in.readString();
            minimumOrderAmount = in.readString();
            mobilePhoneNumber = in.readString();
            mobilePhoneNumberRequired = in.readString();
            more = in.readString();
            moreFrom = in.readString();
            myProfile = in.readString();
            name = in.readString();
            newCustomer = in.readString();
            newCustomerQ = in.readString();
            newPassword = in.readString();
            newsletters = in.readString();
            newslettersDescription = in.readString();
            // notifyMe is read before noBrowsersFound, mirroring its place in writeToParcel rather
            // than alphabetical order.
            notifyMe = in.readString();
            noBrowsersFound = in.readString();
            noGiftSelected = in.readString();
            noProductsFound = in.readString();
            noReviews = in.readString();
            noThanks = in.readString();
            notInStock = in.readString();
            notInStockButton = in.readString();
            only1ItemInStock = in.readString();
            onlyItemsInStockFormatted = in.readString();
            onlyRegisteredUsers = in.readString();
            openWith = in.readString();
            orderAsAGuest = in.readString();
            orderCommentHeader = in.readString();
            orderCommentText = in.readString();
            orderDetails = in.readString();
            orderNumber = in.readString();
            orderPaymentStatusAwaiting = in.readString();
            orderPaymentStatusPaid = in.readString();
            orderQty = in.readString();
            orderShippingStatusAwaiting = in.readString();
            orderShippingStatusCancelled = in.readString();
            orderShippingStatusShipped = in.readString();
            orderTitle = in.readString();
            // orderPageExtraInformation is read after orderTitle, the same slot where
            // writeToParcel writes it.
            orderPageExtraInformation = in.readString();
            orders = in.readString();
            ordersLoadFailed = in.readString();
            overview = in.readString();
            overviewProductNotInStock = in.readString();
            password = in.readString();
            pay = in.readString();
            paymentFailed = in.readString();
            paymentMethod = in.readString();
            paymentStatus = in.readString();
            paymentTitle = in.readString();
            personal = in.readString();
            // phoneNumberTextInField comes before phoneNumber in both parcel methods.
            phoneNumberTextInField = in.readString();
            phoneNumber = in.readString();
            phoneNumberRequired = in.readString();
            pleaseRateItem = in.readString();
            pleaseSelect = in.readString();
            pleaseWait = in.readString();
            postcode = in.readString();
            price = in.readString();
            priceFrom = in.readString();
            priceInclVat = in.readString();
            proceedToPayment = in.readString();
            processingYourOrder = in.readString();
            productExpressCheckoutButton = in.readString();
            productNotAvailable = in.readString();
            productStockDropdown = in.readString();
            productStockValue = in.readString();
            promptMoveCameraCloser = in.readString();
            promptPointAtABarcode = in.readString();
            promptSearching = in.readString();
            province = in.readString();
            provinceMissing = in.readString();
            quantity = in.readString();
            rateApp = in.readString();
            rateAppSubtitle = in.readString();
            rateUs = in.readString();
            rating = in.readString();
            readLess = in.readString();
            readMore = in.readString();
            receiveWhenInStock = in.readString();
            recentlyViewed = in.readString();
            refreshFilters = in.readString();
            register = in.readString();
            registrationFailed = in.readString();
            relatedProducts = in.readString();
            releaseNotificationBlockText = in.readString();
            releaseNotificationBlockTitle = in.readString();
            releaseNotificationWarningText = in.readString();
            releaseNotificationWarningTitle = in.readString();
            removingDiscountcodeFailed = in.readString();
            requestPassword = in.readString();
            resetPassword = in.readString();
            reviews = in.readString();
            reviewsLoadFailed = in.readString();
            savingAddressFailed = in.readString();
            search = in.readString();
            searchHint = in.readString();
            searchQ = in.readString();
            searchedFor = in.readString();
            seeAlso = in.readString();
            selectAddress = in.readString();
            selectBillingAddress = in.readString();
            selectCountry = in.readString();
            selectDeliveryAddress = in.readString();
            selectLanguage = in.readString();
            selectProvince = in.readString();
            selectingDeliveryMethodFailed = in.readString();
            selectingPaymentMethodFailed = in.readString();
            sendResetDescription = in.readString();
            sendResetFailed = in.readString();
            sendReview = in.readString();
            settings = in.readString();
            shareWishlist = in.readString();
            shareWith = in.readString();
            // shippingStatus comes before the two shipping cost labels here and in the write
            // method.
            shippingStatus = in.readString();
            shippingCostInfoBe = in.readString();
            shippingCostInfoNl = in.readString();
            shoppingCartTitle = in.readString();
            showAll = in.readString();
            signOut = in.readString();
            snackbarClose = in.readString();
            snackbarFailedAddingToCart = in.readString();
            snackbarFailedDelete = in.readString();
            snackbarItemAddedToCart = in.readString();
            snackbarItemsAddedToCart = in.readString();
            snackbarItemDeleted = in.readString();
            snackbarNoConnection = in.readString();
            snackbarOpen = in.readString();
            snackbarRequestCannotBeProcessed = in.readString();
            snackbarRetry = in.readString();
            snackbarThankYouReview = in.readString();
            snackbarUndo = in.readString();
            sortByMostviewed = in.readString();
            sortByNameAsc = in.readString();
            sortByNameDesc = in.readString();
            sortByNewest = in.readString();
            sortByPriceAsc = in.readString();
            sortByPriceDesc = in.readString();
            sortByReset = in.readString();
            sortByTitle = in.readString();
            sorting = in.readString();
            specifications = in.readString();
            specifyDeliveryAddressForDiscount = in.readString();
            spendAnotherForGift = in.readString();
            spendMore = in.readString();
            startChat = in.readString();
            street = in.readString();
            subtotalExclVat = in.readString();
            subtotalExclVatCheckout = in.readString();
            termsConditionsAccentText = in.readString();
            termsConditionsFull = in.readString();
            theSameAsDeliveryAddress = in.readString();
            toCharge = in.readString();
            toolbarCloseButton = in.readString();
            toolbarNextButton = in.readString();
            toolbarSaveButton = in.readString();
            total = in.readString();
            totalInclVat = in.readString();
            totalInclVatCheckout = in.readString();
            unknownLink = in.readString();
            unknownLinkCancel = in.readString();
            unknownLinkContinue = in.readString();
            updatingAddressFailed = in.readString();
            updatingOrderFailed = in.readString();
            updatingPersonalDetails = in.readString();
            updatingPersonalDetailsFailed = in.readString();
            userprofileLoadFailed = in.readString();
            userprofileLoading = in.readString();
            validate = in.readString();
            validatingDiscountcodeFailed = in.readString();
            variantInStock = in.readString();
            variantNotInStock = in.readString();
            vat = in.readString();
            viewResults = in.readString();
            weWillOrderOne = in.readString();
            wishlistTitle = in.readString();
            writeAReview = in.readString();
            // The last value in the parcel. A label appended to the class must be read after this
            // one and written after youAreGettingGift.
            youAreGettingGift = in.readString();
        }

        // Some getters below return text fields that are declared with the rest of this class.

        public String getActionDownload() {
            // Each getter returns the raw label, or null when the key was missing from the config.
            // No fallback text is supplied.
            return actionDownload;
        }

        public String getActionIgnore() {
            return actionIgnore;
        }

        public String getActionRemindLater() {
            return actionRemindLater;
        }

        public String getActionUpdate() {
            return actionUpdate;
        }

        public String getAdd() {
            return add;
        }

        public String getAddAddress() {
            return addAddress;
        }

        public String getAddAllToCart() {
            return addAllToCart;
        }

        public String getAddNewAddress() {
            return addNewAddress;
        }

        public String getAddReview() {
            return addReview;
        }

        public String getAddToCart() {
            return addToCart;
        }

        public String getAddingReviewFailed() {
            return addingReviewFailed;
        }

        public String getAddress() {
            return address;
        }

        public String getAddressRemove() {
            return addressRemove;
        }

        public String getAddresses() {
            return addresses;
        }

        public String getAddressesLoadFailed() {
            return addressesLoadFailed;
        }

        public String getAlertDialogClose() {
            return alertDialogClose;
        }

        public String getAlertDialogGoToWebsite() {
            return alertDialogGoToWebsite;
        }

        public String getAlertDialogNo() {
            return alertDialogNo;
        }

        public String getAlertDialogRetry() {
            return alertDialogRetry;
        }

        public String getAlsoSomethingForYou() {
            return alsoSomethingForYou;
        }

        public String getAlsoViewed() {
            return alsoViewed;
        }

        public String getAuthFailed() {
            return authFailed;
        }

        public String getBackorder() {
            return backorder;
        }

        public String getBillingAddress() {
            return billingAddress;
        }

        public String getBillingAddressSameAsDelivery() {
            return billingAddressSameAsDelivery;
        }

        public String getBottomBarChat() {
            return bottomBarChat;
        }

        public String getBottomBarHome() {
            return bottomBarHome;
        }

        public String getBottomBarMenu() {
            return bottomBarMenu;
        }

        public String getBottomBarProfile() {
            return bottomBarProfile;
        }

        public String getBottomBarSearch() {
            return bottomBarSearch;
        }

        public String getBottomBarShoppingCart() {
            return bottomBarShoppingCart;
        }

        public String getBottomBarWishlist() {
            return bottomBarWishlist;
        }

        public String getBrandsMenu() {
            return brandsMenu;
        }

        public String getBusiness() {
            return business;
        }

        public String getCancel() {
            return cancel;
        }

        /**
         * Returns the text from "cart_5_discount_100eur_applied" unchanged, with any placeholders
         * left for the caller.
         */
        public String getCart5Discount100EurApplied() {
            return cart5Discount100EurApplied;
        }

        public String getCart5Discount75EurApplied() {
            return cart5Discount75EurApplied;
        }

        public String getCart5DiscountSlogan() {
            return cart5DiscountSlogan;
        }

        public String getCartExpressCheckoutButton() {
            return cartExpressCheckoutButton;
        }

        public String getCartExtraInformation() {
            return cartExtraInformation;
        }

        public String getCartStockDropdown() {
            return cartStockDropdown;
        }

        public String getCartStockValue() {
            return cartStockValue;
        }

        public String getCartWeWillOrderOne() {
            return cartWeWillOrderOne;
        }

        public String getCategory() {
            return category;
        }

        public String getCategoryNotFound() {
            return categoryNotFound;
        }

        public String getChamberOfCommerce() {
            return chamberOfCommerce;
        }

        public String getChangePassword() {
            return changePassword;
        }

        public String getChangePasswordFailed() {
            return changePasswordFailed;
        }

        public String getCheckout() {
            return checkout;
        }

        public String getChoose() {
            return choose;
        }

        public String getChooseGift() {
            return chooseGift;
        }

        public String getCity() {
            return city;
        }

        public String getClickBackToExit() {
            return clickBackToExit;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getCompanyNameBusiness() {
            return companyNameBusiness;
        }

        public String getCondition() {
            return condition;
        }

        public String getConfirmPassword() {
            return confirmPassword;
        }

        public String getConfirmationTitle() {
            return confirmationTitle;
        }

        public String getContinueShopping() {
            return continueShopping;
        }

        public String getCounterText() {
            return counterText;
        }

        public String getCounterTextDay() {
            return counterTextDay;
        }

        public String getCounterTextDays() {
            return counterTextDays;
        }

        public String getCounterTextHour() {
            return counterTextHour;
        }

        public String getCounterTextHours() {
            return counterTextHours;
        }

        public String getCounterTextMinute() {
            return counterTextMinute;
        }

        public String getCounterTextMinutes() {
            return counterTextMinutes;
        }

        public String getCounterTextSecond() {
            return counterTextSecond;
        }

        public String getCounterTextSeconds() {
            return counterTextSeconds;
        }

        public String getCountry() {
            return country;
        }

        public String getCreatingOrderFailed() {
            return creatingOrderFailed;
        }

        public String getCreatingShareLink() {
            return creatingShareLink;
        }

        public String getCreatingShortLink() {
            return creatingShortLink;
        }

        public String getCustomerReviews() {
            return customerReviews;
        }

        public String getCustomerType() {
            return customerType;
        }

        public String getDate() {
            return date;
        }

        public String getDefaultAddress() {
            return defaultAddress;
        }

        public String getDefaultAddressCheckbox() {
            return defaultAddressCheckbox;
        }

        public String getDefaultAddressCheckboxProfile() {
            return defaultAddressCheckboxProfile;
        }

        public String getDeliveryAddress() {
            return deliveryAddress;
        }

        public String getDeliveryBillingAddress() {
            return deliveryBillingAddress;
        }

        public String getDeliveryBillingAddressesMissing() {
            return deliveryBillingAddressesMissing;
        }

        public String getDeliveryHandling() {
            return deliveryHandling;
        }

        public String getDeliveryMethod() {
            return deliveryMethod;
        }

        public String getDescription() {
            return description;
        }

        public String getDiscount() {
            return discount;
        }

        public String getDiscountCode() {
            return discountCode;
        }

        public String getDone() {
            return done;
        }

        public String getEdit() {
            return edit;
        }

        public String getEditAddress() {
            return editAddress;
        }

        public String getEditYourProfile() {
            return editYourProfile;
        }

        public String getEmailAddress() {
            return emailAddress;
        }

        public String getEmptyOrders() {
            return emptyOrders;
        }

        public String getEmptyShoppingCart() {
            return emptyShoppingCart;
        }

        public String getEmptyWishlist() {
            return emptyWishlist;
        }

        public String getEnterYourEmail() {
            return enterYourEmail;
        }

        public String getEnterYourPassword() {
            return enterYourPassword;
        }

        public String getErrorBillingAddressNotSelected() {
            return errorBillingAddressNotSelected;
        }

        public String getErrorCreatingShareLink() {
            return errorCreatingShareLink;
        }

        public String getErrorCreatingShortLink() {
            return errorCreatingShortLink;
        }

        public String getErrorDeliveryAddressNotSelected() {
            return errorDeliveryAddressNotSelected;
        }

        public String getErrorDeliveryMethodNotSelected() {
            return errorDeliveryMethodNotSelected;
        }

        public String getErrorEmailInvalid() {
            return errorEmailInvalid;
        }

        public String getErrorFdlDomainMissing() {
            return errorFdlDomainMissing;
        }

        public String getErrorFieldRequired() {
            return errorFieldRequired;
        }

        public String getErrorGooglePlayServicesMissing() {
            return errorGooglePlayServicesMissing;
        }

        public String getErrorLoadingDataText() {
            return errorLoadingDataText;
        }

        public String getErrorLoadingDataTitle() {
            return errorLoadingDataTitle;
        }

        public String getErrorLoadingPaymentMethods() {
            return errorLoadingPaymentMethods;
        }

        public String getErrorLoadingPaymentStatus() {
            return errorLoadingPaymentStatus;
        }

        public String getErrorLoadingShipmentStatus() {
            return errorLoadingShipmentStatus;
        }

        public String getErrorPasswordInvalid() {
            return errorPasswordInvalid;
        }

        public String getErrorPasswordMatch() {
            return errorPasswordMatch;
        }

        public String getErrorPaymentMethodNotSelected() {
            return errorPaymentMethodNotSelected;
        }

        public String getErrorUrlNotFound() {
            return errorUrlNotFound;
        }

        /**
         * The getter order here need not follow the parcel order. Only the two parcel methods must
         * agree with each other.
         */
        public String getExVat() {
            return exVat;
        }

        public String getExampleGmailCom() {
            return exampleGmailCom;
        }

        public String getFeaturedProductsBelowHome1() {
            return featuredProductsBelowHome1;
        }

        public String getFeaturedProductsBelowHome2() {
            return featuredProductsBelowHome2;
        }

        public String getFeaturedProductsBelowHome3() {
            return featuredProductsBelowHome3;
        }

        public String getFilterConfirm() {
            return filterConfirm;
        }

        public String getFiltering() {
            return filtering;
        }

        public String getFiltersReset() {
            return filtersReset;
        }

        public String getFiltersTitle() {
            return filtersTitle;
        }

        public String getFindProduct() {
            return findProduct;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getForTheAttentionOf() {
            return forTheAttentionOf;
        }

        public String getForgotPassword() {
            return forgotPassword;
        }

        public String getGift() {
            return gift;
        }

        public String getGiftsTitle() {
            return giftsTitle;
        }

        public String getHomeTopbarSubtitle() {
            return homeTopbarSubtitle;
        }

        public String getHomeTopbarTitle() {
            return homeTopbarTitle;
        }

        public String getHouseNumber() {
            return houseNumber;
        }

        public String getHouseNumberExt() {
            return houseNumberExt;
        }

        public String getIdentificationNumber() {
            return identificationNumber;
        }

        public String getInStock() {
            return inStock;
        }

        public String getIncl() {
            return incl;
        }

        public String getInformation() {
            return information;
        }

        public String getItem() {
            return item;
        }

        public String getItemFound() {
            return itemFound;
        }

        public String getItems() {
            return items;
        }

        public String getItemsFound() {
            return itemsFound;
        }

        public String getLastName() {
            return lastName;
        }

        public String getLoadFilters() {
            return loadFilters;
        }

        public String getLogIn() {
            return logIn;
        }

        public String getMessages() {
            return messages;
        }

        public String getMessagesPageButton() {
            return messagesPageButton;
        }

        public String getMiddleNameOptional() {
            return middleNameOptional;
        }

        public String getMinimumOrderAmount() {
            return minimumOrderAmount;
        }

        public String getMobilePhoneNumber() {
            return mobilePhoneNumber;
        }

        public String getMobilePhoneNumberRequired() {
            return mobilePhoneNumberRequired;
        }

        public String getMore() {
            return more;
        }

        public String getMoreFrom() {
            return moreFrom;
        }

        public String getMyProfile() {
            return myProfile;
        }

        public String getName() {
            return name;
        }

        public String getNewCustomer() {
            return newCustomer;
        }

        public String getNewCustomerQ() {
            return newCustomerQ;
        }

        public String getNewPassword() {
            return newPassword;
        }

        public String getNewsletters() {
            return newsletters;
        }

        public String getNewslettersDescription() {
            return newslettersDescription;
        }

        public String getNoBrowsersFound() {
            return noBrowsersFound;
        }

        public String getNoGiftSelected() {
            return noGiftSelected;
        }

        public String getNoProductsFound() {
            return noProductsFound;
        }

        public String getNoReviews() {
            return noReviews;
        }

        public String getNoThanks() {
            return noThanks;
        }

        public String getNotInStock() {
            return notInStock;
        }

        public String getNotInStockButton() {
            return notInStockButton;
        }

        public String getNotifyMe() {
            return notifyMe;
        }

        /**
         * Returns the "only_1_item_in_stock" text, which is separate from the formatted variant
         * for larger counts.
         */
        public String getOnly1ItemInStock() {
            return only1ItemInStock;
        }

        public String getOnlyItemsInStockFormatted() {
            return onlyItemsInStockFormatted;
        }

        public String getOnlyRegisteredUsers() {
            return onlyRegisteredUsers;
        }

        public String getOpenWith() {
            return openWith;
        }

        public String getOrderAsAGuest() {
            return orderAsAGuest;
        }

        public String getOrderCommentHeader() {
            return orderCommentHeader;
        }

        public String getOrderCommentText() {
            return orderCommentText;
        }

        public String getOrderDetails() {
            return orderDetails;
        }

        public String getOrderNumber() {
            return orderNumber;
        }

        public String getOrderPageExtraInformation() {
            return orderPageExtraInformation;
        }

        public String getOrderPaymentStatusAwaiting() {
            return orderPaymentStatusAwaiting;
        }

        public String getOrderPaymentStatusPaid() {
            return orderPaymentStatusPaid;
        }

        public String getOrderQty() {
            return orderQty;
        }

        public String getOrderShippingStatusAwaiting() {
            return orderShippingStatusAwaiting;
        }

        public String getOrderShippingStatusCancelled() {
            return orderShippingStatusCancelled;
        }

        public String getOrderShippingStatusShipped() {
            return orderShippingStatusShipped;
        }

        public String getOrderTitle() {
            return orderTitle;
        }

        public String getOrders() {
            return orders;
        }

        public String getOrdersLoadFailed() {
            return ordersLoadFailed;
        }

        public String getOverview() {
            return overview;
        }

        public String getOverviewProductNotInStock() {
            return overviewProductNotInStock;
        }

        public String getPassword() {
            return password;
        }

        public String getPay() {
            return pay;
        }

        public String getPaymentFailed() {
            return paymentFailed;
        }

        public String getPaymentMethod() {
            return paymentMethod;
        }

        public String getPaymentStatus() {
            return paymentStatus;
        }

        public String getPaymentTitle() {
            return paymentTitle;
        }

        public String getPersonal() {
            return personal;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getPhoneNumberRequired() {
            return phoneNumberRequired;
        }

        public String getPhoneNumberTextInField() {
            return phoneNumberTextInField;
        }

        public String getPleaseRateItem() {
            return pleaseRateItem;
        }

        public String getPleaseSelect() {
            return pleaseSelect;
        }

        public String getPleaseWait() {
            return pleaseWait;
        }

        public String getPostcode() {
            return postcode;
        }

        public String getPrice() {
            return price;
        }

        public String getPriceFrom() {
            return priceFrom;
        }

        public String getPriceInclVat() {
            return priceInclVat;
        }

        public String getProceedToPayment() {
            return proceedToPayment;
        }

        public String getProcessingYourOrder() {
            return processingYourOrder;
        }

        public String getProductExpressCheckoutButton() {
            return productExpressCheckoutButton;
        }

        public String getProductNotAvailable() {
            return productNotAvailable;
        }

        public String getProductStockDropdown() {
            return productStockDropdown;
        }

        public String getProductStockValue() {
            return productStockValue;
        }

        public String getPromptMoveCameraCloser() {
            return promptMoveCameraCloser;
        }

        public String getPromptPointAtABarcode() {
            return promptPointAtABarcode;
        }

        public String getPromptSearching() {
            return promptSearching;
        }

        public String getProvince() {
            return province;
        }

        public String getProvinceMissing() {
            return provinceMissing;
        }

        public String getQuantity() {
            return quantity;
        }

        public String getRateApp() {
            return rateApp;
        }

        public String getRateAppSubtitle() {
            return rateAppSubtitle;
        }

        public String getRateUs() {
            return rateUs;
        }

        public String getRating() {
            return rating;
        }

        public String getReadLess() {
            return readLess;
        }

        public String getReadMore() {
            return readMore;
        }

        public String getReceiveWhenInStock() {
            return receiveWhenInStock;
        }

        public String getRecentlyViewed() {
            return recentlyViewed;
        }

        public String getRefreshFilters() {
            return refreshFilters;
        }

        public String getRegister() {
            return register;
        }

        public String getRegistrationFailed() {
            return registrationFailed;
        }

        public String getRelatedProducts() {
            return relatedProducts;
        }

        public String getReleaseNotificationBlockText() {
            return releaseNotificationBlockText;
        }

        public String getReleaseNotificationBlockTitle() {
            return releaseNotificationBlockTitle;
        }

        public String getReleaseNotificationWarningText() {
            return releaseNotificationWarningText;
        }

        public String getReleaseNotificationWarningTitle() {
            return releaseNotificationWarningTitle;
        }

        public String getRemovingDiscountcodeFailed() {
            return removingDiscountcodeFailed;
        }

        public String getRequestPassword() {
            return requestPassword;
        }

        public String getResetPassword() {
            return resetPassword;
        }

        public String getReviews() {
            return reviews;
        }

        public String getReviewsLoadFailed() {
            return reviewsLoadFailed;
        }

        public String getSavingAddressFailed() {
            return savingAddressFailed;
        }

        public String getSearch() {
            return search;
        }

        public String getSearchHint() {
            return searchHint;
        }

        public String getSearchQ() {
            return searchQ;
        }

        public String getSearchedFor() {
            return searchedFor;
        }

        public String getSeeAlso() {
            return seeAlso;
        }

        public String getSelectAddress() {
            return selectAddress;
        }

        public String getSelectBillingAddress() {
            return selectBillingAddress;
        }

        public String getSelectCountry() {
            return selectCountry;
        }

        public String getSelectDeliveryAddress() {
            return selectDeliveryAddress;
        }

        public String getSelectLanguage() {
            return selectLanguage;
        }

        public String getSelectProvince() {
            return selectProvince;
        }

        public String getSelectingDeliveryMethodFailed() {
            return selectingDeliveryMethodFailed;
        }

        public String getSelectingPaymentMethodFailed() {
            return selectingPaymentMethodFailed;
        }

        public String getSendResetDescription() {
            return sendResetDescription;
        }

        public String getSendResetFailed() {
            return sendResetFailed;
        }

        public String getSendReview() {
            return sendReview;
        }

        public String getSettings() {
            return settings;
        }

        public String getShareWishlist() {
            return shareWishlist;
        }

        public String getShareWith() {
            return shareWith;
        }

        /**
         * The shipping cost getters sit before getShippingStatus here, though the parcel methods
         * handle shippingStatus first. Getter order has no effect on the parcel.
         */
        public String getShippingCostInfoBe() {
            return shippingCostInfoBe;
        }

        public String getShippingCostInfoNl() {
            return shippingCostInfoNl;
        }

        public String getShippingStatus() {
            return shippingStatus;
        }

        public String getShoppingCartTitle() {
            return shoppingCartTitle;
        }

        public String getShowAll() {
            return showAll;
        }

        public String getSignOut() {
            return signOut;
        }

        public String getSnackbarClose() {
            return snackbarClose;
        }

        public String getSnackbarFailedAddingToCart() {
            return snackbarFailedAddingToCart;
        }

        public String getSnackbarFailedDelete() {
            return snackbarFailedDelete;
        }

        public String getSnackbarItemAddedToCart() {
            return snackbarItemAddedToCart;
        }

        public String getSnackbarItemDeleted() {
            return snackbarItemDeleted;
        }

        public String getSnackbarItemsAddedToCart() {
            return snackbarItemsAddedToCart;
        }

        public String getSnackbarNoConnection() {
            return snackbarNoConnection;
        }

        public String getSnackbarOpen() {
            return snackbarOpen;
        }

        public String getSnackbarRequestCannotBeProcessed() {
            return snackbarRequestCannotBeProcessed;
        }

        public String getSnackbarRetry() {
            return snackbarRetry;
        }

        public String getSnackbarThankYouReview() {
            return snackbarThankYouReview;
        }

        public String getSnackbarUndo() {
            return snackbarUndo;
        }

        public String getSortByMostviewed() {
            return sortByMostviewed;
        }

        public String getSortByNameAsc() {
            return sortByNameAsc;
        }

        public String getSortByNameDesc() {
            return sortByNameDesc;
        }

        public String getSortByNewest() {
            return sortByNewest;
        }

        public String getSortByPriceAsc() {
            return sortByPriceAsc;
        }

        public String getSortByPriceDesc() {
            return sortByPriceDesc;
        }

        public String getSortByReset() {
            return sortByReset;
        }

        public String getSortByTitle() {
            return sortByTitle;
        }

        public String getSpecifications() {
            return specifications;
        }

        public String getSpecifyDeliveryAddressForDiscount() {
            return specifyDeliveryAddressForDiscount;
        }

        public String getSpendAnotherForGift() {
            return spendAnotherForGift;
        }

        public String getSpendMore() {
            return spendMore;
        }

        public String getStartChat() {
            return startChat;
        }

        public String getStreet() {
            return street;
        }

        public String getSubtotalExclVat() {
            return subtotalExclVat;
        }

        public String getSubtotalExclVatCheckout() {
            return subtotalExclVatCheckout;
        }

        public String getTermsConditionsAccentText() {
            return termsConditionsAccentText;
        }

        public String getTermsConditionsFull() {
            return termsConditionsFull;
        }

        public String getToCharge() {
            return toCharge;
        }

        public String getToolbarCloseButton() {
            return toolbarCloseButton;
        }

        public String getToolbarNextButton() {
            return toolbarNextButton;
        }

        public String getToolbarSaveButton() {
            return toolbarSaveButton;
        }

        public String getTotal() {
            return total;
        }

        public String getTotalInclVat() {
            return totalInclVat;
        }

        public String getTotalInclVatCheckout() {
            return totalInclVatCheckout;
        }

        public String getUnknownLink() {
            return unknownLink;
        }

        public String getUnknownLinkCancel() {
            return unknownLinkCancel;
        }

        public String getUnknownLinkContinue() {
            return unknownLinkContinue;
        }

        public String getUpdatingAddressFailed() {
            return updatingAddressFailed;
        }

        public String getUpdatingOrderFailed() {
            return updatingOrderFailed;
        }

        public String getUpdatingPersonalDetails() {
            return updatingPersonalDetails;
        }

        public String getUpdatingPersonalDetailsFailed() {
            return updatingPersonalDetailsFailed;
        }

        /**
         * getSorting sits apart from the other getters starting with S. Getter position is free,
         * unlike the order of the parcel reads and writes.
         */
        public String getSorting() {
            return sorting;
        }

        public String getUserprofileLoadFailed() {
            return userprofileLoadFailed;
        }

        public String getUserprofileLoading() {
            return userprofileLoading;
        }

        public String getValidate() {
            return validate;
        }

        public String getValidatingDiscountcodeFailed() {
            return validatingDiscountcodeFailed;
        }

        public String getVariantInStock() {
            return variantInStock;
        }

        public String getVariantNotInStock() {
            return variantNotInStock;
        }

        public String getVat() {
            return vat;
        }

        public String getViewResults() {
            return viewResults;
        }

        public String getWeWillOrderOne() {
            return weWillOrderOne;
        }

        /**
         * Placed out of alphabetical order. Like every getter here, it returns null when the key
         * was absent.
         */
        public String getTheSameAsDeliveryAddress() {
            return theSameAsDeliveryAddress;
        }

        public String getWishlistTitle() {
            return wishlistTitle;
        }

        public String getWriteAReview() {
            return writeAReview;
        }

        public String getYouAreGettingGift() {
            return youAreGettingGift;
        }

        /**
         * Writes every label as a string in the sequence the Parcel constructor reads. A null
         * label is written as null and comes back as null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(actionDownload);
            dest.writeString(actionIgnore);
            dest.writeString(actionRemindLater);
            dest.writeString(actionUpdate);
            dest.writeString(add);
            dest.writeString(addAddress);
            dest.writeString(addAllToCart);
            dest.writeString(addNewAddress);
            dest.writeString(addReview);
            dest.writeString(addToCart);
            dest.writeString(addingReviewFailed);
            dest.writeString(address);
            dest.writeString(addressRemove);
            dest.writeString(addresses);
            dest.writeString(addressesLoadFailed);
            dest.writeString(alertDialogClose);
            dest.writeString(alertDialogGoToWebsite);
            dest.writeString(alertDialogNo);
            dest.writeString(alertDialogRetry);
            dest.writeString(alsoSomethingForYou);
            dest.writeString(alsoViewed);
            dest.writeString(authFailed);
            dest.writeString(backorder);
            dest.writeString(billingAddress);
            dest.writeString(billingAddressSameAsDelivery);
            dest.writeString(bottomBarChat);
            dest.writeString(bottomBarHome);
            dest.writeString(bottomBarMenu);
            dest.writeString(bottomBarProfile);
            dest.writeString(bottomBarSearch);
            dest.writeString(bottomBarShoppingCart);
            dest.writeString(bottomBarWishlist);
            dest.writeString(brandsMenu);
            dest.writeString(business);
            dest.writeString(cancel);
            // The three cart_5 labels are written in this block, just as the constructor reads
            // them.
            dest.writeString(cart5Discount100EurApplied);
            dest.writeString(cart5Discount75EurApplied);
            dest.writeString(cart5DiscountSlogan);
            dest.writeString(cartExpressCheckoutButton);
            dest.writeString(cartExtraInformation);
            dest.writeString(cartStockDropdown);
            dest.writeString(cartStockValue);
            dest.writeString(cartWeWillOrderOne);
            dest.writeString(category);
            dest.writeString(categoryNotFound);
            dest.writeString(chamberOfCommerce);
            dest.writeString(changePassword);
            dest.writeString(changePasswordFailed);
            dest.writeString(checkout);
            dest.writeString(choose);
            dest.writeString(chooseGift);
            dest.writeString(city);
            dest.writeString(clickBackToExit);
            dest.writeString(companyName);
            dest.writeString(companyNameBusiness);
            dest.writeString(condition);
            dest.writeString(confirmPassword);
            dest.writeString(confirmationTitle);
            dest.writeString(continueShopping);
            dest.writeString(counterText);
            dest.writeString(counterTextDay);
            dest.writeString(counterTextDays);
            dest.writeString(counterTextHour);
            dest.writeString(counterTextHours);
            dest.writeString(counterTextMinute);
            dest.writeString(counterTextMinutes);
            dest.writeString(counterTextSecond);
            dest.writeString(counterTextSeconds);
            dest.writeString(country);
            dest.writeString(creatingOrderFailed);
            dest.writeString(creatingShareLink);
            dest.writeString(creatingShortLink);
            dest.writeString(customerReviews);
            dest.writeString(customerType);
            dest.writeString(date);
            dest.writeString(defaultAddress);
            dest.writeString(defaultAddressCheckbox);
            dest.writeString(defaultAddressCheckboxProfile);
            dest.writeString(deliveryAddress);
            dest.writeString(deliveryBillingAddress);
            dest.writeString(deliveryBillingAddressesMissing);
            dest.writeString(deliveryHandling);
            dest.writeString(deliveryMethod);
            dest.writeString(description);
            dest.writeString(discount);
            dest.writeString(discountCode);
            dest.writeString(done);
            dest.writeString(edit);
            dest.writeString(editAddress);
            dest.writeString(editYourProfile);
            dest.writeString(emailAddress);
            dest.writeString(emptyOrders);
            dest.writeString(emptyShoppingCart);
            dest.writeString(emptyWishlist);
            dest.writeString(enterYourEmail);
            dest.writeString(enterYourPassword);
            dest.writeString(errorBillingAddressNotSelected);
            dest.writeString(errorCreatingShareLink);
            dest.writeString(errorCreatingShortLink);
            dest.writeString(errorDeliveryAddressNotSelected);
            dest.writeString(errorDeliveryMethodNotSelected);
            dest.writeString(errorEmailInvalid);
            dest.writeString(errorFdlDomainMissing);
            dest.writeString(errorFieldRequired);
            dest.writeString(errorGooglePlayServicesMissing);
            dest.writeString(errorLoadingDataText);
            dest.writeString(errorLoadingDataTitle);
            dest.writeString(errorLoadingPaymentMethods);
            dest.writeString(errorLoadingPaymentStatus);
            dest.writeString(errorLoadingShipmentStatus);
            dest.writeString(errorPasswordInvalid);
            dest.writeString(errorPasswordMatch);
            dest.writeString(errorPaymentMethodNotSelected);
            dest.writeString(errorUrlNotFound);
            dest.writeString(exampleGmailCom);
            dest.writeString(exVat);
            dest.writeString(filterConfirm);
            dest.writeString(featuredProductsBelowHome1);
            dest.writeString(featuredProductsBelowHome2);
            dest.writeString(featuredProductsBelowHome3);
            dest.writeString(filtering);
            dest.writeString(filtersReset);
            dest.writeString(filtersTitle);
            dest.writeString(findProduct);
            dest.writeString(firstName);
            dest.writeString(forTheAttentionOf);
            dest.writeString(forgotPassword);
            dest.writeString(gift);
            dest.writeString(giftsTitle);
            dest.writeString(homeTopbarSubtitle);
            dest.writeString(homeTopbarTitle);
            dest.writeString(houseNumber);
            dest.writeString(houseNumberExt);
            dest.writeString(identificationNumber);
            dest.writeString(inStock);
            dest.writeString(incl);
            dest.writeString(information);
            dest.writeString(item);
            dest.writeString(itemFound);
            dest.writeString(items);
            dest.writeString(itemsFound);
            dest.writeString(lastName);
            dest.writeString(loadFilters);
            dest.writeString(logIn);
            dest.writeString(messages);
            dest.writeString(messagesPageButton);
            dest.writeString(middleNameOptional);
            dest.writeString(minimumOrderAmount);
            dest.writeString(mobilePhoneNumber);
            dest.writeString(mobilePhoneNumberRequired);
            dest.writeString(more);
            dest.writeString(moreFrom);
            dest.writeString(myProfile);
            dest.writeString(name);
            dest.writeString(newCustomer);
            dest.writeString(newCustomerQ);
            dest.writeString(newPassword);
            dest.writeString(newsletters);
            dest.writeString(newslettersDescription);
            dest.writeString(notifyMe);
            dest.writeString(noBrowsersFound);
            dest.writeString(noGiftSelected);
            dest.writeString(noProductsFound);
            dest.writeString(noReviews);
            dest.writeString(noThanks);
            dest.writeString(notInStock);
            dest.writeString(notInStockButton);
            dest.writeString(only1ItemInStock);
            dest.writeString(onlyItemsInStockFormatted);
            dest.writeString(onlyRegisteredUsers);
            dest.writeString(openWith);
            dest.writeString(orderAsAGuest);
            dest.writeString(orderCommentHeader);
            dest.writeString(orderCommentText);
            dest.writeString(orderDetails);
            dest.writeString(orderNumber);
            dest.writeString(orderPaymentStatusAwaiting);
            dest.writeString(orderPaymentStatusPaid);
            dest.writeString(orderQty);
            dest.writeString(orderShippingStatusAwaiting);
            dest.writeString(orderShippingStatusCancelled);
            dest.writeString(orderShippingStatusShipped);
            dest.writeString(orderTitle);
            // Written after orderTitle, the slot the constructor reads it from.
            dest.writeString(orderPageExtraInformation);
            dest.writeString(orders);
            dest.writeString(ordersLoadFailed);
            dest.writeString(overview);
            dest.writeString(overviewProductNotInStock);
            dest.writeString(password);
            dest.writeString(pay);
            dest.writeString(paymentFailed);
            dest.writeString(paymentMethod);
            dest.writeString(paymentStatus);
            dest.writeString(paymentTitle);
            dest.writeString(personal);
            // Written before phoneNumber, matching the read order.
            dest.writeString(phoneNumberTextInField);
            dest.writeString(phoneNumber);
            dest.writeString(phoneNumberRequired);
            dest.writeString(pleaseRateItem);
            dest.writeString(pleaseSelect);
            dest.writeString(pleaseWait);
            dest.writeString(postcode);
            dest.writeString(price);
            dest.writeString(priceFrom);
            dest.writeString(priceInclVat);
            dest.writeString(proceedToPayment);
            dest.writeString(processingYourOrder);
            dest.writeString(productExpressCheckoutButton);
            dest.writeString(productNotAvailable);
            dest.writeString(productStockDropdown);
            dest.writeString(productStockValue);
            dest.writeString(promptMoveCameraCloser);
            dest.writeString(promptPointAtABarcode);
            dest.writeString(promptSearching);
            dest.writeString(province);
            dest.writeString(provinceMissing);
            dest.writeString(quantity);
            dest.writeString(rateApp);
            dest.writeString(rateAppSubtitle);
            dest.writeString(rateUs);
            dest.writeString(rating);
            dest.writeString(readLess);
            dest.writeString(readMore);
            dest.writeString(receiveWhenInStock);
            dest.writeString(recentlyViewed);
            dest.writeString(refreshFilters);
            dest.writeString(register);
            dest.writeString(registrationFailed);
            dest.writeString(relatedProducts);
            dest.writeString(releaseNotificationBlockText);
            dest.writeString(releaseNotificationBlockTitle);
            dest.writeString(releaseNotificationWarningText);
            dest.writeString(releaseNotificationWarningTitle);
            dest.writeString(removingDiscountcodeFailed);
            dest.writeString(requestPassword);
            dest.writeString(resetPassword);
            dest.writeString(reviews);
            dest.writeString(reviewsLoadFailed);
            dest.writeString(savingAddressFailed);
            dest.writeString(search);
            dest.writeString(searchHint);
            dest.writeString(searchQ);
            dest.writeString(searchedFor);
            dest.writeString(seeAlso);
            dest.writeString(selectAddress);
            dest.writeString(selectBillingAddress);
            dest.writeString(selectCountry);
            dest.writeString(selectDeliveryAddress);
            dest.writeString(selectLanguage);
            dest.writeString(selectProvince);
            dest.writeString(selectingDeliveryMethodFailed);
            dest.writeString(selectingPaymentMethodFailed);
            dest.writeString(sendResetDescription);
            dest.writeString(sendResetFailed);
            dest.writeString(sendReview);
            dest.writeString(settings);
            dest.writeString(shareWishlist);
            dest.writeString(shareWith);
            dest.writeString(shippingStatus);
            dest.writeString(shippingCostInfoBe);
            dest.writeString(shippingCostInfoNl);
            dest.writeString(shoppingCartTitle);
            dest.writeString(showAll);
            dest.writeString(signOut);
            dest.writeString(snackbarClose);
            dest.writeString(snackbarFailedAddingToCart);
            dest.writeString(snackbarFailedDelete);
            dest.writeString(snackbarItemAddedToCart);
            dest.writeString(snackbarItemsAddedToCart);
            dest.writeString(snackbarItemDeleted);
            dest.writeString(snackbarNoConnection);
            dest.writeString(snackbarOpen);
            dest.writeString(snackbarRequestCannotBeProcessed);
            dest.writeString(snackbarRetry);
            dest.writeString(snackbarThankYouReview);
            dest.writeString(snackbarUndo);
            dest.writeString(sortByMostviewed);
            dest.writeString(sortByNameAsc);
            dest.writeString(sortByNameDesc);
            dest.writeString(sortByNewest);
            dest.writeString(sortByPriceAsc);
            dest.writeString(sortByPriceDesc);
            dest.writeString(sortByReset);
            dest.writeString(sortByTitle);
            dest.writeString(sorting);
            dest.writeString(specifications);
            dest.writeString(specifyDeliveryAddressForDiscount);
            dest.writeString(spendAnotherForGift);
            dest.writeString(spendMore);
            dest.writeString(startChat);
            dest.writeString(street);
            dest.writeString(subtotalExclVat);
            dest.writeString(subtotalExclVatCheckout);
            dest.writeString(termsConditionsAccentText);
            dest.writeString(termsConditionsFull);
            dest.writeString(theSameAsDeliveryAddress);
            dest.writeString(toCharge);
            dest.writeString(toolbarCloseButton);
            dest.writeString(toolbarNextButton);
            dest.writeString(toolbarSaveButton);
            dest.writeString(total);
            dest.writeString(totalInclVat);
            dest.writeString(totalInclVatCheckout);
            dest.writeString(unknownLink);
            dest.writeString(unknownLinkCancel);
            dest.writeString(unknownLinkContinue);
            dest.writeString(updatingAddressFailed);
            dest.writeString(updatingOrderFailed);
            dest.writeString(updatingPersonalDetails);
            dest.writeString(updatingPersonalDetailsFailed);
            dest.writeString(userprofileLoadFailed);
            dest.writeString(userprofileLoading);
            dest.writeString(validate);
            dest.writeString(validatingDiscountcodeFailed);
            dest.writeString(variantInStock);
            dest.writeString(variantNotInStock);
            dest.writeString(vat);
            dest.writeString(viewResults);
            dest.writeString(weWillOrderOne);
            dest.writeString(wishlistTitle);
            dest.writeString(writeAReview);
            // The last write, matching the final read in Labels(Parcel).
            dest.writeString(youAreGettingGift);
        }

        /**
         * Zero: labels are plain strings with no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Rebuilds Labels when AppConfig's Parcel constructor reads the texts section through
         * readParcelable.
         */
        public static final Parcelable.Creator<Labels> CREATOR = new Parcelable.Creator<Labels>()
        {
            @Override
            public Labels createFromParcel(Parcel parcel)
            {
                return new Labels(parcel);
            }

            @Override
            public Labels[] newArray(int i)
            {
                return new Labels[i];
            }
        };
    }

}
