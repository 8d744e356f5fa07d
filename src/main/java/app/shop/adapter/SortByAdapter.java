/*
 * Shows sort options as a single-choice list. Each checked option gets the main color background
 * and white text; the others get a transparent background and the primary text color. The
 * highlight is read from each option's checked flag on every bind, so changing the selection means
 * updating those flags and notifying the adapter. selectedPosition holds the first checked index
 * found at construction, and each row hands its holder to CheckItemListener on click.
 */
package app.shop.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.TagMarker;
import app.font.TypefaceRegistry;
import app.model.SortOption;
import app.shop.util.AppSettings;

import com.obdenor.shop.R;

import app.common.CommonUtils;

import java.util.ArrayList;

public class SortByAdapter extends RecyclerView.Adapter {

    public Context context;
    public ArrayList<SortOption> items;
    public TagMarker listener;
    /**
     * Stays -1 when no option is checked; when several are checked, the first wins. Example: flags
     * false, true, true give 1.
     */
    public int selectedPosition = -1;

    public SortByAdapter(Context context, ArrayList<SortOption> items, TagMarker listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;

        // Find selectedPosition
        for (int i = 0; i < items.size(); i++) {
            SortOption item = items.get(i);

            if (item.isChecked()) {
                selectedPosition = i;
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SortByViewHolder viewHolder = (SortByViewHolder)holder;
        viewHolder.title.setText(items.get(position).getName());

        // Both branches set the background and text color, so a recycled row never keeps the
        // previous option's highlight.
        if (items.get(position).isChecked()) {
            viewHolder.titleContainer.setBackgroundColor(AppSettings.getMainColorInt2(context));
            viewHolder.title.setTextColor(Color.WHITE);
        } else {
            viewHolder.titleContainer.setBackgroundColor(Color.TRANSPARENT);
            viewHolder.title.setTextColor(ContextCompat.getColor(context, R.color.textPrimary));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SortByViewHolder(CommonUtils.inflate(parent, R.layout.item_sortby, parent, false));
    }

    public class SortByViewHolder extends RecyclerView.ViewHolder {
        /**
         * Gives code that holds only this view holder access to the owning adapter.
         */
        public SortByAdapter adapter = SortByAdapter.this;

        public LinearLayout titleContainer;
        public TextView title;

        public SortByViewHolder(View itemView) {
            super(itemView);

            titleContainer = (LinearLayout)itemView.findViewById(R.id.title_container);
            title = (TextView) itemView.findViewById(R.id.title);
            // The semi-bold typeface is set once per holder, not on every bind.
            title.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context));

            itemView.setOnClickListener(new CheckItemListener(this));
        }
    }
}
