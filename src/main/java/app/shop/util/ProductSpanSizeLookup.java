/*
 * Gives a grid item's column span from its adapter view type in a two-column product grid.
 */
package app.shop.util;

import androidx.recyclerview.widget.GridLayoutManager;

public class ProductSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final FeaturedSectionsView.ProductListSection productList;

    public ProductSpanSizeLookup(FeaturedSectionsView.ProductListSection productList) {
        super();
        this.productList = productList;
    }

    @Override
    public int getSpanSize(int position) {
        // Type 0 takes one column, type 1 both; any other type yields -1. The adapter is read on
        // each call.
        int viewType = productList.adapter.getItemViewType(position);
        switch (viewType) {
            case 0: return 1;
            case 1: return 2;
        }
        return -1;
    }
}
