/*
 * Opens the loaded product's full formatted description in an HtmlDescriptionFragment dialog added
 * through the parent fragment manager.
 */
package app.ui.productpage;

import android.content.Context;
import android.view.View;

import app.shop.ui.HtmlDescriptionFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public final class ShowDescriptionClickListener implements View.OnClickListener {
    public final ProductFragment fragment;
    public final Context context;

    public ShowDescriptionClickListener(ProductFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        ProductFragment fragment = this.fragment;
        Context context = this.context;
        // A length limit of 0 asks for the whole description rather than the shortened form.
        HtmlDescriptionFragment descriptionFragment = HtmlDescriptionFragment.newInstance(fragment.loadedProduct.getDescriptionFormatted(context, 0, true));
        // The dialog listener wraps the new dialog fragment itself in a ProductHolder.
        descriptionFragment.dialogListener = new ProductHolder(descriptionFragment);
        FragmentManager fragmentManager = fragment.getParentFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The fragment is added without a container and tagged with its simple class name; commit
        // schedules the transaction rather than running it at once.
        transaction.add(descriptionFragment, HtmlDescriptionFragment.class.getSimpleName());
        transaction.commit();
    }
}
