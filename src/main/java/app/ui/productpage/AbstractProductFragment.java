/*
 * Base fragment for product pages that share a rating bar, a reviews container and a cart button
 * whose enabled state, text colour and label follow stock availability. Subclasses supply the
 * product through getProduct. onViewCreated binds the two views by the ids rating_bar and
 * reviews_container before it touches the reviews container. It then shows or hides that container
 * from the startup product-page settings and gives it a CustomerClickListener created with this
 * fragment.
 */
package app.ui.productpage;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import app.catalog.model2.Product2;
import app.filter.listeners.FilterView;
import app.shop.util.AppSettings;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;

import com.obdenor.shop.R;
import com.obdenor.shop.app.widget.obdenor.ObdenorRatingBar;

public abstract class AbstractProductFragment extends Fragment {
    public FilterView productPresenter;

    public ObdenorRatingBar ratingBar;
    public RelativeLayout reviewsContainer;

    /**
     * Final, so subclasses cannot replace it. It must run before any use of ratingBar or
     * reviewsContainer, which stay null until then.
     */
    public final void bindViews(View view) {
        ratingBar = (ObdenorRatingBar) view.findViewById(R.id.rating_bar);
        reviewsContainer = (RelativeLayout) view.findViewById(R.id.reviews_container);
    }

    public void setAddToCartState(Button cartButton) {
        cartButton.setEnabled(true);
        cartButton.setTextColor(0xffffffff);
        cartButton.setText(ShopUtils.getText(R.string.add_to_cart));
    }

    /**
     * With back-in-stock notifications on, the button stays clickable in white with the notify
     * label. Otherwise it is disabled, coloured from the cart button setting for its context, and
     * labelled not in stock.
     */
    public void setStockState(Button cartButton, boolean isBackinStockEnabled) {
        cartButton.setEnabled(isBackinStockEnabled);
        cartButton.setTextColor(isBackinStockEnabled ? 0xffffffff : AppSettings.getCartButtonColorInt2(cartButton.getContext()));
        cartButton.setText(ShopUtils.getText(isBackinStockEnabled ? R.string.notify_me : R.string.not_in_stock_button));
    }

    /**
     * A product that isOutOfStock (checked over its variants with the flag true) does not report
     * as out of stock gets the add-to-cart state. Otherwise the back-in-stock setting picks
     * between the notify and not-in-stock states.
     */
    public void updateButtonState(Button cartButton, Product2 product) {
        if (!ShopUtils2.isOutOfStock(product.getVariants(), true))
            setAddToCartState(cartButton);
        else {
            boolean isBackInStockEnabled = AppSettings.isBackInStockNotifications();
            setStockState(cartButton, isBackInStockEnabled);
        }
    }

    public abstract Product2 getProduct();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.getContext();
        // Binding comes first; without it reviewsContainer is null and the next two lines would
        // throw.
        bindViews(view);
        reviewsContainer.setVisibility(ShopUtils.getStartupData().getSettings().getProductPage().isShowReviews() ? View.VISIBLE : View.GONE);
        reviewsContainer.setOnClickListener(new CustomerClickListener(this));
    }

}
