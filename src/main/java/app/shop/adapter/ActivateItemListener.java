package app.shop.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.ImageLoader;
import app.model.VariantOption;
import app.shop.ui.SpinnerItemsDialog;

/**
 * A tap on a picker row. Only an active option can be picked: it goes to the dialog's listener
 * and the dialog closes. Inactive rows ignore the tap.
 */
public final class ActivateItemListener implements View.OnClickListener {
    public final SpinnerAdapter.SpinnerViewHolder holder;

    public ActivateItemListener(SpinnerAdapter.SpinnerViewHolder spinnerViewHolder) {
        this.holder = spinnerViewHolder;
    }

    @Override
    public final void onClick(View view) {
        SpinnerAdapter.SpinnerViewHolder holder = this.holder;
        if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
            SpinnerAdapter adapter = holder.adapter;
            VariantOption option = adapter.options.get(holder.getAdapterPosition());
            if (option.isActive()) {
                // The presenter is the SpinnerItemsDialog that built the adapter.
                SpinnerItemsDialog dialog = (SpinnerItemsDialog) adapter.presenter;
                ImageLoader listener = dialog.listener;
                if (listener != null) {
                    listener.loadImage(option);
                }
                dialog.dismiss();
            }
        }
    }
}
