/*
 * Builds one styled search bar into a container the caller supplies. A SearchBarBuilder is filled
 * in and passed to the constructor, which copies its values and does all the work at once. The
 * style's ordinal picks a layout to inflate. The same ordinal then drives three more switches: one
 * looks up the bar's child views by id, one applies icons and background colors, and one sets the
 * title text and typeface. The inflated bar must already be in the container before the lookups,
 * because they search the container rather than the inflated view.
 */
package app.shop.util;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdenor.shop.R;

import app.config.model.AppConfig;
import app.font.TypefaceRegistry;

/**
 * The search bar.
 */
public class SearchBarView {

    /**
     * Callback for the search bar.
     */
    public interface SearchBarCallback {

        /**
         * Callback method.
         */
        void onAction();

    }

    /**
     * Sort callback for the search bar.
     */
    public interface SearchBarSortCallback {

    }

    /**
     * Filter callback for the search bar.
     */
    public interface SearchBarFilterCallback {

    }

    /**
     * The view builder.
     */
    public final static class SearchBarBuilder {

        /**
         * The parent view.
         */
        public ViewGroup container = null;

        /**
         * The layout inflater.
         */
        public LayoutInflater inflater = null;

        /**
         * The main context.
         */
        public Context context = null;

        /**
         * The search bar style.
         */
        public AppConfig.ColorResolver.SearchType style = AppConfig.ColorResolver.SearchType.SEARCH_1;

        /**
         * The mode; sort and filter icons are only shown in mode 2.
         */
        public int mode = 0;

        /**
         * Callback for the view.
         */
        public SearchBarCallback callback = null;

        /**
         * Sort Callback for the view.
         */
        public SearchBarSortCallback sortCallback = null;

        /**
         * Filter Callback for the view.
         */
        public SearchBarFilterCallback filterCallback = null;

    }

    /**
     * The search bar.
     */
    public RelativeLayout searchContainer;

    /**
     * The search icon.
     */
    public ImageView searchIcon;

    /**
     * The search title view.
     */
    public TextView searchTitle;

    /**
     * The sort icon.
     */
    public ImageView sortIcon;

    /**
     * The filter icon.
     */
    public ImageView filterIcon;

    /**
     * The parent view.
     */
    public final ViewGroup container;

    /**
     * The layout inflater.
     */
    public final LayoutInflater inflater;

    /**
     * The main context.
     */
    public final Context context;

    /**
     * The search bar style.
     */
    public final AppConfig.ColorResolver.SearchType style;

    /**
     * The mode; sort and filter icons are only shown in mode 2.
     */
    public final int mode;

    /**
     * Callback for the view.
     */
    public final SearchBarCallback callback;

    /**
     * Sort Callback for the view.
     */
    public final SearchBarSortCallback sortCallback;

    /**
     * Filter Callback for the view.
     */
    public final SearchBarFilterCallback filterCallback;

    /**
     * Initialize the search bar.
     *
     * @param builder The builder.
     */
    public SearchBarView(final SearchBarBuilder builder) {
        // The builder's values are copied once, so reassigning builder fields after construction
        // does not change this bar.
        this.container = builder.container;
        // The inflater is used only for the inflation below; the context feeds the color and
        // typeface lookups.
        this.inflater = builder.inflater;
        this.context = builder.context;
        // Style is compared by value only to SEARCH_1 and is otherwise used through its ordinal,
        // so reordering the enum's constants changes which layout each value picks.
        this.style = builder.style;
        // Mode matters only for style ordinal 8, where it gates the sort and filter icons.
        this.mode = builder.mode;
        // Without a callback the inflated bar is added to the container but not made clickable.
        this.callback = builder.callback;
        // The sort and filter callbacks are read only in the ordinal 8 text branch, where each one
        // decides both an icon's visibility and whether that icon gets a listener.
        this.sortCallback = builder.sortCallback;
        this.filterCallback = builder.filterCallback;

        // With the default SEARCH_1 style nothing is inflated or looked up, so searchContainer,
        // searchIcon, searchTitle, sortIcon and filterIcon all stay null.
        if (this.style != AppConfig.ColorResolver.SearchType.SEARCH_1) {
            // the real view
            RelativeLayout view = null;

            // Ordinals 1 and 3 both inflate item_searchbar_1; from ordinal 4 on the layout number
            // is one less than the ordinal, so 4 uses item_searchbar_3 and 9 uses
            // item_searchbar_8. Inflating with a null root drops the root element's own layout
            // attributes, so the container's default layout params apply when the bar is added. An
            // ordinal outside 1 to 9 leaves view null, so nothing is added.
            switch (style.ordinal()) {
                case 1: {
                    view = (RelativeLayout)inflater.inflate(R.layout.item_searchbar_1, null);
                } break;
                case 2: {
                    view = (RelativeLayout)inflater.inflate(R.layout.item_searchbar_2, null);
                } break;
                case 3: {
                    view = (RelativeLayout)inflater.inflate(R.layout.item_searchbar_1, null);
                } break;
                case 4: {
                    view = (RelativeLayout)inflater.inflate(R.layout.item_searchbar_3, null);
                } break;
                case 5: {
                    view = (RelativeLayout)inflater.inflate(R.layout.item_searchbar_4, null);
                } break;
                case 6: {
                    view = (RelativeLayout)inflater.inflate(R.layout.item_searchbar_5, null);
                } break;
                case 7: {
                    view = (RelativeLayout)inflater.inflate(R.layout.item_searchbar_6, null);
                } break;
                case 8: {
                    view = (RelativeLayout)inflater.inflate(R.layout.item_searchbar_7, null);
                } break;
                case 9: {
                    view = (RelativeLayout)inflater.inflate(R.layout.item_searchbar_8, null);
                } break;
            }

            // add the view, and make it clickable only when there is a callback
            if (view != null) {

                // add a click handler
                if (this.callback != null) {
                    // The listener receives this whole SearchBarView rather than the callback
                    // itself.
                    view.setOnClickListener(new ItemRetryClickListener(this));
                }

                // add the view
                this.container.addView(view);

            }

            // point to the container elements
            switch (style.ordinal()) {
                // findViewById on the container returns the first match in its whole tree, so a
                // container that already holds a bar with the same ids resolves to the older bar.
                // Each id looked up here must exist in the chosen layout, because the switches
                // below use the results without null checks.
                case 1: {
                    this.searchContainer = container.findViewById(R.id.search_container_1);
                    this.searchIcon = container.findViewById(R.id.search_bar_icon_1);
                    this.searchTitle = container.findViewById(R.id.search_bar_title_1);
                } break;
                case 2: {
                    // Ordinal 2 looks up its title because the colors step draws a border on the
                    // title's background.
                    this.searchContainer = container.findViewById(R.id.search_container_2);
                    this.searchTitle = container.findViewById(R.id.search_bar_title_2);
                    this.searchIcon = container.findViewById(R.id.search_bar_icon_2);
                } break;
                // Ordinal 3 shares the layout and ids of ordinal 1, and the two branches are
                // identical in every step of this constructor.
                case 3: {
                    this.searchContainer = container.findViewById(R.id.search_container_1);
                    this.searchIcon = container.findViewById(R.id.search_bar_icon_1);
                    this.searchTitle = container.findViewById(R.id.search_bar_title_1);
                } break;
                case 4: {
                    // Ordinal 4 reads the _3 ids to match the item_searchbar_3 layout inflated for
                    // it.
                    this.searchContainer = container.findViewById(R.id.search_container_3);
                    this.searchIcon = container.findViewById(R.id.search_bar_icon_3);
                    this.searchTitle = container.findViewById(R.id.search_bar_title_3);
                } break;
                // Ordinal 5 assigns no searchIcon, so that field stays null for this style, and
                // the colors step sets only the background.
                case 5: {
                    this.searchContainer = container.findViewById(R.id.search_container_4);
                    container.findViewById(R.id.search_bar_line_4);

                    this.searchTitle = container.findViewById(R.id.search_bar_title_4);
                } break;
                case 6: {
                    this.searchContainer = container.findViewById(R.id.search_container_5);
                    this.searchTitle = container.findViewById(R.id.search_bar_title_5);
                    this.searchIcon = container.findViewById(R.id.search_bar_icon_5);
                } break;
                // Ordinal 7 assigns no searchTitle, and the text switch has no ordinal 7 branch,
                // so this bar's title keeps the text and typeface of its layout.
                case 7: {
                    this.searchContainer = container.findViewById(R.id.search_container_6);
                    this.searchIcon = container.findViewById(R.id.search_bar_icon_6);
                } break;
                // Only ordinal 8 fills sortIcon and filterIcon; every other style leaves them
                // null.
                case 8: {
                    this.searchContainer = container.findViewById(R.id.search_container_7);
                    this.searchIcon = container.findViewById(R.id.search_bar_icon_7);
                    this.searchTitle = container.findViewById(R.id.search_bar_title_7);
                    this.sortIcon = container.findViewById(R.id.search_bar_sort_icon_7);
                    this.filterIcon = container.findViewById(R.id.search_bar_filter_icon_7);
                } break;
                // Ordinal 9 reads the _8 ids because it inflated item_searchbar_8.
                case 9: {
                    this.searchContainer = container.findViewById(R.id.search_container_8);
                    this.searchIcon = container.findViewById(R.id.search_bar_icon_8);
                    this.searchTitle = container.findViewById(R.id.search_bar_title_8);
                    container.findViewById(R.id.search_bar_line_8);
                } break;
            }

            // apply the colors
            switch (style.ordinal()) {
                // Every branch sets the container background from
                // AppSettings.getBackgroundColorInt2. All branches except ordinal 5 also set the
                // search icon image from ShopUtils2.getSearchIcon.
                case 1: {
                    // icon
                    this.searchIcon.setImageResource(ShopUtils2.getSearchIcon());
                    // background
                    this.searchContainer.setBackgroundColor(AppSettings.getBackgroundColorInt2(context));
                } break;
                // Ordinal 2 also draws a main-color border around the title's background and fills
                // the icon's background with the main color. The title's background in that layout
                // must be a GradientDrawable, or the cast throws ClassCastException. The 2dp width
                // is converted to pixels and truncated toward zero by the int cast.
                case 2: {
                    // icon
                    this.searchIcon.setImageResource(ShopUtils2.getSearchIcon());
                    // background
                    this.searchContainer.setBackgroundColor(AppSettings.getBackgroundColorInt2(context));
                    // border
                    final int borderWidth = (int)ShopUtils2.dpToPx(2.0F);
                    ((GradientDrawable)this.searchTitle.getBackground()).setStroke(borderWidth, AppSettings.getMainColorInt2(context));
                    // icon
                    this.searchIcon.setBackgroundColor(AppSettings.getMainColorInt2(context));
                } break;
                case 3: {
                    // icon
                    this.searchIcon.setImageResource(ShopUtils2.getSearchIcon());
                    // background
                    this.searchContainer.setBackgroundColor(AppSettings.getBackgroundColorInt2(context));
                } break;
                case 4: {
                    // icon
                    this.searchIcon.setImageResource(ShopUtils2.getSearchIcon());
                    // background
                    this.searchContainer.setBackgroundColor(AppSettings.getBackgroundColorInt2(context));
                } break;
                case 5: {
                    // background
                    this.searchContainer.setBackgroundColor(AppSettings.getBackgroundColorInt2(context));
                } break;
                case 6: {
                    // icon
                    this.searchIcon.setImageResource(ShopUtils2.getSearchIcon());
                    // background
                    this.searchContainer.setBackgroundColor(AppSettings.getBackgroundColorInt2(context));
                } break;
                case 7: {
                    // icon
                    this.searchIcon.setImageResource(ShopUtils2.getSearchIcon());
                    // background
                    this.searchContainer.setBackgroundColor(AppSettings.getBackgroundColorInt2(context));
                } break;
                // Ordinal 8 is the only branch that sets sort and filter icon images, and it sets
                // them even when the text step later hides those icons.
                case 8: {
                    // icon
                    this.searchIcon.setImageResource(ShopUtils2.getSearchIcon());
                    // icon
                    this.sortIcon.setImageResource(ShopUtils2.getSortIcon());
                    // icon
                    this.filterIcon.setImageResource(ShopUtils2.getFilterIcon());
                    // background
                    this.searchContainer.setBackgroundColor(AppSettings.getBackgroundColorInt2(context));
                } break;
                case 9: {
                    // icon
                    this.searchIcon.setImageResource(ShopUtils2.getSearchIcon());
                    // background
                    this.searchContainer.setBackgroundColor(AppSettings.getBackgroundColorInt2(context));
                } break;
            }

            // texts
            final TypefaceRegistry.FontWeight weight = TypefaceRegistry.FontWeight.REGULAR;

            // Ordinals 1 to 4 and 6 show find_product in the regular weight. Ordinal 5 shows
            // search in semi-bold. Ordinals 8 and 9 show search_q in the regular weight.
            switch (style.ordinal()) {
                case 1: {
                    this.searchTitle.setText(ShopUtils.getText(R.string.find_product));
                    // set the font weight
                    this.searchTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(weight, this.context));
                } break;
                case 2: {
                    this.searchTitle.setText(ShopUtils.getText(R.string.find_product));
                    // set the font weight
                    this.searchTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(weight, this.context));
                } break;
                case 3: {
                    this.searchTitle.setText(ShopUtils.getText(R.string.find_product));
                    // set the font weight
                    this.searchTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(weight, this.context));
                } break;
                case 4: {
                    this.searchTitle.setText(ShopUtils.getText(R.string.find_product));
                    // set the font weight
                    this.searchTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(weight, this.context));
                    } break;
                case 5: {
                    this.searchTitle.setText(ShopUtils.getText(R.string.search));
                    // set the font weight
                    this.searchTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, this.context));
                } break;
                case 6: {
                    this.searchTitle.setText(ShopUtils.getText(R.string.find_product));
                    // set the font weight
                    this.searchTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(weight, this.context));
                } break;
                // Only this branch reads mode and the sort and filter callbacks.
                case 8: {
                    this.searchTitle.setText(ShopUtils.getText(R.string.search_q));
                    // set the font weight
                    this.searchTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(weight, this.context));

                    // icons
                    this.sortIcon.setVisibility((this.mode == 2) && sortCallback != null ? View.VISIBLE : View.GONE);
                    // Together with the sort icon line above, each icon is visible only when mode
                    // is 2 and its own callback is set. For example, mode 2 with only a
                    // sortCallback shows the sort icon and sets the filter icon to GONE, so the
                    // filter icon takes no space. Any other mode hides both icons.
                    this.filterIcon.setVisibility((this.mode == 2) && filterCallback != null ? View.VISIBLE : View.GONE);

                    // Listeners are attached under the same condition as visibility, so a hidden
                    // icon never gets one. ReserveClickListener and CheckoutClickListener receive
                    // this object, not the callbacks.
                    if ((this.mode == 2)) {
                        if (this.sortCallback != null) {
                            this.sortIcon.setOnClickListener(new ReserveClickListener(this));
                        }
                        if (this.filterCallback != null) {
                            this.filterIcon.setOnClickListener(new CheckoutClickListener(this));
                        }
                    }
                } break;
                // Ordinal 9 shares the search_q text with ordinal 8 but has no sort or filter
                // icons to wire.
                case 9: {
                    this.searchTitle.setText(ShopUtils.getText(R.string.search_q));
                    // set the font weight
                    this.searchTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(weight, this.context));
                } break;
            }
        }
    }

}
