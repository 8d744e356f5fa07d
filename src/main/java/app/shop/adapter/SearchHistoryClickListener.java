/*
 * Runs a search for a tapped search hint: the hint string at the holder's adapter position is
 * passed to submitSearch on the adapter's listener, which must be a SearchFragment.
 */
package app.shop.adapter;

import android.view.View;

import app.callbacks.EmptyMarker;
import app.shop.ui.SearchFragment;

public final class SearchHistoryClickListener implements View.OnClickListener {
    public final SearchHintAdapter.SearchHintViewHolder holder;

    public SearchHistoryClickListener(SearchHintAdapter.SearchHintViewHolder searchHintViewHolder) {
        this.holder = searchHintViewHolder;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        SearchHintAdapter.SearchHintViewHolder searchHintViewHolder = this.holder;
        // A position of -1 means the row is no longer bound, so no hint is submitted.
        if (searchHintViewHolder.getAdapterPosition() != -1) {
            SearchHintAdapter searchHintAdapter = searchHintViewHolder.adapter;
            EmptyMarker listener = searchHintAdapter.listener;
            String hint = searchHintAdapter.hints.get(searchHintViewHolder.getAdapterPosition());
            ((SearchFragment) listener).submitSearch(hint);
        }
    }
}
