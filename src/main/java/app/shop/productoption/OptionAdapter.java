/*
 * Lists VariantOption entries as tappable labels whose colours show whether each is active and
 * selected. Each bind attaches an OptionSelectClickListener holding this adapter and that item;
 * the listener flips the items' selected flags and reports through listener together with
 * selectionMode. The options list is replaced from outside, and every bind reads it directly.
 */
package app.shop.productoption;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.model.VariantOption;
import app.shop.util.AppSettings;

import com.obdenor.shop.R;

import java.util.ArrayList;
import java.util.List;

public class OptionAdapter extends RecyclerView.Adapter {
    public final Context context;
    public final ProductOptionAdapter.OptionChangeListener listener;
    public List<VariantOption> options;
    /**
     * Never read here; it is only handed to the change listener on each tap.
     */
    public int selectionMode = 0;

    public class OptionViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout container;
        public TextView title;

        public OptionViewHolder(View view) {
            super(view);
            this.title = (TextView) view.findViewById(R.id.tvOptionName);
            this.container = (RelativeLayout) view.findViewById(R.id.itemContainer);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so replacing options with null shows no rows instead of
        // throwing.
        List<VariantOption> list = this.options;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        OptionViewHolder optionHolder = (OptionViewHolder) holder;
        VariantOption item = this.options.get(position);
        optionHolder.title.setText(item.getTitle());
        // Active and selected: title and container share the main colour with -1 (opaque white)
        // text. Active only: background colour with black text. Inactive: container and text both
        // take -7829368.
        if (item.isActive()) {
            optionHolder.container.setBackgroundColor(AppSettings.getMainColorInt2(this.context));
            if (item.isSelected()) {
                optionHolder.title.setBackgroundColor(AppSettings.getMainColorInt2(this.context));
                optionHolder.title.setTextColor(-1);
            } else {
                optionHolder.title.setBackgroundColor(AppSettings.getBackgroundColorInt2(this.context));
                // MEASURED_STATE_MASK is 0xFF000000, used here as an opaque black colour int.
                optionHolder.title.setTextColor(ViewCompat.MEASURED_STATE_MASK);
            }
        } else {
            optionHolder.container.setBackgroundColor(-7829368);
            optionHolder.title.setBackgroundColor(AppSettings.getBackgroundColorInt2(this.context));
            optionHolder.title.setTextColor(-7829368);
        }
        // A fresh listener is made per bind so it captures the item now shown in this recycled
        // view.
        optionHolder.itemView.setOnClickListener(new OptionSelectClickListener(this, item));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // View type is ignored; attachToRoot is false because RecyclerView attaches the view
        // itself.
        return new OptionViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_product_option_2_select, viewGroup, false));
    }

    public OptionAdapter(Context context, ProductOptionAdapter.OptionChangeListener optionChangeListener, int selectionMode) {
        this.context = context;
        // Starts with an empty list, so getItemCount is 0 until options are assigned.
        this.options = new ArrayList();
        this.listener = optionChangeListener;
        this.selectionMode = selectionMode;
    }
}
