/*
 * Lists delivery options as RecyclerView rows, each showing the option's label and the value
 * currently chosen for it. For an option with a stored payload the chosen value is the select box
 * entry whose id equals that payload; without a payload the option's own name is shown.
 */
package app.shop.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdenor.shop.R;

import app.callbacks.FooterMarker;
import app.font.TypefaceRegistry;
import app.purchase.model.PurchaseOrder;

import app.common.CommonUtils;

import java.util.ArrayList;

public class SelectBoxAdapter extends RecyclerView.Adapter {
    /**
     * Final and created in the constructor; rows read it by position.
     */
    public final ArrayList<PurchaseOrder.DeliveryMethod.DeliveryOption> items;
    public FooterMarker presenter;


    public SelectBoxAdapter() {
        this.items = new ArrayList<>();
    }


    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SelectBoxViewHolder holder_ = (SelectBoxViewHolder) holder;

        PurchaseOrder.DeliveryMethod.DeliveryOption item = items.get(position);

        // The label goes in nameView, while labelView gets the chosen value.
        holder_.nameView.setText(item.getLabel());

        if (item.getPayload() != null) {

            String name = null;

            ArrayList<PurchaseOrder.DeliveryMethod.DeliveryOption.SelectBoxValue> options = item.getSelectBoxValues();

            // Show the name of the select box value that matches the stored payload
            if (options != null) {
                // Takes the first entry whose id equals the payload, so payload 2 with entry ids 1
                // and 2 shows the second entry's name; a null id throws NullPointerException, and
                // no match leaves name null, which TextView shows as empty text.
                for (PurchaseOrder.DeliveryMethod.DeliveryOption.SelectBoxValue option : item.getSelectBoxValues()) {
                    if (option.getId().equals(item.getPayload())) {
                        name = option.getName();
                        break;
                    }
                }
            }

            holder_.labelView.setText(name);
        } else {
            holder_.labelView.setText(item.getName());
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectBoxViewHolder(CommonUtils.inflate(parent, R.layout.item_delivery_option_selectbox, parent, false));
    }

    public class SelectBoxViewHolder extends RecyclerView.ViewHolder {
        /**
         * Exposes the enclosing adapter to code that receives this holder.
         */
        public SelectBoxAdapter adapter = SelectBoxAdapter.this;

        public TextView nameView;

        public TextView labelView;


        public SelectBoxViewHolder(View itemView) {
            super(itemView);


            nameView = itemView.findViewById(R.id.option_name);
            labelView = itemView.findViewById(R.id.option_label);


            // Both texts use the REGULAR typeface from the holder's own context.
            nameView.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, nameView.getContext()));

            labelView.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, labelView.getContext()));



            labelView.setOnClickListener(view -> {
            });

        }
    }
}
