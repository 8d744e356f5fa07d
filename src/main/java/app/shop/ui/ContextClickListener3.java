package app.shop.ui;

import android.content.Context;
import android.view.View;

/**
 * Retry action of the home page's no-connection snackbar: loads the featured products again.
 */
public final class ContextClickListener3 implements View.OnClickListener {
    public final HomeFragment fragment;
    public final Context context;

    public ContextClickListener3(HomeFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        fragment.loadFeaturedProducts(context);
    }
}
