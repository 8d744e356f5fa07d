/*
 * Relays a tap to the image pager's listener with the full list of image URLs and the index stored
 * at construction.
 */
package app.shop.productoption;

import android.view.View;

public final class OptionRemoveClickListener implements View.OnClickListener {
    public final ProductImagePagerAdapter adapter;
    /**
     * Fixed when the listener is built; unlike holder-based listeners it is not re-read at tap
     * time.
     */
    public final int position;
    public OptionRemoveClickListener(ProductImagePagerAdapter imagePagerAdapter, int i) {
        this.adapter = imagePagerAdapter;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        ProductImagePagerAdapter imagePagerAdapter = this.adapter;
        int i = this.position;
        // -1 is treated as "no position" and ignored.
        if (i != -1) {
            imagePagerAdapter.imageListener.onOptionsSelected(imagePagerAdapter.imageUrls, i);
        }
    }
}
