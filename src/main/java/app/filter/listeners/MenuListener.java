/*
 * Callbacks for clicks on a related product or on a menu id, tagged with the recommendation list
 * type, plus a visibility check per menu id.
 */
package app.filter.listeners;

import app.catalog.model2.Product2.RelatedProduct;
import app.shop.productoption.RecommendationAdapter;

public interface MenuListener {
    void onMenuItemClicked(RelatedProduct relatedProduct, RecommendationAdapter.ListType listType);
    boolean isMenuVisible(long menuId);
    void onMenuIdClicked(long menuId, RecommendationAdapter.ListType listType);
}
