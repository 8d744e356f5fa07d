package app.callbacks;

import app.config.model.CustomContent;

/**
 * openBanner takes a CustomContent.ContentBlock, and the query reaches the implementer as a
 * String.
 */
public interface SearchResultActions {
    void hideNavigation();

    void openBanner(CustomContent.ContentBlock banner);

    void navigateBack();

    void openHome();

    void showResultsQuery(String query);
}
