/*
 * Toggles a checkbox-style payment option when it is clicked and stores the result on the owning
 * payment method. The field's payload is read and flipped between "1" and "0". The new value is
 * written to the equal element of the method's option list, found through the OptionCallback
 * presenter. PaymentMethodAdapter.updateOptionState is then told whether the option is now
 * checked.
 */
package app.shop.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.SpacingMarker;
import app.purchase.model.PaymentDetails;

public final class SaveClickListener implements View.OnClickListener {

    public final PaymentOptionAdapter.CheckOptionHolder holder;

    public SaveClickListener(PaymentOptionAdapter.CheckOptionHolder checkOptionHolder) {
        holder = checkOptionHolder;
    }

    @Override
    public final void onClick(View view) {
        PaymentOptionAdapter.CheckOptionHolder holder = this.holder;
        if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
            PaymentDetails.PaymentMethod.PaymentMethodField field =
                    holder.adapter.items.get(holder.getAdapterPosition());
            SpacingMarker presenter = holder.adapter.presenter;
            if (presenter != null) {
                // toggle: a checked field ("1") becomes unchecked, anything else becomes checked
                boolean checkIsAgree = true;
                // The payload is read from this adapter's field, but the write goes to the
                // method's matching element. The two are equal by indexOf.
                if (field.getPayload() != null && field.getPayload().equals("1")) {
                    checkIsAgree = false;
                }
                PaymentMethodAdapter.OptionsViewHolder.OptionCallback callback =
                        (PaymentMethodAdapter.OptionsViewHolder.OptionCallback) presenter;
                // Nothing is written when the payment-method row is detached.
                int position = callback.holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    PaymentDetails.PaymentMethod method = callback.holder.adapter.items.get(position);
                    PaymentDetails.PaymentMethod.PaymentMethodField option =
                            (PaymentDetails.PaymentMethod.PaymentMethodField) method.getOptions()
                                    .get(method.getOptions().indexOf(field));
                    // For example, a payload of null or "0" gives checkIsAgree true and writes
                    // "1", while a payload of "1" writes "0".
                    option.setPayload(!checkIsAgree ? "0" : "1");
                    PaymentMethodAdapter.updateOptionState(callback.holder.adapter, option, position,
                            checkIsAgree);
                }
            }
        }
    }
}
