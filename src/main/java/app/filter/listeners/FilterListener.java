/*
 * Callbacks a filter screen fires: a search with query, brand, category, option and brand
 * selections and an out-of-stock flag; a variant change or clear; filters cleared.
 */
package app.filter.listeners;

import app.catalog.model2.Product2.ProductVariant;

import java.util.ArrayList;

public interface FilterListener {
    void onSearchRequested(String newQuery, String selectedBrand, ArrayList<String> selectedCategories, ArrayList<String> selectedOptions, ArrayList<String> selectedBrands, boolean showOutOfStock);
    void onVariantChanged(ProductVariant variant, boolean isClearing);
    void onFiltersCleared(String query, String brand, ArrayList<String> categories, ArrayList<String> options, ArrayList<String> brands);
}
