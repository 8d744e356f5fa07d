/*
 * Opens the product page for a clicked cart row. The id of the product at the holder's position is
 * passed to openProduct on the callback of the ShoppingCartFragment that serves as the adapter's
 * listener.
 */
package app.shop.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.ReviewMarker;
import app.shop.ui.ShoppingCartFragment;

public final class RemoveItemClickListener implements View.OnClickListener {

    public final CartAdapter.CartItemHolder holder;

    public RemoveItemClickListener(CartAdapter.CartItemHolder cartItemHolder) {
        holder = cartItemHolder;
    }

    @Override
    public final void onClick(View view) {
        CartAdapter.CartItemHolder h = holder;
        int position = h.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
            CartAdapter adapter = h.adapter;
            ReviewMarker callback = adapter.listener;
            // The position is read from the holder again. It matches the checked value, since both
            // reads happen within the same click.
            long id = adapter.items.get(h.getAdapterPosition()).getId();
            ((ShoppingCartFragment) callback).callback.openProduct(id);
        }
    }
}
