/*
 * Moves focus to the language picker's search field and opens the soft keyboard for it.
 */
package app.shop.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public final class FocusKeyboardRunnable implements Runnable {
    public final LanguagePickerDialog host;

    public FocusKeyboardRunnable(LanguagePickerDialog host) {
        this.host = host;
    }

    @Override
    public final void run() {
        LanguagePickerDialog f = host;
        f.searchField.requestFocusFromTouch();
        // The keyboard request needs the activity to reach the input method service; when the
        // dialog has no activity, only the focus request happens.
        if (f.getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) f.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(f.searchField, 0);
        }
    }

}
