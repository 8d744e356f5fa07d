/*
 * Text watcher for the discount code field in which only the after-change hook does any work.
 */
package app.shop.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the clear icon of the discount code field while the field holds text.
 */
public class DiscountCodeTextWatcher implements TextWatcher {
    public final OrderDetailsFragment fragment;

    public DiscountCodeTextWatcher(OrderDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Runs after every edit, including a clear. GONE rather than INVISIBLE, so an empty field
        // leaves no space for the icon.
        fragment.discountClearIcon.setVisibility(editable.toString().length() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
