/*
 * Watches the search field: after each edit it stores the trimmed text on the search fragment and
 * its suggestion adapter, and schedules delayed work 500 ms later. When barcode mode is off, it
 * shows the clear button only while the field has text.
 */
package app.shop.ui;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

public class SearchTextWatcher implements TextWatcher {
    public final Context context;
    public final SearchFragment searchController;

    public SearchTextWatcher(SearchFragment searchController, Context context) {
        this.searchController = searchController;
        this.context = context;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Trimmed, so "  shoe " is stored as "shoe" in both the fragment and the suggestion
        // adapter.
        searchController.userInput = editable.toString().trim();
        searchController.suggestionAdapter.query = searchController.userInput;

        Handler handler = searchController.handler;
        // Every edit posts a new DelayedActionRunnable on the fragment's handler to run 500 ms
        // later.
        handler.postDelayed(new DelayedActionRunnable(this, context), 500L);

        if (!searchController.barcodeEnabled) {
            // The untrimmed length is checked, so a field holding only spaces still shows the
            // clear button even though userInput is empty.
            if (editable.toString().length() > 0) {
                searchController.clearButton.setVisibility(View.VISIBLE);
                searchController.clearButton.setClickable(true);
            } else {
                searchController.clearButton.setVisibility(View.INVISIBLE);
                searchController.clearButton.setClickable(false);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
