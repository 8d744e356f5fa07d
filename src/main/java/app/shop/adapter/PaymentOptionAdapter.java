/*
 * Shows the fields of a payment method in a RecyclerView, giving each field one of three row
 * layouts: text input, checkbox or select box. getItemViewType picks the layout from the field's
 * type, onCreateViewHolder inflates the matching holder, and onBindViewHolder fills in the label
 * and the current payload. Each holder attaches its own listener objects when it is created.
 * BaseOptionHolder keeps a reference to this adapter so those listeners can reach it. The adapter
 * only reads items; callers fill the public list.
 */
package app.shop.adapter;

import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.SpacingMarker;
import app.common.CommonUtils;
import app.font.TypefaceRegistry;
import app.purchase.model.PaymentDetails.PaymentMethod.PaymentMethodField;
import app.shop.util.AppSettings;
import app.shop.util.HtmlUtils;

import com.obdenor.shop.R;
import com.obdenor.shop.app.widget.obdenor.ObdenorEdittextFocus;

import java.util.ArrayList;

public class PaymentOptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row type ids returned by getItemViewType and matched in onCreateViewHolder; any other id
     * falls to the select box layout.
     */
    private static final int VIEW_TYPE_INPUT = 1;
    private static final int VIEW_TYPE_SELECT_BOX = 2;
    private static final int VIEW_TYPE_CHECKBOX = 3;

    public final ArrayList<PaymentMethodField> items = new ArrayList<>();
    public SpacingMarker presenter;

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // View type follows the declaration position of the field's type
        switch (items.get(position).getType().ordinal()) {
            // Ordinal 1 maps to the input row and ordinal 2 to the checkbox row; every other
            // ordinal, including 0, gets the select box row.
            case 1:
                return VIEW_TYPE_INPUT;
            case 2:
                return VIEW_TYPE_CHECKBOX;
        }
        return VIEW_TYPE_SELECT_BOX;
    }

    // Override methods
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The item is taken at the holder's adapter position rather than the position argument,
        // and the name text always gets the field's label before the type-specific part runs.
        PaymentMethodField item = items.get(holder.getAdapterPosition());
        if (holder instanceof BaseOptionHolder) {
            final BaseOptionHolder viewHolder = (BaseOptionHolder) holder;
            viewHolder.nameText.setText(item.getLabel());

            if (viewHolder instanceof SelectOptionHolder) {
                // With no payload the select row shows the field's name as placeholder text; a
                // DATE field shows its payload string directly.
                if (item.getPayload() != null) {
                    if (item.getType() == PaymentMethodField.FieldType.DATE) {
                        ((SelectOptionHolder) viewHolder).label.setText(item.getPayload());
                    }
                    else {
                        // Show the name of the select box value whose id matches the payload
                        String payload = item.getPayload();
                        String selectedName = null;
                        // If there are no select values, or none has an id equal to the payload,
                        // selectedName stays null and the label is left empty.
                        if (item.getSelectBoxValues() != null) {
                            for (PaymentMethodField.SelectOption value : item.getSelectBoxValues()) {
                                if (value.getId().equals(payload)) {
                                    selectedName = value.getName();
                                    break;
                                }
                            }
                        }
                        ((SelectOptionHolder) viewHolder).label.setText(selectedName);
                    }
                } else {
                    ((SelectOptionHolder) viewHolder).label.setText(item.getName());
                }
            }
            if (viewHolder instanceof InputOptionHolder) {
                // A field whose key matches the PHONE rule value, ignoring case, gets a phone
                // keyboard. Other fields get back the input type the layout had when the holder
                // was made, so a recycled row does not keep the phone keyboard.
                if (item.getKey().equalsIgnoreCase(PaymentMethodField.FieldRule.PHONE.value())) {
                    ((InputOptionHolder) viewHolder).input.setInputType(InputType.TYPE_CLASS_PHONE);
                } else {
                    ((InputOptionHolder) viewHolder).input.setInputType(((InputOptionHolder) viewHolder).defaultInputType);
                }
                ((InputOptionHolder) viewHolder).input.setText("");
                ((InputOptionHolder) viewHolder).input.setHint("");
                // Text and hint were both cleared first so a recycled row drops the previous
                // field's value; then the payload fills the text, or when it is null the field's
                // name becomes the hint.
                if (item.getPayload() != null) {
                    ((InputOptionHolder) viewHolder).input.setText(item.getPayload());
                } else {
                    ((InputOptionHolder) viewHolder).input.setHint(item.getName());
                }
            }
            if (viewHolder instanceof CheckOptionHolder) {
                // For the TERMS key the name is rendered as HTML with links in the app's main
                // color, and LinkMovementMethod makes those links tappable; other checkbox names
                // are shown as plain text.
                if (item.getKey().equalsIgnoreCase(PaymentMethodField.FieldRule.TERMS.value())) {
                    ((CheckOptionHolder) viewHolder).termsText.setText(HtmlUtils.fromHtmlCompat(item.getName()));
                    ((CheckOptionHolder) viewHolder).termsText.setLinkTextColor(AppSettings.getMainColorInt2(((CheckOptionHolder) viewHolder).checkBox.getContext()));
                    ((CheckOptionHolder) viewHolder).termsText.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    ((CheckOptionHolder) viewHolder).termsText.setText(item.getName());
                }
                // A payload of "1" marks the option as checked
                if (item.getPayload() != null && item.getPayload().equals("1")) {
                    ((CheckOptionHolder) viewHolder).checkBox.setChecked(true);
                } else {
                    ((CheckOptionHolder) viewHolder).checkBox.setChecked(false);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_CHECKBOX:
                return new CheckOptionHolder(CommonUtils.inflate(parent, R.layout.item_payment_option_check, parent, false));
            case VIEW_TYPE_INPUT:
                return new InputOptionHolder(CommonUtils.inflate(parent, R.layout.item_payment_option_input, parent, false));
            case VIEW_TYPE_SELECT_BOX:
            default:
                return new SelectOptionHolder(CommonUtils.inflate(parent, R.layout.item_payment_option_selectbox, parent, false));
        }
    }

    // Inner classes
    public abstract class BaseOptionHolder extends RecyclerView.ViewHolder {
        /**
         * Points at the enclosing adapter so listeners built from a holder can reach the adapter
         * through it.
         */
        public PaymentOptionAdapter adapter = PaymentOptionAdapter.this;
        public TextView nameText;


        public BaseOptionHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.option_name);
            // Fonts are set once when the holder is created, not in onBindViewHolder, because a
            // recycled view keeps them.
            nameText.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, nameText.getContext()));
        }
    }

    public class SelectOptionHolder extends BaseOptionHolder {
        public TextView label;


        public SelectOptionHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.option_label);
            label.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, label.getContext()));
            label.setOnClickListener(new OptionActionListener(this));
        }
    }

    public class InputOptionHolder extends BaseOptionHolder {
        public ObdenorEdittextFocus input;
        private final int defaultInputType;


        public InputOptionHolder(View itemView) {
            super(itemView);
            input = (ObdenorEdittextFocus) itemView.findViewById(R.id.option_input);
            // Read before anything changes the input type, so onBindViewHolder can restore it for
            // non-phone fields.
            defaultInputType = input.getInputType();
            input.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, input.getContext()));
            // Focus changes go to OptionFocusListener and the done button to BackClickListener,
            // both built with this holder.
            input.setOnFocusChangeListener(new OptionFocusListener(this));
            input.setOnDoneButtonListener(new BackClickListener(this));
        }
    }

    public class CheckOptionHolder extends BaseOptionHolder {
        public CheckBox checkBox;
        public TextView termsText;


        public CheckOptionHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.option_checkbox);
            termsText = (TextView) itemView.findViewById(R.id.option_text);
            termsText.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, termsText.getContext()));
            // Only the checkbox gets a click listener here; links in the terms text rely on the
            // movement method set in onBindViewHolder.
            checkBox.setOnClickListener(new SaveClickListener(this));
        }
    }
}
