/*
 * On click, hides the soft keyboard from the search input's window and then asks the search
 * fragment's listener to navigate back.
 */
package app.shop.ui;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class HideKeyboardClickListener implements View.OnClickListener {
    public final SearchFragment owner;


    public HideKeyboardClickListener(SearchFragment searchFragment) {
        this.owner = searchFragment;
    }


    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        SearchFragment searchFragment = this.owner;
        ((InputMethodManager) searchFragment.getActivity().getSystemService("input_method")).hideSoftInputFromWindow(searchFragment.searchInput.getWindowToken(), 0);
        searchFragment.listener.navigateBack();
    }
}
