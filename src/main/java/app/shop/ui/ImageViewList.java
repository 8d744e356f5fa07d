/*
 * Ordered list of the owner's seven view buttons, with index 0 holding viewButton1 through index 6
 * holding viewButton7, taken from the fragment's fields at construction.
 */
package app.shop.ui;

import android.widget.ImageView;

import java.util.ArrayList;

public class ImageViewList extends ArrayList<ImageView> {
    public final ProductsOverviewFragment owner;
    public ImageViewList(ProductsOverviewFragment owner) {
        super();
        this.owner = owner;
        add(owner.viewButton1);
        add(owner.viewButton2);
        add(owner.viewButton3);
        add(owner.viewButton4);
        add(owner.viewButton5);
        add(owner.viewButton6);
        add(owner.viewButton7);
    }
}
