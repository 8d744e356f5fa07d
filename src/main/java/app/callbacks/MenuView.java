package app.callbacks;

/**
 * showMenuRange takes a start followed by a count. Menu items are selected by a long id.
 */
public interface MenuView {
    void clearMenuBadge();

    void hideMenu();

    void openMenuItem();

    void selectMenuItem(long id);

    void showMenu();

    void navigateBack();

    void showMenuRange(int start, int count);
}
