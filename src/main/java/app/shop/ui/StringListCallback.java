package app.shop.ui;

import java.util.ArrayList;

import app.shop.util.SharedInstance;

public class StringListCallback implements m.f_2<ArrayList<String>> {
    public final SearchFragment presenter;

    public StringListCallback(SearchFragment presenter) {
        this.presenter = presenter;
    }

    @Override
    public void a(m.d_2<ArrayList<String>> call, m.z<ArrayList<String>> response) {
        if (call.v()) {
            return;
        }
        SharedInstance.getInstance();
        // Old hints are cleared before the check, so a failed or empty response leaves the list
        // empty rather than stale.
        presenter.loadedHints.clear();
        if (response.a() && response.b != null) {
            presenter.loadedHints.addAll(response.b);
        }
        presenter.suggestionAdapter.notifyDataSetChanged();
    }

    @Override
    public void b(m.d_2<ArrayList<String>> call, Throwable t) {
        if (call.v()) {
            return;
        }
        SharedInstance.getInstance();
        // A failed call also clears the hints and refreshes the adapter.
        presenter.loadedHints.clear();
        presenter.suggestionAdapter.notifyDataSetChanged();
    }
}
