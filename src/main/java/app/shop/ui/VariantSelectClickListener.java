/*
 * Click handler that replays a product load by explicit ids. It stores the id array, offset,
 * limit, filter, reference id and flag at construction and passes them all to loadProductsByIds.
 */
package app.shop.ui;

import android.content.Context;
import android.view.View;

import app.network.CartFilter;

public final class VariantSelectClickListener implements View.OnClickListener {
    public final Context context;
    public final CartFilter filter;
    public final long[] productIds;
    public final Boolean flag;
    public final Long referenceId;
    public final ProductsOverviewFragment fragment;
    public final int offset;
    public final int limit;

    public VariantSelectClickListener(ProductsOverviewFragment orderListFragment, Context context, long[] productIds, int offset, int limit, CartFilter cartFilter, Long referenceId, Boolean flag) {
        this.fragment = orderListFragment;
        this.context = context;
        this.productIds = productIds;
        this.offset = offset;
        this.limit = limit;
        this.filter = cartFilter;
        this.referenceId = referenceId;
        this.flag = flag;
    }

    @Override
    public final void onClick(View view) {
        // The boxed referenceId and flag are passed as they are, so null values reach the fragment
        // unchanged, and the same id array is reused on every click.
        this.fragment.loadProductsByIds(this.context, this.productIds, this.offset, this.limit, this.filter, this.referenceId, this.flag);
    }
}
