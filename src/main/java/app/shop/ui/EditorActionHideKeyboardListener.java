/*
 * Editor-action handler for the country picker's search field that hides the soft keyboard when
 * action id 3 arrives.
 */
package app.shop.ui;

import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Objects;

public final class EditorActionHideKeyboardListener implements TextView.OnEditorActionListener {
    public final CountryPickerDialogFragment owner;

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        Objects.requireNonNull(owner);
        // Returning false for any other action id leaves the event unconsumed, so the default
        // editor handling still runs.
        if (i != 3) {
            return false;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) owner.getActivity().getSystemService("input_method");
        EditText editText = owner.searchEditText;
        // The window token comes from the owner's searchEditText, not from the TextView passed in.
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        return true;
    }

    public EditorActionHideKeyboardListener(CountryPickerDialogFragment countryPickerDialogFragment) {
        owner = countryPickerDialogFragment;
    }
}
