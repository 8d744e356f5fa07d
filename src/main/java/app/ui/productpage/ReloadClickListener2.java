/*
 * On click, calls the fragment's createShareLink with the context stored at construction; the
 * constructor's owner parameter becomes the fragment field.
 */
package app.ui.productpage;

import android.content.Context;
import android.view.View;

public final class ReloadClickListener2 implements View.OnClickListener {

    public final ProductPageFragment7 fragment;

    public final Context context;

    public ReloadClickListener2(ProductPageFragment7 owner, Context context) {
        this.fragment = owner;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        fragment.createShareLink(context);
    }
}
