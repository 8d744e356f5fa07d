package app.config.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * AppConfig can travel between components either as a Parcelable or through Java serialization.
 * Java serialization walks every non-transient field, so any nested settings object held here must
 * also implement Serializable. That is why TextSettings implements both interfaces.
 */
public class AppConfig implements Parcelable, Serializable {

    // Holder of the app's text strings.
    static public class TextSettings implements Parcelable, Serializable {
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
         * The JSON key writes the digits with underscores ("cart_5_discount_100eur_applied"),
         * while the field uses camel case. Only the annotation connects the two, so it must stay
         * when the field is renamed.
         */
        @SerializedName("cart_5_discount_100eur_applied")
        private String cart5Discount100EurApplied;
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
         * A Parcel stores values by position only, with no field names. The reading side must read
         * exactly as many strings as are written here, in exactly this order. One skipped, added
         * or swapped read shifts every later value into the wrong field, and no error is raised.
         * Any string added or removed has to change here and on the read side at the same
         * position. Parcel data is meant for passing between components in memory; for anything
         * kept across app updates, the Serializable path applies instead.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeString accepts null and marks it, so readString returns null again. Strings
            // missing from the JSON therefore survive the round trip as null and need no guard
            // here.
            dest.writeString(actionDownload);
            dest.writeString(actionIgnore);
            dest.writeString(actionRemindLater);
            dest.writeString(actionUpdate);
            dest.writeString(add);
            dest.writeString(addAddress);
            dest.writeString(addAllToCart);
            dest.writeString(addNewAddress);
            dest.writeString(addReview);
            dest.writeString(addToCart);
            dest.writeString(addingReviewFailed);
            dest.writeString(address);
            dest.writeString(addressRemove);
            dest.writeString(addresses);
            dest.writeString(addressesLoadFailed);
            dest.writeString(alertDialogClose);
            dest.writeString(alertDialogGoToWebsite);
            dest.writeString(alertDialogNo);
            dest.writeString(alertDialogRetry);
            dest.writeString(alsoSomethingForYou);
            dest.writeString(alsoViewed);
            dest.writeString(authFailed);
            dest.writeString(backorder);
            dest.writeString(billingAddress);
            dest.writeString(billingAddressSameAsDelivery);
            dest.writeString(bottomBarChat);
            dest.writeString(bottomBarHome);
            dest.writeString(bottomBarMenu);
            dest.writeString(bottomBarProfile);
            dest.writeString(bottomBarSearch);
            dest.writeString(bottomBarShoppingCart);
            dest.writeString(bottomBarWishlist);
            dest.writeString(brandsMenu);
            dest.writeString(business);
            dest.writeString(cancel);
            dest.writeString(cart5Discount100EurApplied);
            dest.writeString(cart5Discount75EurApplied);
            dest.writeString(cart5DiscountSlogan);
            dest.writeString(cartExpressCheckoutButton);
            dest.writeString(cartExtraInformation);
            dest.writeString(cartStockDropdown);
            dest.writeString(cartStockValue);
            dest.writeString(cartWeWillOrderOne);
            dest.writeString(category);
            dest.writeString(categoryNotFound);
            dest.writeString(chamberOfCommerce);
            dest.writeString(changePassword);
            dest.writeString(changePasswordFailed);
            dest.writeString(checkout);
            dest.writeString(choose);
            dest.writeString(chooseGift);
            dest.writeString(city);
            dest.writeString(clickBackToExit);
            dest.writeString(companyName);
            dest.writeString(companyNameBusiness);
            dest.writeString(condition);
            dest.writeString(confirmPassword);
            dest.writeString(confirmationTitle);
            dest.writeString(continueShopping);
            dest.writeString(counterText);
            dest.writeString(counterTextDay);
            dest.writeString(counterTextDays);
            dest.writeString(counterTextHour);
            // The parcel layout is defined only by the sequence of these calls, not by the order
            // of the field declarations. For example, the hour, minute and second counter strings
            // sit between counterTextHour and country. The reader must mirror this call sequence
            // exactly.
            dest.writeString(counterTextHours);
            dest.writeString(counterTextMinute);
            dest.writeString(counterTextMinutes);
            dest.writeString(counterTextSecond);
            dest.writeString(counterTextSeconds);
            dest.writeString(country);
            dest.writeString(creatingOrderFailed);
            dest.writeString(creatingShareLink);
            dest.writeString(creatingShortLink);
            dest.writeString(customerReviews);
            dest.writeString(customerType);
            dest.writeString(date);
            dest.writeString(defaultAddress);
            dest.writeString(defaultAddressCheckbox);
            dest.writeString(defaultAddressCheckboxProfile);
            dest.writeString(deliveryAddress);
            dest.writeString(deliveryBillingAddress);
            dest.writeString(deliveryBillingAddressesMissing);
            dest.writeString(deliveryHandling);
            dest.writeString(deliveryMethod);
            dest.writeString(description);
            dest.writeString(discount);
            dest.writeString(discountCode);
            dest.writeString(done);
            dest.writeString(edit);
            dest.writeString(editAddress);
            dest.writeString(editYourProfile);
            dest.writeString(emailAddress);
            dest.writeString(emptyOrders);
            dest.writeString(emptyShoppingCart);
            dest.writeString(emptyWishlist);
            dest.writeString(enterYourEmail);
            dest.writeString(enterYourPassword);
            dest.writeString(errorBillingAddressNotSelected);
            dest.writeString(errorCreatingShareLink);
            dest.writeString(errorCreatingShortLink);
            dest.writeString(errorDeliveryAddressNotSelected);
            dest.writeString(errorDeliveryMethodNotSelected);
            dest.writeString(errorEmailInvalid);
            dest.writeString(errorFdlDomainMissing);
            dest.writeString(errorFieldRequired);
            dest.writeString(errorGooglePlayServicesMissing);
            dest.writeString(errorLoadingDataText);
            dest.writeString(errorLoadingDataTitle);
            dest.writeString(errorLoadingPaymentMethods);
            dest.writeString(errorLoadingPaymentStatus);
            dest.writeString(errorLoadingShipmentStatus);
            dest.writeString(errorPasswordInvalid);
            dest.writeString(errorPasswordMatch);
            dest.writeString(errorPaymentMethodNotSelected);
            dest.writeString(errorUrlNotFound);
            // The sequence is mostly alphabetical but not strictly. exampleGmailCom comes before
            // exVat, and filterConfirm comes before featuredProductsBelowHome1. Sorting these
            // calls would silently change the layout, so any reordering must be copied to the read
            // side in the same step.
            dest.writeString(exampleGmailCom);
            dest.writeString(exVat);
            dest.writeString(filterConfirm);
            dest.writeString(featuredProductsBelowHome1);
            dest.writeString(featuredProductsBelowHome2);
            dest.writeString(featuredProductsBelowHome3);
            dest.writeString(filtering);
            dest.writeString(filtersReset);
            dest.writeString(filtersTitle);
            dest.writeString(findProduct);
            dest.writeString(firstName);
            dest.writeString(forTheAttentionOf);
            dest.writeString(forgotPassword);
            dest.writeString(gift);
            dest.writeString(giftsTitle);
            dest.writeString(homeTopbarSubtitle);
            dest.writeString(homeTopbarTitle);
            dest.writeString(houseNumber);
            dest.writeString(houseNumberExt);
            dest.writeString(identificationNumber);
            dest.writeString(inStock);
            dest.writeString(incl);
            dest.writeString(information);
            dest.writeString(item);
            dest.writeString(itemFound);
            dest.writeString(items);
            dest.writeString(itemsFound);
            dest.writeString(lastName);
            dest.writeString(loadFilters);
            dest.writeString(logIn);
            dest.writeString(messages);
            dest.writeString(messagesPageButton);
            dest.writeString(middleNameOptional);
            dest.writeString(minimumOrderAmount);
            dest.writeString(mobilePhoneNumber);
            dest.writeString(mobilePhoneNumberRequired);
            dest.writeString(more);
            dest.writeString(moreFrom);
            dest.writeString(myProfile);
            dest.writeString(name);
            dest.writeString(newCustomer);
            dest.writeString(newCustomerQ);
            dest.writeString(newPassword);
            dest.writeString(newsletters);
            dest.writeString(newslettersDescription);
            dest.writeString(notifyMe);
            dest.writeString(noBrowsersFound);
            dest.writeString(noGiftSelected);
            dest.writeString(noProductsFound);
            dest.writeString(noReviews);
            dest.writeString(noThanks);
            dest.writeString(notInStock);
            dest.writeString(notInStockButton);
            dest.writeString(only1ItemInStock);
            dest.writeString(onlyItemsInStockFormatted);
            dest.writeString(onlyRegisteredUsers);
            dest.writeString(openWith);
            dest.writeString(orderAsAGuest);
            dest.writeString(orderCommentHeader);
            dest.writeString(orderCommentText);
            dest.writeString(orderDetails);
            dest.writeString(orderNumber);
            dest.writeString(orderPaymentStatusAwaiting);
            dest.writeString(orderPaymentStatusPaid);
            dest.writeString(orderQty);
            dest.writeString(orderShippingStatusAwaiting);
            dest.writeString(orderShippingStatusCancelled);
            dest.writeString(orderShippingStatusShipped);
            dest.writeString(orderTitle);
            dest.writeString(orderPageExtraInformation);
            dest.writeString(orders);
            dest.writeString(ordersLoadFailed);
            dest.writeString(overview);
            dest.writeString(overviewProductNotInStock);
            dest.writeString(password);
            dest.writeString(pay);
            dest.writeString(paymentFailed);
            dest.writeString(paymentMethod);
            dest.writeString(paymentStatus);
            dest.writeString(paymentTitle);
            dest.writeString(personal);
            // phoneNumberTextInField is written before phoneNumber. Both are plain strings, so a
            // swap on the read side would not fail. It would only show each text in the other's
            // place.
            dest.writeString(phoneNumberTextInField);
            dest.writeString(phoneNumber);
            dest.writeString(phoneNumberRequired);
            dest.writeString(pleaseRateItem);
            dest.writeString(pleaseSelect);
            dest.writeString(pleaseWait);
            dest.writeString(postcode);
            dest.writeString(price);
            dest.writeString(priceFrom);
            dest.writeString(priceInclVat);
            dest.writeString(proceedToPayment);
            dest.writeString(processingYourOrder);
            dest.writeString(productExpressCheckoutButton);
            dest.writeString(productNotAvailable);
            dest.writeString(productStockDropdown);
            dest.writeString(productStockValue);
            dest.writeString(promptMoveCameraCloser);
            dest.writeString(promptPointAtABarcode);
            dest.writeString(promptSearching);
            dest.writeString(province);
            dest.writeString(provinceMissing);
            dest.writeString(quantity);
            dest.writeString(rateApp);
            dest.writeString(rateAppSubtitle);
            dest.writeString(rateUs);
            dest.writeString(rating);
            dest.writeString(readLess);
            dest.writeString(readMore);
            dest.writeString(receiveWhenInStock);
            dest.writeString(recentlyViewed);
            dest.writeString(refreshFilters);
            dest.writeString(register);
            dest.writeString(registrationFailed);
            dest.writeString(relatedProducts);
            dest.writeString(releaseNotificationBlockText);
            dest.writeString(releaseNotificationBlockTitle);
            dest.writeString(releaseNotificationWarningText);
            dest.writeString(releaseNotificationWarningTitle);
            dest.writeString(removingDiscountcodeFailed);
            dest.writeString(requestPassword);
            dest.writeString(resetPassword);
            dest.writeString(reviews);
            dest.writeString(reviewsLoadFailed);
            dest.writeString(savingAddressFailed);
            dest.writeString(search);
            dest.writeString(searchHint);
            dest.writeString(searchQ);
            dest.writeString(searchedFor);
            dest.writeString(seeAlso);
            dest.writeString(selectAddress);
            dest.writeString(selectBillingAddress);
            dest.writeString(selectCountry);
            dest.writeString(selectDeliveryAddress);
            dest.writeString(selectLanguage);
            dest.writeString(selectProvince);
            dest.writeString(selectingDeliveryMethodFailed);
            dest.writeString(selectingPaymentMethodFailed);
            dest.writeString(sendResetDescription);
            dest.writeString(sendResetFailed);
            dest.writeString(sendReview);
            dest.writeString(settings);
            dest.writeString(shareWishlist);
            dest.writeString(shareWith);
            dest.writeString(shippingStatus);
            // The two shipping cost strings are written as Be, then Nl. Because they have the same
            // type, reading them in the other order still works at runtime but exchanges their
            // texts.
            dest.writeString(shippingCostInfoBe);
            dest.writeString(shippingCostInfoNl);
            dest.writeString(shoppingCartTitle);
            dest.writeString(showAll);
            dest.writeString(signOut);
            dest.writeString(snackbarClose);
            dest.writeString(snackbarFailedAddingToCart);
            dest.writeString(snackbarFailedDelete);
            dest.writeString(snackbarItemAddedToCart);
            dest.writeString(snackbarItemsAddedToCart);
            dest.writeString(snackbarItemDeleted);
            dest.writeString(snackbarNoConnection);
            dest.writeString(snackbarOpen);
            dest.writeString(snackbarRequestCannotBeProcessed);
            dest.writeString(snackbarRetry);
            dest.writeString(snackbarThankYouReview);
            dest.writeString(snackbarUndo);
            dest.writeString(sortByMostviewed);
            dest.writeString(sortByNameAsc);
            dest.writeString(sortByNameDesc);
            dest.writeString(sortByNewest);
            dest.writeString(sortByPriceAsc);
            dest.writeString(sortByPriceDesc);
            dest.writeString(sortByReset);
            dest.writeString(sortByTitle);
            dest.writeString(sorting);
            dest.writeString(specifications);
            dest.writeString(specifyDeliveryAddressForDiscount);
            dest.writeString(spendAnotherForGift);
            dest.writeString(spendMore);
            dest.writeString(startChat);
            dest.writeString(street);
            dest.writeString(subtotalExclVat);
            dest.writeString(subtotalExclVatCheckout);
            dest.writeString(termsConditionsAccentText);
            dest.writeString(termsConditionsFull);
            dest.writeString(theSameAsDeliveryAddress);
            dest.writeString(toCharge);
            dest.writeString(toolbarCloseButton);
            dest.writeString(toolbarNextButton);
            dest.writeString(toolbarSaveButton);
            dest.writeString(total);
            dest.writeString(totalInclVat);
            dest.writeString(totalInclVatCheckout);
            dest.writeString(unknownLink);
            dest.writeString(unknownLinkCancel);
            dest.writeString(unknownLinkContinue);
            dest.writeString(updatingAddressFailed);
            dest.writeString(updatingOrderFailed);
            dest.writeString(updatingPersonalDetails);
            dest.writeString(updatingPersonalDetailsFailed);
            dest.writeString(userprofileLoadFailed);
            dest.writeString(userprofileLoading);
            dest.writeString(validate);
            dest.writeString(validatingDiscountcodeFailed);
            dest.writeString(variantInStock);
            dest.writeString(variantNotInStock);
            dest.writeString(vat);
            dest.writeString(viewResults);
            dest.writeString(weWillOrderOne);
            dest.writeString(wishlistTitle);
            dest.writeString(writeAReview);
            // This is the last value in the parcel. A string appended after it must also be read
            // last, after youAreGettingGift, or every value from that point on shifts by one.
            dest.writeString(youAreGettingGift);
        }
    }
}
