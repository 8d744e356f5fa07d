package app.callbacks;

/**
 * openProduct identifies the suggestion only by a long id.
 */
public interface SearchActions {
    void hideNavigation();

    void openProduct(long productId);

    void navigateBack();
}
