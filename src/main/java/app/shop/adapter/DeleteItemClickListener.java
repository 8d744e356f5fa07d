/*
 * Deletes a cart row when it is clicked. The product leaves the adapter list and the cart database
 * and is kept on the fragment as lastDeletedProduct. An undo snackbar is then shown and the cart
 * is synced with the server. The adapter's listener is cast to ShoppingCartFragment, which owns
 * the database, the snackbar views and the sync data.
 */
package app.shop.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Product;
import app.shop.ui.ApplyAddressClickListener;
import app.shop.ui.ShoppingCartFragment;
import app.shop.util.ShopUtils;

import com.obdenor.shop.R;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

public final class DeleteItemClickListener implements View.OnClickListener {

    public final CartAdapter.CartViewHolder holder;

    public DeleteItemClickListener(CartAdapter.CartViewHolder cartViewHolder) {
        holder = cartViewHolder;
    }

    @Override
    public final void onClick(View view) {
        CartAdapter.CartViewHolder holder = this.holder;
        int position = holder.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
            Product product = holder.adapter.items.get(position);
            // The row leaves the list and is notified at its old position before any database
            // work, which keeps the adapter and RecyclerView in step.
            holder.adapter.items.remove(position);
            holder.adapter.notifyItemRemoved(position);
            ShoppingCartFragment fragment = (ShoppingCartFragment) holder.adapter.listener;
            // Gifts and regular products are removed from the database through separate calls.
            if (!product.isGift()) {
                fragment.cartDatabase.removeFromCart(product, true);
            } else {
                fragment.cartDatabase.removeGift(product);
            }
            fragment.lastDeletedProduct = product;
            // A quantity of zero means the cart just became empty. The empty state is shown, and
            // the remaining products are read with getCart before clearProducts wipes them.
            if (fragment.cartDatabase.getCartQuantity() == 0) {
                fragment.showEmptyCart(true);
                ArrayList<Product> items = fragment.cartDatabase.getCart();
                fragment.cartDatabase.clearProducts();
                // Example: deleting the last regular product while getCart still returns one item
                // builds the undo action from the removed product and items.get(0). A deleted gift
                // or an empty list falls back to the fragment's usual snackbar.
                if (!fragment.lastDeletedProduct.isGift() && !items.isEmpty()) {
                    // offer to restore the removed product together with the first remaining item
                    Product removed = fragment.lastDeletedProduct;
                    Product firstItem = items.get(0);
                    Snackbar snackbar = ShopUtils.makeStyledSnackbar(fragment.coordinatorLayout,
                            ShopUtils.getText(R.string.snackbar_item_deleted), 0);
                    snackbar.setAction(ShopUtils.getText(R.string.snackbar_undo),
                            new ApplyAddressClickListener(fragment, removed, firstItem));
                    fragment.itemDeletedSnackbar = snackbar;
                    snackbar.show();
                } else {
                    fragment.showItemDeletedSnackbar(fragment.lastDeletedProduct);
                }
            } else {
                // Outside that path, the usual undo snackbar for the deleted row is shown.
                fragment.showItemDeletedSnackbar(fragment.lastDeletedProduct);
            }
            // The sync runs on every delete, whether or not the cart became empty, and passes the
            // fragment's loadedProducts and gifts.
            fragment.syncCartWithServer(fragment.loadedProducts, fragment.gifts);
        }
    }
}
