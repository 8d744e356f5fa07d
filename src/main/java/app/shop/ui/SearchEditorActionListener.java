/*
 * Handles the keyboard action on the search field. The search action submits the trimmed query
 * when the field has text.
 */
package app.shop.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import app.common.CommonUtils;


public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final SearchFragment fragment;

    public SearchEditorActionListener(SearchFragment searchFragment) {
        this.fragment = searchFragment;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        SearchFragment fragment = this.fragment;
        if (i == EditorInfo.IME_ACTION_SEARCH) {
            if (!CommonUtils.isEmpty(fragment.searchInput)) {
                fragment.submitSearch(fragment.searchInput.getText().toString().trim());
            }
            // The search action is consumed even when the field is empty, so the system does not
            // apply its default handling.
            return true;
        }
        // Any other action returns false and is left to the default handling.
        return false;
    }
}
