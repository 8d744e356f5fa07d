package app.config.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Global config variables are defined into this class to be used on any part of the code needed.
 */

public class AppConfig implements Parcelable, Serializable {

    private static final ColorResolver.SearchType DEFAULT_HOMEPAGE_SEARCH_TYPE = ColorResolver.SearchType.SEARCH_1;
    private static final HomepageConfig.ContentBlockStyle DEFAULT_HOMEPAGE_HOME1 = HomepageConfig.ContentBlockStyle.ROW_1_1;
    private static final float[] DEFAULT_HOMEPAGE_HOME1_IMAGERATIO = { 1.0F, 1.0F };
    // Qualified to avoid a forward reference to a field declared further down the class
    private static final ColorResolver.ImageResizing DEFAULT_HOMEPAGE_HOME1_IMAGERESIZING = AppConfig.DEFAULT_IMAGES_IMAGERESIZING;
    /**
     * Each later home block default points at the one before it, so changing
     * DEFAULT_HOMEPAGE_HOME1 also changes the HOME2 and HOME3 defaults unless they are given their
     * own values.
     */
    private static final HomepageConfig.ContentBlockStyle DEFAULT_HOMEPAGE_HOME2 = DEFAULT_HOMEPAGE_HOME1;
    private static final float[] DEFAULT_HOMEPAGE_HOME2_IMAGERATIO = { 1.0F, 1.0F };
    /**
     * The resizing defaults form one chain from HOME1 through recently viewed to featured product,
     * so every section falls back to the same resizing as DEFAULT_HOMEPAGE_HOME1_IMAGERESIZING.
     */
    private static final ColorResolver.ImageResizing DEFAULT_HOMEPAGE_HOME2_IMAGERESIZING = DEFAULT_HOMEPAGE_HOME1_IMAGERESIZING;
    private static final HomepageConfig.ContentBlockStyle DEFAULT_HOMEPAGE_HOME3 = DEFAULT_HOMEPAGE_HOME2;
    private static final float[] DEFAULT_HOMEPAGE_HOME3_IMAGERATIO = { 1.0F, 1.0F };
    private static final ColorResolver.ImageResizing DEFAULT_HOMEPAGE_HOME3_IMAGERESIZING = DEFAULT_HOMEPAGE_HOME2_IMAGERESIZING;
    private static final HomepageConfig.MarginType DEFAULT_HOMEPAGE_MARGIN_TYPE = HomepageConfig.MarginType.MARGIN_1;
    private static final HomepageConfig.RecentlyViewedStyle DEFAULT_HOMEPAGE_RECENTLYVIEWED_STYLE = HomepageConfig.RecentlyViewedStyle.RECENTLY_VIEWED_1;
    private static final float[] DEFAULT_HOMEPAGE_RECENTLYVIEWED_IMAGERATIO = { 1.0F, 1.0F };
    private static final ColorResolver.ImageResizing DEFAULT_HOMEPAGE_RECENTLYVIEWED_IMAGERESIZING = DEFAULT_HOMEPAGE_HOME3_IMAGERESIZING;
    private static final HomepageConfig.FeaturedProductStyle DEFAULT_HOMEPAGE_FEATUREDPRODUCT_STYLE_BELOW_HOME1 = HomepageConfig.FeaturedProductStyle.FEATURED_PRODUCT_1;
    /**
     * Featured product defaults chain the same way, so all three positions share the BELOW_HOME1
     * style unless set apart.
     */
    private static final HomepageConfig.FeaturedProductStyle DEFAULT_HOMEPAGE_FEATUREDPRODUCT_STYLE_BELOW_HOME2 = DEFAULT_HOMEPAGE_FEATUREDPRODUCT_STYLE_BELOW_HOME1;
    private static final HomepageConfig.FeaturedProductStyle DEFAULT_HOMEPAGE_FEATUREDPRODUCT_STYLE_BELOW_HOME3 = DEFAULT_HOMEPAGE_FEATUREDPRODUCT_STYLE_BELOW_HOME2;
    private static final float[] DEFAULT_HOMEPAGE_FEATUREDPRODUCT_IMAGERATIO = { 1.0F, 1.0F };
    private static final ColorResolver.ImageResizing DEFAULT_HOMEPAGE_FEATUREDPRODUCT_IMAGERESIZING = DEFAULT_HOMEPAGE_RECENTLYVIEWED_IMAGERESIZING;

    /**
     * Reflects the contents of the homepage section of the settings
     */
    public static class HomepageConfig implements Parcelable, Serializable {
        /**
         * Settings are kept as the raw strings they were read as and only turned into enums in the
         * getters. An unknown value is therefore kept as it is and only falls back to the default
         * when read.
         */
        private String search, home1, home2, home3, margins;
        @b.f.e.b0.b_2( "recentlyviewed_style" )
        private String recentlyViewedStyle;
        @b.f.e.b0.b_2( "recentlyviewed_imageratio" )
        private String recentlyViewedImageRatio;
        @b.f.e.b0.b_2( "recentlyviewed_imageresizing" )
        private String recentlyViewedImageResizing;
        @b.f.e.b0.b_2( "featuredproduct_style" )
        private String featuredProductStyleBelowHome1;
        @b.f.e.b0.b_2( "featuredproduct_style2" )
        private String featuredProductStyleBelowHome2;
        @b.f.e.b0.b_2( "featuredproduct_style3" )
        private String featuredProductStyleBelowHome3;
        @b.f.e.b0.b_2( "featuredproduct_imageratio" )
        private String featuredProductImageRatio;
        @b.f.e.b0.b_2( "featuredproduct_imageresizing" )
        private String featuredProductImageResizing;
        @b.f.e.b0.b_2( "checkfeaturedproducts" )
        private boolean checkFeaturedProducts = false;

        @b.f.e.b0.b_2( "imageratiohome1" )
        private String imageRatioHome1;
        @b.f.e.b0.b_2("imageresizinghome1")
        private String imageResizingHome1;
        @b.f.e.b0.b_2( "imageratiohome2" )
        private String imageRatioHome2;
        @b.f.e.b0.b_2("imageresizinghome2")
        private String imageResizingHome2;
        @b.f.e.b0.b_2( "imageratiohome3" )
        private String imageRatioHome3;
        @b.f.e.b0.b_2("imageresizinghome3")
        private String imageResizingHome3;

        /**
         * Returns the style whose style() string equals the input after trimming, ignoring case.
         * Null, empty, blank or unmatched input returns defaultValue, which may itself be null if
         * the caller passes null. Since every style string is different, the first match is the
         * only match.
         */
        public ContentBlockStyle getContentBlockStyle( String contentBlockStyleStr, ContentBlockStyle defaultValue ) {
            ContentBlockStyle result = defaultValue;

            if ( ( contentBlockStyleStr != null ) && !contentBlockStyleStr.trim().isEmpty() ) {
                for ( ContentBlockStyle contentBlockStyle : ContentBlockStyle.values() ) {
                    if ( contentBlockStyleStr.trim().equalsIgnoreCase( contentBlockStyle.style() ) ) {
                        result = contentBlockStyle;
                        break;
                    }
                }
            }

            return result;
        }

        public float[] getFeaturedProductImageRatio() {
            return ( ColorResolver.getImageRatio( featuredProductImageRatio, DEFAULT_HOMEPAGE_FEATUREDPRODUCT_IMAGERATIO ) );
        }

        public String getFeaturedProductImageRatioFormatted() {
            return ( ColorResolver.getImageRatioFormatted( featuredProductImageRatio, DEFAULT_HOMEPAGE_FEATUREDPRODUCT_IMAGERATIO ) );
        }

        public ColorResolver.ImageResizing getFeaturedProductImageResizing() {
            return ( ColorResolver.getImageResizing( featuredProductImageResizing, DEFAULT_HOMEPAGE_FEATUREDPRODUCT_IMAGERESIZING ) );
        }

        /**
         * Same matching rule as getContentBlockStyle: trimmed, case-insensitive, and the
         * BELOW_HOME1 default for null, blank or unknown text.
         */
        public FeaturedProductStyle getFeaturedProductStyleBelowHome1() {
            FeaturedProductStyle result = DEFAULT_HOMEPAGE_FEATUREDPRODUCT_STYLE_BELOW_HOME1;

            if ( ( featuredProductStyleBelowHome1 != null ) && !featuredProductStyleBelowHome1.trim().isEmpty() ) {
                for ( FeaturedProductStyle featuredProductStyle : FeaturedProductStyle.values() ) {
                    if ( featuredProductStyleBelowHome1.trim().equalsIgnoreCase( featuredProductStyle.style() ) ) {
                        result = featuredProductStyle;
                        break;
                    }
                }
            }

            return ( result );
        }

        public FeaturedProductStyle getFeaturedProductStyleBelowHome2() {
            FeaturedProductStyle result = DEFAULT_HOMEPAGE_FEATUREDPRODUCT_STYLE_BELOW_HOME2;

            if ( ( featuredProductStyleBelowHome2 != null ) && !featuredProductStyleBelowHome2.trim().isEmpty() ) {
                for ( FeaturedProductStyle featuredProductStyle : FeaturedProductStyle.values() ) {
                    if ( featuredProductStyleBelowHome2.trim().equalsIgnoreCase( featuredProductStyle.style() ) ) {
                        result = featuredProductStyle;
                        break;
                    }
                }
            }

            return ( result );
        }

        public FeaturedProductStyle getFeaturedProductStyleBelowHome3() {
            FeaturedProductStyle result = DEFAULT_HOMEPAGE_FEATUREDPRODUCT_STYLE_BELOW_HOME3;

            if ( ( featuredProductStyleBelowHome3 != null ) && !featuredProductStyleBelowHome3.trim().isEmpty() ) {
                for ( FeaturedProductStyle featuredProductStyle : FeaturedProductStyle.values() ) {
                    if ( featuredProductStyleBelowHome3.trim().equalsIgnoreCase( featuredProductStyle.style() ) ) {
                        result = featuredProductStyle;
                        break;
                    }
                }
            }

            return ( result );
        }

        public ContentBlockStyle getHome1() {
            return ( getContentBlockStyle( home1, DEFAULT_HOMEPAGE_HOME1 ) );
        }

        public ContentBlockStyle getHome2() {
            return ( getContentBlockStyle( home2, DEFAULT_HOMEPAGE_HOME2 ) );
        }

        public ContentBlockStyle getHome3() {
            return ( getContentBlockStyle( home3, DEFAULT_HOMEPAGE_HOME3 ) );
        }

        public float[] getImageRatioHome1() {
            return ( ColorResolver.getImageRatio( imageRatioHome1, DEFAULT_HOMEPAGE_HOME1_IMAGERATIO ) );
        }

        public String getImageRatioHome1Formatted() {
            return ( ColorResolver.getImageRatioFormatted( imageRatioHome1, DEFAULT_HOMEPAGE_HOME1_IMAGERATIO ) );
        }

        public float[] getImageRatioHome2() {
            return ( ColorResolver.getImageRatio( imageRatioHome2, DEFAULT_HOMEPAGE_HOME2_IMAGERATIO ) );
        }

        public String getImageRatioHome2Formatted() {
            return ( ColorResolver.getImageRatioFormatted( imageRatioHome2, DEFAULT_HOMEPAGE_HOME2_IMAGERATIO ) );
        }

        public float[] getImageRatioHome3() {
            return ( ColorResolver.getImageRatio( imageRatioHome3, DEFAULT_HOMEPAGE_HOME3_IMAGERATIO ) );
        }

        public String getImageRatioHome3Formatted() {
            return ( ColorResolver.getImageRatioFormatted( imageRatioHome3, DEFAULT_HOMEPAGE_HOME3_IMAGERATIO ) );
        }

        public ColorResolver.ImageResizing getImageResizingHome1() {
            return ( ColorResolver.getImageResizing( imageResizingHome1, DEFAULT_HOMEPAGE_HOME1_IMAGERESIZING ) );
        }

        public ColorResolver.ImageResizing getImageResizingHome2() {
            return ( ColorResolver.getImageResizing( imageResizingHome2, DEFAULT_HOMEPAGE_HOME2_IMAGERESIZING ) );
        }

        public ColorResolver.ImageResizing getImageResizingHome3() {
            return ( ColorResolver.getImageResizing( imageResizingHome3, DEFAULT_HOMEPAGE_HOME3_IMAGERESIZING ) );
        }

        /**
         * Matches against type() rather than style(), with the same trimming and case rules.
         * Anything other than "margin_1" or "margin_2" gives MARGIN_1.
         */
        public MarginType getMargins() {
            MarginType result = DEFAULT_HOMEPAGE_MARGIN_TYPE;

            if ( ( margins != null ) && !margins.trim().isEmpty() ) {
                for ( MarginType marginType : MarginType.values() ) {
                    if ( margins.trim().equalsIgnoreCase( marginType.type() ) ) {
                        result = marginType;
                        break;
                    }
                }
            }

            return ( result );
        }

        public float[] getRecentlyViewedImageRatio() {
            return ( ColorResolver.getImageRatio( recentlyViewedImageRatio, DEFAULT_HOMEPAGE_RECENTLYVIEWED_IMAGERATIO ) );
        }

        public String getRecentlyViewedImageRatioFormatted() {
            return ( ColorResolver.getImageRatioFormatted( recentlyViewedImageRatio, DEFAULT_HOMEPAGE_RECENTLYVIEWED_IMAGERATIO ) );
        }

        public ColorResolver.ImageResizing getRecentlyViewedImageResizing() {
            return ( ColorResolver.getImageResizing( recentlyViewedImageResizing, DEFAULT_HOMEPAGE_RECENTLYVIEWED_IMAGERESIZING ) );
        }

        public RecentlyViewedStyle getRecentlyViewedStyle() {
            RecentlyViewedStyle result = DEFAULT_HOMEPAGE_RECENTLYVIEWED_STYLE;

            if ( ( recentlyViewedStyle != null ) && !recentlyViewedStyle.trim().isEmpty() ) {
                for ( RecentlyViewedStyle recentlyViewedStyleType : RecentlyViewedStyle.values() ) {
                    if ( recentlyViewedStyle.trim().equalsIgnoreCase( recentlyViewedStyleType.style() ) ) {
                        result = recentlyViewedStyleType;
                        break;
                    }
                }
            }

            return ( result );
        }

        public ColorResolver.SearchType getSearchType() {
            return( ColorResolver.getSearchType( search, DEFAULT_HOMEPAGE_SEARCH_TYPE ) );
        }

        public boolean isCheckFeaturedProducts() {
            return ( checkFeaturedProducts );
        }

        /**
         * Parcelable logic
         */

         public static final Parcelable.Creator<HomepageConfig> CREATOR = new Parcelable.Creator<HomepageConfig>() {
            @Override
            public HomepageConfig createFromParcel( Parcel in ) {
                return new HomepageConfig( in );
            }

            @Override
            public HomepageConfig[] newArray( int size ) {
                return new HomepageConfig[size];
            }
        };

        /**
         * No file descriptors are written, so there are no special contents to flag.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order is the wire format. The Parcel constructor must read the same fields in
         * exactly this order, so a field added, removed or moved here must be changed there too,
         * or every later field is read into the wrong slot.
         */
        @Override
        public void writeToParcel( Parcel dest, int flags ) {
            dest.writeString( search );
            dest.writeString( home1 );
            dest.writeString( imageRatioHome1 );
            dest.writeString( imageResizingHome1 );
            dest.writeString( home2 );
            dest.writeString( imageRatioHome2 );
            dest.writeString( imageResizingHome2 );
            dest.writeString( home3 );
            dest.writeString( imageRatioHome3 );
            dest.writeString( imageResizingHome3 );
            dest.writeString( margins );
            dest.writeString( recentlyViewedStyle );
            dest.writeString( recentlyViewedImageRatio );
            dest.writeString( recentlyViewedImageResizing );
            // Parcel has no boolean writer used here, so the flag travels as one byte between the
            // recently viewed and featured product strings.
            dest.writeByte( ( byte ) ( checkFeaturedProducts ? 0x01 : 0x00 ) );
            dest.writeString( featuredProductStyleBelowHome1 );
            dest.writeString( featuredProductStyleBelowHome2 );
            dest.writeString( featuredProductStyleBelowHome3 );
            dest.writeString( featuredProductImageRatio );
            dest.writeString( featuredProductImageResizing );
        }

        /**
         * Leaves every setting null and checkFeaturedProducts false, so each getter returns its
         * default until values are filled in.
         */
        public HomepageConfig() {
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them. Null strings written there
         * come back as null and so still fall back to the defaults.
         */
        public HomepageConfig( Parcel in ) {
            search = in.readString();
            home1 = in.readString();
            imageRatioHome1 = in.readString();
            imageResizingHome1 = in.readString();
            home2 = in.readString();
            imageRatioHome2 = in.readString();
            imageResizingHome2 = in.readString();
            home3 = in.readString();
            imageRatioHome3 = in.readString();
            imageResizingHome3 = in.readString();
            margins = in.readString();
            recentlyViewedStyle = in.readString();
            recentlyViewedImageRatio = in.readString();
            recentlyViewedImageResizing = in.readString();
            // Any non-zero byte reads as true, not only the 0x01 that writeToParcel writes.
            checkFeaturedProducts = in.readByte() != 0x00;
            featuredProductStyleBelowHome1 = in.readString();
            featuredProductStyleBelowHome2 = in.readString();
            featuredProductStyleBelowHome3 = in.readString();
            featuredProductImageRatio = in.readString();
            featuredProductImageResizing = in.readString();
        }

        /**
         * spanSize is the share of a 12-unit row that one item takes. One per row gives 12, two
         * gives 12 / 2 = 6, three gives 4 and four gives 3.
         */
        public enum ContentBlockStyle {
            /**
             * viewType is the row count followed by the variant number, so "1_row_1" is 11 and
             * "2_row_3" is 23.
             */
            ROW_1_1( "1_row_1", 11, 12 ), ROW_1_2( "1_row_2", 12, 12 ), ROW_1_3( "1_row_3", 13, 12 ), ROW_1_4( "1_row_4", 14, 12 ),
            ROW_1_5( "1_row_5", 15, 12 ), ROW_1_6_DUPLICATE_OF_ROW_1_5( "1_row_6", 16, 12 ), ROW_1_7( "1_row_7", 17, 12 ), ROW_1_8( "1_row_8", 18, 12 ),
            ROW_1_9( "1_row_9", 19, 12 ),
            /**
             * Two-digit variants just add digits: "1_row_10" becomes 110 and "2_row_15" becomes
             * 215. As listed, no two constants share a viewType.
             */
            ROW_1_10( "1_row_10", 110, 12 ), ROW_1_11( "1_row_11", 111, 12 ), ROW_1_12( "1_row_12", 112, 12 ), ROW_1_13( "1_row_13", 113, 12 ),
            ROW_1_14( "1_row_14", 114, 12 ), ROW_1_15( "1_row_15", 115, 12 ), ROW_1_16( "1_row_16", 116, 12 ),

            ROW_2_1( "2_row_1", 21, 6 ), ROW_2_2( "2_row_2", 22, 6 ), ROW_2_3( "2_row_3", 23, 6 ), ROW_2_4( "2_row_4", 24, 6 ),
            ROW_2_5( "2_row_5", 25, 6 ), ROW_2_6( "2_row_6", 26, 6 ), ROW_2_7( "2_row_7", 27, 6 ), ROW_2_8( "2_row_8", 28, 6 ),
            ROW_2_9( "2_row_9", 29, 6 ),
            ROW_2_10( "2_row_10", 210, 6 ), ROW_2_11( "2_row_11", 211, 6 ), ROW_2_12( "2_row_12", 212, 6 ), ROW_2_13( "2_row_13", 213, 6 ),
            ROW_2_14( "2_row_14", 214, 6 ), ROW_2_15( "2_row_15", 215, 6 ),

            ROW_3_1( "3_row_1", 31, 4 ), ROW_3_2( "3_row_2", 32, 4 ), ROW_3_3( "3_row_3", 33, 4 ),

            ROW_4_1( "4_row_1", 41, 3 ), ROW_4_2( "4_row_2", 42, 3 ), ROW_4_3( "4_row_3", 43, 3 );

            private String style;
            private int spanSize;
            private int viewType;

            /**
             * The arguments are (style, viewType, spanSize), while the fields are declared
             * spanSize before viewType. New constants must follow this parameter order, or the two
             * numbers will be swapped.
             */
            ContentBlockStyle( String style, int viewType, int spanSize ) {
                this.style = style;
                this.viewType = viewType;
                this.spanSize = spanSize;
            }

            public int spanSize() {
                return ( spanSize );
            }

            public String style() {
                return ( style );
            }

            public int viewType() {
                return ( viewType );
            }
        }

        /**
         * The type strings are the exact values the margins setting is compared with. Renaming one
         * makes existing settings quietly fall back to MARGIN_1.
         */
        public enum MarginType {
            MARGIN_1( "margin_1" ), MARGIN_2( "margin_2" );

            private String type;

            MarginType( String type ) {
                this.type = type;
            }

            public String type() {
                return ( type );
            }
        }

        /**
         * Matched against recentlyViewedStyle ignoring case and surrounding spaces. An unmatched
         * value gives RECENTLY_VIEWED_1.
         */
        public enum RecentlyViewedStyle {
            RECENTLY_VIEWED_1( "recently_viewed_1" ), RECENTLY_VIEWED_2( "recently_viewed_2" ), RECENTLY_VIEWED_3( "recently_viewed_3" ), RECENTLY_VIEWED_4( "recently_viewed_4" );

            private String style;

            RecentlyViewedStyle( String style ) {
                this.style = style;
            }

            public String style() {
                return ( style );
            }
        }

        /**
         * Shared by all three featured product positions. Each one matches its own string against
         * these values and falls back to its own default.
         */
        public enum FeaturedProductStyle {
            FEATURED_PRODUCT_1( "featured_product_1" ), FEATURED_PRODUCT_2( "featured_product_2" ), FEATURED_PRODUCT_3( "featured_product_3" ),
            FEATURED_PRODUCT_4( "featured_product_4" ), FEATURED_PRODUCT_5( "featured_product_5" ), FEATURED_PRODUCT_6( "featured_product_6" );

            private String style;

            FeaturedProductStyle( String style ) {
                this.style = style;
            }

            public String style() {
                return ( style );
            }
        }
    }

    /**
     * Android looks up a public static field named CREATOR to rebuild the object from a Parcel, so
     * this field must not be renamed.
     */
    public static final Parcelable.Creator<AppConfig> CREATOR = new Parcelable.Creator<AppConfig>() {
        @Override
        public AppConfig createFromParcel( Parcel in ) {
            return new AppConfig( in );
        }

        @Override
        public AppConfig[] newArray( int size ) {
            return new AppConfig[size];
        }
    };
}
