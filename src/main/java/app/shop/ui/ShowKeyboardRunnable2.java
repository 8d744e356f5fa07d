package app.shop.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public final class ShowKeyboardRunnable2 implements Runnable {

    public final SearchFragment owner;

    public ShowKeyboardRunnable2(SearchFragment owner) {

        this.owner = owner;
    }

    @Override
    public final void run() {

        // Focus is requested even when owner.getActivity() is null; the keyboard is shown only when
        // it is not.
        owner.searchInput.requestFocusFromTouch();

        if (owner.getActivity() != null) {

            InputMethodManager inputMethodManager = (InputMethodManager) owner.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(owner.searchInput, 0);
        }
    }
}
