/*
 * Handles a tap on a delivery options row by opening DeliveryMethodAdapter's options dialog for
 * the delivery method at the tapped position.
 */
package app.shop.adapter;

import android.view.View;

public final class ItemClickListener2 implements View.OnClickListener {
    public final DeliveryMethodAdapter.DeliveryOptionsHolder holder;

    public ItemClickListener2(DeliveryMethodAdapter.DeliveryOptionsHolder deliveryOptionsHolder) {
        this.holder = deliveryOptionsHolder;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        DeliveryMethodAdapter.DeliveryOptionsHolder deliveryOptionsHolder = this.holder;
        int adapterPosition = deliveryOptionsHolder.getAdapterPosition();
        // -1 means the holder has no current adapter position, so no dialog is opened.
        if (adapterPosition != -1) {
            DeliveryMethodAdapter deliveryMethodAdapter = deliveryOptionsHolder.adapter;
            DeliveryMethodAdapter.showOptionsDialog(deliveryMethodAdapter, deliveryMethodAdapter.items.get(adapterPosition));
        }
    }
}
