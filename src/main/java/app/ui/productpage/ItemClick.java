/*
 * Click listener that reloads the product page for the id, label and value captured when it was
 * created.
 */
package app.ui.productpage;

import android.content.Context;
import android.view.View;

    public final class ItemClick implements View.OnClickListener {
        public final ProductPageFragment3 screen;
        public final Context context;
        /**
         * Boxed Long passed unchanged to loadProduct, together with label and value.
         */
        public final Long id;
        public final String label;
        public final String value;

        public ItemClick(ProductPageFragment3 screen, Context context, Long id, String label, String value) {
            this.screen = screen;
            this.context = context;
            this.id = id;
            this.label = label;
            this.value = value;
        }

        @Override
        public void onClick(View v) {
            // Every tap repeats loadProduct with the same captured arguments.
            screen.loadProduct(context, id, label, value);
        }
    }
