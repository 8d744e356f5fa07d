package app.filter.listeners;

import app.catalog.model.ContentBlock;
import app.catalog.model2.Product2.ProductSpecification;
import app.catalog.model2.Product2.RelatedProduct;
import app.order.model.CustomerProfile.Address;
import app.order.model.CustomerProfile.Customer;
import app.shop.ui.AddAddressFragment;

import java.util.ArrayList;

/**
 * Display contract for the filter screen: loading, error and retry, layout, prices, product
 * counts, filters, categories and sort options.
 */
public interface FilterView {
    void showLoading();
    void showRefresh();
    void hideLoading2();

    void showError(ContentBlock error);
    void showRetry2();

    /**
     * Takes both a column and a row count.
     */
    void showColumns(int columnsCount, int rowsCount);

    void showPriceLabel2(double price, String priceLabelText);

    /**
     * Count is a long so large result totals fit.
     */
    void showProductCount(long count);
    void showEmptyState();

    void showFilters(ArrayList<ProductSpecification> productSpecifications);
    void hideFilters();

    void showCategoryId(long categoryId);
    void showSelectedId(long selectedId);
    void showSubCategories(ArrayList<RelatedProduct> relatedProducts);

    /**
     * afterAddAction is passed through with the customer when the sort dialog opens.
     */
    void showSortDialog(Customer customer, AddAddressFragment.AfterAddAction afterAddAction);
    void showSortOptions(Customer customer, Address selectedBillingAddress, ArrayList<Address> deliveryAddresses);
}
