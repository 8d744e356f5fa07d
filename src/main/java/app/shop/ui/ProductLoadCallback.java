/*
 * Handles the reply to a request for a product's bundle items when it is added to the cart from
 * the overview. The first bundle item decides the outcome: an out-of-stock dialog, a direct add to
 * cart, or the variant selection with some ids preselected. Any failure ends in the fragment's
 * add-to-cart failure message.
 */
package app.shop.ui;

import android.content.Context;

import app.catalog.model2.Product;
import app.shop.util.AppSettings;
import app.shop.util.SharedInstance;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;

import com.obdenor.shop.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import app.catalog.model.Bundle2;

public class ProductLoadCallback implements Callback<ArrayList<Bundle2.BundleItem>> {
    public final ProductsOverviewFragment fragment;
    public final Context context;
    public final Product product;

    public ProductLoadCallback(ProductsOverviewFragment orderListFragment, Context context, Product product) {
        this.fragment = orderListFragment;
        this.context = context;
        this.product = product;
    }

    /**
     * Does nothing when call.isCanceled() is true, so the fragment is not touched after that point.
     */
    @Override
    public void onResponse(Call<ArrayList<Bundle2.BundleItem>> call, Response<ArrayList<Bundle2.BundleItem>> response) {
        if (call.isCanceled()) {
            return;
        }
        SharedInstance.getInstance();
        response.isSuccessful();
        app.shop.client.main.adapter.OverviewAdapter productsAdapter = this.fragment.productsAdapter;
        // Resetting selectedId to -1 and redrawing happens before any branch, so the list is
        // refreshed whether the add succeeds, fails or shows a dialog.
        productsAdapter.selectedId = -1L;
        productsAdapter.notifyDataSetChanged();
        if (response.isSuccessful()) {
            if (response.body() != null) {
                // Only the first bundle item is used; an empty body yields null, which the next
                // check treats like a product without stock.
                Bundle2.BundleItem item = response.body().isEmpty() ? null : response.body().get(0);
                // Missing or empty options or variants count the same as no stock, and all of them
                // lead to the same dialog.
                if (item == null || item.getOptions() == null || item.getOptions().isEmpty() || item.getVariants() == null || item.getVariants().isEmpty() || ShopUtils2.isOutOfStock(item.getVariants(), true)) {
                    ShopUtils.buildCloseDialog(context, ShopUtils.getText(R.string.overview_product_not_in_stock)).show();
                } else if (ShopUtils2.isSingleValueOnly(item.getOptions(), item.getVariants()) && !AppSettings.isShowDropdownForSingleVariant2()) {
                    this.fragment.addToCart(product, item, ShopUtils2.getSingleValueIds(item.getOptions(), item.getVariants()));
                } else {
                    ArrayList list = new ArrayList<>();
                    // With that setting still off, single-value ids are preselected in the variant
                    // selection; with it on, the list stays empty and nothing is preselected.
                    if (ShopUtils2.hasSingleValueAttribute(item.getOptions(), item.getVariants()) && !AppSettings.isShowDropdownForSingleVariant2()) {
                        list.addAll(ShopUtils2.getSingleValueIds(item.getOptions(), item.getVariants()));
                    }
                    ProductsOverviewFragment.showVariantSelection(this.fragment, product, item, list);
                }
            } else {
                // A successful status with no body is treated as a failed add.
                this.fragment.showAddToCartFailure();
            }
        } else {
            // A non-success status also ends in the generic add-to-cart failure.
            ProductsOverviewFragment orderListFragment = this.fragment;
            ShopUtils.parseResponse(response).getErrorMessage();
            orderListFragment.showAddToCartFailure();
        }
    }

    /**
     * Same selection reset as the response path, then failure, unless call.isCanceled() is true.
     */
    @Override
    public void onFailure(Call<ArrayList<Bundle2.BundleItem>> call, Throwable th) {
        if (!call.isCanceled()) {
            SharedInstance.getInstance();
            th.getMessage();
            app.shop.client.main.adapter.OverviewAdapter productsAdapter = this.fragment.productsAdapter;
            productsAdapter.selectedId = -1L;
            productsAdapter.notifyDataSetChanged();
            this.fragment.showAddToCartFailure();
        }
    }
}
