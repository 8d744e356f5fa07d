/*
 * Refreshes the search screen's suggestion hints from the server's reply.
 */
package app.shop.ui;

import java.util.ArrayList;

import app.shop.util.SharedInstance;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StringListCallback implements Callback<ArrayList<String>> {
    public final SearchFragment presenter;

    public StringListCallback(SearchFragment presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResponse(Call<ArrayList<String>> call, Response<ArrayList<String>> response) {
        if (call.isCanceled()) {
            return;
        }
        SharedInstance.getInstance();
        // The hints are cleared before refilling, so an error reply or an empty body leaves no
        // stale hints from an earlier query.
        presenter.loadedHints.clear();
        if (response.isSuccessful() && response.body() != null) {
            presenter.loadedHints.addAll(response.body());
        }
        // The adapter is notified on every reply that was not cancelled, errors included, so the
        // list always matches loadedHints.
        presenter.suggestionAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Call<ArrayList<String>> call, Throwable t) {
        if (call.isCanceled()) {
            return;
        }
        SharedInstance.getInstance();
        // A failed call also empties the hints, while a cancelled one leaves them as they were.
        presenter.loadedHints.clear();
        presenter.suggestionAdapter.notifyDataSetChanged();
    }
}
