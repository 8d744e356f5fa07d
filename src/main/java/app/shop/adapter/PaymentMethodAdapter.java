package app.shop.adapter;

import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.SpacingMarker;
import app.callbacks.TitleMarker;
import app.common.CommonUtils;
import app.font.TypefaceRegistry.FontWeight;
import app.font.TypefaceRegistry;
import app.purchase.model.PaymentDetails;
import app.shop.ui.LinkFragment;
import app.shop.util.AppSettings;
import app.shop.util.ShopUtils2;
import app.shop.util.ShopUtils;
import app.ui.recycler.ItemOffsetDecoration;

import com.obdenor.shop.R;

import java.util.ArrayList;

/**
 * Lists payment methods as single-choice rows, like DeliveryMethodAdapter does for delivery
 * methods. A method with fields (input, checkbox, select box, date) also gets a nested
 * PaymentOptionAdapter. selectedIndex is the one row drawn as checked, or NO_POSITION.
 */
public class PaymentMethodAdapter extends RecyclerView.Adapter {

    public FragmentActivity activity;
    public ArrayList<PaymentDetails.PaymentMethod> items;
    public TitleMarker callback;
    public int selectedIndex = RecyclerView.NO_POSITION;

    public PaymentMethodAdapter(FragmentActivity activity, ArrayList<PaymentDetails.PaymentMethod> items, TitleMarker callback) {
        this.activity = activity;
        this.items = items;
        this.callback = callback;
        // Only the first method flagged as selected gets the check mark.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isSelected()) {
                selectedIndex = i;
                break;
            }
        }
    }

    /**
     * Returns the selected payment method, or null when none is selected.
     */
    public PaymentDetails.PaymentMethod getSelectedItem() {
        if (selectedIndex == RecyclerView.NO_POSITION || items == null || items.isEmpty()) {
            return null;
        }
        return items.get(selectedIndex);
    }

    // clear selection from any selected payment method
    public void clearSelection() {
        selectedIndex = RecyclerView.NO_POSITION;
        for (PaymentDetails.PaymentMethod method : items) {
            method.setSelected(false);
            method.resetSelectedOptions();
        }
        notifyDataSetChanged();
    }

    /**
     * newPosition must be a valid index. Switching to another method discards the field values
     * entered on the previous one.
     */
    public final void updateSelection(int oldPosition, int newPosition) {
        selectedIndex = newPosition;
        items.get(newPosition).setSelected(true);
        if (oldPosition != RecyclerView.NO_POSITION && oldPosition != newPosition) {
            items.get(oldPosition).setSelected(false);
            items.get(oldPosition).resetSelectedOptions();
            notifyItemChanged(oldPosition);
        }
        notifyItemChanged(newPosition);
    }

    /**
     * Stores (filled) or drops the field's payload in its method's selected options, selects that
     * method and sends the choice to the LinkFragment. The server is only asked once every field
     * of the method has a value.
     */
    public static void updateOptionState(PaymentMethodAdapter adapter, PaymentDetails.PaymentMethod.PaymentMethodField option,
            int position, boolean filled) {
        PaymentDetails.PaymentMethod method = adapter.items.get(position);
        if (filled) {
            method.getSelectedOptions().put(option.getKey(), option.getPayload());
        } else {
            method.getSelectedOptions().remove(option.getKey());
        }
        adapter.updateSelection(adapter.selectedIndex, position);

        LinkFragment fragment = (LinkFragment) adapter.callback;
        fragment.selectPaymentMethod(fragment.activity, fragment.purchaseOrderId, fragment.purchaseOrderIdentifier,
                method.getProviderId(), method.getMethodId(), method.isAllOptionsSelected(), method.getSelectedOptions());
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 0: method with fields, 1: plain method
        if (items.get(position).getOptions() != null && !items.get(position).getOptions().isEmpty()) {
            return 0;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PaymentDetails.PaymentMethod method = items.get(position);
        PlainViewHolder row = (PlainViewHolder) holder;
        if (position == selectedIndex) {
            row.checkedIcon.setImageResource(ShopUtils2.getCheckedCircleIcon());
            row.checkedIcon.setColorFilter(AppSettings.getMainColorInt2(activity), PorterDuff.Mode.SRC_ATOP);
        } else {
            row.checkedIcon.setImageResource(ShopUtils2.getEmptyCircleIcon());
            row.checkedIcon.setColorFilter(ContextCompat.getColor(activity, R.color.checkboxNormal), PorterDuff.Mode.SRC_ATOP);
        }
        row.titleView.setText(method.getName());
        row.subtitleView.setVisibility(View.GONE);
        // Payment costs are shown only when there are any.
        if (method.getPaymentCostsRespectVat() != 0.0d) {
            row.priceView.setText(ShopUtils.formatPrice(method.getPaymentCostsRespectVat()));
            row.priceView.setVisibility(View.VISIBLE);
        } else {
            row.priceView.setVisibility(View.GONE);
        }
        if (holder instanceof OptionsViewHolder) {
            // The fields are shown only under the selected method.
            PaymentOptionAdapter optionsAdapter = ((OptionsViewHolder) holder).optionsAdapter;
            optionsAdapter.items.clear();
            optionsAdapter.items.addAll(method.getOptions());
            optionsAdapter.notifyDataSetChanged();
            ((OptionsViewHolder) holder).optionsRecycler.setVisibility(position == selectedIndex ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new OptionsViewHolder(CommonUtils.inflate(parent, R.layout.item_delivery_method_options, parent, false));
        }
        return new PlainViewHolder(CommonUtils.inflate(parent, R.layout.item_delivery_method_regular, parent, false));
    }

    /**
     * Payment method without fields: a tap selects it and sends it to the server.
     */
    public class PlainViewHolder extends RecyclerView.ViewHolder {
        public PaymentMethodAdapter adapter = PaymentMethodAdapter.this;
        public LinearLayout container;
        public ImageView checkedIcon;
        public TextView titleView;
        public TextView subtitleView;
        public TextView priceView;

        public PlainViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.delivery_method_container);
            checkedIcon = itemView.findViewById(R.id.checked_icon);
            titleView = itemView.findViewById(zendesk.chat.R.id.title);
            subtitleView = itemView.findViewById(R.id.subtitle);
            priceView = itemView.findViewById(R.id.price);
            titleView.setTypeface(TypefaceRegistry.getInstance().getTypeface(FontWeight.REGULAR, activity));
            subtitleView.setTypeface(TypefaceRegistry.getInstance().getTypeface(FontWeight.REGULAR, activity));
            priceView.setTypeface(TypefaceRegistry.getInstance().getTypeface(FontWeight.REGULAR, activity));
            container.setOnClickListener(new PaymentMethodClickListener(this));
        }
    }

    /**
     * Payment method with fields: a tap selects it and shows its fields; the choice is sent once
     * the fields are filled (updateOptionState).
     */
    public class OptionsViewHolder extends PlainViewHolder {
        public RecyclerView optionsRecycler;
        public PaymentOptionAdapter optionsAdapter;

        public OptionsViewHolder(View itemView) {
            super(itemView);
            optionsRecycler = itemView.findViewById(R.id.rv_options);
            optionsAdapter = new PaymentOptionAdapter();
            optionsRecycler.setAdapter(optionsAdapter);
            optionsRecycler.setLayoutManager(new LinearLayoutManager(optionsRecycler.getContext()));
            optionsRecycler.addItemDecoration(new ItemOffsetDecoration(activity, 0, ShopUtils2.dpToPx(4.0F), ShopUtils2.dpToPx(4.0F)));
            optionsAdapter.presenter = new OptionCallback(this);

            // Replaces the plain row's listener: a tap selects the method and shows its fields.
            container.setOnClickListener(new RowClickListener2(this));
        }

        /** The nested field list's presenter: leads a field row back to its method row. */
        public class OptionCallback implements SpacingMarker {
            public final OptionsViewHolder holder;

            public OptionCallback(OptionsViewHolder holder) {
                this.holder = holder;
            }
        }

        /** Leads a date picked for a field back to its method row (DateSetListener). */
        public class DateSelectCallback {
            public final OptionsViewHolder holder;

            public DateSelectCallback(OptionsViewHolder holder) {
                this.holder = holder;
            }
        }
    }
}
