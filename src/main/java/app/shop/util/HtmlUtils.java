/*
 * Static helpers for shop screens: they prepare server HTML for display in a web view, build
 * category filter lists from a category tree, and narrow product ids by category, filter values
 * and price. wrapHtmlForDisplay runs content through rewriteAttributeUrls twice, first for href
 * against the website URL and then for src against the first API base URL, places it in a styled
 * page, then resizes images and wraps iframes. The category helpers walk the tree depth-first, so
 * each flattened list puts a parent right before its subcategories. filterProductIds reads the
 * default filter data from ShopUtils for its id sets, product records and prices.
 */
package app.shop.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;

import app.common.CommonUtils;
import app.model.CategoryFilter;
import app.model.Filter;
import app.catalog.model2.CatalogData;
import app.catalog.model2.FilterGroup;
import app.shop.ui.ProductsOverviewFragment;
import app.network.ApiConstants;

import com.obdenor.shop.R;

import androidx.core.content.ContextCompat;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.validator.routines.UrlValidator;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Attributes;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.Elements;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlUtils {


    public static String rewriteAttributeUrls(String[] htmlApiAttributes, String content, String baseUrl) {
        if (!baseUrl.endsWith("/")) {
            baseUrl = CommonUtils.concat(baseUrl, "/");
        }
        Document doc = Jsoup.parse(content);
        Elements elements = new Elements();

        // Collect every element of the body that carries one of the attributes
        for (String attribute : htmlApiAttributes) {
            Element body = doc.body();
            String key = attribute.trim();
            elements.addAll(body.getElementsByAttribute(key));
        }

        for (Node e : elements) {
            // Each listed attribute is written on each collected element, not only the one it was
            // collected for; a missing attribute is read as jsoup's empty string and every branch
            // below sets it.
            for (String attribute : htmlApiAttributes) {
                Uri parsed = ShopUtils2.toUri(e.attr(attribute), true);
                if (parsed != null) {
                    if (!UrlValidator.getInstance().isValid(parsed.toString())) {
                        e.attr(attribute, CommonUtils.newBuilder(baseUrl).append(parsed.toString().replaceFirst(Pattern.quote(parsed.getScheme() + "://"), "")).toString());
                    } else {
                        e.attr(attribute, parsed.toString());
                    }
                } else {
                    e.attr(attribute, "");
                }
            }
        }

        return doc.html();
    }

    /**
     * The root always gets id -1001 and the localized category label, is built from the given list
     * at level 0, and its type depends on the enum position: the first PageType constant gives
     * CATEGORY, the second SEARCH_CATEGORY, any other constant or a null list gives null, so
     * reordering PageType changes the result.
     */
    public static CategoryFilter createCategoryRoot(ProductsOverviewFragment.PageType pageType, ArrayList<CategoryFilter> linearCategories) {
        if (linearCategories == null) {
            return null;
        }

        CategoryFilter categoryRoot;
        int ordinal = pageType.ordinal();
        if (ordinal == 0) {
            categoryRoot = new CategoryFilter(Filter.FilterType.CATEGORY, -1001L, ShopUtils.getText(R.string.category), linearCategories, 0);
        } else if (ordinal != 1) {
            return null;
        } else {
            categoryRoot = new CategoryFilter(Filter.FilterType.SEARCH_CATEGORY, -1001L, ShopUtils.getText(R.string.category), linearCategories, 0);
        }

        return categoryRoot;
    }

    /**
     * Starts from the selected category's product ids, or from every product in the default
     * records when no category is given, then intersects with the selected filter values and
     * finally drops products outside the price range; LinkedHashSet keeps the starting order.
     */
    public static LinkedHashSet<Long> filterProductIds(Long selectedCategoryId, Long[] selectedFilterIds, Double[] minMaxPrice) {
        LinkedHashSet<Long> entries = new LinkedHashSet<>();

        if (selectedCategoryId != null) {
            // idSets maps a category or filter value id to product ids; a category with no entry
            // or no products ends the method with an empty set.
            LinkedHashSet<Long> productIds = ShopUtils.getDefaultFilters().idSets.get(selectedCategoryId);
            if (productIds == null || productIds.isEmpty()) {
                return new LinkedHashSet<>();
            } else {
                entries.addAll(productIds);
            }
        } else {
            LinkedHashSet<Long> availableProductIds = new LinkedHashSet<>(ShopUtils.getDefaultFilters().records.keySet());
            if (availableProductIds.isEmpty()) {
                return new LinkedHashSet<>();
            } else {
                entries.addAll(availableProductIds);
            }
        }

        // A null or empty filter array skips this step, leaving the starting set as is.
        if (selectedFilterIds != null) {
            if (selectedFilterIds.length == 0) {
            } else {
                ArrayList<LinkedHashSet<Long>> lists = new ArrayList<>();

                // Within one group the selected values are united (OR) and the groups are then
                // intersected (AND); for example red {1,2} and blue {3} in one group and size M
                // {2,3} in another turn a start of {1,2,3,4} into {2,3}.
                for (FilterGroup filterGroup : ShopUtils.loadProductFilterValues()) {
                    LinkedHashSet<Long> filterValueIds = new LinkedHashSet<>();

                    for (FilterGroup.FilterValue filterValue : filterGroup.getProductFilterValues()) {
                        if (ArrayUtils.contains(selectedFilterIds, filterValue.getId())) {
                            LinkedHashSet<Long> productIds = ShopUtils.getDefaultFilters().idSets.get(filterValue.getId());
                            if (productIds != null)
                                filterValueIds.addAll(productIds);
                            else {
                                // A selected value with no id set empties the whole result, not
                                // only its group.
                                return new LinkedHashSet<>();
                            }
                        }

                    }

                    // A group with no selected value, or whose selected values cover no products,
                    // adds no set and so does not restrict the result.
                    if (!filterValueIds.isEmpty())
                        lists.add(filterValueIds);
                }

                for (int i = 0; i < lists.size(); i++) {
                    entries.retainAll(lists.get(i));
                }
            }
        }

        // minMaxPrice[0] is the lower and [1] the upper bound, both inclusive; removal goes
        // through the iterator to avoid a ConcurrentModificationException, and every remaining id
        // must have an entry in records because the summary is dereferenced.
        if (minMaxPrice != null) {
            Iterator<Long> iter = entries.iterator();
            while (iter.hasNext()) {
                Long productId = iter.next();
                CatalogData.ProductSummary productSummary = ShopUtils.getDefaultFilters().records.get(productId);
                if (productSummary.getPrice() < minMaxPrice[0]) {
                    iter.remove();
                } else if (productSummary.getPrice() > minMaxPrice[1]) {
                    iter.remove();
                }
            }
        }

        return entries;
    }

    /**
     * Returns "" for null content; otherwise builds a full page with font, text colour and sizing
     * CSS, then normalises image sizes and wraps iframes for responsive display.
     */
    public static String wrapHtmlForDisplay(Context context, String content) {
        if (content == null) {
            return "";
        }

        // Format arguments in order: an optional Google Fonts stylesheet link, an optional
        // font-family rule, the text colour and the rewritten content; "%%" yields literal percent
        // signs in the CSS, spaces in the font name become "+" so "Open Sans" gives
        // family=Open+Sans, and masking with 0xffffff drops alpha so 0xFF212121 becomes "#212121".
        Document document = Jsoup.parse(String.format("<html><head>%s<style type=\"text/css\">body {%scolor: %s; background-color: #00;}img,iframe,video {display: inline;height: auto;max-width: 100%%;}.video-container {position: relative;padding-bottom: 56.25%%;padding-top: 35px;height: 0;overflow: hidden;}.video-container iframe {position: absolute;top:0;left: 0;width: 100%%;height: 100%%;}</style></head><body style=\"margin: 0; padding: 0\">%s</body></html>",
                AppSettings.getFont2() == null ? ""
                        : String.format("<link rel=\"stylesheet\" href=\"https://fonts.googleapis.com/css?family=%s\">",
                        AppSettings.getFont2().replaceAll("\\s+", "+")),
                AppSettings.getFont2() == null ? "" : String.format("font-family: '%s', %s;", AppSettings.getFont2(), "sans-serif"),
                CommonUtils.newBuilder("#").append(String.format("%06x", ContextCompat.getColor(context, R.color.textPrimary) & 0xffffff))
                        .toString(),
                rewriteAttributeUrls(
                        new String[]{"src"},
                        rewriteAttributeUrls(
                                new String[]{"href"},
                                content,
                                ShopUtils.getStartupData().getSettings().getGeneral().getWebsiteUrl()),
                        ApiConstants.BASE_URLS[0]
                )));

        Elements images = document.body().select("img");
        if (!images.isEmpty()) {
            for (Element image : images) {
                // Removing whitespace and lowercasing lets "Width: 300px;" match "width:300px;"; a
                // declaration not followed by a semicolon is not read.
                String style = image.attributes().get("style").replaceAll("\\s+", "").toLowerCase();
                float[] size = {0.0F, 0.0F};
                if (!style.isEmpty()) {
                    Pattern widthPattern = Pattern.compile("width:(.+?)px;");
                    Pattern heightPattern = Pattern.compile("height:(.+?)px;");
                    Matcher widthMatcher = widthPattern.matcher(style);
                    Matcher heightMatcher = heightPattern.matcher(style);
                    // A value that fails to parse is logged and leaves that dimension at 0, which
                    // sends the image to the attribute fallback.
                    try {
                        if (widthMatcher.find()) {
                            size[0] = Float.parseFloat(widthMatcher.group(1).trim());
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                    try {
                        if (heightMatcher.find()) {
                            size[1] = Float.parseFloat(heightMatcher.group(1).trim());
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                // Fall back to the width and height attributes when the style gives no size
                if (size[0] == 0.0F || size[1] == 0.0F) {
                    String width = image.attributes().get("width");
                    String height = image.attributes().get("height");
                    String widthValue = width.replaceAll("\\s+", "").toLowerCase();
                    String heightValue = height.replaceAll("\\s+", "").toLowerCase();
                    // Both dimensions are reset so style and attribute values are never mixed; a
                    // value such as "300px" makes parseFloat throw and stays 0.
                    size = new float[]{0.0F, 0.0F};
                    if (!widthValue.isEmpty()) {
                        try {
                            size[0] = Float.parseFloat(widthValue);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                    if (!heightValue.isEmpty()) {
                        try {
                            size[1] = Float.parseFloat(heightValue);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                }

                // All three sizing attributes are removed so only those set below remain on the
                // image.
                Attributes styleAttributes = image.attributes();
                styleAttributes.remove("style");
                Attributes widthAttributes = image.attributes();
                widthAttributes.remove("width");
                Attributes heightAttributes = image.attributes();
                heightAttributes.remove("height");

                // Keep the image's own size only if it fits the screen width minus both margins
                if (size[0] != 0.0F && size[1] != 0.0F && !(size[0] > ShopUtils2.getScreenSize(context).x
                        - context.getResources().getDimension(R.dimen.activity_horizontal_margin)
                        - context.getResources().getDimension(R.dimen.activity_horizontal_margin))) {
                    // With a screen width of 1080 and margins of 48, the limit is 984: a 300 by
                    // 200 image keeps width "300.0" and height "200.0", while a wider one or one
                    // with an unknown dimension gets width 100% and height auto.
                    image.attr("width", String.valueOf(size[0]));
                    image.attr("height", String.valueOf(size[1]));
                    continue;
                }
                image.attr("width", "100%");
                image.attr("height", "auto");
            }
        }

        // Iframes are handled on a fresh parse of the page built so far.
        Document wrappedDocument = Jsoup.parse(document.html());
        Elements iframes = wrappedDocument.body().select("iframe");
        if (!iframes.isEmpty()) {
            for (Element iframe : iframes) {
                // An unparseable src becomes empty; the video-container CSS in the head uses
                // padding-bottom 56.25%, that is 9/16, to give a 16:9 box that the absolutely
                // placed iframe fills.
                Uri uri = ShopUtils2.toUri(iframe.attr("src"), true);
                if (uri != null) {
                    iframe.attr("src", uri.toString());
                } else {
                    iframe.attr("src", "");
                }
                iframe.attr("width", "100%");
                iframe.attr("height", "auto");
                iframe.wrap("<div class=\"video-container\"></div>");
            }
        }

        return wrappedDocument.html();
    }

    /**
     * Builds CATEGORY filters in preorder with level rising by one per depth: A with child B, then
     * C, gives A(0), B(1), C(0); a null subcategory list ends the recursion.
     */
    public static ArrayList<CategoryFilter> flattenCategories(int level, ArrayList<CatalogData.Category> fromCategories) {
        ArrayList<CategoryFilter> toCategories = new ArrayList<>();
        for (CatalogData.Category category : fromCategories) {
            toCategories.add(new CategoryFilter(Filter.FilterType.CATEGORY, category.getId(), category.getName(), level));
            if (category.getSubCategories() != null) {
                toCategories.addAll(flattenCategories(level + 1, category.getSubCategories()));
            }
        }

        return toCategories;
    }


    /**
     * Keeps only categories that have a listed id themselves or in their subtree, pruning each
     * subtree the same way: for ids {5}, A(1) with child B(5) and C(2) give A(0), B(1) and drop C.
     */
    public static ArrayList<CategoryFilter> flattenMatchingCategories(int level, ArrayList<CatalogData.Category> fromCategories, long[] categoryIds) {
        ArrayList<CategoryFilter> subs = new ArrayList<>();

        for (CatalogData.Category category : fromCategories) {
            if (containsCategoryId(category, categoryIds)) {
                subs.add(new CategoryFilter(Filter.FilterType.SEARCH_CATEGORY, category.getId(), category.getName(), level));
                if (category.getSubCategories() != null) {
                    subs.addAll(flattenMatchingCategories(level + 1, category.getSubCategories(), categoryIds));
                }
            }
        }

        return subs;
    }

    /**
     * True when the category or any descendant has one of the ids; the subtree scan is repeated
     * for each id until a match, and an empty array gives false.
     */
    public static boolean containsCategoryId(CatalogData.Category category, long[] categoryIds) {
        for (long categoryId : categoryIds) {
            if (category.getId() == categoryId) {
                return true;
            }

            if (category.getSubCategories() != null) {
                for (CatalogData.Category subCategory : category.getSubCategories()) {
                    if (containsCategoryId(subCategory, categoryIds)) {
                        return true;
                    }
                }
            }
        }

        return false;

    }

    /**
     * Flattens the whole tree on every call and returns the first CATEGORY filter in preorder with
     * the id, carrying its depth as level, or null when none matches.
     */
    public static CategoryFilter findCategoryById(long id, ArrayList<CatalogData.Category> fromLinearCategories) {
        for (CategoryFilter category : flattenCategories(0, fromLinearCategories)) {
            if (id == category.getId()) {
                return category;
            }
        }

        return null;
    }

    // Widens the range so that its end lies more than one unit above its start
    public static double adjustRangeEnd(double rangeStart, double rangeEnd) {
        // Any difference of 1 or less ends at start plus 1.01: 5 to 5 gives 6.01, 5 to 6 gives
        // 6.01, 5 to 5.4 gives 5.4 + 0.6 + 0.01 = 6.01, and 5 to 3 gives 3 + 3 + 0.01 = 6.01;
        // larger differences are returned unchanged.
        double diff = rangeEnd - rangeStart;

        if (Double.compare(diff, 0.0) == 0) {
            rangeEnd += 1.0 + 0.01;
        } else if (Double.compare(diff, 1.0) == 0) {
            rangeEnd += 0.010000000000000009;
        } else if (Double.compare(diff, 1.0) < 0) {
            rangeEnd += 1.0 - diff + 0.010000000000000009;
        }
        return rangeEnd;
    }

    /**
     * Same preorder as flattenCategories, but returns the category objects themselves instead of
     * filters.
     */
    public static ArrayList<CatalogData.Category> flattenCategoryTree(ArrayList<CatalogData.Category> fromCategories) {
        ArrayList<CatalogData.Category> toCategories = new ArrayList<>();
        for (CatalogData.Category category : fromCategories) {
            toCategories.add(category);
            if (category.getSubCategories() != null) {
                toCategories.addAll(flattenCategoryTree(category.getSubCategories()));
            }
        }

        return toCategories;
    }

    /**
     * Returns the first category in preorder with the id, or null.
     */
    public static CatalogData.Category findCategoryInTree(long id, ArrayList<CatalogData.Category> categories) {
        for (CatalogData.Category category : flattenCategoryTree(categories)) {
            if (id == category.getId()) {
                return category;
            }
        }

        return null;
    }

    /**
     * Trims the input and uses FROM_HTML_MODE_LEGACY on API 24 and above, the one-argument form
     * below it; a null string throws on trim.
     */
    @SuppressWarnings("deprecation")
    public static Spanned fromHtmlCompat(String s) {
        if (Build.VERSION.SDK_INT >= 24) {
            return Html.fromHtml(s.trim(), Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(s.trim());
        }
    }

    /**
     * Returns the text of the whole parsed document, tags removed, with whitespace normalised by
     * jsoup.
     */
    public static String htmlToText(String s) {
        return Jsoup.parse(s).text();
    }

    /**
     * Unwraps font, big and small, keeping their content, and turns each heading into bold
     * paragraph text.
     */
    public static String stripFormattingTags(String html) {
        Document document = Jsoup.parse(html);

        document.body().select("font").unwrap();
        document.body().select("big").unwrap();
        document.body().select("small").unwrap();

        for (int i = 1; i <= 6; i++) {
            Elements h = document.body().select("h" + i);
            // Both wraps act on the heading itself, so <h2>T</h2> becomes <b><h2>T</h2></b>, then
            // <b><p><h2>T</h2></p></b>, and the unwrap below leaves <b><p>T</p></b>.
            h.wrap("<b></b>");
            h.wrap("<p></p>");

            document.body().select("h" + i).unwrap();
        }

        return document.html();
    }

    public static String stripInlineStyles(String html) {
        Document document = Jsoup.parse(html);

        Element body = document.body();
        // The search includes body itself, which is why the tag check below keeps the body's own
        // style.
        ArrayList<Element> elements = body.getElementsByAttribute("style");
        if (!elements.isEmpty()) {
            for (Element e : elements) {
                if (!e.tagName().equalsIgnoreCase("body")) {
                    Attributes attributes = e.attributes();
                    attributes.remove("style");
                }
            }
        }
        return document.html();
    }
}
