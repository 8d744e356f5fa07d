/*
 * Filters the language picker as the user types. After each edit it rebuilds the adapter's
 * filtered list from the full list and refreshes the adapter. A language is kept when its native
 * name or its name starts with the trimmed query, ignoring case. An empty query restores the full
 * list.
 */
package app.shop.ui;

import android.text.Editable;
import android.text.TextWatcher;

import app.model.Language;
import app.shop.adapter.LanguageAdapter;

public class LanguageFilterWatcher implements TextWatcher {

    public final LanguagePickerDialog dialog;

    @Override
    public void afterTextChanged(Editable editable) {
        LanguageAdapter languageAdapter = dialog.languageAdapter;
        String query = editable.toString().trim();
        // The filtered list is cleared first so each pass rebuilds it from the full list rather
        // than narrowing the last result; deleting characters therefore widens the matches again.
        languageAdapter.filteredLanguages.clear();
        if (!query.trim().isEmpty()) {
            for (Language language : languageAdapter.languages) {
                // toLowerCase uses the default locale on both sides, so the comparison follows the
                // device's case rules.
                if (language.getNativeName().toLowerCase().startsWith(query.toLowerCase())) {
                    languageAdapter.filteredLanguages.add(language);
                    // The continue stops a language from being added twice. For example, "English"
                    // with native name "English" and query "en" matches both tests.
                    continue;
                }
                if (language.getName().toLowerCase().startsWith(query.toLowerCase())) {
                    languageAdapter.filteredLanguages.add(language);
                }
            }
        } else {
            languageAdapter.filteredLanguages.addAll(languageAdapter.languages);
        }
        languageAdapter.notifyDataSetChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    public LanguageFilterWatcher(LanguagePickerDialog languagePickerDialog) {
        this.dialog = languagePickerDialog;
    }
}
