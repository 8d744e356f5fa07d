package app.shop.ui;

import android.content.Context;
import android.view.View;

/**
 * Clears the search field. SearchTextWatcher then hides the clear button again.
 */
public final class ClearButtonClickListener implements View.OnClickListener {
    public final SearchFragment fragment;
    public final Context context;

    public ClearButtonClickListener(SearchFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        fragment.searchInput.getText().clear();
    }
}
