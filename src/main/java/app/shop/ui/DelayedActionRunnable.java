/*
 * Runnable that makes the watcher's SearchFragment load hints for userInput, reading that field
 * when run rather than when the runnable was built, so text typed in between is used.
 */
package app.shop.ui;

import android.content.Context;

public final class DelayedActionRunnable implements Runnable {

    public final SearchTextWatcher owner;
    public final Context context;

    public DelayedActionRunnable(SearchTextWatcher owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void run() {
        SearchFragment searchController = owner.searchController;
        searchController.loadHints(searchController.userInput);
    }
}
