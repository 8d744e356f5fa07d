/*
 * Lists the choices inside one filter: indented category rows, brand option rows with product
 * counts, and plain rows, chosen per item by the ordinal of its filter type. Selected items are
 * drawn in the app's main colour with white text. For brand options, countNewProducts and
 * hasSelectedOption scan every option row so the label can show how many extra products a choice
 * would add. Each holder exposes the adapter in a public field and attaches its own click
 * listener. selectedPosition records, at construction only, the last selected item for the
 * category and search filter types.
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

import app.common.CommonUtils;
import app.font.TypefaceRegistry;
import app.model.BrandFilter;
import app.model.CategoryFilter;
import app.model.Filter;
import app.shop.util.AppSettings;
import app.shop.util.ShopUtils;

import com.obdenor.shop.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class FilterListAdapter extends RecyclerView.Adapter {

    public Context context;
    public ArrayList<Filter> items;
    public Filter.FilterType filterType;
    /**
     * Stays -1 when nothing is selected or the filter type is not one of those checked in the
     * constructor.
     */
    public int selectedPosition = -1;

    public FilterListAdapter(Context context, Filter.FilterType filterType, ArrayList<Filter> data) {
        this.context = context;
        this.filterType = filterType;
        this.items = data;

        // Only category and the two search filter types track a selected position.
        if (filterType == Filter.FilterType.CATEGORY || filterType == Filter.FilterType.SEARCH_BRAND || filterType == Filter.FilterType.SEARCH_CATEGORY) {
            // The loop does not stop at a match, so when several items are selected the last index
            // wins; items 1 and 4 selected give 4.
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i) instanceof CategoryFilter && ((CategoryFilter) data.get(i)).isSelected()
                        || data.get(i) instanceof BrandFilter && ((BrandFilter) data.get(i)).isSelected()) {
                    selectedPosition = i;
                }
            }
        }
    }

    /**
     * Counts the product ids of child that no selected option already covers. With child ids {1,
     * 2, 3} and selected options covering {2, 5}, the result is 2. A null or empty id list gives
     * 0, and with nothing selected every id of child counts.
     */
    public final int countNewProducts(BrandFilter child) {
        if (child.getFilteredProductsIds() == null || child.getFilteredProductsIds().isEmpty()) return 0;

        Set<Long> selectedProducts = new HashSet<>();

        for (int i = 0; i < items.size(); i++) {
            // View type 1 is the brand option row, and the condition short-circuits, so other rows
            // are skipped before the cast.
            if (getItemViewType(i) == 1 && ((BrandFilter)items.get(i)).isSelected()) {
                selectedProducts.addAll(((BrandFilter)items.get(i)).getFilteredProductsIds());
            }
        }

        // Copies child's ids so that removing the covered ones leaves the filter itself unchanged.
        Set<Long> result = new HashSet<>(child.getFilteredProductsIds());
        result.removeAll(selectedProducts);

        return result.size();
    }

    /**
     * Returns true as soon as any brand option row is selected; category and plain rows are
     * ignored.
     */
    public final boolean hasSelectedOption() {
        for (int i = 0; i < items.size(); i++) {
            if (getItemViewType(i) == 1 && ((BrandFilter)items.get(i)).isSelected()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // View types by the ordinal of the filter type
        switch (items.get(position).getFilterType().ordinal()) {
            case 0:
                return 1;
            case 1:
            case 3:
                return 0;
            case 4:
                return 2;
            default:
                return -1;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holderRoot, int position) {
        switch (getItemViewType(position)) {
            case 0:
                CategoryFilter filterCategory = (CategoryFilter) items.get(position);

                // new char[n] starts filled with '\0', which replace turns into spaces, so a root
                // level of 2 puts 24 spaces before the name.
                StringBuilder spaceBuilder = new StringBuilder();
                // Indent by twelve spaces per level
                spaceBuilder.append(new String(new char[filterCategory.getRootLevel() * 12]).replace('\0', ' '));

                String name = spaceBuilder.toString() + filterCategory.getName();

                CategoryViewHolder holderCategory = (CategoryViewHolder) holderRoot;
                holderCategory.titleView.setText(name);

                // Both branches set the background and text colour, since a recycled holder may
                // carry the other state.
                if (filterCategory.isSelected()) {
                    holderCategory.titleContainer.setBackgroundColor(AppSettings.getMainColorInt2(context));
                    holderCategory.titleView.setTextColor(Color.WHITE);
                }
                else {
                    holderCategory.titleContainer.setBackgroundColor(Color.TRANSPARENT);
                    holderCategory.titleView.setTextColor(ContextCompat.getColor(context, R.color.textPrimary));
                }

                break;
            case 1:
                BrandFilter filterBrand = (BrandFilter) items.get(position);

                // With no option selected, this is simply the number of product ids of this
                // option.
                int count = countNewProducts(filterBrand);

                String openText = "";
                // Text by the ordinal of the filter style
                switch (ShopUtils.getStartupData().getSettings().getOverviewPage().getFilterStyle().ordinal()) {
                    // In style 0, before any choice a row reads "Name (5)". After a choice the
                    // selected row shows just "Name", and each other row shows "Name (+3)", the
                    // number of ids it would add.
                    case 0:
                        if (!hasSelectedOption()) openText = String.format(ShopUtils.getDefaultLocale(), "%s (%d)", filterBrand.getName(), count);
                        else if (hasSelectedOption() && filterBrand.isSelected()) openText = String.format(("%s"), filterBrand.getName());
                        else if (hasSelectedOption() && !filterBrand.isSelected()) openText = String.format(ShopUtils.getDefaultLocale(), "%s (+%d)", filterBrand.getName(), count);
                        break;
                    // Style 1 shows counts only until something is selected, then names alone.
                    case 1:
                        if (!hasSelectedOption()) openText = String.format(ShopUtils.getDefaultLocale(), "%s (%d)", filterBrand.getName(), count);
                        else openText = String.format(("%s"), filterBrand.getName());
                        break;
                    // Style 2 never shows counts; any other style leaves the text empty.
                    case 2:
                        openText = String.format(("%s"), filterBrand.getName());
                        break;
                }

                OptionViewHolder holderOption = (OptionViewHolder) holderRoot;
                holderOption.titleView.setText(openText);

                if (filterBrand.isSelected()) {
                    holderOption.titleContainer.setBackgroundColor(AppSettings.getMainColorInt2(context));
                    holderOption.titleView.setTextColor(Color.WHITE);
                }
                else {
                    holderOption.titleContainer.setBackgroundColor(Color.TRANSPARENT);
                    holderOption.titleView.setTextColor(ContextCompat.getColor(context, R.color.textPrimary));
                }

                break;
            case 2:
                // Plain rows show only the name, with no count.
                BrandFilter filterSimple = (BrandFilter) items.get(position);

                SimpleViewHolder holder5 = (SimpleViewHolder) holderRoot;
                holder5.titleView.setText(filterSimple.getName());

                if (filterSimple.isSelected()) {
                    holder5.titleContainer.setBackgroundColor(AppSettings.getMainColorInt2(context));
                    holder5.titleView.setTextColor(Color.WHITE);
                }
                else {
                    holder5.titleContainer.setBackgroundColor(Color.TRANSPARENT);
                    holder5.titleView.setTextColor(ContextCompat.getColor(context, R.color.textPrimary));
                }

                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // All three types use the same row layout and differ only in the holder class and the
        // click listener it attaches.
        switch (viewType) {
            case 0:
                return new CategoryViewHolder(CommonUtils.inflate(parent, R.layout.item_filter_bottom_level, parent, false));
            case 1:
                return new OptionViewHolder(CommonUtils.inflate(parent, R.layout.item_filter_bottom_level, parent, false));
            case 2:
                return new SimpleViewHolder(CommonUtils.inflate(parent, R.layout.item_filter_bottom_level, parent, false));
            default:
                return null;
        }
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        /**
         * Exposes the owning adapter through the holder, as the other two holder classes do.
         */
        public FilterListAdapter adapter = FilterListAdapter.this;
        public LinearLayout titleContainer;
        public TextView titleView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            titleContainer = (LinearLayout) itemView.findViewById(R.id.title_container);
            titleView = (TextView) itemView.findViewById(zendesk.chat.R.id.title);

            titleView.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context));

            itemView.setOnClickListener(new VariantSelectClickListener(this));
        }
    }

    public class OptionViewHolder extends RecyclerView.ViewHolder {
        public FilterListAdapter adapter = FilterListAdapter.this;
        public LinearLayout titleContainer;
        public TextView titleView;

        public OptionViewHolder(View itemView) {
            super(itemView);
            titleContainer = (LinearLayout) itemView.findViewById(R.id.title_container);
            titleView = (TextView) itemView.findViewById(zendesk.chat.R.id.title);

            titleView.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context));

            itemView.setOnClickListener(new ToggleSelectedClickListener(this));
        }
    }

    public class SimpleViewHolder extends RecyclerView.ViewHolder {
        public FilterListAdapter adapter = FilterListAdapter.this;
        public LinearLayout titleContainer;
        public TextView titleView;

        public SimpleViewHolder(View itemView) {
            super(itemView);
            titleContainer = (LinearLayout) itemView.findViewById(R.id.title_container);
            titleView = (TextView) itemView.findViewById(zendesk.chat.R.id.title);

            titleView.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context));

            itemView.setOnClickListener(new ProductCallback3(this));
        }
    }
}
