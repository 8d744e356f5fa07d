package app.callbacks;

import app.catalog.model2.CatalogData;

/**
 * showPageRange takes a start followed by a count. Items are removed by a long id.
 */
public interface ProductListView {
    void hidePageError();

    void navigateBack();

    void removePageItem(long id);

    void showPageEmpty();

    void showPageError();

    void showPageItem(CatalogData.Category category);

    void showPageLoading();

    void showPageRange(int start, int count);
}
