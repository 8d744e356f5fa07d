/*
 * Editor-action handler for the language picker's search field that hides the soft keyboard when
 * the search action fires.
 */
package app.shop.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

public final class KeyboardHideEditorListener implements TextView.OnEditorActionListener {

    public final LanguagePickerDialog fragment;

    public KeyboardHideEditorListener(LanguagePickerDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        boolean handled = false;
        // Only the search action is handled. Returning true marks it consumed; any other action
        // returns false and falls through to default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            handled = true;
            ((InputMethodManager) fragment.getActivity().getSystemService("input_method")).hideSoftInputFromWindow(fragment.searchField.getWindowToken(), 0);
        }

        return handled;
    }
}
