/*
 * Declares an error-showing callback that takes a SortOption, and a matching argument-free hide.
 */
package app.callbacks;

import app.model.SortOption;

public interface ErrorView {
    void hideError();

    void showError(SortOption sortOption);
}
