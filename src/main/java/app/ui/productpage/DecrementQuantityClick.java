/*
 * Lowers the product page's selected quantity by one, never below one, and updates the quantity
 * label and the minus button.
 */
package app.ui.productpage;

import android.content.Context;
import android.view.View;

    public final class DecrementQuantityClick implements View.OnClickListener {
        public final ProductPageFragment13 screen;
        public final Context context;

        public DecrementQuantityClick(ProductPageFragment13 screen, Context context) {
            this.screen = screen;
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            // Does nothing until a product has loaded.
            if (screen.loadedProduct == null) {
                return;
            }
            // At quantity 2 it drops to 1 and the minus button is disabled; at 1 nothing changes.
            if (screen.selectedQuantity - 1 >= 1) {
                screen.selectedQuantity -= 1;
                screen.quantityValue.setText(String.valueOf(screen.selectedQuantity));
                screen.setQuantityButtonEnabled(context, screen.minusIcon, screen.selectedQuantity > 1);
            }
        }
    }
