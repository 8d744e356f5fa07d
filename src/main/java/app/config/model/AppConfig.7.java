package app.config.model;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Carries remote configuration through two independent paths. Parcelable is used for Bundles and
 * Intents, and Serializable for Java serialization. A field added here has to be handled on both
 * paths. No serialVersionUID is declared, so the runtime derives one from the class shape; adding,
 * removing or retyping a field changes it, and previously serialized instances then fail to load.
 */
public class AppConfig implements Parcelable, Serializable
{
    /**
     * Android looks this field up by name when unparcelling. It must stay public, static, final
     * and named CREATOR, or reading an AppConfig from a Parcel throws at runtime.
     */
    public static final Parcelable.Creator<AppConfig> CREATOR = new Parcelable.Creator<AppConfig>()
    {
        @Override
        public AppConfig createFromParcel(Parcel parcel)
        {
            // The Parcel constructor must read values in exactly the order writeToParcel wrote
            // them. The Parcel carries no field names, only a sequence of values.
            return new AppConfig(parcel);
        }


        @Override
        public AppConfig[] newArray(int i)
        {
            // Parcel uses this to allocate typed arrays. The slots start out null and are filled
            // afterwards.
            return new AppConfig[i];
        }
    };

    /**
     * Link-building settings read from the config JSON. Every value is a String, and a key that is
     * absent or null in the JSON leaves its field null.
     */
    public static class DynamicLinkConfig implements Parcelable, Serializable
    {
        /**
         * Same contract as the outer CREATOR: it is found by name, so keep it public, static,
         * final and called CREATOR.
         */
        public static final Creator<DynamicLinkConfig> CREATOR = new Creator<DynamicLinkConfig>()
        {
            @Override
            public DynamicLinkConfig createFromParcel(Parcel parcel)
            {
                return new DynamicLinkConfig(parcel);
            }


            @Override
            public DynamicLinkConfig[] newArray(int i)
            {
                return new DynamicLinkConfig[i];
            }
        };
        @SerializedName("dynamiclink_domain")
        private String dynamicLinkDomain;

        @SerializedName("dynamiclink_iosibi")
        private String dynamicLinkIosIbi;

        @SerializedName("dynamiclink_androidapn")
        private String dynamicLinkAndroidApn;

        @SerializedName("dynamiclink_iosisi")
        private String dynamicLinkIosIsi;


        /**
         * Gson instantiates through a no-argument constructor when one exists. Declaring the
         * Parcel constructor removes the implicit default one, so this one has to stay explicit.
         */
        public DynamicLinkConfig()
        {

        }


        @Override
        public int describeContents()
        {
            // Zero means no file descriptors are written. This holds while the Parcel contains
            // only strings.
            return 0;
        }


        public String getDynamicLinkAndroidApn()
        {
            // Callers never get null from these getters. A missing JSON key, an explicit JSON null
            // and a null carried through the Parcel all come back as "".
            return dynamicLinkAndroidApn == null ? "" : dynamicLinkAndroidApn;
        }


        public String getDynamicLinkDomain()
        {
            return dynamicLinkDomain == null ? "" : dynamicLinkDomain;
        }


        public String getDynamicLinkIosIbi()
        {
            return dynamicLinkIosIbi == null ? "" : dynamicLinkIosIbi;
        }


        public String getDynamicLinkIosIsi()
        {
            return dynamicLinkIosIsi == null ? "" : dynamicLinkIosIsi;
        }


        @Override
        public void writeToParcel(Parcel parcel, int i)
        {
            // Write order is domain, iOS ibi, Android apn, iOS isi, and the Parcel constructor
            // reads in that same order. All four are Strings, so swapping two lines on either side
            // compiles and runs. The values would then land in the wrong fields without any error.
            parcel.writeString(dynamicLinkDomain);
            parcel.writeString(dynamicLinkIosIbi);
            parcel.writeString(dynamicLinkAndroidApn);
            parcel.writeString(dynamicLinkIosIsi);
        }


        public DynamicLinkConfig(Parcel parcel)
        {
            // Must mirror writeToParcel exactly. readString returns null for a string written as
            // null, so the fields keep the null and the getters turn it into "".
            dynamicLinkDomain = parcel.readString();
            dynamicLinkIosIbi = parcel.readString();
            dynamicLinkAndroidApn = parcel.readString();
            dynamicLinkIosIsi = parcel.readString();
        }
    }

    /**
     * UI texts delivered in the config JSON, one String per key. A key missing from the JSON
     * leaves its field null.
     */
    public static class Labels implements Parcelable, Serializable
    {
        private String add;

        private String address;

        @SerializedName("address_remove")
        private String addressRemove;

        private String addresses;

        @SerializedName("addresses_load_failed")
        private String addressesLoadFailed;

        @SerializedName("action_download")
        private String actionDownload;

        @SerializedName("action_ignore")
        private String actionIgnore;

        @SerializedName("action_remind_later")
        private String actionRemindLater;

        @SerializedName("action_update")
        private String actionUpdate;

        @SerializedName("add_address")
        private String addAddress;

        @SerializedName("add_all_to_cart")
        private String addAllToCart;

        @SerializedName("add_new_address")
        private String addNewAddress;

        @SerializedName("add_review")
        private String addReview;

        @SerializedName("add_to_cart")
        private String addToCart;

        @SerializedName("adding_review_failed")
        private String addingReviewFailed;

        @SerializedName("alert_dialog_close")
        private String alertDialogClose;

        @SerializedName("alert_dialog_go_to_website")
        private String alertDialogGoToWebsite;

        @SerializedName("alert_dialog_no")
        private String alertDialogNo;

        @SerializedName("alert_dialog_retry")
        private String alertDialogRetry;

        @SerializedName("also_viewed")
        private String alsoViewed;

        @SerializedName("also_something_for_you")
        private String alsoSomethingForYou;

        @SerializedName("auth_failed")
        private String authFailed;

        private String backorder;

        @SerializedName("billing_address")
        private String billingAddress;

        @SerializedName("billing_address_same_as_delivery")
        private String billingAddressSameAsDelivery;

        @SerializedName("bottom_bar_chat")
        private String bottomBarChat;

        @SerializedName("bottom_bar_home")
        private String bottomBarHome;

        @SerializedName("bottom_bar_menu")
        private String bottomBarMenu;

        @SerializedName("bottom_bar_profile")
        private String bottomBarProfile;

        @SerializedName("bottom_bar_search")
        private String bottomBarSearch;

        @SerializedName("bottom_bar_shopping_cart")
        private String bottomBarShoppingCart;

        @SerializedName("bottom_bar_wishlist")
        private String bottomBarWishlist;

        @SerializedName("brands_menu")
        private String brandsMenu;

        private String business;

        private String cancel;

        @SerializedName("cart_extra_information")
        private String cartExtraInformation;

        @SerializedName("cart_express_checkout_button")
        private String cartExpressCheckoutButton;

        /**
         * The digits belong to the JSON key and are matched literally. The field name only mirrors
         * them, and the annotation decides what is read.
         */
        @SerializedName("cart_5_discount_100eur_applied")
        private String cart5Discount100EurApplied;

        @SerializedName("cart_5_discount_75eur_applied")
        private String cart5Discount75EurApplied;

        @SerializedName("cart_5_discount_slogan")
        private String cart5DiscountSlogan;

        @SerializedName("cart_stock_dropdown")
        private String cartStockDropdown;

        @SerializedName("cart_stock_value")
        private String cartStockValue;

        @SerializedName("cart_we_will_order_one")
        private String cartWeWillOrderOne;

        private String category;

        @SerializedName("category_not_found")
        private String categoryNotFound;

        @SerializedName("chamber_of_commerce")
        private String chamberOfCommerce;

        @SerializedName("click_back_to_exit")
        private String clickBackToExit;

        @SerializedName("change_password")
        private String changePassword;

        @SerializedName("change_password_failed")
        private String changePasswordFailed;

        private String checkout;

        private String choose;

        @SerializedName("choose_gift")
        private String chooseGift;

        private String city;

        @SerializedName("company_name")
        private String companyName;

        @SerializedName("company_name_business")
        private String companyNameBusiness;

        private String condition;

        @SerializedName("confirm_password")
        private String confirmPassword;

        @SerializedName("confirmation_title")
        private String confirmationTitle;

        @SerializedName("continue_shopping")
        private String continueShopping;

        /**
         * Singular and plural unit words come as separate keys, for example counter_text_day and
         * counter_text_days. Choosing between them is left to the code that uses the labels.
         */
        @SerializedName("counter_text")
        private String counterText;

        @SerializedName("counter_text_day")
        private String counterTextDay;

        @SerializedName("counter_text_hour")
        private String counterTextHour;

        @SerializedName("counter_text_minute")
        private String counterTextMinute;

        @SerializedName("counter_text_second")
        private String counterTextSecond;

        @SerializedName("counter_text_days")
        private String counterTextDays;

        @SerializedName("counter_text_hours")
        private String counterTextHours;

        @SerializedName("counter_text_minutes")
        private String counterTextMinutes;

        @SerializedName("counter_text_seconds")
        private String counterTextSeconds;

        private String country;

        @SerializedName("creating_order_failed")
        private String creatingOrderFailed;

        @SerializedName("creating_share_link")
        private String creatingShareLink;

        @SerializedName("creating_short_link")
        private String creatingShortLink;

        @SerializedName("customer_reviews")
        private String customerReviews;

        @SerializedName("customer_type")
        private String customerType;

        private String date;

        @SerializedName("default_address")
        private String defaultAddress;

        @SerializedName("default_address_checkbox")
        private String defaultAddressCheckbox;

        @SerializedName("default_address_checkbox_profile")
        private String defaultAddressCheckboxProfile;

        @SerializedName("delivery_address")
        private String deliveryAddress;

        @SerializedName("delivery_billing_address")
        private String deliveryBillingAddress;

        @SerializedName("delivery_billing_addresses_missing")
        private String deliveryBillingAddressesMissing;

        @SerializedName("delivery_handling")
        private String deliveryHandling;

        @SerializedName("delivery_method")
        private String deliveryMethod;

        private String description;

        private String discount;

        @SerializedName("discount_code")
        private String discountCode;

        private String done;

        private String edit;

        @SerializedName("edit_address")
        private String editAddress;

        @SerializedName("edit_your_profile")
        private String editYourProfile;

        @SerializedName("email_address")
        private String emailAddress;

        @SerializedName("empty_orders")
        private String emptyOrders;

        @SerializedName("empty_shopping_cart")
        private String emptyShoppingCart;

        @SerializedName("empty_wishlist")
        private String emptyWishlist;

        @SerializedName("enter_your_email")
        private String enterYourEmail;

        @SerializedName("enter_your_password")
        private String enterYourPassword;

        @SerializedName("error_creating_share_link")
        private String errorCreatingShareLink;

        @SerializedName("error_creating_short_link")
        private String errorCreatingShortLink;

        @SerializedName("error_billing_address_not_selected")
        private String errorBillingAddressNotSelected;

        @SerializedName("error_delivery_address_not_selected")
        private String errorDeliveryAddressNotSelected;

        @SerializedName("error_delivery_method_not_selected")
        private String errorDeliveryMethodNotSelected;

        @SerializedName("error_email_invalid")
        private String errorEmailInvalid;

        @SerializedName("error_field_required")
        private String errorFieldRequired;

        @SerializedName("error_fdl_domain_missing")
        private String errorFdlDomainMissing;

        @SerializedName("error_google_play_services_missing")
        private String errorGooglePlayServicesMissing;

        @SerializedName("error_loading_data_text")
        private String errorLoadingDataText;

        @SerializedName("error_loading_data_title")
        private String errorLoadingDataTitle;

        @SerializedName("error_loading_payment_methods")
        private String errorLoadingPaymentMethods;

        @SerializedName("error_loading_payment_status")
        private String errorLoadingPaymentStatus;

        @SerializedName("error_loading_shipment_status")
        private String errorLoadingShipmentStatus;

        @SerializedName("error_password_invalid")
        private String errorPasswordInvalid;

        @SerializedName("error_password_match")
        private String errorPasswordMatch;

        @SerializedName("error_payment_method_not_selected")
        private String errorPaymentMethodNotSelected;

        @SerializedName("error_url_not_found")
        private String errorUrlNotFound;

        @SerializedName("example_gmail_com")
        private String exampleGmailCom;

        @SerializedName("ex_vat")
        private String exVat;

        @SerializedName("filter_confirm")
        private String filterConfirm;

        @SerializedName("featured_products_below_home_1")
        private String featuredProductsBelowHome1;

        @SerializedName("featured_products_below_home_2")
        private String featuredProductsBelowHome2;

        @SerializedName("featured_products_below_home_3")
        private String featuredProductsBelowHome3;

        @SerializedName("filters_title")
        private String filtersTitle;

        private String filtering;

        @SerializedName("find_product")
        private String findProduct;

        @SerializedName("first_name")
        private String firstName;

        @SerializedName("for_the_attention_of")
        private String forTheAttentionOf;

        @SerializedName("forgot_password")
        private String forgotPassword;

        @SerializedName("filters_reset")
        private String filtersReset;

        private String gift;

        @SerializedName("gifts_title")
        private String giftsTitle;

        @SerializedName("home_topbar_subtitle")
        private String homeTopbarSubtitle;

        @SerializedName("home_topbar_title")
        private String homeTopbarTitle;

        @SerializedName("house_number")
        private String houseNumber;

        @SerializedName("house_number_ext")
        private String houseNumberExt;

        @SerializedName("identification_number")
        private String identificationNumber;

        @SerializedName("in_stock")
        private String inStock;

        private String incl;

        private String information;

        /**
         * item/items and item_found/items_found are separate singular and plural keys, both read
         * independently from the JSON.
         */
        private String item;

        @SerializedName("item_found")
        private String itemFound;

        private String items;

        @SerializedName("items_found")
        private String itemsFound;

        @SerializedName("last_name")
        private String lastName;

        @SerializedName("load_filters")
        private String loadFilters;

        @SerializedName("log_in")
        private String logIn;

        private String messages;

        @SerializedName("messages_page_button")
        private String messagesPageButton;

        @SerializedName("more_from")
        private String moreFrom;

        @SerializedName("mobile_phone_number")
        private String mobilePhoneNumber;

        @SerializedName("mobile_phone_number_required")
        private String mobilePhoneNumberRequired;

        private String more;

        @SerializedName("middle_name_optional")
        private String middleNameOptional;

        @SerializedName("minimum_order_amount")
        private String minimumOrderAmount;

        @SerializedName("my_profile")
        private String myProfile;

        private String name;

        @SerializedName("new_customer")
        private String newCustomer;

        @SerializedName("new_customer_q")
        private String newCustomerQ;

        @SerializedName("new_password")
        private String newPassword;

        private String newsletters;

        @SerializedName("newsletters_description")
        private String newslettersDescription;

        @SerializedName("no_browsers_found")
        private String noBrowsersFound;

        @SerializedName("no_gift_selected")
        private String noGiftSelected;

        @SerializedName("no_products_found")
        private String noProductsFound;

        @SerializedName("no_reviews")
        private String noReviews;

        @SerializedName("no_thanks")
        private String noThanks;

        @SerializedName("notify_me")
        private String notifyMe;

        @SerializedName("not_in_stock")
        private String notInStock;

        @SerializedName("not_in_stock_button")
        private String notInStockButton;

        /**
         * The single-item case has its own key, only_1_item_in_stock, read independently of this
         * one.
         */
        @SerializedName("only_items_in_stock_formatted")
        private String onlyItemsInStockFormatted;

        @SerializedName("only_1_item_in_stock")
        private String only1ItemInStock;

        @SerializedName("only_registered_users")
        private String onlyRegisteredUsers;

        @SerializedName("open_with")
        private String openWith;

        @SerializedName("order_number")
        private String orderNumber;

        @SerializedName("order_as_a_guest")
        private String orderAsAGuest;

        /**
         * The key is "orderpage" without a separator while the field name splits it. Only the
         * annotation value has to match the JSON.
         */
        @SerializedName("orderpage_extra_information")
        private String orderPageExtraInformation;

        @SerializedName("orders_load_failed")
        private String ordersLoadFailed;

        @SerializedName("order_comment_header")
        private String orderCommentHeader;

        @SerializedName("order_comment_text")
        private String orderCommentText;

        @SerializedName("order_details")
        private String orderDetails;

        @SerializedName("order_paymentstatus_awaiting")
        private String orderPaymentStatusAwaiting;

        @SerializedName("order_paymentstatus_paid")
        private String orderPaymentStatusPaid;

        @SerializedName("order_qty")
        private String orderQty;

        @SerializedName("order_shippingstatus_awaiting")
        private String orderShippingStatusAwaiting;

        @SerializedName("order_shippingstatus_cancelled")
        private String orderShippingStatusCancelled;

        @SerializedName("order_shippingstatus_shipped")
        private String orderShippingStatusShipped;

        @SerializedName("order_title")
        private String orderTitle;

        private String orders;

        private String overview;

        @SerializedName("overview_product_not_in_stock")
        private String overviewProductNotInStock;

        private String password;

        private String pay;

        @SerializedName("payment_failed")
        private String paymentFailed;

        @SerializedName("payment_method")
        private String paymentMethod;

        @SerializedName("payment_status")
        private String paymentStatus;

        @SerializedName("payment_title")
        private String paymentTitle;

        private String personal;

        /**
         * The key spells "phonenumber" and "textinfield" as single words. Keep the annotation as
         * is even though the field name differs.
         */
        @SerializedName("phonenumber_textinfield")
        private String phoneNumberTextInField;

        @SerializedName("phone_number")
        private String phoneNumber;

        @SerializedName("phone_number_required")
        private String phoneNumberRequired;

        @SerializedName("please_rate_item")
        private String pleaseRateItem;

        @SerializedName("please_select")
        private String pleaseSelect;

        @SerializedName("please_wait")
        private String pleaseWait;

        private String postcode;

        private String price;

        @SerializedName("price_incl_vat")
        private String priceInclVat;

        @SerializedName("price_from")
        private String priceFrom;

        @SerializedName("proceed_to_payment")
        private String proceedToPayment;

        @SerializedName("processing_your_order")
        private String processingYourOrder;

        @SerializedName("product_express_checkout_button")
        private String productExpressCheckoutButton;

        @SerializedName("product_not_available")
        private String productNotAvailable;

        @SerializedName("product_stock_dropdown")
        private String productStockDropdown;

        @SerializedName("product_stock_value")
        private String productStockValue;

        @SerializedName("prompt_move_camera_closer")
        private String promptMoveCameraCloser;

        @SerializedName("prompt_point_at_a_barcode")
        private String promptPointAtABarcode;

        @SerializedName("prompt_searching")
        private String promptSearching;

        private String province;

        @SerializedName("province_missing")
        private String provinceMissing;

        private String quantity;

        @SerializedName("rate_app")
        private String rateApp;

        @SerializedName("rate_app_subtitle")
        private String rateAppSubtitle;

        @SerializedName("rate_us")
        private String rateUs;

        private String rating;

        @SerializedName("read_less")
        private String readLess;

        @SerializedName("read_more")
        private String readMore;

        @SerializedName("receive_when_in_stock")
        private String receiveWhenInStock;

        @SerializedName("recently_viewed")
        private String recentlyViewed;

        @SerializedName("refresh_filters")
        private String refreshFilters;

        @SerializedName("related_products")
        private String relatedProducts;

        private String register;

        @SerializedName("registration_failed")
        private String registrationFailed;

        @SerializedName("release_notification_block_text")
        private String releaseNotificationBlockText;

        @SerializedName("release_notification_block_title")
        private String releaseNotificationBlockTitle;

        @SerializedName("release_notification_warning_text")
        private String releaseNotificationWarningText;

        @SerializedName("release_notification_warning_title")
        private String releaseNotificationWarningTitle;

        @SerializedName("removing_discountcode_failed")
        private String removingDiscountcodeFailed;

        @SerializedName("request_password")
        private String requestPassword;

        @SerializedName("reset_password")
        private String resetPassword;

        private String reviews;

        @SerializedName("reviews_load_failed")
        private String reviewsLoadFailed;

        @SerializedName("saving_address_failed")
        private String savingAddressFailed;

        private String search;

        @SerializedName("search_hint")
        private String searchHint;

        /**
         * Found by name during unparcelling, like the other CREATORs. The Labels(Parcel)
         * constructor it calls must read every field in the same order the Labels parcel is
         * written. With this many String fields of one type, a single shifted line moves every
         * later label into the wrong field.
         */
        public static final Parcelable.Creator<Labels> CREATOR = new Parcelable.Creator<Labels>()
        {
            @Override
            public Labels createFromParcel(Parcel parcel)
            {
                return new Labels(parcel);
            }

            @Override
            public Labels[] newArray(int i)
            {
                return new Labels[i];
            }
        };
    }
}
