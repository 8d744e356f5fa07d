package app.shop.ui;

import android.view.inputmethod.InputMethodManager;

public final class ShowKeyboardRunnable implements Runnable {
    public final RegionPickerDialog fragment;

    public ShowKeyboardRunnable(RegionPickerDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Focus is requested even when getActivity() is null; only the keyboard request is skipped
        // then.
        fragment.searchField.requestFocusFromTouch();

        if (fragment.getActivity() != null) {
            ((InputMethodManager) fragment.getActivity().getSystemService("input_method"))
                    .showSoftInput(fragment.searchField, 0);
        }
    }
}
