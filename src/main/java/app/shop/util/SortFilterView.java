/*
 * Builds the sort and filter strip from a SortFilterBuilder; the constructor copies the builder
 * and does all the work at once. Unless the style is SORTFILTER_1 or compact is set, it inflates a
 * layout chosen by the style's ordinal into the parent, or into alternateParent for SORTFILTER_5.
 * Three more ordinal switches then find the strip's child views in that same parent, apply icons
 * and the sort filter background color, and set titles, typefaces and click listeners.
 * setItemCount and setCategoryTitle can be called afterwards, but they change something only for
 * the one style whose layout has category views.
 */
package app.shop.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.obdenor.shop.R;

import app.config.model.AppConfig;
import app.font.TypefaceRegistry;
import app.ui.recycler.DividerStyle;

/**
 * The sort and filter area.
 */
public class SortFilterView {

    /**
     * Callback for the sort filter view.
     */
    public interface SortFilterCallback {

        // The sort control was clicked.
        void onOptionClick();

        // The filters control was clicked.
        void onSelectionClick();
    }

    /**
     * The view builder.
     */
    public final static class SortFilterBuilder {

        /**
         * The parent view.
         */
        public ViewGroup parent = null;

        /**
         * The alternative parent view.
         */
        public ViewGroup alternateParent = null;

        /**
         * The layout inflater.
         */
        public LayoutInflater inflater = null;

        /**
         * The main context.
         */
        public Context context = null;

        /**
         * The product overview style.
         */
        public AppConfig.OverviewSettings.SortFilter style = AppConfig.OverviewSettings.SortFilter.SORTFILTER_1;

        /**
         * Callback for the view.
         */
        public SortFilterCallback callback = null;

        /**
         * When set, no sort and filter area is built.
         */
        public boolean compact = false;

    }

    /**
     * The sort and filter container.
     */
    public ViewGroup sortFilterContainer;

    /**
     * The sort container.
     */
    public ViewGroup sortContainer;

    /**
     * The title of the sort.
     */
    public TextView sortTitle;

    /**
     * The sort icon.
     */
    public ImageView sortIcon;

    /**
     * The filters container.
     */
    public ViewGroup filtersContainer;

    /**
     * The title of the filters.
     */
    public TextView filtersTitle;

    /**
     * The filter icon.
     */
    public ImageView filtersIcon;

    /**
     * The category title.
     */
    public TextView categoryTitle;

    /**
     * The category item count title.
     */
    public TextView categoryCountTitle;

    /**
     * The parent view.
     */
    public final ViewGroup parent;

    /**
     * The alternative parent view.
     */
    public final ViewGroup alternateParent;

    /**
     * The layout inflater.
     */
    public final LayoutInflater inflater;

    /**
     * The main context.
     */
    public final Context context;

    /**
     * The product overview style.
     */
    public final AppConfig.OverviewSettings.SortFilter style;

    /**
     * Callback for the view.
     */
    public final SortFilterCallback callback;

    /**
     * When set, no sort and filter area is built.
     */
    public final boolean compact;

    /**
     * Initialize the sort and filter area.
     *
     * @param builder The builder.
     */
    public SortFilterView(final SortFilterBuilder builder) {
        // Builder values are copied once, so reassigning builder fields later does not affect this
        // view.
        this.parent = builder.parent;
        // alternateParent is read only when the style is SORTFILTER_5. It must then be non-null,
        // because the strip is added to it and every lookup runs on it.
        this.alternateParent = builder.alternateParent;
        this.inflater = builder.inflater;
        this.context = builder.context;
        // Style is compared by value only to SORTFILTER_1 and SORTFILTER_5 and is otherwise used
        // through its ordinal, so reordering the enum's constants changes which layout each value
        // picks.
        this.style = builder.style;
        // The callback is not checked here. SortFilterCallbackClickListener and
        // SortFilterCompactCallbackClickListener call it without a null check when their control
        // is clicked.
        this.callback = builder.callback;
        // compact only suppresses building: the fields above are still copied, and every view
        // field stays null.
        this.compact = builder.compact;

        // Both conditions must hold for anything to be built. With SORTFILTER_1 or compact set,
        // setItemCount and setCategoryTitle later find null views and return without effect.
        if ((this.style != AppConfig.OverviewSettings.SortFilter.SORTFILTER_1) && !this.compact) {

            // the real view
            ViewGroup view = null;

            // select the correct parent
            final ViewGroup viewParent = (this.style == AppConfig.OverviewSettings.SortFilter.SORTFILTER_5) ? this.alternateParent : this.parent;

            // The layout number does not follow the ordinal: ordinals 1 and 2 match, 3 uses
            // item_sort_filter_4, 4 uses _5, 5 uses _6, 6 uses _3, and 7 and 8 match again. Only
            // ordinal 3 casts to ConstraintLayout; the others cast to LinearLayout, which throws
            // ClassCastException if the layout root is another type. Inflating with a null root
            // drops the root element's own layout attributes, so the parent's defaults apply when
            // the strip is added.
            switch (this.style.ordinal()) {
                case 1: {
                    view = (LinearLayout) inflater.inflate(R.layout.item_sort_filter_1, null);
                } break;
                case 2: {
                    view = (LinearLayout) inflater.inflate(R.layout.item_sort_filter_2, null);
                } break;
                case 3: {
                    view = (ConstraintLayout) inflater.inflate(R.layout.item_sort_filter_4, null);
                } break;
                case 4: {
                    view = (LinearLayout) inflater.inflate(R.layout.item_sort_filter_5, null);
                } break;
                case 5: {
                    view = (LinearLayout) inflater.inflate(R.layout.item_sort_filter_6, null);
                } break;
                case 6: {
                    view = (LinearLayout) inflater.inflate(R.layout.item_sort_filter_3, null);
                } break;
                case 7: {
                    view = (LinearLayout) inflater.inflate(R.layout.item_sort_filter_7, null);
                } break;
                case 8: {
                    view = (LinearLayout) inflater.inflate(R.layout.item_sort_filter_8, null);
                } break;
            }

            // add and initialize the view
            if (view != null) {
                // The strip must be added before the lookups below, because they search the parent
                // rather than the inflated view. An ordinal outside 1 to 8 leaves view null, adds
                // nothing and falls through every later switch.
                viewParent.addView(view);
            }

            // point to the container elements
            final ViewGroup currentView = (this.style == AppConfig.OverviewSettings.SortFilter.SORTFILTER_5) ? this.alternateParent : this.parent;
            // Ids follow the number of the inflated layout, not the ordinal; for example, ordinal
            // 6 reads the _3 ids from item_sort_filter_3. findViewById returns the first match in
            // the parent's tree, so two strips of the same layout in one parent would both resolve
            // to the first strip.
            switch (this.style.ordinal()) {
                case 1: {
                    this.sortFilterContainer = currentView.findViewById(R.id.sort_filter_container_1);
                    this.sortContainer = currentView.findViewById(R.id.sort_container_1);
                    this.sortTitle = currentView.findViewById(R.id.sort_title_1);
                    this.sortIcon = currentView.findViewById(R.id.sort_icon_1);
                    this.filtersContainer = currentView.findViewById(R.id.filters_container_1);
                    this.filtersTitle = currentView.findViewById(R.id.filters_title_1);
                    this.filtersIcon = currentView.findViewById(R.id.filters_icon_1);
                } break;
                case 2: {
                    this.sortFilterContainer = currentView.findViewById(R.id.sort_filter_container_2);
                    this.sortContainer = currentView.findViewById(R.id.sort_container_2);
                    this.sortTitle = currentView.findViewById(R.id.sort_title_2);
                    this.sortIcon = currentView.findViewById(R.id.sort_icon_2);
                    this.filtersContainer = currentView.findViewById(R.id.filters_container_2);
                    this.filtersTitle = currentView.findViewById(R.id.filters_title_2);
                    this.filtersIcon = currentView.findViewById(R.id.filters_icon_2);
                } break;
                // Ordinal 3 is the only style that also finds the category title and count views,
                // so it is the only one where setItemCount and setCategoryTitle have an effect.
                case 3: {
                    this.sortFilterContainer = currentView.findViewById(R.id.sort_filter_container_4);
                    this.sortContainer = currentView.findViewById(R.id.sort_container_4);
                    this.sortTitle = currentView.findViewById(R.id.sort_title_4);
                    this.sortIcon = currentView.findViewById(R.id.sort_icon_4);
                    this.filtersContainer = currentView.findViewById(R.id.filters_container_4);
                    this.filtersTitle = currentView.findViewById(R.id.filters_title_4);
                    this.filtersIcon = currentView.findViewById(R.id.filters_icon_4);
                    final ViewGroup categoryContainer = currentView.findViewById(R.id.category_container_4);
                    this.categoryTitle = currentView.findViewById(R.id.category_title_4);
                    this.categoryCountTitle = currentView.findViewById(R.id.category_items_count_title_4);
                } break;
                // Ordinal 4 finds no sort or filter containers or titles, so only its two icons
                // can be made clickable.
                case 4: {
                    this.sortFilterContainer = currentView.findViewById(R.id.sort_filter_container_5);
                    this.sortIcon = currentView.findViewById(R.id.sort_icon_5);
                    this.filtersIcon = currentView.findViewById(R.id.filters_icon_5);
                } break;
                case 5: {
                    this.sortFilterContainer = currentView.findViewById(R.id.sort_filter_container_6);
                    this.sortContainer = currentView.findViewById(R.id.sort_container_6);
                    this.sortTitle = currentView.findViewById(R.id.sort_title_6);
                    this.sortIcon = currentView.findViewById(R.id.sort_icon_6);
                    this.filtersContainer = currentView.findViewById(R.id.filters_container_6);
                    this.filtersTitle = currentView.findViewById(R.id.filters_title_6);
                    this.filtersIcon = currentView.findViewById(R.id.filters_icon_6);
                } break;
                case 6: {
                    this.sortFilterContainer = currentView.findViewById(R.id.sort_filter_container_3);
                    this.sortContainer = currentView.findViewById(R.id.sort_container_3);
                    this.sortTitle = currentView.findViewById(R.id.sort_title_3);
                    this.sortIcon = currentView.findViewById(R.id.sort_icon_3);
                    this.filtersContainer = currentView.findViewById(R.id.filters_container_3);
                    this.filtersTitle = currentView.findViewById(R.id.filters_title_3);
                    this.filtersIcon = currentView.findViewById(R.id.filters_icon_3);
                } break;
                case 7: {
                    this.sortFilterContainer = currentView.findViewById(R.id.sort_filter_container_7);
                    this.sortContainer = currentView.findViewById(R.id.sort_container_7);
                    this.sortTitle = currentView.findViewById(R.id.sort_title_7);
                    this.sortIcon = currentView.findViewById(R.id.sort_icon_7);
                    this.filtersContainer = currentView.findViewById(R.id.filters_container_7);
                    this.filtersTitle = currentView.findViewById(R.id.filters_title_7);
                    this.filtersIcon = currentView.findViewById(R.id.filters_icon_7);
                } break;
                // Ordinal 8 finds no icons, so sortIcon and filtersIcon stay null, and no later
                // branch for this ordinal touches them.
                case 8: {
                    this.sortFilterContainer = currentView.findViewById(R.id.sort_filter_container_8);
                    this.sortContainer = currentView.findViewById(R.id.sort_container_8);
                    this.sortTitle = currentView.findViewById(R.id.sort_title_8);
                    this.filtersContainer = currentView.findViewById(R.id.filters_container_8);
                    this.filtersTitle = currentView.findViewById(R.id.filters_title_8);
                } break;
            }

            // apply the colors
            switch (this.style.ordinal()) {
                // Ordinals 1, 5 and 7 put the getTriangularDownIcon image on both controls.
                // Ordinals 3 and 4 use the sort and filter icons. Ordinals 2, 6 and 8 set no icon
                // images. Every branch except ordinal 4 sets the container background from
                // AppSettings.getSortFilterColorInt2.
                case 1: {
                    this.sortIcon.setImageResource(ShopUtils2.getTriangularDownIcon());
                    this.filtersIcon.setImageResource(ShopUtils2.getTriangularDownIcon());
                    // background
                    this.sortFilterContainer.setBackgroundColor(AppSettings.getSortFilterColorInt2(this.context));
                } break;
                case 2: {
                    // background
                    this.sortFilterContainer.setBackgroundColor(AppSettings.getSortFilterColorInt2(this.context));
                } break;
                case 3: {
                    this.sortIcon.setImageResource(ShopUtils2.getSortIcon());
                    this.filtersIcon.setImageResource(ShopUtils2.getFilterIcon());
                    // background
                    this.sortFilterContainer.setBackgroundColor(AppSettings.getSortFilterColorInt2(this.context));
                } break;
                // Ordinal 4 sets no background, so its container keeps the one its layout defines.
                case 4: {
                    this.sortIcon.setImageResource(ShopUtils2.getSortIcon());
                    this.filtersIcon.setImageResource(ShopUtils2.getFilterIcon());
                } break;
                case 5: {
                    this.sortIcon.setImageResource(ShopUtils2.getTriangularDownIcon());
                    this.filtersIcon.setImageResource(ShopUtils2.getTriangularDownIcon());
                    // background
                    this.sortFilterContainer.setBackgroundColor(AppSettings.getSortFilterColorInt2(this.context));
                } break;
                case 6: {
                    // background
                    this.sortFilterContainer.setBackgroundColor(AppSettings.getSortFilterColorInt2(this.context));
                } break;
                case 7: {
                    this.sortIcon.setImageResource(ShopUtils2.getTriangularDownIcon());
                    this.filtersIcon.setImageResource(ShopUtils2.getTriangularDownIcon());
                    // background
                    this.sortFilterContainer.setBackgroundColor(AppSettings.getSortFilterColorInt2(this.context));
                } break;
                case 8: {
                    // background
                    this.sortFilterContainer.setBackgroundColor(AppSettings.getSortFilterColorInt2(this.context));
                } break;
            }

            // texts
            final ViewGroup textsSource = (this.style == AppConfig.OverviewSettings.SortFilter.SORTFILTER_5) ? this.alternateParent : this.parent;
            // textsSource is chosen the same way as the inflation parent, and the dividers of
            // ordinals 5 and 7 are found in it. weight is the regular typeface that most titles
            // below receive.
            final TypefaceRegistry.FontWeight weight = TypefaceRegistry.FontWeight.REGULAR;

            // Each branch that found titles sets the sort_by_title and filters_title texts, then
            // the typefaces: regular except in ordinal 5, which uses bold, and in ordinal 3, whose
            // category title is extra bold. Every branch attaches two listeners, each given this
            // object: on the sort and filters containers, or on the two icons for ordinal 4.
            switch (this.style.ordinal()) {
                case 1: {
                    this.sortTitle.setText(ShopUtils.getText(R.string.sort_by_title));
                    this.filtersTitle.setText(ShopUtils.getText(R.string.filters_title));
                    // set the font weight
                    this.sortTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(weight, this.context));
                    this.filtersTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(weight, this.context));
                    // click listener
                    this.sortContainer.setOnClickListener(new ItemCancelClickListener(this));
                    this.filtersContainer.setOnClickListener(new CloseClickListener(this));
                } break;
                case 2: {
                    this.sortTitle.setText(ShopUtils.getText(R.string.sort_by_title));
                    this.filtersTitle.setText(ShopUtils.getText(R.string.filters_title));
                    // set the font weight
                    this.sortTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(weight, this.context));
                    this.filtersTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(weight, this.context));
                    // click listener
                    this.sortContainer.setOnClickListener(new ButtonCallbackClickListener(this));
                    // Here the filters control reaches the callback's onSelectionClick through
                    // SortFilterCompactCallbackClickListener.
                    this.filtersContainer.setOnClickListener(new SortFilterCompactCallbackClickListener(this));
                } break;
                // Ordinal 3 sets only the typefaces of the category views; their text comes later
                // from setCategoryTitle and setItemCount.
                case 3: {
                    this.sortTitle.setText(ShopUtils.getText(R.string.sort_by_title));
                    this.filtersTitle.setText(ShopUtils.getText(R.string.filters_title));
                    // set the font weight
                    this.categoryTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.EXTRA_BOLD, this.context));
                    this.categoryCountTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(weight, this.context));
                    this.sortTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(weight, this.context));
                    this.filtersTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(weight, this.context));
                    // click listener
                    this.sortContainer.setOnClickListener(new ThirdCallbackClickListener(this));
                    this.filtersContainer.setOnClickListener(new DeliveryRetryListener(this));
                } break;
                // Ordinal 4 found no title views, so it sets no texts or typefaces, and clicks go
                // to the icons instead of containers.
                case 4: {
                    // click listener
                    this.sortIcon.setOnClickListener(new SecondCallbackClickListener(this));
                    this.filtersIcon.setOnClickListener(new DeliveryConfirmListener(this));
                } break;
                case 5: {
                    this.sortTitle.setText(ShopUtils.getText(R.string.sort_by_title));
                    this.filtersTitle.setText(ShopUtils.getText(R.string.filters_title));
                    // set the font weight
                    this.sortTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.BOLD, this.context));
                    this.filtersTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.BOLD, this.context));
                    // set the divider
                    final View divider = textsSource.findViewById(R.id.sort_filter_divider_6);
                    // The divider is looked up in textsSource, the same parent the strip was added
                    // to, so for SORTFILTER_5 it is searched in alternateParent. Its color comes
                    // from DividerStyle.DEFAULT_VIEW_LINE.
                    divider.setBackgroundColor(DividerStyle.DEFAULT_VIEW_LINE.color);
                    // set the width
                    final ViewGroup.LayoutParams dividerStyle = divider.getLayoutParams();
                    // The params object is changed in place, and the view reads the new width at
                    // its next layout pass, which follows this constructor because the strip was
                    // only just added. The int cast truncates a fractional size.
                    dividerStyle.width = (int)DividerStyle.DEFAULT_VIEW_LINE.size;
                    // click listener
                    this.sortContainer.setOnClickListener(new ItemConfirmClickListener(this));
                    // Here the filters control reaches the callback's onSelectionClick through
                    // SortFilterCallbackClickListener.
                    this.filtersContainer.setOnClickListener(new SortFilterCallbackClickListener(this));
                } break;
                case 6: {
                    this.sortTitle.setText(ShopUtils.getText(R.string.sort_by_title));
                    this.filtersTitle.setText(ShopUtils.getText(R.string.filters_title));
                    // set the font weight
                    this.sortTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(weight, this.context));
                    this.filtersTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(weight, this.context));
                    // click listener
                    this.sortContainer.setOnClickListener(new OpenClickListener(this));
                    this.filtersContainer.setOnClickListener(new ActionClickListener(this));
                } break;
                case 7: {
                    this.sortTitle.setText(ShopUtils.getText(R.string.sort_by_title));
                    this.filtersTitle.setText(ShopUtils.getText(R.string.filters_title));
                    // set the font weight
                    this.sortTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(weight, this.context));
                    this.filtersTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(weight, this.context));
                    // set the divider
                    final View divider = textsSource.findViewById(R.id.sort_filter_divider_7);
                    divider.setBackgroundColor(DividerStyle.DEFAULT_VIEW_LINE.color);
                    // set the width
                    final ViewGroup.LayoutParams dividerStyle = divider.getLayoutParams();
                    // This is the same in-place width change as in ordinal 5, applied to the
                    // divider with id sort_filter_divider_7.
                    dividerStyle.width = (int)DividerStyle.DEFAULT_VIEW_LINE.size;
                    // click listener
                    this.sortContainer.setOnClickListener(new TopActionClickListener(this));
                    this.filtersContainer.setOnClickListener(new BottomActionClickListener(this));
                } break;
                case 8: {
                    this.sortTitle.setText(ShopUtils.getText(R.string.sort_by_title));
                    this.filtersTitle.setText(ShopUtils.getText(R.string.filters_title));
                    // set the font weight
                    this.sortTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(weight, this.context));
                    this.filtersTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(weight, this.context));
                    // click listener
                    this.sortContainer.setOnClickListener(new DeliveryDismissListener(this));
                    this.filtersContainer.setOnClickListener(new CallbackClickListener(this));
                } break;
            }
        }
    }

    /**
     * Set the item count title.
     *
     * @param itemCount The item count.
     */
    public void setItemCount(final Integer itemCount) {
        // Only ordinal 3 fills categoryCountTitle, so for every other style this method does
        // nothing. A null count clears the text and hides the view. Otherwise the text is the
        // number, a space and a word: 1 takes the item string, while 0 or 12 take the items
        // string, so 12 becomes "12 " followed by that text. The number is formatted with
        // ShopUtils.getDefaultLocale().
        if (this.categoryCountTitle != null) {
            // show a title with the count and a little description
            this.categoryCountTitle.setText((null == itemCount) ? ""
                    :
                    String.format(ShopUtils.getDefaultLocale(),
                            "%d %s", itemCount, (itemCount == 1) ? ShopUtils.getText(R.string.item) : ShopUtils.getText(R.string.items)));
            // GONE removes the count from the layout entirely, unlike the category title, which
            // only becomes INVISIBLE.
            this.categoryCountTitle.setVisibility((null == itemCount) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Set the category title.
     *
     * @param title The title.
     */
    public void setCategoryTitle(final String title) {
        // This method does nothing unless the constructor found a category title, which happens
        // only for ordinal 3. An empty string is not null, so it still makes the view VISIBLE with
        // no text.
        if (this.categoryTitle != null) {
            // show the title, or keep its space empty when there is none
            this.categoryTitle.setText((null == title) ? "" : title);
            this.categoryTitle.setVisibility((null == title) ? View.INVISIBLE : View.VISIBLE);
        }
    }

}
