package app.config.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.shop.util.ProductSearch;
import app.shop.util.ShopUtils2;

import java.io.Serializable;
import java.util.Locale;

/**
 * Every nested settings class is both Parcelable and Serializable. Their getters supply defaults
 * in place of missing values, so callers get no null from the enum, string and nested-object
 * getters.
 */
public class AppConfig implements Parcelable, Serializable {
    /**
     * These are the fallbacks the GeneralSettings getters return when a raw value is null, blank
     * or matches no constant.
     */
    private static final GeneralSettings.ShopType DEFAULT_GENERAL_SHOPTYPE = GeneralSettings.ShopType.SHOPIFY;
    private static final GeneralSettings.PhoneNumberFormat DEFAULT_GENERAL_PHONENUMBER_FORMAT = GeneralSettings.PhoneNumberFormat.DEFAULT;
    private static final ProductSearch.CartFilter DEFAULT_GENERAL_SORTING_SEARCH = ProductSearch.CartFilter.MOSTVIEWED;
    private static final GeneralSettings.VatMode DEFAULT_GENERAL_VAT = GeneralSettings.VatMode.INCL_VAT;
    private static final GeneralSettings.PaymentFlow DEFAULT_GENERAL_PAYMENT_FLOW = GeneralSettings.PaymentFlow.BROWSER;
    private static final GeneralSettings.OpeningPageLayout DEFAULT_GENERAL_OPENINGPAGE_LAYOUT = GeneralSettings.OpeningPageLayout.OPENINGPAGE_1;
    private static final GeneralSettings.UpdateWarning DEFAULT_GENERAL_UPDATEWARNING = GeneralSettings.UpdateWarning.NONE;
    /**
     * A width-to-height ratio of 1:1. It is used for placeholder images and as the fallback in the
     * ImageConfig ratio getters.
     */
    private static final float[] DEFAULT_IMAGES_IMAGERATIO = {1.0f, 1.0f};
    public static final ColorResolver.ImageResizing DEFAULT_IMAGES_IMAGERESIZING = ColorResolver.ImageResizing.FIT_CENTER;
    /**
     * Parcelable looks up a public static field with exactly this name to recreate instances.
     */
    public static final Creator<AppConfig> CREATOR = new Creator<AppConfig>() {

        @Override
        public AppConfig createFromParcel(Parcel parcel) {
            return new AppConfig(parcel);
        }

        @Override
        public AppConfig[] newArray(int i) {
            return new AppConfig[i];
        }
    };

    /**
     * Enum-like settings are kept as the raw strings received. Each typed getter converts on every
     * call and never throws on bad input; it falls back to the matching AppConfig default.
     */
    public static class GeneralSettings implements Parcelable, Serializable {
        public static final Creator<GeneralSettings> CREATOR = new Creator<GeneralSettings>() {

            @Override
            public GeneralSettings createFromParcel(Parcel parcel) {
                return new GeneralSettings(parcel);
            }

            @Override
            public GeneralSettings[] newArray(int i) {
                return new GeneralSettings[i];
            }
        };
        @b.f.e.b0.b_2("phonenumberrequired")
        private boolean phoneNumberRequired = false;
        @b.f.e.b0.b_2("mobilephonenumberrequired")
        private boolean mobilePhoneNumberRequired = false;
        @b.f.e.b0.b_2("phonenumberformat")
        private String phoneNumberFormat;
        @b.f.e.b0.b_2("showdropdownforsinglevariant")
        private boolean showDropdownForSingleVariant = false;
        @b.f.e.b0.b_2("defaultsorting_search")
        private String defaultSortingSearch;
        private String vat;
        @b.f.e.b0.b_2("websiteurl")
        private String websiteUrl;
        @b.f.e.b0.b_2("previewapp")
        private boolean previewApp = false;
        @b.f.e.b0.b_2("enableeansearch")
        private boolean enableEanSearch = false;
        @b.f.e.b0.b_2("setting_showwebpagesviawebview")
        private boolean showWebPagesViaWebview = false;
        @b.f.e.b0.b_2("paymentflow")
        private String paymentFlow;
        @b.f.e.b0.b_2("guestorderviabrowser")
        private boolean guestOrderViaBrowser = false;
        @b.f.e.b0.b_2("backinstocknotifications")
        private boolean backInStockNotifications = false;
        @b.f.e.b0.b_2("pageid_messages")
        private String pageIdMessages;
        @b.f.e.b0.b_2("showmessagespage")
        private boolean showMessagesPage = false;
        private Currency currency;
        @b.f.e.b0.b_2("openingpage_pagelayout")
        private String openingPageLayout;
        @b.f.e.b0.b_2("corporateaccount")
        private boolean corporateAccount = false;
        @b.f.e.b0.b_2("addcompanynametodeliveryaddress")
        private boolean addCompanyNameToDeliveryAddress = false;
        @b.f.e.b0.b_2("ratebannervisits")
        private int rateBannerVisits = 0;
        @b.f.e.b0.b_2("updatewarning")
        private String updateWarning;
        @b.f.e.b0.b_2("zendeskapikey")
        private String zendeskApiKey;
        private String whatsapp;
        @b.f.e.b0.b_2("facebookanalyticskey")
        private String facebookAnalyticsKey;
        @b.f.e.b0.b_2("conditionsurl")
        private String conditionsUrl;
        @b.f.e.b0.b_2("facebookmessengerkey")
        private String facebookMessengerKey;
        @b.f.e.b0.b_2("shoptype")
        private String shopType;

        /**
         * The getters match against these lowercase strings, not the constant names. Renaming a
         * constant is harmless, but changing a string makes existing config values fall back to
         * the default.
         */
        public enum OpeningPageLayout {
            OPENINGPAGE_1("openingpage_1"),
            OPENINGPAGE_2("openingpage_2"),
            OPENINGPAGE_3("openingpage_3"),
            OPENINGPAGE_5("openingpage_5");
            
            private String value;

            private OpeningPageLayout(String str) {
                this.value = str;
            }

            public String value() {
                return this.value;
            }
        }

        public enum UpdateWarning {
            WARN("warn"),
            BLOCK("block"),
            NONE("none");
            
            private String value;

            private UpdateWarning(String str) {
                this.value = str;
            }

            public String value() {
                return this.value;
            }
        }

        public enum ShopType {
            SHOPIFY("shopify"),
            LIGHTSPEED("lightspeed");
            
            private String value;

            private ShopType(String str) {
                this.value = str;
            }

            public String value() {
                return this.value;
            }
        }

        public enum VatMode {
            INCL_VAT("incl_vat"),
            EXCL_VAT("excl_vat");
            
            private String value;

            private VatMode(String str) {
                this.value = str;
            }

            public String value() {
                return this.value;
            }
        }

        public enum PhoneNumberFormat {
            DEFAULT("default"),
            LIGHTSPEED_LOYALTY("lightspeedloyalty");
            
            private String value;

            private PhoneNumberFormat(String str) {
                this.value = str;
            }

            public String value() {
                return this.value;
            }
        }

        public enum PaymentFlow {
            /**
             * Matching needs the whole string, so "browser" without "-both" matches nothing and
             * getPaymentFlow returns BROWSER only through the default.
             */
            BROWSER("browser-both"),
            CUSTOM_TAB("custom_tab-view_controller"),
            WEBVIEW("webview-both");
            
            private String value;

            private PaymentFlow(String str) {
                this.value = str;
            }

            public String value() {
                return this.value;
            }
        }

        public String getConditionsUrl() {
            // A null value becomes "", so callers can use string methods without a null check. An
            // empty string from config is also returned unchanged.
            String str = this.conditionsUrl;
            return str == null ? "" : str;
        }

        public Currency getCurrency() {
            // The new instance is stored, so once this getter has run, writeToParcel writes an
            // empty Currency instead of null.
            if (this.currency == null) {
                this.currency = new Currency();
            }
            return this.currency;
        }

        public ProductSearch.CartFilter getDefaultSortingSearch() {
            String str = this.defaultSortingSearch;
            // A null or blank value falls back to MOSTVIEWED, and so does any value matching no
            // filter key. The value is trimmed and compared ignoring case, so surrounding spaces
            // and capitals still match.
            if (str == null || str.trim().isEmpty()) {
                return AppConfig.DEFAULT_GENERAL_SORTING_SEARCH;
            }
            for (ProductSearch.CartFilter cartFilter : ProductSearch.CartFilter.values()) {
                if (this.defaultSortingSearch.trim().equalsIgnoreCase(cartFilter.key)) {
                    return cartFilter;
                }
            }
            return AppConfig.DEFAULT_GENERAL_SORTING_SEARCH;
        }

        public String getFacebookAnalyticsKey() {
            String str = this.facebookAnalyticsKey;
            return str == null ? "" : str;
        }

        public String getFacebookMessengerKey() {
            String str = this.facebookMessengerKey;
            return str == null ? "" : str;
        }

        public OpeningPageLayout getOpeningPageLayout() {
            String str = this.openingPageLayout;
            // A null, blank or unknown value gives OPENINGPAGE_1. OPENINGPAGE_4 does not exist, so
            // "openingpage_4" also falls back.
            if (str == null || str.trim().isEmpty()) {
                return AppConfig.DEFAULT_GENERAL_OPENINGPAGE_LAYOUT;
            }
            for (OpeningPageLayout openingPageLayout2 : OpeningPageLayout.values()) {
                if (this.openingPageLayout.trim().equalsIgnoreCase(openingPageLayout2.value())) {
                    return openingPageLayout2;
                }
            }
            return AppConfig.DEFAULT_GENERAL_OPENINGPAGE_LAYOUT;
        }

        /**
         * The id is stored as a string and converted again on every call.
         */
        public Long getPageIdMessages() {
            return ShopUtils2.parseLongOrNull(this.pageIdMessages);
        }

        public PaymentFlow getPaymentFlow() {
            String str = this.paymentFlow;
            // A null, blank or unknown value gives BROWSER. The comparison is trimmed and ignores
            // case.
            if (str == null || str.trim().isEmpty()) {
                return AppConfig.DEFAULT_GENERAL_PAYMENT_FLOW;
            }
            for (PaymentFlow paymentFlow2 : PaymentFlow.values()) {
                if (this.paymentFlow.trim().equalsIgnoreCase(paymentFlow2.value())) {
                    return paymentFlow2;
                }
            }
            return AppConfig.DEFAULT_GENERAL_PAYMENT_FLOW;
        }

        public PhoneNumberFormat getPhoneNumberFormat() {
            String str = this.phoneNumberFormat;
            // A null, blank or unknown value gives DEFAULT.
            if (str == null || str.trim().isEmpty()) {
                return AppConfig.DEFAULT_GENERAL_PHONENUMBER_FORMAT;
            }
            for (PhoneNumberFormat phoneNumberFormat2 : PhoneNumberFormat.values()) {
                if (this.phoneNumberFormat.trim().equalsIgnoreCase(phoneNumberFormat2.value())) {
                    return phoneNumberFormat2;
                }
            }
            return AppConfig.DEFAULT_GENERAL_PHONENUMBER_FORMAT;
        }

        public int getRateBannerVisits() {
            return this.rateBannerVisits;
        }

        public ShopType getShopType() {
            String str = this.shopType;
            // A null, blank or unknown value gives SHOPIFY.
            if (str == null || str.trim().isEmpty()) {
                return AppConfig.DEFAULT_GENERAL_SHOPTYPE;
            }
            for (ShopType shopType2 : ShopType.values()) {
                if (this.shopType.trim().equalsIgnoreCase(shopType2.value())) {
                    return shopType2;
                }
            }
            return AppConfig.DEFAULT_GENERAL_SHOPTYPE;
        }

        public UpdateWarning getUpdateWarning() {
            String str = this.updateWarning;
            // A null, blank or unknown value gives NONE, so a bad value never turns into WARN or
            // BLOCK.
            if (str == null || str.trim().isEmpty()) {
                return AppConfig.DEFAULT_GENERAL_UPDATEWARNING;
            }
            for (UpdateWarning updateWarning2 : UpdateWarning.values()) {
                if (this.updateWarning.trim().equalsIgnoreCase(updateWarning2.value())) {
                    return updateWarning2;
                }
            }
            return AppConfig.DEFAULT_GENERAL_UPDATEWARNING;
        }

        public VatMode getVat() {
            String str = this.vat;
            // A null, blank or unknown value gives INCL_VAT.
            if (str == null || str.trim().isEmpty()) {
                return AppConfig.DEFAULT_GENERAL_VAT;
            }
            for (VatMode vatMode : VatMode.values()) {
                if (this.vat.trim().equalsIgnoreCase(vatMode.value())) {
                    return vatMode;
                }
            }
            return AppConfig.DEFAULT_GENERAL_VAT;
        }

        public String getWebsiteUrl() {
            String str = this.websiteUrl;
            return str == null ? "" : str;
        }

        public String getWhatsapp() {
            String str = this.whatsapp;
            return str == null ? "" : str;
        }

        public String getZendeskApiKey() {
            String str = this.zendeskApiKey;
            return str == null ? "" : str;
        }

        public boolean isAddCompanyNameToDeliveryAddress() {
            return this.addCompanyNameToDeliveryAddress;
        }

        public boolean isBackInStockNotifications() {
            return this.backInStockNotifications;
        }

        public boolean isCorporateAccount() {
            return this.corporateAccount;
        }

        public boolean isEnableEanSearch() {
            return this.enableEanSearch;
        }

        public boolean isGuestOrderViaBrowser() {
            return this.guestOrderViaBrowser;
        }

        public boolean isMobilePhoneNumberRequired() {
            return this.mobilePhoneNumberRequired;
        }

        public boolean isPhoneNumberRequired() {
            return this.phoneNumberRequired;
        }

        public boolean isPreviewApp() {
            return this.previewApp;
        }

        public boolean isShowDropdownForSingleVariant() {
            return this.showDropdownForSingleVariant;
        }

        public boolean isShowMessagesPage() {
            return this.showMessagesPage;
        }

        public boolean isShowWebPagesViaWebview() {
            return this.showWebPagesViaWebview;
        }

        /**
         * The write order here is the wire format. The Parcel constructor below must read the same
         * fields in exactly this sequence and with the same types, or every later field is read
         * from the wrong place. Add any new field at the same position in both.
         */
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(this.shopType);
            parcel.writeString(this.websiteUrl);
            parcel.writeString(this.conditionsUrl);
            // Each boolean takes one byte, 1 or 0.
            parcel.writeByte((byte) (this.phoneNumberRequired ? 1 : 0));
            parcel.writeByte((byte) (this.mobilePhoneNumberRequired ? 1 : 0));
            parcel.writeString(this.phoneNumberFormat);
            parcel.writeByte((byte) (this.showDropdownForSingleVariant ? 1 : 0));
            parcel.writeString(this.defaultSortingSearch);
            parcel.writeString(this.vat);
            parcel.writeByte((byte) (this.previewApp ? 1 : 0));
            parcel.writeByte((byte) (this.enableEanSearch ? 1 : 0));
            parcel.writeByte((byte) (this.showWebPagesViaWebview ? 1 : 0));
            parcel.writeString(this.paymentFlow);
            parcel.writeByte((byte) (this.guestOrderViaBrowser ? 1 : 0));
            parcel.writeByte((byte) (this.backInStockNotifications ? 1 : 0));
            parcel.writeString(this.pageIdMessages);
            parcel.writeByte((byte) (this.showMessagesPage ? 1 : 0));
            parcel.writeParcelable(this.currency, i);
            parcel.writeString(this.openingPageLayout);
            parcel.writeByte((byte) (this.corporateAccount ? 1 : 0));
            parcel.writeByte((byte) (this.addCompanyNameToDeliveryAddress ? 1 : 0));
            // Written as a raw int; when the field was never set, 0 from the initializer is
            // written.
            parcel.writeInt(this.rateBannerVisits);
            parcel.writeString(this.updateWarning);
            parcel.writeString(this.zendeskApiKey);
            parcel.writeString(this.whatsapp);
            parcel.writeString(this.facebookAnalyticsKey);
            parcel.writeString(this.facebookMessengerKey);
        }

        public static class Currency implements Parcelable, Serializable {
            public static final Creator<Currency> CREATOR = new Creator<Currency>() {

                @Override
                public Currency createFromParcel(Parcel parcel) {
                    return new Currency(parcel);
                }

                @Override
                public Currency[] newArray(int i) {
                    return new Currency[i];
                }
            };
            private String code;
            private String value;

            public int describeContents() {
                return 0;
            }

            public Currency() {
            }

            public String getCode() {
                return this.code;
            }

            public String getValue() {
                return this.value;
            }

            /**
             * Code first, then value; the Parcel constructor reads them in the same order.
             */
            public void writeToParcel(Parcel parcel, int i) {
                parcel.writeString(this.code);
                parcel.writeString(this.value);
            }

            public Currency(Parcel parcel) {
                this.code = parcel.readString();
                this.value = parcel.readString();
            }
        }

        /**
         * 0 means the parcel carries no file descriptors.
         */
        public int describeContents() {
            return 0;
        }

        public GeneralSettings() {
        }

        /**
         * Mirrors writeToParcel field by field. Booleans come back true for any nonzero byte, and
         * currency comes back null if null was written, which getCurrency then replaces.
         */
        public GeneralSettings(Parcel parcel) {
            this.shopType = parcel.readString();
            this.websiteUrl = parcel.readString();
            this.conditionsUrl = parcel.readString();
            this.phoneNumberRequired = parcel.readByte() != 0;
            this.mobilePhoneNumberRequired = parcel.readByte() != 0;
            this.phoneNumberFormat = parcel.readString();
            this.showDropdownForSingleVariant = parcel.readByte() != 0;
            this.defaultSortingSearch = parcel.readString();
            this.vat = parcel.readString();
            this.previewApp = parcel.readByte() != 0;
            this.enableEanSearch = parcel.readByte() != 0;
            this.showWebPagesViaWebview = parcel.readByte() != 0;
            this.paymentFlow = parcel.readString();
            this.guestOrderViaBrowser = parcel.readByte() != 0;
            this.backInStockNotifications = parcel.readByte() != 0;
            this.pageIdMessages = parcel.readString();
            this.showMessagesPage = parcel.readByte() != 0;
            this.currency = (Currency) parcel.readParcelable(Currency.class.getClassLoader());
            this.openingPageLayout = parcel.readString();
            this.corporateAccount = parcel.readByte() != 0;
            this.addCompanyNameToDeliveryAddress = parcel.readByte() != 0;
            this.rateBannerVisits = parcel.readInt();
            this.updateWarning = parcel.readString();
            this.zendeskApiKey = parcel.readString();
            this.whatsapp = parcel.readString();
            this.facebookAnalyticsKey = parcel.readString();
            this.facebookMessengerKey = parcel.readString();
        }
    }

    public static class ImageSettings implements Parcelable, Serializable {
        public static final Creator<ImageSettings> CREATOR = new Creator<ImageSettings>() {

            @Override
            public ImageSettings createFromParcel(Parcel parcel) {
                return new ImageSettings(parcel);
            }

            @Override
            public ImageSettings[] newArray(int i) {
                return new ImageSettings[i];
            }
        };
        private ImageConfig logo;
        @b.f.e.b0.b_2("splashimage")
        private ImageConfig splashImage;

        public int describeContents() {
            return 0;
        }

        public ImageSettings() {
        }

        public ImageConfig getLogo() {
            if (this.logo == null) {
                // Builds a placeholder on first call and stores it, so callers never get null. The
                // ratio is formatted with Locale.ENGLISH, so {1.0f, 1.0f} becomes "1.0:1.0"; a
                // comma-decimal default locale would give "1,0:1,0" instead. Because the
                // placeholder is stored, a later writeToParcel writes it rather than null.
                this.logo = new ImageConfig(new ImageConfig.ImageSource2(), String.format(Locale.ENGLISH, "%.1f:%.1f", Float.valueOf(AppConfig.DEFAULT_IMAGES_IMAGERATIO[0]), Float.valueOf(AppConfig.DEFAULT_IMAGES_IMAGERATIO[1])), AppConfig.DEFAULT_IMAGES_IMAGERESIZING.type());
            }
            return this.logo;
        }

        public ImageConfig getSplashImage() {
            if (this.splashImage == null) {
                // Same stored placeholder as getLogo: an empty source, ratio "1.0:1.0" and the
                // default resizing type.
                this.splashImage = new ImageConfig(new ImageConfig.ImageSource2(), String.format(Locale.ENGLISH, "%.1f:%.1f", Float.valueOf(AppConfig.DEFAULT_IMAGES_IMAGERATIO[0]), Float.valueOf(AppConfig.DEFAULT_IMAGES_IMAGERATIO[1])), AppConfig.DEFAULT_IMAGES_IMAGERESIZING.type());
            }
            return this.splashImage;
        }

        /**
         * The raw fields are written, so a field whose getter never ran is written as null. After
         * reading it back, the getter builds the placeholder again.
         */
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeParcelable(this.logo, i);
            parcel.writeParcelable(this.splashImage, i);
        }

        public static class ImageConfig implements Parcelable, Serializable {
            public static final Creator<ImageConfig> CREATOR = new Creator<ImageConfig>() {

                @Override
                public ImageConfig createFromParcel(Parcel parcel) {
                    return new ImageConfig(parcel);
                }

                @Override
                public ImageConfig[] newArray(int i) {
                    return new ImageConfig[i];
                }
            };
            @b.f.e.b0.b_2("default")
            private ImageSource2 mDefault;
            @b.f.e.b0.b_2("imageratio")
            private String imageRatio;
            @b.f.e.b0.b_2("imageresizing")
            private String imageResizing;

            public int describeContents() {
                return 0;
            }

            /**
             * The ImageSettings getters use this constructor to build their placeholders.
             */
            public ImageConfig(ImageSource2 imageSource2, String str, String str2) {
                this.mDefault = imageSource2;
                this.imageRatio = str;
                this.imageResizing = str2;
            }

            /**
             * mDefault can be null after a parcel round trip or when null was passed in. An empty
             * source is created and stored on first call.
             */
            public ImageSource2 getDefault() {
                if (this.mDefault == null) {
                    this.mDefault = new ImageSource2();
                }
                return this.mDefault;
            }

            /**
             * The raw ratio string is kept; parsing it and falling back to 1:1 is left to
             * ColorResolver.
             */
            public float[] getImageRatio() {
                return ColorResolver.getImageRatio(this.imageRatio, AppConfig.DEFAULT_IMAGES_IMAGERATIO);
            }

            public String getImageRatioFormatted() {
                return ColorResolver.getImageRatioFormatted(this.imageRatio, AppConfig.DEFAULT_IMAGES_IMAGERATIO);
            }

            public ColorResolver.ImageResizing getImageResizing() {
                // The raw string is passed along with FIT_CENTER as the fallback.
                return ColorResolver.getImageResizing(this.imageResizing, AppConfig.DEFAULT_IMAGES_IMAGERESIZING);
            }

            public void writeToParcel(Parcel parcel, int i) {
                parcel.writeParcelable(this.mDefault, i);
                parcel.writeString(this.imageRatio);
                parcel.writeString(this.imageResizing);
            }

            /**
             * In a placeholder the url is null and width and height are 0.
             */
            public static class ImageSource2 implements Parcelable, Serializable {
                public static final Creator<ImageSource2> CREATOR = new Creator<ImageSource2>() {

                    @Override
                    public ImageSource2 createFromParcel(Parcel parcel) {
                        return new ImageSource2(parcel);
                    }

                    @Override
                    public ImageSource2[] newArray(int i) {
                        return new ImageSource2[i];
                    }
                };
                private float height;
                private String url;
                private float width;

                public int describeContents() {
                    return 0;
                }

                public ImageSource2() {
                }

                public float getHeight() {
                    return this.height;
                }

                public String getUrl() {
                    return this.url;
                }

                public float getWidth() {
                    return this.width;
                }

                /**
                 * The parcel order is url, width, height, not the declaration order. Only this
                 * method and the Parcel constructor have to agree.
                 */
                public void writeToParcel(Parcel parcel, int i) {
                    parcel.writeString(this.url);
                    parcel.writeFloat(this.width);
                    parcel.writeFloat(this.height);
                }

                public ImageSource2(Parcel parcel) {
                    this.url = parcel.readString();
                    this.width = parcel.readFloat();
                    this.height = parcel.readFloat();
                }
            }

            public ImageConfig(Parcel parcel) {
                // ImageSource2's own class loader is passed so readParcelable can find its
                // CREATOR.
                this.mDefault = (ImageSource2) parcel.readParcelable(ImageSource2.class.getClassLoader());
                this.imageRatio = parcel.readString();
                this.imageResizing = parcel.readString();
            }
        }

        public ImageSettings(Parcel parcel) {
            this.logo = (ImageConfig) parcel.readParcelable(ImageConfig.class.getClassLoader());
            this.splashImage = (ImageConfig) parcel.readParcelable(ImageConfig.class.getClassLoader());
        }
    }
}
