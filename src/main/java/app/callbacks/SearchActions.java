package app.callbacks;

/**
 * selectSuggestion identifies the suggestion only by a long id.
 */
public interface SearchActions {
    void hideNavigation();

    void openProduct(long id);

    void navigateBack();
}
