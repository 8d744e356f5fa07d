package app.shop.ui;

/**
 * Appends a null placeholder row to the list.
 */
public final class ListItemInsertTask implements Runnable {
    public final WishlistFragment owner;

    public ListItemInsertTask(WishlistFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Add a null placeholder item at the end of the list.
        owner.products.add(null);
        // Index is taken after the add. For example, 10 rows before gives index 10.
        owner.adapter.notifyItemInserted(owner.products.size() - 1);
    }
}
