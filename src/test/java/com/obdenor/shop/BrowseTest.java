/*
 * Walks the browsing screens of the launched app: the home page and its blocks, a paging banner,
 * drawer and tab-bar navigation, category and brand lists, sorting and filtering through their own
 * activities, a list row's add to cart, and search by text and by EAN. Each step taps or types as
 * a person would, then awaits the fragment, text or state it expects. The private top helper
 * compares where two texts appear in the text gathered from a list.
 */
package com.obdenor.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import app.shop.ui.BrandsFragment;
import app.shop.ui.CategoriesFragment;
import app.shop.ui.HomeFragment;
import app.shop.ui.ProductsOverviewFragment;
import app.shop.ui.SearchFragment;
import app.shop.ui.ShoppingCartFragment;
import app.shop.ui.WishlistFragment;
import app.shop.util.BottomNavigationBar.Tab;
import app.ui.productpage.AbstractProductFragment;
import com.obdenor.shop.app.activity.FilterActivity;
import com.obdenor.shop.app.activity.SortByActivity;
import org.junit.Test;

/** Jobs 2-6: home, navigation, categories and brands, product lists with sort and filter, search. */
public class BrowseTest extends ShopRun {

    @Test
    public void homeShowsTheSettingsBlocksAndFeaturedProductsAndOpensThem() {
        launch();
        awaitText("Summer collection");
        awaitText("Chinos"); // a featured product of the running promotion
        shot(main, "home");
        tapText("Summer collection");
        await(ProductsOverviewFragment.class);
        awaitText("Polo");
        back();
        await(HomeFragment.class);
        tapText("Chinos");
        AbstractProductFragment page = await(AbstractProductFragment.class);
        // The product arrives after the page appears, so it is awaited before its name is read.
        awaitValue("product", page::getProduct);
        assertEquals("Chinos", page.getProduct().getName());
    }

    @Test
    public void aBannerPagesThroughItsBlocks() {
        use("homepage", "home2", "1_row_2"); // the second blocks as one banner that pages
        // A copy of the first home2 block, renamed Bags, is added to the server's settings so the
        // banner gets a third page; the removal is queued on undo so the change does not outlast
        // the test.
        com.google.gson.JsonArray home2 = SERVER.settings().getAsJsonObject("contentblocks").getAsJsonArray("home2");
        com.google.gson.JsonObject bags = home2.get(0).getAsJsonObject().deepCopy();
        bags.addProperty("text1", "Bags");
        home2.add(bags);
        undo.add(() -> home2.remove(bags));
        launch();
        androidx.viewpager.widget.ViewPager banner = awaitValue("banner", () -> top().getView().findViewById(R.id.view_pager));
        banner.setCurrentItem(2); // swiped to the last page
        awaitText("Bags");
        // On page 2 the pager holds two attached pages and has scrolled two page widths, which
        // shows the first page was let go.
        await("the first page let go", () -> banner.getChildCount() == 2 && banner.getScrollX() == 2 * banner.getWidth());
    }

    @Test
    public void drawerAndTabBarNavigate() {
        launch();
        tap(R.id.menu_icon);
        // The drawer opens after the tap rather than at once, so its entry is looked up only once
        // it is open.
        await("drawer", () -> main.navigationDrawer.isDrawerOpen());
        tap(findText(main.navigationDrawer.mainRecycler, "Shoes"));
        await(CategoriesFragment.class);
        awaitText("Sneakers");
        tap(main.bottomNavigationBar.items.get(Tab.SHOPPING_CART).root);
        await(ShoppingCartFragment.class);
        tap(main.bottomNavigationBar.items.get(Tab.WISHLIST).root);
        await(WishlistFragment.class);
        tap(main.bottomNavigationBar.items.get(Tab.HOME).root);
        await(HomeFragment.class);
    }

    @Test
    public void categoriesAndBrandsOpenTheirProductLists() {
        launch();
        RecyclerView blocks = (RecyclerView) view(R.id.home2_recyclerview);
        // The home list fills after launch; waiting for a child avoids tapping an empty list.
        await("home blocks", () -> blocks.getChildCount() > 0);
        tap(blocks.getChildAt(0)); // the Shoes picture: a category with subcategories
        await(CategoriesFragment.class);
        tapText("Sneakers");
        await(ProductsOverviewFragment.class);
        awaitText("Runner sneaker");
        tap(R.id.menu_icon);
        await("drawer", () -> main.navigationDrawer.isDrawerOpen());
        tap(findText(main.navigationDrawer.mainRecycler, "Brands"));
        await(BrandsFragment.class);
        tapText("Globex");
        await(ProductsOverviewFragment.class);
        awaitText("Canvas tote");
    }

    @Test
    public void productListSortsThroughSortByAndFiltersThroughFilter() {
        use("overviewpage", "sortfilter", "sortfilter_2");
        launch();
        tapText("Summer collection");
        ProductsOverviewFragment list = await(ProductsOverviewFragment.class);
        awaitText("Linen shirt");
        tap(R.id.sort_container_1);
        // follow(main) gives the activity that main started; if it is not SortByActivity, the
        // assertion reports the class it actually is.
        Activity sort = follow(main);
        assertTrue(sort.getClass().getName(), sort instanceof SortByActivity);
        tap(findText(sort.getWindow().getDecorView(), t("sort_by_name_desc")));
        returnResult(sort);
        // Descending name order puts Polo above Linen shirt, checked by text order rather than by
        // scroll position.
        await("Polo above Linen shirt", () -> top(top(), "Polo", "Linen shirt"));

        tap(R.id.filters_container_1);
        Activity filter = follow(main);
        assertTrue(filter.getClass().getName(), filter instanceof FilterActivity);
        tap(awaitText(filter, "Colour"));
        tap(awaitText(filter, "White"));
        // The colour choice is confirmed first, then the results button sends the filter back.
        tap(filter.findViewById(R.id.confirm_button_container));
        tap(filter.findViewById(R.id.view_results_button_container));
        returnResult(filter);
        // The white filter must keep Polo and drop Linen shirt.
        await("only the white polo", () -> findText(top().getView(), "Linen shirt") == null
                && findText(top().getView(), "Polo") != null);
    }

    @Test
    public void aListRowsCartIconAddsItsProduct() {
        use("overviewpage", "availableviews", new String[] {"overview_2_row_6"}); // rows with their own add to cart
        launch();
        openMenuEntry("Shoes");
        await(CategoriesFragment.class);
        tapText("Sneakers");
        await(ProductsOverviewFragment.class);
        View row = awaitText("Court sneaker");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        tap(row.findViewById(R.id.cartIcon));
        // A quantity of exactly 1 shows that one tap added one item.
        await("in the cart", () -> main.shopDatabase.getCartQuantity() == 1);
    }

    @Test
    public void searchSuggestsSubmitsAndFindsByEan() {
        launch();
        tap(R.id.search_icon);
        SearchFragment search = await(SearchFragment.class);
        EditText input = (EditText) view(R.id.search_edittext);
        type(input, "sneak");
        // Typing part of a word shows server suggestions; the search editor action then submits
        // the typed text.
        awaitText("court sneaker"); // a suggestion from the server
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(ProductsOverviewFragment.class);
        awaitText("Runner sneaker");
        back();
        // Back returns to the search page, which is awaited again before the EAN is typed into a
        // freshly looked-up field.
        search = await(SearchFragment.class);
        type((EditText) view(R.id.search_edittext), "8710000000021");
        ((EditText) view(R.id.search_edittext)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(ProductsOverviewFragment.class);
        awaitText("Polo");
    }

    /** True when the list shows the first text before the second. */
    private static boolean top(androidx.fragment.app.Fragment list, String first, String second) {
        // texts gathers the list's visible text; each search adds a newline so a match must end
        // where a gathered text ends. With Polo at 10 and Linen shirt at 40 the result is true,
        // and a missing text gives false.
        StringBuilder sb = new StringBuilder();
        texts(list.getView(), sb);
        int a = sb.indexOf(first + "\n"), b = sb.indexOf(second + "\n");
        return a >= 0 && b >= 0 && a < b;
    }

}
