/*
 * Feeds a RecyclerView drawer from MenuItem2 entries, drawing back and close buttons with one
 * holder type and ordinary menu entries with another. updateItems swaps in new entries and the
 * current selection, then forces a full rebind. getItemViewType turns each entry into code 0, 1 or
 * 2, and onCreateViewHolder and onBindViewHolder switch on that same code to pick a layout, a
 * holder and its click target. The holders are inner classes that read selectedId and selectedType
 * from the adapter while binding, so highlighting follows whatever updateItems last stored.
 * Layout, typeface, indentation and highlighting all depend on the navigation menu option read
 * from AppSettings.
 */
package app.shop.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdenor.shop.R;

import java.util.ArrayList;
import java.util.List;

import app.config.model.AppConfig.NavigationStyle.NavigationMenuOption;
import app.config.model.MenuItem2.MenuItemType;
import app.drawer.SelectionMarker;
import app.font.TypefaceRegistry;
import app.model.ButtonMenuItem;
import app.model.MenuItem2;
import app.shop.util.AppSettings;

import app.common.CommonUtils;

public class DrawerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Final and created in the constructor, so updateItems refills this same list instead of
     * replacing it.
     */
    public final ArrayList<MenuItem2> items;

    /**
     * Selection callback given at construction; public so code holding this adapter can reach it.
     */
    public SelectionMarker listener;

    /**
     * Identifier of the highlighted entry; null means no entry is highlighted by id.
     */
    public Long selectedId = null;

    /**
     * When non-null, every menu entry of this type is highlighted, whatever its identifier.
     */
    public MenuItemType selectedType = null;


    public DrawerAdapter(SelectionMarker listener) {
        this.listener = listener;
        this.items = new ArrayList<>();
    }


    /**
     * Copies the entries and stores the selection before notifying, so rows rebind with the new
     * highlight; ArrayList.addAll throws NullPointerException for a null list, after clear has
     * already emptied the old one.
     */
    public void updateItems(List<MenuItem2> items, Long selectedId, MenuItemType selectedType) {
        this.items.clear();

        this.items.addAll(items);

        this.selectedId = selectedId;

        this.selectedType = selectedType;

        // A full refresh is needed because a selection change recolors rows whose entry did not
        // change.
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }


    // 0: back button, 1: close button, 2: regular menu item
    @Override
    public int getItemViewType(int position) {


        // ButtonMenuItem is tested first: it is passed to bind as a MenuItem2, so the later
        // MenuItem2 check would also match it and turn buttons into regular rows.
        if (items.get(position) instanceof ButtonMenuItem) {
            // A button type other than BACK or CLOSE leaves the switch and ends at -1.
            switch (((ButtonMenuItem) items.get(position)).getButtonType()) {
                case BACK:
                    return 0;
                case CLOSE:
                    return 1;
            }
        } else if (items.get(position) instanceof MenuItem2) {
            // Reached for every non-null entry that is not a button; a null entry fails both
            // instanceof tests.
            return 2;
        }


        // -1 matches no case in onCreateViewHolder or onBindViewHolder.
        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Uses the same codes as onCreateViewHolder, so each cast below matches the holder built
        // for that position.
        switch (getItemViewType(position)) {
            case 0:
            case 1:

                // Codes 0 and 1 come only from ButtonMenuItem entries, so this cast holds.
                ButtonMenuItem item = (ButtonMenuItem) items.get(position);

                DrawerViewHolder holder_ = (DrawerViewHolder) holder;

                // For buttons the click handler goes on the icon container rather than the whole
                // row, and the holder is cast again as ButtonViewHolder to reach it.
                holder_.bind(item);


                ((ButtonViewHolder) holder).iconContainer.setOnClickListener(new ButtonItemClickListener(this, item));

                break;

            case 2:
                MenuItem2 item2 = items.get(position);

                DrawerViewHolder holder2 = (DrawerViewHolder) holder;

                holder2.bind(item2);



                // Regular entries take clicks on the whole row.
                holder2.itemView.setOnClickListener(new ButtonItemClickListener(this, item2));

                // False only for a BRANDS entry with null or empty submenus; for example BRANDS
                // with zero submenus gives false, matching the invisible arrow in
                // MenuItemViewHolder.bind.
                boolean categoryClick = !(item2.getType() == MenuItemType.BRANDS && (item2.getSubMenus() == null || item2.getSubMenus().isEmpty()));

                // Must come after setOnClickListener, which makes the view clickable again and
                // would otherwise undo a false here.
                holder2.itemView.setClickable(categoryClick);

                break;
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Codes 0 and 1 get separate button layouts, code 2 a menu row layout.
        switch (viewType) {

            case 0:

                return new ButtonViewHolder(CommonUtils.inflate(parent, R.layout.item_drawer_3_button_start, parent, false));

            case 1:

                return new ButtonViewHolder(CommonUtils.inflate(parent, R.layout.item_drawer_3_button_end, parent, false));

            case 2:


                // MENU_4, MENU_7, MENU_8 and MENU_10 use item_drawer_2, any other option
                // item_drawer_1; the option is read when the holder is created, not when it is
                // bound.
                if (AppSettings.getNavigationMenu() == NavigationMenuOption.MENU_4 || AppSettings.getNavigationMenu() == NavigationMenuOption.MENU_7 || AppSettings.getNavigationMenu() == NavigationMenuOption.MENU_8 || AppSettings.getNavigationMenu() == NavigationMenuOption.MENU_10) {
                    return new MenuItemViewHolder(CommonUtils.inflate(parent, R.layout.item_drawer_2, parent, false));
                } else {
                    return new MenuItemViewHolder(CommonUtils.inflate(parent, R.layout.item_drawer_1, parent, false));
                }

        }

        return null;
    }


    /**
     * Shared base so onBindViewHolder can call bind without knowing the concrete holder; being
     * inner, subclasses read the adapter's selection fields directly.
     */
    public abstract class DrawerViewHolder extends RecyclerView.ViewHolder {

        public DrawerViewHolder(View itemView) {
            super(itemView);
        }


        public abstract void bind(MenuItem2 item);

    }


    public class MenuItemViewHolder extends DrawerViewHolder {
        public TextView titleView;

        public ImageView arrowView;

        /**
         * The typeface is fixed once per holder: MEDIUM for MENU_1, MENU_5 and MENU_9, REGULAR for
         * any other option.
         */
        public MenuItemViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.title);
            arrowView = itemView.findViewById(R.id.arrow);


            if (AppSettings.getNavigationMenu() == NavigationMenuOption.MENU_1 || AppSettings.getNavigationMenu() == NavigationMenuOption.MENU_5 || AppSettings.getNavigationMenu() == NavigationMenuOption.MENU_9) {
                titleView.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.MEDIUM, titleView.getContext()));
            } else {
                titleView.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, titleView.getContext()));
            }
        }


        @Override
        public void bind(MenuItem2 item) {
            NavigationMenuOption navigationMenu = AppSettings.getNavigationMenu();
            // Indents the title by root level for MENU_1, 4, 5, 7, 8, 9 and 10; any other option
            // shows the plain name. Root level 2 gives eight leading spaces.
            if (navigationMenu == NavigationMenuOption.MENU_1 || AppSettings.getNavigationMenu() == NavigationMenuOption.MENU_4 ||
                    AppSettings.getNavigationMenu() == NavigationMenuOption.MENU_5 || AppSettings.getNavigationMenu() == NavigationMenuOption.MENU_7
                    || AppSettings.getNavigationMenu() == NavigationMenuOption.MENU_8 || AppSettings.getNavigationMenu() == NavigationMenuOption.MENU_9 || AppSettings.getNavigationMenu() == NavigationMenuOption.MENU_10) {

                titleView.setText(indicent(item.getName(), item.getRootLevel()));
            } else {
                titleView.setText(item.getName());
            }


            // A type match wins first; otherwise a null selectedId or a differing identifier gives
            // the normal text color, and only a matching identifier is highlighted.
            if (selectedType != null && selectedType == item.getType()) {
                titleView.setTextColor(AppSettings.getMainColorInt2(titleView.getContext()));
            } else if (selectedId == null || selectedId != item.getIdentifier()) {
                titleView.setTextColor(titleView.getContext().getResources().getColor(R.color.material_drawer_primary_text));
            } else {
                titleView.setTextColor(AppSettings.getMainColorInt2(titleView.getContext()));
            }


            // Hidden only for BRANDS entries without submenus; INVISIBLE keeps the arrow's space
            // so titles stay aligned.
            arrowView.setVisibility(item.getType() != MenuItemType.BRANDS || item.getSubMenus() != null && !item.getSubMenus().isEmpty() ? View.VISIBLE : View.INVISIBLE);

        }

    }


    // Prefixes the text with four spaces per indent level
    private String indicent(String text, int indent) {
        // new char[n] starts filled with '\0', each turned into a space; indent 3 gives 12 spaces,
        // and a negative indent throws NegativeArraySizeException.
        return new String(new char[indent * 4]).replace('\0', ' ') + text;
    }


    public class ButtonViewHolder extends DrawerViewHolder {

        public ImageView iconView;
        public FrameLayout iconContainer;

        public ButtonViewHolder(View itemView) {
            super(itemView);


            // Click target that onBindViewHolder wires for back and close rows.
            iconContainer = itemView.findViewById(R.id.icon_container);


            iconView = itemView.findViewById(R.id.icon);
        }


        @Override
        public void bind(MenuItem2 item) {
            ButtonMenuItem item_ = (ButtonMenuItem) item;

            // Chooses the backward or close icon from the button type.
            if (item_.getButtonType() == ButtonMenuItem.ButtonType.BACK) {
                iconView.setImageDrawable(iconView.getContext().getDrawable(R.drawable.icon_menu_backward));
            } else if (item_.getButtonType() == ButtonMenuItem.ButtonType.CLOSE) {
                iconView.setImageDrawable(iconView.getContext().getDrawable(R.drawable.icon_menu_close));
            }
        }
    }


}
