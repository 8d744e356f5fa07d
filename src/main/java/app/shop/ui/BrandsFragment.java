/*
 * Shows the shop's brands in a recycler list styled by the configured category page layout, under
 * a toolbar that carries wishlist and cart badge counts. The hosting activity must implement
 * ProductView. It is captured in onAttach and handles the toolbar actions and the catalog page
 * selection until onDetach clears it. onCreateView builds the cart store, then the toolbar, then
 * the list, in that order, because the toolbar needs the stored counts and the list setup sets the
 * toolbar title. The selected navigation drawer id comes from the arguments on first creation and
 * from saved state after that.
 */
package app.shop.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.ContentMarker;
import app.callbacks.ProductView;
import app.config.model.Banner;
import app.config.model.AppConfig.CategoryPage.CategoryPageLayout;
import app.shop.adapter.CategoryAdapter;
import app.shop.util.AppSettings;
import app.shop.util.CartAdapter;
import app.shop.util.ShopUtils;
import app.shop.util.ToolbarController;
import app.ui.recycler.DividerStyle;
import app.ui.recycler.ItemOffsetDecoration;

import com.obdenor.shop.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import com.bumptech.glide.Glide;

public class BrandsFragment extends Fragment implements ToolbarController.ToolbarActions, ContentMarker {

    public RelativeLayout parentLayout;
    public ToolbarController toolbarController;
    public CartAdapter database;
    public RecyclerView recyclerView;
    public CategoryAdapter adapter;
    public ItemOffsetDecoration gridDecoration;
    public ItemOffsetDecoration linearDecoration;
	public ProductView callbacks;
	/**
	 * Id of the navigation drawer entry this page belongs to, handed to selectCatalogPage each
	 * time the view is created.
	 */
	public long navDrawerId;

	@Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
			// The cast throws if the activity does not implement ProductView; the exception is
			// recorded and then rethrown with the activity's name, so the crash states which
			// interface is missing.
			this.callbacks = (ProductView)getActivity();
        } catch (ClassCastException e) {
        	FirebaseCrashlytics.getInstance().recordException(e);
            throw new ClassCastException(getActivity().toString() + " must implement " + ProductView.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved state takes priority over arguments, so a recreated fragment keeps the id that
		// onSaveInstanceState wrote under the same key.
		if (savedInstanceState != null) {
    		this.navDrawerId = savedInstanceState.getLong("selectedNavDrawerId");
    	} else {
    		Bundle extras = getArguments();
    		// On first creation the arguments bundle must exist; a missing bundle fails here at
    		// once instead of leaving the id unset.
    		if (extras == null) {
    			throw new IllegalArgumentException("getArguments() == null"); // we force it to be non null
    		}
    		this.navDrawerId = extras.getLong("selectedNavDrawerId");
    		}
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    	// Uses the same key that onCreate reads back on recreation.
    	outState.putLong("selectedNavDrawerId", navDrawerId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Relies on callbacks having been set in onAttach, which runs before onCreateView.
		callbacks.selectCatalogPage(this.navDrawerId);
        View rootView = inflater.inflate(R.layout.fragment_brands, container, false);

        // Created before the toolbar because the builder reads the wishlist and cart counts from
        // it.
        database = new CartAdapter(inflater.getContext());

        ToolbarController.Builder builder = new ToolbarController.Builder();
        builder.toolbarContainer = rootView.findViewById(R.id.toolbar_container);
        builder.scrollView = rootView.findViewById(R.id.brands_recyclerview);
        builder.inflater = inflater;
        builder.context = inflater.getContext();
        builder.style = AppSettings.getNavigationTopBarCategoryPage();
        builder.mode = 4;
        builder.wishlistCount = database.getWishlistCount();
        builder.cartCount = database.getCartQuantity();
        builder.actions = this;
        toolbarController = new ToolbarController(builder);

        CoordinatorLayout fragmentCoordinatorLayout = getActivity().findViewById(R.id.fragment_coordinator_layout);

        parentLayout = rootView.findViewById(R.id.parent_layout);
        recyclerView = rootView.findViewById(R.id.brands_recyclerview);

        // Must run after toolbarController exists, since setStartupData sets the toolbar title.
        initializeComponents(inflater.getContext());

        // The counts are read from the store again for the activity's own badges.
        callbacks.showBadgeCounts(database.getWishlistCount(), database.getCartQuantity());
        return rootView;
    }

    private void initializeComponents(Context context) {
        parentLayout.setBackgroundColor(AppSettings.getBackgroundColorInt2(context));
        setStartupData(context);
        setRecyclerView(context);
    }

    private void setStartupData(Context context) {
        toolbarController.setTitle(ShopUtils.getText(R.string.brands_menu));
        // Collect brands to show
        ArrayList<Banner> brands;
        // For every layout except CATEGORYPAGE_6 and CATEGORYPAGE_8, null and hidden brands are
        // dropped and the list is padded to an even length. Those two layouts get the startup list
        // exactly as it is, hidden or null entries included.
        if (AppSettings.getCategoryPageLayout() != CategoryPageLayout.CATEGORYPAGE_6 &&
            AppSettings.getCategoryPageLayout() != CategoryPageLayout.CATEGORYPAGE_8) {
            ArrayList<Banner> mBrands = ShopUtils.getStartupData().getBrands();
            brands = new ArrayList<>();
            for (Banner brand : mBrands) {
                if (brand != null && brand.isVisibility()) {
                    brands.add(brand);
                }
            }
            // Pad an odd count with a null item
            if (brands.size() % 2 != 0) {
                // For example, 5 visible brands become 6 entries with a null last entry, so
                // CategoryAdapter has to accept null items.
                brands.add(null);
            }
        } else {
            // Brand page with all brands
            brands = ShopUtils.getStartupData().getBrands();
        }
        adapter = new CategoryAdapter(context, brands, this);
    }

    private void setRecyclerView(Context context) {
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(null);
        // The layout manager comes from CategoriesFragment, so brands and categories get the same
        // arrangement for a given layout.
        recyclerView.setLayoutManager(CategoriesFragment.createLayoutManager(context, AppSettings.getCategoryPageLayout()));

        // A null style means no spacing; the else branch then removes any decoration this fragment
        // added earlier.
        DividerStyle buttonStyle = ShopUtils.getButtonStyle(AppSettings.getCategoryPageLayout());
        if (buttonStyle != null) {
            ItemOffsetDecoration itemOffsetDecoration = null;
            // The cases are enum ordinals. Ordinals 5 and 7 get a plain decoration stored as
            // linearDecoration. The other listed ordinals get one stored as gridDecoration, which
            // also draws the end edge and asks ItemTypeFilter which positions skip it.
            switch (AppSettings.getCategoryPageLayout().ordinal()) {
                case 0:
                case 1:
				case 2:
                case 3:
                case 4:
                case 6:
                    itemOffsetDecoration = new ItemOffsetDecoration(context,
                            buttonStyle.color, buttonStyle.size, buttonStyle.size);
                    gridDecoration = itemOffsetDecoration;
                    itemOffsetDecoration.excludeFilter = new ItemTypeFilter(this);
                    itemOffsetDecoration.drawEndEdge = true;
                    break;
                case 5:
                case 7:
                    itemOffsetDecoration = new ItemOffsetDecoration(context,
                            buttonStyle.color, buttonStyle.size, buttonStyle.size);
                    linearDecoration = itemOffsetDecoration;
                    break;
                default:
                    break;
            }
            recyclerView.addItemDecoration(itemOffsetDecoration);
        }
        else {
            // The count check and the stored field together ensure that only a decoration this
            // fragment added is removed.
            if (recyclerView.getItemDecorationCount() != 0 && gridDecoration != null) {
                recyclerView.removeItemDecoration(gridDecoration);
            }
            if (recyclerView.getItemDecorationCount() != 0 && linearDecoration != null) {
                recyclerView.removeItemDecoration(linearDecoration);
            }
        }
    }

	@Override
    public void onDestroy() {
        super.onDestroy();
        // Clears Glide's in-memory image cache when the fragment is destroyed.
        Glide.get(getActivity()).clearMemory();
    }

	@Override
	public void onDetach() {
		super.onDetach();
		// Once this is null the toolbar action methods below have no activity to forward to, so
		// they only work while the fragment is attached.
		callbacks = null;
	}

	@Override
	public void onWishlistClick() {
		callbacks.openWishlist();
	}

	@Override
	public void onShareClick() {
		// The toolbar's share action opens search.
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

	@Override
	public void onBackClick() {
		callbacks.navigateBack();
	}
}
