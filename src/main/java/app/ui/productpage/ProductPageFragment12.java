/*
 * Shows one product page: the product is looked up by id, then URL, then EAN, loaded from the API
 * on every resume, and its images, prices, stock line, options, description, reviews and
 * recommendations are drawn from the reply. onCreateView has to run before any load, because the
 * load callbacks and helpers write into the views it finds. The option adapter reports choices
 * back through onVariantChanged and onSearchRequested, which redraw price, images and stock for
 * that choice. Express checkout posts a JSON purchase order for one product and passes the
 * returned checkout to the host activity. onDestroy cancels the three network calls, dismisses the
 * snackbars and drops pending handler callbacks.
 */
package app.ui.productpage;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.obdenor.shop.ObdenorApplication;
import com.obdenor.shop.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.rd.PageIndicatorView;

import java.util.ArrayList;
import java.util.Collections;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.common.CommonUtils;
import app.shop.productoption.ProductImagePagerAdapter;
import app.shop.productoption.ProductOptionAdapter;
import app.shop.productoption.RecommendationAdapter;
import app.shop.productoption.RecommendationAdapter.ListType;
import app.catalog.model.ApiError;
import app.order.model.CustomerProfile;
import app.purchase.model.PurchaseOrder;
import app.catalog.model2.Product2;
import app.config.model.AppConfig.HeaderStyles.HeaderStyle;
import app.config.model.AppConfig.HomepageConfig.RecentlyViewedStyle;
import app.config.model.AppConfig.NavigationStyle.NavigationTopBarOption;
import app.config.model.AppConfig.ProductPage.ProductRecommendation;
import app.config.model.AppConfig.ProductPage.ProductStockLayout;
import app.config.model.AppConfig.GeneralSettings.ShopType;
import app.config.model.CustomContent.ContentBlock;
import app.filter.listeners.FilterListener;
import app.filter.listeners.FilterView;
import app.filter.listeners.MenuListener;
import app.filter.listeners.SelectionCallback;
import app.shop.ui.ImageViewerDialog;
import app.shop.util.ShopUtils2;
import app.shop.util.CheckoutPreferences;
import app.shop.util.SharedInstance;
import app.shop.util.CartAdapter;
import app.shop.util.ShopHeaderView;
import app.shop.util.AppSettings;
import app.shop.util.ShopUtils;
import app.shop.util.ToolbarController;
import app.network.ApiService;
import app.font.TypefaceRegistry;
import app.font.TypefaceRegistry.FontWeight;
import app.ui.recycler.DividerStyle;
import app.ui.recycler.ItemOffsetDecoration;
import app.ui.dialog.TintedProgressDialog;
import app.address.AddressUtils;

public class ProductPageFragment12 extends AbstractProductFragment
		implements FilterListener, SelectionCallback, MenuListener, ToolbarController.ToolbarActions {

	/**
	 * Tag for the SharedInstance log lines written when the product and order replies arrive.
	 */
	public static final String logTag = ProductPageFragment12.class.getSimpleName();

	/**
	 * Set in onAttach and used as the context for the load that onResume starts.
	 */
	public FragmentActivity hostActivity;
	/**
	 * Created in onCreateView and read for the cart and wishlist badge counts, wishlist membership
	 * and the recently viewed list.
	 */
	public CartAdapter favoritesStore;
	public ToolbarController productViewController;

	/**
	 * The three lookup keys for the product. They come from the arguments or from saved state, and
	 * loadProduct uses the first one that is usable.
	 */
	public long productId;
	public String productUrl;
	public String productEan;
	/**
	 * Null until a load succeeds, unless it was restored from saved state. onVariantChanged,
	 * onSearchRequested and onFiltersCleared read its images and prices, so they expect a loaded
	 * product.
	 */
	public Product2 loadedProduct;

	/**
	 * Kept so that onDestroy can cancel them. Each reply callback returns early once its call has
	 * been cancelled.
	 */
	public Call<Product2>         productCall;
	public Call<PurchaseOrder> orderCall;
	public Call<CustomerProfile>  addressesCall;

	public CoordinatorLayout coordinatorLayout;
	/**
	 * Kept so that onDestroy can dismiss them. The indefinite snackbars would otherwise stay on
	 * the activity's layout.
	 */
	public Snackbar          connectionSnackbar;
	public Snackbar          retrySnackbar;
	public Snackbar          errorSnackbar;

	public RelativeLayout         parentLayout;
	public ConstraintLayout       viewPagerContainer;
	public ViewPager              viewPager;
	public PageIndicatorView      pageIndicator;
	public ProductImagePagerAdapter imageAdapter;
	public ScrollView                       scrollView;
	public TextView                         saleBadge;
	public ImageView                        mainImage;
	public TextView                         productTitle;
	public TextView                         stockTitle;
	public TextView                         priceFromTitle;
	public TextView                         originalPrice;
	public TextView                         price;
	public RecyclerView                             optionsRecyclerView;
	public ProductOptionAdapter                     optionsAdapter;
	public Button                                   addToCartButton;
	public FrameLayout                              expressCheckoutContainer;
	public Button                                   expressCheckoutButton;
	public ProgressBar                              expressCheckoutProgress;
	public TextView                         shippingNlTitle;
	public TextView                         shippingBeTitle;
	public WebView   descriptionWebView;
	public TextView readMoreTitle;
	/**
	 * Saved and restored across recreation, but showLoadData sets it back to false on every load.
	 */
	public boolean  descriptionExpanded = false;
	public TextView customerReviewsTitle;
	public ImageView                        customerReviewsNextIcon;
	public LinearLayout                             recommendationsContainer;
	public TextView                         recommendationsTitle;
	public TextView                         recommendationsButton;
	public RecyclerView                             recommendationsRecyclerView;
	public RecommendationAdapter                    recommendationsAdapter;
	public TextView                         errorMessage;
	public ProgressBar                              progressBar;

	public TintedProgressDialog loadingDialog;

	/**
	 * Saved with the instance state, so the view_item event is logged only once for this page even
	 * though each resume loads again.
	 */
	public boolean analyticsViewItemSent = false;

	@Override
	public Product2 getProduct() {
		return loadedProduct;
	}

	/**
	 * The host activity must implement FilterView. If it does not, the error is sent to
	 * Crashlytics and thrown again with a message that names the missing interface.
	 */
	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);

		this.hostActivity = getActivity();

		try {
			productPresenter = (FilterView) getActivity();
		} catch (ClassCastException error) {
			FirebaseCrashlytics.getInstance().recordException(error);
			throw new ClassCastException(getActivity().toString()
					+ " must implement " + FilterView.class.getSimpleName());
		}
	}

	/**
	 * Saved state wins over the arguments. A first start without arguments throws, because the
	 * page has nothing to load.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			// Bundle.getLong returns 0 when the key is absent, and loadProduct treats 0 as "no id"
			// and falls back to the URL or EAN.
			productId = savedInstanceState.getLong("productId");
			productUrl = savedInstanceState.getString("productUrl");
			productEan = savedInstanceState.getString("productEAN");
			loadedProduct = savedInstanceState.getParcelable("loadedProduct");

			descriptionExpanded = savedInstanceState.getBoolean("isDescriptionExpanded");
			analyticsViewItemSent = savedInstanceState.getBoolean("isFirebaseAnalyticsViewItemSent");
		} else {
			if (getArguments() == null) {
				throw new IllegalArgumentException("getArguments() == null");
			} else {
				productId = getArguments().getLong("productId");
				productUrl = getArguments().getString("productUrl");
				productEan = getArguments().getString("productEAN");
			}
		}
	}


	/**
	 * Builds the page once: it finds every view, styles it from AppSettings, wires the adapters
	 * and click listeners, and shows an empty page. The data arrives later through loadProduct.
	 */
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The host is told to show its empty state before the page is inflated.
		productPresenter.showEmptyState();

		View rootView = inflater.inflate(R.layout.fragment_productpage_7, container, false);

		favoritesStore = new CartAdapter(inflater.getContext());

		// TOOLBAR
		ToolbarController.Builder mToolbarBuilder = new ToolbarController.Builder();
			mToolbarBuilder.toolbarContainer = rootView.findViewById(R.id.toolbar_container);
			mToolbarBuilder.scrollView = rootView.findViewById(R.id.productpage_scroll_view);
			mToolbarBuilder.inflater = inflater;
			mToolbarBuilder.context = inflater.getContext();
			mToolbarBuilder.style = AppSettings.getNavigationTopBarProductPage();
			mToolbarBuilder.mode = 6;
			// The toolbar starts with the stored counts, and onMenuItemClicked updates them later.
			mToolbarBuilder.cartCount = favoritesStore.getCartQuantity();
			mToolbarBuilder.wishlistCount = favoritesStore.getWishlistCount();
			mToolbarBuilder.actions = this;
			mToolbarBuilder.actionListener = new ShareProductAction(this, inflater);
			mToolbarBuilder.favoriteListener = new ProductWishlistCallback(this);
		productViewController = new ToolbarController(mToolbarBuilder);

		// HEADER CONTENT BLOCK
		if (AppSettings.getProductPageHeaderStyle() != null) {
			ShopHeaderView.HeaderBuilder headerBuilder = new ShopHeaderView.HeaderBuilder();
				headerBuilder.container = rootView.findViewById(R.id.page_header_container);
				headerBuilder.inflater = inflater;
				headerBuilder.context = inflater.getContext();
				headerBuilder.headerType = AppSettings.getProductPageHeaderStyle();
				headerBuilder.position = 3;
				headerBuilder.listener = new ShopHeaderView.HeaderListener() {
					@Override
					public void onItemSelected(ContentBlock header) {
						productPresenter.openBanner(header);
					}

					// For HEADER_IMAGE_1 the page jumps back to the top while the product spinner
					// is still shown, or when the header image took under 1000 ms. Because &&
					// binds tighter than ||, a 400 ms load always scrolls, and a 1500 ms load
					// scrolls only while loading.
					@Override
					public void onImageLoaded(HeaderStyle style, long totalTime) {
						if (style == HeaderStyle.HEADER_IMAGE_1) {
							if (progressBar != null && progressBar.getVisibility() != View.GONE || totalTime < 1000) {
								scrollView.scrollTo(0, 0);
							}
						}
					}
				};
				headerBuilder.item = ShopUtils.getStartupData()
						.getCustomContent().getHeaderStyleProductPageHeader();
			new ShopHeaderView(headerBuilder);
		}

		// The coordinator layout belongs to the activity, not to this page's root view, so the
		// snackbars appear on the activity's layout.
		coordinatorLayout = getActivity().findViewById(R.id.fragment_coordinator_layout);
		parentLayout = rootView.findViewById(R.id.parent_layout);

		// PRODUCT VIEW
		scrollView = rootView.findViewById(R.id.productpage_scroll_view);
		viewPagerContainer = rootView.findViewById(R.id.view_pager_container);
		viewPager = rootView.findViewById(R.id.view_pager);
		pageIndicator = rootView.findViewById(R.id.view_pager_dots_indicator);
		saleBadge = rootView.findViewById(R.id.sale_badge);
		mainImage = rootView.findViewById(R.id.data01_image);
		productTitle = rootView.findViewById(R.id.product_title);
		stockTitle = rootView.findViewById(R.id.stock_title);
		priceFromTitle = rootView.findViewById(R.id.price_from_title);
		originalPrice = rootView.findViewById(R.id.original_price);
		price = rootView.findViewById(R.id.price);
		optionsRecyclerView = rootView.findViewById(R.id.product_options_recyclerview);
		addToCartButton = rootView.findViewById(R.id.add_to_cart);
		expressCheckoutContainer = rootView.findViewById(R.id.express_checkout_container);
		expressCheckoutButton = rootView.findViewById(R.id.express_checkout);
		expressCheckoutProgress = rootView.findViewById(R.id.express_checkout_progress_bar);
		shippingNlTitle = rootView.findViewById(R.id.shipping_cost_info_nl_title);
		shippingBeTitle = rootView.findViewById(R.id.shipping_cost_info_be_title);
		descriptionWebView = rootView.findViewById(R.id.description_web_view);
		readMoreTitle = rootView.findViewById(R.id.read_more_title);
		customerReviewsTitle = rootView.findViewById(R.id.customer_reviews_title);
		customerReviewsNextIcon = rootView.findViewById(R.id.customer_reviews_next_icon);
		recommendationsContainer = rootView.findViewById(R.id.recommendations_container);
		recommendationsTitle = rootView.findViewById(R.id.recommendations_title);
		recommendationsButton = rootView.findViewById(R.id.recommendations_button);
		recommendationsRecyclerView = rootView.findViewById(R.id.recommendations_recyclerview);
		errorMessage = rootView.findViewById(R.id.error_message);
		progressBar = rootView.findViewById(R.id.progress_bar);

		final Context context = inflater.getContext();

		parentLayout.setBackgroundColor(AppSettings.getBackgroundColorInt2(context));

		customerReviewsNextIcon.setImageResource(ShopUtils2.getTriangularRightIcon());

		// The image pager's aspect ratio comes from the configured product image ratio and is
		// applied through a cloned ConstraintSet.
		ConstraintSet viewPagerSet = new ConstraintSet();
		viewPagerSet.clone(viewPagerContainer);
		viewPagerSet.setDimensionRatio(R.id.view_pager, AppSettings.getProductImageRatioFormatted());
		viewPagerSet.applyTo(viewPagerContainer);

		saleBadge.setBackgroundColor(AppSettings.getSaleLabelColorInt2(context));
		pageIndicator.setSelectedColor(AppSettings.getMainColorInt2(context));
		expressCheckoutButton.setTextColor(AppSettings.getCartButtonColorInt2(context));

		// Traditional Textviews
		final Context fontContext = inflater.getContext();
		priceFromTitle.setText(ShopUtils.getText(R.string.price_from));
		// Only the related-products and same-brand settings set these texts. showLoadData later
		// adds the brand name to the same-brand title.
		if (AppSettings.getProductRecommendations() == ProductRecommendation.RELATED_PRODUCTS) {
			recommendationsTitle.setText(ShopUtils.getText(R.string.also_something_for_you));
			recommendationsButton.setText(ShopUtils.getText(R.string.see_also));
		} else if (AppSettings.getProductRecommendations() == ProductRecommendation.SAME_BRAND) {
			recommendationsTitle.setText(ShopUtils.getText(R.string.more_from));
			recommendationsButton.setText(ShopUtils.getText(R.string.show_all));
		}
		readMoreTitle.setText(ShopUtils.getText(R.string.read_more));
		customerReviewsTitle.setText(ShopUtils.getText(R.string.customer_reviews));
		shippingNlTitle.setText(ShopUtils.getText(R.string.shipping_cost_info_nl));
		shippingBeTitle.setText(ShopUtils.getText(R.string.shipping_cost_info_be));
		expressCheckoutButton.setText(ShopUtils.getText(R.string.product_express_checkout_button));

		// Update button states based on data
		setAddToCartState(addToCartButton);
		setExpressCheckoutVisible(AppSettings.isExpressCheckoutEnabled());
		setStockTitleVisible(false);

		saleBadge.setTypeface(TypefaceRegistry.getInstance().getTypeface(FontWeight.REGULAR, fontContext));
		productTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(FontWeight.SEMI_BOLD, fontContext));
		stockTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(FontWeight.BOLD, fontContext));
		priceFromTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(FontWeight.SEMI_BOLD, fontContext));
		originalPrice.setTypeface(TypefaceRegistry.getInstance().getTypeface(FontWeight.SEMI_BOLD, fontContext));
		price.setTypeface(TypefaceRegistry.getInstance().getTypeface(FontWeight.SEMI_BOLD, fontContext));
		addToCartButton.setTypeface(TypefaceRegistry.getInstance().getTypeface(FontWeight.SEMI_BOLD, fontContext));
		expressCheckoutButton.setTypeface(TypefaceRegistry.getInstance().getTypeface(FontWeight.SEMI_BOLD, fontContext));
		shippingNlTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(FontWeight.REGULAR, fontContext));
		shippingBeTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(FontWeight.REGULAR, fontContext));
		readMoreTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(FontWeight.SEMI_BOLD, fontContext));
		customerReviewsTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(FontWeight.SEMI_BOLD, fontContext));
		recommendationsTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(FontWeight.SEMI_BOLD, fontContext));
		recommendationsButton.setTypeface(TypefaceRegistry.getInstance().getTypeface(FontWeight.REGULAR, fontContext));
		errorMessage.setTypeface(TypefaceRegistry.getInstance().getTypeface(FontWeight.REGULAR, fontContext));

		loadingDialog = new TintedProgressDialog(fontContext);
			loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			loadingDialog.setCancelable(true);

		// The pager starts with an empty list, which setImageUrls fills after each load.
		imageAdapter = new ProductImagePagerAdapter(fontContext, new ArrayList<>(), this);
			viewPager.setAdapter(imageAdapter);
			viewPager.setCurrentItem(0, false);
			viewPager.setOffscreenPageLimit(1);
			pageIndicator.setViewPager(viewPager);

		optionsAdapter = new ProductOptionAdapter(hostActivity.getSupportFragmentManager(),
				new ArrayList<>(), new ArrayList<>(), 1, this);
			optionsRecyclerView.setAdapter(optionsAdapter);
			// With item animators removed, rows are redrawn in place when the option and
			// recommendation data are replaced.
			optionsRecyclerView.setItemAnimator(null);
			optionsRecyclerView.setLayoutManager(new LinearLayoutManager(optionsRecyclerView.getContext(),
					RecyclerView.VERTICAL, false));
			// The option list does not scroll by itself. It lies inside the page's ScrollView.
			optionsRecyclerView.setNestedScrollingEnabled(false);
			optionsRecyclerView.addItemDecoration(new ItemOffsetDecoration(fontContext,
					DividerStyle.DIVIDER_3.color, DividerStyle.DIVIDER_3.size, DividerStyle.DIVIDER_3.size));

		recommendationsAdapter = new RecommendationAdapter(fontContext, new ArrayList<>(),
				ListType.RECOMMENDATION, false, false,
				AppSettings.getRecentlyViewedImageResizing(), AppSettings.getRecentlyViewedImageRatioFormatted(), this);
			recommendationsRecyclerView.setAdapter(recommendationsAdapter);
			recommendationsRecyclerView.setItemAnimator(null);
			recommendationsRecyclerView.setLayoutManager(new LinearLayoutManager(recommendationsRecyclerView.getContext(),
					RecyclerView.HORIZONTAL, false));
			recommendationsRecyclerView.addItemDecoration(new ItemOffsetDecoration(fontContext,
					DividerStyle.DIVIDER_2.color, DividerStyle.DIVIDER_2.size, DividerStyle.DIVIDER_2.size));

		addToCartButton.setOnClickListener(new AddToCartClickListener5(this, fontContext));
		expressCheckoutButton.setOnClickListener(new CheckoutClickListener2(this, fontContext));
		readMoreTitle.setOnClickListener(new ToggleDescriptionClickListener(this, fontContext));
		recommendationsButton.setOnClickListener(new RelatedProductsClickListener3(this));

		// The host's badges are synced with the same counts the toolbar got.
		productPresenter.showBadgeCounts(favoritesStore.getWishlistCount(), favoritesStore.getCartQuantity());

		return rootView;
	}

	public final void setStockTitleVisible(boolean isVisible) {
		stockTitle.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Sets the text and colour together and then decides visibility. Callers pass
	 * AppSettings.isStockShown() or true as the flag.
	 */
	public final void setStockText(String stockTitleText, int titleColor, boolean isVisible) {
		stockTitle.setText(stockTitleText);
		stockTitle.setTextColor(titleColor);
		setStockTitleVisible(isVisible);
	}

	/**
	 * Any running express checkout spinner is cleared first, so the button gets its label and
	 * clickability back whenever the container is shown or hidden.
	 */
	public final void setExpressCheckoutVisible(boolean isVisible) {
		hideExpressCheckoutProgress();
		expressCheckoutContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	/**
	 * The page loads again on each resume, also when the user comes back from another screen, so
	 * prices and stock are current.
	 */
	@Override
	public void onResume() {
		super.onResume();
		loadProduct(hostActivity, productId, productUrl, productEan);
	}

	/**
	 * Offline, it only shows a retry snackbar whose listener holds the same keys. Online, it shows
	 * the spinner and asks the API by id when the id is above 0, otherwise by URL, otherwise by
	 * EAN. Example: id 0, URL null and an EAN set leads to getProductByEan.
	 */
	public final void loadProduct(final Context context, final Long productId,
			final String productUrl, final String productEan) {

		if (!ObdenorApplication.connectivity.isConnected()) {

			connectionSnackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout, ShopUtils.getText(R.string.snackbar_no_connection), Snackbar.LENGTH_INDEFINITE)
					.setAction(ShopUtils.getText(R.string.snackbar_retry),
							new CompareClickListener(this, context, productId, productUrl, productEan));
			connectionSnackbar.show();

		} else {

			// Content and old errors are hidden only when the spinner is not already up, so a
			// retry during a load does not flicker.
			if (progressBar != null && progressBar.getVisibility() != View.VISIBLE) {
				scrollView.setVisibility(View.INVISIBLE);
				errorMessage.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
			}

			ApiService requestInstance = ShopUtils.createDefaultApi();
			if (productId != null && productId > 0)
				productCall = requestInstance.getProduct(productId);
			else {
				if (productUrl != null)
					productCall = requestInstance.getProductByUrl(productUrl);
				else if (productEan != null)
					productCall = requestInstance.getProductByEan(productEan);
				else {
					hideLoading();
					showLoadError(context, productId, productUrl, productEan, null);
					return;
				}
			}

			productCall.enqueue(new Callback<Product2>() {
				@Override
				public void onResponse(@androidx.annotation.NonNull Call<Product2> call,
						@androidx.annotation.NonNull Response<Product2> response) {

					if (call.isCanceled()) return;

					SharedInstance.getInstance().log(logTag, String.valueOf(response.isSuccessful()));
					// A failed status is parsed into an ApiError, and its messages go to
					// showLoadError. A successful reply with an empty body gets the generic error
					// instead.
					if (!response.isSuccessful()) {
						hideLoading();
						ApiError error = ShopUtils.parseResponse(response);
						showLoadError(context, productId, productUrl, productEan, error.getErrorMessage());
					} else {
						Product2 product = response.body();

						if (product != null) {

							loadedProduct = product;

							// Analytics
							if (!analyticsViewItemSent) {
								Bundle eventParams = new Bundle();
								eventParams.putString("content_type", "product");
								eventParams.putString("item_id", String.valueOf(loadedProduct.getId()));
								eventParams.putString("item_name",  loadedProduct.getName());
								eventParams.putString("item_brand", String.valueOf(loadedProduct.getBrandId()));
								eventParams.putString("item_brand_name", loadedProduct.getBrand());
								// The category may be null. The event is then logged without
								// item_category_name.
								Product2.ProductCategory category = loadedProduct.getRandomProductCategory();
								if (category != null) {
									eventParams.putString("item_category_name", category.getName());
								}
								ShopUtils2.logAnalyticsEvent(context, "view_item", eventParams);
								analyticsViewItemSent = true;
							}

							// Products are recorded as recently viewed unless the recently viewed
							// style is RECENTLY_VIEWED_1.
							if (AppSettings.getRecentlyViewedStyle() != RecentlyViewedStyle.RECENTLY_VIEWED_1) {
								favoritesStore.addRecentlyViewed(loadedProduct);
							}
							// The barcode flag is true whenever an EAN was given, even when the id
							// or URL was used to fetch, so showLoadData will try to preselect the
							// variant that has that EAN.
							showLoadData(context, loadedProduct, productEan != null);
						} else {
							hideLoading();
							showLoadError(context, productId, productUrl, productEan, null);
						}
					}
				}
				@Override
				public void onFailure(@androidx.annotation.NonNull Call<Product2> call, Throwable throwable) {
					if (call.isCanceled()) return;

					SharedInstance.getInstance().log(logTag, throwable.getMessage());
					hideLoading();
					showLoadError(context, productId, productUrl, productEan, null);
				}
			});
		}
	}

	/**
	 * Set to the start time when a description load begins in showLoadData. The delayed
	 * SpecificationsLoadWaiter runs on the handler, which onDestroy clears.
	 */
	public long lastLoadTimeMillis;
	public Handler handler;

	@Override
	public void onStop() {
		super.onStop();
		FragmentActivity activity = getActivity();
		// Glide's memory cache is cleared each time the page stops.
		Glide.get(activity).clearMemory();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Teardown order: the dialog closes, the pending calls are cancelled so their callbacks
		// stop, the snackbars are dismissed and handler callbacks are removed. This keeps late
		// work from touching views that are being destroyed.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		if (productCall != null) productCall.cancel();
		if (addressesCall != null)  addressesCall.cancel();
		if (orderCall != null) orderCall.cancel();

		if (connectionSnackbar != null) connectionSnackbar.dismiss();
		if (retrySnackbar != null)      retrySnackbar.dismiss();
		if (errorSnackbar != null)      errorSnackbar.dismiss();

		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// The presenter is dropped on detach. Code that runs after detach must not use it.
		productPresenter = null;
	}

	/**
	 * The keys have to match the ones onCreate reads. The parcelled product lets the page show
	 * data at once after recreation.
	 */
	@Override
	public void onSaveInstanceState(@NonNull Bundle bundle) {
		bundle.putLong("productId", productId);
		bundle.putString("productUrl", productUrl);
		bundle.putString("productEAN", productEan);
		bundle.putParcelable("loadedProduct", loadedProduct);

		bundle.putBoolean("isDescriptionExpanded", descriptionExpanded);
		bundle.putBoolean("isFirebaseAnalyticsViewItemSent", analyticsViewItemSent);
	}

	/**
	 * The toolbar actions do no navigation themselves. They forward to the host activity's
	 * presenter.
	 */
	@Override
	public void onMenuClick() {
		productPresenter.openMenu();
	}

	@Override
	public void onBackClick() {
		productPresenter.navigateBack();
	}

	@Override
	public void onWishlistClick() {
		productPresenter.openWishlist();
	}

	@Override
	public void onShareClick() {
		productPresenter.openSearch();
	}

	@Override
	public void onCartClick() {
		productPresenter.openCart();
	}

	/**
	 * Returns whether the given product id is in the stored wishlist.
	 */
	@Override
	public boolean isMenuVisible(long id) {
		return favoritesStore.hasWishlistProduct(id);
	}

	/**
	 * Toggles a recommended product in the wishlist, then pushes the new counts to the toolbar
	 * badge and to the host's badges, so both show the same numbers.
	 */
	@Override
	public void onMenuItemClicked(Product2.RelatedProduct product, ListType list) {
		if (this.favoritesStore.hasWishlistProduct(product.getId())) {
			this.favoritesStore.removeFromWishlist(product.getId());
		} else {
			this.favoritesStore.addRefToWishlist(product);
		}
		ToolbarController toolbarController = productViewController;
		toolbarController.setBadgeCounts(favoritesStore.getWishlistCount(), favoritesStore.getCartQuantity());
		productPresenter.showBadgeCounts(favoritesStore.getWishlistCount(), favoritesStore.getCartQuantity());
	}

	@Override
	public void onMenuIdClicked(long productId, ListType list) {
		productPresenter.openProduct(productId);
	}

	/**
	 * Opens the full-screen image viewer at the tapped image. PageSelectedListener3 receives the
	 * viewer's page changes.
	 */
	@Override
	public void onOptionsSelected(ArrayList<String> imageUrls, int position) {
		ImageViewerDialog imagePicker = ImageViewerDialog.newInstance(imageUrls, position);
		imagePicker.listener = new PageSelectedListener3(this);
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(imagePicker, ImageViewerDialog.class.getSimpleName());
		transaction.commit();
	}

	/**
	 * A null variant means no complete choice: price 0 with no original price, the product's own
	 * images, the default button state, express checkout hidden and no stock line. With
	 * skipImagesUpdate the pager keeps its current images.
	 */
	@Override
	public void onVariantChanged(Product2.ProductVariant variant, boolean skipImagesUpdate) {
		if (variant == null) {

			setPrices(0, 0, false);
			if (!skipImagesUpdate) {
				ArrayList<String> urls = imageUrlsOf(loadedProduct.getImages());
				imageAdapter.setImageUrls(urls);
				viewPager.setCurrentItem(0, false);
			}
			setStockState(addToCartButton, false);
			setExpressCheckoutVisible(false);
			setStockTitleVisible(false);

		} else {

			setPrices(variant.getOriginalPriceRespectVat(), variant.getPriceRespectVat(), false);
			if (!skipImagesUpdate) {
				// A variant image replaces the gallery with that single image. When it has no
				// image or no URI can be built, the product's images come back.
				if (variant.getImage() != null) {
					Uri variantImageUri = CommonUtils.getVariantImageUri(variant, true);
					if (variantImageUri != null) {
						ArrayList<String> urls = new ArrayList<>(Collections.singletonList(variantImageUri.toString()));
						imageAdapter.setImageUrls(urls);
						viewPager.setCurrentItem(0, false);
					} else {
						ArrayList<String> urls = imageUrlsOf(loadedProduct.getImages());
						imageAdapter.setImageUrls(urls);
						viewPager.setCurrentItem(0, false);
					}
				} else {
					ArrayList<String> urls = imageUrlsOf(loadedProduct.getImages());
					imageAdapter.setImageUrls(urls);
					viewPager.setCurrentItem(0, false);
				}
			}

			// Out of stock without backorder: the button state follows the back-in-stock
			// notification setting, express checkout is hidden, and the red line appears only when
			// notifications are enabled.
			if (variant.getInStock() <= 0 && !variant.isBackorder()) {
				setStockState(addToCartButton, AppSettings.isBackInStockNotifications());
				setExpressCheckoutVisible(false);
				if (AppSettings.isBackInStockNotifications()) {
					setStockText(ShopUtils.getText(R.string.not_in_stock),
							getResources().getColor(R.color.colorRedStock), true);
				} else {
					setStockTitleVisible(false);
				}
			} else if (variant.getInStock() > 0) {
				setAddToCartState(addToCartButton);
				setExpressCheckoutVisible(AppSettings.isExpressCheckoutEnabled());
				int inStock = variant.getInStock();
				int color = getResources().getColor(R.color.colorGreenStock);
				boolean isVisible = AppSettings.isStockShown();
				// The count goes in as the second format argument, so it appears only where the
				// product_stock_value text has a specifier for it.
				if (AppSettings.getProductStockLayout() == ProductStockLayout.PRODUCT_STOCK_5 && inStock > 0) {
					setStockText(String.format("%s " + ShopUtils.getText(R.string.product_stock_value),
							ShopUtils.getText(R.string.in_stock), inStock), color, isVisible);
				} else {
					setStockText(ShopUtils.getText(R.string.in_stock), color, isVisible);
				}
			} else if (variant.isBackorder()) {
				setAddToCartState(addToCartButton);
				setExpressCheckoutVisible(AppSettings.isExpressCheckoutEnabled());
				setStockText(ShopUtils.getText(R.string.backorder),
						getResources().getColor(R.color.colorGreenStock), AppSettings.isStockShown());
			}
		}
	}

	/**
	 * Reused from the filter interface. When the options changed without a category change and the
	 * adapter is not in single mode, the pager shows the image of the first best matching variant,
	 * or the product gallery.
	 */
	@Override
	public void onSearchRequested(String query, String sortby, ArrayList<String> categories,
			ArrayList<String> categoryOptionValues, ArrayList<String> brands, boolean isCategoryChanged) {

		boolean isProductSelectionChanged = !optionsAdapter.isSingleMode;

		if (!isCategoryChanged && isProductSelectionChanged) {

			ArrayList<Product2.ProductVariant> bestMatches = ShopUtils2.filterVariantsByOptions(optionsAdapter.products, categoryOptionValues);

			if (bestMatches != null && bestMatches.get(0).getImage() != null) {
				Uri variantImageUri = CommonUtils.getVariantImageUri(bestMatches.get(0), true);
				if (variantImageUri != null) {
					ArrayList<String> imageUrls = new ArrayList<>(Collections.singletonList(variantImageUri.toString()));
					imageAdapter.setImageUrls(imageUrls);
					viewPager.setCurrentItem(0, false);
				} else {
					ArrayList<String> imageUrls = imageUrlsOf(loadedProduct.getImages());
					imageAdapter.setImageUrls(imageUrls);
					viewPager.setCurrentItem(0, false);
				}
			} else if (bestMatches != null) {
				ArrayList<String> imageUrls = imageUrlsOf(loadedProduct.getImages());
				imageAdapter.setImageUrls(imageUrls);
				viewPager.setCurrentItem(0, false);
			}

			setStockTitleVisible(false);
		}
	}

	/**
	 * Resets the page to product-level values, the same way showLoadData first draws them: price
	 * range, full gallery, button and stock state.
	 */
	@Override
	public void onFiltersCleared(String query, String sort, ArrayList<String> categories,
			ArrayList<String> brands, ArrayList<String> options) {

		setPrices(loadedProduct.getOriginalPriceRespectVat(), loadedProduct.getPriceRespectVat(), loadedProduct.isManyPrices());

		ArrayList<String> imageUrls = imageUrlsOf(loadedProduct.getImages());
		imageAdapter.setImageUrls(imageUrls);
		viewPager.setCurrentItem(0, false);

		updateButtonState(addToCartButton, loadedProduct);
		setExpressCheckoutVisible(!ShopUtils2.isOutOfStock(loadedProduct.getVariants(), true) && AppSettings.isExpressCheckoutEnabled());
		updateStockStatus(loadedProduct.getVariants());
	}

	// HIDE LOADING PROGRESS
	public final void hideLoading() {
		ProgressBar progress = progressBar;
		if (progress != null && progress.getVisibility() != View.GONE) {

			progressBar.setVisibility(View.GONE);
			scrollView.setVisibility(View.VISIBLE);
		}
	}

	// SHOW LOAD ERROR
	public final void showLoadError(final Context context, final Long productId,
			final String productUrl, final String productEan, String[] errorMessages) {

		String errorMessageText = errorMessages == null ? ShopUtils.getText(R.string.error_loading_data_text) : TextUtils.join(",\n", errorMessages);

		errorMessage.setText(errorMessageText);
		scrollView.setVisibility(View.INVISIBLE);
		errorMessage.setVisibility(View.VISIBLE);

		errorSnackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout, ShopUtils.getText(R.string.snackbar_request_cannot_be_processed), Snackbar.LENGTH_INDEFINITE)
				.setAction(ShopUtils.getText(R.string.snackbar_retry),
						new ProductLinkClickListener3(this, context, productId, productUrl, productEan));
		errorSnackbar.show();
	}

	/**
	 * Draws a loaded product into the page. It also runs again after each resume, so every view is
	 * set explicitly here, including the hidden ones.
	 */
	private void showLoadData(final Context context, final Product2 product, boolean isBarcode) {

		// With top bars TOPBAR_20, TOPBAR_21 or TOPBAR_28_DUPLICATE_OF_TOPBAR_21 the title shows
		// the brand. Every other bar gets the full title with the name as alternate.
		if (AppSettings.getNavigationTopBarProductPage() != NavigationTopBarOption.TOPBAR_20
				&& AppSettings.getNavigationTopBarProductPage() != NavigationTopBarOption.TOPBAR_21
				&& AppSettings.getNavigationTopBarProductPage() != NavigationTopBarOption.TOPBAR_28_DUPLICATE_OF_TOPBAR_21) {
			productViewController.setTitleWithAlternate(product.getFullTitle(), product.getName());
		} else {
			productViewController.setTitle(product.getBrand());
		}
		productViewController.setSubtitle(product.getBrand());
		saleBadge.setVisibility(AppSettings.isProductShowSaleLabel() && product.isSale(15.0) ? View.VISIBLE : View.GONE);
		saleBadge.setText(ShopUtils.formatDiscount(product.getDiscountPercentage()));
		productTitle.setText(product.getFullTitle() == null ? "" : product.getFullTitle());

		setPrices(product.getOriginalPriceRespectVat(), product.getPriceRespectVat(), product.isManyPrices());

		ArrayList<String> imageUrls = imageUrlsOf(product.getImages());
		imageAdapter.setImageUrls(imageUrls);
		viewPager.setCurrentItem(0, false);

		float rating = product.getAverageRating();
		ratingBar.setRating(rating);

		updateButtonState(addToCartButton, product);
		setExpressCheckoutVisible(!ShopUtils2.isOutOfStock(product.getVariants(), true) && AppSettings.isExpressCheckoutEnabled());
		updateStockStatus(product.getVariants());

		// Options are shown only when the product has both options and variants. Otherwise the
		// adapter is emptied and the list is hidden.
		if (product.getOptions() != null && !product.getOptions().isEmpty() && product.getVariants() != null && !product.getVariants().isEmpty()) {
			optionsAdapter.setData(product.getOptions(), product.getVariants());
			// When each option has only one value and the dropdown is not forced for a single
			// variant, the list is hidden (the ternary gives GONE here) and those single values
			// are selected. The EAN's options are selected first when they are found.
			if (ShopUtils2.isSingleValueOnly(product.getOptions(), product.getVariants())
					&& !AppSettings.isShowDropdownForSingleVariant2()) {

				optionsRecyclerView.setVisibility(
						ShopUtils2.isSingleValueOnly(product.getOptions(), product.getVariants()) ? View.GONE : View.VISIBLE);

				if (isBarcode) {
					ArrayList<String> selected = ShopUtils2.getOptionIdsByEan(product.getVariants(), productEan);
					if (selected != null) {
						optionsAdapter.updateSelection(selected);
					} else {
						optionsAdapter.updateSelection(ShopUtils2.getSingleValueIds(product.getOptions(), product.getVariants()));
					}
				} else {
					optionsAdapter.updateSelection(ShopUtils2.getSingleValueIds(product.getOptions(), product.getVariants()));
				}
			} else {

				// When a real choice exists, the list is shown and a selection is made only for a
				// barcode EAN that matches a variant.
				optionsRecyclerView.setVisibility(View.VISIBLE);

				if (isBarcode) {
					ArrayList<String> selected = ShopUtils2.getOptionIdsByEan(product.getVariants(), productEan);
					if (selected != null) {
						optionsAdapter.updateSelection(selected);
					}
				}
			}
		} else {
			optionsAdapter.setData(null, null);
			optionsRecyclerView.setVisibility(View.GONE);
		}

		descriptionExpanded = false;

		readMoreTitle.setText(ShopUtils.getText(R.string.read_more));
		// Descriptions longer than 300 are shown cut to 300 with "read more". Shorter ones are
		// shown whole, and "read more" is still visible.
		if (product.getDescriptionLength(true) != 0) {

			final long TIME_START = System.currentTimeMillis();
			lastLoadTimeMillis = TIME_START;
			if (handler == null) {
				handler = new      Handler();
			}

			// A SpecificationsLoadWaiter is posted 100 ms after the recorded start time. The
			// spinner stays up on this path, because this method hides it only when there is no
			// description.
			handler.postDelayed(new SpecificationsLoadWaiter(this), 100);

			if (product.getDescriptionLength(true) > 300) {

				descriptionWebView.loadDataWithBaseURL(null,
						product.getDescriptionFormatted(context, 300, true),
													  "text/html", "UTF-8", null);
				descriptionWebView.setVisibility(View.VISIBLE);
				readMoreTitle.setVisibility(View.VISIBLE);

			} else {

				descriptionWebView.loadDataWithBaseURL(null,
						product.getDescriptionFormatted(context, 0, true),
													  "text/html", "UTF-8", null);
				descriptionWebView.setVisibility(View.VISIBLE);
				readMoreTitle.setVisibility(View.VISIBLE);
			}

		} else {
			hideLoading();

			descriptionWebView.setVisibility(View.GONE);
			readMoreTitle.setVisibility(View.GONE);
		}

		if (favoritesStore.hasWishlistProduct(product.getId())) {
			productViewController.setHeartSelected(true);
		} else {
			productViewController.setHeartSelected(false);
		}

		// An image from the product's extra data is loaded with Glide, without animation and with
		// the resource disk cache. Without it the image view is hidden.
		if (product.getExtraData() != null && product.getExtraData().getData1() != null
				&& !product.getExtraData().getData1().isEmpty()) {

			mainImage.setVisibility(View.VISIBLE);
			Glide.with(context)
					.load(product.getExtraData().getData1())
					.apply(new RequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
					.into(mainImage);

		} else {
			mainImage.setVisibility(View.GONE);
		}

		customerReviewsTitle.setText(String.format(
				ShopUtils.getText(R.string.reviews), new Object[] { product.getNumberOfReviews() }));
		if (AppSettings.getProductRecommendations() == ProductRecommendation.SAME_BRAND) {
			recommendationsTitle.setText(String.format ("%s\n%s",
					ShopUtils.getText(R.string.more_from), loadedProduct.getBrand()));
		}

		// Recommendations are shown only when the setting is not NONE and the product has some.
		// Otherwise the adapter is emptied and the section is hidden.
		if (AppSettings.getProductRecommendations() != ProductRecommendation.NONE
				&& product.getRecommendations() != null && !product.getRecommendations().isEmpty()) {
			recommendationsAdapter.updateItems(product.getRecommendations());
			recommendationsContainer.setVisibility(View.VISIBLE);
		} else {
			recommendationsAdapter.updateItems(null);
			recommendationsContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * The share event is logged only when a product is loaded. The text is still offered through
	 * the system chooser either way.
	 */
	public final void shareProduct(Context context, String text) {
		if (loadedProduct != null) {
			Bundle eventParams = new Bundle();
			eventParams.putString("content_type", "product");
			eventParams.putString("item_id", String.valueOf(loadedProduct.getId()));
			eventParams.putString("item_name", loadedProduct.getName());
			ShopUtils2.logAnalyticsEvent(context, "share", eventParams);
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(intent, ShopUtils.getText(R.string.share_with)));
	}

	/**
	 * Never returns null. With null or empty input it returns an empty list, which leaves the
	 * pager without pages.
	 */
	public final ArrayList<String> imageUrlsOf(ArrayList<Product2.ProductImage> images) {
		ArrayList<String> imageUrls = new ArrayList<>();

		if (images != null && !images.isEmpty()) {
			for (Product2.ProductImage image : images) {
				imageUrls.add(image.getImgUrl());
			}
		}
		return imageUrls;
	}

	/**
	 * Checks in order: in stock when the check with false passes, backorder when only the check
	 * with true passes, the red not-in-stock line when back-in-stock notifications are enabled,
	 * and no line otherwise.
	 */
	public final void updateStockStatus(ArrayList<Product2.ProductVariant> variants) {

		if (!ShopUtils2.isOutOfStock(variants, false)) {

			setStockText(ShopUtils.getText(R.string.in_stock),
					getResources().getColor(R.color.colorGreenStock), AppSettings.isStockShown());

		} else if (!ShopUtils2.isOutOfStock(variants, true)) {

			setStockText(ShopUtils.getText(R.string.backorder),
					getResources().getColor(R.color.colorGreenStock), AppSettings.isStockShown());

		} else if (AppSettings.isBackInStockNotifications()) {

			setStockText(ShopUtils.getText(R.string.not_in_stock),
					getResources().getColor(R.color.colorRedStock), true);

		} else {

			setStockTitleVisible(false);
		}
	}

	/**
	 * An original price of 0 hides that view. For example, setPrices(0, 0, false) shows only the
	 * formatted 0 price, with no "price from" label.
	 */
	public final void setPrices(double oldPrice, double currentPrice, boolean isMoreThanOnePrice) {
		if (oldPrice != 0) {

			originalPrice.setVisibility(View.VISIBLE);
			originalPrice.setText(ShopUtils.formatPrice(oldPrice));
		} else  {
			originalPrice.setVisibility(View.GONE);
		}
		price.setText(ShopUtils.formatPrice(currentPrice));
		priceFromTitle.setVisibility(isMoreThanOnePrice ? View.VISIBLE : View.GONE);
	}

	/**
	 * While the spinner is up, the button has no text and is not clickable. The visibility guards
	 * make repeated calls do nothing.
	 */
	public final void showExpressCheckoutProgress() {
		if (expressCheckoutProgress != null && expressCheckoutProgress.getVisibility() != View.VISIBLE) {

			expressCheckoutButton.setText("");
			expressCheckoutButton.setClickable(false);
			expressCheckoutProgress.setVisibility(View.VISIBLE);
		}
	}

	public final void hideExpressCheckoutProgress() {
		if (expressCheckoutProgress != null && expressCheckoutProgress.getVisibility() != View.GONE) {

			expressCheckoutProgress.setVisibility(View.GONE);
			expressCheckoutButton.setText(ShopUtils.getText(R.string.product_express_checkout_button));
			expressCheckoutButton.setClickable(true);
		}
	}

	/**
	 * Offline, it shows a short snackbar and leaves the spinner off. Online, it builds the order
	 * JSON, posts it and opens the checkout from the returned order.
	 */
	public final void createExpressOrder(final Context context,
			final long productId, final int quantity, final String selectedVariantId,
			final ArrayList<CustomerProfile.Address> addresses) {
		if (!ObdenorApplication.connectivity.isConnected()) {
			hideExpressCheckoutProgress();
			connectionSnackbar = ShopUtils.makeStyledSnackbar(coordinatorLayout, ShopUtils.getText(R.string.snackbar_no_connection), Snackbar.LENGTH_SHORT);
			connectionSnackbar.show();
		} else {
			showExpressCheckoutProgress();

			JSONObject order = new JSONObject();
			try {
				// The customer block and address ids are sent only when a customer identity is
				// stored. Otherwise the order holds only the product.
				if (CheckoutPreferences.getInstance().hasCustomerIdentity(context)) {

					order.put("customer", new JSONObject() {{
						put("customerid", CheckoutPreferences.getInstance().getString(context, "customer_id", null));
						put("customeridentifier", CheckoutPreferences.getInstance().getString(context, "customer_identifier", null));
					}});
					// One shop type gets fixed address keys. The other gets the ids of the default
					// billing and delivery addresses from the list.
					if (AppSettings.getShopType() == ShopType.LIGHTSPEED) {
						order.put("billingaddressid", "billingaddress");
						order.put("deliveryaddressid", "deliveryaddress");
					} else if (AppSettings.getShopType() == ShopType.SHOPIFY) {

						CustomerProfile.Address defaultBillingAddress = AddressUtils.getBillingAddress(addresses);
						CustomerProfile.Address defaultDeliveryAddress = AddressUtils.getDeliveryAddress(addresses);
						// org.json's put with a null value removes the key, so a missing default
						// address leaves that id out of the request.
						order.put("billingaddressid", (defaultBillingAddress == null) ? null : defaultBillingAddress.getId());
						order.put("deliveryaddressid", (defaultDeliveryAddress == null) ? null : defaultDeliveryAddress.getId());
					}
				}

				JSONArray products = new JSONArray();
				JSONObject product = new JSONObject() {{
					put("id", productId);
					put("numberofitems", quantity);
					// A blank or null variant id is left out, so the order refers to the product
					// alone.
					if (selectedVariantId != null && !selectedVariantId.trim().isEmpty()) {
						put("variantid", selectedVariantId);
					}
				}};
				products.put(product);

				order.put("products", products);

			} catch (JSONException error) {
				FirebaseCrashlytics.getInstance().recordException(error);
			}

			final RequestBody userData = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), order.toString());

			// Kept in orderCall so that onDestroy can cancel it.
			orderCall = ShopUtils.createDefaultApi().createPurchaseOrder(userData);
			orderCall.enqueue(new Callback<PurchaseOrder>() {
				@Override
				public void onResponse(@androidx.annotation.NonNull Call<PurchaseOrder> call,
						@androidx.annotation.NonNull Response<PurchaseOrder> response) {
					if (call.isCanceled()) return;
					SharedInstance.getInstance().log(logTag, String.valueOf(response.isSuccessful()));
					// The spinner is removed before the result is handled, so the button works
					// again after success and after failure.
					ProductPageFragment12.this.hideExpressCheckoutProgress();

					if (!response.isSuccessful()) {
						ApiError error = ShopUtils.parseResponse(response);
						ShopUtils.buildCloseDialog(context, TextUtils.join(",\n", error.getErrorMessage())).show();
					} else {
						PurchaseOrder body = response.body();
						if (body != null) {
							// The order's total including VAT and its checkout URL go to the host,
							// which opens the checkout.
							productPresenter.openCheckout(body.getTotalAmountInclVat(), response.body().getCheckoutUrl());
						} else {
							ShopUtils.buildCloseDialog(context, ShopUtils.getText(R.string.creating_order_failed)).show();
						}
					}
				}
				@Override
				public void onFailure(@androidx.annotation.NonNull Call<PurchaseOrder> call, Throwable throwable) {
					if (call.isCanceled()) return;
					SharedInstance.getInstance().log(logTag, throwable.getMessage());
					ProductPageFragment12.this.hideExpressCheckoutProgress();
					ShopUtils.buildCloseDialog(context, ShopUtils.getText(R.string.creating_order_failed)).show();
				}
			});
		}
	}
}
