package app.filter.listeners;

import app.model.response.customer.CustomerData.Address;
import app.model.response.customer.CustomerData.Customer;
import app.model.response.product.ProductDetail.ProductSpecification;
import app.model.response.product.ProductDetail.RelatedProduct;
import app.model.response.shop.ContentPage.ContentBlock;
import app.shop.ui.EditAddressBinding2;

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
    void showSortDialog(Customer customer, EditAddressBinding2.AfterAddAction afterAddAction);
    void showSortOptions(Customer customer, Address selectedBillingAddress, ArrayList<Address> deliveryAddresses);
}
