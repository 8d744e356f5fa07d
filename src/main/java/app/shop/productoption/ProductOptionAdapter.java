/*
 * Lists a product's options as RecyclerView rows, each showing the selected value. Rows are either
 * dropdown rows (OptionViewHolder) or grid rows (GridViewHolder) that hold an inner OptionAdapter
 * of value chips. The list of selected value ids, selectedIds, is shared state: holders and
 * OptionSelectionCallback reach it through the holder's adapter field. updateSelection,
 * optionListener and OptionSelectionCallback all follow one order: copy the old selection, rewrite
 * selectedIds in place, call notifyDataSetChanged, resolve the first variant matching the old and
 * the new selection, then call the FilterListener. Which options become rows depends on whether
 * grouped layout is chosen from the data and settings.
 */
package app.shop.productoption;

import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.filter.listeners.FilterListener;
import app.model.VariantOption;
import app.catalog.model2.Product2.ProductOption;
import app.catalog.model2.Product2.ProductOption.OptionValue;
import app.catalog.model2.Product2.ProductVariant;
import app.config.model.AppConfig.CartPage;
import app.config.model.AppConfig.ProductPage;
import app.shop.util.AppSettings;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;
import app.font.TypefaceRegistry;

import com.obdenor.shop.R;

import androidx.fragment.app.FragmentManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Collections;

public class ProductOptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public FragmentManager fragment;
    /**
     * Every option of the product; visibleOptions holds the ones that become rows, so row
     * positions index visibleOptions, not this list.
     */
    public ArrayList<ProductOption> allOptions;
    public ArrayList<ProductOption> visibleOptions;
    public ArrayList<ProductVariant> products;
    /**
     * Ids of the currently selected option values; mutated in place, never replaced, so holders
     * and callbacks always see the current list.
     */
    public ArrayList<String> selectedIds;
    public FilterListener listener;

    // mode flags; pageType 1 is the product page, 2 the cart page
    public int pageType;
    public boolean centerText;
    public boolean isSingleMode;
    public boolean useGroupedLayout;

    public ProductOptionAdapter(
            FragmentManager fragment,
            ArrayList<ProductOption> allOptions,
            ArrayList<ProductVariant> products,
            int pageType,
            FilterListener listener
    ) {
        // Starts with a new empty selection; only this constructor sets fragment, the other leaves
        // it null.
        this(allOptions, products, new ArrayList<>(), pageType, listener);
        this.fragment = fragment;
    }

    public ProductOptionAdapter(
            ArrayList<ProductOption> allOptions,
            ArrayList<ProductVariant> products,
            ArrayList<String> selectedIds,
            int pageType,
            FilterListener listener
    ) {
        this.allOptions = allOptions;
        this.products = products;
        this.selectedIds = selectedIds;
        this.pageType = pageType;
        this.listener = listener;

        // Determine single vs dropdown mode
        if (pageType == 2) {
            isSingleMode = true;
            centerText = true;
        } else if (pageType == 1) {
            isSingleMode = false;
            // text alignment depends on the product page layout
            switch (AppSettings.getProductPageLayout().ordinal()) {
                case 0:
                case 2:
                case 6:
                case 8:
                case 11:
                case 12:
                case 13:
                case 15:
                case 16:
                    centerText = false;
                    break;
                case 1:
                case 3:
                case 4:
                case 5:
                case 9:
                case 10:
                case 14:
                    centerText = true;
                    break;
            }
        }

        // Determine single-value mode
        useGroupedLayout = ShopUtils2.hasSingleValueAttribute(allOptions, products)
                && !AppSettings.isShowDropdownForSingleVariant2();

        // Prepare visible options list
        visibleOptions = useGroupedLayout
                ? ShopUtils2.getMultiValueAttributes(allOptions, products)
                : new ArrayList<>(allOptions);
    }

    public void setData(ArrayList<ProductOption> options, ArrayList<ProductVariant> variants) {
        // The lists passed to the constructor are cleared and refilled in place, so callers
        // holding them see the new data.
        allOptions.clear();
        visibleOptions.clear();
        products.clear();
        // The selection starts empty; unlike cancelLoad in OptionSelectionCallback, no
        // single-value ids are added back.
        selectedIds.clear();

        if (options != null) allOptions.addAll(options);
        if (variants != null) products.addAll(variants);

        boolean hasSingle = ShopUtils2.hasSingleValueAttribute(allOptions, products);
        useGroupedLayout = hasSingle && !AppSettings.isShowDropdownForSingleVariant2();

        // The old visibleOptions object was cleared above, then replaced here with a new list.
        visibleOptions = useGroupedLayout
                ? ShopUtils2.getMultiValueAttributes(allOptions, products)
                : new ArrayList<>(allOptions);

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return (visibleOptions == null) ? 0 : visibleOptions.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row gets the same type: grid rows (2) for cart layout CARTPAGE_3 or product layout
        // PRODUCT_PAGE_8, dropdown rows (1) otherwise.
        if ((pageType == 2 && AppSettings.getCartPageLayout() == CartPage.CartPageLayout.CARTPAGE_3)
                || (pageType == 1 && AppSettings.getProductPageLayout() == ProductPage.ProductPageLayout.PRODUCT_PAGE_8)) {
            return 2;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProductOption option = visibleOptions.get(position);
        switch (getItemViewType(position)) {
            case 1:
                // With no value of this option selected, the row shows the option's name as a
                // placeholder with no icon or prices.
                if (!ShopUtils2.hasMatchingValue(option, selectedIds)) {
                    OptionViewHolder vh = (OptionViewHolder) holder;
                    vh.valueText.setText(option.getName());
                    vh.icon.setVisibility(View.GONE);
                    vh.originalPriceText.setVisibility(View.GONE);
                    vh.priceText.setVisibility(View.GONE);
                } else {
                    OptionValue value = ShopUtils2.getSelectedValue(option, selectedIds);
                    ArrayList<ProductVariant> variants = null;
                    if (value != null) {
                        // The variant is looked up by this one value id alone, not by the whole
                        // selection, so the icon and price belong to the first variant carrying
                        // this value.
                        ArrayList<String> valId = new ArrayList<>(Collections.singletonList(value.getId()));
                        variants = ShopUtils2.filterVariantsByOptions(products, valId);
                    }
                    ProductVariant variant = (variants != null) ? variants.get(0) : null;
                    OptionViewHolder vh = (OptionViewHolder) holder;
                    vh.valueText.setText(value == null ? "" : value.getName());

                    // icon
                    if (ShopUtils.getStartupData().getSettings().getProductPage().isShowVariantImagesInDropdown()
                            && variant != null && variant.getImage() != null) {
                        Uri uri = ShopUtils2.toUri(variant.getImage().getImgT(), true);
                        if (uri != null) {
                            vh.icon.setVisibility(View.VISIBLE);
                            Glide.with(vh.icon.getContext())
                                    .load(uri)
                                    .apply(new RequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                    .into(vh.icon);
                        } else {
                            vh.icon.setVisibility(View.GONE);
                        }
                    } else {
                        vh.icon.setVisibility(View.GONE);
                    }

                    // price
                    if (pageType == 1
                            && AppSettings.getProductPageLayout() == ProductPage.ProductPageLayout.PRODUCT_PAGE_9
                            && variant != null) {
                        vh.originalPriceText.setVisibility(View.VISIBLE);
                        vh.priceText.setVisibility(View.VISIBLE);
                        // An original price of exactly 0.0 hides the original price line, leaving
                        // only the current price.
                        if (variant.getOriginalPriceRespectVat() != 0.0) {
                            vh.originalPriceText.setVisibility(View.VISIBLE);
                            vh.originalPriceText.setText(
                                    ShopUtils.formatPrice(variant.getOriginalPriceRespectVat())
                            );
                        } else {
                            vh.originalPriceText.setVisibility(View.GONE);
                        }
                        vh.priceText.setText(ShopUtils.formatPrice(variant.getPriceRespectVat()));
                    } else {
                        vh.originalPriceText.setVisibility(View.GONE);
                        vh.priceText.setVisibility(View.GONE);
                    }
                }
                break;
            case 2:
                GridViewHolder gh = (GridViewHolder) holder;
                OptionValue sv = ShopUtils2.getSelectedValue(
                        gh.adapter.visibleOptions.get(position),
                        gh.adapter.selectedIds
                );
                // id is null when this option has no selected value; buildVariantOptions then
                // marks no item as current.
                String id = (sv != null) ? sv.getId() : null;
                ArrayList<VariantOption> optsSpinner = ShopUtils2.buildVariantOptions(
                        gh.adapter.visibleOptions.get(position),
                        id,
                        gh.adapter.products
                );

                // The selection without this option's value, so filtered reflects only the other
                // choices, and updateActiveStates marks each chip against them. Example: selection
                // [c1, s2] with id c1 filters variants by [s2] alone.
                ArrayList<String> tmpSel = new ArrayList<>(gh.adapter.selectedIds);
                tmpSel.remove(id);
                ArrayList<ProductVariant> filtered = ShopUtils2.filterVariantsByOptions(
                        gh.adapter.products, tmpSel
                );
                ShopUtils2.updateActiveStates(tmpSel, optsSpinner, gh.adapter.products, filtered, gh.adapter.pageType);

                // Example: 5 chips give 4 columns, 3 chips give 3. Orientation 1 is vertical, not
                // reversed.
                int span = (optsSpinner.size() > 3) ? 4 : 3;
                gh.optionRecycler.setLayoutManager(
                        new GridLayoutManager(gh.optionRecycler.getContext(), span, 1, false)
                );

                // A new inner adapter is built on every bind; position goes with it so
                // optionListener.onOptionToggled can find this row's option in visibleOptions.
                gh.innerAdapter = new OptionAdapter(
                        gh.optionRecycler.getContext(),
                        gh.adapter.optionListener,
                        position
                );
                gh.optionRecycler.setAdapter(gh.innerAdapter);

                // update inner options
                gh.innerAdapter.options.clear();
                gh.innerAdapter.options.addAll(optsSpinner);
                gh.innerAdapter.notifyDataSetChanged();

                gh.titleText.setText(option.getName());
                break;
            default:
                // no-op for unsupported view types
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        switch (type) {
            case 2:
                View v2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_option_2, parent, false);
                return new GridViewHolder(v2);
            case 1:
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_option_1, parent, false);
                return new OptionViewHolder(v1);
            default:
                // getItemViewType only returns 1 or 2, so this branch is not reached for rows of
                // this adapter.
                return null;
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof OptionViewHolder) {
            OptionViewHolder vh = (OptionViewHolder) holder;
            // Clearing the Glide request stops a late load from the old row landing in the icon
            // once the holder is reused.
            Glide.with(vh.icon.getContext())
                    .clear(vh.icon);
        }
    }

    /**
     * Callers treat a null result as no match and take element 0 as the selected variant.
     */
    public ArrayList<ProductVariant> getProductsForIds(ArrayList<String> ids) {
        return ShopUtils2.filterVariantsByOptions(products, ids);
    }

    /**
     * Returns names from ShopUtils2.getMatchingValueNames, not variant ids; each listener report
     * passes them last.
     */
    public ArrayList<String> getSelectedVariantIds() {
        return ShopUtils2.getMatchingValueNames(allOptions, selectedIds);
    }

    public ArrayList<String> getOtherIds() {
        return ShopUtils2.getNamesNotMatching(allOptions, selectedIds);
    }

    /**
     * Gates onVariantChanged: a variant is reported only when ShopUtils2.allAttributesMatch holds
     * for options and selection.
     */
    public boolean hasOptionGroups() {
        return ShopUtils2.allAttributesMatch(allOptions, selectedIds);
    }

    /**
     * Sorts the caller's list and selectedIds in place so the comparison ignores order; an equal
     * selection changes nothing and fires no events.
     */
    public void updateSelection(ArrayList<String> selected) {
        ArrayList<String> oldSel = new ArrayList<>(selectedIds);
        Collections.sort(selected);
        Collections.sort(selectedIds);
        if (!selected.equals(selectedIds)) {
            selectedIds.clear();
            selectedIds.addAll(selected);
            notifyDataSetChanged();
            if (hasOptionGroups()) {
                ArrayList<ProductVariant> variants = getProductsForIds(selectedIds);
                // true marks changes set from outside; the optionListener and
                // OptionSelectionCallback paths pass false.
                listener.onVariantChanged(
                        variants == null ? null : variants.get(0), true
                );
            }
            ArrayList<ProductVariant> beforeVars = ShopUtils2.filterVariantsByOptions(products, oldSel);
            String beforeId = (beforeVars == null) ? "" : beforeVars.get(0).getId();

            ArrayList<ProductVariant> selVars = getProductsForIds(selectedIds);
            String afterId = (selVars == null) ? "" : selVars.get(0).getId();

            listener.onSearchRequested(
                    beforeId,
                    afterId,
                    oldSel,
                    selectedIds,
                    getSelectedVariantIds(),
                    true
            );
        }
    }

    public interface OptionChangeListener {
        void onOptionToggled(String value, boolean removeCurrent, int position);
    }

    public OptionChangeListener optionListener = new OptionChangeListener() {
        // position is the row index the inner OptionAdapter was built with, used to find that
        // row's currently selected value.
        @Override
        public void onOptionToggled(String newValue, boolean removeCurrent, int position) {
            if (removeCurrent) {
                OptionValue sv = ShopUtils2.getSelectedValue(
                        visibleOptions.get(position),
                        selectedIds
                );
                // With no value selected removedId is null, nothing is removed, yet the adapter is
                // still notified and onFiltersCleared still fires.
                String removedId = (sv != null) ? sv.getId() : null;

                ArrayList<String> oldSel = new ArrayList<>(selectedIds);
                selectedIds.remove(removedId);
                notifyDataSetChanged();

                ArrayList<ProductVariant> beforeVars = ShopUtils2.filterVariantsByOptions(products, oldSel);
                String beforeId = (beforeVars == null) ? "" : beforeVars.get(0).getId();

                ArrayList<ProductVariant> selVars = getProductsForIds(selectedIds);
                String afterId = (selVars != null) ? selVars.get(0).getId() : "";

                listener.onFiltersCleared(
                        beforeId,
                        afterId,
                        oldSel,
                        selectedIds,
                        getSelectedVariantIds()
                );
            } else {
                OptionValue sv = ShopUtils2.getSelectedValue(
                        visibleOptions.get(position),
                        selectedIds
                );
                // Replaces the row's current value with newValue the same way
                // OptionSelectionCallback.loadImage does, with the removed id found from the row,
                // not passed in.
                String removedId = (sv == null) ? null : sv.getId();

                ArrayList<String> oldSel = new ArrayList<>(selectedIds);
                ArrayList<String> tmpSel = new ArrayList<>(selectedIds);
                tmpSel.remove(removedId);
                tmpSel.add(newValue);
                Collections.sort(tmpSel);
                Collections.sort(selectedIds);

                // Unequal sorted lists mean a real change; picking the value already selected
                // stops here with no events.
                if (!tmpSel.equals(selectedIds)) {
                    selectedIds.clear();
                    selectedIds.addAll(tmpSel);
                    notifyDataSetChanged();

                    if (hasOptionGroups()) {
                        ArrayList<ProductVariant> v = getProductsForIds(selectedIds);
                        listener.onVariantChanged(
                                v == null ? null : v.get(0), false
                        );
                    }
                    ArrayList<ProductVariant> beforeVars = ShopUtils2.filterVariantsByOptions(products, oldSel);
                    String beforeId = (beforeVars == null) ? "" : beforeVars.get(0).getId();

                    ArrayList<ProductVariant> selVars = getProductsForIds(selectedIds);
                    String afterId = (selVars == null) ? "" : selVars.get(0).getId();

                    listener.onSearchRequested(
                            beforeId,
                            afterId,
                            oldSel,
                            selectedIds,
                            getSelectedVariantIds(),
                            false
                    );
                }
            }
        }
    };

    public class GridViewHolder extends RecyclerView.ViewHolder {
        // the adapter that created this holder
        public final ProductOptionAdapter adapter = ProductOptionAdapter.this;
        public TextView titleText;
        public RecyclerView optionRecycler;
        public OptionAdapter innerAdapter;

        public GridViewHolder(View item) {
            super(item);
            titleText = item.findViewById(zendesk.chat.R.id.title);
            optionRecycler = item.findViewById(R.id.optionRecyclerView);
            titleText.setTypeface(
                    TypefaceRegistry.getInstance()
                            .getTypeface(TypefaceRegistry.FontWeight.REGULAR, titleText.getContext())
            );
        }
    }

    public class OptionViewHolder extends RecyclerView.ViewHolder {
        // the adapter that created this holder
        public final ProductOptionAdapter adapter = ProductOptionAdapter.this;
        public ConstraintLayout container;
        public ImageView icon;
        public TextView valueText;
        public TextView originalPriceText;
        public TextView priceText;
        public ImageView arrowIcon;

        public OptionViewHolder(View item) {
            super(item);
            container = item.findViewById(R.id.container);
            icon = item.findViewById(zendesk.chat.R.id.icon);
            valueText = item.findViewById(R.id.value);
            originalPriceText = item.findViewById(R.id.original_price);
            priceText = item.findViewById(R.id.price);
            arrowIcon = item.findViewById(R.id.arrow_icon);
            arrowIcon.setImageResource(ShopUtils2.getTriangularDownIcon());

            // centerText is read when the holder is created, so a later change affects only
            // holders created after it.
            int gravity = centerText ? Gravity.CENTER : Gravity.START | Gravity.CENTER_VERTICAL;
            valueText.setGravity(gravity);
            valueText.setTypeface(
                    TypefaceRegistry.getInstance().getTypeface(
                            TypefaceRegistry.FontWeight.REGULAR, valueText.getContext()
                    )
            );
            originalPriceText.setTypeface(
                    TypefaceRegistry.getInstance().getTypeface(
                            TypefaceRegistry.FontWeight.REGULAR, originalPriceText.getContext()
                    )
            );
            // Only the current price uses semi-bold; the value and original price use regular
            // weight.
            priceText.setTypeface(
                    TypefaceRegistry.getInstance().getTypeface(
                            TypefaceRegistry.FontWeight.SEMI_BOLD, priceText.getContext()
                    )
            );
            // Tapping anywhere on the row container goes to an OptionDetailsClickListener given
            // this holder.
            container.setOnClickListener(new OptionDetailsClickListener(this));
        }
    }
}
