/*
 * Editor-action handler for the RegionPickerDialog's search field: on action id 3
 * (EditorInfo.IME_ACTION_SEARCH) it hides the soft keyboard and consumes the event.
 */
package app.shop.ui;

import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.util.Objects;

public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final RegionPickerDialog fragment;

    public EditorActionListener(RegionPickerDialog regionPickerDialog) {
        this.fragment = regionPickerDialog;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        RegionPickerDialog regionPickerDialog = this.fragment;
        Objects.requireNonNull(regionPickerDialog);
        // Other actions return false, so the default handling still runs.
        if (i != 3) {
            return false;
        }
        ((InputMethodManager) regionPickerDialog.getActivity().getSystemService("input_method")).hideSoftInputFromWindow(regionPickerDialog.searchField.getWindowToken(), 0);
        return true;
    }
}
