package app.callbacks;

import app.config.model.CustomContent;
import app.config.model.HomePage;

/**
 * Every id is a raw long. storeIds pairs a String key with a long array, and setRange takes a
 * start followed by a count. updateCount takes a boxed Long, so null can be passed.
 */
public interface CartActions {
    void applyIds(long[] ids);

    void clearSelection();

    void deleteItem(long id);

    void hideProgress();

    void openItem(long id);

    void refreshList();

    void removeItem(long id);

    void selectItem(long id);

    void setRange(int start, int count);

    void showCheckout();

    void showDetails(HomePage.HomeItem homeItem);

    void showPaymentMethod(CustomContent.ContentBlock contentBlock);

    void showProgress();

    void storeIds(String key, long[] ids);

    void updateCount(Long count);
}
