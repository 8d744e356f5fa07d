/*
 * Shows the subcategories of one root category in a RecyclerView. The list shape, layout manager
 * and item spacing follow the configured category page layout. Arguments come from newInstance, or
 * after recreation from saved state, where the root category travels through CacheManager under a
 * fresh uuid rather than in the bundle. onCreateView builds the toolbar with wishlist and cart
 * counts from CartAdapter, fills the adapter and picks a grid or a linear layout manager. Toolbar
 * clicks and page selection go to the host activity, which must implement ProductListView; that
 * reference is dropped in onDetach.
 */
package app.shop.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdenor.shop.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.cache.store.CacheManager;
import app.callbacks.LabelMarker;
import app.callbacks.ProductListView;
import app.catalog.model2.CatalogData.Category;
import app.config.model.AppConfig.CategoryPage.CategoryPageLayout;
import app.shop.adapter.CategoryAdapter2;
import app.shop.util.AppSettings;
import app.shop.util.CartAdapter;
import app.shop.util.ShopUtils;
import app.shop.util.ToolbarController;
import app.shop.util.ToolbarController.Builder;
import app.shop.util.ToolbarController.ToolbarActions;
import app.ui.recycler.DividerStyle;
import app.ui.recycler.ItemOffsetDecoration;
import com.bumptech.glide.Glide;

/**
 * Passes itself to CategoryAdapter2 and serves as the toolbar's action handler.
 */
public class CategoriesFragment extends Fragment implements LabelMarker, ToolbarActions {

    /**
     * UI
     */
    public RelativeLayout rootLayout;
    public RecyclerView recyclerView;
    public CategoryAdapter2 adapter;
    public ItemOffsetDecoration gridDecoration;
    public ItemOffsetDecoration linearDecoration;
    public ToolbarController toolbar;

    /**
     * Data
     */
    public String toolbarTitle;
    /**
     * Drawer entry id that is reported to the host through selectCatalogPage each time the view is
     * created.
     */
    public long navDrawerId;
    /**
     * Must be non-null by onCreateView, because its subcategories are read there without a check.
     */
    public Category rootCategory;

    /**
     * Database
     */
    public CartAdapter screenInfo;

    /**
     * Callbacks
     */
    public ProductListView listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity is cast, not the context argument. A host that lacks ProductListView is
        // recorded to Crashlytics, then rethrown with a message naming the required interface.
        try {
            listener = (ProductListView) getActivity();
        } catch (ClassCastException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            throw new ClassCastException(getActivity().toString()
                    + " must implement " + ProductListView.class.getSimpleName());
        }
    }

    /**
     * These argument keys must match the ones read in onCreate.
     */
    public static CategoriesFragment newInstance(long navDrawerId, String toolbarTitle, Category rootCategory) {
        CategoriesFragment fragment = new CategoriesFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("selectedNavDrawerId", navDrawerId);
        bundle.putString("toolbarTitle", toolbarTitle);
        bundle.putParcelable("rootCategory", rootCategory);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state stores the title under "toolbarTitleStr", not "toolbarTitle". rootCategory
        // is not in the bundle; it is loaded from CacheManager by the uuid written in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            navDrawerId = savedInstanceState.getLong("selectedNavDrawerId");
            toolbarTitle = savedInstanceState.getString("toolbarTitleStr");
            rootCategory = (Category) CacheManager.get(savedInstanceState.getString("rootCategory-uuid"), Category.CREATOR);
        } else {
            Bundle arguments = getArguments();
            // A fragment built without newInstance has no arguments and fails here, before any
            // view is made.
            if (arguments == null) {
                throw new IllegalArgumentException("getArguments() == null");
            }

            navDrawerId = arguments.getLong("selectedNavDrawerId");
            toolbarTitle = arguments.getString("toolbarTitle");
            rootCategory = arguments.getParcelable("rootCategory");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // listener is assigned in onAttach, which runs before the view is created.
        listener.selectCatalogPage(navDrawerId);

        View rootView = inflater.inflate(R.layout.fragment_categories, container, false);

        // Init db
        screenInfo = new CartAdapter(inflater.getContext());

        // Init Toolbar Controller
        ToolbarController.Builder builder = new Builder();
        builder.toolbarContainer = rootView.findViewById(R.id.toolbar_container);
        builder.scrollView = rootView.findViewById(R.id.categories_recyclerview);
        builder.inflater = inflater;
        builder.context = inflater.getContext();
        builder.style = AppSettings.getNavigationTopBarCategoryPage();
        builder.mode = 4;
        builder.wishlistCount = screenInfo.getWishlistCount();
        builder.cartCount = screenInfo.getCartQuantity();
        // Toolbar clicks come back to this fragment's callbacks below, which forward them to
        // listener.
        builder.actions = this;
        toolbar = new ToolbarController(builder);

        rootLayout = rootView.findViewById(R.id.parent_layout);
        recyclerView = rootView.findViewById(R.id.categories_recyclerview);

        Context context = inflater.getContext();

        // Apply background color
        int backgroundColor = AppSettings.getBackgroundColorInt2(context);
        rootLayout.setBackgroundColor(backgroundColor);

        // Set toolbar title
        Context toolbarContext = inflater.getContext();
        toolbar.setTitle(toolbarTitle);

        // Get RecyclerView Adapter
        ArrayList<Category> categories;
        // Linear layouts 6 and 8 list the root itself first, wrapped with 0, then each subcategory
        // wrapped with 1. This branch keeps the subcategory list as it is, without a null filter.
        if(AppSettings.getCategoryPageLayout() == CategoryPageLayout.CATEGORYPAGE_6 ||
                        AppSettings.getCategoryPageLayout() == CategoryPageLayout.CATEGORYPAGE_8) {
            categories = new ArrayList<>();
            categories.add(new Category(rootCategory, 0));
            for(Category subCategory: rootCategory.getSubCategories()) {
                categories.add(new Category(subCategory, 1));
            }
        } else {
            // The grid layouts keep only the non-null subcategories.
            categories = new ArrayList<>();
            for(Category category: rootCategory.getSubCategories()) {
                if(category != null) {
                    categories.add(category);
                }
            }

            // Add dummy category for is single category
            if(categories.size() % 2 != 0) {
                // Grids use two columns, so an odd count gets a trailing null that fills the last
                // row. For example, 5 subcategories become 6 items, the sixth being null.
                categories.add(null);
            }

        }

        adapter = new CategoryAdapter2(toolbarContext, categories, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(null);
        // For a layout outside the listed cases this is null, and the list is left without a
        // layout manager.
        RecyclerView.LayoutManager layoutManager = createLayoutManager(toolbarContext, AppSettings.getCategoryPageLayout());
        recyclerView.setLayoutManager(layoutManager);

        // Add recyclerview decorator
        DividerStyle buttonStyle = ShopUtils.getButtonStyle(AppSettings.getCategoryPageLayout());
        // Spacing is added only when the root has subcategories and getButtonStyle gives a style
        // for this layout.
        if (!rootCategory.getSubCategories().isEmpty() && buttonStyle != null) {
            RecyclerView recycler = recyclerView;
            ItemOffsetDecoration itemOffsetDecoration = null;
            switch (AppSettings.getCategoryPageLayout()) {

                // Grid
                case CATEGORYPAGE_1:
                case CATEGORYPAGE_2:
                case CATEGORYPAGE_3:
                case CATEGORYPAGE_4:
                case CATEGORYPAGE_5:
                case CATEGORYPAGE_7:
                    // Grid spacing uses the style's colour, with its size for both offsets. It
                    // skips the items that ViewTypeItemCallback filters out and also draws the end
                    // edge.
                    gridDecoration = new ItemOffsetDecoration(toolbarContext,
                            buttonStyle.color,
                            buttonStyle.size,
                            buttonStyle.size);
                    gridDecoration.excludeFilter = new ViewTypeItemCallback(this);
                    gridDecoration.drawEndEdge = true;
                    itemOffsetDecoration = gridDecoration;
                    break;

                // Linear
                case CATEGORYPAGE_6:
                case CATEGORYPAGE_8:
                    // Linear spacing uses the same colour and size, but has no filter and no end
                    // edge.
                    linearDecoration = new ItemOffsetDecoration(toolbarContext,
                            buttonStyle.color,
                            buttonStyle.size,
                            buttonStyle.size);

                    itemOffsetDecoration = linearDecoration;
                    break;
            }
            recycler.addItemDecoration(itemOffsetDecoration);
        } else {
            if (recyclerView.getItemDecorationCount() != 0 && gridDecoration != null) {
                recyclerView.removeItemDecoration(gridDecoration);
            }
            if (recyclerView.getItemDecorationCount() != 0 && linearDecoration != null) {
                recyclerView.removeItemDecoration(linearDecoration);
            }
        }

        // The host badges get the same counts the toolbar was built with.
        listener.showBadgeCounts(screenInfo.getWishlistCount(), screenInfo.getCartQuantity());

        return rootView;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Glide.get(getActivity()).clearMemory();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment stops holding the detached activity. The toolbar callbacks below
        // need it to be set again before they run.
        listener = null;
    }

    /**
     * Returns a two-column vertical grid for layouts 1 to 5 and 7, a vertical list for 6 and 8,
     * and null for any other value.
     */
    public static RecyclerView.LayoutManager createLayoutManager(Context context, CategoryPageLayout layout) {

        GridLayoutManager gridLayoutManager;
        switch (layout) {
            case CATEGORYPAGE_1:
                gridLayoutManager = new GridLayoutManager(context,
                        2,
                        GridLayoutManager.VERTICAL,
                        false);
                return gridLayoutManager;

            case CATEGORYPAGE_2:
                gridLayoutManager = new GridLayoutManager(context,
                        2,
                        GridLayoutManager.VERTICAL,
                        false);
                return gridLayoutManager;

            case CATEGORYPAGE_3:
                gridLayoutManager = new GridLayoutManager(context,
                        2,
                        GridLayoutManager.VERTICAL,
                        false);
                return gridLayoutManager;

            case CATEGORYPAGE_4:

                gridLayoutManager = new GridLayoutManager(context,
                        2,
                        GridLayoutManager.VERTICAL,
                        false);

                return gridLayoutManager;

            case CATEGORYPAGE_5:
                gridLayoutManager = new GridLayoutManager(context,
                        2,
                        GridLayoutManager.VERTICAL,
                        false);
                return gridLayoutManager;

            case CATEGORYPAGE_6:
                return new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);

            case CATEGORYPAGE_7:
                gridLayoutManager = new GridLayoutManager(context,
                        2,
                        GridLayoutManager.VERTICAL,
                        false);
                return gridLayoutManager;

            case CATEGORYPAGE_8:
                return new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);

            default:
                return null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putLong("selectedNavDrawerId", navDrawerId);
        outState.putString("toolbarTitleStr", toolbarTitle);
        // A fresh uuid is used on every save. The root category goes into CacheManager under that
        // key instead of the bundle, and onCreate reads it back by the same key.
        String uuidStr = UUID.randomUUID().toString();
        outState.putString("rootCategory-uuid", uuidStr);
        CacheManager.put(outState.getString("rootCategory-uuid"), rootCategory);
    }

    /*
     * Toolbar Controller Callbacks
     */
    @Override
    public void onMenuClick() {
        // Each toolbar callback only forwards to the host activity through listener.
        listener.openMenu();
    }

    @Override
    public void onBackClick() {
        listener.navigateBack();
    }

    @Override
    public void onShareClick() {
        listener.openSearch();
    }

    @Override
    public void onWishlistClick() {
        listener.openWishlist();
    }

    @Override
    public void onCartClick() {
        listener.openCart();
    }
}
