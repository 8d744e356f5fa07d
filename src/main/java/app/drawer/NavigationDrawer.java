/*
 * Builds and drives a side navigation drawer on top of a MaterialDrawer `DrawerBuilder`, with
 * layout, width and click behaviour chosen by the ordinal of the configured navigation menu style.
 * The constructor inflates one of two custom views: a layout with two stacked RecyclerViews that
 * swap places to show nested menus, or a tabbed single-list layout for ordinal 2. `buildRootMenu`
 * turns config menu items into `app.model.MenuItem2` trees, each item numbered by depth and by a
 * running counter, using `buildLevels`, `addCategoryEntries` and `addBrandEntries`, with
 * `countItems` keeping the counters in step. `handleItemClick` either hands an item to the
 * callback or pushes its sub menu onto `menuStack` and calls `animateSlide`. `currentPanel`,
 * `animating` and the selection fields are shared between these handlers, the drawer listener and
 * `updateSelection`.
 */
package app.drawer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;

import androidx.recyclerview.widget.RecyclerView;

import app.shop.adapter.DrawerAdapter;
import app.shop.adapter.MenuAdapter;
import app.shop.util.AppSettings;
import app.shop.util.HtmlUtils;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;
import app.model.ButtonMenuItem;
import app.model.MenuCategoryItem;
import app.catalog.model2.CatalogData;
import app.config.model.Banner;
import app.config.model.AppConfig.NavigationStyle.NavigationMenuOption;
import app.config.model.MenuItem2;

import com.obdenor.shop.R;
import com.obdenor.shop.app.activity.MainActivity;
import com.google.android.material.tabs.TabLayout;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/**
 * Holds the built drawer together with the state that its click, slide and close handlers share,
 * so one instance must serve a single drawer.
 */
public class NavigationDrawer implements SelectionMarker {
    public final LayoutInflater inflater;
    public final Context context;
    public final ItemDecorationMarker callback;
    public final Drawer drawer;
    /**
     * One entry per open menu level: index 0 is treated as the root menu and the top entry is what
     * the visible panel shows. `handleItemClick` pushes and pops entries, and `onDrawerClosed`
     * trims the stack back to the root.
     */
    public Stack<List<app.model.MenuItem2>> menuStack;
    /**
     * A value of 1 means `mainRecycler` is on screen; any other value means `subRecycler` is.
     * `animateSlide` flips it between 1 and 2 only when a slide has finished.
     */
    public int currentPanel = 1;
    /**
     * True from the start to the end of a slide animation. `handleItemClick` and `animateSlide`
     * return at once while it is set, so a quick second tap cannot start a second slide over the
     * first.
     */
    public boolean animating = false;
    /**
     * Assigned only for the styles that inflate `layout_drawer_1`. With ordinal 2 both stay null
     * and `drawerRecycler` is used instead.
     */
    public RecyclerView mainRecycler, subRecycler;
    public RecyclerView drawerRecycler;
    /**
     * Assigned only for ordinal 2, together with `drawerRecycler`.
     */
    public TabLayout tabLayout;
    /**
     * Read only by `updateSelection`, which skips the ordinal-2 branch while both lists are null.
     */
    public List<MenuCategoryItem> primaryItems;
    public List<MenuCategoryItem> secondaryItems;
    /**
     * Selection passed to the adapters by `updateSelection`, `animateSlide` and `onDrawerClosed`
     * so they can mark the chosen row.
     */
    public Long selectedId = null;
    public MenuItem2.MenuItemType selectedType = null;

    // switches below are on the ordinal of the configured menu style
    public NavigationDrawer(DrawerConfig cfg) {
        // The stack is created first because the close listener registered below reads it.
        this.menuStack = new Stack<>();
        this.inflater = cfg.inflater;
        this.context = cfg.context;
        this.callback = cfg.callback;
        ViewGroup contentView = null;
        DrawerBuilder drawerBuilder = new DrawerBuilder();
        // The drawer is attached to the activity's content root, `android.R.id.content`.
        drawerBuilder.withRootView((ViewGroup) cfg.activity.findViewById(android.R.id.content));
        drawerBuilder.withActivity(cfg.activity);
        // Ordinals 0, 1 and 3 to 10 share the two-panel layout, and ordinal 2 gets the tabbed one.
        // Any other ordinal leaves `contentView` null, so no custom view is set.
        switch (AppSettings.getNavigationMenu().ordinal()) {
            case 0:
            case 1:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                contentView = ((ViewGroup) inflater.inflate(R.layout.layout_drawer_1, null, false));
                // Top padding equal to the status bar height keeps the first row below the status
                // bar.
                contentView.setPaddingRelative(0, ShopUtils2.getStatusBarHeight(context), 0, 0);
                contentView.setBackgroundColor(AppSettings.getBackgroundColorInt2(context));
                mainRecycler = contentView.findViewById(R.id.drawer_items_recyclerview_1);
                subRecycler = contentView.findViewById(R.id.drawer_items_recyclerview_2);
                mainRecycler.setBackgroundColor(AppSettings.getBackgroundColorInt2(context));
                subRecycler.setBackgroundColor(AppSettings.getBackgroundColorInt2(context));
                break;
            case 2: // LOFTY
                contentView = ((ViewGroup) inflater.inflate(R.layout.layout_drawer_2, null, false));
                contentView.setPaddingRelative(0, ShopUtils2.getStatusBarHeight(context), 0, 0);
                contentView.setBackgroundColor(AppSettings.getBackgroundColorInt2(context));
                drawerRecycler = contentView.findViewById(R.id.drawer_items_recyclerview);
                tabLayout = contentView.findViewById(R.id.tab_layout);
                drawerRecycler.setBackgroundColor(AppSettings.getBackgroundColorInt2(context));
                // The tab background is a state list whose first two children are recoloured in
                // place: child 0 gets the background colour passed through `scaleColor` with
                // factor 0.7, and child 1 gets the plain background colour. Which tab state each
                // child serves is set by the order in the drawable resource.
                StateListDrawable stateListDrawable = ((StateListDrawable) context.getDrawable(R.drawable.background_lofty_drawer_tab));
                Drawable[] drawableContainerChildren = ((DrawableContainer.DrawableContainerState) stateListDrawable
                        .getConstantState()).getChildren();
                GradientDrawable gradientDrawable = (GradientDrawable) drawableContainerChildren[0];
                gradientDrawable.setColor(ShopUtils2.scaleColor(AppSettings.getBackgroundColorInt2(context), 0.7f));
                gradientDrawable = (GradientDrawable) drawableContainerChildren[1];
                gradientDrawable.setColor(AppSettings.getBackgroundColorInt2(context));
                tabLayout.setBackground(stateListDrawable);
                break;
            default:
                break;
        }
        // Null here only for ordinals outside 0 to 10, which keep the builder's own content.
        if (contentView != null) {
            drawerBuilder.withCustomView(contentView);
        }
        // Full screen width for the sliding styles, and three quarters for ordinal 2 using integer
        // division: for a 1080 px screen that is 1080 - 270 = 810, and for 1081 px it is 1081 -
        // 270 = 811. Ordinals 0, 4, 8 and any other get -1 instead of a pixel width.
        switch (AppSettings.getNavigationMenu().ordinal()) {
            case 1:
            case 3:
            case 5:
            case 6:
            case 7:
            case 9:
            case 10:
                drawerBuilder.withDrawerWidthPx(ShopUtils2.getScreenSize(context).x);
                break;
            case 2:
                drawerBuilder.withDrawerWidthPx(ShopUtils2.getScreenSize(context).x - ShopUtils2.getScreenSize(context).x / 4);
                break;
            default:
                drawerBuilder.withDrawerWidthPx(-1);
                break;
        }
        drawerBuilder.withDisplayBelowStatusBar(true);
        drawerBuilder.withTranslucentStatusBar(false);
        drawerBuilder.withOnDrawerListener(new Drawer.OnDrawerListener() {
            // drawer closed: return to the root menu
            @Override
            public void onDrawerClosed(View view) {
                // Only the sliding styles reset on close. Other styles keep their single list as
                // it is.
                switch (AppSettings.getNavigationMenu().ordinal()) {
                    case 1:
                    case 3:
                    case 5:
                    case 6:
                    case 7:
                    case 9:
                    case 10:
                        if (NavigationDrawer.this.menuStack.size() > 1) {
                            // Clearing the sub list view removes every entry above index 0 in one
                            // call; for example, a stack of size 3 loses indices 1 and 2. The root
                            // list is then loaded into whichever panel is current, and
                            // `currentPanel` and the panel translations are left unchanged.
                            NavigationDrawer.this.menuStack.subList(1, NavigationDrawer.this.menuStack.size()).clear();
                            ((DrawerAdapter) getRecyclerView(true).getAdapter())
                                    .updateItems(NavigationDrawer.this.menuStack.peek(), selectedId, selectedType);
                        }
                        break;
                }
            }

            // drawer opened: hide the soft keyboard
            @Override
            public void onDrawerOpened(View view) {
                // The keyboard is hidden only when some view has focus, because its window token
                // is needed for the call.
                if (!(cfg.activity.getCurrentFocus() == null)) {
                    InputMethodManager inputMethodManager = (InputMethodManager) cfg.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(cfg.activity.getCurrentFocus().getWindowToken(), 0);
                }
            }

            // drawer slide: move the main content along
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Only `MENU_3` moves the page along with the drawer, by the drawer width times
                // the slide offset: an 800 px drawer at offset 0.5 shifts `parent_layout` by 400
                // px. The view is looked up again on every slide event.
                if (AppSettings.getNavigationMenu() == NavigationMenuOption.MENU_3) {
                    float moveFactor = (drawerView.getWidth() * slideOffset);
                    NavigationDrawer.this.drawer.getDrawerLayout().getRootView().findViewById(R.id.parent_layout).setTranslationX(moveFactor);
                }
            }
        });

        // build the drawer layout and its slider
        this.drawer = drawerBuilder.build();
    }

    /**
     * Returns a new `ArrayList` holding one `clone()` of each element, so later inserts and edits
     * leave the caller's list alone. An empty input gives an empty list; a null input throws at
     * `src.size()`. The `ArrayList` result is what the casts in `buildRootMenu` rely on.
     */
    public final List<MenuItem2> copyMenuItems(List<MenuItem2> src) {
        ArrayList<MenuItem2> dist = new ArrayList<>(src.size());
        Iterator<MenuItem2> srcIter = src.iterator();
        while (true) {
            if (!srcIter.hasNext())
                break;
            dist.add(((MenuItem2) srcIter.next().clone()));
        }
        return dist;
    }

    /**
     * Programmatically closes the navigation drawer.
     */
    public void closeDrawer() {
        // Also checks the drawer layout, so a call before the layout exists does nothing.
        if (drawer != null && drawer.getDrawerLayout() != null)
            drawer.closeDrawer();
    }

    /**
     * With `current` true this returns the panel on screen, and with false the hidden one. When
     * `currentPanel` is 1 that is main and sub respectively, and after each finished slide the
     * roles swap. Ordinal 2 ignores the flag and returns `drawerRecycler`; unknown ordinals return
     * null.
     */
    public final RecyclerView getRecyclerView(boolean current) {
        switch (AppSettings.getNavigationMenu().ordinal()) {
            case 0:
            case 1:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                if (current) {
                    return currentPanel == 1 ? mainRecycler : subRecycler;
                } else {
                    return currentPanel == 1 ? subRecycler : mainRecycler;
                }
            case 2:
                return drawerRecycler;
            default:
                break;
        }
        return null;
    }

    /**
     * Works on a copy, so the Home, Settings and Brands entries inserted below never reach the
     * caller's list. The result is a tree of `app.model.MenuItem2` items numbered in depth-first
     * order.
     */
    public final List<app.model.MenuItem2> buildRootMenu(List<MenuItem2> menuItems) {
        List<MenuItem2> rootList = copyMenuItems(menuItems);
        // `MENU_4` puts Home at index 0 and Settings at index 1, ahead of the configured items.
        if (AppSettings.getNavigationMenu() == NavigationMenuOption.MENU_4) {
            MenuItem2 homeItem = new MenuItem2(ShopUtils.getText(R.string.bottom_bar_home),
                    MenuItem2.MenuItemType.UI_HOME.id()
            );
            ((ArrayList<MenuItem2>) rootList).add(0, homeItem);
            MenuItem2 settingsItem = new MenuItem2(ShopUtils.getText(R.string.settings),
                    MenuItem2.MenuItemType.UI_SETTINGS.id()
            );
            ((ArrayList<MenuItem2>) rootList).add(1, settingsItem);
        }
        if (AppSettings.getNavigationMenu() == NavigationMenuOption.MENU_9) {
            // inserts brands menu item before the last item, or at position 0 if the list is empty
            ((ArrayList<MenuItem2>) rootList).add(((ArrayList<MenuItem2>) rootList).size() - 1 < 0 ? 0 : ((ArrayList<MenuItem2>) rootList).size() - 1, new MenuItem2(
                    ShopUtils.getText(R.string.brands_menu),
                    MenuItem2.MenuItemType.UI_BRANDS.id()
            ));
        }
        List<app.model.MenuItem2> builtList;
        // `MENU_1`, `MENU_5` and `MENU_9` flatten the menu to two levels. Each top item (level 0)
        // is followed by its direct sub items (level 1), with one counter running across the whole
        // list, so [A(a1, a2), B] becomes A 0, a1 1, a2 2, B 3. Deeper sub items are dropped, and
        // no entry keeps a sub list.
        if ((AppSettings.getNavigationMenu() == NavigationMenuOption.MENU_1) || (AppSettings.getNavigationMenu() == NavigationMenuOption.MENU_5) || (
                AppSettings.getNavigationMenu() == NavigationMenuOption.MENU_9)
        ) {
            ArrayList<app.model.MenuItem2> ret = new ArrayList<app.model.MenuItem2>();
            int counter = 0;
            MenuItem2 next;
            Iterator<MenuItem2> it = ((ArrayList<MenuItem2>) rootList).iterator();
            while (true) {
                if (!it.hasNext())
                    break;
                next = it.next();
                ret.add(new app.model.MenuItem2(0, counter++, next, null));
                if (next.getSubMenus() != null && !next.getSubMenus().isEmpty()) {
                    Iterator<MenuItem2> it2 = next.getSubMenus().iterator();
                    while (true) {
                        if (!it2.hasNext())
                            break;
                        MenuItem2 sub = it2.next();
                        ret.add(new app.model.MenuItem2(1, counter++, sub, null));
                    }
                }
            }
            // Because the flattened entries carry no sub lists, only `BRANDS`-type entries are
            // expanded here, and the counters are reassigned from 0.
            builtList = this.addBrandEntries(0, 0, ret, true);
        } else if ((AppSettings.getNavigationMenu() == NavigationMenuOption.MENU_4) || (
                AppSettings.getNavigationMenu() == NavigationMenuOption.MENU_7) || (
                AppSettings.getNavigationMenu() == NavigationMenuOption.MENU_8)
        ) {
            // `MENU_4`, `MENU_7` and `MENU_8` build the tree without parent copies, then expand
            // catalog categories and brands, both adding a copy of each expanded parent at the
            // head of its sub list.
            List<app.model.MenuItem2> b1 = this.buildLevels(0, 0, rootList, false);
            List<app.model.MenuItem2> b2 = this.addCategoryEntries(0, 0, b1, true);
            builtList = this.addBrandEntries(0, 0, b2, true);
        } else {
            List<app.model.MenuItem2> builtList1 = this.buildLevels(0, 0, rootList, false);
            builtList = this.addBrandEntries(0, 0, builtList1, true);
        }
        return builtList;
    }

    /**
     * Despite its name, `level` acts as a running position counter shared by every row. Rows are
     * the given sub menus (`SUBITEM`), then each menu item (`ITEM`) followed by its direct sub
     * items (`SUBCATEGORY`), then Home and Settings. For `level` 0, sub menus [s] and items
     * [A(a1), B], the order is s 0, A 1, a1 2, B 3, Home 4, Settings 5.
     */
    public final List<MenuCategoryItem> buildMenuItems(long level, ArrayList<MenuItem2> subMenus, List<MenuItem2> menuItems) {
        ArrayList<MenuCategoryItem> ret = new ArrayList<>();
        if (subMenus != null) {
            Iterator<MenuItem2> it = subMenus.iterator();
            while (true) {
                if (!it.hasNext())
                    break;
                MenuItem2 subCategory = it.next();
                ret.add(new MenuCategoryItem(0, level++, subCategory, MenuCategoryItem.MenuType.SUBITEM));
            }
        }
        Iterator<MenuItem2> it2 = menuItems.iterator();
        while (true) {
            if (!it2.hasNext())
                break;
            MenuItem2 category = it2.next();
            // Both branches add the item as `ITEM`; the null check only keeps the sub item loop
            // from running on a null list. An empty list reaches the loop and adds nothing.
            if (category.getSubMenus() == null) {
                ret.add(new MenuCategoryItem(0, level++, category, MenuCategoryItem.MenuType.ITEM));
                continue;
            } else {
                ret.add(new MenuCategoryItem(0, level++, category, MenuCategoryItem.MenuType.ITEM));
            }
            Iterator<MenuItem2> it22 = category.getSubMenus().iterator();
            while (true) {
                if (!it22.hasNext())
                    break;
                MenuItem2 subCategory = it22.next();
                ret.add(new MenuCategoryItem(0, level++, subCategory, MenuCategoryItem.MenuType.SUBCATEGORY));
            }
        }
        ret.add(new MenuCategoryItem(
                0,
                level,
                new MenuItem2(ShopUtils.getText(R.string.bottom_bar_home),
                        MenuItem2.MenuItemType.UI_HOME.id()
                ),
                MenuCategoryItem.MenuType.HOME
        ));
        // `level` is not incremented after Home, so Settings takes `level + 1` directly.
        ret.add(new MenuCategoryItem(
                0,
                level + 1,
                new MenuItem2(ShopUtils.getText(R.string.settings),
                        MenuItem2.MenuItemType.UI_SETTINGS.id()
                ), MenuCategoryItem.MenuType.SETTINGS
        ));
        return ret;
    }

    /**
     * Counts every item in the tree at every depth: [A(a1, a2(b)), B] gives A 1 + a1 1 + a2 1 + b
     * 1 + B 1 = 5. The builders use it to move their counter past a whole subtree, which keeps
     * numbers unique in depth-first order.
     */
    public final int countItems(List<app.model.MenuItem2> x) {
        int r = 0;
        Iterator<app.model.MenuItem2> it = x.iterator();
        while (true) {
            if (!it.hasNext())
                break;
            app.model.MenuItem2 child = it.next();
            r += 1;
            if (child.getSubMenus() != null) {
                r += this.countItems(child.getSubMenus());
            }
        }
        return r;
    }

    /**
     * Returns the navigation drawer visibility state.
     *
     * @return <code>true</code> if open, <code>false</code> otherwise.
     */
    public boolean isDrawerOpen() {
        return drawer != null && drawer.isDrawerOpen();
    }

    // x: also insert a copy of the parent as the first entry of its sub list
    public final List<app.model.MenuItem2> addBrandEntries(int level, int counter, List<app.model.MenuItem2> menuItems, boolean x) {
        ArrayList<app.model.MenuItem2> ret = new ArrayList<>();
        app.model.MenuItem2 category;
        // The loop's `counter++` also runs after each `continue`, so every item, including a
        // skipped brand item, advances the counter by one.
        for (Iterator<app.model.MenuItem2> it = menuItems.iterator(); it.hasNext(); counter++) {
            category = it.next();
            if (category.getType() == MenuItem2.MenuItemType.BRANDS) {
                if (!ShopUtils.getStartupData().getBrands().isEmpty()) {
                    int brandCounter = counter + 1;
                    ArrayList<app.model.MenuItem2> subList = new ArrayList<>();
                    for (Iterator<Banner> it2 = ShopUtils.getStartupData().getBrands().iterator(); it2.hasNext(); brandCounter++) {
                        Banner brand = it2.next();
                        subList.add(new app.model.MenuItem2(
                                level + 1,
                                brandCounter,
                                brand.getTitle(),
                                MenuItem2.MenuItemType.BRAND.id(),
                                String.valueOf(brand.getId()),
                                null
                        ));
                    }
                    // With `counter` c and two brands, the parent gets c and the brands c+1 and
                    // c+2. `countItems` then moves `counter` to c+2, before any copy is added.
                    ret.add(new app.model.MenuItem2(level, counter, category.getName(), category.getType().id(),
                            category.getUrl(), subList
                    ));
                    counter += countItems(subList);
                    if (!x) {
                        continue;
                    }
                    // The copy row is not in the earlier count, so this step gives it c+n+1, and
                    // the loop then gives the next item c+n+2. With c 0 and two brands: parent 0,
                    // brands 1 and 2, copy 3, next item 4. The copy sits at index 0 but carries
                    // the highest number.
                    counter++;
                    subList.add(0, new app.model.MenuItem2(
                            level,
                            counter,
                            category.getName(),
                            category.getType().id(),
                            category.getUrl(),
                            null
                    ));
                }
            } else if (category.getSubMenus() != null && !category.getSubMenus().isEmpty()) {
                // Sub items are numbered from the parent's number plus one, matching the
                // depth-first order of `buildLevels`.
                List<app.model.MenuItem2> subList = this.addBrandEntries(category.getRootLevel() + 1, counter + 1,
                        category.getSubMenus(), false
                );
                ret.add(new app.model.MenuItem2(
                        category.getRootLevel(),
                        counter,
                        category.getName(),
                        category.getType().id(),
                        category.getUrl(),
                        subList
                ));
                counter += countItems(subList);
            } else {
                ret.add(new app.model.MenuItem2(category.getRootLevel(), counter, category));
            }
        }
        return ret;
    }

    /**
     * Each item whose url parses to an id found in the product category tree is expanded from the
     * catalog. Its sub categories become children and are expanded recursively, so deeper catalog
     * levels are filled in, while a catalog leaf becomes a childless `CATEGORY` item. Items whose
     * url gives no matching category keep their own sub menus, recursed with the same `x`.
     * Numbering and the copy row follow the same pattern as `addBrandEntries`: parent c, subtree
     * c+1 to c+k, copy c+k+1, next item c+k+2.
     */
    public final List<app.model.MenuItem2> addCategoryEntries(int level, int counter, List<app.model.MenuItem2> menuItems, boolean x) {
        ArrayList<app.model.MenuItem2> ret = new ArrayList<>();
        app.model.MenuItem2 category;
        for (Iterator<app.model.MenuItem2> it = menuItems.iterator(); it.hasNext(); counter++) {
            category = it.next();
            String url = category.getUrl();
            ArrayList<CatalogData.Category> productCategories = ShopUtils.getStartupData().getProductCategories();
            Long categoryId = ShopUtils2.parseLongOrNull(url);
            CatalogData.Category c = categoryId != null
                    ? HtmlUtils.findCategoryInTree(categoryId, productCategories)
                    : null;
            if (c != null) {
                if (c.getSubCategories() != null && !c.getSubCategories().isEmpty()) {
                    // The levels and numbers given to these temporary children are replaced,
                    // because the recursive call below rebuilds each one at `level + 1` and
                    // numbers it from `counter + 1`.
                    int subCounter = counter + 1;
                    ArrayList<app.model.MenuItem2> subList = new ArrayList<>();
                    for (Iterator<CatalogData.Category> it2 = c.getSubCategories().iterator(); it2.hasNext(); subCounter++) {
                        CatalogData.Category sc = it2.next();
                        subList.add(new app.model.MenuItem2(
                                level,
                                subCounter,
                                sc.getName(),
                                MenuItem2.MenuItemType.NONE.id(),
                                String.valueOf(sc.getId()),
                                null
                        ));
                    }
                    List<app.model.MenuItem2> subList2 = this.addCategoryEntries(level + 1, counter + 1, subList, x);
                    ret.add(new app.model.MenuItem2(level, counter, category.getName(),
                            category.getType().id(), category.getUrl(), subList2
                    ));
                    counter += countItems(subList2);
                    if (!x) {
                        continue;
                    }
                    counter++;
                    // In the catalog branch the parent copy is always typed `CATEGORY`, whatever
                    // type the parent had.
                    subList2.add(0, new app.model.MenuItem2(
                            level,
                            counter,
                            category.getName(),
                            MenuItem2.MenuItemType.CATEGORY.id(),
                            category.getUrl(),
                            null
                    ));
                } else {
                    ret.add(new app.model.MenuItem2(
                            level,
                            counter,
                            category.getName(),
                            MenuItem2.MenuItemType.CATEGORY.id(),
                            category.getUrl(),
                            null
                    ));
                }
            } else if (category.getSubMenus() == null || category.getSubMenus().isEmpty()) {
                ret.add(new app.model.MenuItem2(level, counter, category.getName(), category.getType().id(),
                        category.getUrl(), null
                ));
            } else {
                List<app.model.MenuItem2> subList = this.addCategoryEntries(level + 1, counter + 1, category.getSubMenus(),
                        x
                );
                ret.add(new app.model.MenuItem2(level, counter, category.getName(), category.getType().id(),
                        category.getUrl(), subList
                ));
                counter += countItems(subList);
                if (!x) {
                    continue;
                }
                counter++;
                subList.add(0, new app.model.MenuItem2(level, counter, category.getName(), category.getType().id(),
                        category.getUrl(), null
                ));
            }
        }
        return ret;
    }

    /**
     * Converts config items to `app.model.MenuItem2` with a depth `level` and a depth-first
     * number. For [A(a1, a2), B] from 0 with `x` false: A 0, a1 1, a2 2, then `cnt` moves to 2 and
     * the loop makes B 3. With `x` true, each parent also gets a copy at the head of its sub list
     * numbered `++cnt` (3 here), which pushes B to 4. Nested copies are already inside `subList`
     * when it is counted.
     */
    public final List<app.model.MenuItem2> buildLevels(int level, int counter, List<MenuItem2> menuItems, boolean x) {
        int cnt = counter;
        ArrayList<app.model.MenuItem2> ret = new ArrayList<>();
        MenuItem2 category;
        for (Iterator<MenuItem2> it = menuItems.iterator(); it.hasNext(); cnt++) {
            category = it.next();
            if (category.getSubMenus() != null && !category.getSubMenus().isEmpty()) {
                List<app.model.MenuItem2> subList = this.buildLevels(level + 1, cnt + 1, category.getSubMenus(), x);
                ret.add(new app.model.MenuItem2(level, cnt, category, subList));
                cnt += countItems(subList);
                if (!x) {
                    continue;
                }
                subList.add(0, new app.model.MenuItem2(level, ++cnt, category, null));
                continue;
            }
            ret.add(new app.model.MenuItem2(level, cnt, category, null));
        }
        return ret;
    }

    /**
     * Programmatically opens the navigation drawer.
     */
    public void openDrawer() {
        // Unlike `closeDrawer`, only a null drawer is checked here.
        if (drawer != null)
            drawer.openDrawer();
    }

    public void handleItemClick(app.model.MenuItem2 item) {
        // Every click is dropped while a slide runs, so the stack and the visible panel cannot
        // fall out of step.
        if (animating)
            return;
        // The back or close row at the top of a sub menu: back slides to the menu below it,
        // close shuts the drawer (closing resets the stack to the root menu).
        if (item instanceof ButtonMenuItem) {
            if (((ButtonMenuItem) item).getButtonType() == ButtonMenuItem.ButtonType.CLOSE) {
                closeDrawer();
            } else if (menuStack.size() > 1) {
                menuStack.pop();
                animateSlide(menuStack.peek(), true);
            }
            return;
        }
        // Ordinals 0, 2, 4 and 8 have no nested navigation: every item goes to the callback, even
        // one with sub menus.
        switch (AppSettings.getNavigationMenu().ordinal()) {
            case 0:
            case 2:
            case 4:
            case 8:
                // false = not consumed: the drawer closes, as a MaterialDrawer item click does.
                if (callback != null && !callback.onNavigationItemSelected(item.getIdentifier(), item.getAsMenu())) {
                    closeDrawer();
                }
                break;
            case 1:
            case 3:
            case 5:
            case 6:
            case 7:
            case 9:
            case 10:
                // A non-null sub list opens a new level even when it is empty; in that case the
                // new panel shows only the button row. A null callback means a leaf click neither
                // navigates nor closes.
                if (item.getSubMenus() != null) {
                    if (AppSettings.getNavigationMenu() == NavigationMenuOption.MENU_7) {
                        menuStack.push(item.getSubMenus());
                    } else {
                        // `MENU_7` pushes the sub list as it is, with no header row. The other
                        // styles copy it before inserting a row at index 0, so the item's own sub
                        // list stays unchanged: `MENU_11` gets a close row and the rest a back
                        // row.
                        ArrayList subMenus = new ArrayList<>(item.getSubMenus());
                        ButtonMenuItem.ButtonType buttonType = (AppSettings.getNavigationMenu() ==
                                                               NavigationMenuOption.MENU_11) ? ButtonMenuItem.ButtonType.CLOSE :
                                                                       ButtonMenuItem.ButtonType.BACK;
                        subMenus.add(0, new ButtonMenuItem(buttonType));
                        menuStack.push(subMenus);
                    }
                    animateSlide(menuStack.peek(), false);
                } else if (callback != null && !callback.onNavigationItemSelected(item.getIdentifier(), item.getAsMenu())) {
                    closeDrawer();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Loads `nextMenu` into the hidden panel, then animates a value over 300 ms with deceleration.
     * Going forward, the hidden panel starts one slider width away and is raised above the current
     * one; going back, it starts at 0 underneath the current panel, and the value runs from 0 to
     * the slider width. Each value, along with this drawer and the direction, goes to
     * `TranslationAnimatorListener`. Calls made during a slide, or before the drawer exists, are
     * ignored.
     */
    public final void animateSlide(final List<app.model.MenuItem2> nextMenu, final boolean back) {
        if (this.animating || drawer == null)
            return;
        final int startTranslation = (back) ? 0 : drawer.getSlider().getWidth();
        final int endTranslation = (back) ? drawer.getSlider().getWidth() : 0;
        final float backPanelElevation = back ? 1.f : 0.f;
        final float frontPanelElevation = !back ? 1.f : 0.f;
        // Both panels are reset before the run, so a panel left offset by an earlier slide starts
        // from a known position.
        getRecyclerView(true).setTranslationX(0);
        getRecyclerView(true).setTranslationZ(backPanelElevation);
        getRecyclerView(false).setTranslationX(startTranslation);
        getRecyclerView(false).setTranslationZ(frontPanelElevation);
        ((DrawerAdapter) getRecyclerView(false).getAdapter()).updateItems(nextMenu, selectedId, selectedType);
        ValueAnimator anim = ValueAnimator.ofFloat(startTranslation, endTranslation)
                .setDuration(300);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.addUpdateListener(new TranslationAnimatorListener(this, back));
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Before the swap, the panel that was visible drops to elevation 0 and the new one
                // rises to 1. Flipping `currentPanel` then makes the new panel the current one, so
                // the visible panel always ends on top.
                getRecyclerView(true).setTranslationZ(0.f);
                getRecyclerView(false).setTranslationZ(1.f);
                currentPanel = (currentPanel == 1) ? 2 : 1;
                animating = false;
            }
        });
        anim.start();
    }

    /**
     * Copies the selection into the adapter of the visible panel and redraws it. The sliding
     * styles use a `DrawerAdapter` and ordinal 2 a `MenuAdapter`, and the casts depend on that.
     * Ordinal 2 waits until `primaryItems` or `secondaryItems` is set, and a panel without an
     * adapter is skipped. Only the visible panel is updated, but `animateSlide` and
     * `onDrawerClosed` pass the current selection whenever they load a list.
     */
    public final void updateSelection() {
        switch (AppSettings.getNavigationMenu().ordinal()) {
            case 0:
            case 1:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                if (this.menuStack != null) {
                    DrawerAdapter drawerAdapter = (DrawerAdapter) this.getRecyclerView(true).getAdapter();
                    if (drawerAdapter != null) {
                        drawerAdapter.selectedId = this.selectedId;
                        drawerAdapter.selectedType = this.selectedType;
                        drawerAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case 2:
                if (this.primaryItems == null && this.secondaryItems == null)
                    break;
                MenuAdapter menuAdapter = (MenuAdapter) this.getRecyclerView(true).getAdapter();
                if (menuAdapter != null) {
                    menuAdapter.selectedId = this.selectedId;
                    menuAdapter.selectedType = this.selectedType;
                    menuAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Inputs for the constructor, all null by default. `activity`, `inflater` and `context` are
     * dereferenced while the drawer is built and must be set, while `callback` may stay null,
     * since `handleItemClick` checks it.
     */
    public static final class DrawerConfig {
        public MainActivity activity = null;
        public LayoutInflater inflater = null;
        public Context context = null;
        public ItemDecorationMarker callback = null;
    }
}
