/*
 * Drives infinite scrolling for ProductsOverviewFragment. On each scroll event it compares the
 * last visible position with the fragment's loaded product count. When the end is near, it asks
 * the fragment for the next page of 100 items in whichever loading mode is active. The fragment's
 * loading and finished flags keep it from asking again while a load is running or after the list
 * has ended.
 */
package app.shop.ui;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.apache.commons.lang3.ArrayUtils;

public class ProductListScrollListener2 extends RecyclerView.OnScrollListener {

    public final ProductsOverviewFragment listFragment;
    public final Context context;

    public ProductListScrollListener2(final ProductsOverviewFragment listFragment, final Context context) {
        this.listFragment = listFragment;
        this.context = context;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // The cast requires the list to use a LinearLayoutManager; any other layout manager type
        // throws ClassCastException here.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // The count comes from the fragment's own loadedProductsListSize rather than from the
        // adapter. The fragment must keep it in step with what has been loaded.
        final int totalItemCount = listFragment.loadedProductsListSize;
        final int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        // With nothing loaded yet, scrolling never triggers paging.
        if (totalItemCount == 0) {
            return;
        }
        // Paging starts once the last visible position plus 80 exceeds the loaded count. With 100
        // products loaded, a last visible position of 25 gives 105, which is past 100, so a page
        // loads. A position of 15 gives 95, so nothing happens.
        boolean isReachedEnd = totalItemCount < lastVisibleItem + 80.0F;
        if (!isReachedEnd) {
            return;
        }
        // load infinite scroll
        if (listFragment.loadingType == ProductsOverviewFragment.LoadingType.BY_SEARCH_INPUT &&
                !listFragment.isProductsLoading && !listFragment.isProductsListFinished) {
            // Brand and category filters are sent as null unless they are positive. The price
            // range is sent boxed only when it has exactly two values that are not the pair 0.0
            // and 1.01; for example, {0.0, 50.0} is sent but {0.0, 1.01} becomes null. Each
            // request starts at productsLoadingOffset with 100 items.
            listFragment.loadSearchResults(context, listFragment.searchInput,
                    listFragment.searchBrandId > 0 ? listFragment.searchBrandId : null,
                    listFragment.searchCategoryId > 0 ? listFragment.searchCategoryId : null,
                    listFragment.searchPrice != null && listFragment.searchPrice.length == 2 &&
                            (listFragment.searchPrice[0] != 0.0 || listFragment.searchPrice[1] != 1.01) ?
                            ArrayUtils.toObject(listFragment.searchPrice) : null,
                    listFragment.productsLoadingOffset,
                    100,
                    listFragment.sortingType);
        }
        // Each mode below is tested separately, so only the branch matching loadingType runs.
        if (listFragment.loadingType == ProductsOverviewFragment.LoadingType.BY_CATEGORY_ID &&
                !listFragment.isProductsLoading && !listFragment.isProductsListFinished) {
            listFragment.loadProductsByCategory(context, listFragment.selectedCategoryId,
                    listFragment.productsLoadingOffset, 100,
                    listFragment.sortingType);
        }
        if (listFragment.loadingType == ProductsOverviewFragment.LoadingType.BY_BRAND_ID && !listFragment.isProductsLoading && !listFragment.isProductsListFinished) {
            listFragment.loadProductsByBrand(context, listFragment.selectedBrandId, listFragment.productsLoadingOffset,
                    100, listFragment.sortingType);
        }
        // The ID-based modes also need a non-empty productsIds array, otherwise no request is
        // made.
        if (listFragment.loadingType == ProductsOverviewFragment.LoadingType.BY_PRODUCTS_IDS &&
                !listFragment.isProductsLoading && !listFragment.isProductsListFinished &&
                listFragment.productsIds.length != 0) {
            // This mode sends sortingType and no category, with null as the final argument.
            listFragment.loadProductsByIds(context, listFragment.productsIds,
                    listFragment.productsLoadingOffset,
                    100,
                    listFragment.sortingType, null, null);
        }
        if (listFragment.loadingType == ProductsOverviewFragment.LoadingType.BY_PRODUCTS_IDS_POST_SORTING && !listFragment.isProductsLoading &&
                !listFragment.isProductsListFinished &&
                listFragment.productsIds.length != 0) {
            // Post-sorting mode sends no sorting type and passes true as the final argument.
            listFragment.loadProductsByIds(context, listFragment.productsIds,
                    listFragment.productsLoadingOffset,
                    100,
                    null, null, true);
        }
        if (listFragment.loadingType ==
                ProductsOverviewFragment.LoadingType.BY_PRODUCTS_IDS_WITH_CATEGORY &&
                !listFragment.isProductsLoading && !listFragment.isProductsListFinished &&
                listFragment.productsIds.length != 0) {
            // This mode narrows the ID list to selectedCategoryId while keeping sortingType.
            listFragment.loadProductsByIds(context, listFragment.productsIds,
                    listFragment.productsLoadingOffset,
                    100,
                    listFragment.sortingType,
                    listFragment.selectedCategoryId, null);
        }
    }
}
