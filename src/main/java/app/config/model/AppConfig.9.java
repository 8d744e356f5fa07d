package app.config.model;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Implements both Parcelable and Serializable. Java serialization ties its stored form to field
 * names and types. Renaming or retyping a field therefore affects Serializable copies as well as
 * the JSON mapping.
 */
public class AppConfig implements Parcelable, Serializable {

    /**
     * Static, so an instance needs no enclosing AppConfig. A non-static inner class would carry a
     * hidden reference to an outer instance, and every deserializer and serializer would have to
     * handle it.
     */
    public static class TextSettings implements Parcelable, Serializable {

        private String information;
        private String item;
        @SerializedName("item_found")
        private String itemFound;
        private String items;
        @SerializedName("items_found")
        private String itemsFound;
        /**
         * Without this annotation, a Gson instance with default settings would look for "lastName"
         * and never match "last_name". The same holds for every other annotated field in this
         * class.
         */
        @SerializedName("last_name")
        private String lastName;
        @SerializedName("load_filters")
        private String loadFilters;
        @SerializedName("log_in")
        private String logIn;
        private String messages;
        @SerializedName("messages_page_button")
        private String messagesPageButton;
        @SerializedName("middle_name_optional")
        private String middleNameOptional;
        /**
         * Typed as String like every field here. When the key holds a JSON number, Gson stores its
         * string form instead of failing. No numeric parsing or validation happens in this class.
         */
        @SerializedName("minimum_order_amount")
        private String minimumOrderAmount;
        @SerializedName("mobile_phone_number")
        private String mobilePhoneNumber;
        @SerializedName("mobile_phone_number_required")
        private String mobilePhoneNumberRequired;
        private String more;
        @SerializedName("more_from")
        private String moreFrom;
        @SerializedName("my_profile")
        private String myProfile;
        private String name;
        @SerializedName("new_customer")
        private String newCustomer;
        /**
         * The key keeps its "_q" suffix and the field mirrors it as "Q". Renaming the field is
         * harmless, but the key must stay as it is.
         */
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
        @SerializedName("not_in_stock")
        private String notInStock;
        @SerializedName("not_in_stock_button")
        private String notInStockButton;
        @SerializedName("notify_me")
        private String notifyMe;
        /**
         * Gson's lower-case-with-underscores policy would turn this field name into
         * "only1_item_in_stock". That is not the key used here. The explicit name is what makes
         * the digit sit between its own underscores.
         */
        @SerializedName("only_1_item_in_stock")
        private String only1ItemInStock;
        @SerializedName("only_items_in_stock_formatted")
        private String onlyItemsInStockFormatted;
        @SerializedName("only_registered_users")
        private String onlyRegisteredUsers;
        @SerializedName("open_with")
        private String openWith;
        @SerializedName("order_as_a_guest")
        private String orderAsAGuest;
        @SerializedName("order_comment_header")
        private String orderCommentHeader;
        @SerializedName("order_comment_text")
        private String orderCommentText;
        @SerializedName("order_details")
        private String orderDetails;
        @SerializedName("order_number")
        private String orderNumber;
        /**
         * The JSON key writes "paymentstatus" as one word, while the field splits it into two. No
         * standard Gson naming policy maps one onto the other, so only this annotation ties them
         * together. The three "order_shippingstatus_*" keys below follow the same rule. Keep each
         * key exactly as it is if the field is renamed.
         */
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
        /**
         * "orderpage" is one word in the key but two in the field name (orderPage). Only the
         * annotation makes them match.
         */
        @SerializedName("orderpage_extra_information")
        private String orderPageExtraInformation;
        /**
         * Unannotated, so the key is "orders" under default Gson settings. It is distinct from
         * "order_title" and "order_details", which are separate annotated keys.
         */
        private String orders;
        @SerializedName("orders_load_failed")
        private String ordersLoadFailed;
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
         * The key runs "phonenumber" and "textinfield" together, while the field name capitalises
         * each word. Only the annotation makes them match. This is a separate key from
         * "phone_number" on the next field.
         */
        @SerializedName("phonenumber_textinfield")
        private String phoneNumberTextInField;
        @SerializedName("phone_number")
        private String phoneNumber;
        /**
         * Filled independently of "mobile_phone_number_required". Either one can be null while the
         * other is set, because each key is read on its own.
         */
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
        private String province;
        private String quantity;
        private String rating;

        /**
         * Every getter returns the raw field unchanged. Gson assigns only the keys present in the
         * input, and these fields have no initial value. A key that is absent from the JSON, or
         * present with null, therefore leaves the getter returning null. Callers must handle null
         * for every text in this class.
         */
        public String getInformation() {
            return information;
        }

        public String getItem() {
            return item;
        }

        public String getItemFound() {
            return itemFound;
        }

        public String getItems() {
            return items;
        }

        /**
         * Plural counterpart of getItemFound. Both come from separate keys, so one can be null
         * while the other is set.
         */
        public String getItemsFound() {
            return itemsFound;
        }

        public String getLastName() {
            return lastName;
        }

        public String getLoadFilters() {
            return loadFilters;
        }

        public String getLogIn() {
            return logIn;
        }

        public String getMessages() {
            return messages;
        }

        public String getMessagesPageButton() {
            return messagesPageButton;
        }

        public String getMiddleNameOptional() {
            return middleNameOptional;
        }

        public String getMinimumOrderAmount() {
            return minimumOrderAmount;
        }

        public String getMobilePhoneNumber() {
            return mobilePhoneNumber;
        }

        public String getMobilePhoneNumberRequired() {
            return mobilePhoneNumberRequired;
        }

        public String getMore() {
            return more;
        }

        public String getMoreFrom() {
            return moreFrom;
        }

        public String getMyProfile() {
            return myProfile;
        }

        public String getName() {
            return name;
        }

        public String getNewCustomer() {
            return newCustomer;
        }

        public String getNewCustomerQ() {
            return newCustomerQ;
        }

        public String getNewPassword() {
            return newPassword;
        }

        public String getNewsletters() {
            return newsletters;
        }

        public String getNewslettersDescription() {
            return newslettersDescription;
        }

        public String getNoBrowsersFound() {
            return noBrowsersFound;
        }

        public String getNoGiftSelected() {
            return noGiftSelected;
        }

        public String getNoProductsFound() {
            return noProductsFound;
        }

        public String getNoReviews() {
            return noReviews;
        }

        public String getNoThanks() {
            return noThanks;
        }

        public String getNotInStock() {
            return notInStock;
        }

        public String getNotInStockButton() {
            return notInStockButton;
        }

        public String getNotifyMe() {
            return notifyMe;
        }

        /**
         * Returns the single-item text, which is kept in its own key separate from the formatted
         * multi-item text. Callers choose between the two; this class does not pick one by count.
         */
        public String getOnly1ItemInStock() {
            return only1ItemInStock;
        }

        /**
         * Returned exactly as received. Nothing in this class formats or substitutes anything into
         * the string, so any formatting suggested by the name is up to the caller.
         */
        public String getOnlyItemsInStockFormatted() {
            return onlyItemsInStockFormatted;
        }

        public String getOnlyRegisteredUsers() {
            return onlyRegisteredUsers;
        }

        public String getOpenWith() {
            return openWith;
        }

        public String getOrderAsAGuest() {
            return orderAsAGuest;
        }

        public String getOrderCommentHeader() {
            return orderCommentHeader;
        }

        public String getOrderCommentText() {
            return orderCommentText;
        }

        public String getOrderDetails() {
            return orderDetails;
        }

        public String getOrderNumber() {
            return orderNumber;
        }

        /**
         * Backed by the "orderpage_extra_information" key. Null whenever that key is missing from
         * the payload, like every other text here.
         */
        public String getOrderPageExtraInformation() {
            return orderPageExtraInformation;
        }

        public String getOrderPaymentStatusAwaiting() {
            return orderPaymentStatusAwaiting;
        }

        public String getOrderPaymentStatusPaid() {
            return orderPaymentStatusPaid;
        }

        public String getOrderQty() {
            return orderQty;
        }

        public String getOrderShippingStatusAwaiting() {
            return orderShippingStatusAwaiting;
        }

        public String getOrderShippingStatusCancelled() {
            return orderShippingStatusCancelled;
        }

        public String getOrderShippingStatusShipped() {
            return orderShippingStatusShipped;
        }

        public String getOrderTitle() {
            return orderTitle;
        }

        public String getOrders() {
            return orders;
        }

        public String getOrdersLoadFailed() {
            return ordersLoadFailed;
        }

        public String getOverview() {
            return overview;
        }

        public String getOverviewProductNotInStock() {
            return overviewProductNotInStock;
        }

        public String getPassword() {
            return password;
        }

        public String getPay() {
            return pay;
        }

        public String getPaymentFailed() {
            return paymentFailed;
        }

        public String getPaymentMethod() {
            return paymentMethod;
        }

        public String getPaymentStatus() {
            return paymentStatus;
        }

        public String getPaymentTitle() {
            return paymentTitle;
        }

        public String getPersonal() {
            return personal;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getPhoneNumberRequired() {
            return phoneNumberRequired;
        }

        public String getPhoneNumberTextInField() {
            return phoneNumberTextInField;
        }

        public String getPleaseRateItem() {
            return pleaseRateItem;
        }

        public String getPleaseSelect() {
            return pleaseSelect;
        }

        public String getPleaseWait() {
            return pleaseWait;
        }

        public String getPostcode() {
            return postcode;
        }

        public String getPrice() {
            return price;
        }

        public String getPriceFrom() {
            return priceFrom;
        }

        public String getPriceInclVat() {
            return priceInclVat;
        }

        public String getProceedToPayment() {
            return proceedToPayment;
        }

        public String getProcessingYourOrder() {
            return processingYourOrder;
        }

        public String getProductExpressCheckoutButton() {
            return productExpressCheckoutButton;
        }

        public String getProductNotAvailable() {
            return productNotAvailable;
        }

        public String getProductStockDropdown() {
            return productStockDropdown;
        }

        public String getProductStockValue() {
            return productStockValue;
        }

        public String getPromptMoveCameraCloser() {
            return promptMoveCameraCloser;
        }

        public String getPromptPointAtABarcode() {
            return promptPointAtABarcode;
        }

        public String getPromptSearching() {
            return promptSearching;
        }

        public String getProvince() {
            return province;
        }

        public String getProvinceMissing() {
            return provinceMissing;
        }

        public String getQuantity() {
            return quantity;
        }

        public String getRateApp() {
            return rateApp;
        }

        public String getRateAppSubtitle() {
            return rateAppSubtitle;
        }

        public String getRateUs() {
            return rateUs;
        }

        public String getRating() {
            return rating;
        }

        public String getReadLess() {
            return readLess;
        }

        public String getReadMore() {
            return readMore;
        }

        public String getReceiveWhenInStock() {
            return receiveWhenInStock;
        }

        public String getRecentlyViewed() {
            return recentlyViewed;
        }

        public String getRefreshFilters() {
            return refreshFilters;
        }

        public String getRegister() {
            return register;
        }

        public String getRegistrationFailed() {
            return registrationFailed;
        }

        public String getRelatedProducts() {
            return relatedProducts;
        }

        public String getReleaseNotificationBlockText() {
            return releaseNotificationBlockText;
        }

        public String getReleaseNotificationBlockTitle() {
            return releaseNotificationBlockTitle;
        }

        public String getReleaseNotificationWarningText() {
            return releaseNotificationWarningText;
        }

        public String getReleaseNotificationWarningTitle() {
            return releaseNotificationWarningTitle;
        }

        public String getRemovingDiscountcodeFailed() {
            return removingDiscountcodeFailed;
        }

        public String getRequestPassword() {
            return requestPassword;
        }

        public String getResetPassword() {
            return resetPassword;
        }

        public String getReviews() {
            return reviews;
        }

        public String getReviewsLoadFailed() {
            return reviewsLoadFailed;
        }

        public String getSavingAddressFailed() {
            return savingAddressFailed;
        }

        public String getSearch() {
            return search;
        }

        public String getSearchHint() {
            return searchHint;
        }

        public String getSearchQ() {
            return searchQ;
        }

        public String getSearchedFor() {
            return searchedFor;
        }

        public String getSeeAlso() {
            return seeAlso;
        }

        public String getSelectAddress() {
            return selectAddress;
        }

        public String getSelectBillingAddress() {
            return selectBillingAddress;
        }

        public String getSelectCountry() {
            return selectCountry;
        }

        public String getSelectDeliveryAddress() {
            return selectDeliveryAddress;
        }

        public String getSelectLanguage() {
            return selectLanguage;
        }

        public String getSelectProvince() {
            return selectProvince;
        }

        public String getSelectingDeliveryMethodFailed() {
            return selectingDeliveryMethodFailed;
        }

        public String getSelectingPaymentMethodFailed() {
            return selectingPaymentMethodFailed;
        }

        public String getSendResetDescription() {
            return sendResetDescription;
        }

        public String getSendResetFailed() {
            return sendResetFailed;
        }

        public String getSendReview() {
            return sendReview;
        }

        public String getSettings() {
            return settings;
        }

        public String getShareWishlist() {
            return shareWishlist;
        }

        public String getShareWith() {
            return shareWith;
        }

        public String getShippingCostInfoBe() {
            return shippingCostInfoBe;
        }

        public String getShippingCostInfoNl() {
            return shippingCostInfoNl;
        }

        public String getShippingStatus() {
            return shippingStatus;
        }

        public String getShoppingCartTitle() {
            return shoppingCartTitle;
        }

        public String getShowAll() {
            return showAll;
        }

        public String getSignOut() {
            return signOut;
        }

        public String getSnackbarClose() {
            return snackbarClose;
        }

        public String getSnackbarFailedAddingToCart() {
            return snackbarFailedAddingToCart;
        }

        public String getSnackbarFailedDelete() {
            return snackbarFailedDelete;
        }

        public String getSnackbarItemAddedToCart() {
            return snackbarItemAddedToCart;
        }

        public String getSnackbarItemDeleted() {
            return snackbarItemDeleted;
        }

        public String getSnackbarItemsAddedToCart() {
            return snackbarItemsAddedToCart;
        }

        public String getSnackbarNoConnection() {
            return snackbarNoConnection;
        }

        public String getSnackbarOpen() {
            return snackbarOpen;
        }

        public String getSnackbarRequestCannotBeProcessed() {
            return snackbarRequestCannotBeProcessed;
        }

        public String getSnackbarRetry() {
            return snackbarRetry;
        }

        public String getSnackbarThankYouReview() {
            return snackbarThankYouReview;
        }

        public String getSnackbarUndo() {
            return snackbarUndo;
        }

        public String getSortByMostviewed() {
            return sortByMostviewed;
        }

        public String getSortByNameAsc() {
            return sortByNameAsc;
        }

        public String getSortByNameDesc() {
            return sortByNameDesc;
        }

        public String getSortByNewest() {
            return sortByNewest;
        }

        public String getSortByPriceAsc() {
            return sortByPriceAsc;
        }

        public String getSortByPriceDesc() {
            return sortByPriceDesc;
        }

        public String getSortByReset() {
            return sortByReset;
        }

        public String getSortByTitle() {
            return sortByTitle;
        }

        public String getSpecifications() {
            return specifications;
        }

        public String getSpecifyDeliveryAddressForDiscount() {
            return specifyDeliveryAddressForDiscount;
        }

        public String getSpendAnotherForGift() {
            return spendAnotherForGift;
        }

        public String getSpendMore() {
            return spendMore;
        }

        public String getStartChat() {
            return startChat;
        }

        public String getStreet() {
            return street;
        }

        public String getSubtotalExclVat() {
            return subtotalExclVat;
        }

        public String getSubtotalExclVatCheckout() {
            return subtotalExclVatCheckout;
        }

        public String getTermsConditionsAccentText() {
            return termsConditionsAccentText;
        }

        public String getTermsConditionsFull() {
            return termsConditionsFull;
        }

        public String getToCharge() {
            return toCharge;
        }

        public String getToolbarCloseButton() {
            return toolbarCloseButton;
        }

        public String getToolbarNextButton() {
            return toolbarNextButton;
        }

        public String getToolbarSaveButton() {
            return toolbarSaveButton;
        }

        public String getTotal() {
            return total;
        }

        public String getTotalInclVat() {
            return totalInclVat;
        }

        public String getTotalInclVatCheckout() {
            return totalInclVatCheckout;
        }

        public String getUnknownLink() {
            return unknownLink;
        }

        public String getUnknownLinkCancel() {
            return unknownLinkCancel;
        }

        public String getUnknownLinkContinue() {
            return unknownLinkContinue;
        }

        public String getUpdatingAddressFailed() {
            return updatingAddressFailed;
        }

        public String getUpdatingOrderFailed() {
            return updatingOrderFailed;
        }

        public String getUpdatingPersonalDetails() {
            return updatingPersonalDetails;
        }

        public String getUpdatingPersonalDetailsFailed() {
            return updatingPersonalDetailsFailed;
        }

        public String getSorting() {
            return sorting;
        }

        public String getUserprofileLoadFailed() {
            return userprofileLoadFailed;
        }

        public String getUserprofileLoading() {
            return userprofileLoading;
        }

        public String getValidate() {
            return validate;
        }

        public String getValidatingDiscountcodeFailed() {
            return validatingDiscountcodeFailed;
        }

        public String getVariantInStock() {
            return variantInStock;
        }

        public String getVariantNotInStock() {
            return variantNotInStock;
        }

        public String getVat() {
            return vat;
        }

        public String getViewResults() {
            return viewResults;
        }

        public String getWeWillOrderOne() {
            return weWillOrderOne;
        }

        public String getTheSameAsDeliveryAddress() {
            return theSameAsDeliveryAddress;
        }

        public String getWishlistTitle() {
            return wishlistTitle;
        }

        public String getWriteAReview() {
            return writeAReview;
        }

        public String getYouAreGettingGift() {
            return youAreGettingGift;
        }
    }

}
