/*
 * Keeps the shop's local state in one SQLite database, with a table each for cart lines, gift
 * lines, wish-list product ids, recently viewed products, and a key-to-blob cache. The cart and
 * wish-list add methods log an analytics event through ShopUtils2 and then insert a timestamped
 * row. The readers return rows newest first and rebuild Product objects from the columns. A cart
 * or gift line is identified by three columns taken together: product id, selected variant id, and
 * the sorted JSON list of option ids produced by toJsonList. Every lookup, update and delete must
 * therefore rebuild that key the same way. onCreate builds the current layout for a new file, and
 * onUpgrade walks an older file up to that same layout one version at a time.
 */
package app.shop.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;

import app.catalog.model2.Product2;
import app.catalog.model2.Product2.ProductCategory;
import app.catalog.model2.Product2.ProductVariant;
import app.catalog.model2.Product2.RelatedProduct;
import app.model.Product;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import app.common.CommonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

/**
 * Extends SQLiteOpenHelper, so the platform calls onCreate when the database file is new and
 * onUpgrade when the stored version is below the one passed to the constructor. Every method that
 * reads or writes a table, apart from onCreate and onUpgrade, is synchronized on this instance.
 * Two such calls through the same object therefore never interleave. Java monitors are reentrant,
 * so methods like updateCartVariant can call other synchronized methods here without blocking on
 * themselves.
 */
public class CartAdapter extends SQLiteOpenHelper {
    /**
     * Table names used by the data methods, onCreate and most upgrade steps, and also as the base
     * of the tmp_ names built during upgrades. Some upgrade statements spell the cart and gift
     * table names out literally instead of using these constants.
     */
    private static final String SCHEME_NAME_WISH_LIST = "products_wishlist_table";

    /**
     * Cart table: one row per cart line, found by product_id, product_selected_variant_id and
     * product_selected_options_ids together. The line's count lives in product_quantity.
     */
    private static final String SCHEME_NAME_CART = "products_shoppingcart_table";

    /**
     * Gift table: uses the same three-column key as the cart, plus product_gift_id. getGifts reads
     * it back with the gift flag set.
     */
    private static final String SCHEME_NAME_GIFT = "products_gift_table";

    /**
     * Recently viewed table. addRecentlyViewed keeps it to one row per product_id, because it
     * updates the existing row instead of inserting when the id is already present.
     */
    private static final String SCHEME_NAME_RECENTLY_VIEWED = "products_recently_viewed_table";

    /**
     * Cache table of cache_key and cache_value blob pairs, written by putCache as an
     * insert-or-update and read by getCache.
     */
    private static final String SCHEME_NAME_CACHE = "cache_table";

    public static final String TAG = CartAdapter.class.getSimpleName();

    /**
     * Handed to ShopUtils2.logAnalyticsEvent by every method here that logs an event, and also
     * given to the SQLiteOpenHelper super constructor.
     */
    public Context context;

    /**
     * Konstruktor
     *
     * @param context App Context
     */
    public CartAdapter(Context context) {
        // Opens the database file "enterprise_db" with the default cursor factory at version 18.
        // onUpgrade's switch enters at the stored version, so its highest label, case 17, is the
        // step that brings a file to 18. Raising this number needs a new case at the end of that
        // switch and the same end layout in onCreate.
        super(context, "enterprise_db", null, 18);
        this.context = context;
    }

    /**
     * Menambahkan produk yang di pilih ke database
     *
     * @param product produk
     */
    public synchronized void addToCart(Product product) {
        // The add_to_cart event is logged from the product's fields before any database work, so
        // it is sent even if the insert below does not store a row.
        Bundle bundle = new Bundle();
        bundle.putString("item_id", String.valueOf(product.getId()));
        bundle.putString("item_name", product.getName());
        bundle.putString("item_brand_name", product.getBrand());
        bundle.putString("item_category_name", product.getCategoryName());
        ShopUtils2.logAnalyticsEvent(context, "add_to_cart", bundle);

        ContentValues contentValues = new ContentValues();

        // On first use, getWritableDatabase may create or upgrade the file, running onCreate or
        // onUpgrade before this method's insert.
        SQLiteDatabase database = this.getWritableDatabase();

        // date_time_ms is the sort key for getCart and getGifts. Both order it descending, so the
        // line added most recently comes back first.
        contentValues.put("date_time_ms", System.currentTimeMillis());

        // Each call inserts a new row and never looks for an existing row with the same product,
        // variant and options. Calling twice for one key leaves two rows: getCartQuantity sums
        // both, and removeFromCart deletes both.
        contentValues.put("product_id", product.getId());
        contentValues.put("product_name", product.getName());
        contentValues.put("product_brand", product.getBrand());
        contentValues.put("product_category", product.getCategoryName());
        // Prices are put as numbers, but the price columns are declared text, so SQLite stores
        // them as text. getCart and getCartItem read them back with getDouble, which converts the
        // text to a number.
        contentValues.put("product_price", product.getPriceInclVat());
        contentValues.put("product_price_ex", product.getPriceExclVat());
        contentValues.put("product_original_price", product.getOriginalPriceInclVat());
        contentValues.put("product_original_price_ex", product.getOriginalPriceExclVat());
        contentValues.put("product_image_url", product.getImgUrl());
        contentValues.put("product_image_url_small", product.getImgUrlSmall());

        // Chooses the selected variant's image. The loop stops at the first variant whose id
        // equals getSelectedVariantId() ignoring case, and takes that variant's small image if it
        // has one. A match without an image still stops the loop, leaving imgUri null for the
        // fallback below. getSelectedVariantId() must not be null whenever the variant list is
        // non-empty, since equalsIgnoreCase is called on it. Example: a selected id "V2" matches a
        // variant "v2", whose getImgS() is turned into a Uri.
        Uri imgUri = null;
        if (product.getVariants() != null && !product.getVariants().isEmpty()) {
            for (ProductVariant variant : product.getVariants()) {
                if (product.getSelectedVariantId().equalsIgnoreCase(variant.getId())) {
                    if (variant.getImage() != null) {
                        imgUri = ShopUtils2.toUri(variant.getImage().getImgS(), true);
                    }
                    break;
                }
            }
        }
        // If no variant image was found, the product's small image is used instead. If
        // ShopUtils2.toUri returns null for that too, the next line stores an empty string rather
        // than null.
        if (imgUri == null) {
            imgUri = ShopUtils2.toUri(product.getImgUrlSmall(), true);
        }

        contentValues.put("product_selected_variant_image_url", imgUri == null ? "" : imgUri.toString());
        contentValues.put("product_selected_variant_id", product.getSelectedVariantId());
        // toJsonList sorts the product's own option id list in place before serializing it, so the
        // stored key does not depend on selection order. Ids sort as strings, not numbers:
        // ["3","12"] becomes ["12","3"], the same text as selecting 12 first. Later lookups must
        // pass the same ids to produce the same text.
        contentValues.put("product_selected_options_ids", this.toJsonList(product.getSelectedOptionsIds()));
        contentValues.put("product_selected_options_values", this.toJsonList(product.getSelectedOptionsValues()));
        // The tax rate comes from the product's getTaxRateManually, while addToCartQuantity always
        // stores 0.0 here.
        contentValues.put("product_tax_rate", product.getTaxRateManually());
        contentValues.put("product_quantity", product.getQuantity());

        // SQLiteDatabase.insert reports a failure by returning -1 rather than throwing, and that
        // return value is not read here.
        database.insert(CartAdapter.SCHEME_NAME_CART, null, contentValues);
        // Throws NullPointerException when SharedInstance.getInstance() returns null. Because the
        // check comes after the insert, the row is already stored by the time it throws. The same
        // pattern follows every write in this class.
        Objects.requireNonNull(SharedInstance.getInstance());
        // Each call opens the database and closes it again, so no handle is held between calls.
        database.close();
    }

    /**
     * Add to cart using common model.
     *
     * @param product Common product
     * @param quantity Quantity
     */
    public synchronized void addToCartQuantity(app.catalog.model2.Product product, int quantity) {
        // Logs the same add_to_cart event as addToCart, but reads the fields from the common
        // catalog product model.
        Bundle bundle = new Bundle();
        bundle.putString("item_id", String.valueOf(product.getId()));
        bundle.putString("item_name", product.getName());
        bundle.putString("item_brand_name", product.getBrand());
        bundle.putString("item_category_name", product.getCategoryName());
        ShopUtils2.logAnalyticsEvent(context, "add_to_cart", bundle);

        ContentValues contentValues = new ContentValues();

        SQLiteDatabase database = this.getWritableDatabase();

        contentValues.put("date_time_ms", System.currentTimeMillis());

        contentValues.put("product_id", product.getId());
        contentValues.put("product_name", product.getName());
        contentValues.put("product_brand", product.getBrand());
        contentValues.put("product_category", product.getCategoryName());
        contentValues.put("product_price", product.getPriceInclVat());
        contentValues.put("product_price_ex", product.getPriceExclVat());
        contentValues.put("product_original_price", product.getOriginalPriceInclVat());
        contentValues.put("product_original_price_ex", product.getOriginalPriceExclVat());
        contentValues.put("product_image_url", product.getImgUrl());
        contentValues.put("product_image_url_small", product.getImgUrlSmall());
        // This model carries no selected variant, so the variant image column gets the raw small
        // image URL, without the ShopUtils2.toUri conversion that addToCart applies.
        contentValues.put("product_selected_variant_image_url", product.getImgUrlSmall());
        // The key for this line is (id, "", "[]"): an empty variant id and the JSON of an empty
        // list. Any later lookup, update or removal of this line must therefore pass "" and an
        // empty option list.
        contentValues.put("product_selected_variant_id", "");
        contentValues.put("product_selected_options_ids", this.toJsonList(new ArrayList<>()));
        contentValues.put("product_selected_options_values", this.toJsonList(new ArrayList<>()));
        // Tax rate is fixed at 0.0, and the quantity comes from the argument rather than from the
        // product.
        contentValues.put("product_tax_rate", 0.0);
        contentValues.put("product_quantity", quantity);

        database.insert(CartAdapter.SCHEME_NAME_CART, null, contentValues);
        Objects.requireNonNull(SharedInstance.getInstance());
        database.close();
    }

    /**
     * Add to cart using variant
     *
     * @param product Catalog product
     * @param variantId Variant ID
     * @param selectedOptionsIds Selected option ids
     * @param selectedOptionsValues Selected option values
     * @param taxRate Tax rate
     * @param quantity Quantity
     */
    public synchronized void addItem(Product2 product, String variantId, ArrayList<String> selectedOptionsIds,
                                                  ArrayList<String> selectedOptionsValues, double taxRate, int quantity) {
        Bundle bundle = new Bundle();
        bundle.putString("item_id", String.valueOf(product.getId()));
        bundle.putString("item_name", product.getName());
        bundle.putString("item_brand_name", product.getBrand());
        // getRandomProductCategory may return null. In that case the event bundle simply lacks the
        // category key, and the row stores "" as product_category.
        ProductCategory category = product.getRandomProductCategory();
        if (category != null) {
            bundle.putString("item_category_name", category.getName());
        }
        ShopUtils2.logAnalyticsEvent(context, "add_to_cart", bundle);

        ContentValues contentValues = new ContentValues();

        SQLiteDatabase database = this.getWritableDatabase();

        contentValues.put("date_time_ms", System.currentTimeMillis());

        contentValues.put("product_id", product.getId());
        contentValues.put("product_name", product.getName());
        contentValues.put("product_brand", product.getBrand());
        contentValues.put("product_category", category == null ? "" : category.getName());
        contentValues.put("product_price", product.getPriceInclVat());
        contentValues.put("product_price_ex", product.getPriceExclVat());
        contentValues.put("product_original_price", product.getOriginalPriceInclVat());
        contentValues.put("product_original_price_ex", product.getOriginalPriceExclVat());
        // Only the product's first image is stored. With a null or empty image list, both URL
        // columns get "".
        String imgUrl = "", imgUrlSmall = "";
        if (product.getImages() != null && !product.getImages().isEmpty()) {
            imgUrl = product.getImages().get(0).getImgUrl();
            imgUrlSmall = product.getImages().get(0).getImgUrlSmall();
        }
        contentValues.put("product_image_url", imgUrl);
        contentValues.put("product_image_url_small", imgUrlSmall);

        // Uses the same variant-image lookup as addToCart, but matches the variantId argument.
        // That argument must not be null whenever the product has variants.
        Uri imgUri = null;
        if (product.getVariants() != null && !product.getVariants().isEmpty()) {
            for (ProductVariant variant : product.getVariants()) {
                if (variantId.equalsIgnoreCase(variant.getId())) {
                    if (variant.getImage() != null) {
                        imgUri = ShopUtils2.toUri(variant.getImage().getImgS(), true);
                    }
                    break;
                }
            }
        }
        // Unlike addToCart, the fallback runs only when a small image URL exists. A product with
        // neither a variant image nor a small image gets "" without calling toUri.
        if (imgUri == null && !imgUrlSmall.isEmpty()) {
            imgUri = ShopUtils2.toUri(imgUrlSmall, true);
        }

        contentValues.put("product_selected_variant_image_url", imgUri == null ? "" : imgUri.toString());
        contentValues.put("product_selected_variant_id", variantId);
        // Both option lists are sorted in place by toJsonList, so the caller's lists are left in
        // sorted order after this call.
        contentValues.put("product_selected_options_ids", this.toJsonList(selectedOptionsIds));
        contentValues.put("product_selected_options_values", this.toJsonList(selectedOptionsValues));
        contentValues.put("product_tax_rate", taxRate);
        contentValues.put("product_quantity", quantity);

        database.insert(CartAdapter.SCHEME_NAME_CART, null, contentValues);
        Objects.requireNonNull(SharedInstance.getInstance());
        database.close();
    }

    /**
     * Add gift item to the gift table.
     *
     * @param product Gift item
     */
    public synchronized void addGift(Product product) {
        // Gift lines go to the gift table with no analytics event and no category or option
        // values. getGifts supplies "" and an empty list for those when reading back.
        ContentValues contentValues = new ContentValues();

        SQLiteDatabase database = this.getWritableDatabase();

        contentValues.put("date_time_ms", System.currentTimeMillis());

        contentValues.put("product_id", product.getId());
        // product_gift_id is kept apart from product_id, and getGifts hands it to setGiftId on the
        // rebuilt product.
        contentValues.put("product_gift_id", product.getGiftId());
        contentValues.put("product_name", product.getName());
        contentValues.put("product_brand", product.getBrand());
        contentValues.put("product_price", product.getPriceInclVat());
        contentValues.put("product_price_ex", product.getPriceExclVat());
        contentValues.put("product_original_price", product.getOriginalPriceInclVat());
        contentValues.put("product_original_price_ex", product.getOriginalPriceExclVat());
        contentValues.put("product_image_url", product.getImgUrl());
        contentValues.put("product_image_url_small", product.getImgUrlSmall());

        // Uses the same variant-image choice as addToCart, with the same rule that
        // getSelectedVariantId() must not be null when variants exist.
        Uri imgUri = null;
        if (product.getVariants() != null && !product.getVariants().isEmpty()) {
            for (ProductVariant variant : product.getVariants()) {
                if (product.getSelectedVariantId().equalsIgnoreCase(variant.getId())) {
                    if (variant.getImage() != null) {
                        imgUri = ShopUtils2.toUri(variant.getImage().getImgS(), true);
                    }
                    break;
                }
            }
        }
        if (imgUri == null) {
            imgUri = ShopUtils2.toUri(product.getImgUrlSmall(), true);
        }

        contentValues.put("product_selected_variant_image_url", imgUri == null ? "" : imgUri.toString());
        contentValues.put("product_selected_variant_id", product.getSelectedVariantId());
        // The sorted option ids are part of the key that removeGift later matches when deleting
        // this row.
        contentValues.put("product_selected_options_ids", this.toJsonList(product.getSelectedOptionsIds()));
        contentValues.put("product_tax_rate", product.getTaxRateManually());
        contentValues.put("product_quantity", product.getQuantity());

        // As with the cart, repeating the call for the same gift adds another row instead of
        // changing the first.
        database.insert(CartAdapter.SCHEME_NAME_GIFT, null, contentValues);
        Objects.requireNonNull(SharedInstance.getInstance());
        database.close();
    }

    /**
     * Clear gift item list from local database
     */
    public synchronized void clearGifts() {
        SQLiteDatabase database = this.getWritableDatabase();

        // A null where clause matches every row, so all gift lines are removed. The cart and the
        // other tables are untouched.
        database.delete(CartAdapter.SCHEME_NAME_GIFT, null, null);
        Objects.requireNonNull(SharedInstance.getInstance());
        database.close();
    }

    /**
     * Mendapatkan semua produk yang ada di dalam database
     *
     * @return daftar produk
     */
    public synchronized ArrayList<Product> getCart() {
        ArrayList<Product> products = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();

        // The null projection fetches every column so that getColumnIndex can find each name
        // below. Rows come back newest first by date_time_ms.
        Cursor cursor = database.query(CartAdapter.SCHEME_NAME_CART, null, null, null, null, null, String.format("%s DESC", "date_time_ms"));

        if (cursor != null) {
            // moveToFirst is false on an empty table, so the loop is skipped and an empty list,
            // never null, is returned.
            if (cursor.moveToFirst()) {
                do {
                    // Values are passed to the Product constructor by position, so this column
                    // order must follow its parameter order. product_id is stored as text and read
                    // back with getLong. The two option lists are parsed from their stored JSON by
                    // fromJsonList.
                    Product product = new Product(
                            cursor.getLong(cursor.getColumnIndex("product_id")),
                            cursor.getString(cursor.getColumnIndex("product_name")),
                            cursor.getString(cursor.getColumnIndex("product_brand")),
                            cursor.getDouble(cursor.getColumnIndex("product_price")),
                            cursor.getDouble(cursor.getColumnIndex("product_price_ex")),
                            cursor.getDouble(cursor.getColumnIndex("product_original_price")),
                            cursor.getDouble(cursor.getColumnIndex("product_original_price_ex")),
                            cursor.getString(cursor.getColumnIndex("product_image_url")),
                            cursor.getString(cursor.getColumnIndex("product_image_url_small")),
                            cursor.getDouble(cursor.getColumnIndex("product_tax_rate")),
                            cursor.getString(cursor.getColumnIndex("product_category")),
                            cursor.getString(cursor.getColumnIndex("product_selected_variant_image_url")),
                            cursor.getString(cursor.getColumnIndex("product_selected_variant_id")),
                            this.fromJsonList(cursor.getString(cursor.getColumnIndex("product_selected_options_ids"))),
                            this.fromJsonList(cursor.getString(cursor.getColumnIndex("product_selected_options_values"))),
                            cursor.getInt(cursor.getColumnIndex("product_quantity"))
                    );

                    products.add(product);
                } while (cursor.moveToNext());
            }
            // The cursor is closed before the database, since the cursor reads through that
            // database's connection.
            cursor.close();
        }
        database.close();

        return products;
    }

    /**
     * Get list of gift products
     *
     * @return Gift product list
     */
    public synchronized ArrayList<Product> getGifts() {
        ArrayList<Product> products = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();

        Cursor cursor = database.query(CartAdapter.SCHEME_NAME_GIFT, null, null, null, null, null, String.format("%s DESC", "date_time_ms"));

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // The gift table has no category or option values column, so "" and a new
                    // empty list are passed in their positions.
                    Product product = new Product(
                            cursor.getLong(cursor.getColumnIndex("product_id")),
                            cursor.getString(cursor.getColumnIndex("product_name")),
                            cursor.getString(cursor.getColumnIndex("product_brand")),
                            cursor.getDouble(cursor.getColumnIndex("product_price")),
                            cursor.getDouble(cursor.getColumnIndex("product_price_ex")),
                            cursor.getDouble(cursor.getColumnIndex("product_original_price")),
                            cursor.getDouble(cursor.getColumnIndex("product_original_price_ex")),
                            cursor.getString(cursor.getColumnIndex("product_image_url")),
                            cursor.getString(cursor.getColumnIndex("product_image_url_small")),
                            cursor.getDouble(cursor.getColumnIndex("product_tax_rate")),
                            "",
                            cursor.getString(cursor.getColumnIndex("product_selected_variant_image_url")),
                            cursor.getString(cursor.getColumnIndex("product_selected_variant_id")),
                            this.fromJsonList(cursor.getString(cursor.getColumnIndex("product_selected_options_ids"))),
                            new ArrayList<>(),
                            cursor.getInt(cursor.getColumnIndex("product_quantity"))
                    );

                    // Only gift rows get the gift flag and the gift id; getCart never sets them.
                    product.setGift(true);
                    product.setGiftId(cursor.getLong(cursor.getColumnIndex("product_gift_id")));

                    products.add(product);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        database.close();

        return products;
    }

    /**
     * Mendapatkan informasi produk dari database
     *
     * @param id id produk
     * @param variantId Variant ID
     * @param selectedOptionsIds ID of the selected options
     * @return Produk
     */
    public synchronized Product getCartItem(long id, String variantId, ArrayList<String> selectedOptionsIds) {
        Product product = null;
        SQLiteDatabase database = this.getReadableDatabase();

        // Finds a cart row by the full key. product_id holds text, so binding String.valueOf(id)
        // compares text with text. The options are serialized through toJsonList, so the order of
        // selectedOptionsIds does not matter, but that list is sorted in place. SQLite's = on text
        // is exact and case-sensitive, so a variant id differing only in case does not match here.
        Cursor cursor = database.query(CartAdapter.SCHEME_NAME_CART,
                null,
                String.format("%s = ? AND %s = ? AND %s = ?",
                        "product_id",
                        "product_selected_variant_id",
                        "product_selected_options_ids"
                ),
                new String[]{
                        String.valueOf(id),
                        variantId,
                        this.toJsonList(selectedOptionsIds)
                },
                null,
                null,
                null
        );

        if (cursor != null) {
            // Only the first matching row is turned into a Product. With no match the method
            // returns null.
            if (cursor.moveToFirst()) {
                product = new Product(
                        cursor.getLong(cursor.getColumnIndex("product_id")),
                        cursor.getString(cursor.getColumnIndex("product_name")),
                        cursor.getString(cursor.getColumnIndex("product_brand")),
                        cursor.getDouble(cursor.getColumnIndex("product_price")),
                        cursor.getDouble(cursor.getColumnIndex("product_price_ex")),
                        cursor.getDouble(cursor.getColumnIndex("product_original_price")),
                        cursor.getDouble(cursor.getColumnIndex("product_original_price_ex")),
                        cursor.getString(cursor.getColumnIndex("product_image_url")),
                        cursor.getString(cursor.getColumnIndex("product_image_url_small")),
                        cursor.getDouble(cursor.getColumnIndex("product_tax_rate")),
                        cursor.getString(cursor.getColumnIndex("product_category")),
                        cursor.getString(cursor.getColumnIndex("product_selected_variant_image_url")),
                        cursor.getString(cursor.getColumnIndex("product_selected_variant_id")),
                        this.fromJsonList(cursor.getString(cursor.getColumnIndex("product_selected_options_ids"))),
                        this.fromJsonList(cursor.getString(cursor.getColumnIndex("product_selected_options_values"))),
                        cursor.getInt(cursor.getColumnIndex("product_quantity"))
                );
            }
            cursor.close();
        }

        database.close();

        return product;
    }

    /**
     * Memperbarui jumlah ita di dalam keranjang berdasarkan id produk
     *
     * @param productId ID produk
     * @param variantId Variant ID
     * @param newSelectedOptionsIds Selected options
     * @param newQuantity Jumlah baru dari produk
     * @param sendAnalytic Whether send or not the analytic event
     * */
    public synchronized void updateCartQuantity(long productId, String variantId, ArrayList<String> newSelectedOptionsIds, int newQuantity, boolean sendAnalytic) {
        // The lookup only feeds the analytics event. The update below runs whether or not a row
        // was found, and with no match it changes nothing.
        Product product = this.getCartItem(productId, variantId, newSelectedOptionsIds);
        if (product != null) {
            if (sendAnalytic) {
                // Fire analytic event
                Bundle bundle = new Bundle();
                bundle.putString("item_id", String.valueOf(product.getId()));
                bundle.putString("item_name", product.getName());
                bundle.putString("item_brand_name", product.getBrand());
                bundle.putString("item_category_name", product.getCategoryName());
                ShopUtils2.logAnalyticsEvent(context, "add_to_cart", bundle);
            }
        }

        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        // Sets the quantity outright rather than adding to it: newQuantity 3 on a row holding 2
        // leaves 3.
        contentValues.put("product_quantity", newQuantity);

        // Matches the same three-column key as getCartItem. Every row carrying that key,
        // duplicates included, gets the new quantity.
        database.update(CartAdapter.SCHEME_NAME_CART,
                contentValues,
                String.format("%s = ? AND %s = ? AND %s = ?",
                        "product_id",
                        "product_selected_variant_id",
                        "product_selected_options_ids"
                ),
                new String[]{
                        String.valueOf(productId),
                        variantId,
                        this.toJsonList(newSelectedOptionsIds)
                }
        );

        Objects.requireNonNull(SharedInstance.getInstance());
        database.close();
    }

    /**
     * Update local variant query
     *
     * @param productId Product ID
     * @param oldVariantId Old variant ID
     * @param newVariantId New variant ID
     * @param oldOptionsIds Old option IDs
     * @param newOptionsIds New option IDs
     * @param newOptionsValues New option Values
     * @param newQuantity New quantity
     * @param sendAnalytic Whether send or not the analytic event
     */
    public synchronized void updateCartVariant(long productId, String oldVariantId, String newVariantId, ArrayList<String> oldOptionsIds,
                                            ArrayList<String> newOptionsIds, ArrayList<String> newOptionsValues, int newQuantity, boolean sendAnalytic) {
        // The old line is fetched first because it is needed either to delete it or to report it
        // in the event.
        Product oldProduct = this.getCartItem(productId, oldVariantId, oldOptionsIds);

        // First case: a row already exists under the new key. updateCartQuantity sets that row's
        // quantity to newQuantity and logs the event. The old row is then deleted if the keys
        // differ. Example: product 7 has ("v1",["a"]) quantity 2 and ("v2",["a"]) quantity 1.
        // Moving v1 to v2 with newQuantity 3 leaves a single row ("v2",["a"]) with quantity 3.
        if (this.getCartItem(productId, newVariantId, newOptionsIds) != null) {
            this.updateCartQuantity(productId, newVariantId, newOptionsIds, newQuantity, sendAnalytic);

            // Option ids are compared as sets, ignoring order and repeats. Together with the
            // case-insensitive variant comparison, this decides whether old and new are separate
            // lines. When they are the same line, the single row stays with its new quantity.
            Set<String> oldIds = new HashSet<>(oldOptionsIds);
            Set<String> newIds = new HashSet<>(newOptionsIds);

            // We have product already in the cart, if old -> new differs, remove the old one. Then let's check ids
            if (oldProduct != null && (!oldIds.equals(newIds) || !oldVariantId.equalsIgnoreCase(newVariantId))) {
                // Deletes by the key stored in oldProduct as read from the table. Analytics is
                // off, so the whole change is reported as one add_to_cart event.
                this.removeFromCart(oldProduct, false);
            }
        } else if (oldProduct != null) {
            if (sendAnalytic) {
                // Fire analytic event
                Bundle bundle = new Bundle();
                bundle.putString("item_id", String.valueOf(oldProduct.getId()));
                bundle.putString("item_name", oldProduct.getName());
                bundle.putString("item_brand_name", oldProduct.getBrand());
                bundle.putString("item_category_name", oldProduct.getCategoryName());
                ShopUtils2.logAnalyticsEvent(context, "add_to_cart", bundle);
            }

            SQLiteDatabase database = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();

            contentValues.put("product_selected_variant_id", newVariantId);
            contentValues.put("product_selected_options_ids", this.toJsonList(newOptionsIds));
            contentValues.put("product_selected_options_values", this.toJsonList(newOptionsValues));
            contentValues.put("product_quantity", newQuantity);

            // The where clause still uses the old key, since the row has not yet been changed. The
            // toJsonList calls here sort both the old and the new option lists in place.
            database.update(CartAdapter.SCHEME_NAME_CART,
                    contentValues,
                    String.format("%s = ? AND %s = ? AND %s = ?",
                            "product_id",
                            "product_selected_variant_id",
                            "product_selected_options_ids"
                    ),
                    new String[]{
                            String.valueOf(productId),
                            oldVariantId,
                            this.toJsonList(oldOptionsIds)
                    }
            );

            Objects.requireNonNull(SharedInstance.getInstance());
            database.close();
        }
    }

    /**
     * Menghapus data produk dari local database
     *
     * @param product Produk yang di pilih
     * @param sendAnalytic Whether send or not the analytic event
     */
    public synchronized void removeFromCart(Product product, boolean sendAnalytic) {
        // The remove_from_cart event carries id, name and brand but no category.
        if (sendAnalytic) {
            // Fire analytic event
            Bundle bundle = new Bundle();
            bundle.putString("item_id", String.valueOf(product.getId()));
            bundle.putString("item_name", product.getName());
            bundle.putString("item_brand_name", product.getBrand());
            ShopUtils2.logAnalyticsEvent(context, "remove_from_cart", bundle);
        }

        SQLiteDatabase database = this.getWritableDatabase();

        // Deletes every row with the product's key, so duplicate rows from repeated add calls go
        // together. The product's option id list is sorted in place to build the key.
        database.delete(CartAdapter.SCHEME_NAME_CART,
                String.format("%s = ? AND %s = ? AND %s = ?",
                        "product_id",
                        "product_selected_variant_id",
                        "product_selected_options_ids"
                ),
                new String[]{
                        String.valueOf(product.getId()),
                        product.getSelectedVariantId(),
                        this.toJsonList(product.getSelectedOptionsIds())
                }
        );
        Objects.requireNonNull(SharedInstance.getInstance());
        database.close();
    }

    /**
     * Menghapus semua produk yang ada di dalam database
     */
    public synchronized void clearProducts() {
        SQLiteDatabase database = this.getWritableDatabase();

        // Empties only the cart table; gift lines are removed separately by clearGifts.
        database.delete(CartAdapter.SCHEME_NAME_CART, null, null);
        Objects.requireNonNull(SharedInstance.getInstance());
        database.close();
    }

    /**
     * Mendapatkan jumlah total item yang ada di dalam keranjang
     *
     * @return Jumlah semua item
     */
    public synchronized int getCartQuantity() {
        int quantity = 0;
        SQLiteDatabase database = this.getReadableDatabase();

        // Only two columns are fetched because only quantities are summed.
        Cursor cursor = database.query(CartAdapter.SCHEME_NAME_CART, new String[]{"product_id", "product_quantity"}, null, null, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // Quantities of all rows add up regardless of product. Example: rows holding 2
                    // and 3 give 5, and an empty cart gives 0.
                    quantity += cursor.getInt(cursor.getColumnIndex("product_quantity"));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        database.close();

        return quantity;
    }

    /**
     * Menambahkan produk ke dalam wish list
     *
     * @param id id produk
     */
    public synchronized void addToWishlist(long id, String name, String brandName, String categoryName) {
        Bundle bundle = new Bundle();
        bundle.putString("item_id", String.valueOf(id));
        bundle.putString("item_name", name);
        bundle.putString("item_brand_name", brandName);
        // The category is added only when present, so the bundle lacks the key rather than holding
        // a null.
        if (categoryName != null) {
            bundle.putString("item_category_name", categoryName);
        }
        ShopUtils2.logAnalyticsEvent(context, "add_to_wishlist", bundle);

        ContentValues contentValues = new ContentValues();

        SQLiteDatabase database = this.getWritableDatabase();

        // There is no check for an existing row. Adding the same id twice stores two rows:
        // getWishlistIds returns it twice, getWishlistCount counts it twice, and
        // removeFromWishlist deletes both.
        contentValues.put("date_time_ms", System.currentTimeMillis());
        contentValues.put("product_id", id);
        database.insert(CartAdapter.SCHEME_NAME_WISH_LIST, null, contentValues);

        Objects.requireNonNull(SharedInstance.getInstance());
        database.close();
    }

    /**
     * add simple product to wishlist
     * @param product  simple product object
     */
    public synchronized void addSimpleToWishlist(app.catalog.model2.Product product) {
        // Delegates to addToWishlist using the common product's fields, including its category
        // name.
        addToWishlist(product.getId(), product.getName(), product.getBrand(), product.getCategoryName());
    }
    /**
     * add related products to wishlist
     * @param product  related product object
     */
    public synchronized void addRefToWishlist(RelatedProduct product) {
        // Delegates to addToWishlist using the related product's own fields.
        addToWishlist(product.getId(), product.getName(), product.getBrand(), product.getCategoryName());
    }
    /**
     * add catalog product to wishlist
     * @param product catalog product object
     */
    public synchronized void add(Product2 product) {
        // Picks a category with getRandomProductCategory and passes null when there is none, so
        // addToWishlist leaves the category out of the event.
        ProductCategory categoryName = product.getRandomProductCategory();
        addToWishlist(product.getId(), product.getName(), product.getBrand(), categoryName == null ? null : categoryName.getName());
    }

    /**
     * Menghapus produk dari wish list
     *
     * @param id id produk
     */
    public synchronized void removeFromWishlist(long id) {
        SQLiteDatabase database = this.getWritableDatabase();

        // Deletes every wish-list row for the id. product_id holds text, so the bound string value
        // matches.
        database.delete(CartAdapter.SCHEME_NAME_WISH_LIST, String.format("%s = ?", "product_id"), new String[]{String.valueOf(id)});
        Objects.requireNonNull(SharedInstance.getInstance());
        database.close();

    }

    /**
     * Cek apakah produk sudah ada di dalam wish list
     *
     * @param id id produk
     */
    public synchronized boolean hasWishlistProduct(long id) {
        boolean result = false;

        SQLiteDatabase database = this.getReadableDatabase();

        Cursor cursor = database.query(
                CartAdapter.SCHEME_NAME_WISH_LIST,
                new String[]{"product_id"},
                String.format("%s = ?", "product_id"),
                new String[]{String.valueOf(id)},
                null,
                null,
                null
        );

        if (cursor != null) {
            // True when at least one row has the id. Only the id column is fetched, since only the
            // count matters.
            result = cursor.getCount() > 0;
            cursor.close();
        }

        database.close();

        return result;
    }

    /**
     * Mendapatkan semua produk wish list
     *
     * @return daftar produk wishlist
     */
    public synchronized ArrayList<Long> getWishlistIds() {
        ArrayList<Long> products = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();

        // Ids come back newest first by date_time_ms, one entry per row.
        Cursor cursor = database.query(CartAdapter.SCHEME_NAME_WISH_LIST, null, null, null, null, null, String.format("%s DESC", "date_time_ms"));

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    products.add(cursor.getLong(cursor.getColumnIndex("product_id")));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        database.close();

        return products;
    }

    /**
     * Mendapatkan jumlah produk wish list
     *
     * @return jumlah produk wishlist
     */
    public synchronized int getWishlistCount() {
        int count = 0;
        SQLiteDatabase database = this.getReadableDatabase();

        Cursor cursor = database.query(
                CartAdapter.SCHEME_NAME_WISH_LIST,
                new String[]{"product_id"},
                null,
                null,
                null,
                null,
                null
        );

        if (cursor != null) {
            // Counts rows, not distinct ids, so an id added twice counts twice.
            count = cursor.getCount();
            cursor.close();
        }
        database.close();

        return count;
    }

    /**
     * Memperbarui gambar untuk produk yang ada di keranjang
     *
     * @param productId ID produk
     * @param variantId Variant ID
     * @param selectedOptionsIds Previous selected options
     * @param imgUrl Gambar produk
     * @param imgUrlSmall Gambar kecil produk
     * @param selectedVariantImgUrl Variant image
     */
    public synchronized void updateCartImages(
            long productId,
            String variantId,
            ArrayList<String> selectedOptionsIds,
            String imgUrl,
            String imgUrlSmall,
            String selectedVariantImgUrl
    ) {
        // Replaces the three image columns of every row that matches the key. With no match,
        // update changes nothing and raises no error. The option list is sorted in place to build
        // the key.
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put("product_image_url", imgUrl);
        contentValues.put("product_image_url_small", imgUrlSmall);
        contentValues.put("product_selected_variant_image_url", selectedVariantImgUrl);

        database.update(CartAdapter.SCHEME_NAME_CART,
                contentValues,
                String.format("%s = ? AND %s = ? AND %s = ?",
                        "product_id",
                        "product_selected_variant_id",
                        "product_selected_options_ids"
                ),
                new String[]{
                        String.valueOf(productId),
                        variantId,
                        this.toJsonList(selectedOptionsIds)
                }
        );

        Objects.requireNonNull(SharedInstance.getInstance());
        database.close();
    }

    /**
     * Memperbarui harga untuk produk yang ada di keranjang produk
     *
     * @param productId ID produk
     * @param variantId Variant ID
     * @param selectedOptionsIds Previous selected options
     * @param newPrice Harga baru
     * @param newPriceExcl Harga baru ex
     * @param newOriginalPrice Harga asli baru
     * @param newOriginalPriceExcl Harga asli ex baru
     */
    public synchronized void updateCartPrices(
            long productId,
            String variantId,
            ArrayList<String> selectedOptionsIds,
            double newPrice,
            double newPriceExcl,
            double newOriginalPrice,
            double newOriginalPriceExcl) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        // All four price columns are replaced together and stored as text, as in the add methods,
        // for every row with the key.
        contentValues.put("product_price", newPrice);
        contentValues.put("product_price_ex", newPriceExcl);
        contentValues.put("product_original_price", newOriginalPrice);
        contentValues.put("product_original_price_ex", newOriginalPriceExcl);

        database.update(CartAdapter.SCHEME_NAME_CART,
                contentValues,
                String.format("%s = ? AND %s = ? AND %s = ?",
                        "product_id",
                        "product_selected_variant_id",
                        "product_selected_options_ids"
                ),
                new String[]{
                        String.valueOf(productId),
                        variantId,
                        this.toJsonList(selectedOptionsIds)
                }
        );

        Objects.requireNonNull(SharedInstance.getInstance());
        database.close();
    }

    /**
     * Hapus semua produk wish list dari local database
     */
    public synchronized void clearWishlist() {
        SQLiteDatabase database = this.getWritableDatabase();

        // Removes every wish-list row. The cart, gift and other tables stay as they are.
        database.delete(CartAdapter.SCHEME_NAME_WISH_LIST, null, null);
        Objects.requireNonNull(SharedInstance.getInstance());
        database.close();
    }

    /**
     * Konvertor ArrayList Json genel (sorts the list first)
     *
     * @param list String list
     * @return JsonString
     */
    public final String toJsonList(ArrayList<String> list) {
        // Sorts the caller's list in place by natural String order, then serializes it with Gson.
        // Because of the sort, the JSON is a stable key: ["b","a"] and ["a","b"] both give
        // ["a","b"]. A null list throws from Collections.sort, and an empty list gives "[]".
        Collections.sort(list);

        return new Gson().toJson(list);
    }

    /**
     * Parsing String Json Ke ArrayList Objek
     *
     * @param json String json
     * @return Array list string
     */
    public final ArrayList<String> fromJsonList(String json) {
        // The anonymous TypeToken subclass keeps the element type at runtime, which a plain class
        // literal would lose through erasure. For a Collection type Gson builds an ArrayList, and
        // the return type relies on that.
        Type listType = new TypeToken<Collection<String>>() {}.getType();

        return new Gson().fromJson(json, listType);
    }

    /**
     * Store byte[] Json Sebagai Cache
     *
     * @param key   Kunci medan teks
     * @param value Nilai byte[] Json
     */
    public synchronized void putCache(String key, byte[] value) {

        // Insert-or-update. hasCache opens and closes its own handle first, then the write opens
        // another. Both run under this object's lock, so two putCache calls through the same
        // instance cannot both insert one key.
        if (!this.hasCache(key)) {
            ContentValues contentValues = new ContentValues();

            SQLiteDatabase database = this.getWritableDatabase();

            contentValues.put("cache_key", key);
            contentValues.put("cache_value", value);

            database.insert(CartAdapter.SCHEME_NAME_CACHE, null, contentValues);
            Objects.requireNonNull(SharedInstance.getInstance());
            database.close();
        } else {
            SQLiteDatabase database = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("cache_value", value);

            // The key already exists, so only the blob is replaced, in every row that carries the
            // key.
            database.update(CartAdapter.SCHEME_NAME_CACHE, contentValues, String.format("%s = ?", "cache_key"), new String[]{key});
            Objects.requireNonNull(SharedInstance.getInstance());
            database.close();
        }
    }

    /**
     * Add or refresh a recently viewed product
     *
     * @param product Product
     */
    public synchronized void addRecentlyViewed(Product2 product) {
        // Upsert by product id. hasRecentlyViewed decides between a first insert and refreshing
        // the existing row.
        if (!this.hasRecentlyViewed(product.getId())) {
            ContentValues contentValues = new ContentValues();

            SQLiteDatabase database = this.getWritableDatabase();

            contentValues.put("date_time_ms", System.currentTimeMillis());

            contentValues.put("product_id", product.getId());
            contentValues.put("product_name", product.getName());
            contentValues.put("product_brand", product.getBrand());

            // Category name, if the product has one
            ProductCategory productCategory = product.getRandomProductCategory();
            // The category is stored only when the product has one; otherwise the column stays
            // null.
            if (productCategory != null) {
                contentValues.put("product_category", productCategory.getName());
            }

            contentValues.put("product_price", product.getPriceInclVat());
            contentValues.put("product_price_ex", product.getPriceExclVat());
            contentValues.put("product_original_price", product.getOriginalPriceInclVat());
            contentValues.put("product_original_price_ex", product.getOriginalPriceExclVat());

            String imageUrl = "", imageUrlSmall = "";
            if (product.getImages() != null && !product.getImages().isEmpty()) {
                imageUrl = product.getImages().get(0).getImgUrl();
                imageUrlSmall = product.getImages().get(0).getImgUrlSmall();
            }
            contentValues.put("product_image_url", imageUrl);
            contentValues.put("product_image_url_small", imageUrlSmall);

            database.insert(CartAdapter.SCHEME_NAME_RECENTLY_VIEWED, null, contentValues);
            Objects.requireNonNull(SharedInstance.getInstance());
            database.close();
        } else {
            SQLiteDatabase database = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();

            // The update path refreshes date_time_ms to now, so the row's timestamp reflects the
            // latest view. product_id is not rewritten, because it is the match column.
            contentValues.put("date_time_ms", System.currentTimeMillis());

            contentValues.put("product_name", product.getName());
            contentValues.put("product_brand", product.getBrand());

            // Category name, if the product has one
            ProductCategory productCategory = product.getRandomProductCategory();
            // With no category, the key is left out of the ContentValues, so a category already in
            // the row is kept rather than cleared.
            if (productCategory != null) {
                contentValues.put("product_category", productCategory.getName());
            }

            contentValues.put("product_price", product.getPriceInclVat());
            contentValues.put("product_price_ex", product.getPriceExclVat());
            contentValues.put("product_original_price", product.getOriginalPriceInclVat());
            contentValues.put("product_original_price_ex", product.getOriginalPriceExclVat());

            String imageUrl = "", imageUrlSmall = "";
            if (product.getImages() != null && !product.getImages().isEmpty()) {
                imageUrl = product.getImages().get(0).getImgUrl();
                imageUrlSmall = product.getImages().get(0).getImgUrlSmall();
            }
            contentValues.put("product_image_url", imageUrl);
            contentValues.put("product_image_url_small", imageUrlSmall);

            // Matches on product_id as text, which covers the single row the insert branch
            // created.
            database.update(CartAdapter.SCHEME_NAME_RECENTLY_VIEWED, contentValues, String.format("%s = ?", "product_id"), new String[]{String.valueOf(product.getId())});
            Objects.requireNonNull(SharedInstance.getInstance());
            database.close();
        }
    }

    /**
     * Get byte[] Json dari sql lite database
     *
     * @param key Text field key
     * @return byte[] json
     */
    public synchronized byte[] getCache(String key) {
        byte[] bytes = null;

        SQLiteDatabase database = this.getReadableDatabase();

        Cursor cursor = database.query(
                CartAdapter.SCHEME_NAME_CACHE,
                null,
                String.format("%s = ?", "cache_key"),
                new String[]{key},
                null,
                null,
                null
        );

        if (cursor != null) {
            // Returns the blob of the first matching row, or null when the key is absent.
            if (cursor.moveToFirst()) {
                bytes = cursor.getBlob(cursor.getColumnIndex("cache_value"));
            }
            cursor.close();
        }
        database.close();

        return bytes;
    }

    /**
     * Cek apakah anggota saat ini berada dalam cache atau tidak
     *
     * @param key id teks
     */
    public synchronized boolean hasCache(String key) {
        boolean result = false;

        SQLiteDatabase database = this.getReadableDatabase();

        Cursor cursor = database.query(
                CartAdapter.SCHEME_NAME_CACHE,
                new String[]{"cache_key"},
                String.format("%s = ?", "cache_key"),
                new String[]{key},
                null,
                null,
                null
        );

        if (cursor != null) {
            // True when at least one row carries the key. putCache relies on this to choose insert
            // or update.
            result = cursor.getCount() > 0;
            cursor.close();
        }
        database.close();

        return result;
    }

    /**
     * Cek apakah anggota saat ini berada dalam daftar yang lihat terakhir atau tidak
     *
     * @param id id teks
     */
    public synchronized boolean hasRecentlyViewed(long id) {
        boolean result = false;

        SQLiteDatabase database = this.getReadableDatabase();

        Cursor cursor = database.query(
                CartAdapter.SCHEME_NAME_RECENTLY_VIEWED,
                new String[]{"product_id"},
                String.format("%s = ?", "product_id"),
                new String[]{String.valueOf(id)},
                null,
                null,
                null
        );

        if (cursor != null) {
            // True when a row for the id exists. addRecentlyViewed uses this to avoid a second row
            // per product.
            result = cursor.getCount() > 0;
            cursor.close();
        }

        database.close();

        return result;
    }

    /**
     * Deletes gift rows matching the product's id, selected variant id and sorted option ids, the
     * same key addGift stored. No event is logged, and the product's option list is sorted in
     * place.
     */
    public synchronized void removeGift(Product product) {
        SQLiteDatabase database = this.getWritableDatabase();

        database.delete(CartAdapter.SCHEME_NAME_GIFT,
                String.format("%s = ? AND %s = ? AND %s = ?",
                        "product_id",
                        "product_selected_variant_id",
                        "product_selected_options_ids"
                ),
                new String[]{
                        String.valueOf(product.getId()),
                        product.getSelectedVariantId(),
                        this.toJsonList(product.getSelectedOptionsIds())
                }
        );
        Objects.requireNonNull(SharedInstance.getInstance());
        database.close();
    }

    /**
     * Runs only for a new database file and builds all five tables directly at the version-18
     * layout. An existing file reaches that layout through onUpgrade instead, so a column added
     * here also needs an upgrade step. The SharedInstance check runs first, so a null instance
     * throws before any table is created.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Objects.requireNonNull(SharedInstance.getInstance());

        // The wish list holds only a timestamp and a product id, as the last upgrade step also
        // leaves it.
        db.execSQL(
                String.format("create table %s (id integer primary key autoincrement," +
                        "date_time_ms integer," +
                        "product_id text);",
                        CartAdapter.SCHEME_NAME_WISH_LIST
                )
        );

        // Cart layout. Ids, prices, tax and the JSON key parts are text columns; only the
        // timestamp and quantity are integers, and getCartQuantity sums the quantity.
        db.execSQL(String.format("create table %s (id integer primary key autoincrement," +
                        "date_time_ms integer," +
                        "product_id text," +
                        "product_name text," +
                        "product_brand text," +
                        "product_category text," +
                        "product_price text," +
                        "product_price_ex text," +
                        "product_original_price text," +
                        "product_original_price_ex text," +
                        "product_image_url text," +
                        "product_image_url_small text," +
                        "product_selected_variant_image_url text," +
                        "product_selected_variant_id text," +
                        "product_selected_options_ids text," +
                        "product_selected_options_values text," +
                        "product_tax_rate text," +
                        "product_quantity integer" +
                        ");",
                CartAdapter.SCHEME_NAME_CART
        ));

        // Gift layout: the cart layout plus product_gift_id, minus product_category and
        // product_selected_options_values.
        db.execSQL(String.format("create table %s (id integer primary key autoincrement," +
                        "date_time_ms integer," +
                        "product_id text," +
                        "product_gift_id text," +
                        "product_name text," +
                        "product_brand text," +
                        "product_price text," +
                        "product_price_ex text," +
                        "product_original_price text," +
                        "product_original_price_ex text," +
                        "product_image_url text," +
                        "product_image_url_small text," +
                        "product_selected_variant_image_url text," +
                        "product_selected_variant_id text," +
                        "product_selected_options_ids text," +
                        "product_tax_rate text," +
                        "product_quantity integer" +
                        ");",
                CartAdapter.SCHEME_NAME_GIFT
        ));

        // Recently viewed layout, with the category and both image URLs filled by
        // addRecentlyViewed.
        db.execSQL(String.format("create table %s (id integer primary key autoincrement," +
                        "date_time_ms integer," +
                        "product_id text," +
                        "product_name text," +
                        "product_brand text," +
                        "product_category text," +
                        "product_price text," +
                        "product_price_ex text," +
                        "product_original_price text," +
                        "product_original_price_ex text," +
                        "product_image_url text," +
                        "product_image_url_small text" +
                        ");",
                CartAdapter.SCHEME_NAME_RECENTLY_VIEWED
        ));

        // Cache layout; cache_value is a blob so putCache can store raw bytes.
        db.execSQL(String.format("create table %s (id integer primary key autoincrement," +
                        "cache_key text," +
                        "cache_value blob);",
                CartAdapter.SCHEME_NAME_CACHE
        ));
    }

    /**
     * The switch enters at the stored version and, having no break, falls through every later
     * case. Each case therefore upgrades from its own version to the next. Upgrading from 15 runs
     * cases 15, 16 and 17; from 17, only case 17. A stored version with no case label runs
     * nothing. Each step opens its own transaction and commits only if all its statements ran.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Objects.requireNonNull(SharedInstance.getInstance());

        final String drop = "DROP TABLE %s;";
        final String rename = "ALTER TABLE %s RENAME TO %s;";
        // Puts the autoincrement id column ahead of the given column list. Example: table
        // cache_table with "cache_key text,cache_value blob" gives "CREATE TABLE cache_table (id
        // integer PRIMARY KEY AUTOINCREMENT,cache_key text,cache_value blob);".
        final String create = "CREATE TABLE %s (id integer PRIMARY KEY AUTOINCREMENT,%s);";
        // Takes the target table, target columns, source columns and source table. The column
        // lists are matched by position, not by name, which lets later steps copy one column into
        // a differently named one.
        final String selectInsert = "INSERT INTO %s (%s) SELECT %s FROM %s;";

        // Each case falls through to the next one to apply all later migrations
        switch (oldVersion) {
            // Version 1 to 2: the cart is dropped and recreated, so cart rows are not carried
            // over. endTransaction in finally commits only when setTransactionSuccessful was
            // reached, and otherwise rolls back.
            case 1:
                db.beginTransaction();
                try {
                    //DROP TABLES
                    db.execSQL("DROP TABLE products_shoppingcart_table;");

                    //CREATE TABLES
                    db.execSQL("CREATE TABLE products_shoppingcart_table (id integer PRIMARY KEY AUTOINCREMENT,product_id text,product_name text,product_brand text,product_actual_price text,product_image_url_small text,product_selected_variant_id text,product_selected_options_ids text,product_selected_options_values text,product_quantity integer);");

                    //SUCCESS TRANSACTION
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            // Version 2 to 3 uses the rename-copy-drop pattern: rename the old table to tmp_,
            // create the new layout under the original name, copy the columns, then drop tmp_. Old
            // product_actual_price values become product_price, and both tables keep their rows.
            case 2:
                db.beginTransaction();
                try {
                    //RENAME TABLES
                    final String wishListTempTableName = "tmp_" + CartAdapter.SCHEME_NAME_WISH_LIST;
                    final String cartTempTableName = "tmp_" + CartAdapter.SCHEME_NAME_CART;
                    db.execSQL(String.format("ALTER TABLE %s RENAME TO %s;", CartAdapter.SCHEME_NAME_WISH_LIST, wishListTempTableName));
                    db.execSQL(String.format("ALTER TABLE %s RENAME TO %s;", CartAdapter.SCHEME_NAME_CART, cartTempTableName));

                    //CREATE NEW TABLES
                    db.execSQL(String.format("CREATE TABLE %s (id integer PRIMARY KEY AUTOINCREMENT,product_id text,product_name text,product_brand text,product_price text,product_price_ex text,product_image_url text,product_image_url_small text,product_related_products_ids text);", CartAdapter.SCHEME_NAME_WISH_LIST));
                    db.execSQL(String.format("CREATE TABLE %s (id integer PRIMARY KEY AUTOINCREMENT,product_id text,product_name text,product_brand text,product_price text,product_price_ex text,product_image_url_small text,product_selected_variant_id text,product_selected_options_ids text,product_selected_options_values text,product_quantity integer);", CartAdapter.SCHEME_NAME_CART));

                    //INSERT DATA TO NEW TABLE
                    db.execSQL(String.format("INSERT INTO %s (product_id, product_name, product_brand, product_price, product_image_url, product_image_url_small, product_related_products_ids) SELECT product_id, product_name, product_brand, product_actual_price, product_image_url, product_image_url_small, product_related_products_ids FROM %s;", CartAdapter.SCHEME_NAME_WISH_LIST, wishListTempTableName));
                    db.execSQL(String.format("INSERT INTO %s (product_id, product_name, product_brand, product_price, product_image_url_small, product_selected_variant_id, product_selected_options_ids, product_selected_options_values, product_quantity) SELECT product_id, product_name, product_brand, product_actual_price, product_image_url_small, product_selected_variant_id, product_selected_options_ids, product_selected_options_values, product_quantity FROM %s;", CartAdapter.SCHEME_NAME_CART, cartTempTableName));

                    //DROP TEMP TABLES
                    db.execSQL("DROP TABLE " + wishListTempTableName + ";");
                    db.execSQL("DROP TABLE " + cartTempTableName + ";");

                    //SUCCESS TRANSACTION
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            // Version 3 to 4: the cart is dropped and recreated with product_tax_rate, discarding
            // its rows.
            case 3:
                db.beginTransaction();
                try {
                    //DROP TABLES
                    db.execSQL("DROP TABLE " + CartAdapter.SCHEME_NAME_CART + ";");

                    //CREATE TABLES
                    db.execSQL(String.format("CREATE TABLE %s (id integer PRIMARY KEY AUTOINCREMENT,product_id text,product_name text,product_brand text,product_price text,product_price_ex text,product_image_url_small text,product_selected_variant_id text,product_selected_options_ids text,product_selected_options_values text,product_tax_rate text,product_quantity integer);", CartAdapter.SCHEME_NAME_CART));

                    //SUCCESS TRANSACTION
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            // Version 4 to 5: wish list and cart are both dropped and recreated with the
            // original-price columns, so both lose their rows.
            case 4:
                db.beginTransaction();
                try {
                    //DROP TABLES
                    db.execSQL("DROP TABLE " + CartAdapter.SCHEME_NAME_WISH_LIST + ";");
                    db.execSQL("DROP TABLE " + CartAdapter.SCHEME_NAME_CART + ";");

                    //CREATE TABLES
                    db.execSQL(String.format("CREATE TABLE %s (id integer PRIMARY KEY AUTOINCREMENT,product_id text,product_name text,product_brand text,product_price text,product_price_ex text,product_original_price text,product_original_price_ex text,product_image_url text,product_image_url_small text,product_related_products_ids text);", CartAdapter.SCHEME_NAME_WISH_LIST));
                    db.execSQL(String.format("CREATE TABLE %s (id integer PRIMARY KEY AUTOINCREMENT,product_id text,product_name text,product_brand text,product_price text,product_price_ex text,product_original_price text,product_original_price_ex text,product_image_url_small text,product_selected_variant_id text,product_selected_options_ids text,product_selected_options_values text,product_tax_rate text,product_quantity integer);", CartAdapter.SCHEME_NAME_CART));

                    //SUCCESS TRANSACTION
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            // Version 5 to 6: the gift table is created for the first time.
            case 5:
                db.beginTransaction();
                try {
                    //CREATE TABLES
                    db.execSQL(String.format("CREATE TABLE %s (id integer PRIMARY KEY AUTOINCREMENT,product_id text,product_name text,product_brand text,product_price text,product_price_ex text,product_original_price text,product_original_price_ex text,product_image_url_small text,product_selected_variant_id text,product_selected_options_ids text,product_tax_rate text,product_quantity integer);", CartAdapter.SCHEME_NAME_GIFT));

                    //SUCCESS TRANSACTION
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            // Version 6 to 7: the gift table is recreated with product_gift_id, discarding its
            // rows.
            case 6:
                db.beginTransaction();
                try {
                    //DROP TABLES
                    db.execSQL("DROP TABLE " + CartAdapter.SCHEME_NAME_GIFT + ";");

                    //CREATE TABLES
                    db.execSQL(String.format("CREATE TABLE %s (id integer PRIMARY KEY AUTOINCREMENT,product_id text,product_gift_id text,product_name text,product_brand text,product_price text,product_price_ex text,product_original_price text,product_original_price_ex text,product_image_url_small text,product_selected_variant_id text,product_selected_options_ids text,product_tax_rate text,product_quantity integer);", CartAdapter.SCHEME_NAME_GIFT));

                    //SUCCESS TRANSACTION
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            // Version 7 to 8: all three tables are recreated with date_time_ms, discarding their
            // rows.
            case 7:
                db.beginTransaction();
                try {
                    //DROP TABLES
                    db.execSQL("DROP TABLE " + CartAdapter.SCHEME_NAME_WISH_LIST + ";");
                    db.execSQL("DROP TABLE " + CartAdapter.SCHEME_NAME_CART + ";");
                    db.execSQL("DROP TABLE " + CartAdapter.SCHEME_NAME_GIFT + ";");

                    //CREATE TABLES
                    db.execSQL(String.format("CREATE TABLE %s (id integer PRIMARY KEY AUTOINCREMENT,date_time_ms integer,product_id text,product_name text,product_brand text,product_price text,product_price_ex text,product_original_price text,product_original_price_ex text,product_image_url text,product_image_url_small text,product_related_products_ids text);", CartAdapter.SCHEME_NAME_WISH_LIST));
                    db.execSQL(String.format("CREATE TABLE %s (id integer PRIMARY KEY AUTOINCREMENT,date_time_ms integer,product_id text,product_name text,product_brand text,product_price text,product_price_ex text,product_original_price text,product_original_price_ex text,product_image_url_small text,product_selected_variant_id text,product_selected_options_ids text,product_selected_options_values text,product_tax_rate text,product_quantity integer);", CartAdapter.SCHEME_NAME_CART));
                    db.execSQL(String.format("CREATE TABLE %s (id integer PRIMARY KEY AUTOINCREMENT,date_time_ms integer,product_id text,product_gift_id text,product_name text,product_brand text,product_price text,product_price_ex text,product_original_price text,product_original_price_ex text,product_image_url_small text,product_selected_variant_id text,product_selected_options_ids text,product_tax_rate text,product_quantity integer);", CartAdapter.SCHEME_NAME_GIFT));

                    //SUCCESS TRANSACTION
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            // Version 8 to 9: rename and copy. Cart and gift drop the product_image_url_small
            // column, and its value moves into the new product_image_url. The wish list keeps
            // product_image_url and drops the small one.
            case 8:
                db.beginTransaction();
                try {
                    //RENAME TABLES
                    final String wishListTempTableName = "tmp_" + CartAdapter.SCHEME_NAME_WISH_LIST;
                    final String cartTempTableName = "tmp_" + CartAdapter.SCHEME_NAME_CART;
                    final String giftTempTableName = "tmp_" + CartAdapter.SCHEME_NAME_GIFT;
                    db.execSQL(String.format("ALTER TABLE %s RENAME TO %s;", CartAdapter.SCHEME_NAME_WISH_LIST, wishListTempTableName));
                    db.execSQL(String.format("ALTER TABLE %s RENAME TO %s;", CartAdapter.SCHEME_NAME_CART, cartTempTableName));
                    db.execSQL(String.format("ALTER TABLE %s RENAME TO %s;", CartAdapter.SCHEME_NAME_GIFT, giftTempTableName));

                    //CREATE NEW TABLES
                    db.execSQL(String.format("CREATE TABLE %s (id integer PRIMARY KEY AUTOINCREMENT,date_time_ms integer,product_id text,product_name text,product_brand text,product_price text,product_price_ex text,product_original_price text,product_original_price_ex text,product_image_url text,product_related_products_ids text);", CartAdapter.SCHEME_NAME_WISH_LIST));
                    db.execSQL(String.format("CREATE TABLE %s (id integer PRIMARY KEY AUTOINCREMENT,date_time_ms integer,product_id text,product_name text,product_brand text,product_price text,product_price_ex text,product_original_price text,product_original_price_ex text,product_image_url text,product_selected_variant_id text,product_selected_options_ids text,product_selected_options_values text,product_tax_rate text,product_quantity integer);", CartAdapter.SCHEME_NAME_CART));
                    db.execSQL(String.format("CREATE TABLE %s (id integer PRIMARY KEY AUTOINCREMENT,date_time_ms integer,product_id text,product_gift_id text,product_name text,product_brand text,product_price text,product_price_ex text,product_original_price text,product_original_price_ex text,product_image_url text,product_selected_variant_id text,product_selected_options_ids text,product_tax_rate text,product_quantity integer);", CartAdapter.SCHEME_NAME_GIFT));

                    //INSERT DATA TO NEW TABLE
                    db.execSQL(String.format("INSERT INTO %s (date_time_ms, product_id, product_name, product_brand, product_price, product_price_ex, product_original_price, product_original_price_ex, product_image_url, product_related_products_ids) SELECT date_time_ms, product_id, product_name, product_brand, product_price, product_price_ex, product_original_price, product_original_price_ex, product_image_url, product_related_products_ids FROM %s;", CartAdapter.SCHEME_NAME_WISH_LIST, wishListTempTableName));
                    // By position, the source's product_image_url_small fills the target's
                    // product_image_url. The same mapping is used for the gift copy on the next
                    // line.
                    db.execSQL(String.format("INSERT INTO %s (date_time_ms, product_id, product_name, product_brand, product_price, product_price_ex, product_original_price, product_original_price_ex, product_image_url, product_selected_variant_id, product_selected_options_ids, product_selected_options_values, product_tax_rate, product_quantity) SELECT date_time_ms, product_id, product_name, product_brand, product_price, product_price_ex, product_original_price, product_original_price_ex, product_image_url_small, product_selected_variant_id, product_selected_options_ids, product_selected_options_values, product_tax_rate, product_quantity FROM %s;", CartAdapter.SCHEME_NAME_CART, cartTempTableName));
                    db.execSQL(String.format("INSERT INTO %s (date_time_ms, product_id, product_gift_id, product_name, product_brand, product_price, product_price_ex, product_original_price, product_original_price_ex, product_image_url, product_selected_variant_id, product_selected_options_ids, product_tax_rate, product_quantity) SELECT date_time_ms, product_id, product_gift_id, product_name, product_brand, product_price, product_price_ex, product_original_price, product_original_price_ex, product_image_url_small, product_selected_variant_id, product_selected_options_ids, product_tax_rate, product_quantity FROM %s;", CartAdapter.SCHEME_NAME_GIFT, giftTempTableName));

                    //DROP TEMP TABLES
                    db.execSQL("DROP TABLE " + wishListTempTableName + ";");
                    db.execSQL("DROP TABLE " + cartTempTableName + ";");
                    db.execSQL("DROP TABLE " + giftTempTableName + ";");

                    //SUCCESS TRANSACTION
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            // Version 9 to 10 rewrites stored option id lists from numbers to quoted strings with
            // nested REPLACE calls, innermost first. Quotes are stripped, then ] becomes "], [
            // becomes [", and , becomes ",". Trace: [12,3] becomes [12,3"], then ["12,3"], then
            // ["12","3"]. Because quotes are stripped first, an already quoted ["12","3"] also
            // comes out as ["12","3"].
            case 9:
                db.beginTransaction();
                try {
                    //Update all shoppingcart options and gift options ("[101231231,1231231,1]") => ("[\"1231231\",\"123\",\"1\"]")
                    db.execSQL("UPDATE products_shoppingcart_table SET product_selected_options_ids = REPLACE(REPLACE(REPLACE(REPLACE(product_selected_options_ids, '\"', ''), ']', '\"]'), '[', '[\"'), ',', '\",\"');");
                    db.execSQL("UPDATE products_gift_table SET product_selected_options_ids = REPLACE(REPLACE(REPLACE(REPLACE(product_selected_options_ids, '\"', ''), ']', '\"]'), '[', '[\"'), ',', '\",\"');");

                    //SUCCESS TRANSACTION
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            // Version 10 to 11: the recently viewed table is created with only a timestamp and a
            // product id.
            case 10:
                db.beginTransaction();
                try {
                    //CREATE TABLES
                    db.execSQL(String.format("CREATE TABLE %s (id integer PRIMARY KEY AUTOINCREMENT,date_time_ms integer,product_id text);", CartAdapter.SCHEME_NAME_RECENTLY_VIEWED));

                    //SUCCESS TRANSACTION
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            // Version 11 to 12: the wish list is cut down to date_time_ms and product_id, keeping
            // its rows and dropping the other columns.
            case 11:
                db.beginTransaction();
                try {
                    //RENAME TABLES
                    final String wishListTempTableName = "tmp_" + CartAdapter.SCHEME_NAME_WISH_LIST;
                    db.execSQL(String.format("ALTER TABLE %s RENAME TO %s;", CartAdapter.SCHEME_NAME_WISH_LIST, wishListTempTableName));

                    //CREATE NEW TABLES
                    db.execSQL(String.format("CREATE TABLE %s (id integer PRIMARY KEY AUTOINCREMENT,date_time_ms integer,product_id text);", CartAdapter.SCHEME_NAME_WISH_LIST));

                    //INSERT DATA TO NEW TABLE
                    db.execSQL(String.format("INSERT INTO %s (date_time_ms, product_id) SELECT date_time_ms, product_id FROM %s;", CartAdapter.SCHEME_NAME_WISH_LIST, wishListTempTableName));

                    //DROP TEMP TABLES
                    db.execSQL("DROP TABLE " + wishListTempTableName + ";");

                    //SUCCESS TRANSACTION
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            // Version 12 to 13: the cache table is created.
            case 12:
                db.beginTransaction();
                try {
                    //CREATE TABLES
                    db.execSQL(String.format("CREATE TABLE %s (id integer PRIMARY KEY AUTOINCREMENT,cache_key text,cache_value blob);", CartAdapter.SCHEME_NAME_CACHE));

                    //SUCCESS TRANSACTION
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            // Version 13 to 14 edits rows in Java rather than in SQL. Every gift and cart row is
            // read into memory first, outside any transaction. The tables are then emptied and
            // refilled from the collected VALUES text inside one transaction further down.
            case 13:
                //Rebuild gift and cart rows, dropping "-1001" option ids and the "-1002" variant id
                Cursor giftCursor = db.query(CartAdapter.SCHEME_NAME_GIFT, null, null, null, null, null, null);
                Cursor cartCursor = db.query(CartAdapter.SCHEME_NAME_CART, null, null, null, null, null, null);

                StringBuilder giftValues = new StringBuilder();
                StringBuilder products = new StringBuilder();

                // A single list is reused for every row and cleared at the start of each one, so
                // no ids carry over between rows.
                ArrayList<String> selectedOptionsIds = new ArrayList<>();

                if (giftCursor != null) {
                    if (giftCursor.moveToFirst()) {
                        do {
                            //Remove "-1001" entries from the option ids
                            selectedOptionsIds.clear();
                            // A null option column falls back to "[]", which parses to an empty
                            // list.
                            selectedOptionsIds.addAll(
                                    this.fromJsonList(getStringOrDefault(giftCursor, giftCursor.getColumnIndex("product_selected_options_ids"), this.toJsonList(new ArrayList<String>())))
                            );
                            // List.remove(Object) removes one occurrence per call and returns true
                            // while it found one, so the empty-bodied loop removes them all:
                            // ["-1001","5","-1001"] becomes ["5"].
                            while (selectedOptionsIds.remove("-1001")) {}

                            //Append gift line (date_time_ms, product_id, product_gift_id, product_name, product_brand, product_price, product_price_ex, product_original_price, product_original_price_ex, product_image_url, product_selected_variant_id, product_selected_options_ids, product_tax_rate, product_quantity)
                            giftValues.append("(");
                            // Numbers are appended unquoted. Text values are wrapped in single
                            // quotes with any embedded quote doubled, as SQL literals need: O'Neil
                            // becomes 'O''Neil'.
                            giftValues.append(giftCursor.getLong(giftCursor.getColumnIndex("date_time_ms")));
                            giftValues.append(",");
                            // getStringOrDefault gives "0" for null ids and prices and "" for null
                            // names and URLs, so every literal has a value.
                            giftValues.append("'").append(getStringOrDefault(giftCursor, giftCursor.getColumnIndex("product_id"), "0").replace("'", "''")).append("'");
                            giftValues.append(",");
                            giftValues.append("'").append(getStringOrDefault(giftCursor, giftCursor.getColumnIndex("product_gift_id"), "0").replace("'", "''")).append("'");
                            giftValues.append(",");
                            giftValues.append("'").append(getStringOrDefault(giftCursor, giftCursor.getColumnIndex("product_name"), "").replace("'", "''")).append("'");
                            giftValues.append(",");
                            giftValues.append("'").append(getStringOrDefault(giftCursor, giftCursor.getColumnIndex("product_brand"), "").replace("'", "''")).append("'");
                            giftValues.append(",");
                            giftValues.append("'").append(getStringOrDefault(giftCursor, giftCursor.getColumnIndex("product_price"), "0").replace("'", "''")).append("'");
                            giftValues.append(",");
                            giftValues.append("'").append(getStringOrDefault(giftCursor, giftCursor.getColumnIndex("product_price_ex"), "0").replace("'", "''")).append("'");
                            giftValues.append(",");
                            giftValues.append("'").append(getStringOrDefault(giftCursor, giftCursor.getColumnIndex("product_original_price"), "0").replace("'", "''")).append("'");
                            giftValues.append(",");
                            giftValues.append("'").append(getStringOrDefault(giftCursor, giftCursor.getColumnIndex("product_original_price_ex"), "0").replace("'", "''")).append("'");
                            giftValues.append(",");
                            giftValues.append("'").append(getStringOrDefault(giftCursor, giftCursor.getColumnIndex("product_image_url"), "").replace("'", "''")).append("'");
                            giftValues.append(",");
                            // A variant id equal to "-1002" is written as ""; any other id is
                            // escaped and kept.
                            giftValues.append("'").append(getStringOrDefault(giftCursor, giftCursor.getColumnIndex("product_selected_variant_id"), "").equals("-1002") ? "" : getStringOrDefault(giftCursor, giftCursor.getColumnIndex("product_selected_variant_id"), "").replace("'", "''")).append("'");
                            // The cleaned list is serialized through toJsonList, so the rewritten
                            // key is also sorted.
                            giftValues.append(",").append("'").append(toJsonList(selectedOptionsIds).replace("'", "''")).append("'");
                            giftValues.append(",");
                            giftValues.append("'").append(getStringOrDefault(giftCursor, giftCursor.getColumnIndex("product_tax_rate"), "0").replace("'", "''")).append("'");
                            giftValues.append(",");
                            giftValues.append(giftCursor.getInt(giftCursor.getColumnIndex("product_quantity")));
                            giftValues.append("),");
                        } while (giftCursor.moveToNext());

                        // Each row ends with "),", so deleting the last comma and appending a
                        // semicolon closes the VALUES list: "(1,'a'),(2,'b')," becomes
                        // "(1,'a'),(2,'b');". This runs only when at least one row was read, so an
                        // empty builder means an empty table.
                        giftValues.deleteCharAt(giftValues.lastIndexOf(",")).append(";");
                    }
                    giftCursor.close();
                }

                // The cart rows are rebuilt the same way, with the extra option values column.
                if (cartCursor != null) {
                    if (cartCursor.moveToFirst()) {
                        do {
                            //Remove "-1001" entries from the option ids
                            selectedOptionsIds.clear();
                            selectedOptionsIds.addAll(
                                    this.fromJsonList(getStringOrDefault(cartCursor, cartCursor.getColumnIndex("product_selected_options_ids"), this.toJsonList(new ArrayList<String>())))
                            );
                            while (selectedOptionsIds.remove("-1001")) {}

                            //Append cart item line (date_time_ms, product_id, product_name, product_brand, product_price, product_price_ex, product_original_price, product_original_price_ex, product_image_url, product_selected_variant_id, product_selected_options_ids, product_selected_options_values, product_tax_rate, product_quantity)
                            products.append("(");
                            products.append(cartCursor.getLong(cartCursor.getColumnIndex("date_time_ms")));
                            products.append(",");
                            products.append("'").append(getStringOrDefault(cartCursor, cartCursor.getColumnIndex("product_id"), "0").replace("'", "''")).append("'");
                            products.append(",");
                            products.append("'").append(getStringOrDefault(cartCursor, cartCursor.getColumnIndex("product_name"), "").replace("'", "''")).append("'");
                            products.append(",");
                            products.append("'").append(getStringOrDefault(cartCursor, cartCursor.getColumnIndex("product_brand"), "").replace("'", "''")).append("'");
                            products.append(",");
                            products.append("'").append(getStringOrDefault(cartCursor, cartCursor.getColumnIndex("product_price"), "0").replace("'", "''")).append("'");
                            products.append(",");
                            products.append("'").append(getStringOrDefault(cartCursor, cartCursor.getColumnIndex("product_price_ex"), "0").replace("'", "''")).append("'");
                            products.append(",");
                            products.append("'").append(getStringOrDefault(cartCursor, cartCursor.getColumnIndex("product_original_price"), "0").replace("'", "''")).append("'");
                            products.append(",");
                            products.append("'").append(getStringOrDefault(cartCursor, cartCursor.getColumnIndex("product_original_price_ex"), "0").replace("'", "''")).append("'");
                            products.append(",");
                            products.append("'").append(getStringOrDefault(cartCursor, cartCursor.getColumnIndex("product_image_url"), "").replace("'", "''")).append("'");
                            products.append(",");
                            products.append("'").append(getStringOrDefault(cartCursor, cartCursor.getColumnIndex("product_selected_variant_id"), "").equals("-1002") ? "" : getStringOrDefault(cartCursor, cartCursor.getColumnIndex("product_selected_variant_id"), "").replace("'", "''")).append("'");
                            products.append(",");
                            products.append("'").append(toJsonList(selectedOptionsIds).replace("'", "''")).append("'");
                            products.append(",");
                            // Option values are copied as stored, defaulting to "[]", and are not
                            // filtered like the option ids.
                            products.append("'").append(getStringOrDefault(cartCursor, cartCursor.getColumnIndex("product_selected_options_values"), this.toJsonList(new ArrayList<String>())).replace("'", "''")).append("'");
                            products.append(",");
                            products.append("'").append(getStringOrDefault(cartCursor, cartCursor.getColumnIndex("product_tax_rate"), "0").replace("'", "''")).append("'");
                            products.append(",");
                            products.append(cartCursor.getInt(cartCursor.getColumnIndex("product_quantity")));
                            products.append("),");
                        } while (cartCursor.moveToNext());

                        products.deleteCharAt(products.lastIndexOf(",")).append(";");
                    }
                    cartCursor.close();
                }

                // Both tables are cleared and refilled in one transaction, so a failed insert also
                // rolls back the deletes. The insert is skipped for an empty builder, since VALUES
                // with nothing after it is not valid SQL.
                db.beginTransaction();
                try {
                    //Delete existing values
                    db.execSQL("DELETE FROM " + CartAdapter.SCHEME_NAME_GIFT + ";");
                    db.execSQL("DELETE FROM " + CartAdapter.SCHEME_NAME_CART + ";");

                    //Insert rebuilt tables
                    if (giftValues.length() != 0) {
                        // This column list must follow the order in which the gift values were
                        // appended above.
                        db.execSQL("INSERT INTO " + CartAdapter.SCHEME_NAME_GIFT + " (date_time_ms, product_id, product_gift_id, product_name, product_brand, product_price, product_price_ex, product_original_price, product_original_price_ex, product_image_url, product_selected_variant_id, product_selected_options_ids, product_tax_rate, product_quantity) VALUES " + giftValues.toString());
                    }

                    if (products.length() != 0) {
                        db.execSQL("INSERT INTO " + CartAdapter.SCHEME_NAME_CART + " (date_time_ms, product_id, product_name, product_brand, product_price, product_price_ex, product_original_price, product_original_price_ex, product_image_url, product_selected_variant_id, product_selected_options_ids, product_selected_options_values, product_tax_rate, product_quantity) VALUES " + products.toString());
                    }

                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }

            // Version 14 to 15: cache and recently viewed are dropped and recreated, losing their
            // rows, while cart and gift are rebuilt through tmp_ copies. These variables are
            // declared without braces, so they belong to the whole switch block. Case 15 therefore
            // reassigns recentTempName and cartTempName instead of declaring them.
            case 14:
                //Delete some tables, re-create some others

                String recentTempName = "tmp_" + CartAdapter.SCHEME_NAME_RECENTLY_VIEWED;
                String cartTempName = "tmp_" + CartAdapter.SCHEME_NAME_CART;
                final String giftTempName = "tmp_" + CartAdapter.SCHEME_NAME_GIFT;

                db.beginTransaction();
                try {
                    //Delete useless tables
                    db.execSQL(String.format(Locale.getDefault(), drop, CartAdapter.SCHEME_NAME_CACHE));
                    db.execSQL(String.format(Locale.getDefault(), drop, CartAdapter.SCHEME_NAME_RECENTLY_VIEWED));
                    //Rename cart tables
                    db.execSQL(String.format(Locale.getDefault(), rename, CartAdapter.SCHEME_NAME_CART, cartTempName));
                    db.execSQL(String.format(Locale.getDefault(), rename, CartAdapter.SCHEME_NAME_GIFT, giftTempName));
                    //Re-create these tables
                    db.execSQL(String.format(Locale.getDefault(), create,
                            CartAdapter.SCHEME_NAME_CACHE,
                            "cache_key text," +
                                    "cache_value blob"
                            )
                    );
                    db.execSQL(String.format(Locale.getDefault(), create,
                            CartAdapter.SCHEME_NAME_RECENTLY_VIEWED,
                            "date_time_ms integer," +
                                    "product_id text," +
                                    "product_name text," +
                                    "product_brand text," +
                                    "product_price text," +
                                    "product_price_ex text," +
                                    "product_original_price text," +
                                    "product_original_price_ex text," +
                                    "product_image_url text"
                            )
                    );
                    // The new cart layout adds product_selected_variant_image_url, which the copy
                    // below fills.
                    db.execSQL(String.format(Locale.getDefault(), create,
                            CartAdapter.SCHEME_NAME_CART,
                            "date_time_ms integer," +
                                    "product_id text," +
                                    "product_name text," +
                                    "product_brand text," +
                                    "product_price text," +
                                    "product_price_ex text," +
                                    "product_original_price text," +
                                    "product_original_price_ex text," +
                                    "product_image_url text," +
                                    "product_selected_variant_image_url text," +
                                    "product_selected_variant_id text," +
                                    "product_selected_options_ids text," +
                                    "product_selected_options_values text," +
                                    "product_tax_rate text," +
                                    "product_quantity integer"
                            )
                    );
                    db.execSQL(String.format(Locale.getDefault(), create,
                            CartAdapter.SCHEME_NAME_GIFT,
                            "date_time_ms integer," +
                                    "product_id text," +
                                    "product_gift_id text," +
                                    "product_name text," +
                                    "product_brand text," +
                                    "product_price text," +
                                    "product_price_ex text," +
                                    "product_original_price text," +
                                    "product_original_price_ex text," +
                                    "product_image_url text," +
                                    "product_selected_variant_image_url text," +
                                    "product_selected_variant_id text," +
                                    "product_selected_options_ids text," +
                                    "product_tax_rate text," +
                                    "product_quantity integer"
                            )
                    );
                    //Copy from tmp_ tables
                    db.execSQL(String.format(Locale.getDefault(), selectInsert,
                            CartAdapter.SCHEME_NAME_CART,
                            "date_time_ms, " +
                                    "product_id, " +
                                    "product_name, " +
                                    "product_brand, " +
                                    "product_price, " +
                                    "product_price_ex, " +
                                    "product_original_price, " +
                                    "product_original_price_ex, " +

                                    "product_selected_variant_image_url, " +
                                    "product_selected_variant_id, " +
                                    "product_selected_options_ids, " +
                                    "product_selected_options_values, " +
                                    "product_tax_rate, " +
                                    "product_quantity",

                            "date_time_ms, " +
                                    "product_id, " +
                                    "product_name, " +
                                    "product_brand, " +
                                    "product_price, " +
                                    "product_price_ex, " +
                                    "product_original_price, " +
                                    "product_original_price_ex, " +

                                    "product_image_url, " +
                                    "product_selected_variant_id, " +
                                    "product_selected_options_ids, " +
                                    "product_selected_options_values, " +
                                    "product_tax_rate, " +
                                    "product_quantity",

                            cartTempName
                            )
                    );
                    // As in the cart copy above, the old product_image_url is placed by position
                    // into the new product_selected_variant_image_url. The new product_image_url
                    // column is left null for copied rows.
                    db.execSQL(String.format(Locale.getDefault(), selectInsert,
                            CartAdapter.SCHEME_NAME_GIFT,
                            "date_time_ms, " +
                                    "product_id, " +
                                    "product_gift_id, " +
                                    "product_name, " +
                                    "product_brand, " +
                                    "product_price, " +
                                    "product_price_ex, " +
                                    "product_original_price, " +
                                    "product_original_price_ex, " +

                                    "product_selected_variant_image_url, " +
                                    "product_selected_variant_id, " +
                                    "product_selected_options_ids, " +
                                    "product_tax_rate, " +
                                    "product_quantity",

                            "date_time_ms, " +
                                    "product_id, " +
                                    "product_gift_id, " +
                                    "product_name, " +
                                    "product_brand, " +
                                    "product_price, " +
                                    "product_price_ex, " +
                                    "product_original_price, " +
                                    "product_original_price_ex, " +

                                    "product_image_url, " +
                                    "product_selected_variant_id, " +
                                    "product_selected_options_ids, " +
                                    "product_tax_rate, " +
                                    "product_quantity",

                            giftTempName
                            )
                    );
                    //Drop tmp_ tables
                    db.execSQL(String.format(Locale.getDefault(), drop, cartTempName));
                    db.execSQL(String.format(Locale.getDefault(), drop, giftTempName));
                    //Success
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            // Version 15 to 16: the cart and recently viewed tables gain product_category, and the
            // wish list gains remote_product_id. Copied rows keep their values and the new columns
            // stay null.
            case 15:
                //Refactor some tables to allow saving category.
                final String wishTempName = "tmp_" + CartAdapter.SCHEME_NAME_WISH_LIST;
                // Entering the switch at 15 skips case 14's initialisers. Java requires a value
                // before use, so these shared variables are assigned here.
                recentTempName = "tmp_" + CartAdapter.SCHEME_NAME_RECENTLY_VIEWED;
                cartTempName = "tmp_" + CartAdapter.SCHEME_NAME_CART;

                db.beginTransaction();
                try {
                    //Rename existing tables
                    db.execSQL(String.format(Locale.getDefault(), rename, CartAdapter.SCHEME_NAME_RECENTLY_VIEWED, recentTempName));
                    db.execSQL(String.format(Locale.getDefault(), rename, CartAdapter.SCHEME_NAME_CART, cartTempName));
                    db.execSQL(String.format(Locale.getDefault(), rename, CartAdapter.SCHEME_NAME_WISH_LIST, wishTempName));

                    //Re-create new tables
                    db.execSQL(String.format(Locale.getDefault(), create,
                            CartAdapter.SCHEME_NAME_RECENTLY_VIEWED,
                            "date_time_ms integer," +
                                    "product_id text," +
                                    "product_name text," +
                                    "product_brand text," +
                                    "product_category text," +
                                    "product_price text," +
                                    "product_price_ex text," +
                                    "product_original_price text," +
                                    "product_original_price_ex text," +
                                    "product_image_url text"
                            )
                    );
                    db.execSQL(String.format(Locale.getDefault(), create,
                            CartAdapter.SCHEME_NAME_CART,
                            "date_time_ms integer," +
                                    "product_id text," +
                                    "product_name text," +
                                    "product_brand text," +
                                    "product_category text," +
                                    "product_price text," +
                                    "product_price_ex text," +
                                    "product_original_price text," +
                                    "product_original_price_ex text," +
                                    "product_image_url text," +
                                    "product_selected_variant_image_url text," +
                                    "product_selected_variant_id text," +
                                    "product_selected_options_ids text," +
                                    "product_selected_options_values text," +
                                    "product_tax_rate text," +
                                    "product_quantity integer"
                            )
                    );
                    // This wish-list layout adds remote_product_id, which the next step removes
                    // again.
                    db.execSQL(String.format(Locale.getDefault(), create,
                            CartAdapter.SCHEME_NAME_WISH_LIST,
                            "date_time_ms integer," +
                                    "product_id text," +
                                    "remote_product_id text"
                            )
                    );

                    //Copy from old tables
                    db.execSQL(String.format(Locale.getDefault(), selectInsert,
                            CartAdapter.SCHEME_NAME_RECENTLY_VIEWED,

                            "date_time_ms, " +
                                    "product_id, " +
                                    "product_name, " +
                                    "product_brand, " +
                                    "product_price, " +
                                    "product_price_ex, " +
                                    "product_original_price, " +
                                    "product_original_price_ex, " +
                                    "product_image_url",

                            "date_time_ms, " +
                                    "product_id, " +
                                    "product_name, " +
                                    "product_brand, " +
                                    "product_price, " +
                                    "product_price_ex, " +
                                    "product_original_price, " +
                                    "product_original_price_ex, " +
                                    "product_image_url",

                            recentTempName
                            )
                    );
                    db.execSQL(String.format(Locale.getDefault(), selectInsert,
                            CartAdapter.SCHEME_NAME_CART,

                            "date_time_ms, " +
                                    "product_id, " +
                                    "product_name, " +
                                    "product_brand, " +
                                    "product_price, " +
                                    "product_price_ex, " +
                                    "product_original_price, " +
                                    "product_original_price_ex, " +
                                    "product_image_url, " +
                                    "product_selected_variant_image_url, " +
                                    "product_selected_variant_id, " +
                                    "product_selected_options_ids, " +
                                    "product_selected_options_values, " +
                                    "product_tax_rate, " +
                                    "product_quantity",

                            "date_time_ms, " +
                                    "product_id, " +
                                    "product_name, " +
                                    "product_brand, " +
                                    "product_price, " +
                                    "product_price_ex, " +
                                    "product_original_price, " +
                                    "product_original_price_ex, " +
                                    "product_image_url, " +
                                    "product_selected_variant_image_url, " +
                                    "product_selected_variant_id, " +
                                    "product_selected_options_ids, " +
                                    "product_selected_options_values, " +
                                    "product_tax_rate, " +
                                    "product_quantity",

                            cartTempName
                            )
                    );
                    // Only the timestamp and id are copied, so remote_product_id starts null.
                    db.execSQL(String.format(Locale.getDefault(), selectInsert,
                            CartAdapter.SCHEME_NAME_WISH_LIST,

                            "date_time_ms, " +
                                    "product_id",

                            "date_time_ms, " +
                                    "product_id",

                            wishTempName
                            )
                    );

                    //Delete old tables
                    db.execSQL(String.format(Locale.getDefault(), drop, recentTempName));
                    db.execSQL(String.format(Locale.getDefault(), drop, cartTempName));
                    db.execSQL(String.format(Locale.getDefault(), drop, wishTempName));

                    //Success
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            // Version 16 to 17: the wish list returns to date_time_ms and product_id, keeping its
            // rows.
            case 16:
                db.beginTransaction();
                try {

                    // Declared inside this try block's braces, like the same-named variables in
                    // earlier cases, so the names do not clash within the switch.
                    final String wishListTempTableName = "tmp_" + CartAdapter.SCHEME_NAME_WISH_LIST;
                    db.execSQL(String.format(Locale.getDefault(), rename, CartAdapter.SCHEME_NAME_WISH_LIST, wishListTempTableName));
                    db.execSQL(String.format(Locale.getDefault(), create,
                            CartAdapter.SCHEME_NAME_WISH_LIST,
                            "date_time_ms integer," +
                                    "product_id text"
                    ));
                    db.execSQL(String.format(Locale.getDefault(), selectInsert,
                            CartAdapter.SCHEME_NAME_WISH_LIST,
                                    "date_time_ms, " +
                                    "product_id",
                                    "date_time_ms, " +
                                    "product_id",
                            wishListTempTableName
                    ));
                    db.execSQL("DROP TABLE " + wishListTempTableName + ";");

                    //SUCCESS TRANSACTION
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            // Version 17 to 18: cart, gift and recently viewed each gain product_image_url_small.
            case 17:
                db.beginTransaction();
                try {
                    final String cartTemp = "tmp_" + CartAdapter.SCHEME_NAME_CART;
                    final String giftTemp = "tmp_" + CartAdapter.SCHEME_NAME_GIFT;
                    final String recentTemp = "tmp_" + CartAdapter.SCHEME_NAME_RECENTLY_VIEWED;

                    db.execSQL(String.format(Locale.getDefault(), rename, CartAdapter.SCHEME_NAME_CART, cartTemp));
                    db.execSQL(String.format(Locale.getDefault(), rename, CartAdapter.SCHEME_NAME_GIFT, giftTemp));
                    db.execSQL(String.format(Locale.getDefault(), rename, CartAdapter.SCHEME_NAME_RECENTLY_VIEWED, recentTemp));

                    db.execSQL(String.format(Locale.getDefault(), create,
                            CartAdapter.SCHEME_NAME_CART,
                            "date_time_ms integer," +
                                    "product_id text," +
                                    "product_name text," +
                                    "product_brand text," +
                                    "product_category text," +
                                    "product_price text," +
                                    "product_price_ex text," +
                                    "product_original_price text," +
                                    "product_original_price_ex text," +
                                    "product_image_url text," +
                                    "product_image_url_small text," +
                                    "product_selected_variant_image_url text," +
                                    "product_selected_variant_id text," +
                                    "product_selected_options_ids text," +
                                    "product_selected_options_values text," +
                                    "product_tax_rate text," +
                                    "product_quantity integer"
                            )
                    );

                    db.execSQL(String.format(Locale.getDefault(), create,
                            CartAdapter.SCHEME_NAME_GIFT,
                            "date_time_ms integer," +
                                    "product_id text," +
                                    "product_gift_id text," +
                                    "product_name text," +
                                    "product_brand text," +
                                    "product_price text," +
                                    "product_price_ex text," +
                                    "product_original_price text," +
                                    "product_original_price_ex text," +
                                    "product_image_url text," +
                                    "product_image_url_small text," +
                                    "product_selected_variant_image_url text," +
                                    "product_selected_variant_id text," +
                                    "product_selected_options_ids text," +
                                    "product_tax_rate text," +
                                    "product_quantity integer"
                            )
                    );

                    db.execSQL(String.format(Locale.getDefault(), create,
                            CartAdapter.SCHEME_NAME_RECENTLY_VIEWED,
                            "date_time_ms integer," +
                            "product_id text," +
                            "product_name text," +
                            "product_brand text," +
                            "product_category text," +
                            "product_price text," +
                            "product_price_ex text," +
                            "product_original_price text," +
                            "product_original_price_ex text," +
                            "product_image_url text," +
                            "product_image_url_small text"
                    ));

                    // product_image_url is listed twice in the source, so both image columns get
                    // the old URL. A row with product_image_url "x" ends with "x" in both.
                    db.execSQL(String.format(Locale.getDefault(), selectInsert,
                            CartAdapter.SCHEME_NAME_CART,
                                    "date_time_ms, " +
                                    "product_id, " +
                                    "product_name, " +
                                    "product_brand, " +
                                    "product_category, " +
                                    "product_price, " +
                                    "product_price_ex, " +
                                    "product_original_price, " +
                                    "product_original_price_ex, " +
                                    "product_image_url, " +
                                    "product_image_url_small, " +
                                    "product_selected_variant_image_url, " +
                                    "product_selected_variant_id, " +
                                    "product_selected_options_ids, " +
                                    "product_selected_options_values, " +
                                    "product_tax_rate, " +
                                    "product_quantity",

                            "date_time_ms, " +
                                    "product_id, " +
                                    "product_name, " +
                                    "product_brand, " +
                                    "product_category, " +
                                    "product_price, " +
                                    "product_price_ex, " +
                                    "product_original_price, " +
                                    "product_original_price_ex, " +
                                    "product_image_url, " +
                                    "product_image_url, " +
                                    "product_selected_variant_image_url, " +
                                    "product_selected_variant_id, " +
                                    "product_selected_options_ids, " +
                                    "product_selected_options_values, " +
                                    "product_tax_rate, " +
                                    "product_quantity",
                            cartTemp
                    ));

                    // The gift copy fills product_image_url_small from product_image_url in the
                    // same way.
                    db.execSQL(String.format(Locale.getDefault(), selectInsert,
                            CartAdapter.SCHEME_NAME_GIFT,

                                    "date_time_ms, " +
                                    "product_id, " +
                                    "product_gift_id, " +
                                    "product_name, " +
                                    "product_brand, " +
                                    "product_price, " +
                                    "product_price_ex, " +
                                    "product_original_price, " +
                                    "product_original_price_ex, " +
                                    "product_image_url, " +
                                    "product_image_url_small, " +
                                    "product_selected_variant_image_url, " +
                                    "product_selected_variant_id, " +
                                    "product_selected_options_ids, " +
                                    "product_tax_rate, " +
                                    "product_quantity",

                            "date_time_ms, " +
                                    "product_id, " +
                                    "product_gift_id, " +
                                    "product_name, " +
                                    "product_brand, " +
                                    "product_price, " +
                                    "product_price_ex, " +
                                    "product_original_price, " +
                                    "product_original_price_ex, " +
                                    "product_image_url, " +
                                    "product_image_url, " +
                                    "product_selected_variant_image_url, " +
                                    "product_selected_variant_id, " +
                                    "product_selected_options_ids, " +
                                    "product_tax_rate, " +
                                    "product_quantity",
                            giftTemp
                    ));

                    // The recently viewed copy also fills its small image column from
                    // product_image_url.
                    db.execSQL(String.format(Locale.getDefault(), selectInsert,
                            CartAdapter.SCHEME_NAME_RECENTLY_VIEWED,
                            "date_time_ms, " +
                                    "product_id, " +
                                    "product_name, " +
                                    "product_brand, " +
                                    "product_category, " +
                                    "product_price, " +
                                    "product_price_ex, " +
                                    "product_original_price, " +
                                    "product_original_price_ex, " +
                                    "product_image_url, " +
                                    "product_image_url_small",

                            "date_time_ms, " +
                                    "product_id, " +
                                    "product_name, " +
                                    "product_brand, " +
                                    "product_category, " +
                                    "product_price, " +
                                    "product_price_ex, " +
                                    "product_original_price, " +
                                    "product_original_price_ex, " +
                                    "product_image_url, " +
                                    "product_image_url",
                            recentTemp
                    ));

                    // Once every copy has run inside this transaction, the tmp_ tables are
                    // dropped.
                    db.execSQL(String.format(Locale.getDefault(), drop, cartTemp));
                    db.execSQL(String.format(Locale.getDefault(), drop, giftTemp));
                    db.execSQL(String.format(Locale.getDefault(), drop, recentTemp));
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
        }
    }

    /**
     * Get String from a cursor object
     *
     * @param cursor Cursor object
     * @param columnIndex Column index
     * @param defaultValue Default if it is null
     * @return Column value, or the default
     */
    public final String getStringOrDefault(Cursor cursor, int columnIndex, String defaultValue) {
        // Returns the column's text, or the default when the value is null. If getString throws,
        // for example for a column index it cannot read, the exception is logged and not rethrown.
        // A row read during the version 13 step then yields the default instead of aborting the
        // upgrade.
        try {
            String cursorString = cursor.getString(columnIndex);
            return cursorString != null ? cursorString : defaultValue;
        } catch (Exception e) {
            CommonUtils.logException(e);
            return defaultValue;
        }
    }
}
