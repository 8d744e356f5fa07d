package app.shop.ui;

import android.content.Context;

import app.shop.adapter.OverviewAdapter;
import app.shop.data.model.ItemInfo;
import app.catalog.model2.Product;
import app.shop.util.AppSettings;
import app.shop.util.SharedInstance;
import app.shop.util.ShopUtils;
import app.shop.util.VariantUtils;

import com.obdenor.shop.R;

import m.d_2;
import m.f_2;
import m.z;

import java.util.ArrayList;

/**
 * Handles the bundle lookup for a product chosen for the cart. The result either adds the product
 * directly, shows variant selection or reports failure.
 */
public class ProductLoadCallback implements f_2<ArrayList<ItemInfo.BundleItem>> {
    public final OrderListFragment fragment;
    public final Context context;
    public final Product product;

    public ProductLoadCallback(OrderListFragment orderListFragment, Context context, Product product) {
        this.fragment = orderListFragment;
        this.context = context;
        this.product = product;
    }

    /**
     * Does nothing when call.v() is true, so the fragment is not touched after that point.
     */
    @Override
    public void a(d_2<ArrayList<ItemInfo.BundleItem>> call, z<ArrayList<ItemInfo.BundleItem>> response) {
        if (call.v()) {
            return;
        }
        SharedInstance.getInstance();
        response.a();
        // The row selection is cleared before the result is checked, so it is reset on every path,
        // failures included.
        OverviewAdapter productsAdapter = this.fragment.productsAdapter;
        productsAdapter.selected = -1L;
        productsAdapter.notifyDataSetChanged();
        if (response.a()) {
            if (response.b != null) {
                // Only the first returned item is used. An empty list is treated like a missing
                // item.
                ItemInfo.BundleItem item = response.b.isEmpty() ? null : response.b.get(0);
                // Shown as out of stock when there are no options, no variants, or
                // hasUnavailableVariants reports a match.
                if (item == null || item.getOptions() == null || item.getOptions().isEmpty() || item.getVariants() == null || item.getVariants().isEmpty() || VariantUtils.hasUnavailableVariants(item.getVariants(), true)) {
                    ShopUtils.buildCloseDialog(context, ShopUtils.getText(R.string.overview_product_not_in_stock)).show();
                } else if (VariantUtils.isSingleValueOnly(item.getOptions(), item.getVariants()) && !AppSettings.isShowDropdownForSingleVariant()) {
                    this.fragment.addToCart(product, item, VariantUtils.getSingleValueIds(item.getOptions(), item.getVariants()));
                } else {
                    ArrayList list = new ArrayList<>();
                    // Otherwise the selection starts with any single-value ids already chosen, but
                    // only when the dropdown setting is off. An empty list means nothing is
                    // preselected.
                    if (VariantUtils.hasSingleValueAttribute(item.getOptions(), item.getVariants()) && !AppSettings.isShowDropdownForSingleVariant()) {
                        list.addAll(VariantUtils.getSingleValueIds(item.getOptions(), item.getVariants()));
                    }
                    OrderListFragment.showVariantSelection(this.fragment, product, item, list);
                }
            } else {
                this.fragment.showAddToCartFailure();
            }
        } else {
            OrderListFragment orderListFragment = this.fragment;
            ShopUtils.parseResponse(response).getErrorMessage();
            orderListFragment.showAddToCartFailure();
        }
    }

    /**
     * Same selection reset as the response path, then failure, unless call.v() is true.
     */
    @Override
    public void b(d_2<ArrayList<ItemInfo.BundleItem>> call, Throwable th) {
        if (!call.v()) {
            SharedInstance.getInstance();
            th.getMessage();
            OverviewAdapter productsAdapter = this.fragment.productsAdapter;
            productsAdapter.selected = -1L;
            productsAdapter.notifyDataSetChanged();
            this.fragment.showAddToCartFailure();
        }
    }
}
