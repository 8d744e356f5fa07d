/*
 * Declares three callbacks for clicking, hiding and showing, none taking arguments.
 */
package app.callbacks;

public interface PromoView {
    void clickPromo();

    void hidePromo();

    void showPromo();
}
