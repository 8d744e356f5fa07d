/*
 * Walks from a tapped field row up to the payment method row that holds it, then opens an editor
 * whose result is stored through PaymentMethodAdapter.updateOptionState. The nested adapter's
 * presenter links the two lists, and a row in either list that reports NO_POSITION ends the tap.
 */
package app.shop.adapter;

import android.app.DatePickerDialog;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.ImageLoader;
import app.model.VariantOption;
import app.purchase.model.PaymentDetails;
import app.shop.ui.SpinnerItemsDialog;

import org.joda.time.DateTime;

import java.util.ArrayList;

/**
 * A tap on a payment field's value label. A DATE field opens a date picker (DateSetListener writes
 * the date); any other field opens a SpinnerItemsDialog with the field's select box values, as
 * OptionClickListener2 does for delivery options. The pick becomes the field's payload.
 */
public final class OptionActionListener implements View.OnClickListener {

    public final PaymentOptionAdapter.SelectOptionHolder holder;

    public OptionActionListener(PaymentOptionAdapter.SelectOptionHolder selectOptionHolder) {
        holder = selectOptionHolder;
    }

    @Override
    public final void onClick(View view) {
        PaymentOptionAdapter.SelectOptionHolder holder = this.holder;
        // Without a presenter (the owning method row) the tap does nothing.
        if (holder.getAdapterPosition() == RecyclerView.NO_POSITION || holder.adapter.presenter == null) {
            return;
        }
        PaymentDetails.PaymentMethod.PaymentMethodField field = holder.adapter.items.get(holder.getAdapterPosition());
        final PaymentMethodAdapter.OptionsViewHolder.OptionCallback callback =
                (PaymentMethodAdapter.OptionsViewHolder.OptionCallback) holder.adapter.presenter;
        // The method row's position is captured now and used by the dialog callbacks later, when
        // the user finishes picking.
        final int position = callback.holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        final PaymentMethodAdapter methodAdapter = callback.holder.adapter;
        PaymentDetails.PaymentMethod method = methodAdapter.items.get(position);
        // The field is looked up again by equals in the method's own options list, so the payload
        // is written on the instance that method holds.
        final PaymentDetails.PaymentMethod.PaymentMethodField option =
                method.getOptions().get(method.getOptions().indexOf(field));
        FragmentActivity activity = methodAdapter.activity;

        if (option.getType() == PaymentDetails.PaymentMethod.PaymentMethodField.FieldType.DATE) {
            // The picker starts at the stored date (yyyy-MM-dd), or today.
            DateTime date = option.getPayload() != null ? DateTime.parse(option.getPayload()) : DateTime.now();
            new DatePickerDialog(activity,
                    new DateSetListener(callback.holder.new DateSelectCallback(callback.holder), option, date, position),
                    date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth()).show();
            return;
        }

        ArrayList<VariantOption> values = new ArrayList<>();
        if (option.getSelectBoxValues() != null) {
            for (PaymentDetails.PaymentMethod.PaymentMethodField.SelectOption value : option.getSelectBoxValues()) {
                // A value starts checked when its id equals the stored payload, so reopening the
                // dialog shows the earlier pick.
                values.add(new VariantOption(value.getId(), value.getName(), value.getId().equals(option.getPayload())));
            }
        }
        SpinnerItemsDialog dialog = SpinnerItemsDialog.newInstance(values, option.getLabel(), false);
        dialog.listener = new ImageLoader() {
            @Override
            public void cancelLoad() {
                // Cancelling clears the payload and removes the key, but updateOptionState still
                // selects this method and reports it.
                option.setPayload(null);
                PaymentMethodAdapter.updateOptionState(methodAdapter, option, position, false);
            }

            @Override
            public void loadImage(VariantOption item) {
                // The picked value's id, not its name, becomes the payload.
                option.setPayload(item.getId());
                PaymentMethodAdapter.updateOptionState(methodAdapter, option, position, true);
            }
        };
        activity.getSupportFragmentManager().beginTransaction()
                .add(dialog, SpinnerItemsDialog.class.getSimpleName()).commit();
    }
}
