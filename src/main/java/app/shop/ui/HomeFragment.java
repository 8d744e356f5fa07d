/*
 * Builds and runs the shop's home page as a fragment whose host activity must implement
 * CartActions. onCreateView inflates the layout, lets applyLayout put the containers in a fixed
 * order, and builds the optional toolbar, header, search and featured views from AppSettings. It
 * then fills three content-block grids through setupRecycler and reads the recently viewed
 * products from a local SQLite table. Each onResume either fetches promotions through
 * loadFeaturedProducts, once 60 minutes have passed, or binds the copies cached in the site
 * config; bindFeaturedProducts then fills the three featured sections. onPause cancels the
 * request, dismisses the snackbar and stops countdowns, and user actions go to the activity
 * through callbacks.
 */
package app.shop.ui;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdenor.shop.ObdenorApplication;
import com.obdenor.shop.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.shop.adapter.HomePageAdapter;
import app.shop.productoption.RecommendationAdapter;
import app.callbacks.CartActions;
import app.filter.listeners.MenuListener;
import app.callbacks.SortMarker;
import app.callbacks.VariantMarker;
import app.catalog.model.Promotion;
import app.catalog.model.Promotion.BannerPosition;
import app.catalog.model.Promotion.ProductSelection;
import app.catalog.model2.Product2.RelatedProduct;
import app.config.model.AppConfig.ColorResolver.SearchType;
import app.config.model.AppConfig.HeaderStyles.HeaderStyle;
import app.config.model.AppConfig.HomepageConfig.ContentBlockStyle;
import app.config.model.AppConfig.HomepageConfig.FeaturedProductStyle;
import app.config.model.AppConfig.HomepageConfig.MarginType;
import app.config.model.AppConfig.HomepageConfig.RecentlyViewedStyle;
import app.config.model.AppConfig.NavigationStyle.NavigationTopBarOption;
import app.config.model.HomePage.HomeItem;
import app.config.model.HomePage.HomeItem.HomeNumber;
import app.config.model.CustomContent;
import app.config.model.SiteConfig;
import app.shop.util.AppSettings;
import app.shop.util.CheckoutPreferences;
import app.shop.util.FeaturedSectionsView;
import app.font.TypefaceRegistry;
import app.shop.util.SearchBarView;
import app.shop.util.SharedInstance;
import app.shop.util.CartAdapter;
import app.shop.util.ShopHeaderView;
import app.shop.util.ShopUtils;
import app.shop.util.ToolbarController;
import app.ui.recycler.DividerStyle;
import app.ui.recycler.ItemOffsetDecoration;
import androidx.core.content.ContextCompat;
import com.bumptech.glide.Glide;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.common.CommonUtils;

/**
 * Implements several listener interfaces so the fragment itself can be the listener. It is passed
 * to the toolbar, the header views, the featured sections, the product lists and both adapters.
 */
public class HomeFragment extends Fragment implements SortMarker, MenuListener,
        ToolbarController.ToolbarActions, ToolbarController.MessageListener,
        VariantMarker, ShopHeaderView.HeaderListener {

    /**
     * Simple class name, available as a tag for this fragment.
     */
    public static final String TAG = HomeFragment.class.getSimpleName();

    /**
     * Set from the inflater in onCreateView. bindFeaturedProducts and onResume use it later, so
     * those paths need onCreateView to have run first.
     */
    public Context context;
    /**
     * Filled in onCreate from saved state or arguments, then handed to callbacks.selectItem in
     * onCreateView and written back in onSaveInstanceState.
     */
    public long selectedNavDrawerId;
    /**
     * Local store behind the wishlist and cart counts and the recently viewed table. onCreateView
     * replaces it with a new instance each time it runs.
     */
    public CartAdapter dbHelper;
    /**
     * The host activity cast to CartActions in onAttach and set to null in onDetach. Every
     * forwarding listener method goes through it.
     */
    public CartActions callbacks;

    /**
     * Found through the activity, not the fragment's view. It is the anchor for the offline
     * snackbar in loadFeaturedProducts.
     */
    public CoordinatorLayout coordinatorLayout;

    /**
     * Receives the background color in applyLayout.
     */
    public RelativeLayout parentLayout;
    /**
     * Hidden while a featured request shows the progress bar, shown again by hideProgress, and
     * scrolled to the top after each response and after fast header images.
     */
    public NestedScrollView scrollView;
    /**
     * Its children are cleared and added again in a fixed order by applyLayout, so the order in
     * the XML layout does not decide the order on screen.
     */
    public LinearLayout contentLayout;

    //HEADERS
    public FrameLayout pageHeaderContainer, searchBarContainer,
                        home1HeaderContainer, home2HeaderContainer,
                        home3HeaderContainer, pageFooterContainer;
    /**
     * Each divider is added to contentLayout right after its container and passed to
     * ShopHeaderView as titleView.
     */
    public View pageHeaderDivider, home1HeaderDivider, home2HeaderDivider,
                        home3HeaderDivider, pageFooterDivider;

    //HOME ITEMS
    public RecyclerView home1Recycler, home2Recycler, home3Recycler;

    //FEATURED
    public LinearLayout featured1Container, featured2Container, featured3Container;
    /**
     * The most recent promotions request, replaced by every online call of loadFeaturedProducts.
     * onPause cancels it, and both callback methods return at once for a cancelled call.
     */
    public Call<ArrayList<Promotion>> featuredCall;
    /**
     * Left null unless featured products are enabled and the section's style is not
     * FEATURED_PRODUCT_1. bindFeaturedProducts, onResume, onPause and hideFeaturedSections all
     * check for null first.
     */
    public FeaturedSectionsView featuredSection1, featuredSection2, featuredSection3;
    /**
     * Only assigned when loadFeaturedProducts finds no connection. It stays on screen until
     * onPause dismisses it or the retry action runs.
     */
    public Snackbar snackbar;

    //RECENTLY VIEWED
    public LinearLayout recentlyViewedContainer;
    /**
     * The title texts and typefaces are set in onCreateView. The "more" title also gets a
     * RecentlyViewedClickListener.
     */
    public TextView recentlyViewedTitle, recentlyViewedMoreTitle;
    public RecyclerView recentlyViewedRecycler;
    /**
     * Created only when the recently viewed style is not RECENTLY_VIEWED_1 and the table returned
     * at least one row.
     */
    public RecommendationAdapter recentlyViewedAdapter;

    /**
     * Made visible by applyLayout only for preview apps; its clicks go to an ExitClickListener.
     */
    public FloatingActionButton reloadFab;
    /**
     * Shown over the hidden scroll view while promotions load. hideProgress reverses both changes,
     * and onImageLoaded treats a visible progress bar as "still loading".
     */
    public ProgressBar progressBar;
    /**
     * Built in onCreateView from a ToolbarController.Builder. onMenuItemClicked pushes fresh badge
     * counts to it after each wishlist change.
     */
    public ToolbarController toolbarController;

    /**
     * Stores the drawer id under the same key that onCreate and onSaveInstanceState use.
     */
    public static HomeFragment newInstance(long selectedDrawerId) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putLong("selectedNavDrawerId", selectedDrawerId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement CartActions, the cast fails. The exception is recorded
        // with Crashlytics and thrown again with the activity's name, so the fragment never runs
        // with a host that cannot take its callbacks.
        try {
            callbacks = (CartActions) getActivity();
        }
        catch (ClassCastException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            throw new ClassCastException(getActivity().toString()
                    + " must implement " + CartActions.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the arguments. For example, a fragment made with newInstance(5)
        // reads 5 from its arguments the first time, and after recreation reads the value stored
        // by onSaveInstanceState.
        if (savedInstanceState != null) {
            selectedNavDrawerId = savedInstanceState.getLong("selectedNavDrawerId");
        }
        else {
            Bundle arguments = getArguments();
            if (arguments != null) {
                selectedNavDrawerId = arguments.getLong("selectedNavDrawerId");
            } else {
                // With no saved state and no arguments, the fragment stops here instead of running
                // with a drawer id of 0.
                throw new IllegalArgumentException("getArguments() == null");
            }
        }
    }

    /**
     * Reports whether the product id is in the wishlist by asking dbHelper, which onCreateView
     * creates.
     */
    @Override
    public boolean isMenuVisible(long id) {
        return dbHelper.hasWishlistProduct(id);
    }

    /**
     * Toggles the product in the wishlist: an id already present is removed, any other product is
     * added as a reference. For example, with 2 wishlist entries including id 7, a click on 7
     * leaves 1. The toolbar and the activity then both get the same new counts.
     */
    @Override
    public void onMenuItemClicked(RelatedProduct item, RecommendationAdapter.ListType listType) {
        if (dbHelper.hasWishlistProduct(item.getId())) {
            dbHelper.removeFromWishlist(item.getId());
        }
        else {
            dbHelper.addRefToWishlist(item);
        }
        // Notify toolbar
        toolbarController.setBadgeCounts(dbHelper.getWishlistCount(), dbHelper.getCartQuantity());
        // Notify activity
        callbacks.showBadgeCounts(dbHelper.getWishlistCount(), dbHelper.getCartQuantity());
    }

    // Inflates the home page and sets up all of its sections
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses callbacks before inflating, so it relies on onAttach having already assigned it.
        callbacks.selectItem(selectedNavDrawerId);
        // The view is inflated with attachToRoot false, because the fragment framework adds the
        // returned view to its container itself.
        View view = inflater.inflate(R.layout.fragment_homepage, container, false);
        // A new helper is created on every call of onCreateView. isMenuVisible and
        // onMenuItemClicked use it, so they must not run before this.
        dbHelper = new CartAdapter(inflater.getContext());
        // Kept for bindFeaturedProducts and onResume, which run after this method and pass it to
        // builders and preference lookups.
        context = inflater.getContext();
        // Looked up through getActivity() rather than the inflated view; the connection snackbar is
        // anchored here.
        coordinatorLayout = getActivity().findViewById(R.id.fragment_coordinator_layout);
        // Every view looked up from here down must exist before applyLayout runs just below,
        // because applyLayout removes these views and adds them to contentLayout again.
        parentLayout = view.findViewById(R.id.parent_layout);
        scrollView = view.findViewById(R.id.homepage_scrollview);
        contentLayout = view.findViewById(R.id.homepage_scrollview_content);
        pageHeaderContainer = view.findViewById(R.id.page_header_container);
        pageHeaderDivider = view.findViewById(R.id.page_header_divider);
        searchBarContainer = view.findViewById(R.id.search_bar_container);
        home1HeaderContainer = view.findViewById(R.id.home1_header_container);
        home1HeaderDivider = view.findViewById(R.id.home1_header_divider);
        home1Recycler = view.findViewById(R.id.home1_recyclerview);
        featured1Container = view.findViewById(R.id.featured1_products_container);
        home2HeaderContainer = view.findViewById(R.id.home2_header_container);
        home2HeaderDivider = view.findViewById(R.id.home2_header_divider);
        home2Recycler = view.findViewById(R.id.home2_recyclerview);
        featured2Container = view.findViewById(R.id.featured2_products_container);
        home3HeaderContainer = view.findViewById(R.id.home3_header_container);
        home3HeaderDivider = view.findViewById(R.id.home3_header_divider);
        home3Recycler = view.findViewById(R.id.home3_recyclerview);
        featured3Container = view.findViewById(R.id.featured3_products_container);
        recentlyViewedContainer = view.findViewById(R.id.recently_viewed_products_container);
        FrameLayout recentlyViewedProgressBarContainer = view.findViewById(R.id.recently_viewed_progress_bar_container);
        ProgressBar recentlyViewedProgressBar = view.findViewById(R.id.recently_viewed_progress_bar);
        RelativeLayout recentlyViewedHeader = view.findViewById(R.id.recently_viewed_header);
        recentlyViewedTitle = view.findViewById(R.id.recently_viewed_title);
        recentlyViewedMoreTitle = view.findViewById(R.id.recently_viewed_more_title);
        recentlyViewedRecycler = view.findViewById(R.id.recently_viewed_recyclerview);
        pageFooterContainer = view.findViewById(R.id.page_footer_container);
        pageFooterDivider = view.findViewById(R.id.page_footer_divider);
        reloadFab = view.findViewById(R.id.reload_settings_fab);
        progressBar = view.findViewById(R.id.progress_bar);

        // Apply layout
        applyLayout(inflater.getContext());

        // Set up topbar
        ToolbarController.Builder builder = new ToolbarController.Builder();
        // The toolbar gets the same scroll view as the page content. Its first badge counts come
        // from dbHelper, so dbHelper has to be created before this builder is filled in.
        builder.toolbarContainer = view.findViewById(R.id.toolbar_container);
        builder.scrollView = view.findViewById(R.id.homepage_scrollview);
        builder.inflater = inflater;
        builder.context = inflater.getContext();
        builder.style = AppSettings.getNavigationTopBarHome();
        builder.mode = 3;
        builder.wishlistCount = dbHelper.getWishlistCount();
        builder.cartCount = dbHelper.getCartQuantity();
        builder.actions = this;
        // Message callbacks are connected only when the messages page is enabled and has a page
        // id; otherwise the controller gets null for them.
        builder.messageListener = AppSettings.isShowMessagesPage2()
                && AppSettings.getPageIdMessages2() != null ? this : null;
        // From here on toolbarController is set; the title and subtitle calls below and
        // onMenuItemClicked depend on it.
        toolbarController = new ToolbarController(builder);

        // Set up header container - optional
        if (AppSettings.getPageHeaderType() != null) {
            // A header is built only when a header type is configured. The new ShopHeaderView is
            // not kept in a field; it reports back through listener = this, which reaches
            // onItemSelected and onImageLoaded.
            ShopHeaderView.HeaderBuilder preset = new ShopHeaderView.HeaderBuilder();
            preset.container = pageHeaderContainer;
            preset.titleView = pageHeaderDivider;
            preset.inflater = inflater;
            preset.context = inflater.getContext();
            preset.headerType = AppSettings.getPageHeaderType();
            preset.position = 1;
            preset.listener = this;
            // The page header takes its style item from the startup custom content. Each of the
            // other header blocks below reads its own matching getter.
            preset.item = ShopUtils.getStartupData().getCustomContent().getHeaderStyleHomePageHeader();
            new ShopHeaderView(preset);
        }
        // Set up home 1 container - optional
        if (AppSettings.getHome1HeaderType() != null) {
            // Same construction as the page header, but in home1HeaderContainer with the Home1
            // header type and style.
            ShopHeaderView.HeaderBuilder preset = new ShopHeaderView.HeaderBuilder();
            preset.container = home1HeaderContainer;
            preset.titleView = home1HeaderDivider;
            preset.inflater = inflater;
            preset.context = inflater.getContext();
            preset.headerType = AppSettings.getHome1HeaderType();
            preset.position = 1;
            preset.listener = this;
            preset.item = ShopUtils.getStartupData().getCustomContent().getHeaderStyleHomeHome1();
            new ShopHeaderView(preset);
        }
        // Set up featured products 1 container - optional
        if (AppSettings.isFeaturedProductsEnabled()
                && AppSettings.getFeaturedProducts1Style() != FeaturedProductStyle.FEATURED_PRODUCT_1) {
            // The condition that creates this section is repeated in bindFeaturedProducts and
            // onResume, so all three have to change together. When the condition fails,
            // featuredSection1 stays null and is skipped everywhere.
            FeaturedSectionsView.FeaturedSectionsBuilder preset = new FeaturedSectionsView.FeaturedSectionsBuilder();
            preset.parent = featured1Container;
            preset.inflater = inflater;
            preset.listener = this;
            // Create new featured product view
            featuredSection1 = new FeaturedSectionsView(preset);
        }
        // Set up home 2 container - optional
        if (AppSettings.getHome2HeaderType() != null) {
            // Builds the Home2 header in its own container when a Home2 header type is set.
            ShopHeaderView.HeaderBuilder preset = new ShopHeaderView.HeaderBuilder();
            preset.container = home2HeaderContainer;
            preset.titleView = home2HeaderDivider;
            preset.inflater = inflater;
            preset.context = inflater.getContext();
            preset.headerType = AppSettings.getHome2HeaderType();
            preset.position = 1;
            preset.listener = this;
            preset.item = ShopUtils.getStartupData().getCustomContent().getHeaderStyleHomeHome2();
            new ShopHeaderView(preset);
        }
        // Set up featured products 2 container - optional
        if (AppSettings.isFeaturedProductsEnabled()
                && AppSettings.getFeaturedProducts2Style() != FeaturedProductStyle.FEATURED_PRODUCT_1) {
            // Featured section 2 uses the same enable-and-style test as section 1, applied to the
            // second featured style.
            FeaturedSectionsView.FeaturedSectionsBuilder preset = new FeaturedSectionsView.FeaturedSectionsBuilder();
            preset.parent = featured2Container;
            preset.inflater = inflater;
            preset.listener = this;
            // Create new featured product view
            featuredSection2 = new FeaturedSectionsView(preset);
        }
        // Set up home 3 container - optional
        if (AppSettings.getHome3HeaderType() != null) {
            // Builds the Home3 header in its own container when a Home3 header type is set.
            ShopHeaderView.HeaderBuilder preset = new ShopHeaderView.HeaderBuilder();
            preset.container = home3HeaderContainer;
            preset.titleView = home3HeaderDivider;
            preset.inflater = inflater;
            preset.context = inflater.getContext();
            preset.headerType = AppSettings.getHome3HeaderType();
            preset.position = 1;
            preset.listener = this;
            preset.item = ShopUtils.getStartupData().getCustomContent().getHeaderStyleHomeHome3();
            new ShopHeaderView(preset);
        }
        // Set up featured products 3 container - optional
        if (AppSettings.isFeaturedProductsEnabled()
                && AppSettings.getFeaturedProducts3Style() != FeaturedProductStyle.FEATURED_PRODUCT_1) {
            // Featured section 3 uses the same test, applied to the third featured style.
            FeaturedSectionsView.FeaturedSectionsBuilder preset = new FeaturedSectionsView.FeaturedSectionsBuilder();
            preset.parent = featured3Container;
            preset.inflater = inflater;
            preset.listener = this;
            // Create new featured product view
            featuredSection3 = new FeaturedSectionsView(preset);
        }
        // Set up page footer container - optional
        if (AppSettings.getPageFooterType() != null) {
            // The footer goes through ShopHeaderView as well, with the footer type, container,
            // divider and style item.
            ShopHeaderView.HeaderBuilder preset = new ShopHeaderView.HeaderBuilder();
            preset.container = pageFooterContainer;
            preset.titleView = pageFooterDivider;
            preset.inflater = inflater;
            preset.context = inflater.getContext();
            preset.headerType = AppSettings.getPageFooterType();
            preset.position = 1;
            preset.listener = this;
            preset.item = ShopUtils.getStartupData().getCustomContent().getHeaderStyleHomePageFooter();
            new ShopHeaderView(preset);
        }
        // Set up search bar container - optional
        if (AppSettings.getSearchType() != SearchType.SEARCH_1) {
            // No search bar is built for SEARCH_1. setupRecycler uses the same SEARCH_1 test when
            // it decides whether the first grid draws its start edge.
            SearchBarView.SearchBarBuilder preset = new SearchBarView.SearchBarBuilder();
            preset.container = searchBarContainer;
            preset.inflater = inflater;
            preset.context = inflater.getContext();
            preset.style = AppSettings.getSearchType();
            preset.mode = 1;
            // Set a callback listener
            preset.callback = new RefreshCallback(this);
            new SearchBarView(preset);
        }
        // Update texts and fonts
        Context ctx = inflater.getContext();
        toolbarController.setTitle(ShopUtils.getText(R.string.home_topbar_title));
        // A subtitle is shown only when the home top bar option is TOPBAR_6; every other option
        // gets null.
        toolbarController.setSubtitle(AppSettings.getNavigationTopBarHome() == NavigationTopBarOption.TOPBAR_6 ?
                ShopUtils.getText(R.string.home_topbar_subtitle) : null);

        // The recently viewed texts are set even when that section will be hidden or left out of
        // the layout.
        recentlyViewedTitle.setText(ShopUtils.getText(R.string.recently_viewed));
        recentlyViewedMoreTitle.setText(ShopUtils.getText(R.string.more));
        // RECENTLY_VIEWED_4 takes its semi-bold title face from the second font slot; every other
        // style uses the shared semi-bold helper.
        if (AppSettings.getRecentlyViewedStyle() == RecentlyViewedStyle.RECENTLY_VIEWED_4) {
            recentlyViewedTitle.setTypeface(TypefaceRegistry.getInstance().getTypefaceForSlot(
                    TypefaceRegistry.FontWeight.SEMI_BOLD, ctx, TypefaceRegistry.FontSlot.SECOND));
        }
        else {
            CommonUtils.applyTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, ctx, recentlyViewedTitle);
        }
        recentlyViewedMoreTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, ctx));

        // White text for 'row_2_11' blocks
        int[] whiteColors = {ContextCompat.getColor(ctx, android.R.color.white)};
        // Home1 gets no text color array for ROW_1_16; for any other style it gets one element,
        // the configured Home1 text color.
        int[] home1TextColors = AppSettings.getHome1Style() == ContentBlockStyle.ROW_1_16 ? null : new int[] {
                ShopUtils.getStartupData().getSettings().getLayout().getHome1TextColorInt(ctx)
        };
        // ROW_2_11 replaces any other choice with white. For example, Home1 in ROW_2_11 gets
        // white, Home1 in ROW_1_16 gets null, and any other Home1 style gets the configured color.
        int[] home1Colors = AppSettings.getHome1Style() == ContentBlockStyle.ROW_2_11 ? whiteColors : home1TextColors;
        // Home2 and Home3 have no configured color, so they get white for ROW_2_11 and null
        // otherwise.
        int[] home2Colors = AppSettings.getHome2Style() == ContentBlockStyle.ROW_2_11 ? whiteColors : null;
        int[] home3Colors = AppSettings.getHome3Style() == ContentBlockStyle.ROW_2_11 ? whiteColors : null;

        // Set up home content item 1
        setupRecycler(ctx, HomeNumber.HOME_1, AppSettings.getHome1Style(), ShopUtils.getStartupData().getContentBlocks().getHome1Formatted(), home1Recycler, home1Colors, null);
        // Set up home content item 2
        setupRecycler(ctx, HomeNumber.HOME_2, AppSettings.getHome2Style(), ShopUtils.getStartupData().getContentBlocks().getHome2Formatted(), home2Recycler, home2Colors, null);
        // Set up home content item 3
        setupRecycler(ctx, HomeNumber.HOME_3, AppSettings.getHome3Style(), ShopUtils.getStartupData().getContentBlocks().getHome3Formatted(), home3Recycler, home3Colors, null);

        // Query recently viewed products table, newest first, at most 20
        ArrayList<RelatedProduct> recentlyViewedItems;
        // The lock is taken on this fragment's own dbHelper instance. The list starts empty, so an
        // empty or missing table leaves it empty, and the recently viewed section is then hidden
        // below.
        synchronized (dbHelper) {
            recentlyViewedItems = new ArrayList<>();
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            // A null projection returns every column, and each column is then found by name. The
            // order clause formats to "date_time_ms DESC" and the limit is the string "20".
            Cursor cursor = database.query("products_recently_viewed_table", null, null, null, null, null,
                    String.format("%s DESC", "date_time_ms"), String.valueOf(20));
            // On an empty result moveToFirst returns false and no rows are read, but the cursor is
            // still closed.
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        // Each row becomes a RelatedProduct. The positions the table does not
                        // supply get the fixed values null, 0L, false and 0.0.
                        recentlyViewedItems.add(new RelatedProduct(cursor.getLong(cursor.getColumnIndex("product_id")),
                                cursor.getString(cursor.getColumnIndex("product_name")), null, 0L,
                                cursor.getString(cursor.getColumnIndex("product_brand")),
                                cursor.getString(cursor.getColumnIndex("product_category")),
                                cursor.getString(cursor.getColumnIndex("product_image_url")),
                                cursor.getString(cursor.getColumnIndex("product_image_url_small")),
                                cursor.getDouble(cursor.getColumnIndex("product_price")),
                                cursor.getDouble(cursor.getColumnIndex("product_price_ex")),
                                cursor.getDouble(cursor.getColumnIndex("product_original_price")),
                                cursor.getDouble(cursor.getColumnIndex("product_original_price_ex")), false, 0.0));
                    } while (cursor.moveToNext());
                }
                // The cursor is closed before the database it came from.
                cursor.close();
            }
            // The readable database is closed while the lock is still held, once all rows have
            // been copied into plain objects.
            database.close();
        }

        // Both conditions must hold for the list to be built. With RECENTLY_VIEWED_1, applyLayout
        // also leaves the container out of contentLayout, so setting it to GONE below only affects
        // a view that is not attached.
        if (AppSettings.getRecentlyViewedStyle() != RecentlyViewedStyle.RECENTLY_VIEWED_1 && !recentlyViewedItems.isEmpty()) {
            // Set up recently viewed products
            recentlyViewedAdapter = new RecommendationAdapter(ctx, recentlyViewedItems, RecommendationAdapter.ListType.RECENTLY_VIEWED, false, false,
                    AppSettings.getRecentlyViewedImageResizing(), AppSettings.getRecentlyViewedImageRatioFormatted(), this);

            // Set the adapter for the recently viewed products
            recentlyViewedRecycler.setAdapter(recentlyViewedAdapter);
            // Remove item animation on list changes
            recentlyViewedRecycler.setItemAnimator(null);
            // Set layout
            CommonUtils.setLinearLayoutManager(0, false, recentlyViewedRecycler);
            // Add divider item decoration
            DividerStyle dividerStyle = DividerStyle.DIVIDER_2;
            // DIVIDER_2 supplies the color, and its size is passed for both offset arguments.
            ItemOffsetDecoration dividerDecoration = new ItemOffsetDecoration(ctx, dividerStyle.color,
                    dividerStyle.size, dividerStyle.size);
            recentlyViewedRecycler.addItemDecoration(dividerDecoration);
            // Show container
            recentlyViewedContainer.setVisibility(View.VISIBLE);
        }
        else {
            // Hide container
            recentlyViewedContainer.setVisibility(View.GONE);
        }

        // Set click listener for 'more' button
        recentlyViewedMoreTitle.setOnClickListener(new RecentlyViewedClickListener(this));
        // Set click listener for reload fab
        reloadFab.setOnClickListener(new ExitClickListener(this));

        // Notify activity
        callbacks.showBadgeCounts(dbHelper.getWishlistCount(), dbHelper.getCartQuantity());

        // Before this return, the activity received the badge counts read from the new dbHelper.
        return view;
    }

    /**
     * Applies the background color, the margins and paddings of the content
     * and the order of the containers
     */
    public final void applyLayout(Context ctx) {
        // Apply background color
        parentLayout.setBackgroundColor(AppSettings.getBackgroundColorInt2(ctx));
        // MARGIN_1 clears every margin on the content. MARGIN_2 sets side margins and a bottom
        // padding. Any other value leaves the layout params as they came from XML.
        switch (ShopUtils.getStartupData().getSettings().getHomePage().getMargins()) {
            case MARGIN_1:
                // The cast needs the content layout's params to be margin params, which they are
                // when its parent lays out children with margins.
                ViewGroup.MarginLayoutParams startParams = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
                startParams.setMargins(0, 0, 0, 0);
                contentLayout.setLayoutParams(startParams);
                break;
            case MARGIN_2:
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
                // getDimension returns pixels as a float, and the cast drops the fraction; for
                // example, 16.5 becomes 16.
                layoutParams.setMargins((int) getResources().getDimension(R.dimen.activity_horizontal_margin), 0,
                        (int) getResources().getDimension(R.dimen.activity_horizontal_margin), 0);
                contentLayout.setLayoutParams(layoutParams);
                contentLayout.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.activity_vertical_margin));
                // With clipToPadding false, children are also drawn inside the bottom padding, so
                // the last items can scroll under it instead of being cut off at its edge.
                contentLayout.setClipToPadding(false);
                break;
        }

        // Children must be detached before they can be added again, because addView fails for a
        // view that still has a parent. The method therefore stays repeatable, and any child of
        // the layout that is not added below is dropped from the page.
        contentLayout.removeAllViews();
        // Add header container
        contentLayout.addView(pageHeaderContainer);
        contentLayout.addView(pageHeaderDivider);
        // Add search bar container
        contentLayout.addView(searchBarContainer);
        // Add home 1 container
        contentLayout.addView(home1HeaderContainer);
        contentLayout.addView(home1HeaderDivider);
        // Add home 1 recycler
        contentLayout.addView(home1Recycler);
        // Add featured 1 container
        contentLayout.addView(featured1Container);
        // Add home 2 container
        contentLayout.addView(home2HeaderContainer);
        contentLayout.addView(home2HeaderDivider);
        // Add home 2 recycler
        contentLayout.addView(home2Recycler);
        // Add featured 2 container
        contentLayout.addView(featured2Container);
        // Add home 3 container
        contentLayout.addView(home3HeaderContainer);
        contentLayout.addView(home3HeaderDivider);
        // Add home 3 recycler
        contentLayout.addView(home3Recycler);
        // Add featured 3 container
        contentLayout.addView(featured3Container);
        // Add footer container
        contentLayout.addView(pageFooterContainer);
        contentLayout.addView(pageFooterDivider);
        // Recently viewed products
        if (AppSettings.getRecentlyViewedStyle() == RecentlyViewedStyle.RECENTLY_VIEWED_2
                || AppSettings.getRecentlyViewedStyle() == RecentlyViewedStyle.RECENTLY_VIEWED_4) {
            // It's bottom of the page but above the footer
            contentLayout.addView(recentlyViewedContainer,
                    contentLayout.indexOfChild(featured3Container) + 1);
        }
        else if (AppSettings.getRecentlyViewedStyle() == RecentlyViewedStyle.RECENTLY_VIEWED_3) {
            // Place products below featured products 2
            contentLayout.addView(recentlyViewedContainer,
                    contentLayout.indexOfChild(featured2Container) + 1);
        }

        // The reload fab is only visible in preview apps
        reloadFab.setVisibility(ShopUtils.getStartupData().getSettings().getGeneral().isPreviewApp() == true ?
                View.VISIBLE : View.GONE);
    }

    /**
     * Returns the promotions at the given position that have products.
     *
     * @return the matching promotions, or null if none apply
     */
    public final ArrayList<Promotion> filterBlocksByPosition(ArrayList<Promotion> blocks, BannerPosition pos) {
        // The method never returns an empty list: null input, empty input and "no match" all give
        // null. For example, A (BELOW_HOME1, with products), B (BELOW_HOME2) and C (BELOW_HOME1,
        // no products) filtered by BELOW_HOME1 give [A].
        ArrayList<Promotion> filteredBlocks = null;
        if (blocks != null && !blocks.isEmpty()) {
            filteredBlocks = new ArrayList<>();
            for (Promotion block : blocks) {
                if (block.getPosition() == pos) {
                    // Only add to list if this promotion has products
                    if (block.hasProducts()) {
                        filteredBlocks.add(block);
                    }
                }
            }
            // Empty results become null so that callers can test one thing: bindFeaturedProducts
            // hides a section whenever it gets null.
            if (filteredBlocks.isEmpty()) {
                filteredBlocks = null;
            }
        }

        return filteredBlocks;
    }

    /**
     * Rebuilds the three featured sections from one promotion list, section 1 from BELOW_HOME1, 2
     * from BELOW_HOME2 and 3 from BELOW_HOME3. Each section is first cleared, so repeated calls
     * replace content instead of adding to it. A section with no matching blocks is hidden.
     */
    public final void bindFeaturedProducts(ArrayList<Promotion> blocks) {
        // Clear previous content
        if (featuredSection1 != null) {
            featuredSection1.clearHeaderOne();
            featuredSection1.clearHeaderTwo();
            featuredSection1.clearProductLists();
        }
        if (featuredSection2 != null) {
            featuredSection2.clearHeaderOne();
            featuredSection2.clearHeaderTwo();
            featuredSection2.clearProductLists();
        }
        if (featuredSection3 != null) {
            featuredSection3.clearHeaderOne();
            featuredSection3.clearHeaderTwo();
            featuredSection3.clearProductLists();
        }

        // Bind products to featured products 1 if visible
        ArrayList<Promotion> blocks1 = AppSettings.isFeaturedProductsEnabled()
                && AppSettings.getFeaturedProducts1Style() != FeaturedProductStyle.FEATURED_PRODUCT_1
                && featuredSection1 != null ? filterBlocksByPosition(blocks, BannerPosition.BELOW_HOME1) : null;
        if (blocks1 != null) {
            // Single category of the first block, if there is exactly one
            featuredSection1.lastUpdate = blocks1.get(0).getProductSelection() == ProductSelection.PRODUCT_CATEGORIES
                    && blocks1.get(0).getProductCategories() != null
                    && blocks1.get(0).getProductCategories().length == 1 ?
                    Long.valueOf(blocks1.get(0).getProductCategories()[0]) : null;
            // Create a header if needed
            if (AppSettings.getFeaturedProducts1Style() != FeaturedProductStyle.FEATURED_PRODUCT_4) {
                // Every style except FEATURED_PRODUCT_4 gets one top header for the whole section.
                // FEATURED_PRODUCT_6 uses the fixed Home1 text as its title; the others use the
                // first block's name.
                FeaturedSectionsView.HeaderOneSection.HeaderOneBuilder builder = new FeaturedSectionsView.HeaderOneSection.HeaderOneBuilder();
                builder.parent = featured1Container;
                builder.inflater = getLayoutInflater();
                builder.context = context;
                builder.layoutType = AppSettings.getFeaturedProducts1Style();
                builder.title = AppSettings.getFeaturedProducts1Style() == FeaturedProductStyle.FEATURED_PRODUCT_6 ? ShopUtils.getText(R.string.featured_products_below_home_1)
                        : blocks1.get(0).getName();
                builder.listener = featuredSection1;
                featuredSection1.addHeaderOne(new FeaturedSectionsView.HeaderOneSection(builder));
            }
            // Each block gets its own product list in block order. With FEATURED_PRODUCT_4, a
            // countdown header using the block's end time comes before each list. For example, two
            // blocks give header, list, header, list, while style 2 gives one header and then two
            // lists.
            for (Promotion block : blocks1) {
                if (AppSettings.getFeaturedProducts1Style() == FeaturedProductStyle.FEATURED_PRODUCT_4) {
                    FeaturedSectionsView.HeaderTwoSection.HeaderTwoBuilder builder = new FeaturedSectionsView.HeaderTwoSection.HeaderTwoBuilder();
                    builder.parent = featured1Container;
                    builder.inflater = getLayoutInflater();
                    builder.context = context;
                    builder.endTime = block.getDatetimeTo();
                    builder.title = ShopUtils.getText(R.string.featured_products_below_home_1);
                    builder.listener = featuredSection1;
                    featuredSection1.addHeaderTwo(new FeaturedSectionsView.HeaderTwoSection(builder));
                }
                FeaturedSectionsView.ProductListSection.ProductListBuilder builder = new FeaturedSectionsView.ProductListSection.ProductListBuilder();
                builder.parent = featured1Container;
                builder.inflater = getLayoutInflater();
                builder.context = context;
                builder.products = block.getProductsFormatted();
                builder.layoutType = AppSettings.getFeaturedProducts1Style();
                builder.imageScaleType = AppSettings.getFeaturedImageScaleType();
                builder.imageRatio = AppSettings.getFeaturedImageRatio();
                builder.withDivider = AppSettings.isFeaturedDividerEnabled();
                builder.autoPlay = AppSettings.isFeaturedAutoPlayEnabled();
                builder.callback = this;
                // Every list sends its events to this fragment, as builder.callback is set to
                // this.
                featuredSection1.addProductList(new FeaturedSectionsView.ProductListSection(builder));
            }

            // Start all timers if necessary
            if (AppSettings.getFeaturedProducts1Style() == FeaturedProductStyle.FEATURED_PRODUCT_4) {
                // Countdowns start only after every header exists. onPause stops them.
                featuredSection1.startCountdowns();
            }
        } else {
            // The section exists but has no blocks for its position, so it is hidden. onResume has
            // already made it visible before this call.
            if(featuredSection1 != null) {
                featuredSection1.setVisible(false);
            }
        }

        // Bind products to featured products 2 if visible
        ArrayList<Promotion> blocks2 = AppSettings.isFeaturedProductsEnabled()
                && AppSettings.getFeaturedProducts2Style() != FeaturedProductStyle.FEATURED_PRODUCT_1
                && featuredSection2 != null ? filterBlocksByPosition(blocks, BannerPosition.BELOW_HOME2) : null;
        // Section 2 follows the same steps with BELOW_HOME2 blocks, featured2Container and the
        // second featured style.
        if (blocks2 != null) {
            // Single category of the first block, if there is exactly one
            featuredSection2.lastUpdate = blocks2.get(0).getProductSelection() == ProductSelection.PRODUCT_CATEGORIES
                    && blocks2.get(0).getProductCategories() != null
                    && blocks2.get(0).getProductCategories().length == 1 ?
                    Long.valueOf(blocks2.get(0).getProductCategories()[0]) : null;
            // Create a header if needed
            if (AppSettings.getFeaturedProducts2Style() != FeaturedProductStyle.FEATURED_PRODUCT_4) {
                // The top header title is the fixed Home2 text for FEATURED_PRODUCT_6, otherwise
                // the name of the first BELOW_HOME2 block.
                FeaturedSectionsView.HeaderOneSection.HeaderOneBuilder builder = new FeaturedSectionsView.HeaderOneSection.HeaderOneBuilder();
                builder.parent = featured2Container;
                builder.inflater = getLayoutInflater();
                builder.context = context;
                builder.layoutType = AppSettings.getFeaturedProducts2Style();
                builder.title = AppSettings.getFeaturedProducts2Style() == FeaturedProductStyle.FEATURED_PRODUCT_6 ? ShopUtils.getText(R.string.featured_products_below_home_2)
                        : blocks2.get(0).getName();
                builder.listener = featuredSection2;
                featuredSection2.addHeaderOne(new FeaturedSectionsView.HeaderOneSection(builder));
            }
            // One product list per BELOW_HOME2 block, with a countdown header in front of each
            // list under FEATURED_PRODUCT_4.
            for (Promotion block : blocks2) {
                if (AppSettings.getFeaturedProducts2Style() == FeaturedProductStyle.FEATURED_PRODUCT_4) {
                    FeaturedSectionsView.HeaderTwoSection.HeaderTwoBuilder builder = new FeaturedSectionsView.HeaderTwoSection.HeaderTwoBuilder();
                    builder.parent = featured2Container;
                    builder.inflater = getLayoutInflater();
                    builder.context = context;
                    builder.endTime = block.getDatetimeTo();
                    builder.title = ShopUtils.getText(R.string.featured_products_below_home_2);
                    builder.listener = featuredSection2;
                    featuredSection2.addHeaderTwo(new FeaturedSectionsView.HeaderTwoSection(builder));
                }
                FeaturedSectionsView.ProductListSection.ProductListBuilder builder = new FeaturedSectionsView.ProductListSection.ProductListBuilder();
                builder.parent = featured2Container;
                builder.inflater = getLayoutInflater();
                builder.context = context;
                builder.products = block.getProductsFormatted();
                builder.layoutType = AppSettings.getFeaturedProducts2Style();
                builder.imageScaleType = AppSettings.getFeaturedImageScaleType();
                builder.imageRatio = AppSettings.getFeaturedImageRatio();
                builder.withDivider = AppSettings.isFeaturedDividerEnabled();
                builder.autoPlay = AppSettings.isFeaturedAutoPlayEnabled();
                builder.callback = this;
                featuredSection2.addProductList(new FeaturedSectionsView.ProductListSection(builder));
            }

            // Start all timers if necessary
            if (AppSettings.getFeaturedProducts2Style() == FeaturedProductStyle.FEATURED_PRODUCT_4) {
                // Only FEATURED_PRODUCT_4 creates countdown headers, so countdowns start only for
                // that style, after the loop has added all of them.
                featuredSection2.startCountdowns();
            }
        } else {
            // No BELOW_HOME2 blocks, so section 2 is hidden.
            if(featuredSection2 != null) {
                featuredSection2.setVisible(false);
            }
        }

        // Bind products to featured products 3 if visible
        ArrayList<Promotion> blocks3 = AppSettings.isFeaturedProductsEnabled()
                && AppSettings.getFeaturedProducts3Style() != FeaturedProductStyle.FEATURED_PRODUCT_1
                && featuredSection3 != null ? filterBlocksByPosition(blocks, BannerPosition.BELOW_HOME3) : null;
        // Section 3 follows the same steps with BELOW_HOME3 blocks, featured3Container and the
        // third featured style.
        if (blocks3 != null) {
            // Single category of the first block, if there is exactly one
            featuredSection3.lastUpdate = blocks3.get(0).getProductSelection() == ProductSelection.PRODUCT_CATEGORIES
                    && blocks3.get(0).getProductCategories() != null
                    && blocks3.get(0).getProductCategories().length == 1 ?
                    Long.valueOf(blocks3.get(0).getProductCategories()[0]) : null;
            // Create a header if needed
            if (AppSettings.getFeaturedProducts3Style() != FeaturedProductStyle.FEATURED_PRODUCT_4) {
                // The top header title is the fixed Home3 text for FEATURED_PRODUCT_6, otherwise
                // the name of the first BELOW_HOME3 block.
                FeaturedSectionsView.HeaderOneSection.HeaderOneBuilder builder = new FeaturedSectionsView.HeaderOneSection.HeaderOneBuilder();
                builder.parent = featured3Container;
                builder.inflater = getLayoutInflater();
                builder.context = context;
                builder.layoutType = AppSettings.getFeaturedProducts3Style();
                builder.title = AppSettings.getFeaturedProducts3Style() == FeaturedProductStyle.FEATURED_PRODUCT_6 ? ShopUtils.getText(R.string.featured_products_below_home_3)
                        : blocks3.get(0).getName();
                builder.listener = featuredSection3;
                featuredSection3.addHeaderOne(new FeaturedSectionsView.HeaderOneSection(builder));
            }
            // One product list per BELOW_HOME3 block, with a countdown header in front of each
            // list under FEATURED_PRODUCT_4.
            for (Promotion block : blocks3) {
                if (AppSettings.getFeaturedProducts3Style() == FeaturedProductStyle.FEATURED_PRODUCT_4) {
                    FeaturedSectionsView.HeaderTwoSection.HeaderTwoBuilder builder = new FeaturedSectionsView.HeaderTwoSection.HeaderTwoBuilder();
                    builder.parent = featured3Container;
                    builder.inflater = getLayoutInflater();
                    builder.context = context;
                    builder.endTime = block.getDatetimeTo();
                    builder.title = ShopUtils.getText(R.string.featured_products_below_home_3);
                    builder.listener = featuredSection3;
                    featuredSection3.addHeaderTwo(new FeaturedSectionsView.HeaderTwoSection(builder));
                }
                FeaturedSectionsView.ProductListSection.ProductListBuilder builder = new FeaturedSectionsView.ProductListSection.ProductListBuilder();
                builder.parent = featured3Container;
                builder.inflater = getLayoutInflater();
                builder.context = context;
                builder.products = block.getProductsFormatted();
                builder.layoutType = AppSettings.getFeaturedProducts3Style();
                builder.imageScaleType = AppSettings.getFeaturedImageScaleType();
                builder.imageRatio = AppSettings.getFeaturedImageRatio();
                builder.withDivider = AppSettings.isFeaturedDividerEnabled();
                builder.autoPlay = AppSettings.isFeaturedAutoPlayEnabled();
                builder.callback = this;
                featuredSection3.addProductList(new FeaturedSectionsView.ProductListSection(builder));
            }

            // Start all timers if necessary
            if (AppSettings.getFeaturedProducts3Style() == FeaturedProductStyle.FEATURED_PRODUCT_4) {
                // Starts section 3's countdowns only after all of its headers exist.
                featuredSection3.startCountdowns();
            }
        } else {
            // No BELOW_HOME3 blocks, so section 3 is hidden.
            if(featuredSection3 != null) {
                featuredSection3.setVisible(false);
            }
        }
    }

    /**
     * Offline, the method only shows a retry snackbar and sends no request. Online, it hides the
     * content behind the progress bar and sends the promotions request. On a successful body it
     * stores the load time, caches the promotions in the site config and binds them. Any other
     * outcome hides the featured sections. In both online outcomes the page scrolls to the top and
     * the progress bar is removed.
     */
    public final void loadFeaturedProducts(final Context ctx) {
        // Check network
        if (!ObdenorApplication.networkMonitor.isConnected()) {
            // Initialize snackbar
            snackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout, ShopUtils.getText(R.string.snackbar_no_connection), Snackbar.LENGTH_INDEFINITE);
            // LENGTH_INDEFINITE keeps the snackbar up until it is dismissed; onPause dismisses it
            // manually.
            snackbar.setAction(ShopUtils.getText(R.string.snackbar_retry), new ContextClickListener3(this, ctx));
            // Show snackbar
            snackbar.show();
        }
        else {
            // Hide the content
            if (progressBar != null && progressBar.getVisibility() != View.VISIBLE) {
                // Content is hidden and the progress bar shown only when the progress bar is not
                // already visible, so a second call during a load changes nothing here.
                scrollView.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
            }
            // Build call
            featuredCall = ShopUtils.createDefaultApi().getFeaturedProducts();
            // Retrofit on Android delivers these callbacks on the main thread, so they can change
            // views directly. A cancelled call returns before changing anything.
            featuredCall.enqueue(new Callback<ArrayList<Promotion>>() {
                @Override
                public void onResponse(Call<ArrayList<Promotion>> call, Response<ArrayList<Promotion>> response) {
                    if (call.isCanceled()) return;
                    // Evaluated for the logger, results unused
                    SharedInstance.getInstance();
                    response.isSuccessful();

                    // An unsuccessful HTTP status goes to ShopUtils.parseResponse, and the
                    // featured sections are hidden.
                    if (!response.isSuccessful()) {
                        // Handle the error
                        ShopUtils.parseResponse(response);
                        // Hide views
                        hideFeaturedSections(HomeFragment.this);
                    }
                    else if (response.body() != null) {
                        // Save load time
                        // The timestamp is stored only when the response has a body. The error,
                        // empty-body and failure paths leave the old time in place, so the next
                        // resume tries the network again instead of waiting 60 minutes.
                        CheckoutPreferences.getInstance().putLong(ctx, "featured_products_loaded_time", System.currentTimeMillis());

                        // Add promotions to start up config
                        SiteConfig config = ShopUtils.getStartupData();
                        // The cached list is what onResume binds while fewer than 60 minutes have
                        // passed since this load. saveStartupData is called after
                        // setFeaturedProducts so that the saved config includes it.
                        config.setFeaturedProducts(response.body());
                        ShopUtils.saveStartupData(config);

                        // Bind them
                        bindFeaturedProducts(response.body());
                    }
                    else {
                        // A successful response without a body is treated like a failure: the
                        // sections are hidden and no load time is stored.
                        hideFeaturedSections(HomeFragment.this);
                    }
                    // In case we are scrolled down scroll back to top
                    scrollView.scrollTo(0, 0);
                    // Remove progress view
                    hideProgress(HomeFragment.this);
                }

                @Override
                public void onFailure(Call<ArrayList<Promotion>> call, Throwable t) {
                    // A failed request is handled like an empty one, with the same three steps as
                    // the response path.
                    if (call.isCanceled()) return;
                    // Evaluated for the logger, results unused
                    SharedInstance.getInstance();
                    t.getMessage();

                    // Hide empty featured container
                    hideFeaturedSections(HomeFragment.this);

                    // In case we are scrolled down scroll back to top
                    scrollView.scrollTo(0, 0);
                    // Remove progress view
                    hideProgress(HomeFragment.this);
                }
            });
        }
    }

    /**
     * Static, so the anonymous callback can pass HomeFragment.this. It hides whichever of the
     * three sections exist.
     */
    public static void hideFeaturedSections(HomeFragment fragment) {
        if (fragment.featuredSection1 != null) fragment.featuredSection1.setVisible(false);
        if (fragment.featuredSection2 != null) fragment.featuredSection2.setVisible(false);
        if (fragment.featuredSection3 != null) fragment.featuredSection3.setVisible(false);
    }

    /**
     * Undoes the loading state set in loadFeaturedProducts. It acts only when the progress bar is
     * not already gone, so calling it twice has no further effect.
     */
    public static void hideProgress(HomeFragment fragment) {
        // Remove progress view
        ProgressBar progressBar = fragment.progressBar;
        if (progressBar != null && progressBar.getVisibility() != View.GONE) {
            fragment.progressBar.setVisibility(View.GONE);
            fragment.scrollView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets up one content-block grid: its adapter, a 12-span grid layout, and, when the section
     * has items and a divider style, an offset decoration. The decoration's edges depend on what
     * sits above this section on the page.
     */
    public final void setupRecycler(Context ctx, HomeNumber number, ContentBlockStyle style,
                               ArrayList<HomeItem> items, final RecyclerView recyclerView,
                               int[] textColors, ItemOffsetDecoration decoration) {
        // Create new adapter for the home items
        final HomePageAdapter adapter = new HomePageAdapter(ctx, items, textColors, this);
        // Set the adapter
        recyclerView.setAdapter(adapter);
        // Remove item animation on list changes
        recyclerView.setItemAnimator(null);
        // The decoration count is read, but the result is not used.
        recyclerView.getItemDecorationCount();
        // Set layout manager
        GridLayoutManager gridLayoutManager = new GridLayoutManager(ctx, 12, GridLayoutManager.VERTICAL, false);
        // The span lookup runs for each position. A view type 0 item takes 1 of the 12 spans. Any
        // other item takes its block style's spanSize; for example, an item whose style reports 6
        // takes half a row, so two fit side by side.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Items of view type 0 span a single column
                if (adapter.getItemViewType(position) == 0) return 1;
                HomeItem item = adapter.items.get(position);
                // Get number of columns to span according to enum
                return item.getContentBlockStyle().spanSize();
            }

        });
        recyclerView.setLayoutManager(gridLayoutManager);
        // Enable fling motion in the recycler view inside the scrollview
        recyclerView.setNestedScrollingEnabled(false);
        // A null divider style means this grid gets no decoration at all. The HOME_2 and HOME_3
        // checks below use the same null test on the previous section, where it means that section
        // draws no bottom edge.
        DividerStyle style2 = ShopUtils.getItemStyle(style);
        // Add divider item decoration
        if (!items.isEmpty() && style2 != null) {
            ItemOffsetDecoration dividerDecoration = new ItemOffsetDecoration(ctx, style2.color,
                    (float)style2.size, (float)style2.size);
            // Set filter
            dividerDecoration.excludeFilter = new ItemOffsetDecoration.ExcludeFilter() {

                @Override
                public boolean isEndExcluded(int position, RecyclerView parent) {
                    return false;
                }

                @Override
                public boolean isBottomExcluded(int position, RecyclerView parent) {
                    return adapter.getItemViewType(position) == 0;
                }
            };
            // Draw the start edge when there is content above this section
            switch (number) {
                case HOME_1:
                    // For example, with a page header configured, Home1 draws its start edge. With
                    // no page header, no Home1 header and search type SEARCH_1, nothing sits above
                    // the grid, and no start edge is drawn.
                    if (AppSettings.getPageHeaderType() != null
                            || AppSettings.getHome1HeaderType() != null
                            || AppSettings.getSearchType() != SearchType.SEARCH_1) {
                        dividerDecoration.drawStartEdge = true;
                    }
                    break;
                case HOME_2:
                    // Home2 draws a start edge in three cases: when it has its own header; when
                    // Home1 is empty but something above Home1 exists; or when Home1 has items but
                    // no divider style, and so draws no bottom edge.
                    if (AppSettings.getHome2HeaderType() != null
                            || ShopUtils.getStartupData().getContentBlocks().getHome1Formatted().isEmpty()
                                && (AppSettings.getPageHeaderType() != null || AppSettings.getHome1HeaderType() != null
                                    || AppSettings.getSearchType() != SearchType.SEARCH_1)
                            || !ShopUtils.getStartupData().getContentBlocks().getHome1Formatted().isEmpty()
                                && ShopUtils.getItemStyle(AppSettings.getHome1Style()) == null) {
                        dividerDecoration.drawStartEdge = true;
                    }
                    break;
                case HOME_3:
                    // Home3 looks back through Home2 and, when Home2 is empty without a header,
                    // through Home1 as well. For example, with Home2 empty and without a header,
                    // and Home1 having items and a divider style, no case matches. Home1's own end
                    // edge then acts as the separator.
                    if (AppSettings.getHome3HeaderType() != null
                            || ShopUtils.getStartupData().getContentBlocks().getHome2Formatted().isEmpty()
                                && AppSettings.getHome2HeaderType() != null
                            || !ShopUtils.getStartupData().getContentBlocks().getHome2Formatted().isEmpty()
                                && ShopUtils.getItemStyle(AppSettings.getHome2Style()) == null
                            || ShopUtils.getStartupData().getContentBlocks().getHome2Formatted().isEmpty()
                                && AppSettings.getHome2HeaderType() == null
                                && ShopUtils.getStartupData().getContentBlocks().getHome1Formatted().isEmpty()
                                && (AppSettings.getPageHeaderType() != null || AppSettings.getHome1HeaderType() != null
                                    || AppSettings.getSearchType() != SearchType.SEARCH_1)
                            || ShopUtils.getStartupData().getContentBlocks().getHome2Formatted().isEmpty()
                                && AppSettings.getHome2HeaderType() == null
                                && !ShopUtils.getStartupData().getContentBlocks().getHome1Formatted().isEmpty()
                                && ShopUtils.getItemStyle(AppSettings.getHome1Style()) == null) {
                        dividerDecoration.drawStartEdge = true;
                    }
                    break;
            }
            // Every decorated grid draws its end edge, which is what the start-edge tests above
            // rely on for the section before.
            dividerDecoration.drawEndEdge = true;

            // Determine whether we need to add any margin between items
            if (ShopUtils.getStartupData().getSettings().getHomePage().getMargins() != MarginType.MARGIN_2) {
                // Styles selected by their position in the enum
                int styleOrdinal = style.ordinal();
                if (styleOrdinal == 23 || styleOrdinal == 27 || styleOrdinal == 29) {
                    dividerDecoration.insetProvider = new ItemOffsetDecoration.InsetProvider() {
                        @Override
                        public int getInsetStart(int position, RecyclerView parent, int insetStart) {
                            return insetStart;
                        }

                        @Override
                        public int getInsetEnd(int position, RecyclerView parent, int insetEnd) {
                            return insetEnd;
                        }
                    };
                }
            }
            // Each call adds one decoration. onCreateView calls this once per grid on freshly
            // inflated views.
            recyclerView.addItemDecoration(dividerDecoration);
        }
    }

    // Resume related code also for topbar
    @Override
    public void onResume() {
        // Visibility is restored first, because onPause and a previous bind may have hidden
        // sections. The data step then runs and hides again any section that has no promotions for
        // its position.
        super.onResume();

        // Show featured products 1 if necessary
        if (AppSettings.isFeaturedProductsEnabled()
                && AppSettings.getFeaturedProducts1Style() != FeaturedProductStyle.FEATURED_PRODUCT_1
                && featuredSection1 != null) {
            // A section is made visible before its data arrives; bindFeaturedProducts later hides
            // it if its position has no blocks.
            featuredSection1.setVisible(true);
        }
        else {
            if (featuredSection1 != null) featuredSection1.setVisible(false);
        }

        // Show featured products 2 if necessary
        if (AppSettings.isFeaturedProductsEnabled()
                && AppSettings.getFeaturedProducts2Style() != FeaturedProductStyle.FEATURED_PRODUCT_1
                && featuredSection2 != null) {
            featuredSection2.setVisible(true);
        }
        else {
            if (featuredSection2 != null) featuredSection2.setVisible(false);
        }

        // Show featured products 3 if necessary
        if (AppSettings.isFeaturedProductsEnabled()
                && AppSettings.getFeaturedProducts3Style() != FeaturedProductStyle.FEATURED_PRODUCT_1
                && featuredSection3 != null) {
            featuredSection3.setVisible(true);
        }
        else {
            if (featuredSection3 != null) featuredSection3.setVisible(false);
        }

        // Get promotions for all sections -- ONCE every 60 minutes if one of them is NOT 1
        if (AppSettings.isFeaturedProductsEnabled()) {
            if(!(AppSettings.getFeaturedProducts1Style() == FeaturedProductStyle.FEATURED_PRODUCT_1 &&
                    AppSettings.getFeaturedProducts2Style() == FeaturedProductStyle.FEATURED_PRODUCT_1 &&
                    AppSettings.getFeaturedProducts3Style() == FeaturedProductStyle.FEATURED_PRODUCT_1)) {
                // Apply the caching behavior. If the number of minutes is at least 60 then a new
                // load is triggered.
                // Reloads when at least 60 whole minutes have passed since the last stored load.
                // toMinutes truncates, so loaded at 10:00:00 and resumed at 10:59:59 gives 59, and
                // the promotions come from the site config; at 11:00:00 it gives 60 and triggers a
                // fetch. With no stored time the default 0 makes the difference the full epoch
                // time, so the first resume always fetches.
                if (TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis()
                        - CheckoutPreferences.getInstance().getLong(context, "featured_products_loaded_time", 0L)) >= 60) {
                    // Uses the context field, which onCreateView sets before any onResume. The
                    // countdowns stopped in onPause restart only through the bind that follows
                    // this load.
                    loadFeaturedProducts(context);
                }
                else {
                    // Promotions stored in the site config are bound from there
                    bindFeaturedProducts(ShopUtils.getStartupData().getFeaturedProducts());
                }
            }
        }
    }

    /**
     * Every toolbar action is handed to the activity through callbacks, which is only set between
     * onAttach and onDetach.
     */
    @Override
    public void onWishlistClick() {
        callbacks.openWishlist();
    }

    /**
     * The back action opens the menu, the same activity call that onMenuClick makes.
     */
    @Override
    public void onBackClick() {
        callbacks.openMenu();
    }

    /**
     * The share action opens search in the activity.
     */
    @Override
    public void onShareClick() {
        callbacks.openSearch();
    }

    @Override
    public void onCartClick() {
        callbacks.openCart();
    }

    @Override
    public void onMenuClick() {
        callbacks.openMenu();
    }

    /**
     * Clicks from featured lists of types 2 to 6 and from the recently viewed list open the
     * product with that id. Clicks from any other list type do nothing.
     */
    @Override
    public void onMenuIdClicked(long id, RecommendationAdapter.ListType listType) {
        if (listType == RecommendationAdapter.ListType.FEATURED_PRODUCT_2
                || listType == RecommendationAdapter.ListType.FEATURED_PRODUCT_3
                || listType == RecommendationAdapter.ListType.FEATURED_PRODUCT_4
                || listType == RecommendationAdapter.ListType.FEATURED_PRODUCT_5
                || listType == RecommendationAdapter.ListType.FEATURED_PRODUCT_6) {
            callbacks.openProduct(id);
        }
        else if (listType == RecommendationAdapter.ListType.RECENTLY_VIEWED) {
            callbacks.openProduct(id);
        }
    }

    /**
     * Header views report the tapped content block here, and the activity is given the block to
     * open.
     */
    @Override
    public void onItemSelected(CustomContent.ContentBlock block) {
        // Pass item to activity
        callbacks.openBanner(block);
    }

    @Override
    public void onImageLoaded(HeaderStyle style, long duration) {
        // Only HEADER_IMAGE_1 can move the page. For example, a duration of 400 scrolls to the
        // top; a duration of 1500 with the progress bar already gone leaves the position as it is.
        if (style == HeaderStyle.HEADER_IMAGE_1) {
            // Only scroll up if the progress is visible OR the image was loaded fast
            if ((progressBar != null && progressBar.getVisibility() != View.GONE)
                    || duration < 1000) {
                // In case we are scrolled down scroll back to top
                scrollView.scrollTo(0, 0);
            }
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Glide's memory cache is cleared when the system reports low memory; cached files on disk
        // are not affected.
        Glide.get(getActivity()).clearMemory();
    }

    @Override
    public void onPause() {
        // Pausing undoes the work that can still be running: the request (whose callbacks then
        // return early), the indefinite snackbar, and the countdowns started by
        // bindFeaturedProducts. onResume starts them again through a fresh load or bind.
        super.onPause();

        // Cancel call if running
        if (featuredCall != null) {
            featuredCall.cancel();
        }
        // Dismiss snackbar if visible
        if (snackbar != null) {
            snackbar.dismiss();
        }
        // Stop countdown timers
        if (featuredSection1 != null) {
            featuredSection1.stopCountdowns();
        }
        // Stop countdown timers
        if (featuredSection2 != null) {
            featuredSection2.stopCountdowns();
        }
        // Stop countdown timers
        if (featuredSection3 != null) {
            featuredSection3.stopCountdowns();
        }
    }

    @Override
    public void onDetach() {
        // From here on callbacks is null, so the forwarding listener methods depend on onAttach
        // having run again.
        super.onDetach();
        callbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // onCreate reads this key whenever saved state exists. Bundle.getLong returns 0 for a
        // missing key, so dropping this line would reset the drawer id to 0 after recreation.
        outState.putLong("selectedNavDrawerId", selectedNavDrawerId);
    }

}
