package app.config.model;
import android.os.Parcel;
import android.os.Parcelable;

import b.f.e.b0.b_2;

import java.io.Serializable;

/**
 * AppConfig travels both as a Parcel and through Java serialization, so any field change affects
 * two formats. No serialVersionUID is declared in the shown classes, so Java serialization derives
 * one from the class structure. Adding, removing or retyping a field therefore stops older
 * serialized instances from loading.
 */
public class AppConfig implements Parcelable, Serializable {

    /**
     * Every label is a plain String, which keeps both the Parcel and the Serializable form flat.
     * Each one is restored with readString, which gives null wherever null was written, so any
     * label may be null after unparceling and callers have to allow for that.
     */
    public static class Labels implements Parcelable, Serializable {

        /**
         * The order of these declarations has no effect on the parcel layout. Only the read
         * sequence in the constructor below, matched by the writer, fixes where each label sits in
         * the stream.
         */
        @b_2("action_download")
        private String actionDownload;

        @b_2("action_ignore")
        private String actionIgnore;

        @b_2("action_remind_later")
        private String actionRemindLater;

        @b_2("action_update")
        private String actionUpdate;

        private String add;

        @b_2("add_address")
        private String addAddress;

        @b_2("add_all_to_cart")
        private String addAllToCart;

        @b_2("add_new_address")
        private String addNewAddress;

        @b_2("add_review")
        private String addReview;

        @b_2("add_to_cart")
        private String addToCart;

        @b_2("adding_review_failed")
        private String addingReviewFailed;

        private String address;

        @b_2("address_remove")
        private String addressRemove;

        private String addresses;

        @b_2("addresses_load_failed")
        private String addressesLoadFailed;

        @b_2("alert_dialog_close")
        private String alertDialogClose;

        @b_2("alert_dialog_go_to_website")
        private String alertDialogGoToWebsite;

        @b_2("alert_dialog_no")
        private String alertDialogNo;

        @b_2("alert_dialog_retry")
        private String alertDialogRetry;

        @b_2("also_something_for_you")
        private String alsoSomethingForYou;

        @b_2("also_viewed")
        private String alsoViewed;

        @b_2("auth_failed")
        private String authFailed;

        private String backorder;

        @b_2("billing_address")
        private String billingAddress;

        @b_2("billing_address_same_as_delivery")
        private String billingAddressSameAsDelivery;

        @b_2("bottom_bar_chat")
        private String bottomBarChat;

        @b_2("bottom_bar_home")
        private String bottomBarHome;

        @b_2("bottom_bar_menu")
        private String bottomBarMenu;

        @b_2("bottom_bar_profile")
        private String bottomBarProfile;

        @b_2("bottom_bar_search")
        private String bottomBarSearch;

        @b_2("bottom_bar_shopping_cart")
        private String bottomBarShoppingCart;

        @b_2("bottom_bar_wishlist")
        private String bottomBarWishlist;

        @b_2("brands_menu")
        private String brandsMenu;

        private String business;

        private String cancel;

        @b_2("cart_5_discount_100eur_applied")
        private String cart5Discount100EurApplied;

        @b_2("cart_5_discount_75eur_applied")
        private String cart5Discount75EurApplied;

        @b_2("cart_5_discount_slogan")
        private String cart5DiscountSlogan;

        @b_2("cart_express_checkout_button")
        private String cartExpressCheckoutButton;

        @b_2("cart_extra_information")
        private String cartExtraInformation;

        @b_2("cart_stock_dropdown")
        private String cartStockDropdown;

        @b_2("cart_stock_value")
        private String cartStockValue;

        @b_2("cart_we_will_order_one")
        private String cartWeWillOrderOne;

        private String category;

        @b_2("category_not_found")
        private String categoryNotFound;

        @b_2("chamber_of_commerce")
        private String chamberOfCommerce;

        @b_2("change_password")
        private String changePassword;

        @b_2("change_password_failed")
        private String changePasswordFailed;

        private String checkout;

        private String choose;

        @b_2("choose_gift")
        private String chooseGift;

        private String city;

        @b_2("click_back_to_exit")
        private String clickBackToExit;

        @b_2("company_name")
        private String companyName;

        @b_2("company_name_business")
        private String companyNameBusiness;

        private String condition;

        @b_2("confirm_password")
        private String confirmPassword;

        @b_2("confirmation_title")
        private String confirmationTitle;

        @b_2("continue_shopping")
        private String continueShopping;

        @b_2("counter_text")
        private String counterText;

        @b_2("counter_text_day")
        private String counterTextDay;

        @b_2("counter_text_days")
        private String counterTextDays;

        @b_2("counter_text_hour")
        private String counterTextHour;

        private String country;

        private String date;

        private String description;

        private String discount;

        // Restores every label from the parcel in a fixed order.
        public Labels(Parcel in) {
            // A Parcel carries no field names or tags, and each readString takes the next string
            // in the stream. This sequence must therefore match the write order entry for entry.
            // Dropping one read shifts every later label by one. For example, skipping
            // actionIgnore would put the remind-later text into actionIgnore, the update text into
            // actionRemindLater, and so on to the end. Because every entry is a string, no type
            // check catches the shift.
            actionDownload = in.readString();
            actionIgnore = in.readString();
            actionRemindLater = in.readString();
            actionUpdate = in.readString();
            add = in.readString();
            addAddress = in.readString();
            addAllToCart = in.readString();
            addNewAddress = in.readString();
            addReview = in.readString();
            addToCart = in.readString();
            addingReviewFailed = in.readString();
            address = in.readString();
            addressRemove = in.readString();
            addresses = in.readString();
            addressesLoadFailed = in.readString();
            alertDialogClose = in.readString();
            alertDialogGoToWebsite = in.readString();
            alertDialogNo = in.readString();
            alertDialogRetry = in.readString();
            alsoSomethingForYou = in.readString();
            alsoViewed = in.readString();
            authFailed = in.readString();
            backorder = in.readString();
            billingAddress = in.readString();
            billingAddressSameAsDelivery = in.readString();
            bottomBarChat = in.readString();
            bottomBarHome = in.readString();
            bottomBarMenu = in.readString();
            bottomBarProfile = in.readString();
            bottomBarSearch = in.readString();
            bottomBarShoppingCart = in.readString();
            bottomBarWishlist = in.readString();
            brandsMenu = in.readString();
            business = in.readString();
            cancel = in.readString();
            // These two discount labels are read back to back. Swapping them would silently
            // exchange their texts, since both are strings of the same kind.
            cart5Discount100EurApplied = in.readString();
            cart5Discount75EurApplied = in.readString();
            cart5DiscountSlogan = in.readString();
            cartExpressCheckoutButton = in.readString();
            cartExtraInformation = in.readString();
            cartStockDropdown = in.readString();
            cartStockValue = in.readString();
            cartWeWillOrderOne = in.readString();
            category = in.readString();
            categoryNotFound = in.readString();
            chamberOfCommerce = in.readString();
            changePassword = in.readString();
            changePasswordFailed = in.readString();
            checkout = in.readString();
            choose = in.readString();
            chooseGift = in.readString();
            city = in.readString();
            clickBackToExit = in.readString();
            companyName = in.readString();
            companyNameBusiness = in.readString();
            condition = in.readString();
            confirmPassword = in.readString();
            confirmationTitle = in.readString();
            continueShopping = in.readString();
            // The counter labels come as a base text followed by separate singular and plural
            // forms for each unit, read in day, hour, minute, second order. Each pair must keep
            // singular before plural to match the writer.
            counterText = in.readString();
            counterTextDay = in.readString();
            counterTextDays = in.readString();
            counterTextHour = in.readString();
            counterTextHours = in.readString();
            counterTextMinute = in.readString();
            counterTextMinutes = in.readString();
            counterTextSecond = in.readString();
            counterTextSeconds = in.readString();
            country = in.readString();
            creatingOrderFailed = in.readString();
            creatingShareLink = in.readString();
            creatingShortLink = in.readString();
            customerReviews = in.readString();
            customerType = in.readString();
            date = in.readString();
            defaultAddress = in.readString();
            defaultAddressCheckbox = in.readString();
            defaultAddressCheckboxProfile = in.readString();
            deliveryAddress = in.readString();
            deliveryBillingAddress = in.readString();
            deliveryBillingAddressesMissing = in.readString();
            deliveryHandling = in.readString();
            deliveryMethod = in.readString();
            description = in.readString();
            discount = in.readString();
            discountCode = in.readString();
            done = in.readString();
            edit = in.readString();
            editAddress = in.readString();
            editYourProfile = in.readString();
            emailAddress = in.readString();
            emptyOrders = in.readString();
            emptyShoppingCart = in.readString();
            emptyWishlist = in.readString();
            enterYourEmail = in.readString();
            enterYourPassword = in.readString();
            errorBillingAddressNotSelected = in.readString();
            errorCreatingShareLink = in.readString();
            errorCreatingShortLink = in.readString();
            errorDeliveryAddressNotSelected = in.readString();
            errorDeliveryMethodNotSelected = in.readString();
            errorEmailInvalid = in.readString();
            errorFdlDomainMissing = in.readString();
            errorFieldRequired = in.readString();
            errorGooglePlayServicesMissing = in.readString();
            errorLoadingDataText = in.readString();
            errorLoadingDataTitle = in.readString();
            errorLoadingPaymentMethods = in.readString();
            errorLoadingPaymentStatus = in.readString();
            errorLoadingShipmentStatus = in.readString();
            errorPasswordInvalid = in.readString();
            errorPasswordMatch = in.readString();
            errorPaymentMethodNotSelected = in.readString();
            errorUrlNotFound = in.readString();
            // This run is not strictly alphabetical: exVat follows exampleGmailCom, and
            // filterConfirm comes before featuredProductsBelowHome1. The reads must keep mirroring
            // the writer exactly rather than be re-sorted, or every label from here on shifts.
            exampleGmailCom = in.readString();
            exVat = in.readString();
            filterConfirm = in.readString();
            featuredProductsBelowHome1 = in.readString();
            featuredProductsBelowHome2 = in.readString();
            featuredProductsBelowHome3 = in.readString();
            filtering = in.readString();
            filtersReset = in.readString();
            filtersTitle = in.readString();
            findProduct = in.readString();
            firstName = in.readString();
            forTheAttentionOf = in.readString();
            forgotPassword = in.readString();
            gift = in.readString();
            giftsTitle = in.readString();
            homeTopbarSubtitle = in.readString();
            homeTopbarTitle = in.readString();
            houseNumber = in.readString();
            houseNumberExt = in.readString();
            identificationNumber = in.readString();
            inStock = in.readString();
            incl = in.readString();
            information = in.readString();
            item = in.readString();
            itemFound = in.readString();
            items = in.readString();
            itemsFound = in.readString();
            lastName = in.readString();
            loadFilters = in.readString();
            logIn = in.readString();
            messages = in.readString();
            messagesPageButton = in.readString();
            middleNameOptional = in.readString();
            minimumOrderAmount = in.readString();
            mobilePhoneNumber = in.readString();
            mobilePhoneNumberRequired = in.readString();
            more = in.readString();
            moreFrom = in.readString();
            myProfile = in.readString();
            name = in.readString();
            newCustomer = in.readString();
            newCustomerQ = in.readString();
            newPassword = in.readString();
            newsletters = in.readString();
            newslettersDescription = in.readString();
            // Again out of alphabetical order: notifyMe is read before noBrowsersFound. Keep this
            // position as long as the writer emits the labels in this order.
            notifyMe = in.readString();
            noBrowsersFound = in.readString();
            noGiftSelected = in.readString();
            noProductsFound = in.readString();
            noReviews = in.readString();
            noThanks = in.readString();
            notInStock = in.readString();
            notInStockButton = in.readString();
            only1ItemInStock = in.readString();
            onlyItemsInStockFormatted = in.readString();
            onlyRegisteredUsers = in.readString();
            openWith = in.readString();
            orderAsAGuest = in.readString();
            orderCommentHeader = in.readString();
            orderCommentText = in.readString();
            orderDetails = in.readString();
            orderNumber = in.readString();
            orderPaymentStatusAwaiting = in.readString();
            orderPaymentStatusPaid = in.readString();
            orderQty = in.readString();
            orderShippingStatusAwaiting = in.readString();
            orderShippingStatusCancelled = in.readString();
            orderShippingStatusShipped = in.readString();
            orderTitle = in.readString();
            orderPageExtraInformation = in.readString();
            orders = in.readString();
            ordersLoadFailed = in.readString();
            overview = in.readString();
            overviewProductNotInStock = in.readString();
            password = in.readString();
            pay = in.readString();
            paymentFailed = in.readString();
            paymentMethod = in.readString();
            paymentStatus = in.readString();
            paymentTitle = in.readString();
            personal = in.readString();
            // phoneNumberTextInField is read before phoneNumber here, so the two must not be
            // swapped to look tidier.
            phoneNumberTextInField = in.readString();
            phoneNumber = in.readString();
            phoneNumberRequired = in.readString();
            pleaseRateItem = in.readString();
            pleaseSelect = in.readString();
            pleaseWait = in.readString();
            postcode = in.readString();
            price = in.readString();
            priceFrom = in.readString();
            priceInclVat = in.readString();
            proceedToPayment = in.readString();
            processingYourOrder = in.readString();
            productExpressCheckoutButton = in.readString();
            productNotAvailable = in.readString();
            productStockDropdown = in.readString();
            productStockValue = in.readString();
            promptMoveCameraCloser = in.readString();
            promptPointAtABarcode = in.readString();
            promptSearching = in.readString();
            province = in.readString();
            provinceMissing = in.readString();
            quantity = in.readString();
            rateApp = in.readString();
            rateAppSubtitle = in.readString();
            rateUs = in.readString();
            rating = in.readString();
            readLess = in.readString();
            readMore = in.readString();
            receiveWhenInStock = in.readString();
            recentlyViewed = in.readString();
            refreshFilters = in.readString();
            register = in.readString();
            registrationFailed = in.readString();
            relatedProducts = in.readString();
            releaseNotificationBlockText = in.readString();
            releaseNotificationBlockTitle = in.readString();
            releaseNotificationWarningText = in.readString();
            releaseNotificationWarningTitle = in.readString();
            removingDiscountcodeFailed = in.readString();
            requestPassword = in.readString();
            resetPassword = in.readString();
            reviews = in.readString();
            reviewsLoadFailed = in.readString();
            savingAddressFailed = in.readString();
            search = in.readString();
            searchHint = in.readString();
            searchQ = in.readString();
            searchedFor = in.readString();
            seeAlso = in.readString();
            selectAddress = in.readString();
            selectBillingAddress = in.readString();
            selectCountry = in.readString();
            selectDeliveryAddress = in.readString();
            selectLanguage = in.readString();
            selectProvince = in.readString();
            selectingDeliveryMethodFailed = in.readString();
            selectingPaymentMethodFailed = in.readString();
            sendResetDescription = in.readString();
            sendResetFailed = in.readString();
            sendReview = in.readString();
            settings = in.readString();
            shareWishlist = in.readString();
            shareWith = in.readString();
            shippingStatus = in.readString();
            // shippingStatus comes before the two shipping-cost labels. Any reordering has to be
            // made identically on the writing side.
            shippingCostInfoBe = in.readString();
            shippingCostInfoNl = in.readString();
            shoppingCartTitle = in.readString();
            showAll = in.readString();
            signOut = in.readString();
            snackbarClose = in.readString();
            snackbarFailedAddingToCart = in.readString();
            snackbarFailedDelete = in.readString();
            snackbarItemAddedToCart = in.readString();
            snackbarItemsAddedToCart = in.readString();
            snackbarItemDeleted = in.readString();
            snackbarNoConnection = in.readString();
            snackbarOpen = in.readString();
            snackbarRequestCannotBeProcessed = in.readString();
            snackbarRetry = in.readString();
            snackbarThankYouReview = in.readString();
            snackbarUndo = in.readString();
            sortByMostviewed = in.readString();
            sortByNameAsc = in.readString();
            sortByNameDesc = in.readString();
            sortByNewest = in.readString();
            sortByPriceAsc = in.readString();
            sortByPriceDesc = in.readString();
            sortByReset = in.readString();
            sortByTitle = in.readString();
            sorting = in.readString();
            specifications = in.readString();
            specifyDeliveryAddressForDiscount = in.readString();
            spendAnotherForGift = in.readString();
            spendMore = in.readString();
            startChat = in.readString();
            street = in.readString();
            subtotalExclVat = in.readString();
            subtotalExclVatCheckout = in.readString();
            termsConditionsAccentText = in.readString();
            termsConditionsFull = in.readString();
            theSameAsDeliveryAddress = in.readString();
            toCharge = in.readString();
            toolbarCloseButton = in.readString();
            toolbarNextButton = in.readString();
            toolbarSaveButton = in.readString();
            total = in.readString();
            totalInclVat = in.readString();
            totalInclVatCheckout = in.readString();
            unknownLink = in.readString();
            unknownLinkCancel = in.readString();
            unknownLinkContinue = in.readString();
            updatingAddressFailed = in.readString();
            updatingOrderFailed = in.readString();
            updatingPersonalDetails = in.readString();
            updatingPersonalDetailsFailed = in.readString();
            userprofileLoadFailed = in.readString();
            userprofileLoading = in.readString();
            validate = in.readString();
            validatingDiscountcodeFailed = in.readString();
            variantInStock = in.readString();
            variantNotInStock = in.readString();
            vat = in.readString();
            viewResults = in.readString();
            weWillOrderOne = in.readString();
            wishlistTitle = in.readString();
            writeAReview = in.readString();
            // This is the last string consumed. New labels can go anywhere in the sequence, as
            // long as the write side puts them at the same position. Otherwise every label after
            // the insertion point is misassigned.
            youAreGettingGift = in.readString();
        }

        /**
         * Returns 0 because Labels holds only strings and writes no file descriptors. The
         * CONTENTS_FILE_DESCRIPTOR bit would be needed only if a descriptor were ever added to the
         * parcel.
         */
        @Override
        public int describeContents() {
            return 0;
        }
    }
}
