package app.config.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppConfig implements Parcelable, Serializable {


    /**
     * Each page getter returns these defaults when its configured string is null, blank or matches
     * no constant.
     */
    private static final ProductPage.ProductPageLayout DEFAULT_PRODUCTPAGE_LAYOUT = ProductPage.ProductPageLayout.PRODUCT_PAGE_1;
    private static final ProductPage.ProductStockLayout DEFAULT_PRODUCTPAGE_STOCK_LAYOUT = ProductPage.ProductStockLayout.PRODUCT_STOCK_1;
    private static final ProductPage.ProductRecommendation DEFAULT_PRODUCTPAGE_RECOMMENDATION = ProductPage.ProductRecommendation.NONE;
    /**
     * Two-element ratio, here 1:1, handed to ColorResolver as the fallback for imageratio.
     */
    private static final float[] DEFAULT_PRODUCTPAGE_IMAGERATIO = { 1.0f, 1.0f };
    private static final ColorResolver.ImageResizing DEFAULT_PRODUCTPAGE_IMAGERESIZING = ColorResolver.ImageResizing.FIT_CENTER;
    private static final CategoryPage.CategoryPageLayout DEFAULT_CATEGORYPAGE_LAYOUT = CategoryPage.CategoryPageLayout.CATEGORYPAGE_1;
    private static final float[] DEFAULT_CATEGORYPAGE_IMAGERATIO = { 1.0f, 1.0f };
    /**
     * The category, wishlist and cart resizing defaults chain back to the product default.
     * Changing DEFAULT_PRODUCTPAGE_IMAGERESIZING therefore changes all four. Give one its own
     * value to break the link.
     */
    private static final ColorResolver.ImageResizing DEFAULT_CATEGORYPAGE_IMAGERESIZING = DEFAULT_PRODUCTPAGE_IMAGERESIZING;
    private static final WishlistPage.WishlistPageLayout DEFAULT_WISHLISTPAGE_LAYOUT = WishlistPage.WishlistPageLayout.WISHLISTPAGE_1;
    private static final float[] DEFAULT_WISHLISTPAGE_IMAGERATIO = { 1.0f, 1.0f };
    private static final ColorResolver.ImageResizing DEFAULT_WISHLISTPAGE_IMAGERESIZING = DEFAULT_CATEGORYPAGE_IMAGERESIZING;
    private static final CartPage.CartPageLayout DEFAULT_CARTPAGE_LAYOUT = CartPage.CartPageLayout.CARTPAGE_1;
    private static final float[] DEFAULT_CARTPAGE_IMAGERATIO = { 1.0f, 1.0f };
    private static final ColorResolver.ImageResizing DEFAULT_CARTPAGE_IMAGERESIZING = DEFAULT_WISHLISTPAGE_IMAGERESIZING;
    private static final CartPage.CartStockLayout DEFAULT_CARTPAGE_STOCK_LAYOUT = CartPage.CartStockLayout.CART_STOCK_1;

    /**
     * Rebuilds an AppConfig through its Parcel constructor. That constructor must read fields in
     * the order AppConfig writes them.
     */
    public static final Parcelable.Creator<AppConfig> CREATOR = new Parcelable.Creator<AppConfig>() {
        @Override
        public AppConfig createFromParcel(Parcel in) {
            return new AppConfig(in);
        }

        @Override
        public AppConfig[] newArray(int size) {
            return new AppConfig[size];
        }
    };



    /**
     * CART PAGE
     */
    public static class CartPage implements Parcelable, Serializable {

        /**
         * Each constant's string is the value expected under "pagelayout". Matching compares
         * against it case-insensitively after trimming.
         */
        public enum CartPageLayout {
            CARTPAGE_1( "cart_1" ),
            CARTPAGE_2( "cart_2" ),
            CARTPAGE_3( "cart_3" ),
            CARTPAGE_4( "cart_4" ),
            CARTPAGE_5( "cart_5" ),
            CARTPAGE_6( "cart_6" ),
            CARTPAGE_7( "cart_7" );

            private String value;

            CartPageLayout( String type ) {
                this.value = type;
            }

            public String value() {
                return value;
            }
        }

        /**
         * Each string is the value expected under "stocklayout" for the cart page.
         */
        public enum CartStockLayout {
            CART_STOCK_1( "cart_stock_1" ),
            CART_STOCK_2( "cart_stock_2" ),
            CART_STOCK_3( "cart_stock_3" ),
            CART_STOCK_4( "cart_stock_4" ),
            CART_STOCK_5( "cart_stock_5" );

            private String type;

            CartStockLayout( String type ) {
                this.type = type;
            }

            public String type() {
                return type;
            }
        }

        @SerializedName(value = "pagelayout")
        public String pageLayout;
        @SerializedName(value = "imageratio")
        public String imageRatio;
        @SerializedName(value = "stocklayout")
        private String stockLayout;
        @SerializedName(value = "imageresizing")
        private String imageResizing;
        @SerializedName(value = "minimumordervalue")
        private String minimumOrderValue;
        /**
         * Gson builds this class through its no-arg constructor, so a missing key keeps this
         * initializer. Express checkout defaults on here, while ProductPage defaults it off.
         */
        @SerializedName(value = "showexpresscheckout")
        private boolean showExpressCheckout=true;
        /**
         * Also stays true when the key is absent from the config.
         */
        @SerializedName(value = "emptyafterpaid")
        private boolean emptyAfterPaid=true;

        public CartPage() {
        }

        /**
         * Returns 0 when the value is null, blank or not a number. A parse failure is recorded to
         * Crashlytics instead of thrown, so callers get no exception from bad config.
         */
        public double getMinimumOrderValue() {
            if (minimumOrderValue!=null && !minimumOrderValue.trim().isEmpty()) {
                // All whitespace is removed and a comma becomes the decimal point, so "1 234,50"
                // parses as 1234.5. A value with both separators, like "1.234,50", becomes
                // "1.234.50" and ends up as 0.
                String str = minimumOrderValue.replaceAll("\\s+", "");
                str = str.replace(",", ".");
                Double d = Double.valueOf(0);
                try {
                    d= Double.parseDouble(str.trim());
                } catch (NullPointerException | NumberFormatException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
                return d;
            }
            return 0;
        }


        public CartPageLayout getPageLayout() {
            // The configured value is trimmed and compared ignoring case, so " Cart_2 " selects
            // CARTPAGE_2. Null, blank or unknown values fall back to DEFAULT_CARTPAGE_LAYOUT.
            if( pageLayout != null && !pageLayout.trim().isEmpty() ) {
                CartPageLayout[] layouts = CartPageLayout.values();
                // The bound 7 has to equal the number of CartPageLayout constants. A constant
                // added past it is never matched, and removing one makes layouts[i] throw
                // ArrayIndexOutOfBoundsException.
                for( int i=0; i<7; i++ ) {
                    CartPageLayout cpl = layouts[i];
                    if( pageLayout.trim().equalsIgnoreCase( cpl.value() ) ) {
                        return cpl;
                    }
                }
                return DEFAULT_CARTPAGE_LAYOUT;
            }
            return DEFAULT_CARTPAGE_LAYOUT;
        }

        public CartStockLayout getStockLayout() {
            if( stockLayout != null && !stockLayout.trim().isEmpty() ) {
                CartStockLayout[] layouts = CartStockLayout.values();
                // The bound 5 has to equal the number of CartStockLayout constants, for the same
                // reason as in getPageLayout.
                for( int i=0; i<5; i++ ) {
                    CartStockLayout cpl = layouts[i];
                    if( stockLayout.trim().equalsIgnoreCase( cpl.type() ) ) {
                        return cpl;
                    }
                }
                return DEFAULT_CARTPAGE_STOCK_LAYOUT;
            }
            return DEFAULT_CARTPAGE_STOCK_LAYOUT;
        }


        public boolean isEmptyAfterPaid() {
            return emptyAfterPaid;
        }


        public String getImageRatioFormatted() {
            return ColorResolver.getImageRatioFormatted( imageRatio, DEFAULT_CARTPAGE_IMAGERATIO );
        }

        public float[] getImageRatio() {
            return ColorResolver.getImageRatio( imageRatio, DEFAULT_CARTPAGE_IMAGERATIO );
        }

        public ColorResolver.ImageResizing getImageResizing() {
            return ColorResolver.getImageResizing( imageResizing, DEFAULT_CARTPAGE_IMAGERESIZING );
        }

        public boolean isShowExpressCheckout() {
            return showExpressCheckout;
        }




        /**
         * Reads in the order writeToParcel writes: five strings, then the two flags as single
         * bytes.
         */
        public CartPage(Parcel in) {
            pageLayout = in.readString();
            imageRatio = in.readString();
            stockLayout = in.readString();
            imageResizing = in.readString();
            minimumOrderValue = in.readString();
            // A nonzero byte means true, matching the 1 written for true.
            showExpressCheckout = in.readByte() != 0;
            emptyAfterPaid = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(pageLayout);
            dest.writeString(imageRatio);
            dest.writeString(stockLayout);
            dest.writeString(imageResizing);
            dest.writeString(minimumOrderValue);
            // Flags travel as one byte, 1 or 0. The reader treats any nonzero byte as true.
            dest.writeByte((byte) (showExpressCheckout ? 1 : 0));
            dest.writeByte((byte) (emptyAfterPaid ? 1 : 0));
        }

        /**
         * Returns 0 because no file descriptors are written into the parcel.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<CartPage> CREATOR = new Creator<CartPage>() {
            @Override
            public CartPage createFromParcel(Parcel in) {
                return new CartPage(in);
            }

            @Override
            public CartPage[] newArray(int size) {
                return new CartPage[size];
            }
        };
    }

    /**
     * WISHLIST PAGE
     */

    public static class WishlistPage implements Parcelable, Serializable {

        public enum WishlistPageLayout {
            WISHLISTPAGE_1( "wishlist_1" ),
            WISHLISTPAGE_2( "wishlist_2" );

            private String value;

            WishlistPageLayout( String type ) {
                this.value = type;
            }

            public String value() {
                return value;
            }
        }



        @SerializedName(value = "pagelayout")
        public String pageLayout;
        @SerializedName(value = "imageratio")
        public String imageRatio;
        @SerializedName(value = "imageresizing")
        private String imageResizing;

        public WishlistPage() {
        }

        public WishlistPageLayout getPageLayout() {
            if( pageLayout != null && !pageLayout.trim().isEmpty() ) {
                WishlistPageLayout[] layouts = WishlistPageLayout.values();
                // The bound 2 has to equal the number of WishlistPageLayout constants. A new
                // constant is otherwise never matched.
                for( int i=0; i<2; i++ ) {
                    WishlistPageLayout cpl = layouts[i];
                    if( pageLayout.trim().equalsIgnoreCase( cpl.value() ) ) {
                        return cpl;
                    }
                }
                return DEFAULT_WISHLISTPAGE_LAYOUT;
            }
            return DEFAULT_WISHLISTPAGE_LAYOUT;
        }


        public String getImageRatioFormatted() {
            return ColorResolver.getImageRatioFormatted( imageRatio, DEFAULT_WISHLISTPAGE_IMAGERATIO );
        }

        public float[] getImageRatio() {
            return ColorResolver.getImageRatio( imageRatio, DEFAULT_WISHLISTPAGE_IMAGERATIO );
        }

        public ColorResolver.ImageResizing getImageResizing() {
            return ColorResolver.getImageResizing( imageResizing, DEFAULT_WISHLISTPAGE_IMAGERESIZING );
        }







        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(pageLayout);
            dest.writeString(imageRatio);
            dest.writeString(imageResizing);
        }

        public static final Creator<WishlistPage> CREATOR = new Creator<WishlistPage>() {
            @Override
            public WishlistPage createFromParcel(Parcel in) {
                return new WishlistPage(in);
            }

            @Override
            public WishlistPage[] newArray(int size) {
                return new WishlistPage[size];
            }
        };

        /**
         * Must stay in step with writeToParcel above: three strings in the same order.
         */
        public WishlistPage(Parcel in) {
            pageLayout = in.readString();
            imageRatio = in.readString();
            imageResizing = in.readString();
        }
    }

    /**
     * CATEGORY PAGE
     */

    public static class CategoryPage implements Parcelable, Serializable {

        public enum CategoryPageLayout {
            CATEGORYPAGE_1( "categorypage_1" ),
            CATEGORYPAGE_2( "categorypage_2" ),
            CATEGORYPAGE_3( "categorypage_3" ),
            CATEGORYPAGE_4( "categorypage_4" ),
            CATEGORYPAGE_5( "categorypage_5" ),
            CATEGORYPAGE_6( "categorypage_6" ),
            CATEGORYPAGE_7( "categorypage_7" ),
            CATEGORYPAGE_8( "categorypage_8" );

            private String value;

            CategoryPageLayout( String type ) {
                this.value = type;
            }

            public String value() {
                return value;
            }
        }

        @SerializedName(value = "pagelayout")
        public String pageLayout;
        @SerializedName(value = "imageratio")
        public String imageRatio;
        @SerializedName(value = "imageresizing")
        private String imageResizing;

        public CategoryPage() {
        }

        public CategoryPageLayout getPageLayout() {
            if( pageLayout != null && !pageLayout.trim().isEmpty() ) {
                CategoryPageLayout[] layouts = CategoryPageLayout.values();
                // The bound 8 has to equal the number of CategoryPageLayout constants. A new
                // constant is otherwise never matched.
                for( int i=0; i<8; i++ ) {
                    CategoryPageLayout cpl = layouts[i];
                    if( pageLayout.trim().equalsIgnoreCase( cpl.value() ) ) {
                        return cpl;
                    }
                }
                return DEFAULT_CATEGORYPAGE_LAYOUT;
            }
            return DEFAULT_CATEGORYPAGE_LAYOUT;
        }


        public String getImageRatioFormatted() {
            return ColorResolver.getImageRatioFormatted( imageRatio, DEFAULT_CATEGORYPAGE_IMAGERATIO );
        }

        public float[] getImageRatio() {
            return ColorResolver.getImageRatio( imageRatio, DEFAULT_CATEGORYPAGE_IMAGERATIO );
        }

        public ColorResolver.ImageResizing getImageResizing() {
            return ColorResolver.getImageResizing( imageResizing, DEFAULT_CATEGORYPAGE_IMAGERESIZING );
        }






        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(pageLayout);
            dest.writeString(imageRatio);
            dest.writeString(imageResizing);
        }

        public static final Creator<CategoryPage> CREATOR = new Creator<CategoryPage>() {
            @Override
            public CategoryPage createFromParcel(Parcel in) {
                return new CategoryPage(in);
            }

            @Override
            public CategoryPage[] newArray(int size) {
                return new CategoryPage[size];
            }
        };

        /**
         * Must stay in step with writeToParcel above: three strings in the same order.
         */
        public CategoryPage(Parcel in) {
            pageLayout = in.readString();
            imageRatio = in.readString();
            imageResizing = in.readString();
        }
    }

    /**
     * PRODUCT PAGE
     */

    public static class ProductPage implements Parcelable, Serializable {

        /**
         * Each string is the value expected under "pagelayout" for the product page. The order of
         * constants does not matter for matching, but the loop bound in getPageLayout must track
         * their count.
         */
        public enum ProductPageLayout {
            PRODUCT_PAGE_1( "product_page_1" ),
            PRODUCT_PAGE_2( "product_page_2" ),
            PRODUCT_PAGE_3( "product_page_3" ),
            PRODUCT_PAGE_4( "product_page_4" ),
            PRODUCT_PAGE_5( "product_page_5" ),
            PRODUCT_PAGE_6( "product_page_6" ),
            PRODUCT_PAGE_7( "product_page_7" ),
            PRODUCT_PAGE_8( "product_page_8" ),
            PRODUCT_PAGE_9( "product_page_9" ),
            PRODUCT_PAGE_10( "product_page_10" ),
            PRODUCT_PAGE_11( "product_page_11" ),
            PRODUCT_PAGE_12( "product_page_12" ),
            PRODUCT_PAGE_13( "product_page_13" ),
            PRODUCT_PAGE_14( "product_page_14" ),
            PRODUCT_PAGE_15( "product_page_15" ),
            PRODUCT_PAGE_16( "product_page_16" ),
            PRODUCT_PAGE_D1( "product_page_d1" );

            private String type;

            ProductPageLayout( String type ) {
                this.type = type;
            }

            public String type() {
                return type;
            }
        }

        public enum ProductStockLayout {
            PRODUCT_STOCK_1( "product_stock_1" ),
            PRODUCT_STOCK_2( "product_stock_2" ),
            PRODUCT_STOCK_3( "product_stock_3" ),
            PRODUCT_STOCK_4( "product_stock_4" ),
            PRODUCT_STOCK_5( "product_stock_5" );

            private String type;

            ProductStockLayout( String type ) {
                this.type = type;
            }

            public String type() {
                return type;
            }
        }

        /**
         * Each string is the value expected under "recommendations". NONE is also the default.
         */
        public enum ProductRecommendation {
            NONE( "none" ),
            RELATED_PRODUCTS( "relatedproducts" ),
            SAME_BRAND( "samebrand" );

            private String type;

            ProductRecommendation( String type ) {
                this.type = type;
            }

            public String type() {
                return type;
            }
        }

        /**
         * These initializers are the values used when a key is absent. Only showReviews defaults
         * to true.
         */
        @SerializedName(value = "showtabbar")
        private boolean showTabBar=false;
        @SerializedName(value = "showreviews")
        private boolean showReviews=true;
        @SerializedName(value = "showvariantpricesindropdown")
        private boolean showVariantPricesInDropdown=false;
        @SerializedName(value = "showvariantimagesindropdown")
        private boolean showVariantImagesInDropdown=false;
        @SerializedName(value = "pagelayout")
        public String pageLayout;
        @SerializedName(value = "imageratio")
        public String imageRatio;
        @SerializedName(value = "imageresizing")
        private String imageResizing;
        @SerializedName(value = "stocklayout")
        private String stockLayout;
        @SerializedName(value = "showsalelabel")
        private boolean showSaleLabel=false;
        @SerializedName(value = "showstock")
        private boolean showStock=false;
        @SerializedName(value = "showsharelinkasurl")
        private boolean showShareLinkAsUrl=false;
        @SerializedName(value = "showexpresscheckout")
        private boolean showExpressCheckout=false;
        private String recommendations;

        public ProductPage() {
        }


        public ProductStockLayout getStockLayout() {
            if( stockLayout != null && !stockLayout.trim().isEmpty() ) {
                ProductStockLayout[] layouts = ProductStockLayout.values();
                // The bound 5 has to equal the number of ProductStockLayout constants.
                for( int i=0; i<5; i++ ) {
                    ProductStockLayout cpl = layouts[i];
                    if( stockLayout.trim().equalsIgnoreCase( cpl.type() ) ) {
                        return cpl;
                    }
                }
                return DEFAULT_PRODUCTPAGE_STOCK_LAYOUT;
            }
            return DEFAULT_PRODUCTPAGE_STOCK_LAYOUT;
        }

        public ProductRecommendation getRecommendations() {
            if( recommendations != null && !recommendations.trim().isEmpty() ) {
                ProductRecommendation[] layouts = ProductRecommendation.values();
                // The bound 3 has to equal the number of ProductRecommendation constants.
                for( int i=0; i<3; i++ ) {
                    ProductRecommendation cpl = layouts[i];
                    if( recommendations.trim().equalsIgnoreCase( cpl.type() ) ) {
                        return cpl;
                    }
                }
                return DEFAULT_PRODUCTPAGE_RECOMMENDATION;
            }
            return DEFAULT_PRODUCTPAGE_RECOMMENDATION;
        }
        public ProductPageLayout getPageLayout() {
            if( pageLayout != null && !pageLayout.trim().isEmpty() ) {
                ProductPageLayout[] layouts = ProductPageLayout.values();
                // The bound 17 has to equal the number of ProductPageLayout constants,
                // PRODUCT_PAGE_D1 included.
                for( int i=0; i<17; i++ ) {
                    ProductPageLayout pl = layouts[i];
                    if( pageLayout.trim().equalsIgnoreCase( pl.type() ) ) {
                        return pl;
                    }
                }
                return DEFAULT_PRODUCTPAGE_LAYOUT;
            }
            return DEFAULT_PRODUCTPAGE_LAYOUT;
        }


        public String getImageRatioFormatted() {
            return ColorResolver.getImageRatioFormatted( imageRatio, DEFAULT_PRODUCTPAGE_IMAGERATIO );
        }

        public float[] getImageRatio() {
            return ColorResolver.getImageRatio( imageRatio, DEFAULT_PRODUCTPAGE_IMAGERATIO );
        }

        public ColorResolver.ImageResizing getImageResizing() {
            return ColorResolver.getImageResizing( imageResizing, DEFAULT_PRODUCTPAGE_IMAGERESIZING );
        }

        public boolean isShowTabBar() {
            return showTabBar;
        }

        public boolean isShowReviews() {
            return showReviews;
        }

        public boolean isShowVariantPricesInDropdown() {
            return showVariantPricesInDropdown;
        }

        public boolean isShowVariantImagesInDropdown() {
            return showVariantImagesInDropdown;
        }

        public boolean isShowSaleLabel() {
            return showSaleLabel;
        }

        public boolean isShowStock() {
            return showStock;
        }

        public boolean isShowShareLinkAsUrl() {
            return showShareLinkAsUrl;
        }

        public boolean isShowExpressCheckout() {
            return showExpressCheckout;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * This write order is the parcel format. The Parcel constructor below must read the same
         * types in exactly this sequence. It differs from the declaration order: layout, ratio and
         * resizing strings come first, then four flags, then stockLayout, then four more flags and
         * recommendations. A new field has to be added at the same position in both places, or
         * every later value is read shifted.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(pageLayout);
            dest.writeString(imageRatio);
            dest.writeString(imageResizing);
            dest.writeByte((byte) (showTabBar ? 1 : 0));
            dest.writeByte((byte) (showReviews ? 1 : 0));
            dest.writeByte((byte) (showVariantPricesInDropdown ? 1 : 0));
            dest.writeByte((byte) (showVariantImagesInDropdown ? 1 : 0));
            dest.writeString(stockLayout);
            dest.writeByte((byte) (showSaleLabel ? 1 : 0));
            dest.writeByte((byte) (showStock ? 1 : 0));
            dest.writeByte((byte) (showShareLinkAsUrl ? 1 : 0));
            dest.writeByte((byte) (showExpressCheckout ? 1 : 0));
            dest.writeString(recommendations);
        }

        public static final Creator<ProductPage> CREATOR = new Creator<ProductPage>() {
            @Override
            public ProductPage createFromParcel(Parcel in) {
                return new ProductPage(in);
            }

            @Override
            public ProductPage[] newArray(int size) {
                return new ProductPage[size];
            }
        };

        /**
         * Mirrors writeToParcel step for step. A missing or moved read shifts every following
         * value, so flags would be taken from string data and strings from flag bytes.
         */
        public ProductPage(Parcel in) {
            pageLayout = in.readString();
            imageRatio = in.readString();
            imageResizing = in.readString();
            showTabBar = in.readByte() != 0;
            showReviews = in.readByte() != 0;
            showVariantPricesInDropdown = in.readByte() != 0;
            showVariantImagesInDropdown = in.readByte() != 0;
            stockLayout = in.readString();
            showSaleLabel = in.readByte() != 0;
            showStock = in.readByte() != 0;
            showShareLinkAsUrl = in.readByte() != 0;
            showExpressCheckout = in.readByte() != 0;
            recommendations = in.readString();
        }
    }

}
