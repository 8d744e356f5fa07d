/*
 * Handles a tap on a language row in a picker dialog. It reads the chosen language from the
 * adapter's filtered list, hides the keyboard, asks the profile screen to save that language, then
 * closes the dialog. The adapter's callback must be the LanguagePickerDialog, as the cast
 * requires.
 */
package app.shop.adapter;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.callbacks.BannerMarker;
import app.model.Language;
import app.shop.ui.PresenterContext;
import app.shop.ui.LanguagePickerDialog;
import app.shop.ui.AddressListFragment;

public final class FilterChipClickListener implements View.OnClickListener {
    public final LanguageAdapter.LanguageViewHolder holder;

    public FilterChipClickListener(LanguageAdapter.LanguageViewHolder languageViewHolder) {
        this.holder = languageViewHolder;
    }

    @Override
    public final void onClick(View view) {
        LanguageAdapter.LanguageViewHolder languageViewHolder = this.holder;
        // -1 means the holder is not bound to a position, for example while it is being removed,
        // so the click is ignored.
        if (languageViewHolder.getAdapterPosition() != -1) {
            LanguageAdapter adapter = languageViewHolder.adapter;
            BannerMarker callback = adapter.callback;
            Language language = adapter.filteredLanguages.get(languageViewHolder.getAdapterPosition());
            LanguagePickerDialog fragment = (LanguagePickerDialog) callback;
            ((InputMethodManager) fragment.getActivity().getSystemService("input_method"))
                    .hideSoftInputFromWindow(fragment.searchField.getWindowToken(), 0);
            PresenterContext listener = fragment.listener;
            if (listener != null) {
                AddressListFragment profileFragment = listener.presenter;
                // Only the language code changes; the customer id, identifier and current
                // newsletter switch state are passed back as they are.
                profileFragment.updateProfile(listener.context, profileFragment.customerId, profileFragment.customerIdentifier,
                        language.getCode(), profileFragment.newslettersSwitch.isChecked());
            }
            // The dialog is dismissed even when no listener is set.
            fragment.dismiss();
        }
    }
}
