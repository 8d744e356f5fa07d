/*
 * Shows a list of delivery methods as single-choice rows, each with a check circle, title,
 * optional description and price, and lets methods that carry options collect a value for each
 * option. Rows whose method has a non-empty options list use the options layout with a nested
 * SelectBoxAdapter, and all others use the regular layout. The checked row is kept in
 * selectedPosition and mirrored into each method's selected flag by updateSelection and
 * clearSelection. When an option value is picked or removed, onOptionSelected updates the method's
 * selected-options map, checks its row and passes the whole selection to the OrderDetailsFragment
 * held as deliveryHost. showOptionsDialog opens a picker for the first option that still has no
 * value.
 */
package app.shop.adapter;

import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.BadgeMarker;
import app.callbacks.ImageLoader;
import app.font.TypefaceRegistry;
import app.font.TypefaceRegistry.FontWeight;
import app.model.VariantOption;
import app.purchase.model.PurchaseOrder;
import app.shop.ui.OrderDetailsFragment;
import app.shop.ui.SpinnerItemsDialog;
import app.shop.util.AppSettings;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;
import app.ui.recycler.ItemOffsetDecoration;

import com.obdenor.shop.R;

import java.util.ArrayList;
import app.common.CommonUtils;

public class DeliveryMethodAdapter extends RecyclerView.Adapter {

    /**
     * Used for colors, typefaces and its support fragment manager when option dialogs are shown.
     */
    public FragmentActivity activity;
    /**
     * Backing list, kept as the same instance: setItems clears and refills it rather than
     * replacing it, and the constructor reads it directly, so it must not be null there.
     */
    public ArrayList<PurchaseOrder.DeliveryMethod> items;
    /**
     * Cast to OrderDetailsFragment in onOptionSelected, so it must be that fragment or every
     * option change fails with a ClassCastException.
     */
    public BadgeMarker deliveryHost;
    /**
     * Index of the checked row, or NO_POSITION when nothing is checked; binding compares each
     * position against it to choose the filled or the empty circle.
     */
    public int selectedPosition = RecyclerView.NO_POSITION;

    public DeliveryMethodAdapter(
            FragmentActivity host,
            ArrayList<PurchaseOrder.DeliveryMethod> items,
            BadgeMarker deliveryHost
    ) {
        this.activity = host;
        this.items = items;
        this.deliveryHost = deliveryHost;

        // check if any of the methods should be preselected
        selectedPosition = RecyclerView.NO_POSITION;
        // Only the first method flagged as selected counts; e.g. flags false, true, true give
        // selectedPosition 1.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isSelected()) {
                selectedPosition = i;
                break;
            }
        }
    }

    /**
     * Returns selected delivery method. If none selected returns null
     * */
    public PurchaseOrder.DeliveryMethod getSelectedItem() {
        // The no-selection and empty-list cases return null before indexing; otherwise the stored
        // index is used as is.
        if (selectedPosition == RecyclerView.NO_POSITION ||
                items == null ||
                items.isEmpty()) {
            return null;
        }
        return items.get(selectedPosition);
    }

    // clear selection from any selected delivery method
    public void clearSelection() {
        selectedPosition = RecyclerView.NO_POSITION;
        // Besides unflagging every method, each one's picked option values are reset, so a later
        // selection starts with no options chosen; the full refresh then redraws every circle.
        for (PurchaseOrder.DeliveryMethod method: items) {
            method.setSelected(false);
            method.resetSelectedOptions();
        }
        notifyDataSetChanged();
    }

    /**
     * Moves the check mark from oldPosition to newPosition, which must be a valid index; the
     * previous method loses both its flag and its picked options. Only the changed rows are
     * rebound: old 2 and new 0 rebind rows 2 and 0, while an old value equal to the new one, or
     * NO_POSITION, rebinds only the new row.
     */
    public final void updateSelection(int oldPosition, int newPosition) {
        selectedPosition = newPosition;
        items.get(newPosition).setSelected(true);
        if (oldPosition != RecyclerView.NO_POSITION && oldPosition != newPosition) {
            items.get(oldPosition).setSelected(false);
            items.get(oldPosition).resetSelectedOptions();
            notifyItemChanged(oldPosition);
        }
        notifyItemChanged(newPosition);
    }

    public void setItems(ArrayList<PurchaseOrder.DeliveryMethod> items) {
        // Selection is reset first, so a null argument leaves an empty list with nothing checked.
        selectedPosition = RecyclerView.NO_POSITION;
        this.items.clear();
        if (items != null) {
            // check if any of the methods should be preselected
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).isSelected()) {
                    selectedPosition = i;
                    break;
                }
            }
            // The preselection index was found in the incoming list, which is copied in the same
            // order, so the index still points at the same method.
            this.items.addAll(items);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 means the method has at least one option and needs the nested options list; a
        // null or empty options list gives type 1. onCreateViewHolder and onBindViewHolder switch
        // on these same values, so all three must stay in step.
        if (items.get(position).getOptions() != null &&
                !items.get(position).getOptions().isEmpty()) {
            // show delivery method options
            return 0;
        } else {
            // show regular delivery method
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both branches draw the same circle, title, description and price; the circle is filled
        // and tinted with the main color only for the row at selectedPosition, and all other rows
        // get the empty circle in the normal checkbox color.
        PurchaseOrder.DeliveryMethod deliveryMethod = items.get(position);
        switch (getItemViewType(position)) {
            case 0:
                // options delivery method
                // change check circle mark
                if (position == selectedPosition) {
                    ((DeliveryOptionsHolder) holder).checkedIcon.setImageResource(ShopUtils2.getCheckedCircleIcon());
                    ((DeliveryOptionsHolder) holder).checkedIcon.setColorFilter(AppSettings.getMainColorInt2(activity), PorterDuff.Mode.SRC_ATOP);
                } else {
                    ((DeliveryOptionsHolder) holder).checkedIcon.setImageResource(ShopUtils2.getEmptyCircleIcon());
                    ((DeliveryOptionsHolder) holder).checkedIcon.setColorFilter(ContextCompat.getColor(activity, R.color.checkboxNormal), PorterDuff.Mode.SRC_ATOP);
                }
                // set delivery title
                ((DeliveryOptionsHolder) holder).titleView.setText(deliveryMethod.getName());
                // set delivery description (if available)
                if (deliveryMethod.getDescription() == null || deliveryMethod.getDescription().trim().isEmpty()) {
                    ((DeliveryOptionsHolder) holder).subtitleView.setVisibility(View.GONE);
                } else {
                    ((DeliveryOptionsHolder) holder).subtitleView.setText(deliveryMethod.getDescription());
                    ((DeliveryOptionsHolder) holder).subtitleView.setVisibility(View.VISIBLE);
                }
                // set price
                ((DeliveryOptionsHolder) holder).priceView.setText(ShopUtils.formatPrice(deliveryMethod.getDeliveryCostsRespectVat()));
                // fill options
                SelectBoxAdapter optionsAdapter = ((DeliveryOptionsHolder) holder).optionsAdapter;
                // A recycled holder may have shown another method, so the nested adapter's list is
                // emptied before this method's options are copied in.
                optionsAdapter.items.clear();
                optionsAdapter.items.addAll(deliveryMethod.getOptions());
                optionsAdapter.notifyDataSetChanged();
                break;
            case 1:
                // regular delivery method
                // change check circle mark
                if (position == selectedPosition) {
                    ((DeliveryRegularHolder) holder).checkedIcon.setImageResource(ShopUtils2.getCheckedCircleIcon());
                    ((DeliveryRegularHolder) holder).checkedIcon.setColorFilter(AppSettings.getMainColorInt2(activity), PorterDuff.Mode.SRC_ATOP);
                } else {
                    ((DeliveryRegularHolder) holder).checkedIcon.setImageResource(ShopUtils2.getEmptyCircleIcon());
                    ((DeliveryRegularHolder) holder).checkedIcon.setColorFilter(ContextCompat.getColor(activity, R.color.checkboxNormal), PorterDuff.Mode.SRC_ATOP);
                }
                // set delivery title
                ((DeliveryRegularHolder) holder).titleView.setText(deliveryMethod.getName());
                // set delivery description (if available)
                if (deliveryMethod.getDescription() == null || deliveryMethod.getDescription().trim().isEmpty()) {
                    ((DeliveryRegularHolder) holder).subtitleView.setVisibility(View.GONE);
                } else {
                    ((DeliveryRegularHolder) holder).subtitleView.setText(deliveryMethod.getDescription());
                    ((DeliveryRegularHolder) holder).subtitleView.setVisibility(View.VISIBLE);
                }
                // set price
                ((DeliveryRegularHolder) holder).priceView.setText(ShopUtils.formatPrice(deliveryMethod.getDeliveryCostsRespectVat()));
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                // The layout follows the view type from getItemViewType.
                return new DeliveryOptionsHolder(CommonUtils.inflate(parent, R.layout.item_delivery_method_options, parent, false));
            case 1:
                return new DeliveryRegularHolder(CommonUtils.inflate(parent, R.layout.item_delivery_method_regular, parent, false));
            default:
                return null;
        }
    }

    /**
     * Delivery method with options
     * */
    public class DeliveryOptionsHolder extends RecyclerView.ViewHolder {
        public DeliveryMethodAdapter adapter = DeliveryMethodAdapter.this;
        public LinearLayout container;
        public ImageView checkedIcon;
        public TextView titleView;
        public TextView subtitleView;
        public TextView priceView;
        public RecyclerView optionsRecycler;
        public SelectBoxAdapter optionsAdapter;

        /**
         * Views are looked up once per holder and get the regular typeface, and the nested options
         * list gets a vertical layout; its contents are filled on each bind.
         */
        public DeliveryOptionsHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.delivery_method_container);
            checkedIcon = itemView.findViewById(R.id.checked_icon);
            titleView = itemView.findViewById(zendesk.chat.R.id.title);
            subtitleView = itemView.findViewById(R.id.subtitle);
            priceView = itemView.findViewById(R.id.price);
            optionsRecycler = itemView.findViewById(R.id.rv_options);
            titleView.setTypeface(TypefaceRegistry.getInstance().getTypeface(FontWeight.REGULAR, activity));
            subtitleView.setTypeface(TypefaceRegistry.getInstance().getTypeface(FontWeight.REGULAR, activity));
            priceView.setTypeface(TypefaceRegistry.getInstance().getTypeface(FontWeight.REGULAR, activity));
            optionsAdapter = new SelectBoxAdapter();
            optionsRecycler.setAdapter(optionsAdapter);
            optionsRecycler.setLayoutManager(new LinearLayoutManager(optionsRecycler.getContext()));
            // Spacing between option rows comes from this decoration, with sizes converted from dp
            // to pixels.
            optionsRecycler.addItemDecoration(new ItemOffsetDecoration(activity, 0, ShopUtils2.dpToPx(4.0F), ShopUtils2.dpToPx(4.0F)));

            optionsAdapter.presenter = new CallbackDelegate(this);

            // A tap anywhere on the row container goes to a listener that is given this holder.
            container.setOnClickListener(new ItemClickListener2(this));
        }

        // updates the option's payload and the delivery method once a value was picked or removed
        public class OptionSelectCallback implements ImageLoader {
            public final DeliveryOptionsHolder holder;
            public final PurchaseOrder.DeliveryMethod.DeliveryOption option;
            public final PurchaseOrder.DeliveryMethod deliveryMethod;

            public OptionSelectCallback(DeliveryOptionsHolder holder, PurchaseOrder.DeliveryMethod.DeliveryOption option,
                    PurchaseOrder.DeliveryMethod deliveryMethod
            ) {
                this.holder = holder;
                this.option = option;
                this.deliveryMethod = deliveryMethod;
            }

            @Override
            public void cancelLoad() {
                // A holder that is no longer bound to a row has no method to update, so the event
                // is dropped.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                // Clearing the payload marks the option as unpicked again, so showOptionsDialog
                // will offer it next, and onOptionSelected with false removes its key from the
                // selected-options map.
                option.setPayload(null);
                DeliveryMethodAdapter.onOptionSelected(DeliveryMethodAdapter.this, option, deliveryMethod, false);
            }

            @Override
            public void loadImage(VariantOption item) {
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                // The picked item's id becomes the option's payload and, through onOptionSelected
                // with true, the value stored under the option's key.
                option.setPayload(item.getId());
                DeliveryMethodAdapter.onOptionSelected(DeliveryMethodAdapter.this, option, deliveryMethod, true);
            }
        }
    }

    /**
     * Delivery method without options
     * */
    public class DeliveryRegularHolder extends RecyclerView.ViewHolder {
        public DeliveryMethodAdapter adapter = DeliveryMethodAdapter.this;
        public LinearLayout container;
        public ImageView checkedIcon;
        public TextView titleView;
        public TextView subtitleView;
        public TextView priceView;

        public DeliveryRegularHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.delivery_method_container);
            checkedIcon = itemView.findViewById(R.id.checked_icon);
            titleView = itemView.findViewById(zendesk.chat.R.id.title);
            subtitleView = itemView.findViewById(R.id.subtitle);
            priceView = itemView.findViewById(R.id.price);
            titleView.setTypeface(TypefaceRegistry.getInstance().getTypeface(FontWeight.REGULAR, activity));
            subtitleView.setTypeface(TypefaceRegistry.getInstance().getTypeface(FontWeight.REGULAR, activity));
            priceView.setTypeface(TypefaceRegistry.getInstance().getTypeface(FontWeight.REGULAR, activity));

            // Regular rows have no options, so the container's click listener is their only input.
            container.setOnClickListener(new DeliveryMethodClickListener(this));
        }
    }

    /**
     * Walks the method's options in order and opens a SpinnerItemsDialog only for the first one
     * whose payload is null, titled with its label and listing its values from buildOptionItems.
     * Example: payloads set, null, null open one dialog, for the second option; if every option
     * has a payload, nothing opens. The dialog is added through the activity's support fragment
     * manager with the dialog class name as tag.
     */
    public static void showOptionsDialog(DeliveryMethodAdapter delegate, PurchaseOrder.DeliveryMethod deliveryMethod) {
        // show choose option dialogs for options without payload
        for (PurchaseOrder.DeliveryMethod.DeliveryOption option: deliveryMethod.getOptions()) {
            if (option.getPayload() != null) {
                continue;
            }

            SpinnerItemsDialog opts = SpinnerItemsDialog.newInstance(
                    delegate.buildOptionItems(option), option.getLabel(), false);
            opts.listener = new PayloadOptionCallback(delegate, option, deliveryMethod);

            FragmentManager manager = delegate.activity.getSupportFragmentManager();
            manager.beginTransaction().add(opts, SpinnerItemsDialog.class.getSimpleName()).commit();

            // only the first option without payload gets a dialog
            break;
        }
    }

    /**
     * Records or drops the option's value in the method's selected-options map, keyed by option
     * key, then checks that method's row and deselects and resets any other. The host fragment
     * then gets the order id and identifier, the method id, whether all options are now set and
     * the full map, so each change is passed on.
     */
    public static void onOptionSelected(DeliveryMethodAdapter delegate, PurchaseOrder.DeliveryMethod.DeliveryOption option,
            PurchaseOrder.DeliveryMethod deliveryMethod, boolean add) {
        if (add) {
            // add value
            // set value selected for option
            deliveryMethod.getSelectedOptions().put(option.getKey(), option.getPayload());
        } else {
            // remove value
            deliveryMethod.getSelectedOptions().remove(option.getKey());
        }
        delegate.updateSelection(delegate.selectedPosition, delegate.items.indexOf(deliveryMethod));

        // notify the listener
        OrderDetailsFragment fragment = (OrderDetailsFragment) delegate.deliveryHost;
        fragment.setDeliveryMethod(
                fragment.hostActivity,
                fragment.purchaseOrder.getPurchaseOrderId(),
                fragment.purchaseOrder.getPurchaseOrderIdentifier(),
                deliveryMethod.getDeliveryMethodId(),
                deliveryMethod.isAllOptionsSelected(),
                deliveryMethod.getSelectedOptions());
    }

    /**
     * Turns the option's select-box values into VariantOption entries for the picker, in the same
     * order. An entry is marked selected only when its id equals the current payload, so a null
     * payload marks none; e.g. ids a and b with payload b give a unselected and b selected. A null
     * value list yields an empty list.
     */
    public final ArrayList<VariantOption> buildOptionItems(PurchaseOrder.DeliveryMethod.DeliveryOption option) {

        ArrayList<VariantOption> options = new ArrayList<>();
        if (option.getSelectBoxValues() == null) {
            return options;
        }

        for (PurchaseOrder.DeliveryMethod.DeliveryOption.SelectBoxValue sv : option.getSelectBoxValues()) {
            boolean selected = sv.getId()
                    .equals(option.getPayload());
            options.add(new VariantOption(sv.getId(), sv.getName(), selected));
        }

        return options;
    }

    /**
     * ITEM TYPES
     * 0: delivery with options
     * 1: regular delivery
     * */
}
