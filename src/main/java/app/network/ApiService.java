/*
 * Retrofit interface for the shop REST API. Each method maps one HTTP verb and relative path to a
 * Call whose response Retrofit converts to the declared model type. Reads use GET with query
 * parameters. Writes send a RequestBody that the caller builds, so the caller owns the JSON
 * serialisation and must match the declared Content-Type. Customer and purchase-order lookups take
 * an id and an identifier string together.
 */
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

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import java.util.ArrayList;
import java.util.Map;

/**
 * Each method returns a Call that does nothing until it is executed or enqueued. A Call runs only
 * once; clone() gives a fresh one for a retry.
 */
public interface ApiService {

    // ========================================================================
    // CONFIG/STYLE
    // ========================================================================

    @GET("startup")
    @Headers("Accept: application/json")
    Call<SiteConfig> getStartup(@Query("version") String appversion);

    // ========================================================================
    // CUSTOMER
    // ========================================================================

    @POST("usermanagement/register")
    @Headers({"Accept: application/json", "Content-Type: application/json"})
    Call<Customer> register(@Body RequestBody requestBody);

    /**
     * The login response is parsed as CustomerData, while register returns Customer. The
     * credential JSON comes in prebuilt from the caller.
     */
    @POST("usermanagement/login")
    @Headers({"Accept: application/json", "Content-Type: application/json"})
    Call<CustomerData> login(@Body RequestBody requestBody);

    /**
     * Retrofit leaves out any query parameter whose value is null instead of sending it empty, so
     * a null identifier simply drops that parameter from the URL.
     */
    @GET("usermanagement/order")
    @Headers("Accept: application/json")
    Call<Order> getOrder(@Query("id") String orderid, @Query("customerid") String customerid, @Query("customeridentifier") String customeridentifier);

    /**
     * Returns summaries only; the full record for one order comes from getOrder with its id.
     */
    @GET("usermanagement/orders")
    @Headers("Accept: application/json")
    Call<ArrayList<OrderSummary>> getOrders(@Query("customerid") String customerid, @Query("customeridentifier") String customeridentifier);

    @POST("usermanagement/resetpassword")
    @Headers({"Accept: application/json", "Content-Type: application/json"})
    Call<OrderNote> resetPassword(@Body RequestBody requestBody);

    /**
     * Uses the same path as getAccount. PUT writes the account with a JSON body, while GET reads
     * it through query parameters.
     */
    @PUT("usermanagement/account")
    @Headers({"Accept: application/json", "Content-Type: application/json"})
    Call<CustomerResult> saveCustomer(@Body RequestBody requestBody);

    @GET("usermanagement/account")
    @Headers("Accept: application/json")
    Call<CustomerProfile> getAccount(@Query("customerid") String customerid, @Query("customeridentifier") String customeridentifier);

    @POST("wishlist/shareurl")
    @Headers({"Accept: application/json", "Content-Type: application/json"})
    Call<ParcelableUrl> shareWishlist(@Body RequestBody requestBody);

    // ========================================================================
    // CATALOG
    // ========================================================================

    @GET("pages")
    @Headers("Accept: application/json")
    Call<ContentBlock> getPages(@Query("id") long pageid);

    @GET("products/filters")
    @Headers("Accept: application/json")
    Call<CatalogData> getProductFilters(@Query("categoryid") long categoryid);

    /**
     * This method and getProductsByBrand call the same products path and differ only in the id
     * parameter they send. Offset and quantity page the results: offset 40 with quantity 20 asks
     * for the third page of 20.
     */
    @GET("products")
    @Headers("Accept: application/json")
    Call<SearchResult> getProductsByCategory(@Query("categoryid") long categoryid, @Query("offset") int offset, @Query("quantity") int quantity, @Query("sorting") String sorting);

    @GET("products")
    @Headers("Accept: application/json")
    Call<SearchResult> getProductsByBrand(@Query("brandid") long brandid, @Query("offset") int offset, @Query("quantity") int quantity, @Query("sorting") String sorting);

    /**
     * The three product lookups share one path and return Product2. Each sends only its own key:
     * id, producturl or ean.
     */
    @GET("product")
    @Headers("Accept: application/json")
    Call<Product2> getProduct(@Query("id") long productid);

    @GET("product")
    @Headers("Accept: application/json")
    Call<Product2> getProductByUrl(@Query("producturl") String producturl);

    @GET("product")
    @Headers("Accept: application/json")
    Call<Product2> getProductByEan(@Query("ean") String ean);

    /**
     * Each map entry becomes one query parameter. A null key or value makes Retrofit throw when
     * the request is built.
     */
    @GET("products/search")
    @Headers("Accept: application/json")
    Call<SearchResult> searchProducts(@QueryMap Map<String, String> options);

    @GET("productfiltervalues")
    @Headers("Accept: application/json")
    Call<ArrayList<FilterGroup>> getProductFilterValues();

    @GET("products/autocomplete")
    @Headers("Accept: application/json")
    Call<ArrayList<String>> autocompleteProducts(@Query("input") String productinput);

    @GET("featuredproducts")
    @Headers("Accept: application/json")
    Call<ArrayList<Promotion>> getFeaturedProducts();

    /**
     * Unlike the other product reads, the ids travel in the POST body, so a long list does not
     * lengthen the URL.
     */
    @POST("products/productbyids")
    @Headers({"Accept: application/json", "Content-Type: application/json"})
    Call<ArrayList<Product>> getProductsByIds(@Body RequestBody ids);

    @GET("product/reviews")
    @Headers("Accept: application/json")
    Call<ArrayList<Review>> getProductReviews(@Query("productid") long productid);

    /**
     * Call<Void> discards the response body, so only the HTTP status shows whether the review was
     * created.
     */
    @POST("reviews/create")
    @Headers({"Accept: application/json", "Content-Type: application/json"})
    Call<Void> createReview(@Body RequestBody reviewdata);

    /**
     * productids is a single string sent as one id parameter; the caller decides how several ids
     * are joined into it.
     */
    @GET("product/variants")
    @Headers("Accept: application/json")
    Call<ArrayList<Bundle2.BundleItem>> getProductVariants(@Query("id") String productids);

    // ========================================================================
    // SHOPPING
    // ========================================================================

    @GET("shoppingcart/check")
    @Headers("Accept: application/json")
    Call<Bundle2> checkShoppingCart(@Query("id") String guid);

    @POST("purchaseorder/create")
    @Headers({"Accept: application/json", "Content-Type: application/json"})
    Call<PurchaseOrder> createPurchaseOrder(@Body RequestBody parameters);

    /**
     * Both order keys are sent as query parameters; getPaymentStatus uses the same pair.
     */
    @GET("purchaseorder/paymentmethods")
    @Headers("Accept: application/json")
    Call<PaymentDetails> getPaymentMethods(@Query("purchaseorderid") String purchaseorderid, @Query("purchaseorderidentifier") String purchaseorderidentifier);

    /**
     * The caller checks only that the call succeeded, so the body is taken as it comes.
     */
    @PUT("purchaseorder/paymentmethod")
    @Headers({"Accept: application/json", "Content-Type: application/json"})
    Call<ResponseBody> setPaymentMethod(@Body RequestBody parameters);

    @PUT("purchaseorder/deliverymethod")
    @Headers({"Accept: application/json", "Content-Type: application/json"})
    Call<PurchaseOrderSummary> setDeliveryMethod(@Body RequestBody parameters);

    @PUT("purchaseorder/submit")
    @Headers({"Accept: application/json", "Content-Type: application/json"})
    Call<PaymentLink> submitPurchaseOrder(@Body RequestBody parameters);

    @PUT("purchaseorder/discountcode")
    @Headers({"Accept: application/json", "Content-Type: application/json"})
    Call<PurchaseOrder2> applyDiscountCode(@Body RequestBody parameters);

    /**
     * Removing a discount code has its own PUT path and returns PurchaseOrderDetails, while
     * applying one returns PurchaseOrder2.
     */
    @PUT("purchaseorder/removediscountcode")
    @Headers({"Accept: application/json", "Content-Type: application/json"})
    Call<PurchaseOrderDetails> removeDiscountCode(@Body RequestBody parameters);

    @GET("purchaseorder/paymentstatus")
    @Headers("Accept: application/json")
    Call<PaymentResponse> getPaymentStatus(@Query("purchaseorderid") String purchaseorderid, @Query("purchaseorderidentifier") String purchaseorderidentifier);

    @PUT("purchaseorder/update")
    @Headers({"Accept: application/json", "Content-Type: application/json"})
    Call<PurchaseOrder3> updatePurchaseOrder(@Body RequestBody parameters);


}
