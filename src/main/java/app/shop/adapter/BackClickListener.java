/*
 * When a payment option's text input loses focus, its text is copied into the matching field of
 * the payment method that owns the option list, and PaymentMethodAdapter then refreshes that
 * method's option state. The holder supplies the input and its adapter's field list and presenter.
 * The presenter is cast to the OptionCallback of the enclosing payment-method row, and that
 * callback's holder locates the PaymentMethod to update.
 */
package app.shop.adapter;

import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.SpacingMarker;
import app.purchase.model.PaymentDetails;

import com.obdenor.shop.app.widget.obdenor.ObdenorEdittextFocus;

public final class BackClickListener implements ObdenorEdittextFocus.OnFocusLostListener {

    public final PaymentOptionAdapter.InputOptionHolder holder;

    public BackClickListener(PaymentOptionAdapter.InputOptionHolder inputOptionHolder) {
        holder = inputOptionHolder;
    }

    @Override
    public final void onFocusLost() {
        PaymentOptionAdapter.InputOptionHolder holder = this.holder;
        // The handler changes nothing if the option row is detached from the list, the adapter has
        // no presenter, or the input text is null.
        if (holder.getAdapterPosition() != RecyclerView.NO_POSITION
                && holder.adapter.presenter != null
                && holder.input.getText() != null) {
            PaymentOptionAdapter adapter = holder.adapter;
            SpacingMarker presenter = adapter.presenter;
            PaymentDetails.PaymentMethod.PaymentMethodField field =
                    adapter.items.get(holder.getAdapterPosition());
            String value = holder.input.getText().toString();
            PaymentMethodAdapter.OptionsViewHolder.OptionCallback callback =
                    (PaymentMethodAdapter.OptionsViewHolder.OptionCallback) presenter;
            int position = callback.holder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                PaymentDetails.PaymentMethod method = callback.holder.adapter.items.get(position);
                // indexOf finds the element in the method's own option list that equals this
                // adapter's field, so the payload is written on the method's entry.
                PaymentDetails.PaymentMethod.PaymentMethodField option =
                        (PaymentDetails.PaymentMethod.PaymentMethodField) method.getOptions()
                                .get(method.getOptions().indexOf(field));
                option.setPayload(value);
                // The last argument is true only for non-empty text, so clearing the input reports
                // the option as unfilled.
                PaymentMethodAdapter.updateOptionState(callback.holder.adapter, option, position,
                        !value.isEmpty());
            }
        }
    }
}
