/*
 * Declares a load request that takes a VariantOption, and a cancel that takes nothing.
 */
package app.callbacks;

import app.model.VariantOption;

public interface ImageLoader {
    void cancelLoad();

    void loadImage(VariantOption variantOption);
}
