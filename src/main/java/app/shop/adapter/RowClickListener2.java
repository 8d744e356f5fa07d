/*
 * Handles a tap on a payment method row by asking the adapter to move its selection from the
 * current selectedIndex to the tapped position. Taps without an adapter position (-1) are ignored.
 */
package app.shop.adapter;

import android.view.View;

public final class RowClickListener2 implements View.OnClickListener {
    public final PaymentMethodAdapter.OptionsViewHolder holder;

    public RowClickListener2(PaymentMethodAdapter.OptionsViewHolder optionsViewHolder) {
        this.holder = optionsViewHolder;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        PaymentMethodAdapter.OptionsViewHolder optionsViewHolder = this.holder;
        if (optionsViewHolder.getAdapterPosition() != -1) {
            PaymentMethodAdapter paymentMethodAdapter = optionsViewHolder.adapter;
            paymentMethodAdapter.updateSelection(paymentMethodAdapter.selectedIndex, optionsViewHolder.getAdapterPosition());
        }
    }
}
