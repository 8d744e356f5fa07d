package app.config.model;

import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * A Serializable object fails at write time if any field holds a value whose class is not
 * Serializable. Any nested type stored here needs the same interfaces, which is why TextSettings
 * implements the same pair. A Parcel is read back in the exact order it was written, so every
 * added field must go into both the parcel write and the parcel read at the same position.
 */
public class AppConfig implements Parcelable, Serializable {

    /***
     * TextSettings holds the page texts,
     * read through the get methods
     */
    public static class TextSettings implements Parcelable, Serializable {

        /**
         * Gson calls this no-argument constructor and then fills only the keys present in the
         * JSON, so any text the config omits stays null. A field initializer would act as a
         * default only for absent keys. A key sent with an explicit JSON null still overwrites the
         * field with null.
         */
        public TextSettings() {
        }

        @SerializedName("action_download")
        private String actionDownload;
        @SerializedName("action_ignore")
        private String actionIgnore;
        @SerializedName("action_remind_later")
        private String actionRemindLater;
        @SerializedName("action_update")
        private String actionUpdate;
        private String add;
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
        private String address;
        @SerializedName("address_remove")
        private String addressRemove;
        /**
         * The keys addresses and address are distinct, and each is read by its own field name, so
         * a config that sends only one leaves the other null.
         */
        private String addresses;
        @SerializedName("addresses_load_failed")
        private String addressesLoadFailed;
        @SerializedName("alert_dialog_close")
        private String alertDialogClose;
        @SerializedName("alert_dialog_go_to_website")
        private String alertDialogGoToWebsite;
        @SerializedName("alert_dialog_no")
        private String alertDialogNo;
        @SerializedName("alert_dialog_retry")
        private String alertDialogRetry;
        @SerializedName("also_something_for_you")
        private String alsoSomethingForYou;
        @SerializedName("also_viewed")
        private String alsoViewed;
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
        /**
         * The key spells the number apart with underscores, cart_5_discount_..., while the field
         * joins it as cart5Discount. Search by the key string rather than by the field name when
         * matching these to the config.
         */
        @SerializedName("cart_5_discount_100eur_applied")
        private String cart5Discount100EurApplied;
        /**
         * This key follows the same spelling as the key above and differs from it only in the
         * amount part. The two are independent fields, and neither getter falls back to the other.
         */
        @SerializedName("cart_5_discount_75eur_applied")
        private String cart5Discount75EurApplied;
        @SerializedName("cart_5_discount_slogan")
        private String cart5DiscountSlogan;
        @SerializedName("cart_express_checkout_button")
        private String cartExpressCheckoutButton;
        @SerializedName("cart_extra_information")
        private String cartExtraInformation;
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
        @SerializedName("change_password")
        private String changePassword;
        @SerializedName("change_password_failed")
        private String changePasswordFailed;
        private String checkout;
        private String choose;
        @SerializedName("choose_gift")
        private String chooseGift;
        private String city;
        @SerializedName("click_back_to_exit")
        private String clickBackToExit;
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
         * The counter texts arrive as separate singular and plural keys, such as counter_text_day
         * and counter_text_days. Nothing in this class chooses between them, so the caller picks
         * one by its own count.
         */
        @SerializedName("counter_text")
        private String counterText;
        @SerializedName("counter_text_day")
        private String counterTextDay;
        @SerializedName("counter_text_days")
        private String counterTextDays;
        @SerializedName("counter_text_hour")
        private String counterTextHour;
        private String country;
        private String date;
        private String description;
        private String discount;
        /**
         * The key is search_q, and the field name searchQ only mirrors it. Changing the annotation
         * string makes this field stop receiving the configured text.
         */
        @SerializedName("search_q")
        private String searchQ;
        @SerializedName("searched_for")
        private String searchedFor;
        @SerializedName("see_also")
        private String seeAlso;
        @SerializedName("select_address")
        private String selectAddress;
        @SerializedName("select_billing_address")
        private String selectBillingAddress;
        @SerializedName("select_country")
        private String selectCountry;
        @SerializedName("select_delivery_address")
        private String selectDeliveryAddress;
        @SerializedName("select_language")
        private String selectLanguage;
        @SerializedName("select_province")
        private String selectProvince;
        @SerializedName("selecting_delivery_method_failed")
        private String selectingDeliveryMethodFailed;
        @SerializedName("selecting_payment_method_failed")
        private String selectingPaymentMethodFailed;
        @SerializedName("send_reset_description")
        private String sendResetDescription;
        @SerializedName("send_reset_failed")
        private String sendResetFailed;
        @SerializedName("send_review")
        private String sendReview;
        private String settings;
        @SerializedName("share_wishlist")
        private String shareWishlist;
        @SerializedName("share_with")
        private String shareWith;
        /**
         * The JSON key here is shippingstatus_status, which does not match the field name
         * shippingStatus. Search for that exact key when tracing where the text comes from, and
         * keep the annotation if the field is renamed.
         */
        @SerializedName("shippingstatus_status")
        private String shippingStatus;
        /**
         * The shipping cost info arrives as one key per suffix, _be and _nl. This class returns
         * each as given and never selects between them, so that choice rests with the caller.
         */
        @SerializedName("shipping_cost_info_be")
        private String shippingCostInfoBe;
        @SerializedName("shipping_cost_info_nl")
        private String shippingCostInfoNl;
        @SerializedName("shopping_cart_title")
        private String shoppingCartTitle;
        @SerializedName("show_all")
        private String showAll;
        @SerializedName("sign_out")
        private String signOut;
        @SerializedName("snackbar_close")
        private String snackbarClose;
        @SerializedName("snackbar_failed_adding_to_cart")
        private String snackbarFailedAddingToCart;
        @SerializedName("snackbar_failed_delete")
        private String snackbarFailedDelete;
        @SerializedName("snackbar_item_added_to_cart")
        private String snackbarItemAddedToCart;
        /**
         * The item and items snackbar texts are separate keys. This class never derives one from
         * the other, so each must be present in the config to show up.
         */
        @SerializedName("snackbar_items_added_to_cart")
        private String snackbarItemsAddedToCart;
        @SerializedName("snackbar_item_deleted")
        private String snackbarItemDeleted;
        @SerializedName("snackbar_no_connection")
        private String snackbarNoConnection;
        @SerializedName("snackbar_open")
        private String snackbarOpen;
        @SerializedName("snackbar_request_cannot_be_processed")
        private String snackbarRequestCannotBeProcessed;
        @SerializedName("snackbar_retry")
        private String snackbarRetry;
        @SerializedName("snackbar_thank_you_review")
        private String snackbarThankYouReview;
        @SerializedName("snackbar_undo")
        private String snackbarUndo;
        @SerializedName("sort_by_mostviewed")
        private String sortByMostviewed;
        @SerializedName("sort_by_name_asc")
        private String sortByNameAsc;
        @SerializedName("sort_by_name_desc")
        private String sortByNameDesc;
        @SerializedName("sort_by_newest")
        private String sortByNewest;
        @SerializedName("sort_by_price_asc")
        private String sortByPriceAsc;
        @SerializedName("sort_by_price_desc")
        private String sortByPriceDesc;
        @SerializedName("sort_by_reset")
        private String sortByReset;
        @SerializedName("sort_by_title")
        private String sortByTitle;
        private String sorting;
        private String specifications;
        @SerializedName("specify_delivery_address_for_discount")
        private String specifyDeliveryAddressForDiscount;
        @SerializedName("spend_another_for_gift")
        private String spendAnotherForGift;
        @SerializedName("spend_more")
        private String spendMore;
        @SerializedName("start_chat")
        private String startChat;
        private String street;
        /**
         * The subtotal keys are likewise split into a cart variant and a checkout variant, each
         * read independently.
         */
        @SerializedName("subtotal_excl_vat")
        private String subtotalExclVat;
        @SerializedName("subtotal_excl_vat_checkout")
        private String subtotalExclVatCheckout;
        @SerializedName("terms_conditions_accent_text")
        private String termsConditionsAccentText;
        @SerializedName("terms_conditions_full")
        private String termsConditionsFull;
        @SerializedName("the_same_as_delivery_address")
        private String theSameAsDeliveryAddress;
        @SerializedName("to_charge")
        private String toCharge;
        @SerializedName("toolbar_close_button")
        private String toolbarCloseButton;
        @SerializedName("toolbar_next_button")
        private String toolbarNextButton;
        @SerializedName("toolbar_save_button")
        private String toolbarSaveButton;
        private String total;
        /**
         * The totals have separate keys for the cart and checkout variants, total_incl_vat and
         * total_incl_vat_checkout. A missing checkout text does not fall back to the cart text.
         */
        @SerializedName("total_incl_vat")
        private String totalInclVat;
        @SerializedName("total_incl_vat_checkout")
        private String totalInclVatCheckout;
        /**
         * The three unknown_link texts are read independently, so a dialog built from them can
         * receive its title, cancel and continue labels with any of them null.
         */
        @SerializedName("unknown_link")
        private String unknownLink;
        @SerializedName("unknown_link_cancel")
        private String unknownLinkCancel;
        @SerializedName("unknown_link_continue")
        private String unknownLinkContinue;
        @SerializedName("updating_address_failed")
        private String updatingAddressFailed;
        @SerializedName("updating_order_failed")
        private String updatingOrderFailed;
        @SerializedName("updating_personal_details")
        private String updatingPersonalDetails;
        @SerializedName("updating_personal_details_failed")
        private String updatingPersonalDetailsFailed;
        @SerializedName("userprofile_load_failed")
        private String userprofileLoadFailed;
        @SerializedName("userprofile_loading")
        private String userprofileLoading;
        private String validate;
        @SerializedName("validating_discountcode_failed")
        private String validatingDiscountcodeFailed;
        @SerializedName("variant_in_stock")
        private String variantInStock;
        @SerializedName("variant_not_in_stock")
        private String variantNotInStock;
        private String vat;
        @SerializedName("view_results")
        private String viewResults;
        @SerializedName("we_will_order_one")
        private String weWillOrderOne;
        @SerializedName("wishlist_title")
        private String wishlistTitle;
        @SerializedName("write_a_review")
        private String writeAReview;
        @SerializedName("you_are_getting_gift")
        private String youAreGettingGift;

        // Some getters below return text fields that are declared with the rest of this class.

        public String getActionDownload() {
            // Every getter returns its field as stored, with no fallback, trimming or formatting.
            // A missing key therefore reaches the caller as null, and an empty string reaches the
            // UI as an empty label, so callers must handle both.
            return actionDownload;
        }

        public String getActionIgnore() {
            return actionIgnore;
        }

        public String getActionRemindLater() {
            return actionRemindLater;
        }

        public String getActionUpdate() {
            return actionUpdate;
        }

        public String getAdd() {
            return add;
        }

        public String getAddAddress() {
            return addAddress;
        }

        public String getAddAllToCart() {
            return addAllToCart;
        }

        public String getAddNewAddress() {
            return addNewAddress;
        }

        public String getAddReview() {
            return addReview;
        }

        public String getAddToCart() {
            return addToCart;
        }

        public String getAddingReviewFailed() {
            return addingReviewFailed;
        }

        public String getAddress() {
            return address;
        }

        public String getAddressRemove() {
            return addressRemove;
        }

        public String getAddresses() {
            return addresses;
        }

        public String getAddressesLoadFailed() {
            return addressesLoadFailed;
        }

        public String getAlertDialogClose() {
            return alertDialogClose;
        }

        public String getAlertDialogGoToWebsite() {
            return alertDialogGoToWebsite;
        }

        public String getAlertDialogNo() {
            return alertDialogNo;
        }

        public String getAlertDialogRetry() {
            return alertDialogRetry;
        }

        public String getAlsoSomethingForYou() {
            return alsoSomethingForYou;
        }

        public String getAlsoViewed() {
            return alsoViewed;
        }

        public String getAuthFailed() {
            return authFailed;
        }

        public String getBackorder() {
            return backorder;
        }

        public String getBillingAddress() {
            return billingAddress;
        }

        public String getBillingAddressSameAsDelivery() {
            return billingAddressSameAsDelivery;
        }

        public String getBottomBarChat() {
            return bottomBarChat;
        }

        public String getBottomBarHome() {
            return bottomBarHome;
        }

        public String getBottomBarMenu() {
            return bottomBarMenu;
        }

        public String getBottomBarProfile() {
            return bottomBarProfile;
        }

        public String getBottomBarSearch() {
            return bottomBarSearch;
        }

        public String getBottomBarShoppingCart() {
            return bottomBarShoppingCart;
        }

        public String getBottomBarWishlist() {
            return bottomBarWishlist;
        }

        public String getBrandsMenu() {
            return brandsMenu;
        }

        public String getBusiness() {
            return business;
        }

        public String getCancel() {
            return cancel;
        }

        public String getCart5Discount100EurApplied() {
            return cart5Discount100EurApplied;
        }

        public String getCart5Discount75EurApplied() {
            return cart5Discount75EurApplied;
        }

        public String getCart5DiscountSlogan() {
            return cart5DiscountSlogan;
        }

        public String getCartExpressCheckoutButton() {
            return cartExpressCheckoutButton;
        }

        public String getCartExtraInformation() {
            return cartExtraInformation;
        }

        public String getCartStockDropdown() {
            return cartStockDropdown;
        }

        public String getCartStockValue() {
            return cartStockValue;
        }

        public String getCartWeWillOrderOne() {
            return cartWeWillOrderOne;
        }

        public String getCategory() {
            return category;
        }

        public String getCategoryNotFound() {
            return categoryNotFound;
        }

        public String getChamberOfCommerce() {
            return chamberOfCommerce;
        }

        public String getChangePassword() {
            return changePassword;
        }

        public String getChangePasswordFailed() {
            return changePasswordFailed;
        }

        public String getCheckout() {
            return checkout;
        }

        public String getChoose() {
            return choose;
        }

        public String getChooseGift() {
            return chooseGift;
        }

        public String getCity() {
            return city;
        }

        public String getClickBackToExit() {
            return clickBackToExit;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getCompanyNameBusiness() {
            return companyNameBusiness;
        }

        public String getCondition() {
            return condition;
        }

        public String getConfirmPassword() {
            return confirmPassword;
        }

        public String getConfirmationTitle() {
            return confirmationTitle;
        }

        public String getContinueShopping() {
            return continueShopping;
        }

        public String getCounterText() {
            return counterText;
        }

        /**
         * The getter returns the singular form unchanged; any number or unit placed in the final
         * text is added by the caller.
         */
        public String getCounterTextDay() {
            return counterTextDay;
        }

        /**
         * The getter returns the plural form unchanged, exactly as the config sent it.
         */
        public String getCounterTextDays() {
            return counterTextDays;
        }

        public String getCounterTextHour() {
            return counterTextHour;
        }

        public String getCounterTextHours() {
            return counterTextHours;
        }

        public String getCounterTextMinute() {
            return counterTextMinute;
        }

        public String getCounterTextMinutes() {
            return counterTextMinutes;
        }

        public String getCounterTextSecond() {
            return counterTextSecond;
        }

        public String getCounterTextSeconds() {
            return counterTextSeconds;
        }

        public String getCountry() {
            return country;
        }

        public String getCreatingOrderFailed() {
            return creatingOrderFailed;
        }

        public String getCreatingShareLink() {
            return creatingShareLink;
        }

        public String getCreatingShortLink() {
            return creatingShortLink;
        }

        public String getCustomerReviews() {
            return customerReviews;
        }

        public String getCustomerType() {
            return customerType;
        }

        public String getDate() {
            return date;
        }

        public String getDefaultAddress() {
            return defaultAddress;
        }

        public String getDefaultAddressCheckbox() {
            return defaultAddressCheckbox;
        }

        public String getDefaultAddressCheckboxProfile() {
            return defaultAddressCheckboxProfile;
        }

        public String getDeliveryAddress() {
            return deliveryAddress;
        }

        public String getDeliveryBillingAddress() {
            return deliveryBillingAddress;
        }

        public String getDeliveryBillingAddressesMissing() {
            return deliveryBillingAddressesMissing;
        }

        public String getDeliveryHandling() {
            return deliveryHandling;
        }

        public String getDeliveryMethod() {
            return deliveryMethod;
        }

        public String getDescription() {
            return description;
        }

        public String getDiscount() {
            return discount;
        }

        public String getDiscountCode() {
            return discountCode;
        }

        public String getDone() {
            return done;
        }

        public String getEdit() {
            return edit;
        }

        public String getEditAddress() {
            return editAddress;
        }

        public String getEditYourProfile() {
            return editYourProfile;
        }

        public String getEmailAddress() {
            return emailAddress;
        }

        public String getEmptyOrders() {
            return emptyOrders;
        }

        public String getEmptyShoppingCart() {
            return emptyShoppingCart;
        }

        public String getEmptyWishlist() {
            return emptyWishlist;
        }

        public String getEnterYourEmail() {
            return enterYourEmail;
        }

        public String getEnterYourPassword() {
            return enterYourPassword;
        }

        public String getErrorBillingAddressNotSelected() {
            return errorBillingAddressNotSelected;
        }

        public String getErrorCreatingShareLink() {
            return errorCreatingShareLink;
        }

        public String getErrorCreatingShortLink() {
            return errorCreatingShortLink;
        }

        public String getErrorDeliveryAddressNotSelected() {
            return errorDeliveryAddressNotSelected;
        }

        public String getErrorDeliveryMethodNotSelected() {
            return errorDeliveryMethodNotSelected;
        }

        public String getErrorEmailInvalid() {
            return errorEmailInvalid;
        }

        public String getErrorFdlDomainMissing() {
            return errorFdlDomainMissing;
        }

        public String getErrorFieldRequired() {
            return errorFieldRequired;
        }

        public String getErrorGooglePlayServicesMissing() {
            return errorGooglePlayServicesMissing;
        }

        public String getErrorLoadingDataText() {
            return errorLoadingDataText;
        }

        public String getErrorLoadingDataTitle() {
            return errorLoadingDataTitle;
        }

        public String getErrorLoadingPaymentMethods() {
            return errorLoadingPaymentMethods;
        }

        public String getErrorLoadingPaymentStatus() {
            return errorLoadingPaymentStatus;
        }

        public String getErrorLoadingShipmentStatus() {
            return errorLoadingShipmentStatus;
        }

        public String getErrorPasswordInvalid() {
            return errorPasswordInvalid;
        }

        public String getErrorPasswordMatch() {
            return errorPasswordMatch;
        }

        public String getErrorPaymentMethodNotSelected() {
            return errorPaymentMethodNotSelected;
        }

        public String getErrorUrlNotFound() {
            return errorUrlNotFound;
        }

        public String getExVat() {
            return exVat;
        }

        public String getExampleGmailCom() {
            return exampleGmailCom;
        }

        /**
         * The three featured-product titles are separate numbered keys, not a list. Adding a
         * fourth slot needs a new field, annotation and getter, because no collection is built
         * from them here.
         */
        public String getFeaturedProductsBelowHome1() {
            return featuredProductsBelowHome1;
        }

        public String getFeaturedProductsBelowHome2() {
            return featuredProductsBelowHome2;
        }

        public String getFeaturedProductsBelowHome3() {
            return featuredProductsBelowHome3;
        }

        public String getFilterConfirm() {
            return filterConfirm;
        }

        public String getFiltering() {
            return filtering;
        }

        public String getFiltersReset() {
            return filtersReset;
        }

        public String getFiltersTitle() {
            return filtersTitle;
        }

        public String getFindProduct() {
            return findProduct;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getForTheAttentionOf() {
            return forTheAttentionOf;
        }

        public String getForgotPassword() {
            return forgotPassword;
        }

        public String getGift() {
            return gift;
        }

        public String getGiftsTitle() {
            return giftsTitle;
        }

        public String getHomeTopbarSubtitle() {
            return homeTopbarSubtitle;
        }

        public String getHomeTopbarTitle() {
            return homeTopbarTitle;
        }

        public String getHouseNumber() {
            return houseNumber;
        }

        public String getHouseNumberExt() {
            return houseNumberExt;
        }

        public String getIdentificationNumber() {
            return identificationNumber;
        }

        public String getInStock() {
            return inStock;
        }

        public String getIncl() {
            return incl;
        }
    }
}
