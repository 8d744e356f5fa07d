/*
 * Lists MenuCategoryItem entries as indented drawer rows in a RecyclerView, each built from the
 * item_drawer_3 layout. updateItems replaces the entries and the selection and forces a full
 * rebind. onBindViewHolder sets the indented title, picks its color from the stored selection and
 * attaches an OptionButtonClickListener carrying the adapter and the entry.
 */
package app.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdenor.shop.R;

import java.util.ArrayList;
import java.util.List;

import app.config.model.MenuItem2.MenuItemType;
import app.drawer.SelectionMarker;
import app.font.TypefaceRegistry;
import app.model.MenuCategoryItem;

public class MenuAdapter extends RecyclerView.Adapter {

    /**
     * Used for inflation, colors and the holders' typeface.
     */
    public Context context;
    public List<MenuCategoryItem> items;

    public SelectionMarker listener;

    public Long selectedId = null;

    public MenuItemType selectedType = null;

    public MenuAdapter(Context context, SelectionMarker listener) {
        this.context = context;
        this.listener = listener;

        this.items = new ArrayList<>();
    }


    /**
     * Refills the owned list and stores the selection before notifying, so every visible row
     * rebinds with the new color.
     */
    public void updateItems(List<MenuCategoryItem> items, Long selectedId, MenuItemType selectedType) {
        this.items.clear();

        this.items.addAll(items);

        this.selectedId = selectedId;

        this.selectedType = selectedType;

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MenuViewHolder holder_ = (MenuViewHolder) holder;

        MenuCategoryItem item = items.get(position);


        // SUBITEM and SUBCATEGORY entries get ten leading spaces, any other menu type two.
        if (item.getMenuType() == MenuCategoryItem.MenuType.SUBITEM) {

            holder_.titleView.setText(indent(item.getName(), 10));
        } else if (item.getMenuType() == MenuCategoryItem.MenuType.SUBCATEGORY) {

            holder_.titleView.setText(indent(item.getName(), 10));
        } else {
            holder_.titleView.setText(indent(item.getName(), 2));
        }


        // Selected rows are drawn in color_gray, first on a type match, then on a matching
        // identifier; a null selectedId or differing identifier gives the normal text color.
        if (selectedType != null && selectedType == item.getType()) {
            holder_.titleView.setTextColor(context.getResources().getColor(R.color.color_gray));
        } else if (selectedId == null || selectedId != item.getIdentifier()) {
            holder_.titleView.setTextColor(context.getResources().getColor(R.color.material_drawer_primary_text));
        } else {
            holder_.titleView.setTextColor(context.getResources().getColor(R.color.color_gray));
        }


        holder_.itemView.setOnClickListener(new OptionButtonClickListener(this, item));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MenuViewHolder(LayoutInflater.from(context).inflate(R.layout.item_drawer_3, parent, false));
    }

    public class MenuViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;

        public MenuViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.title);

            // Inner class, so the adapter's context supplies the EXTRA_BOLD typeface.
            titleView.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.EXTRA_BOLD, context));
        }
    }


    // Prefixes the text with the given number of spaces
    public final String indent(String text, int indent) {
        // The char array starts filled with '\0', which becomes spaces; indent 10 puts ten spaces
        // before the name.
        return new String(new char[indent]).replace('\0', ' ') + text;
    }


}
