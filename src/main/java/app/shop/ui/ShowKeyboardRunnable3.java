/*
 * Focuses the country picker's search field, then asks the input method manager to show the soft
 * keyboard for it. Focus is requested first so that the keyboard has a focused view to attach to.
 */
package app.shop.ui;

import android.view.inputmethod.InputMethodManager;

public final class ShowKeyboardRunnable3 implements Runnable {
    public final CountryPickerDialogFragment owner;

    @Override
    public final void run() {
        CountryPickerDialogFragment countryPickerDialogFragment = owner;
        countryPickerDialogFragment.searchEditText.requestFocusFromTouch();
        // When getActivity() returns null the keyboard is not shown, but focus has already been
        // requested.
        if (countryPickerDialogFragment.getActivity() != null) {
            ((InputMethodManager) countryPickerDialogFragment.getActivity().getSystemService("input_method")).showSoftInput(countryPickerDialogFragment.searchEditText, 0);
        }
    }

    public ShowKeyboardRunnable3(CountryPickerDialogFragment countryPickerDialogFragment) {
        owner = countryPickerDialogFragment;
    }
}
