package app.network;

import app.catalog.model.Bundle2;
import app.catalog.model.ContentBlock;
import app.catalog.model.Promotion;
import app.catalog.model2.CatalogData;
import app.catalog.model2.FilterGroup;
import app.catalog.model2.Product;
import app.catalog.model2.Product2;
import app.catalog.model2.Review;
import app.catalog.model2.SearchResult;
import app.config.model.SiteConfig;
import app.order.model.Customer;
import app.order.model.CustomerData;
import app.order.model.CustomerProfile;
import app.order.model.CustomerResult;
import app.order.model.Order;
import app.order.model.OrderNote;
import app.order.model.OrderSummary;
import app.purchase.model.PaymentDetails;
import app.purchase.model.PaymentLink;
import app.purchase.model.PaymentResponse;
import app.purchase.model.PurchaseOrder;
import app.purchase.model.PurchaseOrder2;
import app.purchase.model.PurchaseOrder3;
import app.purchase.model.PurchaseOrderDetails;
import app.purchase.model.PurchaseOrderSummary;
import app.shop.link.ParcelableUrl;

import j.l0;

import m.d_2;
import m.g0.a_2;
import m.g0.f_2;
import m.g0.k_2;
import m.g0.o;
import m.g0.p;
import m.g0.t;
import m.g0.u;

import java.util.ArrayList;
import java.util.Map;

/**
 * Endpoints that send a body declare both Accept and Content-Type as application/json. Endpoints
 * without a body declare only Accept.
 */
public interface ApiService {

    // ========================================================================
    // CONFIG/STYLE
    // ========================================================================

    @f_2("startup")
    @k_2("Accept: application/json")
    d_2<SiteConfig> getStartup(@t("version") String appversion);

    // ========================================================================
    // CUSTOMER
    // ========================================================================

    @o("usermanagement/register")
    @k_2({"Accept: application/json", "Content-Type: application/json"})
    d_2<Customer> register(@a_2 l0 requestBody);

    @o("usermanagement/login")
    @k_2({"Accept: application/json", "Content-Type: application/json"})
    d_2<CustomerData> login(@a_2 l0 requestBody);

    /**
     * The order id is sent under the key "id". The customer id and identifier always travel
     * together, as in getOrders and getAccount.
     */
    @f_2("usermanagement/order")
    @k_2("Accept: application/json")
    d_2<Order> getOrder(@t("id") String orderid, @t("customerid") String customerid, @t("customeridentifier") String customeridentifier);

    @f_2("usermanagement/orders")
    @k_2("Accept: application/json")
    d_2<ArrayList<OrderSummary>> getOrders(@t("customerid") String customerid, @t("customeridentifier") String customeridentifier);

    @o("usermanagement/resetpassword")
    @k_2({"Accept: application/json", "Content-Type: application/json"})
    d_2<OrderNote> resetPassword(@a_2 l0 requestBody);

    /**
     * Same path as getAccount. The annotation and the body, not the path, tell the two calls
     * apart.
     */
    @p("usermanagement/account")
    @k_2({"Accept: application/json", "Content-Type: application/json"})
    d_2<CustomerResult> updateAccount(@a_2 l0 requestBody);

    @f_2("usermanagement/account")
    @k_2("Accept: application/json")
    d_2<CustomerProfile> getAccount(@t("customerid") String customerid, @t("customeridentifier") String customeridentifier);

    /**
     * Takes a body like the other calls under this annotation, and nothing goes in the query.
     */
    @o("wishlist/shareurl")
    @k_2({"Accept: application/json", "Content-Type: application/json"})
    d_2<ParcelableUrl> shareWishlist(@a_2 l0 RequestBody);

    // ========================================================================
    // CATALOG
    // ========================================================================

    @f_2("pages")
    @k_2("Accept: application/json")
    d_2<ContentBlock> getPages(@t("id") long pageid);

    @f_2("products/filters")
    @k_2("Accept: application/json")
    d_2<CatalogData> getProductFilters(@t("categoryid") long categoryid);

    /**
     * Shares the path "products" with getProductsByBrand. Only the key differs: categoryid here,
     * brandid there. Offset and quantity are sent as given.
     */
    @f_2("products")
    @k_2("Accept: application/json")
    d_2<SearchResult> getProductsByCategory(@t("categoryid") long categoryid, @t("offset") int offset, @t("quantity") int quantity, @t("sorting") String sorting);

    @f_2("products")
    @k_2("Accept: application/json")
    d_2<SearchResult> getProductsByBrand(@t("brandid") long brandid, @t("offset") int offset, @t("quantity") int quantity, @t("sorting") String sorting);

    /**
     * getProduct, getProductByUrl and getProductByEan all hit "product" with exactly one key each:
     * id, producturl or ean.
     */
    @f_2("product")
    @k_2("Accept: application/json")
    d_2<Product2> getProduct(@t("id") long productid);

    @f_2("product")
    @k_2("Accept: application/json")
    d_2<Product2> getProductByUrl(@t("producturl") String producturl);

    @f_2("product")
    @k_2("Accept: application/json")
    d_2<Product2> getProductByEan(@t("ean") String ean);

    /**
     * Every map entry becomes a query key and value exactly as the caller puts it.
     */
    @f_2("products/search")
    @k_2("Accept: application/json")
    d_2<SearchResult> searchProducts(@u Map<String, String> options);

    @f_2("productfiltervalues")
    @k_2("Accept: application/json")
    d_2<ArrayList<FilterGroup>> getProductFilterValues();

    @f_2("products/autocomplete")
    @k_2("Accept: application/json")
    d_2<ArrayList<String>> autocompleteProducts(@t("input") String productinput);

    @f_2("featuredproducts")
    @k_2("Accept: application/json")
    d_2<ArrayList<Promotion>> getFeaturedProducts();

    /**
     * The ids go in the body, not in the query.
     */
    @o("products/productbyids")
    @k_2({"Accept: application/json", "Content-Type: application/json"})
    d_2<ArrayList<Product>> getProductsByIds(@a_2 l0 ids);

    @f_2("product/reviews")
    @k_2("Accept: application/json")
    d_2<ArrayList<Review>> getProductReviews(@t("productid") long productid);

    /**
     * Void declares no result type for the response.
     */
    @o("reviews/create")
    @k_2({"Accept: application/json", "Content-Type: application/json"})
    d_2<Void> createReview(@a_2 l0 reviewdata);

    /**
     * All ids go as one String under the singular key "id", although the parameter is named
     * productids.
     */
    @f_2("product/variants")
    @k_2("Accept: application/json")
    d_2<ArrayList<Bundle2.BundleItem>> getProductVariants(@t("id") String productids);

    // ========================================================================
    // SHOPPING
    // ========================================================================

    @f_2("shoppingcart/check")
    @k_2("Accept: application/json")
    d_2<Bundle2> checkShoppingCart(@t("id") String guid);

    @o("purchaseorder/create")
    @k_2({"Accept: application/json", "Content-Type: application/json"})
    d_2<PurchaseOrder> createPurchaseOrder(@a_2 l0 parameters);

    /**
     * Like getPaymentStatus, this needs the purchase order id and identifier together.
     */
    @f_2("purchaseorder/paymentmethods")
    @k_2("Accept: application/json")
    d_2<PaymentDetails> getPaymentMethods(@t("purchaseorderid") String purchaseorderid, @t("purchaseorderidentifier") String purchaseorderidentifier);

    /**
     * The wildcard leaves the result type open, so callers get no typed result.
     */
    @p("purchaseorder/paymentmethod")
    @k_2({"Accept: application/json", "Content-Type: application/json"})
    d_2<?> setPaymentMethod(@a_2 l0 parameters);

    @p("purchaseorder/deliverymethod")
    @k_2({"Accept: application/json", "Content-Type: application/json"})
    d_2<PurchaseOrderSummary> setDeliveryMethod(@a_2 l0 parameters);

    @p("purchaseorder/submit")
    @k_2({"Accept: application/json", "Content-Type: application/json"})
    d_2<PaymentLink> submitPurchaseOrder(@a_2 l0 parameters);

    /**
     * Applying and removing a discount code use separate paths and return different types:
     * PurchaseOrder2 and PurchaseOrderDetails.
     */
    @p("purchaseorder/discountcode")
    @k_2({"Accept: application/json", "Content-Type: application/json"})
    d_2<PurchaseOrder2> applyDiscountCode(@a_2 l0 parameters);

    @p("purchaseorder/removediscountcode")
    @k_2({"Accept: application/json", "Content-Type: application/json"})
    d_2<PurchaseOrderDetails> removeDiscountCode(@a_2 l0 parameters);

    @f_2("purchaseorder/paymentstatus")
    @k_2("Accept: application/json")
    d_2<PaymentResponse> getPaymentStatus(@t("purchaseorderid") String purchaseorderid, @t("purchaseorderidentifier") String purchaseorderidentifier);

    @p("purchaseorder/update")
    @k_2({"Accept: application/json", "Content-Type: application/json"})
    d_2<PurchaseOrder3> updatePurchaseOrder(@a_2 l0 parameters);


}
