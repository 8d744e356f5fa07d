/*
 * Holder that stores one HtmlDescriptionFragment reference, set once in the constructor.
 */
package app.ui.productpage;

import app.shop.ui.HtmlDescriptionFragment;

// ProductHolder
public final class ProductHolder {
    public final HtmlDescriptionFragment shop;

    public ProductHolder(HtmlDescriptionFragment shop) {
        this.shop = shop;
    }
}
