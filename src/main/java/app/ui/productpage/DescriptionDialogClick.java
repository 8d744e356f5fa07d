/*
 * On click, shows ProductPageFragment7's product description, formatted with a second argument of
 * 0, in an HtmlDescriptionFragment dialog.
 */
package app.ui.productpage;

import android.content.Context;
import android.view.View;

import app.shop.ui.HtmlDescriptionFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public final class DescriptionDialogClick implements View.OnClickListener {
    public final ProductPageFragment7 fragment;
    public final Context context;

    @Override
    public final void onClick(View view) {
        ProductPageFragment7 productPageFragment7 = this.fragment;
        HtmlDescriptionFragment newInstance = HtmlDescriptionFragment.newInstance(productPageFragment7.loadedProduct.getDescriptionFormatted(this.context, 0, true));
        // The dialog listener is a ProductHolder wrapping the new fragment itself, and it is set
        // before the fragment is added.
        newInstance.dialogListener = new ProductHolder(newInstance);
        // add the dialog fragment through a transaction on the fragment manager
        FragmentManager fragmentManager = productPageFragment7.getParentFragmentManager();
        // Adding with only a tag and no container attaches the fragment without a view slot, as
        // dialog fragments are shown; the tag is the class's simple name. commit() schedules the
        // transaction and throws if the parent's state has already been saved.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(newInstance, HtmlDescriptionFragment.class.getSimpleName());
        transaction.commit();
    }

    public DescriptionDialogClick(ProductPageFragment7 fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }
}
