/*
 * Shows the loaded product's formatted description in an HtmlDescriptionFragment, added through
 * the parent fragment manager and tagged with that class's simple name.
 */
package app.ui.productpage;

import android.content.Context;
import android.view.View;

import app.shop.ui.HtmlDescriptionFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public final class ShowDescriptionClickListener2 implements View.OnClickListener {

    public final ProductPageFragment11 fragment;

    public final Context context;

    public ShowDescriptionClickListener2(ProductPageFragment11 fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public final void onClick(View dialog) {

        String formattedDescription = fragment.loadedProduct.getDescriptionFormatted(context, 0, true);
        HtmlDescriptionFragment htmlDescriptionFragment =
                HtmlDescriptionFragment.newInstance(formattedDescription);

        // The dialog listener is a ProductHolder wrapping the new fragment itself, and it is set
        // before the transaction is committed.
        htmlDescriptionFragment.dialogListener = new ProductHolder(htmlDescriptionFragment);

        FragmentManager fragmentManager = fragment.getParentFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The fragment is added with no container id, only a tag. Commit schedules the transaction
        // rather than running it at once.
        fragmentTransaction.add(htmlDescriptionFragment,
                HtmlDescriptionFragment.class.getSimpleName());

        fragmentTransaction.commit();
    }
}
