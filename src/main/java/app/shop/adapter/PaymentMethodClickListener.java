/*
 * Selects a payment method when its row is clicked. The adapter moves its selection from
 * selectedIndex to the clicked position. Then the provider id and method id of that item go to the
 * LinkFragment behind the adapter's callback, along with the fragment's activity and purchase
 * order ids.
 */
package app.shop.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.TitleMarker;
import app.shop.ui.LinkFragment;

public final class PaymentMethodClickListener implements View.OnClickListener {

    public final PaymentMethodAdapter.PlainViewHolder holder;

    public PaymentMethodClickListener(PaymentMethodAdapter.PlainViewHolder plainViewHolder) {
        holder = plainViewHolder;
    }

    @Override
    public final void onClick(View view) {
        PaymentMethodAdapter.PlainViewHolder holder = this.holder;
        int position = holder.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
            // selectedIndex is read before the call, so it still holds the previously selected
            // position.
            holder.adapter.updateSelection(holder.adapter.selectedIndex, position);
            // notify presenter to set payment method
            TitleMarker callback = holder.adapter.callback;
            // Both ids come from the item at the clicked position, which has just become the
            // selection.
            String providerId = holder.adapter.items.get(position).getProviderId();
            String methodId = holder.adapter.items.get(position).getMethodId();
            LinkFragment fragment = (LinkFragment) callback;
            fragment.selectPaymentMethod(fragment.activity, fragment.purchaseOrderId, fragment.purchaseOrderIdentifier,
                    providerId, methodId, true, null);
        }
    }
}
