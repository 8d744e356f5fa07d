/*
 * Builds the shop's bottom tab bar in a single constructor pass. The options choose a style, and
 * the style chooses an ordered tab list. One inflated item per tab is added to an inflated bar,
 * which sits inside the given container. Two more passes over the item map give each item an icon
 * with the inactive tint, then its title, typeface, title visibility and click listener. The items
 * map is the state that outlives construction: it holds only the style's tabs, and setBadge later
 * updates badges through it. The static helpers answer per-style questions without needing an
 * instance.
 */
package app.shop.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdenor.shop.R;
import com.obdenor.shop.app.widget.obdenor.ObdenorBottomBar;

import app.config.model.AppConfig.NavigationStyle.NavigationTabBarOption;
import app.font.TypefaceRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bottom navigation bar: builds the tab items for the configured style,
 * sets their icons and titles and routes their clicks to the listener.
 */
public class BottomNavigationBar {

    /**
     * Parent that receives the inflated bar; it must be set in the options, because the
     * constructor calls addView on it once the bar inflates.
     */
    public final ViewGroup container;
    /**
     * Used once for the bar layout and once more for each tab item.
     */
    public final LayoutInflater inflater;
    /**
     * Passed to AppSettings for the inactive icon tint and to TypefaceRegistry for the badge and
     * title typeface.
     */
    public final Context context;

    /**
     * Decides the tab list in the constructor and, through showTitles, whether titles are shown.
     */
    public final NavigationTabBarOption style;
    /**
     * Receives tab selections from the per-tab click listeners. HomeClickListener casts it to
     * MainNavigationListener, so it has to be one for a HOME click to work.
     */
    public final TabListener listener;

    /**
     * One holder per tab of the current style, keyed by tab; filled only in the constructor and
     * read later by setBadge.
     */
    public HashMap<Tab, ItemHolder> items;

    /**
     * Each option field is copied here, so reassigning fields on the options object afterwards
     * does not change this bar.
     */
    public BottomNavigationBar(BottomNavigationBarOptions options) {
        this.container = options.container;
        this.inflater = options.inflater;
        this.context = options.context;
        this.style = options.style;
        this.listener = options.listener;
        this.items = new HashMap<>();

        // Inflated with no parent, so the layout's own root params are not applied; the bar is
        // added to the container with default params and becomes the parent of every tab item
        // below.
        ObdenorBottomBar root = (ObdenorBottomBar)this.inflater.inflate(R.layout.layout_bottom_navigation_bar, null);
        if (root != null) {
            this.container.addView(root);
        }

        // The order of this list is the on-screen order, because items are added to the bar in
        // this order below.
        List<Tab> tabs = new ArrayList<>();

        // A style with no case here leaves tabs empty. Then no items are created, and
        // setBadge ignores every tab.
        switch (this.style) {
            case TABBAR_1:
            {
                tabs.addAll(Arrays.asList(Tab.HOME, Tab.WISHLIST, Tab.SHOPPING_CART, Tab.PROFILE));
                break;
            }
            // The empty TABBAR_2 block has no break, so it falls through and gets the same five
            // tabs as TABBAR_4.
            case TABBAR_2: {}
            case TABBAR_4:
            {
                tabs.addAll(Arrays.asList(Tab.HOME, Tab.WISHLIST, Tab.SEARCH, Tab.SHOPPING_CART, Tab.PROFILE));
                break;
            }
            // Compared with TABBAR_4, MENU takes the place of HOME and WHATSAPP takes the place of
            // PROFILE.
            case TABBAR_3: {
                tabs.addAll(Arrays.asList(Tab.MENU, Tab.WISHLIST, Tab.SEARCH, Tab.WHATSAPP, Tab.SHOPPING_CART));
                break;
            }
            case TABBAR_5: {
                tabs.addAll(Arrays.asList(Tab.HOME, Tab.WISHLIST, Tab.CHAT, Tab.SHOPPING_CART, Tab.PROFILE));
                break;
            }
            // TABBAR_6 and TABBAR_8 share this list; in this class they differ only in showTitles,
            // which shows titles for TABBAR_8 alone.
            case TABBAR_6:
            case TABBAR_8:
            {
                tabs.addAll(Arrays.asList(Tab.HOME, Tab.WISHLIST, Tab.WHATSAPP, Tab.SHOPPING_CART, Tab.PROFILE));
                break;
            }
            case TABBAR_7: {
                tabs.addAll(Arrays.asList(Tab.HOME, Tab.WISHLIST, Tab.FACEBOOK_MESSENGER, Tab.SHOPPING_CART, Tab.PROFILE));
                break;
            }
        }

        // Each tab gets its own inflated item. Its icon, badge and title views are looked up once
        // and kept in a holder, so the later passes and setBadge work from the holder instead of
        // searching again.
        for (Tab tab : tabs) {
            FrameLayout item = (FrameLayout)this.inflater.inflate(R.layout.item_bottom_navigation_bar, null);

            ImageView icon = (ImageView)item.findViewById(R.id.bottom_navigation_icon);
            TextView badge = (TextView)item.findViewById(R.id.bottom_navigation_badge);
            TextView title = (TextView)item.findViewById(R.id.bottom_navigation_title);

            ItemHolder holder = new ItemHolder(item, icon, badge, title);
            // Each style's list holds distinct tabs, so no holder is ever replaced here, and the
            // map always matches the children added to the bar.
            this.items.put(tab, holder);

            // Every item gets the same weight of 1, so in a weighted linear layout the tabs split
            // the bar evenly; for example, five tabs each take a fifth.
            root.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }

        Context context = this.context;

        // HashMap iteration order is unspecified. That is harmless here, because each entry
        // changes only its own views and the screen order was fixed in the loop above.
        for (Map.Entry<Tab, ItemHolder> entry : this.items.entrySet()) {
            Tab key = entry.getKey();
            ItemHolder holder = entry.getValue();

            // Each case sets an image and then applies the same inactive tint from AppSettings.
            // NONE has no case, but it never appears in the map.
            switch (key) {
                case MENU: {
                    holder.icon.setImageResource(ShopUtils2.getMenuIcon());
                    holder.icon.setColorFilter(AppSettings.getTabBarIconsInactiveColorInt2(context));
                    break;
                }
                case HOME: {
                    holder.icon.setImageResource(ShopUtils2.getHomeIcon());
                    holder.icon.setColorFilter(AppSettings.getTabBarIconsInactiveColorInt2(context));
                    break;
                }
                case WISHLIST: {
                    holder.icon.setImageResource(ShopUtils2.getEmptyHeartIcon());
                    holder.icon.setColorFilter(AppSettings.getTabBarIconsInactiveColorInt2(context));
                    break;
                }
                case SEARCH: {
                    holder.icon.setImageResource(ShopUtils2.getSearchIcon());
                    holder.icon.setColorFilter(AppSettings.getTabBarIconsInactiveColorInt2(context));
                    break;
                }
                case SHOPPING_CART: {
                    holder.icon.setImageResource(ShopUtils2.getShoppingCartIcon());
                    holder.icon.setColorFilter(AppSettings.getTabBarIconsInactiveColorInt2(context));
                    break;
                }
                case PROFILE: {
                    // PROFILE, CHAT and WHATSAPP each list 41 variants. ShopUtils2.selectByIndex
                    // picks one using AppSettings.getIconSet2(), so all three follow the same
                    // configured icon set.
                    List<Integer> resources = Arrays.asList(R.drawable.ic_profile1, R.drawable.ic_profile2, R.drawable.ic_profile3, R.drawable.ic_profile4, R.drawable.ic_profile5, R.drawable.ic_profile6, R.drawable.ic_profile7, R.drawable.ic_profile8, R.drawable.ic_profile9, R.drawable.ic_profile10, R.drawable.ic_profile11, R.drawable.ic_profile12, R.drawable.ic_profile13, R.drawable.ic_profile14, R.drawable.ic_profile15, R.drawable.ic_profile16, R.drawable.ic_profile17, R.drawable.ic_profile18, R.drawable.ic_profile19, R.drawable.ic_profile20, R.drawable.ic_profile21, R.drawable.ic_profile22, R.drawable.ic_profile23, R.drawable.ic_profile24, R.drawable.ic_profile25, R.drawable.ic_profile26, R.drawable.ic_profile27, R.drawable.ic_profile28, R.drawable.ic_profile29, R.drawable.ic_profile30, R.drawable.ic_profile31, R.drawable.ic_profile32, R.drawable.ic_profile33, R.drawable.ic_profile34, R.drawable.ic_profile35, R.drawable.ic_profile36, R.drawable.ic_profile37, R.drawable.ic_profile38, R.drawable.ic_profile39, R.drawable.ic_profile40, R.drawable.ic_profile41);
                    holder.icon.setImageResource(ShopUtils2.selectByIndex(resources, AppSettings.getIconSet2()));
                    holder.icon.setColorFilter(AppSettings.getTabBarIconsInactiveColorInt2(context));
                    break;
                }
                case CHAT: {
                    List<Integer> resources =  Arrays.asList(R.drawable.ic_chat1, R.drawable.ic_chat2, R.drawable.ic_chat3, R.drawable.ic_chat4, R.drawable.ic_chat5, R.drawable.ic_chat6, R.drawable.ic_chat7, R.drawable.ic_chat8, R.drawable.ic_chat9, R.drawable.ic_chat10, R.drawable.ic_chat11, R.drawable.ic_chat12, R.drawable.ic_chat13, R.drawable.ic_chat14, R.drawable.ic_chat15, R.drawable.ic_chat16, R.drawable.ic_chat17, R.drawable.ic_chat18, R.drawable.ic_chat19, R.drawable.ic_chat20, R.drawable.ic_chat21, R.drawable.ic_chat22, R.drawable.ic_chat23, R.drawable.ic_chat24, R.drawable.ic_chat25, R.drawable.ic_chat26, R.drawable.ic_chat27, R.drawable.ic_chat28, R.drawable.ic_chat29, R.drawable.ic_chat30, R.drawable.ic_chat31, R.drawable.ic_chat32, R.drawable.ic_chat33, R.drawable.ic_chat34, R.drawable.ic_chat35, R.drawable.ic_chat36, R.drawable.ic_chat37, R.drawable.ic_chat38, R.drawable.ic_chat39, R.drawable.ic_chat40, R.drawable.ic_chat41);
                    holder.icon.setImageResource(ShopUtils2.selectByIndex(resources, AppSettings.getIconSet2()));
                    holder.icon.setColorFilter(AppSettings.getTabBarIconsInactiveColorInt2(context));
                    break;
                }
                case WHATSAPP: {
                    List<Integer> resources =  Arrays.asList(R.drawable.ic_whatsapp1, R.drawable.ic_whatsapp2, R.drawable.ic_whatsapp3, R.drawable.ic_whatsapp4, R.drawable.ic_whatsapp5, R.drawable.ic_whatsapp6, R.drawable.ic_whatsapp7, R.drawable.ic_whatsapp8, R.drawable.ic_whatsapp9, R.drawable.ic_whatsapp10, R.drawable.ic_whatsapp11, R.drawable.ic_whatsapp12, R.drawable.ic_whatsapp13, R.drawable.ic_whatsapp14, R.drawable.ic_whatsapp15, R.drawable.ic_whatsapp16, R.drawable.ic_whatsapp17, R.drawable.ic_whatsapp18, R.drawable.ic_whatsapp19, R.drawable.ic_whatsapp20, R.drawable.ic_whatsapp21, R.drawable.ic_whatsapp22, R.drawable.ic_whatsapp23, R.drawable.ic_whatsapp24, R.drawable.ic_whatsapp25, R.drawable.ic_whatsapp26, R.drawable.ic_whatsapp27, R.drawable.ic_whatsapp28, R.drawable.ic_whatsapp29, R.drawable.ic_whatsapp30, R.drawable.ic_whatsapp31, R.drawable.ic_whatsapp32, R.drawable.ic_whatsapp33, R.drawable.ic_whatsapp34, R.drawable.ic_whatsapp35, R.drawable.ic_whatsapp36, R.drawable.ic_whatsapp37, R.drawable.ic_whatsapp38, R.drawable.ic_whatsapp39, R.drawable.ic_whatsapp40, R.drawable.ic_whatsapp41);
                    holder.icon.setImageResource(ShopUtils2.selectByIndex(resources, AppSettings.getIconSet2()));
                    holder.icon.setColorFilter(AppSettings.getTabBarIconsInactiveColorInt2(context));
                    break;
                }
                case FACEBOOK_MESSENGER: {
                    // Messenger uses one fixed drawable, whatever the icon set setting is.
                    holder.icon.setImageResource(R.drawable.icon_fb_messenger);
                    holder.icon.setColorFilter(AppSettings.getTabBarIconsInactiveColorInt2(context));
                    break;
                }
            }
        }

        Context activityContext = this.context;
        // Every badge and title gets the REGULAR weight from the registry for this context.
        TypefaceRegistry.FontWeight weight = TypefaceRegistry.FontWeight.REGULAR;

        for (Map.Entry<Tab, ItemHolder> entry : this.items.entrySet()) {
            Tab key = entry.getKey();
            ItemHolder holder = entry.getValue();

            // Each case sets the title text, gives the badge and title the same typeface, and
            // hides the title when showTitles is false for this style. It then attaches a listener
            // that holds this bar, so clicks reach the bar's listener.
            switch (key) {
                case MENU: {
                    holder.title.setText(ShopUtils.getText(R.string.bottom_bar_menu));
                    holder.badge.setTypeface(TypefaceRegistry.getInstance().getTypeface(weight, activityContext));
                    holder.title.setTypeface(TypefaceRegistry.getInstance().getTypeface(weight, activityContext));
                    holder.title.setVisibility(showTitles(style) ? View.VISIBLE : View.GONE);
                    holder.root.setOnClickListener(new MenuClickListener(this));
                    break;
                }
                case HOME: {
                    holder.title.setText(ShopUtils.getText(R.string.bottom_bar_home));
                    holder.badge.setTypeface(TypefaceRegistry.getInstance().getTypeface(weight, activityContext));
                    holder.title.setTypeface(TypefaceRegistry.getInstance().getTypeface(weight, activityContext));
                    holder.title.setVisibility(showTitles(style) ? View.VISIBLE : View.GONE);
                    holder.root.setOnClickListener(new HomeClickListener(this));
                    break;
                }
                case WISHLIST: {
                    holder.title.setText(ShopUtils.getText(R.string.bottom_bar_wishlist));
                    holder.badge.setTypeface(TypefaceRegistry.getInstance().getTypeface(weight, activityContext));
                    holder.title.setTypeface(TypefaceRegistry.getInstance().getTypeface(weight, activityContext));
                    holder.title.setVisibility(showTitles(style) ? View.VISIBLE : View.GONE);
                    holder.root.setOnClickListener(new WishlistClickListener(this));
                    break;
                }
                case SEARCH: {
                    holder.title.setText(ShopUtils.getText(R.string.bottom_bar_search));
                    holder.badge.setTypeface(TypefaceRegistry.getInstance().getTypeface(weight, activityContext));
                    holder.title.setTypeface(TypefaceRegistry.getInstance().getTypeface(weight, activityContext));
                    holder.title.setVisibility(showTitles(style) ? View.VISIBLE : View.GONE);
                    holder.root.setOnClickListener(new SearchClickListener(this));
                    break;
                }
                case SHOPPING_CART: {
                    holder.title.setText(ShopUtils.getText(R.string.bottom_bar_shopping_cart));
                    holder.badge.setTypeface(TypefaceRegistry.getInstance().getTypeface(weight, activityContext));
                    holder.title.setTypeface(TypefaceRegistry.getInstance().getTypeface(weight, activityContext));
                    holder.title.setVisibility(showTitles(style) ? View.VISIBLE : View.GONE);
                    holder.root.setOnClickListener(new ShoppingCartClickListener(this));
                    break;
                }
                case PROFILE: {
                    holder.title.setText(ShopUtils.getText(R.string.bottom_bar_profile));
                    holder.badge.setTypeface(TypefaceRegistry.getInstance().getTypeface(weight, activityContext));
                    holder.title.setTypeface(TypefaceRegistry.getInstance().getTypeface(weight, activityContext));
                    holder.title.setVisibility(showTitles(style) ? View.VISIBLE : View.GONE);
                    holder.root.setOnClickListener(new ProfileClickListener(this));
                    break;
                }
                case CHAT: {
                    holder.title.setText(ShopUtils.getText(R.string.bottom_bar_chat));
                    holder.badge.setTypeface(TypefaceRegistry.getInstance().getTypeface(weight, activityContext));
                    holder.title.setTypeface(TypefaceRegistry.getInstance().getTypeface(weight, activityContext));
                    holder.title.setVisibility(showTitles(style) ? View.VISIBLE : View.GONE);
                    holder.root.setOnClickListener(new ChatClickListener(this));
                    break;
                }
                case WHATSAPP: {
                    // WHATSAPP and FACEBOOK_MESSENGER reuse the chat string, so CHAT, WHATSAPP and
                    // FACEBOOK_MESSENGER all carry the same title.
                    holder.title.setText(ShopUtils.getText(R.string.bottom_bar_chat));
                    holder.badge.setTypeface(TypefaceRegistry.getInstance().getTypeface(weight, activityContext));
                    holder.title.setTypeface(TypefaceRegistry.getInstance().getTypeface(weight, activityContext));
                    holder.title.setVisibility(showTitles(style) ? View.VISIBLE : View.GONE);
                    holder.root.setOnClickListener(new WhatsappShareClickListener(this));
                    break;
                }
                case FACEBOOK_MESSENGER: {
                    holder.title.setText(ShopUtils.getText(R.string.bottom_bar_chat));
                    holder.badge.setTypeface(TypefaceRegistry.getInstance().getTypeface(weight, activityContext));
                    holder.title.setTypeface(TypefaceRegistry.getInstance().getTypeface(weight, activityContext));
                    holder.title.setVisibility(showTitles(style) ? View.VISIBLE : View.GONE);
                    holder.root.setOnClickListener(new MessengerClickListener(this));
                    break;
                }
            }
        }
    }

    /**
     * Returns true for TABBAR_3, TABBAR_4 and TABBAR_8, and false for the other listed styles and
     * any unlisted value. For example, TABBAR_2 and TABBAR_4 share a tab list, but only TABBAR_4
     * shows titles.
     */
    public static boolean showTitles(NavigationTabBarOption style) {
        switch (style) {
            case TABBAR_1: case TABBAR_2: case TABBAR_5: case TABBAR_6: case TABBAR_7: {
                return false;
            }
            case TABBAR_4: case TABBAR_3: case TABBAR_8: {
                return true;
            }
            default: {
                return false;
            }
        }
    }

    /**
     * True only for TABBAR_3, the one style the constructor gives a MENU tab.
     */
    public static boolean hasMenuTab(NavigationTabBarOption style) {
        return style == NavigationTabBarOption.TABBAR_3;
    }

    /**
     * Only TABBAR_3 counts as a center style; every other value falls to default and returns
     * false.
     */
    public static boolean isCenterStyle(NavigationTabBarOption style) {
        switch (style) {
            case TABBAR_3: {
                return true;
            }
            default: {
                return false;
            }
        }
    }

    /**
     * Returns without effect for a tab the current style did not create, or when the item layout
     * has no badge view. A count of 0 hides the badge. Other counts are shown with a cap of 99, so
     * 7 shows "7" and 250 shows "99".
     */
    public void setBadge(Tab tab, int count) {
        ItemHolder item = this.items.get(tab);
        if (item == null) {
            return;
        }

        if (item.badge == null) {
            return;
        }

        if (count == 0) {
            item.badge.setVisibility(View.GONE);
        } else {
            item.badge.setText(String.valueOf(count > 99 ? 99 : count));
            item.badge.setVisibility(View.VISIBLE);
        }
    }

    /**
     * NONE is in no style's list, so it never gets an item, and setBadge ignores it.
     */
    public enum Tab {
        MENU, HOME, WISHLIST, SEARCH, CHAT, WHATSAPP, FACEBOOK_MESSENGER, SHOPPING_CART, PROFILE, NONE
    }

    /**
     * Called with the tab whose item was clicked; the per-tab click listeners reach it through the
     * bar's listener field.
     */
    public interface TabListener {
        void onItemSelected(Tab tab);
    }

    /**
     * A mutable parameter object that the constructor reads once. container and inflater default
     * to null and must be set first, because the constructor calls them. style defaults to
     * TABBAR_1, which gives HOME, WISHLIST, SHOPPING_CART and PROFILE.
     */
    public static final class BottomNavigationBarOptions {
        public ViewGroup container;
        public LayoutInflater inflater;
        public Context context;

        public NavigationTabBarOption style;

        public TabListener listener;

        public BottomNavigationBarOptions() {
            this.container = null;
            this.inflater =  null;
            this.context = null;

            this.style = NavigationTabBarOption.TABBAR_1;
            this.listener = null;
        }
    }

    /**
     * An inner class, so each holder also keeps a reference to its bar. badge can be null if the
     * item layout lacks that id, because findViewById returns null then; setBadge checks for this.
     */
    public class ItemHolder {
        public FrameLayout root;
        public ImageView icon;
        public TextView badge;
        public TextView title;

        public ItemHolder(FrameLayout root, ImageView icon, TextView badge, TextView title) {
            this.root = root;
            this.icon = icon;
            this.badge = badge;
            this.title = title;
        }
    }

}
