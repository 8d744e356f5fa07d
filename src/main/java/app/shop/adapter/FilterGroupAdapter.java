/*
 * Shows the top level of a filter screen, with one row per filter: either a summary row for
 * category and brand filters or a price slider row. getItemViewType maps each filter type's
 * ordinal to a view type, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * fills it in. The slider writes the chosen bounds straight back into the PriceFilter in items, so
 * the list is shared, mutable state that callers read after the user moves the slider. Prices are
 * rounded to two decimals for the slider and to whole numbers for the label.
 */
package app.shop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.common.CommonUtils;
import app.font.TypefaceRegistry;
import app.model.BrandFilter;
import app.model.CategoryFilter;
import app.model.Filter;
import app.model.PriceFilter;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;
import app.shop.widget.RangeBar;
import app.callbacks.SizeMarker;

import com.obdenor.shop.R;

import java.math.BigDecimal;
import java.util.ArrayList;

public class FilterGroupAdapter extends RecyclerView.Adapter {

    public Context context;
    public ArrayList<Filter> items;
    public SizeMarker callback;
    public RecyclerView recyclerView;

    /**
     * Declared as the parent type so both branches can share the naming and summary code below.
     */
    public FilterGroupAdapter(Context context, ArrayList<Filter> data, SizeMarker callback) {
        this.context = context;
        this.items = data;
        this.callback = callback;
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
            case 1:
            case 3:
                return 0;
            case 2:
                return 1;
            case 0:
            case 4:
                return 2;
            default:
                return -1;
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holderRoot, int position) {
        switch (getItemViewType(position)) {
            case 0:
            case 2:
                Filter filterDefault;

                // The cast throws ClassCastException if a filter's type ordinal and its class do
                // not match.
                if (getItemViewType(position) == 0) filterDefault = (CategoryFilter) items.get(position);
                else filterDefault = (BrandFilter) items.get(position);

                GroupViewHolder holder1 = (GroupViewHolder) holderRoot;
                holder1.titleView.setText(filterDefault.getName());

                String subFilter = "";

                // For categories the summary is the name of the first selected sub-filter. It is
                // empty when none is selected or the sub-filter list is null or empty.
                if (filterDefault instanceof CategoryFilter) {
                    if (((CategoryFilter)filterDefault).getSubFilters() != null && !((CategoryFilter)filterDefault).getSubFilters().isEmpty()) {
                        for (CategoryFilter filter : ((CategoryFilter)filterDefault).getSubFilters()) {
                            if (filter.isSelected()) {
                                subFilter = filter.getName();
                                break;
                            }
                        }
                    }
                } else {
                    String items1 = "";

                    // For brands every selected option is joined with ", ". For example, selected
                    // Alpha and Beta give "Alpha, Beta", and no selection gives an empty string.
                    for (BrandFilter option : ((BrandFilter)filterDefault).getSubFilters()) {
                        if (option.isSelected()) {
                            items1 += items1.length() == 0 ? option.getName() : String.format(", %s", option.getName());
                        }
                    }

                    subFilter = items1;
                }

                // The summary is always set, even when empty, so a recycled row never keeps the
                // previous filter's summary.
                holder1.selectedView.setText(subFilter);
                break;
            case 1:
                PriceFilter priceFilter = (PriceFilter) items.get(position);

                RangeViewHolder holderRange = (RangeViewHolder) holderRoot;
                holderRange.titleView.setText(priceFilter.getName());

                // The label rounds each current bound half-up to a whole number before formatting,
                // so 12.5 becomes 13 and 12.4 becomes 12.
                String amount = String.format("%s - %s",
                        ShopUtils.formatPriceRounded(BigDecimal.valueOf(priceFilter.getCurrentMinValue()).setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue()),
                        ShopUtils.formatPriceRounded(BigDecimal.valueOf(priceFilter.getCurrentMaxValue()).setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue()));

                holderRange.selectedRangeView.setText(amount);
                // Range and values are reapplied on every bind because holders are recycled, and
                // the constructor only seeded them from the first PriceFilter in the list.
                holderRange.rangeBar.setRange(transformRangeValue(priceFilter.getMinValue()), transformRangeValue(priceFilter.getMaxValue()), 1.0, 1);
                holderRange.rangeBar.setValues(transformRangeValue(priceFilter.getCurrentMinValue()), transformRangeValue(priceFilter.getCurrentMaxValue()));
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Types 0 and 2 share the top-level layout and GroupViewHolder; type 1 uses the slider
        // layout.
        switch (viewType) {
            case 0:
            case 2:
                return new GroupViewHolder(CommonUtils.inflate(parent, R.layout.item_filter_top_level, parent, false));
            case 1:
                return new RangeViewHolder(CommonUtils.inflate(parent, R.layout.item_filter_rangebar, parent, false));
            default:
                return null;
        }
    }

    public class GroupViewHolder extends RecyclerView.ViewHolder {
        /**
         * Exposes the owning adapter through the holder.
         */
        public FilterGroupAdapter adapter = FilterGroupAdapter.this;
        public TextView titleView;
        public TextView selectedView;
        public ImageView arrowView;

        public GroupViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(zendesk.chat.R.id.title);
            selectedView = (TextView) itemView.findViewById(R.id.selected_items);
            arrowView = (ImageView) itemView.findViewById(R.id.next_icon);

            arrowView.setImageResource(ShopUtils2.getTriangularRightIcon());

            titleView.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context));
            selectedView.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));

            itemView.setOnClickListener(new OpenItemClickListener(this));
        }
    }

    public class RangeViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView selectedRangeView;
        public RangeBar rangeBar;

        public RangeViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(zendesk.chat.R.id.title);
            selectedRangeView = (TextView) itemView.findViewById(R.id.selected_range_title);
            rangeBar = (RangeBar) itemView.findViewById(R.id.range_bar);

            titleView.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context));
            selectedRangeView.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));

            // These defaults apply when items holds no PriceFilter. They give the slider a range
            // of 0 to 1.01 until onBindViewHolder sets the real bounds.
            double minValue = 0.0;
            double maxValue = 1.01;
            double selectedMinValue = 0.0;
            double selectedMaxValue = 1.01;

            // Only the first PriceFilter found seeds the slider, and items must be non-null here
            // or the loop throws.
            for (Filter filter : items) {
                if (!(filter instanceof PriceFilter)) continue;

                minValue = ((PriceFilter) filter).getMinValue();
                maxValue = ((PriceFilter) filter).getMaxValue();
                selectedMinValue = ((PriceFilter) filter).getCurrentMinValue();
                selectedMaxValue = ((PriceFilter) filter).getCurrentMaxValue();
                break;
            }

            rangeBar.setRange(transformRangeValue(minValue), transformRangeValue(maxValue), 1.0, 1);
            rangeBar.setValues(transformRangeValue(selectedMinValue), transformRangeValue(selectedMaxValue));

            rangeBar.setOnRangeChangedListener(new RangeBar.OnRangeChangedListener() {
                @Override
                public void onRangeChanged(RangeBar rangeBar, double lowerValue, double upperValue) {
                    // Changes are ignored while the holder has no adapter position, since there is
                    // no filter to update.
                    if (getAdapterPosition() == -1) return;

                    String amount = String.format("%s - %s",
                            ShopUtils.formatPriceRounded(BigDecimal.valueOf(lowerValue).setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue()),
                            ShopUtils.formatPriceRounded(BigDecimal.valueOf(upperValue).setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue()));

                    // Updates the label live with the same whole-number rounding as
                    // onBindViewHolder. It then stores the raw, unrounded bounds into the
                    // PriceFilter at this position, so the filter keeps the slider's exact values.
                    selectedRangeView.setText(amount);

                    ((PriceFilter) getAdapter().items.get(getAdapterPosition())).setCurrentMinValue(lowerValue);
                    ((PriceFilter) getAdapter().items.get(getAdapterPosition())).setCurrentMaxValue(upperValue);
                }
            });

            rangeBar.setOnTouchListener(new FilterCallback(this));
        }

        final FilterGroupAdapter getAdapter() {
            return FilterGroupAdapter.this;
        }
    }

    /**
     * Uses BigDecimal.valueOf, which starts from the double's shortest decimal string, so 12.345
     * rounds half-up to 12.35 rather than falling just below the midpoint.
     */
    private static double transformRangeValue(double value) {
        return BigDecimal.valueOf(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
